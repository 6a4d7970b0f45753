/*
 * Stateless helpers for the HTTP layer that can be called in any order. They turn a model's
 * non-null properties into a request map, read the type argument of an object's first implemented
 * interface, join sorted key-value pairs into one string, fetch the application Context by
 * reflection, and check connectivity.
 */
package com.brilalin.review.appframe.corehttp.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import kotlin.reflect.full.memberProperties

object CoreHttpUtil {
    /**
     * Reads every member property through kotlin-reflect and skips null values, so a model with
     * a="x" and b=null yields {a=x}.
     */
    fun <R : Any> convertModelToMap(t: R): MutableMap<String, Any> {
        return t.javaClass.kotlin.memberProperties.fold(mutableMapOf<String, Any>(), { acc, kProperty1 ->
            kProperty1.get(t)?.let {
                acc[kProperty1.name] = it
            }
            acc
        }).toMutableMap()
    }

    fun getClassType(any: Any): Type? {
        // Only the first generic interface is read. An object implementing none makes [0] throw,
        // and a non-parameterized one fails the cast.
        var type = any.javaClass.genericInterfaces[0]
        return ((type as ParameterizedType).actualTypeArguments[0]
                ?: throw ClassCastException("subscriber interface cast type failed"))
    }

    fun sortParams(map: Map<String, String>): StringBuilder {

        // Keys are ordered by String.compareTo, so {b=2, a=1} builds "a1b2" with no separators.
        val sortParams = map.toSortedMap(Comparator<String> { s1, s2 -> s1.compareTo(s2) })
        val stringSign = StringBuilder()
        for ((k, v) in sortParams) {
            stringSign.append(k).append(v)
        }
        return stringSign
    }

    internal fun getContext(): Context? {
        try {
            try {
                // Obtains the current Application through android.app.ActivityThread by
                // reflection; any failure returns null instead of throwing.
                val activityThread = Class.forName("android.app.ActivityThread")

                val currentActivityThread = activityThread.getMethod("currentActivityThread").invoke(activityThread)

                val mInitialApplication = currentActivityThread.javaClass.getMethod("getApplication").invoke(currentActivityThread)
                return mInitialApplication as Context
            } catch (e: Exception) {
                return null
            }
        } catch (e: Throwable) {
            return null
        }

    }

    fun isNetWorkActive(context: Context): Boolean {
        try {
            // 获取系统的网络服务
            val manager = context
                    .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val activeInfo = manager.activeNetworkInfo
            // Counts as online only when an active network exists and is connected; any lookup
            // error returns false.
            return activeInfo != null && activeInfo.isConnected && activeInfo.state === NetworkInfo.State.CONNECTED
        } catch (e: Exception) {
            return false
        }

    }

}
