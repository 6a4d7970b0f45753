/*
 * Shows the pending answers and filters them by questionnaire name. mDatas holds the rows on
 * screen, and copyDatas holds the full list from the last setSubmitDatas. SubmitFilter searches a
 * locked snapshot in performFiltering, and publishResults swaps the matches into mDatas. An empty
 * key restores the full list.
 */
package com.brilalin.review2.question.detail;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import com.brilalin.review2.R;
import com.brilalin.review2.model.question.QuestionnaireAnswerModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 待提交问卷adapter
 */

public class WaitSubmitAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    private Context mContext;
    private WaitSubmitView mIWaitSubmitView;
    /**
     * These are the rows on screen, and a search can narrow them.
     */
    private List<QuestionnaireAnswerModel> mDatas = new ArrayList<>();
    /**
     * The full list is the source for every search and for restoring after an empty key.
     */
    private List<QuestionnaireAnswerModel> copyDatas = new ArrayList<>();
    /**
     * The filter is created lazily and reused for every search.
     */
    private SubmitFilter mWaitSubmitFilter;

    public WaitSubmitAdapter(WaitSubmitView iWaitSubmitView) {
        mIWaitSubmitView = iWaitSubmitView;
        mContext = mIWaitSubmitView.getCtx();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_wait_submit_layout,parent,false);
        return new WaitSubmitViewHolder(view, mIWaitSubmitView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        WaitSubmitViewHolder viewHolder = (WaitSubmitViewHolder) holder;
        // Rows are bound from mDatas, so positions follow the current filter result.
        viewHolder.setData(mDatas.get(position));
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * This is synchronized on the adapter, the same lock the filter uses for its snapshot and its
     * swap. Both lists are replaced together.
     */
    public synchronized void setSubmitDatas(List<QuestionnaireAnswerModel> datas) {
        mDatas.clear();
        mDatas.addAll(datas);
        copyDatas.clear();
        copyDatas.addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    public Filter getFilter() {
        if (mWaitSubmitFilter == null) {
            // The filter keeps a reference to the live mDatas list, not a copy, so its contents
            // shrink after each narrowing search.
            mWaitSubmitFilter = new SubmitFilter(mDatas);
        }
        return mWaitSubmitFilter;
    }

    private class SubmitFilter extends Filter {

        private List<QuestionnaireAnswerModel> datas = null;

        public SubmitFilter(List<QuestionnaireAnswerModel> list) {
            this.datas = list;
        }

        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();

            if (datas == null) {
                datas = new ArrayList<>();
            }

            // A null or empty key returns the full list.
            if (prefix == null || prefix.length() == 0) {
                results.values = copyDatas;
                results.count = copyDatas.size();
            } else {

                // After a narrowing search, datas holds only the previous matches. Switching to
                // the larger full list lets a new key search every item. For example, with 10
                // saved and 3 left after the last search, the next key searches all 10.
                if (copyDatas.size() > datas.size()) {
                    datas = copyDatas;
                }

                String prefixString = prefix.toString();
                // The main thread clears and refills the lists: search a copy taken under the lock.
                List<QuestionnaireAnswerModel> snapshot;
                synchronized (WaitSubmitAdapter.this) {
                    snapshot = new ArrayList<>(datas);
                }
                int count = snapshot.size();
                List<QuestionnaireAnswerModel> newValues = new ArrayList<>();
                for (int index = 0; index < count; index++) {
                    QuestionnaireAnswerModel item = snapshot.get(index);
                    // A null questionnaire_name matches nothing. The match is a case-sensitive
                    // substring check.
                    String itemString = item.questionnaire_name == null ? "" : item.questionnaire_name;
                    if (itemString.contains(prefixString)) {
                        newValues.add(item);
                    } else {
                        String[] words = itemString.split(" ");
                        int wordCount = words.length;
                        for (int i = 0; i < wordCount; i++) {
                            String word = words[i];
                            if (word.startsWith(prefixString)) {
                                newValues.add(item);
                                break;
                            }
                        }
                    }
                }
                results.values = newValues;
                results.count = newValues.size();
            }


            return results;
        }

        @Override
        protected void publishResults(CharSequence prefix, FilterResults results) {
            synchronized (WaitSubmitAdapter.this) {
                mDatas.clear();
                if (results.values != null)
                    mDatas.addAll((Collection<? extends QuestionnaireAnswerModel>) results.values);
            }
            // Any match, or a non-empty key that matches nothing, redraws the list, so a search
            // with no match shows an empty list.
            if (results.count > 0) {
                notifyDataSetChanged();
            } else if (prefix.length() != 0) {
                notifyDataSetChanged();
            } else {
                setSubmitDatas(copyDatas);
            }
        }
    }
}
