/*
 * Posts a body to a sub URL and hands back the raw response text, skipping the success-code check
 * and data parsing of the standard manager.
 */
package com.brilalin.review.appframe.corehttp.response

import android.arch.lifecycle.LifecycleOwner
import com.brilalin.review.appframe.corehttp.config.ErrorCode
import com.brilalin.review.appframe.corehttp.util.CoreHttpLog
import com.brilalin.review.appframe.corehttp.util.CoreHttpSubscriber
import com.brilalin.review.appframe.corehttp.util.CoreHttpThrowable
import com.google.gson.JsonObject
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import okhttp3.ResponseBody

/**
 * 非标准请求：返回体不是CoreHttpBaseModle，原样以字符串交给onSuccess（modle为null）
 */
class CoreUnStandardResponseManager(val method: CoreHttpResponseManager.CoreHttpEnum,
                                    subUrl: String,
                                    val modle: Any? = null,
                                    life: LifecycleOwner? = null) :
        ResponseManager(life, subUrl) {

    fun subscribe(subscriber: CoreHttpSubscriber<String>) {
        // Without a body, an empty JSON object is posted. A null observable ends the request at
        // once with onFailed and onFinal.
        val observable = observable(lifecycleOwner, service?.postByNonStandard(url, modle ?: JsonObject()))
        if (observable == null) {
            subscriber.onFailed(CoreHttpThrowable("CoreHttpServiceManager is not initialized", ErrorCode.ERROR_UNKNOW))
            subscriber.onFinal()
            return
        }
        observable.subscribe(object : Observer<ResponseBody> {
            override fun onSubscribe(d: Disposable) {
            }

            override fun onNext(body: ResponseBody) {
                // use closes the body after reading, and string() reads the whole body into
                // memory.
                val text = body.use { it.string() }
                // modle is always null here because the body is not parsed.
                subscriber.onSuccess(text, null)
            }

            override fun onError(e: Throwable) {
                CoreHttpLog.e("request $url failed: $e")
                // Every failure is reported as ERROR_UNKNOW whatever the exception type, unlike
                // the standard manager's timeout and network codes.
                showErrorToast()
                subscriber.onFailed(CoreHttpThrowable(e.message ?: UNKNOW_ERROR_TIPS, ErrorCode.ERROR_UNKNOW))
                subscriber.onFinal()
            }

            override fun onComplete() {
                // onFinal is reached after onNext, or after onError above.
                subscriber.onFinal()
            }
        })
    }
}
