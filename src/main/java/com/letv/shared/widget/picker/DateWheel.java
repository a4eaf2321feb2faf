package com.letv.shared.widget.picker;

import android.content.Context;
import android.icu.util.ChineseCalendar;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.letv.shared.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Three wheels, year, month and day, for a Gregorian date or (setCalendar with lunar) a date of
 * the Chinese lunar calendar. Dates go in with a 1-based month; Gregorian changes come out with a
 * 0-based month, as Calendar counts them, and lunar changes as the year, month and day texts ("--"
 * for the year while the year wheel is hidden). The day wheel follows the chosen month's length.
 */
public class DateWheel extends LinearLayout {

    public interface OnDateChangedListener {
        void onDateChanged(DateWheel view, int year, int month, int day);
    }

    public interface OnLunarDateChangedListener {
        void onDateChange(DateWheel view, String year, String month, String day);
    }

    private final NumberPicker mYear;
    private final NumberPicker mMonth;
    private final NumberPicker mDay;
    private final List<OnDateChangedListener> mListeners = new ArrayList<OnDateChangedListener>();
    private OnLunarDateChangedListener mLunarListener;
    private boolean mLunar;
    private boolean mShowYear = true;

    public DateWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        mYear = wheel(1900, 2100);
        mMonth = wheel(1, 12);
        mDay = wheel(1, 31);
    }

    private NumberPicker wheel(int min, int max) {
        NumberPicker wheel = new NumberPicker(getContext());
        wheel.setMinValue(min);
        wheel.setMaxValue(max);
        wheel.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        wheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fitDays();
                notifyChange();
            }
        });
        addView(wheel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    /**
     * Takes the calendar's year as the wheels' date; lunar chooses the lunar calendar, showYear
     * whether the year wheel shows. sync: the wheels take the calendar's date now.
     */
    public void setCalendar(Calendar calendar, boolean lunar, boolean sync, boolean showYear) {
        mLunar = lunar;
        mShowYear = showYear;
        mYear.setVisibility(showYear ? VISIBLE : GONE);
        if (sync && lunar) {
            ChineseCalendar chinese = new ChineseCalendar();
            chinese.setTimeInMillis(calendar.getTimeInMillis());
            updateDate(chinese.get(ChineseCalendar.EXTENDED_YEAR) - 2637, chinese.get(ChineseCalendar.MONTH) + 1, chinese.get(ChineseCalendar.DAY_OF_MONTH));
        } else if (sync) {
            updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
        }
    }

    public void updateDate(int year, int month, int day) {
        updateDate(year, month, day, false);
    }

    /** month is 1-based; notify: tell the listeners of the new date. */
    public void updateDate(int year, int month, int day, boolean notify) {
        mYear.setValue(year);
        mMonth.setValue(month);
        fitDays();
        mDay.setValue(day);
        if (notify) {
            notifyChange();
        }
    }

    private void fitDays() {
        int days;
        if (mLunar) {
            ChineseCalendar lunar = new ChineseCalendar();
            lunar.set(ChineseCalendar.EXTENDED_YEAR, mYear.getValue() + 2637);
            lunar.set(ChineseCalendar.MONTH, mMonth.getValue() - 1);
            lunar.set(ChineseCalendar.IS_LEAP_MONTH, 0);
            lunar.set(ChineseCalendar.DAY_OF_MONTH, 1);
            days = lunar.getActualMaximum(ChineseCalendar.DAY_OF_MONTH);
        } else {
            Calendar c = Calendar.getInstance();
            c.clear();
            c.set(mYear.getValue(), mMonth.getValue() - 1, 1);
            days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        }
        mDay.setMaxValue(days);
    }

    private void notifyChange() {
        if (mLunar) {
            if (mLunarListener != null) {
                Context c = getContext();
                mLunarListener.onDateChange(this,
                        mShowYear ? mYear.getValue() + c.getString(R.string.le_status_year) : "--",
                        c.getString(R.string.le_lunar_month, mMonth.getValue()),
                        c.getString(R.string.le_lunar_day, mDay.getValue()));
            }
            return;
        }
        for (OnDateChangedListener listener : mListeners) {
            listener.onDateChanged(this, mYear.getValue(), mMonth.getValue() - 1, mDay.getValue());
        }
    }

    public void setMinYear(int year) {
        mYear.setMinValue(year);
    }

    public void setMaxYear(int year) {
        mYear.setMaxValue(year);
    }

    /** Whether the wheels go round from their last value to their first. */
    public void setCyclic(boolean cyclic) {
        mYear.setWrapSelectorWheel(cyclic);
        mMonth.setWrapSelectorWheel(cyclic);
        mDay.setWrapSelectorWheel(cyclic);
    }

    /** The size (px) of the values above and below the chosen one. */
    public void setItemTextSize(int px) {
        mYear.setTextSize(px);
        mMonth.setTextSize(px);
        mDay.setTextSize(px);
    }

    /** The size (px) of the chosen values; the wheels draw every value at one size, so this sets them all. */
    public void setCenterTextSize(int px) {
        setItemTextSize(px);
    }

    public void setCenterItemTextColor(int color) {
        mYear.setTextColor(color);
        mMonth.setTextColor(color);
        mDay.setTextColor(color);
    }

    public void addOnDateChangedListener(OnDateChangedListener listener) {
        mListeners.add(listener);
    }

    public void setOnLunarDateChangedListener(OnLunarDateChangedListener listener) {
        mLunarListener = listener;
    }
}
