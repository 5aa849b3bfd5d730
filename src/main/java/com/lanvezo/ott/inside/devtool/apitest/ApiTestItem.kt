package com.lanvezo.ott.inside.devtool.apitest

/**
 * One case of the API tester: its name, the builder of its request (a RequestParam) and the
 * outcome of its last run.
 */
class ApiTestItem(val name: String, val paramBuilder: () -> Any) {
    var testStatus: TestStatus = TestStatus.UNTESTED
}
