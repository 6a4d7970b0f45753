package com.brilalin.review2.ordergoods.template;

import com.brilalin.review.appframe.base.BasePresenter;
import com.brilalin.review.appframe.corehttp.entrance.CoreHttpExtendManager;
import com.brilalin.review.appframe.corehttp.util.CoreHttpBaseModle;
import com.brilalin.review.appframe.corehttp.util.CoreHttpSubscriber;
import com.brilalin.review.appframe.corehttp.util.CoreHttpThrowable;
import com.brilalin.review2.model.ordergoods.TemplateItemModle;

import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Loads one page of templates per call. The activity sets page before each call, and page keeps
 * the last requested value, or the one before it when that page failed.
 */
public class TemplatePresenter<T> extends BasePresenter<ITemplateView> {

    public int page = 1;

    public void loadTemplates(boolean isFirstLoad) {
        if(isFirstLoad) {
            getView().showLoading();
        }

        HashMap<String,Object> params = new HashMap<>();
        params.put("template_name","");
        params.put("page",page);
        // Asks for 15 rows per request. A short page does not end paging; only an empty page does,
        // and the activity decides that.
        params.put("limit", 15);
        final int requested = page;

        CoreHttpExtendManager.creat("http://api.example/Index/interfaces").postByMap(
                getView().getLifecycleOwner(),"/getTemplateList",
                params).subscribe(new CoreHttpSubscriber<ArrayList<TemplateItemModle>>() {
                    @Override
                    public void onSuccess(@Nullable ArrayList<TemplateItemModle> modle, @Nullable CoreHttpBaseModle baseModle) {
                        getView().hideLoading();
                        // Passes the page this request asked for so the view can choose between
                        // replacing and appending.
                        getView().setTemplateData(modle,requested);
                    }

                    @Override
                    public void onUnExpectCode(@Nullable ArrayList<TemplateItemModle> modle, @Nullable CoreHttpBaseModle baseModle) {
                        getView().hideLoading();
                        // A failed page is asked again by the next load-more.
                        if (requested > 1 && page == requested) page--;
                        getView().loadFailed(requested);
                    }

                    @Override
                    public void onFailed(@Nullable CoreHttpThrowable throwable) {
                        getView().hideLoading();
                        if (requested > 1 && page == requested) page--;
                        getView().loadFailed(requested);
                    }

                    @Override
                    public void onFinal() {
                        getView().hideLoading();
                    }
                });
    }
}
