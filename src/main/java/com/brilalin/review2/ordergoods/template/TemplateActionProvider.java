/*
 * Supplies the toolbar's custom action view, an inflated layout whose order-record text view
 * forwards clicks to the screen's jumpToRecordeList. The screen hands over its activity and view
 * through setContext, which must run before the action view is inflated because inflation uses
 * that activity; onDestory later drops the activity and view references.
 */
package com.brilalin.review2.ordergoods.template;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ActionProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.brilalin.review.appframe.corehttp.bean.KeepAttr;
import com.brilalin.review2.R;

public class TemplateActionProvider extends ActionProvider implements View.OnClickListener, KeepAttr {

    private Activity mContext;
    private View mActionView;
    private TextView menu_order_recorde;

    private ITemplateView mITemplateView;

    public TemplateActionProvider(Context context) {
        super(context);
    }

    /**
     * 进行必要的赋值
     * @param context
     */
    public void setContext(Activity context,ITemplateView iTemplateView){
        this.mContext = context;
        this.mITemplateView = iTemplateView;
    }

    @Override
    public View onCreateActionView() {
        // Inflated with a null parent, so the layout's own root view is what the menu item
        // receives.
        mActionView = LayoutInflater.from(mContext).inflate(R.layout.menu_template_layout, null);
        menu_order_recorde = mActionView.findViewById(R.id.menu_order_recorde);
        menu_order_recorde.setOnClickListener(this);
        return mActionView;
    }

    @Override
    public void onClick(View v) {
        if(v == menu_order_recorde){//下单记录
            // Clicks that arrive before setContext has supplied a view are ignored.
            if(null == mITemplateView)
                return;
            mITemplateView.jumpToRecordeList();
        }
    }

    /**
     * 销毁相关资源，最好在Activity的onDestory()方法里面调用该方法，但并不强制
     */
    public void onDestory(){
        if(null != mContext){
            mContext = null;
        }
        if(null != mActionView){
            mActionView = null;
        }
    }
}
