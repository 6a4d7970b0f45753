/*
 * Base class for request helpers that joins the host and request URL once at construction and
 * builds the request service from the shared Retrofit instance. Subclasses wrap a request
 * Observable through observable(), which subscribes on a new thread, delivers results on the main
 * thread and, given a LifecycleOwner, binds the stream to it. Errors are shown as toasts using a
 * global context, or the owner as a fallback.
 */
package com.brilalin.review.appframe.corehttp.response

import android.arch.lifecycle.LifecycleOwner
import android.content.Context
import android.widget.Toast

import com.brilalin.review.appframe.corehttp.core.CoreHttpServiceManager
import com.brilalin.review.appframe.corehttp.service.CoreHttpRequestService
import com.brilalin.review.appframe.corehttp.util.CoreHttpLog
import com.brilalin.review.appframe.corehttp.util.CoreHttpUtil

import lifecycle.bind

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

open class ResponseManager(
    val lifecycleOwner: LifecycleOwner? = null,
    url: String,// 当前执行的网络请求url
    hostUrl: String? = "", // 对应的基础请求url

    val params: MutableMap<String, Any>? = mutableMapOf()  // 请求参数
) {
    var url: String = url

    protected var isShowToast = true  // 是否开启toast提示

    // 未知错误
    val UNKNOW_ERROR_TIPS = "发生未知错误，请您重新尝试"

    // 网络超时
    val TIMEOUT_TIPS = "网络请求超时，请检查您的网络状态后重试"

    // 网络不可用
    val NETWORK_UNABLE = "当前网络不可用，请检查您的网络设置"

    /**
     * For example, host "api/" plus url "user/list" gives "api/user/list".
     */
    init {
        // 拼接基础url和请求url
        this.url = hostUrl + this.url
    }

    // 获取当前的client
    protected val service: CoreHttpRequestService?
        get() {
            // Creates a new service proxy on every access, and gives null while the shared
            // retrofit is null.
            return CoreHttpServiceManager.INSTANCE.retrofit?.create(CoreHttpRequestService::class.java)
        }

    protected fun showErrorToast(text: String? = null) {
        // 获取当前的context
        val context = applicationContext()
        var tips = text
        // 如果context不为空并且是网络不可用，提示网络不可用
        if ((context != null) && !(CoreHttpUtil.isNetWorkActive(context))) {
            tips = NETWORK_UNABLE
        }
        // 传过来了提示词，就走传的提示词，没有就走未知
        context?.takeIf {
            // No toast appears when toasts are turned off or no context is found.
            isShowToast
        }?.let {
            Toast.makeText(it, tips ?: UNKNOW_ERROR_TIPS, Toast.LENGTH_LONG).show()
        }

    }

    protected fun applicationContext(): Context? {
        var context: Context? = CoreHttpUtil.getContext()
        if (context == null && lifecycleOwner != null)
            // The owner is used only when no global context is set, and it must itself be a
            // Context.
            context = lifecycleOwner as Context
        return context
    }

    /**
     * Loops over a copy of params so that removing entries from the live map does not disturb the
     * loop.
     */
    protected fun blockEmptyParams() {
        // 干掉空的字段
        params?.toMutableMap()?.forEach {
            if (it.value == null || (it.value is String && (it.value as String).isEmpty())) {
                params.remove(it.key)
            }
        }
    }

    /**
     * 生成正常的Oservable
     */
    protected fun <T> observable(owner: LifecycleOwner?, observable1: Observable<T>?): Observable<T>? =
        if (owner == null) {
            // Without an owner, the stream is not tied to any lifecycle.
            observable1
                ?.doOnDispose { CoreHttpLog.i("unSubscribe from ondestory") }
                //一个Observable将运行在指定的Scheduler中
                ?.subscribeOn(Schedulers.newThread())
                //指定的Scheduler上，观察Observable，即：指定Subscriber所运行的Scheduler。
                ?.observeOn(AndroidSchedulers.mainThread())
        } else {
            observable1
                ?.doOnDispose { CoreHttpLog.i("unSubscribe from ondestory") }
                ?.bind(owner!!)
                ?.subscribeOn(Schedulers.newThread())
                ?.observeOn(AndroidSchedulers.mainThread())
        }
}
