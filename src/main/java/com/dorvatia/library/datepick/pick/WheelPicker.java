/*
 * Builds a horizontal LinearLayout lazily on the first getContentView, lets the subclass add its
 * columns, then calls sync to show the current selection. Subclasses change their selection and
 * call sync, which sets syncing while fillColumns runs. The ValueChange listener and
 * Column.setValue forward changes to onColumnChanged only while syncing is false, so only user
 * scrolls and outside setValue calls reach it. The style fields are read when the columns are
 * built, so every setter except setBackgroundColor must be called before getContentView.
 */
package com.dorvatia.library.datepick.pick;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.Arrays;

/**
 * Base of the embedded pickers: a horizontal row of NumberPicker columns built in code. Each
 * column shows its items through setDisplayedValues and its value is the row index. A row change,
 * whether from scrolling or from a plain NumberPicker.setValue call, goes to onColumnChanged.
 */
public abstract class WheelPicker {
    protected final Activity activity;
    protected int textColor = Color.BLACK;
    protected int labelTextColor = Color.BLACK;
    protected int dividerColor = 0xFFCBCBCB;
    protected int backgroundColor = Color.WHITE;
    protected int topPadding;
    protected boolean useWeight = true;
    protected boolean textSizeAutoFit;
    /**
     * Indexed by column index; the slot of a column that was never added stays null.
     */
    protected final Column[] columns = new Column[3];
    private LinearLayout contentView;
    /**
     * True only while fillColumns runs inside sync.
     */
    private boolean syncing;

    public WheelPicker(Activity activity) {
        this.activity = activity;
    }

    public void setTextColor(int color) { textColor = color; }

    public void setLabelTextColor(int color) { labelTextColor = color; }

    public void setDividerColor(int color) { dividerColor = color; }

    public void setBackgroundColor(int color) {
        backgroundColor = color;
        if (contentView != null) contentView.setBackgroundColor(color);
    }

    public void setTopPadding(int px) { topPadding = px; }

    public void setUseWeight(boolean useWeight) { this.useWeight = useWeight; }

    public void setTextSizeAutoFit(boolean autoFit) { textSizeAutoFit = autoFit; }

    /** Only matters for a picker shown as a popup; these are always embedded. */
    public void setCanceledOnTouchOutside(boolean cancel) { }

    /** The row of wheels, built on first call and showing the current selection. */
    public View getContentView() {
        // Built once; later calls return the same view without rebuilding.
        if (contentView == null) {
            contentView = new LinearLayout(activity);
            contentView.setOrientation(LinearLayout.HORIZONTAL);
            contentView.setGravity(Gravity.CENTER);
            contentView.setBackgroundColor(backgroundColor);
            contentView.setPadding(0, topPadding, 0, topPadding);
            contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            createColumns();
            // A selection made before the view existed was skipped by sync and is shown only now.
            sync();
        }
        return contentView;
    }

    protected abstract void createColumns();

    /** Pushes the selection into the columns (called only while the views exist). */
    protected abstract void fillColumns();

    /** Column {@code index} now shows row {@code row}. */
    protected abstract void onColumnChanged(int index, int row);

    protected void sync() {
        if (contentView == null) return;
        syncing = true;
        // The finally block resets the flag even if fillColumns throws; otherwise every later
        // wheel change would be dropped.
        try {
            fillColumns();
        } finally {
            syncing = false;
        }
    }

    protected Column addColumn(final int index, float weight, String label) {
        Column column = new Column(activity);
        column.owner = this;
        column.index = index;
        // Keeps the column's child views, including its text field, from taking focus.
        column.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        column.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (!syncing) onColumnChanged(index, newVal);
            }
        });
        // From Android Q on, NumberPicker has a public setTextColor. Below that, the wheel paint
        // is colored through reflection, a failure leaves the default color, and the EditText
        // children are colored directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            column.setTextColor(textColor);
        } else {
            try {
                Field f = NumberPicker.class.getDeclaredField("mSelectorWheelPaint");
                f.setAccessible(true);
                ((Paint) f.get(column)).setColor(textColor);
            } catch (Exception ignored) {
            }
            for (int i = 0; i < column.getChildCount(); i++) {
                if (column.getChildAt(i) instanceof EditText) ((EditText) column.getChildAt(i)).setTextColor(textColor);
            }
        }
        try {
            // The divider drawable is replaced through reflection; any failure leaves the platform
            // divider.
            Field f = NumberPicker.class.getDeclaredField("mSelectionDivider");
            f.setAccessible(true);
            f.set(column, new ColorDrawable(dividerColor));
        } catch (Exception ignored) {
        }
        // With weights, a width of 0 lets the columns share the row by weight; otherwise each
        // column wraps its content.
        contentView.addView(column, useWeight ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, weight)
                : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The label is a separate TextView placed right after its column.
        if (!TextUtils.isEmpty(label)) {
            TextView labelView = new TextView(activity);
            labelView.setText(label);
            labelView.setTextColor(labelTextColor);
            labelView.setGravity(Gravity.CENTER);
            contentView.addView(labelView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        columns[index] = column;
        return column;
    }

    /** Shows {@code items} in the column (refilled only when they differ) with {@code row} selected. */
    protected void show(Column column, String[] items, int row) {
        // Refills only when the items differ, so an unchanged column keeps its scroll state.
        // Clearing the old values first lets the range change without NumberPicker indexing the
        // old, differently sized array.
        if (!Arrays.equals(items, column.getDisplayedValues())) {
            column.setDisplayedValues(null);
            column.setMinValue(0);
            column.setMaxValue(items.length - 1);
            column.setDisplayedValues(items);
            column.setWrapSelectorWheel(false);
            column.fit();
        }
        // Example: a column on row 2 asked for row 2 is left alone; asked for row 0 it moves, and
        // because syncing is true nothing is forwarded.
        if (column.getValue() != row) column.setValue(row);
    }

    /**
     * If min exceeds max, min wins: clamp(5, 0, -1) returns 0.
     */
    static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(value, max));
    }

    /** A wheel column; setValue from outside counts as a wheel change. */
    static class Column extends NumberPicker {
        WheelPicker owner;
        int index;
        private float baseSize;

        Column(Context context) {
            super(context);
            // The starting text size is kept only on Q and above, the only versions on which fit
            // resizes.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) baseSize = getTextSize();
        }

        @Override
        public void setValue(int value) {
            super.setValue(value);
            // NumberPicker's own change listener is not called for a programmatic setValue, so
            // this forwards it. It passes getValue() so a value clamped by the picker is what gets
            // reported.
            if (owner != null && !owner.syncing) owner.onColumnChanged(index, getValue());
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            // Refits when the width changes, because fit does nothing while the width is 0.
            fit();
        }

        /** With auto fit on, shrinks the text so the longest item fits the column width. */
        void fit() {
            String[] items = getDisplayedValues();
            if (owner == null || !owner.textSizeAutoFit || Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || getWidth() == 0 || items == null) return;
            Paint paint = new Paint();
            paint.setTextSize(baseSize);
            // Starting at 1 avoids dividing by zero when every item is empty.
            float widest = 1;
            for (String item : items) widest = Math.max(widest, paint.measureText(item));
            // Example: baseSize 40, width 100, widest 120 gives 40 × 100 × 0.9 / 120 = 30; the
            // size never grows past baseSize.
            setTextSize(Math.min(baseSize, baseSize * getWidth() * 0.9f / widest));
        }
    }
}
