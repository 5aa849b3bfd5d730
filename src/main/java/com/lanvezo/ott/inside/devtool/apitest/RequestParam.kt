package com.lanvezo.ott.inside.devtool.apitest

/**
 * A request of the API tester: url, parameters (a Map) and method.
 */
class RequestParam(val url: String, val param: Any, val requestType: RequestType = RequestType.POST)
