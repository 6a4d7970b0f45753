/*
 * Decides whether a response code is an error by comparing it with each property value of the
 * ErrorCode object, which is read by reflection.
 */
package com.brilalin.review.appframe.corehttp.config

import com.brilalin.review.appframe.corehttp.util.CoreHttpThrowable
import kotlin.reflect.full.memberProperties

abstract class CoreHttpResponseErrorConfig {

    private val errorCode: List<Int>
        get() {
            val errorCodeList = mutableListOf<Int>()
            // The list is rebuilt by reflection on every read. The cast assumes each ErrorCode
            // property holds an Int.
            for (prop in ErrorCode::class.memberProperties) {
                errorCodeList.add(prop.get(ErrorCode) as Int)
            }
            return errorCodeList
        }

    /**
     * Linear scan: if ErrorCode holds 401 and 500, then isError(500) is true and isError(200) is
     * false.
     */
    fun isError(code: Int): Boolean {
        for (ec: Int in errorCode) {
            if (ec == code) {
                return true
            }
        }
        return false
    }

    open fun getCustomErrorCode(): List<Int> {return mutableListOf()}

    fun getCatchErrorListener(): CoreHttpCatchErrorListener? {
        return null
    }

    interface CoreHttpCatchErrorListener {
        fun errorLog(error: CoreHttpThrowable)
    }
}
