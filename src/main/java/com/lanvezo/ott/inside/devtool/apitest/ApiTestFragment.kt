/*
 * Runs a list of API test cases and shows each outcome. onViewCreated builds the cases from
 * ApiTestCase and gives the same list to ApiAdapter, with onTestItemClick as the row callback. A
 * button tap calls testSelectedItem, which sends the request through OttDataManager and handles
 * the answer on the main thread. The handler sets the item's status in place, stores an
 * ApiTestResult under its position and rebinds that row. A result tap then reads the stored result
 * and shows a dialog. Pending requests live in disposables and are cleared in onDestroyView.
 */
package com.lanvezo.ott.inside.devtool.apitest

import android.app.AlertDialog
import android.app.Fragment
import android.content.Context
import android.os.Bundle
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.lanvezo.ott.beans.BesTVHttpResult
import com.lanvezo.ott.beans.BesTVResult
import com.lanvezo.ott.data.OttDataManager
import com.lanvezo.ott.inside.devtool.R
import com.lanvezo.ott.utils.LogUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

class ApiTestFragment : Fragment() {

    /**
     * Set from the activity in onCreateView and used as the context for the result dialogs.
     */
    private lateinit var mContext: Context

    private lateinit var testItems: List<ApiTestItem>

    /**
     * Keyed by list position. A new run of the same item replaces the earlier result.
     */
    private val apiTestResultMap = HashMap<Int, ApiTestResult>()

    private val disposables = CompositeDisposable()

    companion object {
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Returning null means no view, so onViewCreated is not called and testItems is never set.
        if (container == null) return null
        mContext = activity

        val myInflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = myInflater.inflate(R.layout.devtool_api_test, container, false)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        testItems = ApiTestCase.buildTestCase()

        view.findViewById<RecyclerView>(R.id.apiTestList).layoutManager = LinearLayoutManager(activity)
        view.findViewById<RecyclerView>(R.id.apiTestList).addItemDecoration(DividerItemDecoration(activity, DividerItemDecoration.VERTICAL))
        // The adapter shares this list, so status changes made in the request callbacks show up
        // once notifyItemChanged rebinds the row.
        view.findViewById<RecyclerView>(R.id.apiTestList).adapter = ApiAdapter(testItems, this::onTestItemClick)
    }

    override fun onDestroyView() {
        // clear() disposes in-flight requests so their callbacks do not touch a torn-down view.
        // Unlike dispose(), it lets the container accept new requests if the view is created
        // again.
        disposables.clear()
        super.onDestroyView()
    }

    private fun onTestItemClick(view: View, position: Int) {
        LogUtils.showLog("ApiTestFragment", "onTestItemClick, position=" + position)
        // Filters NO_POSITION (-1) and stale positions that the adapter may report.
        if (position < 0 || position >= testItems.size) {
            return
        }
        when (view.id) {
            R.id.btnStartTest -> testSelectedItem(position)
            R.id.testResult -> showSelectedResult(position)
        }
    }

    private fun showSelectedResult(position: Int) {
        // Positions with no finished test have no entry, and the tap is ignored.
        val testResult = apiTestResultMap[position] ?: return
        // The callbacks store exactly one of httpResult or exceptionContent, so at most one dialog
        // opens.
        if (testResult.httpResult != null) {
            showTestResult(testResult.testName, testResult.requestParam.requestType, testResult.httpResult!!)
        } else if (testResult.exceptionContent != null) {
            showTestException(testResult.testName, testResult.exceptionContent!!)
        }
    }

    private fun testSelectedItem(position: Int) {
        val testItem = testItems[position]
        // The cast throws ClassCastException if the builder returns anything other than a
        // RequestParam.
        val requestParam = testItem.paramBuilder.invoke() as RequestParam
        // isSuccessed picks SUCCESS or FAIL. In both cases obj is cast to the HTTP result type and
        // stored for the result dialog.
        val onHttpRequestResult: (BesTVResult<*>) -> Unit = {
            if (it.isSuccessed) {
                testItems[position].testStatus = TestStatus.SUCCESS
            } else {
                testItems[position].testStatus = TestStatus.FAIL
            }
            apiTestResultMap[position] = ApiTestResult(testItem.name, requestParam, it.obj as BesTVHttpResult, null)
            view?.findViewById<RecyclerView>(R.id.apiTestList)?.adapter?.notifyItemChanged(position)
            LogUtils.showLog("ApiTestFragment", "testSelectedItem, position=" + position + ", return....")
        }
        // Uses localizedMessage if present, otherwise toString(). Stack frames are joined with the
        // default ", " separator into one line.
        val onHttpRequestError: (Throwable) -> Unit = {
            testItems[position].testStatus = TestStatus.EXCEPTION
            val errorContent = httpRequestExceptionContent(requestParam, it.localizedMessage ?: it.toString(), it.stackTrace.joinToString(transform = {p -> p.toString()}))
            apiTestResultMap[position] = ApiTestResult(testItem.name, requestParam, null, errorContent)
            view?.findViewById<RecyclerView>(R.id.apiTestList)?.adapter?.notifyItemChanged(position)
            it.printStackTrace()
            LogUtils.showLog("ApiTestFragment", "testSelectedItem, position=" + position + ", exception....")
        }

        // Both branches cast param to Map, so a non-Map param throws before the request is sent.
        when (requestParam.requestType) {
            RequestType.POST -> disposables.add(OttDataManager.postWithParamMap(requestParam.url, requestParam.param as Map<*, *>)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(onHttpRequestResult, onHttpRequestError))
            RequestType.GET -> disposables.add(OttDataManager.getWithParamMap(requestParam.url, requestParam.param as Map<*, *>)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(onHttpRequestResult, onHttpRequestError))
        }
    }

    /**
     * Shows the stored error text in a cancelable dialog titled with the test name.
     */
    private fun showTestException(testName: String, exceptionContent: String) {
        val alertBuilder = AlertDialog.Builder(mContext)
        alertBuilder.setTitle(testName)
        alertBuilder.setMessage(exceptionContent)
        alertBuilder.setCancelable(true)
        alertBuilder.show()
    }

    private fun showTestResult(testName: String, requestType: RequestType, httpResult: BesTVHttpResult) {
        val resultContent = httpResultContent(requestType, httpResult)

        val alertBuilder = AlertDialog.Builder(mContext)
        alertBuilder.setTitle(testName)
        alertBuilder.setMessage(resultContent)
        alertBuilder.setCancelable(true)
        alertBuilder.show()
    }

    /**
     * trimIndent drops the first and last blank lines. For param {a=1, b=2} the RequestParam line
     * reads "a = 1, b = 2".
     */
    private fun httpRequestExceptionContent(requestParam: RequestParam, errorType: String, errorStack: String): String {
        return """
API:${requestParam.url}
RequestType: ${requestParam.requestType}
RequestParam:
${(requestParam.param as Map<*, *>).toList().joinToString(transform = { p -> "${p.first} = ${p.second}" })}

Error:

$errorType

$errorStack
                """.trimIndent()
    }

    /**
     * UsedTime is reponseTime minus requestTime. For example, 1500 and 1200 give 300, shown with
     * the ms label.
     */
    private fun httpResultContent(requestType: RequestType, httpResult: BesTVHttpResult): String {
        return """
API:${httpResult.requestUrl}
RequestType: $requestType
UsedTime:${httpResult.reponseTime - httpResult.requestTime} ms
StatusCode:${httpResult.statusCode}
RequestParam:
${httpResult.requestParam}

Response:
${httpResult.obj}
                """.trimIndent()
    }
}
