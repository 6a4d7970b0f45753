/*
 * Sends one GET or POST to a sub URL and reports the outcome to a CoreHttpSubscriber. subscribe
 * can first replace the shared headers and common parameters. It then picks the service call and
 * wraps it through the inherited observable together with the lifecycle owner. Each response is
 * routed by its success flag, while transport errors become coded CoreHttpThrowables. parseData
 * converts the data element into the subscriber's declared type.
 */
package com.brilalin.review.appframe.corehttp.response

import android.arch.lifecycle.LifecycleOwner
import com.brilalin.review.appframe.corehttp.config.ErrorCode
import com.brilalin.review.appframe.corehttp.core.CoreHttpServiceManager
import com.brilalin.review.appframe.corehttp.util.CoreHttpBaseModle
import com.brilalin.review.appframe.corehttp.util.CoreHttpLog
import com.brilalin.review.appframe.corehttp.util.CoreHttpSubscriber
import com.brilalin.review.appframe.corehttp.util.CoreHttpThrowable
import com.brilalin.review.appframe.corehttp.util.CoreHttpUtil
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.lang.reflect.ParameterizedType
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * 标准请求（返回CoreHttpBaseModle）
 */
class CoreHttpResponseManager(val method: CoreHttpEnum,
                              subUrl: String,
                              val modle: Any? = null,
                              subParams: MutableMap<String, Any>? = null,
                              life: LifecycleOwner? = null,
                              val headers: MutableMap<String, String>? = null,
                              baseUrl: String? = "",
                              val commonParams: MutableMap<String, String>? = null) :
        ResponseManager(life, subUrl, baseUrl, subParams) {

    enum class CoreHttpEnum {
        GET, POST
    }

    /**
     * 发起请求并订阅：成功码 -> onSuccess（data解析为subscriber的类型参数，未指定类型时为原始JsonElement），
     * 其它码 -> onUnExpectCode，网络等错误 -> onFailed，最后onFinal
     */
    fun <T> subscribe(subscriber: CoreHttpSubscriber<T>) {
        blockEmptyParams()
        // Non-null headers or common parameters replace the shared values in
        // CoreHttpServiceManager, so they also apply to later requests, not only to this one.
        headers?.let { CoreHttpServiceManager.INSTANCE.dynamicHeaders = it }
        commonParams?.let { CoreHttpServiceManager.INSTANCE.dynamicCommonnParams = it }

        // GET sends params, or an empty map when params is null. POST sends params as a map only
        // when there is no body object and params exist; otherwise it posts the body, or an empty
        // JSON object. For example, modle null with params {id=1} posts the map, while any
        // non-null modle means params are ignored.
        val request = when (method) {
            CoreHttpEnum.GET -> service?.getByMap(url, params ?: mutableMapOf())
            CoreHttpEnum.POST -> if (modle == null && params != null) {
                service?.postByMap(url, params)
            } else {
                // 没有请求体时发送空的json对象
                service?.postByModle(url, modle ?: JsonObject())
            }
        }
        // When the inherited observable returns null, the subscriber gets onFailed and then
        // onFinal straight away.
        val observable = observable(lifecycleOwner, request)
        if (observable == null) {
            val throwable = CoreHttpThrowable("CoreHttpServiceManager is not initialized", ErrorCode.ERROR_UNKNOW)
            subscriber.onFailed(throwable)
            subscriber.onFinal()
            return
        }
        observable.subscribe(object : Observer<CoreHttpBaseModle> {
            override fun onSubscribe(d: Disposable) {
            }

            override fun onNext(modle: CoreHttpBaseModle) {
                // On success, a parse failure is shown as a toast and reported through onFailed
                // instead of onSuccess. onFinal is left to onComplete.
                if (modle.isSuccess()) {
                    val data = try {
                        parseData(subscriber, modle.data)
                    } catch (e: Exception) {
                        CoreHttpLog.e("parse data failed: $e")
                        val throwable = CoreHttpThrowable(UNKNOW_ERROR_TIPS, ErrorCode.ERROR_UNKNOW)
                        showErrorToast(throwable.msg)
                        subscriber.onFailed(throwable)
                        return
                    }
                    subscriber.onSuccess(data, modle)
                } else {
                    // A non-success code shows the server message and still tries to parse data,
                    // passing null if parsing throws, so onUnExpectCode is always reached.
                    showErrorToast(modle.getMessage())
                    val data = try {
                        parseData(subscriber, modle.data)
                    } catch (e: Exception) {
                        null
                    }
                    subscriber.onUnExpectCode(data, modle)
                }
            }

            override fun onError(e: Throwable) {
                CoreHttpLog.e("request $url failed: $e")
                // Timeouts map to ERROR_TIMEOUT, and connection and unknown-host errors to
                // ERROR_NETWORK. Anything else maps to ERROR_UNKNOW and carries the exception
                // message.
                val throwable = when (e) {
                    is SocketTimeoutException -> CoreHttpThrowable(TIMEOUT_TIPS, ErrorCode.ERROR_TIMEOUT)
                    is ConnectException, is UnknownHostException -> CoreHttpThrowable(NETWORK_UNABLE, ErrorCode.ERROR_NETWORK)
                    else -> CoreHttpThrowable(e.message ?: UNKNOW_ERROR_TIPS, ErrorCode.ERROR_UNKNOW)
                }
                // For unknown errors the toast shows the generic tip instead of the raw exception
                // message, which onFailed still receives.
                showErrorToast(if (throwable.code == ErrorCode.ERROR_UNKNOW) UNKNOW_ERROR_TIPS else throwable.msg)
                CoreHttpServiceManager.INSTANCE.errorConfig?.getCatchErrorListener()?.errorLog(throwable)
                subscriber.onFailed(throwable)
                // In RxJava, onError ends the stream without onComplete, so onFinal must be called
                // here.
                subscriber.onFinal()
            }

            override fun onComplete() {
                subscriber.onFinal()
            }
        })
    }

    /**
     * 原始类型（未指定类型参数）的subscriber得到JsonElement
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T> parseData(subscriber: CoreHttpSubscriber<T>, data: JsonElement?): T? {
        // Only the first interface declared by the subscriber's own class is inspected. For
        // example, object : CoreHttpSubscriber<User> passes the check and data is parsed into
        // User. A class that implements the raw interface gets the JsonElement unchanged, even
        // when it is null.
        if (subscriber.javaClass.genericInterfaces.getOrNull(0) !is ParameterizedType) {
            return data as T?
        }
        // A missing data field or JSON null gives null without calling Gson.
        if (data == null || data.isJsonNull) {
            return null
        }
        // The target type comes from CoreHttpUtil.getClassType, and a new Gson is built for every
        // parse.
        return Gson().fromJson<T>(data, CoreHttpUtil.getClassType(subscriber))
    }
}
