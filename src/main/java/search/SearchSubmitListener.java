/*
 * Handles the keyboard's done, go or search action on one text field. When the field has text, it
 * hides the soft keyboard and passes the trimmed text to the callback; when it is empty, it shows
 * a toast. The returned boolean tells the framework whether the action was consumed.
 */
package search;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.brilalin.review.appframe.utils.ToastUtil;
import com.brilalin.review2.R;

public class SearchSubmitListener implements TextView.OnEditorActionListener {

    private Activity activity;
    private EditText editText;
    private SearchCallback callback;

    public SearchSubmitListener(Activity activity, EditText editText, SearchCallback callback) {
        this.activity = activity;
        this.editText = editText;
        this.callback = callback;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        String numberText = editText.getText().toString();
        // Any other action id with text returns false without a toast, so default handling runs.
        if ((actionId == EditorInfo.IME_ACTION_DONE ||
                actionId == EditorInfo.IME_ACTION_GO ||
                actionId == EditorInfo.IME_ACTION_SEARCH) && !TextUtils.isEmpty(numberText)) {
            InputMethodManager inputMgr = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMgr.hideSoftInputFromWindow(editText.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
            if (callback != null) {
                // Trimming happens only here, so input of just spaces passes the emptiness check
                // and reaches the callback as an empty string.
                callback.onSearch(editText.getText().toString().trim());
            }
            return true;
        } else {
            // Empty text shows the toast for any action id, not only the submit actions.
            if (TextUtils.isEmpty(numberText)) {
                ToastUtil.Companion.getInstance().showToast(R.string.toast_num_not_null);
            }
            return false;
        }
    }
}
