/*
 * Watches global layout on the activity's first content child. While the soft keyboard seems to
 * cover the screen, it sets that child's height to the visible window height, and it restores the
 * starting height afterwards. assistActivity creates an instance kept alive only by its layout
 * listener. It must run after setContentView, since without a content child no listener is
 * attached. Each extra call adds another listener.
 */
package com.brilalin.review.appframe.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 全屏或沉浸式界面弹出软键盘时，把内容高度缩到可见区域，避免输入框被遮挡
 */
public class SoftHideKeyBoardUtil {

    public static void assistActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        new SoftHideKeyBoardUtil(activity);
    }

    private final View mChildOfContent;
    private final FrameLayout.LayoutParams frameLayoutParams;
    private int usableHeightPrevious;
    private int originalHeight;

    private SoftHideKeyBoardUtil(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        frameLayoutParams = mChildOfContent == null ? null : (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
        if (mChildOfContent == null || frameLayoutParams == null) {
            return;
        }
        originalHeight = frameLayoutParams.height;
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
    }

    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        // An unchanged visible height means nothing to do. The first pass compares against 0, so
        // it always runs.
        if (usableHeightNow == usableHeightPrevious) {
            return;
        }
        int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
        int heightDifference = usableHeightSansKeyboard - usableHeightNow;
        // The keyboard counts as open when the hidden part exceeds a quarter of the root height.
        // With root 2000 and visible 1200, the difference is 800 > 500, so the height becomes
        // 1200. With visible 1900, the difference is 100, so originalHeight comes back.
        if (heightDifference > usableHeightSansKeyboard / 4) {
            // 键盘弹出
            frameLayoutParams.height = usableHeightSansKeyboard - heightDifference;
        } else {
            // 键盘收起
            frameLayoutParams.height = originalHeight;
        }
        mChildOfContent.requestLayout();
        usableHeightPrevious = usableHeightNow;
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        return r.bottom - r.top;
    }
}
