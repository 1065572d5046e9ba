package com.dorvatia.library.datepick.pick;

import android.app.Activity;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Year / month / day wheels limited to a range (months 1-based). Years show as "2020", months and
 * days zero-padded ("03", "07"). The month column follows the range for the year, the day column
 * the month's length and the range. The listener hears every column whose value changes, whether
 * by a wheel or by setSelectedItem / a range change.
 */
public class DatePicker extends WheelPicker {
    private int startYear = 1900, startMonth = 1, startDay = 1;
    private int endYear = 2100, endMonth = 12, endDay = 31;
    private int year, month, day;
    private String[] labels = {"年", "月", "日"};
    private boolean resetWhileWheel = true;
    private OnWheelListener onWheelListener;

    public DatePicker(Activity activity) {
        super(activity);
        Calendar today = Calendar.getInstance();
        year = today.get(Calendar.YEAR);
        month = today.get(Calendar.MONTH) + 1;
        day = today.get(Calendar.DAY_OF_MONTH);
    }

    public void setLabel(String yearLabel, String monthLabel, String dayLabel) {
        labels = new String[]{yearLabel, monthLabel, dayLabel};
    }

    /** When true, wheeling the year puts month and day back to their first items, and wheeling the month the day. */
    public void setResetWhileWheel(boolean reset) {
        resetWhileWheel = reset;
    }

    public void setRangeStart(int y, int m, int d) {
        startYear = y;
        startMonth = m;
        startDay = d;
        select(year, month, day);
    }

    public void setRangeEnd(int y, int m, int d) {
        endYear = y;
        endMonth = m;
        endDay = d;
        select(year, month, day);
    }

    public void setSelectedItem(int y, int m, int d) {
        select(y, m, d);
    }

    public void setOnWheelListener(OnWheelListener listener) {
        onWheelListener = listener;
    }

    private int firstMonth(int y) { return y == startYear ? startMonth : 1; }

    private int lastMonth(int y) { return y == endYear ? endMonth : 12; }

    private int firstDay(int y, int m) { return y == startYear && m == startMonth ? startDay : 1; }

    private int lastDay(int y, int m) {
        int days = new GregorianCalendar(y, m - 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
        return y == endYear && m == endMonth ? Math.min(endDay, days) : days;
    }

    private static String pad(int value) {
        return value < 10 ? "0" + value : String.valueOf(value);
    }

    private void select(int y, int m, int d) {
        y = clamp(y, startYear, endYear);
        m = clamp(m, firstMonth(y), lastMonth(y));
        d = clamp(d, firstDay(y, m), lastDay(y, m));
        boolean yearChanged = y != year, monthChanged = m != month, dayChanged = d != day;
        year = y;
        month = m;
        day = d;
        sync();
        if (onWheelListener == null) return;
        if (yearChanged) onWheelListener.onYearWheeled(year - startYear, String.valueOf(year));
        if (monthChanged) onWheelListener.onMonthWheeled(month - firstMonth(year), pad(month));
        if (dayChanged) onWheelListener.onDayWheeled(day - firstDay(year, month), pad(day));
    }

    @Override
    protected void createColumns() {
        for (int i = 0; i < 3; i++) addColumn(i, 1f, labels[i]);
    }

    @Override
    protected void fillColumns() {
        fill(columns[0], startYear, endYear, year, false);
        fill(columns[1], firstMonth(year), lastMonth(year), month, true);
        fill(columns[2], firstDay(year, month), lastDay(year, month), day, true);
    }

    private void fill(Column column, int first, int last, int value, boolean padded) {
        String[] items = new String[last - first + 1];
        for (int i = 0; i < items.length; i++) items[i] = padded ? pad(first + i) : String.valueOf(first + i);
        show(column, items, value - first);
    }

    @Override
    protected void onColumnChanged(int index, int row) {
        if (index == 0) {
            int y = startYear + row;
            // 0 is clamped up to the first month / day of the new range.
            select(y, resetWhileWheel ? 0 : month, resetWhileWheel ? 0 : day);
        } else if (index == 1) {
            select(year, firstMonth(year) + row, resetWhileWheel ? 0 : day);
        } else {
            select(year, month, firstDay(year, month) + row);
        }
    }

    public interface OnWheelListener {
        void onYearWheeled(int index, String year);

        void onMonthWheeled(int index, String month);

        void onDayWheeled(int index, String day);
    }
}
