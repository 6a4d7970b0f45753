/*
 * afterTextChanged rewrites the whole Editable whenever limit() changes the text, then moves the
 * cursor back by the number of characters removed. The selfChange flag stops the nested
 * afterTextChanged that replace() triggers from running limit() again, and the finally block
 * clears the flag even if replace throws.
 */
package search;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps a number field to at most {@code integerDigits} digits before the point and
 * {@code decimalDigits} after it; extra digits are dropped as they are typed. A leading point
 * becomes "0." and a second point is dropped.
 */
public class DecimalTextWatcher implements TextWatcher {

    private final EditText editText;
    private final int integerDigits;
    private final int decimalDigits;
    private boolean selfChange = false;

    public DecimalTextWatcher(EditText editText, int integerDigits, int decimalDigits) {
        this.editText = editText;
        this.integerDigits = integerDigits;
        this.decimalDigits = decimalDigits;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (selfChange || s == null) {
            return;
        }
        String text = s.toString();
        String limited = limit(text);
        if (limited.equals(text)) {
            return;
        }
        selfChange = true;
        try {
            // The cursor moves left by as many characters as were cut. With two decimals allowed,
            // typing into "1.23" gives "1.234" with the cursor at 5; the limit gives "1.23", so
            // the cursor goes to 5 - 1 = 4, and the value is then clamped to the new length.
            int selection = editText.getSelectionEnd() - (text.length() - limited.length());
            s.replace(0, s.length(), limited);
            editText.setSelection(Math.max(0, Math.min(selection, s.length())));
        } finally {
            selfChange = false;
        }
    }

    private String limit(String text) {
        if (text.isEmpty()) {
            return text;
        }
        if (text.startsWith(".")) {
            text = "0" + text;
        }
        // With 3 integer and 2 decimal digits, ".5" becomes "0.5", and "12345.678" splits into
        // "12345" and "678", which are cut to "123" and "67", giving "123.67".
        int point = text.indexOf('.');
        String integerPart = point < 0 ? text : text.substring(0, point);
        if (integerPart.length() > integerDigits) {
            integerPart = integerPart.substring(0, integerDigits);
        }
        if (point < 0) {
            return integerPart;
        }
        // a second point is removed, its digits stay
        String decimalPart = text.substring(point + 1).replace(".", "");
        // With no decimals allowed the point itself is dropped too, so typing "12." leaves "12".
        if (decimalDigits <= 0) {
            return integerPart;
        }
        if (decimalPart.length() > decimalDigits) {
            decimalPart = decimalPart.substring(0, decimalDigits);
        }
        return integerPart + "." + decimalPart;
    }
}
