/*
 * A quantity stepper built from a minus button, an editable number field and a plus button,
 * inflated from plus_and_minus_view. The buttons change the field's text by exactly one using
 * BigDecimal, so decimal values keep their fraction. They then pass the item given to setItem to
 * the registered listener. Typing is filtered by a DecimalTextWatcher, and the caret moves to the
 * end of the text on touch release and on focus. getValue returns the trimmed text; getCount
 * returns that text run through UIUtils.subZeroAndDot, or "0" when empty.
 */
package com.brilalin.review2.ordergoods.order;

import android.app.Activity;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.brilalin.review.appframe.utils.ToastUtil;
import com.brilalin.review.appframe.utils.UIUtils;
import com.brilalin.review2.R;
import com.brilalin.review2.widget.IconFont;
import com.tencent.bugly.crashreport.CrashReport;

import java.math.BigDecimal;

import search.DecimalTextWatcher;
import search.SearchCallback;
import search.SearchSubmitListener;

public class PlusAndMinusView<T> extends LinearLayout implements View.OnClickListener, SearchCallback {

    private View rootView;
    private EditText valueEdit;
    private IconFont downButton;
    private IconFont upButton;
    private PlusAndMinusListener listener;
    private T tag;

    public PlusAndMinusView(Activity ctx) {
        this(ctx, null);
    }

    public PlusAndMinusView(Activity ctx, AttributeSet attrs) {
        super(ctx, attrs);
        initView(ctx);
    }

