/*
 * Shows a modal dialog wrapping a PlusAndMinusView so the user can edit a quantity for one item of
 * type T. The dialog is built in the constructor, opens the soft keyboard on the number field once
 * shown, and on the positive button hands the entered text and the item back through
 * OnNumberEditedListener. The back key is consumed and outside touches are ignored, so the two
 * buttons are the only ways out. The view and item references are dropped when the dialog leaves
 * the window.
 */
package com.brilalin.review2.ordergoods.order;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class ChangeNumDialog<T> extends AlertDialog implements DialogInterface.OnClickListener, DialogInterface.OnShowListener, PlusAndMinusView.PlusAndMinusListener<T> {

    private PlusAndMinusView<T> plusAndMinusView;
    /**
     * Item whose quantity is being edited; passed back unchanged to the listener and cleared on
     * detach.
     */
    private T model;
    private OnNumberEditedListener mOnEditorNumListener;

    /**
     * model is assigned before init because init hands it to the PlusAndMinusView through setItem.
     */
    public ChangeNumDialog(@NonNull Activity activity, String number,T model) {
        super(activity);
        this.model = model;
        init(activity, number);
    }



    private void init(Activity activity, String number) {
        plusAndMinusView = new PlusAndMinusView<>(activity);

        plusAndMinusView.setGravity(Gravity.CENTER);
        plusAndMinusView.showButtons();
        plusAndMinusView.setItem(model);
        plusAndMinusView.setValue(number);
        plusAndMinusView.setPlusAndMinusListener(this);
        setTitle("修改数量");

        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // Returns true for the back key so back presses neither cancel nor dismiss; every other
        // key returns false and is handled normally.
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        setView(plusAndMinusView);
        setButton(DialogInterface.BUTTON_NEGATIVE, "取消", this);
        setButton(DialogInterface.BUTTON_POSITIVE, "确定", this);

        setOnShowListener(this);
    }

    /**
     * Negative closes without notifying anyone; positive reads the current text from the view,
     * passes it with the item to the listener when one is set, and then closes.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_NEGATIVE:
                dismiss();
                break;
            case DialogInterface.BUTTON_POSITIVE:
                String number = plusAndMinusView.getCount();
                if (mOnEditorNumListener != null) {
                    mOnEditorNumListener.onNumberEdited(number, model);
                }
                dismiss();
                break;
            default:
        }
    }

    /**
     * The dialog reacts to neither tap; it takes the value only when the positive button is
     * pressed.
     */
    @Override
    public void onPlus(@Nullable T data) {

    }

    @Override
    public void onMinus(@Nullable T data) {

    }


    /**
     * Deferred to onShow because the edit field must be attached and focusable before
     * showSoftInput can open the keyboard for it.
     */
    @Override
    public void onShow(DialogInterface dialog) {
        EditText valueEditView = plusAndMinusView.getValueEditView();
        showKeyboard(valueEditView);
    }

    /**
     * Returns early when the view has no edit field. The field is made focusable and focused
     * before the input method is asked to show, since the keyboard is shown for that focused view.
     */
    private void showKeyboard(EditText editText) {
        if (editText == null) return;
        editText.setCursorVisible(true);
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        Context context = editText.getContext();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Clears the view and item so the dialog holds neither after it leaves the window.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        plusAndMinusView = null;
        this.model = null;

    }

    public void setOnEditorNumListener(OnNumberEditedListener<T> l) {
        mOnEditorNumListener = l;
    }

    public interface OnNumberEditedListener<T> {
        void onNumberEdited(String number,T model);
    }
}
