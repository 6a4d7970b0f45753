/*
 * Carries a code and a message, which is also the Throwable message. toString shows both.
 */
package com.brilalin.review.appframe.corehttp.util

/**
 * 网络请求失败的信息：提示文字和错误码（见ErrorCode）
 */
class CoreHttpThrowable(val msg: String, val code: Int) : Throwable(msg) {
    override fun toString(): String = "CoreHttpThrowable(code=$code, msg=$msg)"
}