    private void initView(Activity ctx) {
        // Inflated with attachToRoot false and then added by hand, so the layout's root becomes
        // this view's single child.
        rootView = LayoutInflater.from(ctx).inflate(R.layout.plus_and_minus_view, this, false);
        addView(rootView);
        downButton = rootView.findViewById(R.id.down);
        upButton = rootView.findViewById(R.id.up);
        valueEdit = rootView.findViewById(R.id.value);
        // Returning false lets the EditText still handle the touch itself; the caret moves on
        // release only.
        valueEdit.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (!TextUtils.isEmpty(valueEdit.getText()))
                        valueEdit.setSelection(valueEdit.getText().length());
                }
                return false;
            }
        });
        valueEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (!TextUtils.isEmpty(valueEdit.getText())) {
                        valueEdit.setSelection(valueEdit.getText().length());
                    }
                }
            }
        });
        // The editor action goes through SearchSubmitListener with this view as its callback, and
        // this view's onSearch does nothing.
        valueEdit.setOnEditorActionListener(new SearchSubmitListener(ctx, valueEdit, this));
        DecimalTextWatcher textChange = new DecimalTextWatcher(valueEdit, 4, 4);
        valueEdit.addTextChangedListener(textChange);
        upButton.setOnClickListener(this);
        downButton.setOnClickListener(this);
    }

    /**
     * Empty input is ignored, so setValue cannot clear the field; otherwise the caret is placed
     * after the new text.
     */
    public void setValue(CharSequence value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        valueEdit.setText(value);
        valueEdit.setSelection(value.length());
    }

    public void requestValueFocus() {
        valueEdit.requestFocus();
    }

    public String getValue() {
        return valueEdit.getText().toString().trim();
    }

    public EditText getValueEditView() {
        return valueEdit;
    }

    public void setValueBgc(int valueBgc) {
        valueEdit.setBackgroundResource(valueBgc);
    }

    public void setMinusBgc(int minusBgc) {
        downButton.setBackgroundResource(minusBgc);
    }

    public void setPlusBgc(int plusBgc) {
        upButton.setBackgroundResource(plusBgc);
    }

    public void setPlusTextClor(int textColor) {
        upButton.setTextColor(textColor);
    }

    public void setMinusSize(int size, float textSize) {
        // The cast requires the button's parent to be a LinearLayout, or it throws
        // ClassCastException. One size sets both width and height, giving a square button.
        LayoutParams params = (LayoutParams) downButton.getLayoutParams();
        params.width = size;
        params.height = size;
        downButton.setLayoutParams(params);
        downButton.setTextSize(textSize);

    }

    public void setPlusSize(int size, float textSize) {
        LayoutParams params = (LayoutParams) upButton.getLayoutParams();
        params.width = size;
        params.height = size;
        upButton.setLayoutParams(params);
        upButton.setTextSize(textSize);
    }

    /**
     * Only the height goes into the layout params; width is a minimum width, so longer numbers can
     * still widen the field.
     */
    public void setValueSize(int height, int width, float textSize) {
        LayoutParams params = (LayoutParams) valueEdit.getLayoutParams();
        params.height = height;
        valueEdit.setLayoutParams(params);
        valueEdit.setMinWidth(width);
        valueEdit.setTextSize(textSize);
    }

    public void setPlusAndMinusListener(PlusAndMinusListener listener) {
        this.listener = listener;
    }

    public void setItem(T item) {
        this.tag = item;
    }

    /**
     * 隐藏±按钮及数值背景
     */
    public void hideButtons() {
        // INVISIBLE rather than GONE keeps the buttons' space, so the number does not shift when
        // they are hidden.
        upButton.setVisibility(INVISIBLE);
        downButton.setVisibility(INVISIBLE);
        valueEdit.setBackground(null);
    }

    /**
     * 显示±按钮及数值背景
     */
    public void showButtons() {
        upButton.setVisibility(VISIBLE);
        downButton.setVisibility(VISIBLE);
        valueEdit.setBackgroundResource(R.drawable.bg_cart_control);
    }

    @Override
    public void onClick(View v) {
        // The value changes before the listener runs, so a listener reading getValue sees the new
        // number. onMinus still fires when subtractOne refused to go below zero.
        switch (v.getId()) {
            case R.id.down:
                subtractOne();
                if (listener != null) {
                    listener.onMinus(tag);
                }
                break;
            case R.id.up:
                addOne();
                if (listener != null) {
                    listener.onPlus(tag);
                }
                break;
        }

    }

    /**
     * 递减方法
     */
    private void subtractOne() {
        // Example: "2.5" becomes 1.5. "0.5" would give -0.5, so a toast shows and the text stays.
        // Text that is not a number makes BigDecimal throw; that exception is reported through
        // CrashReport and otherwise ignored.
        try {
            if (TextUtils.isEmpty(getValue())) {
                ToastUtil.Companion.getInstance().showToast(R.string.toast_num_not_zero_subtract);
                return;
            }
            String str = getValue();
            BigDecimal bd = new BigDecimal(str);
            String newStr = bd.subtract(new BigDecimal("1")).toString();
            newStr = UIUtils.subZeroAndDot(newStr);
            double result = Double.parseDouble(newStr);
            if (result < 0) {
                ToastUtil.Companion.getInstance().showToast(R.string.toast_num_not_zero_subtract);
                return;
            }
            setValue(newStr);
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }
    }

    /**
     * 递增方法
     */
    private void addOne() {
        // An empty field counts as 0, so the first plus shows 1.
        String str = "0";
        if (!TextUtils.isEmpty(getValue())) {
            str = getValue();
        }
        BigDecimal bd = new BigDecimal(str);
        String newStr = bd.add(new BigDecimal("1")).toString();
        newStr = UIUtils.subZeroAndDot(newStr);
        setValue(newStr);
    }


    /**
     * An empty field yields "0", and any exception from subZeroAndDot is swallowed so "0" is
     * returned.
     */
    public String getCount() {
        String count = "0";
        try {
            count = TextUtils.isEmpty(getValue()) ? "0" : UIUtils.subZeroAndDot(getValue());
        } catch (Exception e) {

        }
        return count;
    }

    @Override
    public void onSearch(String searchContent) {

    }

    /**
     * T is the tag type given to setItem. Both callbacks receive that tag, or null if setItem was
     * never called.
     */
    public interface PlusAndMinusListener<T> {
        void onMinus(T tag);

        void onPlus(T tag);
    }
}
