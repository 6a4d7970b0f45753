/*
 * Displays one question image loaded from its URL, with a delete icon that reports this row's
 * position back to DetailImageAdapter.
 */
package com.brilalin.review2.question.detail;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.brilalin.review.appframe.widget.imageloader.ImageLoaderView;
import com.brilalin.review2.R;
import com.brilalin.review2.widget.IconFont;

public class DetailImageViewHolder extends RecyclerView.ViewHolder {
    private final RelativeLayout image_container;
    private final ImageLoaderView questionDetailImage;
    private final IconFont deleteImage;

    public DetailImageViewHolder(@NonNull View itemView) {
        super(itemView);
        image_container = itemView.findViewById(R.id.image_container);
        questionDetailImage = itemView.findViewById(R.id.questionDetailImage);
        deleteImage = itemView.findViewById(R.id.deleteImage);
    }

    public void setData(String imageUrl, final int position, final DetailImageAdapter.OnImageDeleteListener listener) {
        // An empty or null URL hides the whole tile, including the delete icon.
        if (TextUtils.isEmpty(imageUrl)){
            image_container.setVisibility(View.GONE);
        } else {
            image_container.setVisibility(View.VISIBLE);
            questionDetailImage.setImageByUrl(imageUrl);
            // The position is captured when the row is bound. It stays current because the adapter
            // rebinds every row after each delete.
            deleteImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null){
                        listener.onImageDelete(position);
                    }
                }
            });
        }
    }
}
