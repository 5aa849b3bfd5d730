/*
 * Lists API test items as rows, each with a start button and a result label, and reports clicks to
 * the owner through itemClick. Each ViewHolder is the click listener for both of its views and
 * forwards the clicked view and its adapterPosition, so the owner must tell the actions apart by
 * view id. bindForecast maps each item's testStatus to the label's color, text and clickability,
 * so the owner changes an item's status and then asks for a rebind.
 */
package com.lanvezo.ott.inside.devtool.apitest

import android.content.Context
import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import com.lanvezo.ott.inside.devtool.R
import com.lanvezo.ott.utils.LogUtils

class ApiAdapter(private val items: List<ApiTestItem>, private val itemClick: (View, Int) -> Unit) : RecyclerView.Adapter<ApiAdapter.ViewHolder>() {

    companion object {
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.devtool_api_info, parent, false)
        return ViewHolder(view, parent.context, itemClick)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        LogUtils.showLog("ApiAdapter", "onBindViewHolder,position:" + position)
        holder.bindForecast(items[position])
    }

    override fun getItemCount() = items.size

    class ViewHolder(private val view: View, private val context: Context, private val itemClick: (View, Int) -> Unit) : RecyclerView.ViewHolder(view), View.OnClickListener {

        /**
         * adapterPosition can be RecyclerView.NO_POSITION (-1) while the holder is being removed
         * or rebound, so the receiver has to range-check it.
         */
        override fun onClick(clickedView: View?) {
            if (clickedView != null) {
                LogUtils.showLog("ApiAdapter", "ViewHolder,onClick,adapterPosition:" + adapterPosition)
                itemClick.invoke(clickedView, adapterPosition)
            }
        }

        fun bindForecast(testItem: ApiTestItem) {
            view.apply {
                val btnStartTest = findViewById<Button>(R.id.btnStartTest)
                val testResult = findViewById<TextView>(R.id.testResult)
                // setOnClickListener makes a view clickable, so these calls must come before the
                // isClickable assignments below or those would be undone.
                btnStartTest.setOnClickListener(this@ViewHolder)
                testResult.setOnClickListener(this@ViewHolder)
                btnStartTest.text = testItem.name
                when (testItem.testStatus) {
                    TestStatus.UNTESTED -> {
                        testResult.setTextColor(Color.GRAY)
                        testResult.text = context.getString(R.string.devtool_api_test_untest)
                        // An untested item has no stored result, so tapping the label would have
                        // nothing to show.
                        testResult.isClickable = false
                    }
                    TestStatus.SUCCESS -> {
                        testResult.setTextColor(Color.GREEN)
                        testResult.text = context.getString(R.string.devtool_api_test_success)
                        testResult.isClickable = true
                    }
                    // EXCEPTION and FAIL look the same here. Which dialog opens depends on what
                    // the owner stored for that position.
                    TestStatus.EXCEPTION, TestStatus.FAIL -> {
                        testResult.setTextColor(Color.RED)
                        testResult.text = context.getString(R.string.devtool_api_test_fail)
                        testResult.isClickable = true
                    }
                }
            }
        }
    }
}
