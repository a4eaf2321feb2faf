package com.letv.shared.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.letv.shared.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A dialog that rises from the bottom of the screen. It shows one of three bodies, chosen by the
 * setStyle form used: a message with a check box and two buttons (confirm, cancel), a list of
 * rows with a cancel button, or a view the caller supplies. appear() shows it and disappear()
 * dismisses it.
 */
public class LeBottomSheet extends Dialog {
    private final TextView mTitle;
    private final TextView mMessage;
    private final CheckBox mCheckBox;
    private final ListView mList;
    private final FrameLayout mBody;
    private final LinearLayout mButtons;
    private final Button mBtnConfirm;
    private final Button mBtnCancel;

    private int mCheckPos = -1;
    private boolean mCheckIsOn = true;
    private ArrayList<Integer> mUnableItems;
    private int mCheckBoxItemColor;
    private boolean mDismissOnItemClick;

    public LeBottomSheet(Context context) {
        super(context, R.style.le_bottom_sheet_theme);
        View root = View.inflate(context, R.layout.le_bottom_sheet, null);
        mTitle = (TextView) root.findViewById(R.id.le_bottom_sheet_title);
        mMessage = (TextView) root.findViewById(R.id.le_bottom_sheet_message);
        mCheckBox = (CheckBox) root.findViewById(R.id.le_bottom_sheet_checkbox);
        mList = (ListView) root.findViewById(R.id.le_bottom_sheet_list);
        mBody = (FrameLayout) root.findViewById(R.id.le_bottom_sheet_body);
        mButtons = (LinearLayout) root.findViewById(R.id.le_bottom_sheet_buttons);
        mBtnConfirm = (Button) root.findViewById(R.id.le_bottom_sheet_btn_confirm);
        mBtnCancel = (Button) root.findViewById(R.id.le_bottom_sheet_btn_cancel);
        mCheckBoxItemColor = context.getResources().getColor(R.color.le_bottom_sheet_checked_color);
        setContentView(root);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setCanceledOnTouchOutside(true);
    }

    /** A sheet that shows only the given view. */
    public void setStyle(View body) {
        showParts(false, false, false, false);
        mBody.removeAllViews();
        mBody.addView(body);
        mBody.setVisibility(View.VISIBLE);
    }

    /**
     * A message sheet: buttonTexts[0] is the confirm button, buttonTexts[1] the cancel button;
     * the check box shows checkText and reports to checkListener.
     */
    public void setStyle(View.OnClickListener confirmListener, View.OnClickListener cancelListener,
                         CompoundButton.OnCheckedChangeListener checkListener, String[] buttonTexts,
                         String checkText, CharSequence content) {
        showParts(false, true, true, true);
        mMessage.setText(content);
        mCheckBox.setText(checkText);
        mCheckBox.setOnCheckedChangeListener(checkListener);
        mBtnConfirm.setText(buttonTexts[0]);
        mBtnCancel.setText(buttonTexts.length > 1 ? buttonTexts[1] : null);
        mBtnConfirm.setOnClickListener(confirmListener);
        mBtnCancel.setOnClickListener(cancelListener);
        mBtnConfirm.setVisibility(View.VISIBLE);
        mBtnCancel.setVisibility(View.VISIBLE);
    }

    /** The message sheet with the confirm button's text in confirmColor. */
    public void setStyle(View.OnClickListener confirmListener, View.OnClickListener cancelListener,
                         CompoundButton.OnCheckedChangeListener checkListener, String[] buttonTexts,
                         String checkText, CharSequence content, int confirmColor) {
        setStyle(confirmListener, cancelListener, checkListener, buttonTexts, checkText, content);
        mBtnConfirm.setTextColor(confirmColor);
    }

    /**
     * The message sheet with a title, a colour for each button and the check box shown or not.
     * style is the sheet's look; this kit draws every style the same.
     */
    public void setStyle(int style, View.OnClickListener confirmListener, View.OnClickListener cancelListener,
                         CompoundButton.OnCheckedChangeListener checkListener, String[] buttonTexts,
                         String checkText, CharSequence content, String title, int[] buttonColors,
                         boolean showCheckBox) {
        setStyle(confirmListener, cancelListener, checkListener, buttonTexts, checkText, content);
        mTitle.setText(title);
        mTitle.setVisibility(title == null ? View.GONE : View.VISIBLE);
        mCheckBox.setVisibility(showCheckBox ? View.VISIBLE : View.GONE);
        if (buttonColors != null) {
            mBtnConfirm.setTextColor(buttonColors[0]);
            mBtnCancel.setTextColor(buttonColors[1]);
        }
    }

