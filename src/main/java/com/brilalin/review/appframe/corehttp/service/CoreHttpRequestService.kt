/*
 * Declares a Retrofit service where each method gets its full target address at call time via
 * @Url. Three methods return an RxJava Observable of a parsed CoreHttpBaseModle, the upload
 * returns a Call, and postByNonStandard returns the raw body.
 */
package com.brilalin.review.appframe.corehttp.service

import com.brilalin.review.appframe.corehttp.util.CoreHttpBaseModle
import io.reactivex.Observable
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.QueryMap
import retrofit2.http.Url

interface CoreHttpRequestService {
    /**
     * Called from Kotlin with no map, the empty default adds no query parameters to the URL.
     */
    @GET
    fun getByMap(@Url url: String, @QueryMap params: MutableMap<String, Any>? = mutableMapOf()): Observable<CoreHttpBaseModle>?

    @POST
    fun postByModle(@Url url: String, @Body params: Any? = null): Observable<CoreHttpBaseModle>?

    @POST
    fun postByMap(@Url url: String, @Body params: MutableMap<String, Any>? = null): Observable<CoreHttpBaseModle>?

    @POST
    fun uploadSingleFile(@Url url: String, @QueryMap map: MutableMap<String, Any>? = mutableMapOf(), @Body params: RequestBody? = null): Call<CoreHttpBaseModle>

    /**
     * Yields the unconverted ResponseBody, so the caller reads the payload itself instead of
     * getting a CoreHttpBaseModle.
     */
    @POST
    fun postByNonStandard(@Url url: String, @Body params: Any? = null): Observable<ResponseBody>

}
