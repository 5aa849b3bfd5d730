package com.lanvezo.ott.inside.devtool.apitest

enum class RequestType {
    GET,
    POST
}
