/*
 * Backs the goods RecyclerView with two lists: mDatas holds the rows on screen and mCopyDatas
 * holds every row loaded so far. setDatas appends a page to both lists, replaces them for page 1
 * or lower, and ignores an empty page. The filter from getFilter narrows mDatas to rows whose
 * material name contains the query, and an empty query restores all of mCopyDatas. Rows bind
 * through ViewHolderOrderGoodsList, which is given the IOrderGoodsView.
 */
package com.brilalin.review2.ordergoods.order;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import com.brilalin.review2.R;
import com.brilalin.review2.model.ordergoods.OrderGoodsItemModle;

import java.util.ArrayList;
import java.util.List;

public class OrderGoodsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    private ArrayList<OrderGoodsItemModle> mDatas;
    private ArrayList<OrderGoodsItemModle> mCopyDatas;

    private LayoutInflater mInflater;
    private IOrderGoodsView mIOrderGoodsView;
    private GoodsFilter goodsFilter;

    public OrderGoodsListAdapter(IOrderGoodsView mIOrderGoodsView) {
        mDatas = new ArrayList<>();
        mCopyDatas = new ArrayList<>();
        this.mIOrderGoodsView = mIOrderGoodsView;
        mInflater = LayoutInflater.from(this.mIOrderGoodsView.getCtx());
    }

    public void setDatas(ArrayList<OrderGoodsItemModle> data, int page) {
        // A null or empty page changes nothing, even for page 1, so an empty refresh keeps the old
        // rows on screen.
        if (data == null || data.isEmpty()) {
            return;
        }
        if (page <= 1) {
            mDatas.clear();
            mCopyDatas.clear();
        }
        mDatas.addAll(data);
        mCopyDatas.addAll(data);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = mInflater.inflate(R.layout.item_order_goods_list, viewGroup, false);
        return new ViewHolderOrderGoodsList(view, mIOrderGoodsView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        OrderGoodsItemModle itemData = mDatas.get(i);
        ((ViewHolderOrderGoodsList) viewHolder).setData(itemData, i);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public Filter getFilter() {
        if (goodsFilter == null) {
            // The filter is created once and is handed the mDatas list itself, so it sees every
            // change publishResults makes to that list.
            goodsFilter = new GoodsFilter(mDatas);
        }
        return goodsFilter;
    }


    private class GoodsFilter extends android.widget.Filter {

        private List<OrderGoodsItemModle> datas = null;

        public GoodsFilter(List<OrderGoodsItemModle> datas) {
            this.datas = datas;
        }

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            FilterResults results = new FilterResults();
            if (datas == null) {
                datas = new ArrayList<>();
            }
            if (charSequence == null || charSequence.length() == 0) {
                // With an empty query the result is the full copy list, which publishResults puts
                // back on screen.
                results.values = mCopyDatas;
                results.count = mCopyDatas.size();
            } else {
                //没有筛选 也要保持原根据原数据检索
                if (mCopyDatas.size() > datas.size()) {
                    // datas points at mDatas, which shrinks once a filter is published. Switching
                    // to the larger copy makes each new query search every loaded row. For
                    // example, with 10 rows, the query ri leaves 3 on screen; typing ric then
                    // searches all 10, not those 3.
                    datas = mCopyDatas;
                }
                String filterString = charSequence.toString();
                List<OrderGoodsItemModle> nItem = new ArrayList<>();
                for (OrderGoodsItemModle itemModle : datas) {
                    String material_name = itemModle.material_name;
                    if (material_name.contains(filterString)) {
                        nItem.add(itemModle);
                        continue;
                    }

                    String[] split = material_name.split(" ");
                    for (String s : split) {
                        if (s.startsWith(filterString)) {
                            nItem.add(itemModle);
                            break;
                        }
                    }
                }
                results.values = nItem;
                results.count = nItem.size();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // mDatas is refilled from the results, which are either the full copy list or a new
            // list of matches.
            mDatas.clear();
            if (filterResults.values != null) {
                mDatas.addAll((List<OrderGoodsItemModle>) filterResults.values);
            }
            // A typed query with no matches leaves the list empty and refreshes it. An empty query
            // with no loaded rows passes the empty copy to setDatas, which returns without
            // notifying.
            if (filterResults.count > 0) {
                notifyDataSetChanged();
            } else {
                if (charSequence.length() != 0) {
                    notifyDataSetChanged();
                } else {
                    setDatas(mCopyDatas, 1);
                }
            }


        }
    }
}
