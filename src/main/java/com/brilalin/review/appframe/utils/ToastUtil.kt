/*
 * Shows styled toast messages from any thread through one shared instance. showToast checks the
 * calling thread and, off the main looper, hops through Anko's doAsync and uiThread so
 * displayToast always runs on the UI thread. displayToast resolves the text, picks a duration from
 * its length, and builds a new ToastCompat into the shared showingToast field. It then applies
 * centering if asked, tints the background, restyles the message text and shows it.
 */
package com.brilalin.review.appframe.utils

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.support.v4.graphics.drawable.DrawableCompat
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.brilalin.review.appframe.BaseApplication
import com.brilalin.review.appframe.R
import me.drakeet.support.toast.ToastCompat
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class ToastUtil private constructor() {

    companion object {
        private var toastUtil: ToastUtil? = null
        /**
         * Lateinit, but the constructor assigns it, so it is set before any displayToast call;
         * each display replaces it.
         */
        private lateinit var showingToast: ToastCompat

        val instance: ToastUtil
            /**
             * Synchronized so concurrent first calls create only one instance.
             */
            @Synchronized
            get() {
                if (toastUtil == null) toastUtil = ToastUtil()
                return toastUtil as ToastUtil
            }
    }

    private var handler: Handler

    init {
        showingToast = ToastCompat.makeText(
            BaseApplication.getInstance().applicationContext,
            "",
            ToastCompat.LENGTH_LONG
        )
        handler = Handler(Looper.getMainLooper())
    }

    /**
     * 显示土司内容
     * @param content                   显示内容
     * @param resId                     显示内容的资源文件
     */
    fun showToast(content: CharSequence? = "", resId: Int = -1, gravity: Int = 0) {
        // 如果不是UI线程，开启UI线程显示
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // The background block only forwards; uiThread posts the display back onto the main
            // thread.
            doAsync {
                uiThread {
                    displayToast(content, resId, gravity)
                }
            }
        } else {
            // UI线程直接显示
            displayToast(content, resId, gravity)
        }
    }

    fun showToast(content: CharSequence? = ""){
        showToast(content,-1,0)
    }

    fun showToast(resId: Int = -1){
        showToast("",resId,0)
    }

    private fun displayToast(content: CharSequence? = "", resId: Int = -1, gravity: Int = 0) {
        // A resId of -1 means "no resource", so content is used; any other value makes the
        // resource string win over content.
        val stringContent = if (resId != -1) BaseApplication.getInstance().getString(resId)
                            else content.toString()
        // Text longer than 15 characters gets the long duration, e.g. 16 characters gives
        // LENGTH_LONG and exactly 15 gives LENGTH_SHORT.
        val duration = if (stringContent.length > 15 ) ToastCompat.LENGTH_LONG
                                        else ToastCompat.LENGTH_SHORT
        showingToast = ToastCompat.makeText(
            BaseApplication.getInstance().applicationContext,
            stringContent,
            duration
        )
        // Only Gravity.CENTER is applied; any other value leaves the toast at its default
        // position.
        if(gravity == Gravity.CENTER){
            showingToast.setGravity(gravity,0,0)
        }
        setToastStyle(showingToast)
        showingToast.show()
    }

    /**
     * 设置土司的样式
     * @param mToast                Toast实例对象
     */
    private fun setToastStyle(mToast: ToastCompat) {
        if(mToast == null)
            return

        // 获取Toast实例的布局
        val toView = showingToast.view
        if (toView == null)
            return

        // 获取布局的背景资源
        var toBackground = toView.background
        if (toBackground == null)
            return

        // 给背景着色
        toBackground = toBackground.mutate()
        toBackground = tintDrawable(toBackground, ColorStateList.valueOf(BaseApplication.getInstance().resources.getColor(R.color.toast_bg_color)))
        toView.background = toBackground

        // 给消息内容设置颜色
        // 获取消息内容的控件
        val mLayout = toView.findViewById<View>(android.R.id.message)
        // 转换成消息内容
        val mTextView = mLayout as TextView?
        if (mTextView != null) {
            // 设置显示文字大小
            mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            // 设置显示文字颜色
            mTextView.setTextColor(Color.WHITE)
            mTextView.typeface = Typeface.DEFAULT_BOLD
        }
    }

    /**
     * 处理着色，返回带着色效果的背景资源
     * @param drawable              背景资源
     * @param colorStateList        着色颜色
     * @return Drawable             带着色效果的背景资源
     */
    private fun tintDrawable(drawable: Drawable, colorStateList: ColorStateList): Drawable {
        // The wrapped drawable may be a different object, so the caller must use the returned
        // value rather than the original.
        val wrappedDrawable = DrawableCompat.wrap(drawable)
        DrawableCompat.setTintList(wrappedDrawable, colorStateList)
        return wrappedDrawable
    }
}
