/*
 * Supplies the main API's base URL, headers and common parameters from CoreHttpServiceManager's
 * current values.
 */
package com.brilalin.review.appframe.corehttp.entrance

import com.brilalin.review.appframe.corehttp.core.CoreHttpServiceManager

/**
 * 主接口的请求入口：基础url来自CoreHttpBaseConfig，header和公共参数来自CoreHttpServiceManager
 */
object CoreHttpManager : BaseHttpManager() {
    override fun dynamicCommonParams(): MutableMap<String, String> {
        // A copy is returned, so callers can change it without touching the shared map.
        return CoreHttpServiceManager.INSTANCE.dynamicCommonnParams.toMutableMap()
    }

    override fun dynamicHeaders(): MutableMap<String, String> {
        return CoreHttpServiceManager.INSTANCE.dynamicHeaders.toMutableMap()
    }

    override fun dynamicBaseUrl(): String {
        // Empty when no base config is set.
        return CoreHttpServiceManager.INSTANCE.baseConfig?.getBaseUrl() ?: ""
    }
}
