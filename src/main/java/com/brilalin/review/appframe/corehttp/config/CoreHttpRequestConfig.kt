/*
 * Subclasses provide the common URL parameters and the sign pair. They may also add a user agent
 * and extra headers, both of which default to null.
 */
package com.brilalin.review.appframe.corehttp.config

/**
 * 请求配置：公共参数、UserAgent、自定义header、签名
 */
abstract class CoreHttpRequestConfig {
    /** 每个请求url上的公共参数；每次返回新的map（框架会往里加timestamp） */
    abstract fun getCommonParams(): MutableMap<String, String>?

    open fun getUserAgent(): String? = null

    open fun getCustomerHeaders(): MutableMap<String, String>? = null

    /** 参数为排好序的参数串加请求体，返回加到url上的签名参数（名, 值） */
    abstract fun getSign(params: String): Pair<String, String>?
}
