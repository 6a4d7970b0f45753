/*
 * Builds a request manager for any base URL. It reuses CoreHttpManager's headers and common
 * parameters, which are fetched again on every call.
 */
package com.brilalin.review.appframe.corehttp.entrance

/**
 * 其它基础url的请求入口，header和公共参数与CoreHttpManager相同
 */
object CoreHttpExtendManager {
    @JvmStatic
    fun <T> creat(baseUrl: String): BaseHttpManager {
        return object : BaseHttpManager() {
            override fun dynamicCommonParams() = CoreHttpManager.dynamicCommonParams()

            override fun dynamicHeaders() = CoreHttpManager.dynamicHeaders()

            override fun dynamicBaseUrl() = baseUrl
        }
    }
}
