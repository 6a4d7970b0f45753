/*
 * Loading dialog using the FrameLoadingDialog style and the frame_dialog_loading layout. The back
 * key and outside touches are both disabled, so only code calling dismiss() closes it.
 */
package com.brilalin.review.appframe.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import com.brilalin.review.appframe.R;

/**
 * 全屏遮挡的加载框，点击外部和返回键不消失
 */
public class WholeLoadingDialog extends Dialog {

    public WholeLoadingDialog(Context context) {
        super(context, R.style.FrameLoadingDialog);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.frame_dialog_loading);
    }
}
