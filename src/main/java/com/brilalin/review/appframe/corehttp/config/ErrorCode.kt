package com.brilalin.review.appframe.corehttp.config

/**
 * 框架自身的错误码（CoreHttpResponseErrorConfig通过反射读取全部属性）
 */
object ErrorCode {
    // 未知错误
    val ERROR_UNKNOW = -1
    // 网络超时
    val ERROR_TIMEOUT = -2
    // 网络不可用
    val ERROR_NETWORK = -3
}
