/*
 * Builds request managers for GET, POST, non-standard POST and upload calls, while the subclass
 * supplies the headers, base URL and common params. Each standard GET or POST builder calls the
 * three dynamic methods when it runs, so their values can differ between requests. The pair
 * variants and getByModle turn their input into a map and delegate to the map builders.
 */
package com.brilalin.review.appframe.corehttp.entrance

import android.arch.lifecycle.LifecycleOwner
import com.brilalin.review.appframe.corehttp.response.CoreHttpResponseManager
import com.brilalin.review.appframe.corehttp.response.CoreUnStandardResponseManager
import com.brilalin.review.appframe.corehttp.response.CoreUploadResponseManager
import com.brilalin.review.appframe.corehttp.util.CoreHttpUtil
import java.io.File

abstract class BaseHttpManager {

    abstract fun dynamicCommonParams(): MutableMap<String, String>
    abstract fun dynamicHeaders(): MutableMap<String, String>
    abstract fun dynamicBaseUrl(): String

    fun getByMap(life: LifecycleOwner?, url: String, subParams: MutableMap<String, Any>): CoreHttpResponseManager {
        return CoreHttpResponseManager(CoreHttpResponseManager.CoreHttpEnum.GET, url, null, subParams, life, dynamicHeaders(), dynamicBaseUrl(), dynamicCommonParams())
    }

    /**
     * When two pairs share a key, the later one wins: ("a",1),("a",2) sends a=2.
     */
    fun getByPairs(life: LifecycleOwner?, url: String, vararg subParams: Pair<String, Any>): CoreHttpResponseManager {
        val map = mutableMapOf<String, Any>()
        for (pair in subParams) {
            map[pair.first] = pair.second
        }
        return getByMap(life, url, map)
    }

    fun getByModle(life: LifecycleOwner?, url: String, modle: Any): CoreHttpResponseManager {
        return getByMap(life, url, CoreHttpUtil.convertModelToMap(modle))
    }

    fun get(life: LifecycleOwner?, url: String): CoreHttpResponseManager {
        return CoreHttpResponseManager(CoreHttpResponseManager.CoreHttpEnum.GET, url, null, null, life, dynamicHeaders(), dynamicBaseUrl(), dynamicCommonParams())
    }

    fun postByModle(life: LifecycleOwner?, url: String, modle: Any?): CoreHttpResponseManager {
        // The model goes in the body slot, the third argument, and params stay null; postByMap
        // does the reverse.
        return CoreHttpResponseManager(CoreHttpResponseManager.CoreHttpEnum.POST, url, modle, null, life, dynamicHeaders(), dynamicBaseUrl(), dynamicCommonParams())
    }

    fun postByMap(life: LifecycleOwner?, url: String, subParams: MutableMap<String, Any>): CoreHttpResponseManager {
        return CoreHttpResponseManager(CoreHttpResponseManager.CoreHttpEnum.POST, url, null, subParams, life, dynamicHeaders(), dynamicBaseUrl(), dynamicCommonParams())
    }

    fun postByPairs(life: LifecycleOwner?, url: String, vararg subParams: Pair<String, Any>): CoreHttpResponseManager {
        val map = mutableMapOf<String, Any>()
        for (pair in subParams) {
            map[pair.first] = pair.second
        }
        return postByMap(life, url, map)
    }

    /**
     * Unlike the standard builders, this manager gets no headers, base URL or common params from
     * this class.
     */
    fun postByNonStandard(life: LifecycleOwner?, url: String, modle: Any): CoreUnStandardResponseManager {
        return CoreUnStandardResponseManager(CoreHttpResponseManager.CoreHttpEnum.POST, url, modle, life)
    }

    protected fun upload(life: LifecycleOwner?, url: String, file: File?, files: MutableList<File>?, subParams: MutableMap<String, Any>? = null): CoreUploadResponseManager {
        // A null file with a null or empty files list is rejected here.
        if (file == null && files.isNullOrEmpty()) {
            throw NullPointerException("file empty exception. need at least one file")
        }
        // A non-empty files list is used as is and file is ignored. Otherwise file is wrapped in a
        // one-element list, and the !! cannot fail because the check above guarantees file is
        // non-null here.
        val fl = if (files.isNullOrEmpty()) {
            val fl = mutableListOf<File>()
            fl.add(file!!)
            fl
        } else files
        // Missing params become an empty map, so the manager never receives null.
        return CoreUploadResponseManager(life, url, fl, subParams ?: mutableMapOf())
    }
}
