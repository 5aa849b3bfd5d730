package com.lanvezo.ott.inside.devtool.apitest

import com.lanvezo.ott.beans.BesTVHttpResult

/**
 * What a run of a case gave: the HTTP result, or the text of the exception it threw.
 */
class ApiTestResult(val testName: String, val requestParam: RequestParam, var httpResult: BesTVHttpResult?,
                    var exceptionContent: String?)
