package com.brilalin.review.appframe.corehttp.util

/**
 * 网络请求回调。T为data解析成的类型；未指定类型时data为原始的JsonElement
 */
interface CoreHttpSubscriber<T> {
    /** code为成功码 */
    fun onSuccess(t: T?, modle: CoreHttpBaseModle?)

    /** code不是成功码 */
    fun onUnExpectCode(t: T?, modle: CoreHttpBaseModle?)

    /** 网络错误、解析错误等 */
    fun onFailed(error: CoreHttpThrowable?)

    /** 以上任何一种之后 */
    fun onFinal()
}
