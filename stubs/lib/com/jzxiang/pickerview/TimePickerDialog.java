// Stand-in for the date picker library's com.jzxiang.pickerview.TimePickerDialog (not served): a
// support DialogFragment with Android's own DatePicker, bounded by the builder's min and max,
// opening at the current millis. Sure hands the picked day (00:00 local, kept within min..max) to
// the OnDateSetListener; cancel just closes. The picked day is shown above the picker in the
// year/month/day texts, theme colour and item text size.
package com.jzxiang.pickerview;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;

import java.util.Calendar;
import java.util.Locale;

public class TimePickerDialog extends DialogFragment {

    private Builder config = new Builder();
    private DatePicker datePicker;
    private TextView selectedText;

    public TimePickerDialog() {
    }

    private static TimePickerDialog newInstance(Builder builder) {
        TimePickerDialog dialog = new TimePickerDialog();
        dialog.config = builder;
        return dialog;
    }

    /** The open DatePicker, null before the dialog is created. */
    public DatePicker getDatePicker() {
        return datePicker;
    }

    /** The picked day at 00:00, kept within min..max. */
    private long getCurrentMillSeconds() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        if (datePicker != null) {
            calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
        } else {
            calendar.setTimeInMillis(clamp(config.currentMillseconds));
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
        }
        return clamp(calendar.getTimeInMillis());
    }

    private long clamp(long millis) {
        if (config.minMillseconds > 0 && millis < config.minMillseconds) {
            millis = config.minMillseconds;
        }
        if (config.maxMillseconds > 0 && millis > config.maxMillseconds) {
            millis = config.maxMillseconds;
        }
        return millis;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LinearLayout content = new LinearLayout(getActivity());
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);

        selectedText = new TextView(getActivity());
        selectedText.setGravity(Gravity.CENTER);
        // Apart from this selected-day text, the theme colour is not used here (it stands in only
        // when the selector colour is 0), whereas the library also paints its toolbar background
        // with it.
        selectedText.setTextColor(config.wheelItemTextSelectorColor != 0 ? config.wheelItemTextSelectorColor : config.themeColor);
        if (config.wheelItemTextSize > 0) {
            selectedText.setTextSize(TypedValue.COMPLEX_UNIT_SP, config.wheelItemTextSize);
        }
        content.addView(selectedText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        datePicker = new DatePicker(getActivity());
        // max first: a min above the default max would otherwise be refused
        if (config.maxMillseconds > 0) {
            datePicker.setMaxDate(config.maxMillseconds);
        }
        if (config.minMillseconds > 0) {
            datePicker.setMinDate(config.minMillseconds);
        }
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(clamp(config.currentMillseconds > 0 ? config.currentMillseconds : System.currentTimeMillis()));
        datePicker.init(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH),
                new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        showSelected();
                    }
                });
        content.addView(datePicker);
        showSelected();

        return new AlertDialog.Builder(getActivity())
                .setTitle(config.titleString)
                .setView(content)
                .setPositiveButton(config.sureString, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        sureClicked();
                    }
                })
                .setNegativeButton(config.cancelString, null)
                .create();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // There is no toolbar here, so the toolbar text colour goes only to the two dialog
        // buttons, while the library's toolbar also gives it to its title.
        if (dialog instanceof AlertDialog && config.toolBarTextColor != 0) {
            Button sure = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
            Button cancel = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE);
            if (sure != null) sure.setTextColor(config.toolBarTextColor);
            if (cancel != null) cancel.setTextColor(config.toolBarTextColor);
        }
    }

    private void showSelected() {
        if (selectedText == null || datePicker == null) {
            return;
        }
        selectedText.setText(String.format(Locale.getDefault(), "%d%s %02d%s %02d%s",
                datePicker.getYear(), nonNull(config.yearText),
                datePicker.getMonth() + 1, nonNull(config.monthText),
                datePicker.getDayOfMonth(), nonNull(config.dayText)));
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    /** What the sure button does: report the picked day, then close. */
    private void sureClicked() {
        long millis = getCurrentMillSeconds();
        if (config.callBack != null) {
            config.callBack.onDateSet(this, millis);
        }
        if (getDialog() != null && getDialog().isShowing()) {
            dismissAllowingStateLoss();
        }
    }

    public static class Builder {
        private OnDateSetListener callBack;
        private String cancelString = "Cancel";
        private String sureString = "OK";
        private String titleString;
        private String yearText = "";
        private String monthText = "";
        private String dayText = "";
        private long minMillseconds;
        private long maxMillseconds;
        private long currentMillseconds;
        private int themeColor;
        private int toolBarTextColor;
        private int wheelItemTextSelectorColor;
        private int wheelItemTextSize;

        public Builder setCallBack(OnDateSetListener listener) {
            this.callBack = listener;
            return this;
        }

        public Builder setCancelStringId(String cancelString) {
            this.cancelString = cancelString;
            return this;
        }

        public Builder setSureStringId(String sureString) {
            this.sureString = sureString;
            return this;
        }

        public Builder setTitleStringId(String titleString) {
            this.titleString = titleString;
            return this;
        }

        public Builder setYearText(String yearText) {
            this.yearText = yearText;
            return this;
        }

        public Builder setMonthText(String monthText) {
            this.monthText = monthText;
            return this;
        }

        public Builder setDayText(String dayText) {
            this.dayText = dayText;
            return this;
        }

        /** Android's DatePicker does not wrap around. */
        public Builder setCyclic(boolean cyclic) {
            return this;
        }

        public Builder setMinMillseconds(long millseconds) {
            this.minMillseconds = millseconds;
            return this;
        }

        public Builder setMaxMillseconds(long millseconds) {
            this.maxMillseconds = millseconds;
            return this;
        }

        public Builder setCurrentMillseconds(long millseconds) {
            this.currentMillseconds = millseconds;
            return this;
        }

        public Builder setThemeColor(int color) {
            this.themeColor = color;
            return this;
        }

        public Builder setToolBarTextColor(int color) {
            this.toolBarTextColor = color;
            return this;
        }

        /** The callers ask only for YEAR_MONTH_DAY, which is what a DatePicker shows. */
        public Builder setType(Type type) {
            return this;
        }

        /** Android's DatePicker draws its own unselected items. */
        public Builder setWheelItemTextNormalColor(int color) {
            return this;
        }

        public Builder setWheelItemTextSelectorColor(int color) {
            this.wheelItemTextSelectorColor = color;
            return this;
        }

        public Builder setWheelItemTextSize(int size) {
            this.wheelItemTextSize = size;
            return this;
        }

        public TimePickerDialog build() {
            return newInstance(this);
        }
    }
}