    /**
     * A list sheet, under title (none if null): one row per map of data, showing the value under keys[0]; a click on a row goes
     * to itemListener (and closes the sheet if dismissOnItemClick), the cancel button to
     * cancelListener.
     */
    public void setStyle(Context context, List<Map<String, Object>> data, String[] keys,
                         AdapterView.OnItemClickListener itemListener, boolean showCheckBox, String title,
                         String cancelText, boolean dismissOnItemClick, View.OnClickListener cancelListener) {
        showParts(true, false, showCheckBox, false);
        mTitle.setText(title);
        mTitle.setVisibility(title == null ? View.GONE : View.VISIBLE);
        mBtnCancel.setText(cancelText);
        mBtnCancel.setOnClickListener(cancelListener);
        mBtnCancel.setVisibility(View.VISIBLE);
        mBtnConfirm.setVisibility(View.GONE);
        mDismissOnItemClick = dismissOnItemClick;
        final AdapterView.OnItemClickListener listener = itemListener;
        mList.setAdapter(new SimpleAdapter(context, data, android.R.layout.simple_list_item_single_choice,
                new String[]{keys[0]}, new int[]{android.R.id.text1}) {
            @Override
            public boolean isEnabled(int position) {
                return mUnableItems == null || !mUnableItems.contains(position);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                CheckedTextView row = (CheckedTextView) super.getView(position, convertView, parent);
                boolean checked = mCheckIsOn && position == mCheckPos;
                row.setChecked(checked);
                row.setCheckMarkDrawable(mCheckIsOn ? R.drawable.le_bottom_sheet_check : 0);
                row.setTextColor(checked ? mCheckBoxItemColor : getContext().getResources().getColor(R.color.le_bottom_sheet_text_color));
                row.setEnabled(isEnabled(position));
                row.setAlpha(isEnabled(position) ? 1f : 0.3f);
                return row;
            }
        });
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mDismissOnItemClick) {
                    disappear();
                }
                if (listener != null) {
                    listener.onItemClick(parent, view, position, id);
                }
            }
        });
    }

    /**
     * The list sheet with its title (shown) and cancel text set later through getTitle() and
     * getBtn_cancel(); style and the flag after it choose a look, and this kit draws one.
     */
    public void setStyle(Context context, List<Map<String, Object>> data, String[] keys,
                         AdapterView.OnItemClickListener itemListener, boolean showCheckBox, int style,
                         boolean styleFlag, boolean dismissOnItemClick, View.OnClickListener cancelListener) {
        setStyle(context, data, keys, itemListener, showCheckBox, null, null, dismissOnItemClick, cancelListener);
        mTitle.setVisibility(View.VISIBLE);
    }

    private void showParts(boolean list, boolean message, boolean checkBox, boolean buttons) {
        mTitle.setVisibility(View.GONE);
        mList.setVisibility(list ? View.VISIBLE : View.GONE);
        mMessage.setVisibility(message ? View.VISIBLE : View.GONE);
        mCheckBox.setVisibility(checkBox ? View.VISIBLE : View.GONE);
        mButtons.setVisibility(list || buttons ? View.VISIBLE : View.GONE);
        mBody.setVisibility(View.GONE);
    }

    private void refreshList() {
        if (mList.getAdapter() instanceof SimpleAdapter) {
            ((SimpleAdapter) mList.getAdapter()).notifyDataSetChanged();
        }
    }

    /** Marks the row at pos as the chosen one. */
    public void setCheckPos(int pos) {
        mCheckPos = pos;
        refreshList();
    }

    /** Whether rows show a check mark for the chosen one. */
    public void setCheckIsOn(boolean checkIsOn) {
        mCheckIsOn = checkIsOn;
        refreshList();
    }

    /** Rows that can't be chosen; they are dimmed. */
    public void setUnableItemIndex(ArrayList<Integer> unableItems) {
        mUnableItems = unableItems;
        refreshList();
    }

    /** The colour of the chosen row. */
    public void setCheckBoxItemColor(int color) {
        mCheckBoxItemColor = color;
        refreshList();
    }

    /** Whether rows change colour while pressed. */
    public void setUsePressEffect(boolean usePressEffect) {
        mList.setSelector(usePressEffect ? android.R.drawable.list_selector_background : android.R.color.transparent);
    }

    public void appear() {
        show();
    }

    public void disappear() {
        dismiss();
    }

    public Dialog getmDialog() {
        return this;
    }

    public CheckBox getCheckBox() {
        return mCheckBox;
    }

    public Button getBtn_confirm() {
        return mBtnConfirm;
    }

    public Button getBtn_cancel() {
        return mBtnCancel;
    }

    public TextView getTitle() {
        return mTitle;
    }
}
