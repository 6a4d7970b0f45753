/*
 * Shows one question's image URLs as deletable rows backed directly by the question model's imgs
 * list. setImageData swaps in the question and redraws. Each row gets its position and a delete
 * listener. A delete removes that index from imgs and redraws everything, so the model itself
 * loses the URL.
 */
package com.brilalin.review2.question.detail;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brilalin.review2.R;
import com.brilalin.review2.model.question.QuestionDetailItemModel;

public class DetailImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private QuestionDetailItemModel mItemModel;

    public DetailImageAdapter(Context context) {
        this.mContext = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_question_detail_add_image, viewGroup, false);
        return new DetailImageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        DetailImageViewHolder holder = (DetailImageViewHolder) viewHolder;
        // Binds only happen when getItemCount is above zero, which requires a model with a
        // non-empty imgs list.
        String imageUrl = mItemModel.imgs.get(i);
        holder.setData(imageUrl, i, mOnDeleteImageListener);
    }

    @Override
    public int getItemCount() {
        if (null == mItemModel){
            return 0;
        } else {
            // Returns zero for a missing model or list, so onBindViewHolder never reads a null
            // imgs.
            return mItemModel.imgs != null && mItemModel.imgs.size() > 0 ? mItemModel.imgs.size() : 0;
        }
    }

    /**
     * Keeps the model by reference, so deletions made here change the caller's question.
     */
    public void setImageData(QuestionDetailItemModel itemModel){
        this.mItemModel = itemModel;

        notifyDataSetChanged();
    }


    interface OnImageDeleteListener{
        void onImageDelete(int position);
    }


    private OnImageDeleteListener mOnDeleteImageListener = new OnImageDeleteListener() {

        @Override
        public void onImageDelete(int position) {
            // Removes the URL from the shared model's list. The full refresh then rebinds every
            // row, so rows after the deleted one receive their shifted positions.
            mItemModel.imgs.remove(position);

            notifyDataSetChanged();
        }
    };
}
