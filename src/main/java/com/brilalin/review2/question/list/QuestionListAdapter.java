/*
 * RecyclerView adapter for the questionnaire list with text search. mQuestions holds the items
 * shown and copyQuestions the full list last set, and setQuestionDatas fills both. Android runs
 * performFiltering on a worker thread, which searches a locked snapshot for items whose name
 * contains the query; publishResults then replaces mQuestions on the main thread. An empty query
 * restores the full copy.
 */
package com.brilalin.review2.question.list;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import com.brilalin.review2.R;
import com.brilalin.review2.model.question.QuestionListItemModel;

import java.util.ArrayList;
import java.util.List;

public class QuestionListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable{

    /**
     * Items currently displayed; the filter replaces its contents with the search results.
     */
    private List<QuestionListItemModel> mQuestions = new ArrayList<>();
    /**
     * Full list from the last setQuestionDatas, used to search and to restore everything when the
     * query is cleared.
     */
    private List<QuestionListItemModel> copyQuestions = new ArrayList<>();
    private QuestionListView mIQuestionListView;
    private Context mContext;

    private QuestionListFilter mQuestionListFilter;


    public QuestionListAdapter(QuestionListView mIQuestionListView) {
        this.mIQuestionListView = mIQuestionListView;
        mContext = this.mIQuestionListView.getCtx();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_question_list_layout, parent, false);
        return new QuestionListViewHolder(v, mIQuestionListView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((QuestionListViewHolder) holder).setData(mQuestions.get(position));
    }

    @Override
    public int getItemCount() {
        return mQuestions.size();
    }

    /**
     * Synchronized on the adapter, like the filter's snapshot and publish blocks, so the lists are
     * not refilled while the filter copies or replaces them.
     */
    public synchronized void setQuestionDatas(List<QuestionListItemModel> questions) {
        mQuestions.clear();
        mQuestions.addAll(questions);

        copyQuestions.clear();
        copyQuestions.addAll(questions);

        notifyDataSetChanged();
    }

    /**
     * Created once and given mQuestions itself rather than a copy, so the filter sees each later
     * change to the displayed list.
     */
    @Override
    public Filter getFilter() {
        if(mQuestionListFilter == null){
            mQuestionListFilter = new QuestionListFilter(mQuestions);
        }
        return mQuestionListFilter;
    }

    private class QuestionListFilter extends Filter {
        private List<QuestionListItemModel> questions = null;

        public QuestionListFilter(List<QuestionListItemModel> questions) {
            this.questions = questions;
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();

            if(questions == null){
                questions = new ArrayList<>();
            }

            // An empty or null query returns the full list without searching.
            if ( constraint == null || constraint.length() == 0 ) {
                results.values = copyQuestions;
                results.count = copyQuestions.size();
            } else {

                // If an earlier search narrowed the shown list, the full copy is searched instead:
                // with 10 items shown down to 3, a new query still checks all 10.
                if (copyQuestions.size() > questions.size()) {
                    questions = copyQuestions;
                }
                String prefixString = constraint.toString();
                // The main thread clears and refills the lists: search a copy taken under the lock.
                List<QuestionListItemModel> snapshot;
                synchronized (QuestionListAdapter.this) {
                    snapshot = new ArrayList<>(questions);
                }
                int count = snapshot.size();
                List<QuestionListItemModel> newValues = new ArrayList<>();
                for (int i = 0; i < count; i++) {
                    QuestionListItemModel value = snapshot.get(i);
                    // A null name is searched as an empty string, so it matches no non-empty
                    // query; matching is case-sensitive.
                    String valueText = value.name == null ? "" : value.name;
                    // First match against the whole, non-splitted value
                    if (valueText.contains(prefixString)) {
                        newValues.add(value);
                    } else {
                        final String[] words = valueText.split(" ");
                        final int wordCount = words.length;
                        for (int k = 0; k < wordCount; k++) {
                            if (words[k].startsWith(prefixString)) {
                                newValues.add(value);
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
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Takes the same lock as setQuestionDatas and the snapshot, so the list is not cleared
            // while another thread copies it.
            synchronized (QuestionListAdapter.this) {
                mQuestions.clear();
                if (results.values != null) {
                    mQuestions.addAll((List<QuestionListItemModel>) results.values);
                }
            }
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                // With no matches, a non-empty query still refreshes, showing an empty list.
                if(constraint.length() != 0){
                    notifyDataSetChanged();
                }else{
                    setQuestionDatas(copyQuestions);
                }
            }
        }
    }

}
