/*
 * Binds one orderable goods row and lets the user change its order unit or quantity through
 * dialogs. setData fills the labels and rebuilds the row's unit choices from its purchase and
 * stock units. It then shows the unit already chosen for the row, or else the first choice, and
 * keeps that unit's map as the unit label's tag. Picking a unit, or confirming a number, calls
 * IOrderGoodsView.changeNum with the row, the unit map and CHANGE_TYPE_UNIT or CHANGE_TYPE_NUM,
 * and the view stores and refreshes the change. Both dialogs act on the row captured by the last
 * non-null setData call.
 */
package com.brilalin.review2.ordergoods.order;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brilalin.review2.R;
import com.brilalin.review2.model.ordergoods.OrderGoodsItemModle;

import java.util.ArrayList;
import java.util.HashMap;

public class ViewHolderOrderGoodsList extends RecyclerView.ViewHolder {

    private IOrderGoodsView mIOrderGoodsView;

    private CardView card_root;
    private RelativeLayout goods_root;
    private TextView goods_name, goods_barcode, goods_type, goods_spec, order_unit, edit_num;
    private Button edit_num_submit;
    /**
     * Unit choices for the bound row, each a one-entry map from display label to unit value.
     * setData rebuilds it on every bind, and the unit dialog and setUnitRight both read it; the
     * dropdown arrow and dialog appear only with two or more entries.
     */
    private ArrayList<HashMap<String, String>> order_units = new ArrayList<>();

    private int position;
    /**
     * Row from the last non-null setData; the dialogs read its last_num and pass it to changeNum.
     * A null bind returns early and leaves the previous row here.
     */
    private OrderGoodsItemModle itemModle;

    public ViewHolderOrderGoodsList(@NonNull View itemView, IOrderGoodsView iOrderGoodsView) {
        super(itemView);
        this.mIOrderGoodsView = iOrderGoodsView;

        initView(itemView);
    }

