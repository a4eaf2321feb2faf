/*
 * Wraps NumberPicker so that its values are indexes into an adapter. refresh rebuilds the texts
 * and the value range, and selection keeps the chosen index. The constructor routes the
 * framework's change events through setSelection, which notifies this class's own listener.
 * Nothing else reads the adapter, so after its contents change, setAdapter or notifyDataSetChanged
 * must be called.
 */
package com.seldeno.sdk.sample.area;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

/**
 * A wheel of an adapter's texts (each cut to the adapter's text limit). The listener hears of a
 * choice the user scrolls to, of setSelection when asked, and of the current choice on
 * notifyDataSetChanged when the adapter has items. A new adapter starts at its first item.
 */
public class DataPicker extends NumberPicker {

    public interface OnValueChangeListener {
        void onValueChange(DataPicker picker, int oldVal, int newVal);
    }

    private DataPickerAdapter adapter;
    private OnValueChangeListener listener;
    private int selection;

    public DataPicker(Context context) {
        this(context, null);
    }

    public DataPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        setWrapSelectorWheel(false);
        // User scrolls reach setSelection with notify on, so the listener receives both the old
        // and the new index.
        super.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                setSelection(newVal, true);
            }
        });
    }

    public void setAdapter(DataPickerAdapter adapter) {
        this.adapter = adapter;
        selection = 0;
        refresh();
    }

    public void setOnValueChangedListener(OnValueChangeListener listener) {
        this.listener = listener;
    }

    public void notifyDataSetChanged() {
        refresh();
        if (listener != null && count() > 0) {
            listener.onValueChange(this, selection, selection);
        }
    }

    public void setSelection(int position, boolean notify) {
        // Out-of-range positions are ignored, so with an empty adapter no call changes the
        // selection or notifies.
        if (position < 0 || position >= count()) {
            return;
        }
        int old = selection;
        selection = position;
        setValue(position);
        if (notify && listener != null) {
            listener.onValueChange(this, old, position);
        }
    }

    public int getCurrentSelection() {
        return selection;
    }

    private int count() {
        return adapter == null ? 0 : adapter.getCount();
    }

    private void refresh() {
        // An empty adapter still gets one blank entry, which keeps the range at 0 to 0.
        String[] texts = {""};
        if (count() > 0) {
            texts = new String[count()];
            for (int i = 0; i < texts.length; i++) {
                String text = adapter.getText(i);
                texts[i] = text.length() > adapter.getMaxTextLimit() ? text.substring(0, adapter.getMaxTextLimit()) : text;
            }
        }
        // The displayed values are dropped before the range is reset and set again afterwards, so
        // the old array is never paired with the new range.
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(texts.length - 1);
        setDisplayedValues(texts);
        // Clamps the kept index into the new range: selection 4 with 3 items becomes 2, and with
        // no items min gives -1, which max then raises to 0.
        selection = Math.max(0, Math.min(selection, count() - 1));
        setValue(selection);
    }
}
