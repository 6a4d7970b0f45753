package com.brilalin.review.appframe.corehttp.entrance

import com.brilalin.review.appframe.corehttp.core.CoreHttpServiceManager

/**
 * 其它基础url的请求入口，header和公共参数与CoreHttpManager相同
 */
object CoreHttpExtendManager {
    @JvmStatic
    fun <T> creat(baseUrl: String): BaseHttpManager {
        return object : BaseHttpManager() {
            override fun dynamicCommonParams(): MutableMap<String, String> {
                return CoreHttpServiceManager.INSTANCE.dynamicCommonnParams.toMutableMap()
            }

            override fun dynamicHeaders(): MutableMap<String, String> {
                return CoreHttpServiceManager.INSTANCE.dynamicHeaders.toMutableMap()
            }

            override fun dynamicBaseUrl(): String {
                return baseUrl
            }
        }
    }
}
