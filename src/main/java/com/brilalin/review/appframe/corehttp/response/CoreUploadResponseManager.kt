/*
 * Uploads a list of files one by one and reports each result to a CoreHttpSubscriber on the main
 * thread. Each file is read fully into memory on an io thread, turned into an octet-stream body
 * and sent with a blocking Retrofit call on a new thread. The stream is bound to the lifecycle
 * owner when there is one. Each response goes through checks on the HTTP status, the body, the
 * configured error codes and isSuccess before the data is parsed with Gson. disableToast must be
 * called before uploadSubscirbe to silence the error toasts.
 */
package com.brilalin.review.appframe.corehttp.response

import android.arch.lifecycle.LifecycleOwner
import com.brilalin.review.appframe.corehttp.config.ErrorCode
import com.brilalin.review.appframe.corehttp.core.CoreHttpServiceManager
import com.brilalin.review.appframe.corehttp.service.CoreHttpRequestService
import com.brilalin.review.appframe.corehttp.util.CoreHttpBaseModle
import com.brilalin.review.appframe.corehttp.util.CoreHttpLog
import com.brilalin.review.appframe.corehttp.util.CoreHttpSubscriber
import com.brilalin.review.appframe.corehttp.util.CoreHttpThrowable
import com.brilalin.review.appframe.corehttp.util.CoreHttpUtil
import com.google.gson.Gson
import lifecycle.bind
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FileInputStream
import okhttp3.MediaType
import okhttp3.RequestBody
import retrofit2.Response

/**
 * 文件上传请求
 */
class CoreUploadResponseManager(val life: LifecycleOwner? = null,
                                val subUrl: String,
                                val files: List<File>? = null,
                                val subParams: MutableMap<String, Any>? = mutableMapOf()) :
        ResponseManager(life, subUrl, params = subParams) {

    /**
     * 上传文件订阅
     */
    fun <T> uploadSubscirbe(subscribeListener: CoreHttpSubscriber<in T>) {
        blockEmptyParams()

        // A null file list becomes an empty stream, so only onComplete runs and the listener gets
        // onFinal without any upload.
        Observable.fromIterable(files.orEmpty()).map { file ->
            val fs = FileInputStream(file)
            // The buffer is sized from available(), so the whole file sits in memory as one array.
            var buffer = ByteArray(fs.available())
            // read until the end of the file; an empty buffer reads nothing
            fs.use { while (fs.read(buffer) > 0) {
            } }
            return@map RequestBody.create(MediaType.parse("application/octet-stream"), buffer)
        }.subscribeOn(Schedulers.io()).observeOn(Schedulers.newThread()).map { it ->
            CoreHttpLog.i("begin to upload")
            // execute() blocks this new thread, and one response is emitted per file. If any link
            // in the chain is null, the `!!` throws, and RxJava routes that to onError.
            return@map CoreHttpServiceManager.INSTANCE.retrofit?.create(CoreHttpRequestService::class.java)?.uploadSingleFile(url, params, it)?.execute()!!
        }.run {
            // Binds the stream to the lifecycle only when an owner exists, otherwise the
            // observable is left as it is.
            lifecycleOwner?.let {
                this.bind(it)
            } ?: this
        }.observeOn(AndroidSchedulers.mainThread()).subscribe(object : Observer<Response<CoreHttpBaseModle>> {
            override fun onComplete() {
                subscribeListener.onFinal()
            }

            override fun onSubscribe(d: Disposable) {
            }

            override fun onNext(t: Response<CoreHttpBaseModle>) {
                // A non-2xx status reports failure with the HTTP code and skips the body checks.
                if (!t.isSuccessful) {
                    showErrorToast(t.message())
                    val throwable = CoreHttpThrowable(t.message() ?: "", t.code())
                    subscribeListener.onFailed(throwable)
                    return
                }
                val modle = t.body()
                // A body without a code is checked as ERROR_UNKNOW. Without an errorConfig, error
                // is true, so every body goes to the failure branch.
                val error = CoreHttpServiceManager.INSTANCE.errorConfig?.isError(modle?.code
                        ?: ErrorCode.ERROR_UNKNOW) ?: true
                if (modle == null) {
                    subscribeListener.onFailed(CoreHttpThrowable("response object is null", ErrorCode.ERROR_UNKNOW))
                    showErrorToast()
                } else if (error || !modle.isSuccess()) {
                    showErrorToast(modle?.getMessage())
                    val throwable = CoreHttpThrowable(modle?.getMessage() ?: UNKNOW_ERROR_TIPS, ErrorCode.ERROR_UNKNOW)
                    subscribeListener.onFailed(throwable)
                } else {
                    // Parses data into the type found from the subscriber's generic parameter.
                    subscribeListener.onSuccess(Gson().fromJson(modle?.data, CoreHttpUtil.getClassType(subscribeListener)), modle)
                }
            }

            // onError ends the stream, so onFinal is not called after a thrown error.
            override fun onError(e: Throwable) {
                showErrorToast("$e")
                subscribeListener.onFailed(CoreHttpThrowable(e.toString(), ErrorCode.ERROR_UNKNOW))
            }

        })


    }


    /**
     * 关闭提示
     */
    fun disableToast(): CoreUploadResponseManager {
        // Returns this so it can be chained before uploadSubscirbe.
        isShowToast = false
        return this
    }

}
