/*
 * A preference row shows a title, a summary, an optional icon and the label of the chosen entry,
 * and opens a bottom sheet listing all entries when tapped. The constructor reads the XML
 * attributes, inflates the row layout into this view and calls updateViews, which finds the child
 * views again and refreshes them from the stored fields; setters that change shown text call it
 * too. A click, accepted at most once per 500 ms, fills a LeBottomSheet from entries and the
 * stored sheet settings. Picking an item updates selectedIndex, which indexes both entries and
 * entryValues, and notifies the two listener types.
 */
package com.letv.shared.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.letv.shared.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LeListPreferenceView extends LinearLayout implements View.OnClickListener{

    /**
     * Notified only when a tapped sheet item differs from the current selection, 150 ms after the
     * tap, with that position's entryValues element.
     */
    public interface OnChangeListener {
        /**
         * Called when the new value is selected.
         */
        void onChange(LeListPreferenceView listPreference, Object newValue);
    }

    /**
     * Anchor view: the arrow, the message view or this view.
     */
    private View anchorView;

    /**
     * Labels shown in the sheet rows and in the message view; index-aligned with entryValues.
     */
    private CharSequence[] entries;

    /**
     * Values returned by getValue and passed to the listeners; indexed by the same selectedIndex
     * as entries, so it needs at least as many elements as entries.
     */
    private CharSequence[] entryValues;

    private CharSequence title;

    private CharSequence summary;

    private Drawable iconDrawable;

    /**
     * inflate with this view as root and attachToRoot returns the root, so this is the view
     * itself; it receives the click listener in updateViews.
     */
    private View contentView;

    /**
     * Index into entries and entryValues; starts at 0 and goes back to 0 whenever either array is
     * replaced.
     */
    private int selectedIndex;

    /**
     * Opens as a Dialog, the default mode.
     */
    public static final int MODE_DIALOG = 0;

    /**
     * Opens as a dropdown like {@link android.widget.AutoCompleteTextView}
     * dropdown.
     */
    public static final int MODE_DROPDOWN = 1;

    /**
     * Opens as a bottom sheet
     */
    public static final int MODE_BOTTOM_SHEET = 2;

    /**
     * Bit field gravity: start the popup on the left side of the anchor view.
     */
    public static final int GRAVITY_START = 0x03;

    /**
     * Bit field gravity: end the popup on the right side of the anchor view.
     */
    public static final int GRAVITY_END = 0x04;

    private int preferenceLayoutResId = R.layout.le_preference_list2;

    private int widgetLayoutResId = R.layout.le_preference_widget_arrow;

    private int overlayLayoutResId = R.layout.le_preference_list_overlay;

    /**
     * Current desired gravity, one of {@link #GRAVITY_START} or {@link #GRAVITY_END}
     */
    private int lePopGravity = GRAVITY_END;

    /**
     * Current desired width for the dropdown list.
     */
    private int dropDownWidth = ViewGroup.LayoutParams.WRAP_CONTENT;

    /**
     * Current desired max height for the dropdown list.
     */
    private int maxDropDownHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

    /**
     * Runs the window alpha steps and the delayed change callback on the thread that created the
     * view.
     */
    Handler handler;
    boolean isDismissing;
    private TextView titleView;
    private TextView messageView;
    private ImageView arrowView;
    private ImageView iconView;
    private TextView summaryView;
    private int titleColorNormal;
    private int titleColorSelected;
    /**
     * Message what codes for fading the window alpha down and back up; each message's obj carries
     * the current alpha as a Float.
     */
    private final int alphaDecreaseWhat = 101;
    private final int alphaIncreaseWhat = 102;
    private final float alphaStep = 0.05f;
    /**
     * Upper bound of the fade back up; each increase is clamped to it.
     */
    private float maxAlpha = 1.0f;
    private Rect rect = new Rect();

    private OnChangeListener onChangeListener;
    /**
     * Pushed to the sheet's setCheckIsOn each time it opens.
     */
    private boolean checkIsOn = true;
    /**
     * Passed unchanged to the sheet's setUnableItemIndex, null included.
     */
    private ArrayList<Integer> unableItemIndexes;
    private String bottomSheetTitle;
    /**
     * Null means the sheet's check box color is left as the sheet sets it.
     */
    private Integer itemColor;

    /**
     * Time in ms of the last accepted click, compared in onClick for the 500 ms debounce.
     */
    private long lastClickTime = 0;


    /**
     * Construct a new LeListPreferenceView
     *
     * @param context The context.
     */
    public LeListPreferenceView(Context context) {
        this(context, null);
    }

    /**
     * Construct a new LeListPreferenceView with the supplied attributes.
     *
     * @param context The context.
     * @param attrs   An AttributeSet of attributes to apply to the LeListPreferenceView.
     */
    public LeListPreferenceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Steps the window alpha down to 0.5 or back up to maxAlpha, one step every 20 ms
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Decrease path: subtract 0.05, apply it, and send the next step only while the
                // new value is still above 0.5, so from 1.0 it applies 0.95, 0.90 and so on and
                // stops after about ten steps.
                if (alphaDecreaseWhat == msg.what) {
                    msg.obj = (Float) msg.obj - alphaStep;
                    changeWindowAlpha((Float) msg.obj);
                    Message next = new Message();
                    next.what = alphaDecreaseWhat;
                    next.obj = msg.obj;
                    if ((Float) msg.obj > 0.5) {
                        handler.sendMessageDelayed(next, 20);
                    }
                } else if (alphaIncreaseWhat == msg.what) {
                    // Increase path: add 0.05 and clamp to maxAlpha, so from 0.5 with maxAlpha 1.0
                    // it climbs 0.55, 0.60 and ends on exactly 1.0; the next step is sent only
                    // while the value is below the cap.
                    msg.obj = (Float) msg.obj + alphaStep;
                    msg.obj = (Float) msg.obj > maxAlpha ? maxAlpha : (Float) msg.obj;
                    changeWindowAlpha((Float) msg.obj);
                    if ((Float) msg.obj < maxAlpha) {
                        Message next = new Message();
                        next.what = alphaIncreaseWhat;
                        next.obj = msg.obj;
                        handler.sendMessageDelayed(next, 20);
                    }
                }
            }
        };
        isDismissing = false;
        titleColorNormal = context.getResources().getColor(R.color.le_list_title_color_normal);
        titleColorSelected = context.getResources().getColor(R.color.le_list_title_color_selected);

        // Each attribute falls back to the field's initial value or a fixed default when absent;
        // entries, values, title, summary and icon stay null unless the XML gives them.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LeListPreferenceView);
        overlayLayoutResId = a.getResourceId(R.styleable.LeListPreferenceView_overlayLayout, overlayLayoutResId);
        preferenceLayoutResId = a.getResourceId(R.styleable.LeListPreferenceView_android_layout, preferenceLayoutResId);
        widgetLayoutResId = a.getResourceId(R.styleable.LeListPreferenceView_android_widgetLayout, widgetLayoutResId);
        if (a.hasValue(R.styleable.LeListPreferenceView_android_entries)) {
            entries = a.getTextArray(R.styleable.LeListPreferenceView_android_entries);
        }
        if (a.hasValue(R.styleable.LeListPreferenceView_android_entryValues)) {
            entryValues = a.getTextArray(R.styleable.LeListPreferenceView_android_entryValues);
        }
        lePopGravity = a.getInteger(R.styleable.LeListPreferenceView_lePopGravity, GRAVITY_END);
        dropDownWidth = a.getLayoutDimension(R.styleable.LeListPreferenceView_leDropDownWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        maxDropDownHeight = a.getLayoutDimension(R.styleable.LeListPreferenceView_leMaxDropDownHeight, maxDropDownHeight);
        // When these attributes are absent they read as 0 and replace the resource colors loaded
        // above.
        titleColorNormal = a.getColor(R.styleable.LeListPreferenceView_leListTitleColorNormal, 0);
        titleColorSelected = a.getColor(R.styleable.LeListPreferenceView_leListTitleColorSelected, 0);
        if (a.hasValue(R.styleable.LeListPreferenceView_android_title)) {
            title = a.getString(R.styleable.LeListPreferenceView_android_title);
        }
        if (a.hasValue(R.styleable.LeListPreferenceView_android_summary)) {
            summary = a.getString(R.styleable.LeListPreferenceView_android_summary);
        }
        if (a.hasValue(R.styleable.LeListPreferenceView_android_icon)) {
            iconDrawable = a.getDrawable(R.styleable.LeListPreferenceView_android_icon);
        }
        a.recycle();
        // inflate the content view
        contentView = LayoutInflater.from(getContext()).inflate(preferenceLayoutResId, this);
        // The widget layout goes into android.R.id.widget_frame only when the id is positive and
        // the row layout contains that frame; otherwise nothing extra is inflated.
        if ((widgetLayoutResId > 0) && (findViewById(android.R.id.widget_frame) != null)) {
            LayoutInflater.from(getContext()).inflate(widgetLayoutResId, (ViewGroup) findViewById(android.R.id.widget_frame));
        }
        cancelText = getResources().getText(android.R.string.cancel).toString();  //设置bottomSheet取消按钮默认值
        // This must come after inflation, because it looks up the child views and sets the click
        // listener.
        updateViews();
    }

    /**
     * Finds the child views by id each time and skips any the layout lacks. The message text is
     * left as it was when selectedIndex falls outside entries, for example when no entries are
     * set.
     */
    private void updateViews() {
        titleView = ((TextView) findViewById(android.R.id.title));
        summaryView = ((TextView) findViewById(android.R.id.summary));
        messageView = ((TextView) findViewById(android.R.id.message));
        iconView = ((ImageView) findViewById(android.R.id.icon));
        if (iconView != null) {
            if (iconDrawable != null) {
                iconView.setVisibility(View.VISIBLE);
                iconView.setImageDrawable(iconDrawable);
            } else {
                iconView.setVisibility(View.GONE);
            }
        }
        if (titleView != null) {
            titleView.setText(getTitle());
        }
        if (summaryView != null) {
            summaryView.setText(getSummary());
        }
        if(messageView != null) {
            if(entries != null && selectedIndex >=0 && selectedIndex < entries.length) {
                messageView.setText(entries[selectedIndex]);
            }
        }
        contentView.setOnClickListener(this);
        arrowView = (ImageView)findViewById(R.id.arrow);
        // The anchor falls back from the arrow to the message view to this view, so it is never
        // null.
        anchorView = arrowView != null? arrowView : (messageView != null? messageView : this);
    }

    /**
     * Find the index of the specified value in the list of possible values.
     */
    public int findIndexOfValue(String value) {
        // Scans from the last element, so with duplicate values the highest matching index wins; a
        // null value or null array gives -1.
        if((value != null) && (entryValues != null)) {
            for(int i = entryValues.length - 1; i >= 0; i--) {
                if(entryValues[i].equals(value)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Get the selected value
     */
    public String getValue() {
        // Requires entryValues to be set; an index outside it gives null.
        return (selectedIndex >=0) && (selectedIndex < entryValues.length) ? entryValues[selectedIndex].toString() : null;
    }

    /**
     * Get the selected message
     */
    public String getMessage() {
        // Requires entries to be set; an index outside it gives null.
        return (selectedIndex >=0) && (selectedIndex < entries.length) ? entries[selectedIndex].toString() : null;
    }

    /**
     * Get the selected value index
     */
    public int getValueIndex() {
        return selectedIndex;
    }

    /**
     * Set the entries
     */
    public void setEntries(CharSequence[] entries) {
        this.entries = entries;
        // Resetting to 0 keeps the index inside the new array when it has elements, and the
        // refresh shows the first entry's label.
        this.selectedIndex = 0;
        updateViews();
    }

    /**
     * Set the entries
     */
    public void setEntries(int resId) {
        this.setEntries(getContext().getResources().getTextArray(resId));
    }

    /**
     * Get the entries
     */
    public CharSequence[] getEntries() {
        return this.entries;
    }

    /**
     * Set the entry values
     */
    public void setEntryValues(CharSequence[] entryValues) {
        this.entryValues = entryValues;
        // Unlike setEntries this does not refresh the views, since only entries are shown.
        this.selectedIndex = 0;
    }

    /**
     * Set the entry values
     */
    public void setEntryValues(int resId) {
        this.setEntryValues(getContext().getResources().getTextArray(resId));
    }

    /**
     * Get the entries Values
     */
    public CharSequence[] getEntryValues() {
        return this.entryValues;
    }

    /**
     * Set the selected value
     */
    public void setValue(String value) {
        // An unknown value maps to -1, which the index overload ignores.
        setValue(findIndexOfValue(value));
    }

    /**
     * Set the selected index
     */
    public void setValue(int index) {
        // An out-of-range index or a null entryValues leaves the selection and the views
        // unchanged.
        if((entryValues != null) && (index < entryValues.length) && (index >= 0)) {
            this.selectedIndex = index;
            updateViews();
        }
    }


    /**
     * 设置sheetView打开后，默认选中项位置
     *
     * @param index
     */
    public void setBottomSheetItemChecked(int index) {
        // The index is stored and pushed to an existing sheet before setValue checks it, so an
        // out-of-range index stays in selectedIndex even though setValue then skips the refresh.
        selectedIndex = index;
        if (bottomSheet != null) {
            bottomSheet.setCheckPos(index);
        }
        setValue(index);
    }

    /**
     * 设置Sheet有多选项的单选模式需要
     *
     * @param checkIsOn
     * @level public
     */
    public void setBottomSheetItemCheckIsOn(boolean checkIsOn) {
        this.checkIsOn = checkIsOn;
        if (bottomSheet != null) {
            bottomSheet.setCheckIsOn(checkIsOn);
        }
    }

    public void setUnableItemIndex(ArrayList<Integer> unableItemIndexes) {
        this.unableItemIndexes = unableItemIndexes;
        if (bottomSheet != null) {
            bottomSheet.setUnableItemIndex(unableItemIndexes);
        }
    }

    /**
     * 设置Sheet中条目单选框颜色
     *
     * @param color
     */
    public void setItemColor(int color) {
        // The sheet is created on the first click. The color is stored and applied when it opens.
        itemColor = color;
        if (bottomSheet != null) {
            bottomSheet.setCheckBoxItemColor(color);
        }
    }


    /**
     * 设置Sheet的title
     * @param title
     * @level public
     */
    public void setBottomSheetTitle(String title) {
        // Kept for the next opening, but showBottomSheet overwrites it with the text of an
        // R.id.title view whenever the row layout has one.
        bottomSheetTitle = title;
        if (bottomSheet != null) {
            bottomSheet.getTitle().setText(title);
        }
    }

    /**
     * 设置bottomSheetBtn
     * @param text
     * @level public
     */
    private String cancelText;
    /**
     * Starts as the platform cancel string; it goes to an existing sheet at once and to setStyle
     * on every opening.
     */
    public void setBottomSheetBtnText(String text) {
        cancelText = text;
        if (bottomSheet != null) {
            bottomSheet.getBtn_cancel().setText(cancelText);
        }
    }

    @Override
    public void onClick(View v) {
        // Debounce: after a click accepted at 1000 ms, a click at 1300 ms is dropped and one at
        // 1500 ms opens the sheet.
        if(System.currentTimeMillis() - lastClickTime >= 500) {
            lastClickTime = System.currentTimeMillis();
            showBottomSheet();
        }
    }

    private LeBottomSheet bottomSheet;

    /**
     * 代码一: 点击后 普通sheet
     */
    private void showBottomSheet() {
        // The sheet is created once and reused; setStyle below rebuilds its content from the
        // current entries on every opening.
        if (bottomSheet == null) {
            bottomSheet = new LeBottomSheet(getContext());
        }
        final TextView titleTV = (TextView)findViewById(R.id.title);
        if (titleTV != null) {
            bottomSheetTitle = titleTV.getText().toString();
        }
        // getSheetData needs entries set. The stored settings are applied after setStyle on each
        // opening, so values set while the sheet was closed take effect.
        bottomSheet.setStyle(getContext(), getSheetData(), getSheetKeySet(), itemClickListener, false, bottomSheetTitle, cancelText, false, dismissListener);
        bottomSheet.setUnableItemIndex(unableItemIndexes);
        selectedIndex = getValueIndex();
        bottomSheet.setCheckPos(selectedIndex);
        bottomSheet.setCheckIsOn(checkIsOn);
        if (itemColor != null) {
            bottomSheet.setCheckBoxItemColor(itemColor);
        }
        bottomSheet.appear();
    }

    /**
     * Given to setStyle as the cancel action; it only hides the sheet.
     */
    View.OnClickListener dismissListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            bottomSheet.disappear();
        }
    };

    /**
     * Item 点击默认监听器
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
            bottomSheet.disappear();
            if (onItemChangeListener != null) {
                // Fires even when the tapped item is already selected. The position comes from the
                // list built from entries, so entryValues must be at least as long as entries.
                onItemChangeListener.onItemChange(LeListPreferenceView.this, entryValues[position]);
            }
            // Tapping the current item again ends here, without onChange.
            if(selectedIndex == position) {
                return;
            }

            selectedIndex = position;
            if(messageView != null) {
                messageView.setVisibility(View.VISIBLE);
                if(entries != null && getValueIndex() >=0 && getValueIndex() < entries.length) {
                    messageView.setText(entries[getValueIndex()]);
                }
            }

            //Delay change
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Reads selectedIndex when the runnable runs, not when the tap happened.
                    if (onChangeListener != null) {
                        onChangeListener.onChange(LeListPreferenceView.this, entryValues[selectedIndex]);
                    }
                    updateViews();
                }
            }, 150);
        }

    };

    private OnItemChangeListener onItemChangeListener;

    public void setOnChangeListener(OnChangeListener onChangeListener) {
        this.onChangeListener = onChangeListener;
    }

    /**
     * 设置Sheet点击条目后回调
     *
     * @param onItemChangeListener
     * @level public
     */
    public void setOnItemClickListener(OnItemChangeListener onItemChangeListener) {
        this.onItemChangeListener = onItemChangeListener;
    }

    public interface OnItemChangeListener{
        void onItemChange(LeListPreferenceView view, Object o);
    }

    /**
     * Builds one map per entry, in order, with the label under the key "text", which is the only
     * key getSheetKeySet names.
     */
    private List<Map<String, Object>> getSheetData() {
        List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
        Map<String, Object> map;
        for (int i = 0; i < entries.length; i++) {
            map = new HashMap<String, Object>();
            map.put("text", entries[i].toString());
            data.add(map);
        }
        return data;
    }

    private String[] getSheetKeySet() {
        return new String[]{"text"};
    }

    /**
     * Only an Activity context has a window to change; with any other context this does nothing.
     * The alpha applies to the whole window.
     */
    public void changeWindowAlpha(float alpha) {
        if (getContext() instanceof Activity) {
            Window window = ((Activity) getContext()).getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.alpha = alpha;
            window.setAttributes(params);
        }
    }

    /**
     * 键盘无实体键盘时，可以使用此方法隐藏软键盘。
     */
    public void hideKeyBoard() {
        // Does nothing without an Activity context or a focused view, and any exception is
        // swallowed.
        try {
            if (getContext() instanceof Activity) {
                if (((Activity) getContext()).getCurrentFocus() != null)
                    hide(getContext(), ((Activity) getContext()).getCurrentFocus().getWindowToken());
            }
        } catch (Exception e) {

        }
    }

    public void hide(Context context, IBinder windowToken) {
        getInputMethodManager(context).hideSoftInputFromWindow(windowToken, 0);
    }

    public InputMethodManager getInputMethodManager(Context context) {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public CharSequence getSummary() {
        return summary;
    }

    public void setSummary(CharSequence summary) {
        // Refreshes the row so the new summary shows at once.
        this.summary = summary;
        updateViews();
    }

    public CharSequence getTitle() {
        return title;
    }

    public void setTitle(CharSequence title) {
        // Refreshes the row so the new title shows at once.
        this.title = title;
        updateViews();
    }
}
