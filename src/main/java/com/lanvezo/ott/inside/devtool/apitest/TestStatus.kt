package com.lanvezo.ott.inside.devtool.apitest

enum class TestStatus {
    UNTESTED,
    SUCCESS,
    FAIL,
    EXCEPTION
}