    /**
     * Looks up the row's views once per holder and wires the click handlers; the number text and
     * its submit button both open the same quantity dialog.
     */
    private void initView(final View view) {
        card_root = view.findViewById(R.id.card_root);
        goods_root = view.findViewById(R.id.goods_root);
        goods_name = view.findViewById(R.id.goods_name);
        goods_barcode = view.findViewById(R.id.goods_barcode);
        goods_type = view.findViewById(R.id.goods_type);
        goods_spec = view.findViewById(R.id.goods_spec);
        order_unit = view.findViewById(R.id.order_unit);
        edit_num = view.findViewById(R.id.edit_num);
        edit_num_submit = view.findViewById(R.id.edit_num_submit);

        order_unit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showChangeUnitDialog();
            }
        });

        edit_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showChangeNumDialog();
            }
        });

        edit_num_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showChangeNumDialog();
            }
        });
    }

    /**
     * Rebinds this reused holder. A null row only hides goods_root and returns, so the unit list,
     * the tag and itemModle keep the values from the previous binding.
     */
    public void setData(OrderGoodsItemModle itemModle, int position) {
        if (itemModle == null) {
            goods_root.setVisibility(View.GONE);
            return;
        }
        this.position = position;
        this.itemModle = itemModle;
        goods_root.setVisibility(View.VISIBLE);

        goods_name.setText(!TextUtils.isEmpty(itemModle.material_name) ? itemModle.material_name : "");
        goods_barcode.setText(!TextUtils.isEmpty(itemModle.material_no) ? itemModle.material_no : "");
        goods_type.setText(!TextUtils.isEmpty(itemModle.material_type_name) ? itemModle.material_type_name : "");
        goods_spec.setText(!TextUtils.isEmpty(itemModle.spec) ? itemModle.spec : "");

        // Clearing first matters because the holder is reused across rows. Example: purchase label
        // "box" and stock label "piece" give two choices. If both labels are "box", only the
        // purchase entry is kept. If only one label is non-empty, that single unit is offered, and
        // with neither the list stays empty.
        order_units.clear();
        if (!TextUtils.isEmpty(itemModle.purchase_unit_msg) && !TextUtils.isEmpty(itemModle.stock_unit_msg)) {
            if (itemModle.purchase_unit_msg.equals(itemModle.stock_unit_msg)) {
                HashMap<String, String> map1 = new HashMap<>();
                map1.put(itemModle.purchase_unit_msg, itemModle.purchase_unit);
                order_units.add(map1);
            } else {
                HashMap<String, String> map1 = new HashMap<>();
                map1.put(itemModle.purchase_unit_msg, itemModle.purchase_unit);
                HashMap<String, String> map2 = new HashMap<>();
                map2.put(itemModle.stock_unit_msg, itemModle.stock_unit);
                order_units.add(map1);
                order_units.add(map2);
            }
        } else if (!TextUtils.isEmpty(itemModle.purchase_unit_msg)) {
            HashMap<String, String> map1 = new HashMap<>();
            map1.put(itemModle.purchase_unit_msg, itemModle.purchase_unit);
            order_units.add(map1);
        } else if (!TextUtils.isEmpty(itemModle.stock_unit_msg)) {
            HashMap<String, String> map1 = new HashMap<>();
            map1.put(itemModle.stock_unit_msg, itemModle.stock_unit);
            order_units.add(map1);
        }
        // A unit already chosen for this row (select_unit on the model) wins over the default
        // first choice. With no choices at all, the label and tag are cleared, so a later quantity
        // change sends a null unit.
        if (itemModle.select_unit != null && itemModle.select_unit.size() > 0) {
            setUnit(itemModle.select_unit);
        } else {
            if (order_units.size() > 0) {
                setUnit(order_units.get(0));
            } else {
                order_unit.setText("");
                order_unit.setTag(null);
            }
        }

        // A missing last_num is shown as "0".
        setNum(itemModle.last_num);
    }

    /**
     * Shows the map's first key as the label and stores the whole map as the tag, which
     * showChangeNumDialog reads back. The map must hold at least one entry, or toArray()[0]
     * throws.
     */
    private void setUnit(HashMap<String, String> map) {
        order_unit.setText(map.keySet().toArray()[0].toString());
        order_unit.setTag(map);
        setUnitRight();
    }

    /**
     * Shows a down-arrow on the right only when there is more than one unit to pick, matching the
     * early return in showChangeUnitDialog.
     */
    private void setUnitRight() {
        if (order_units.size() <= 1) {
            order_unit.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        } else {
            Drawable drawable = mIOrderGoodsView.getCtx().getResources().getDrawable(R.drawable.ic_arrow_down);
            order_unit.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        }
    }

    private void setNum(String last_num) {
        edit_num.setText(TextUtils.isEmpty(last_num) ? "0" : last_num);
    }

    /**
     * List adapter for the single-choice unit dialog. Each row shows the key of one unit map, and
     * getView reuses convertView with its UnitViewHolder tag, so a row is inflated only when no
     * recycled view is offered.
     */
    private class UnitAdapter extends BaseAdapter {

        private ArrayList<HashMap<String, String>> units;
        private LayoutInflater inflater;

        public UnitAdapter(ArrayList<HashMap<String, String>> units) {
            inflater = LayoutInflater.from(mIOrderGoodsView.getCtx());
            this.units = units;
        }

        @Override
        public int getCount() {
            return units == null ? 0 : units.size();
        }

        @Override
        public Object getItem(int position) {
            return units.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            UnitViewHolder holder = null;
            View view;
            if (convertView == null) {
                holder = new UnitViewHolder();
                view = inflater.inflate(R.layout.item_unit_layout, parent, false);
                holder.unitText = view.findViewById(R.id.unit);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (UnitViewHolder) view.getTag();
            }
            holder.bindUnit(units.get(position));
            return view;
        }

        private class UnitViewHolder {
            public TextView unitText;

            public void bindUnit(HashMap<String, String> unit) {
                if (null == unit) {
                    return;
                }

                unitText.setText(unit.keySet().toArray()[0].toString());
            }
        }
    }

    /**
     * Opens only with at least two units; with one or none, the tap does nothing. The checked row
     * starts at index 0 whatever unit the label currently shows.
     */
    private void showChangeUnitDialog() {
        if (order_units.size() <= 1) return;

        AlertDialog.Builder builder = new AlertDialog.Builder(mIOrderGoodsView.getCtx());
        builder.setTitle("选择订货单位");

        UnitAdapter adapter = new UnitAdapter(order_units);
        builder.setSingleChoiceItems(adapter, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // which indexes order_units, the same list the adapter draws, so it maps straight
                // to the tapped unit. The label is updated first, then the view gets the row's
                // current last_num unchanged with CHANGE_TYPE_UNIT.
                HashMap<String, String> unit = order_units.get(which);
                setUnit(unit);
                mIOrderGoodsView.changeNum(itemModle.last_num, unit, itemModle, IOrderGoodsView.CHANGE_TYPE_UNIT);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Opens the quantity editor seeded with the row's last_num, so it needs a prior non-null
     * setData. On confirm, the number goes to changeNum with the unit map on the label's tag, or
     * null when the row has no unit.
     */
    private void showChangeNumDialog() {
        ChangeNumDialog dialog = new ChangeNumDialog(mIOrderGoodsView.getCtx(), itemModle.last_num, itemModle);
        dialog.setOnEditorNumListener(new ChangeNumDialog.OnNumberEditedListener<OrderGoodsItemModle>() {
            @Override
            public void onNumberEdited(String num, OrderGoodsItemModle itemModle) {
                HashMap<String, String> unit = null;
                if (order_unit.getTag() != null) {
                    unit = (HashMap<String, String>) order_unit.getTag();
                }
                mIOrderGoodsView.changeNum(num, unit, itemModle, IOrderGoodsView.CHANGE_TYPE_NUM);
            }
        });
        dialog.show();
    }
}
