/*
 * Shows a date wheel in a dialog anchored to the bottom of the screen and reports the chosen date
 * in one of two modes: Gregorian, through OnDateSetListener, or lunar, through
 * OnLunarDateSetListener. Each public constructor stores its listener first and then calls init.
 * init inflates the layout and registers this dialog with the wheel as either the date or the
 * lunar change listener, depending on whether dateSetListener is already set. Wheel callbacks
 * cache the selection and write it into whichever text view is showing. The confirm button hands
 * the cached values to the listener and dismisses the dialog.
 */
package com.letv.shared.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.letv.shared.R;
import com.letv.shared.widget.picker.DateWheel;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * 日期选择对话框
 * 
 */
public class LeDatePickerDialog extends Dialog implements View.OnClickListener,
        DateWheel.OnDateChangedListener, DateWheel.OnLunarDateChangedListener {

    public interface OnDateSetListener {

        /**
         * @param year
         *            The year that was set.
         * @param month
         *            The month that was set (0-11) for compatibility with
         *            {@link java.util.Calendar}.
         * @param day
         *            The day of the month that was set.
         */
        void onDateSet(int year, int month, int day);
    }

    /**
     * Receives the lunar strings last cached by onDateChange, with the year replaced by
     * lunarDefaultYear when the wheel reported "--".
     */
    public interface OnLunarDateSetListener {
        void onDateSet(String year, String month, String day);
    }

    private View view;

    private DateWheel dateWheel;

    private OnDateSetListener dateSetListener;

    private OnLunarDateSetListener lunarDateSetListener;

    private TextView dateTextView;

    private TextView titleTextView;

    private float density;
    private float scaledDensity;

    private String titleHint;

    /**
     * Gregorian selection cached from the wheel; month is 0-11 because it is passed straight to
     * GregorianCalendar in formatDate.
     */
    private int year;

    private int month;

    private int day;

    /**
     * Lunar selection strings, null until onDateChange first runs.
     */
    private String lunarYear;

    private String lunarMonth;

    private String lunarDay;

    /**
     * Year text that marks "no year"; isShowTitle compares lunarYear against it to drop the year
     * from the title.
     */
    private String lunarDefaultYear;

    /**
     * Set in init when the locale language ends with "zh"; it makes formatDate use fixed Chinese
     * patterns.
     */
    private boolean chineseLocale = false;

    public LeDatePickerDialog(Context context, OnDateSetListener callBack,
            int year, int monthOfYear, int dayOfMonth) {
        this(context, R.style.leLicenceDialogTheme);
        this.getWindow().setGravity(Gravity.BOTTOM);
        this.dateSetListener = callBack;
        init(context);
        dateWheel.updateDate(year, monthOfYear, dayOfMonth);
        this.year = year;
        // Stored minus one to get the 0-11 month; for example 3 becomes 2, which GregorianCalendar
        // reads as March, while the wheel receives the original value.
        this.month = monthOfYear - 1;
        this.day = dayOfMonth;
        String date = formatDate(this.year, this.month, this.day);
        dateTextView.setText(date);
    }

    public LeDatePickerDialog(Context context,
            OnLunarDateSetListener callBack, int year, int monthOfYear,
            int dayOfMonth, boolean showDate) {
        this(context, R.style.leLicenceDialogTheme);
        this.getWindow().setGravity(Gravity.BOTTOM);
        // dateSetListener stays null here, so init registers the lunar change listener instead of
        // the date listener.
        this.lunarDateSetListener = callBack;
        init(context);
        dateWheel.setCalendar(Calendar.getInstance(), true, false, showDate);
        dateWheel.updateDate(year, monthOfYear, dayOfMonth, true);
    }

    /**
     * Null or empty text is ignored, leaving the current title in place.
     */
    public void setTitle(String date) {
        if (!TextUtils.isEmpty(date)) {
            titleTextView.setText(date);
        }
    }

    public void isShowTitle(boolean show) {
        // The title is always made visible. Only when show is false is the date line hidden and
        // its text moved into the title.
        titleTextView.setVisibility(View.VISIBLE);
        if (!show) {
            dateTextView.setVisibility(View.GONE);
            if (this.lunarDateSetListener == null) {
                String date = formatDate(this.year, this.month, this.day);
                titleTextView.setText(date);
            } else {
                // equals returns false when lunarYear is null, so a null year falls through to the
                // reset below rather than throwing here.
                if (lunarDefaultYear.equals(lunarYear)) {
                    titleTextView.setText(lunarMonth + lunarDay);
                } else {
                    // Resetting to empty strings makes the title blank instead of showing
                    // "nullnullnull".
                    if (lunarYear == null) {
                        lunarYear = "";
                        lunarMonth = "";
                        lunarDay = "";
                    }
                    titleTextView.setText(lunarYear + lunarMonth + lunarDay);
                }
            }
        }
    }

    private boolean isDateTextVisible() {
        return dateTextView.getVisibility() == View.VISIBLE;
    }

    /**
     * Only applies the theme; the public constructors chain here before they touch the window or
     * call init.
     */
    private LeDatePickerDialog(Context context, int theme) {
        super(context, theme);
    }

    public DateWheel getDateWheel() {
        return dateWheel;
    }

    /**
     * The cached fields change only when the wheel reports the new date back through onDateChanged
     * or onDateChange.
     */
    public void updateDate(int year, int monthOfYear, int dayOfMonth) {
        dateWheel.updateDate(year, monthOfYear, dayOfMonth, true);
    }

    public void setMinYear(int minYear) {
        dateWheel.setMinYear(minYear);
    }

    public void setMaxYear(int maxYear) {
        dateWheel.setMaxYear(maxYear);
    }

    /**
     * Unlike setTitle(String), this does no check and needs init to have assigned titleTextView.
     */
    @Override
    public void setTitle(int resid) {
        titleTextView.setText(resid);
    }

    public TextView getDateTextView() {
        return dateTextView;
    }

    public void isShowDate(boolean show) {
        dateTextView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @SuppressLint("InflateParams")
    private void init(Context context) {
        view = LayoutInflater.from(context).inflate(R.layout.le_date_dialog,
                null);
        this.setContentView(view);
        density = context.getResources().getDisplayMetrics().density;
        scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        view.findViewById(R.id.le_datedia_confirmbtn).setOnClickListener(this);
        view.findViewById(R.id.le_datedia_canclebtn).setOnClickListener(this);
        dateWheel = (DateWheel) findViewById(R.id.le_datedia_datewheel);
        dateWheel.setItemTextSize(sp2px(18));
        dateWheel.setCenterTextSize(sp2px(24));
        dateWheel.setCyclic(false);
        // Sets the lowest year the wheel offers to 1902.
        setMinYear(1902);
        titleHint = context.getResources().getString(R.string.le_timedia_datestr);
        lunarDefaultYear = "1900" + context.getResources().getString(R.string.le_status_year);
        if (getContext().getResources().getConfiguration().locale.getLanguage()
                .endsWith("zh")) {
            chineseLocale = true;
        }
        // This relies on the constructor having set dateSetListener before calling init; if it
        // were set afterwards, Gregorian mode would get the lunar callback.
        if (dateSetListener != null) {
            dateWheel.addOnDateChangedListener(this);
        }else{
            dateWheel.setOnLunarDateChangedListener(this);
        }
        dateWheel.setCenterItemTextColor(context.getResources().getColor(R.color.le_color_wheel_picker_center));
        // Dialog.findViewById searches the content view set above, so these lookups must follow
        // setContentView.
        dateTextView = (TextView) findViewById(R.id.le_datedia_timeTv);
        titleTextView = (TextView) findViewById(R.id.le_date_tv);
    }

    private int sp2px(float sp) {
        // With scaledDensity 2, sp2px(18) = 36 + 0.5 = 36.5, which truncates to 36.
        return (int) (sp * scaledDensity + 0.5f);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only one listener is ever set by the constructors; lunar values may still be null if the
        // wheel never reported a change.
        if (id == R.id.le_datedia_confirmbtn) {
            if (dateSetListener != null) {
                dateSetListener.onDateSet(year, month, day);
            } else if (lunarDateSetListener != null) {
                lunarDateSetListener.onDateSet(lunarYear, lunarMonth, lunarDay);
            }
            dismiss();
        } else if (id == R.id.le_datedia_canclebtn) {
            dismiss();
        }
    }

    public void setCenterItemTextColor(int color) {
        this.dateWheel.setCenterItemTextColor(color);
    }

    @Override
    public void onDateChanged(DateWheel view, int year, int month, int day) {
        // Cached as received and later passed unchanged to onDateSet.
        this.year = year;
        this.month = month;
        this.day = day;

        String date = formatDate(year, month, day);
        // After isShowTitle(false) hides the date line, updates are written to the title instead.
        if (isDateTextVisible()) {
            dateTextView.setText(date);
        } else {
            titleTextView.setText(date);
        }
    }

    /**
     * Builds a locale-dependent string, and year 1900 drops the year. For example, with a Chinese
     * locale, (2020, 4, 1) gives "2020年05月01日". For other locales the pattern is passed as a
     * skeleton to getBestDateTimePattern, which reorders fields for the default locale.
     */
    private String formatDate(int year, int month, int day) {
        String format = "yyyy-MM-dd";
        if (chineseLocale) {
            if (year == 1900) {
                format = "MM月dd日";
            } else {
                format = "yyyy年MM月dd日";
            }
        } else {
            if (year == 1900) {
                format = "MM-dd";
            } else {
                format = "yyyy-MM-dd";
            }
            format = DateFormat.getBestDateTimePattern(
                    Locale.getDefault(), format);
        }
        Calendar c = new GregorianCalendar(year, month, day);
        Date d = c.getTime();
        // SimpleDateFormat uses the default locale for this pattern.
        SimpleDateFormat df = new SimpleDateFormat(format);
        return df.format(d);
    }

    /**
     * Clears the view and listener references; afterwards the methods that dereference these
     * fields must not be called.
     */
    public void destory() {
        view = null;
        dateWheel = null;
        dateSetListener = null;
        dateTextView = null;
        titleTextView = null;
        titleHint = null;
    }

    @Override
    public void onDateChange(DateWheel view, String year, String month,
            String day) {
        // A "--" year is shown as blank, while lunarYear takes lunarDefaultYear so isShowTitle can
        // recognise it and show only month and day.
        if (year.equals("--")) {
            year = "";
            lunarYear = lunarDefaultYear;
        } else {
            lunarYear = year;
        }
        lunarMonth = month;
        lunarDay = day;
        if (isDateTextVisible()) {
            // The displayed text is simply year, month and day joined, with no separators added
            // here.
            dateTextView.setText(year + month + day);
        } else {
            titleTextView.setText(year + month + day);
        }
    }

}
