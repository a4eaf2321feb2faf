/*
 * Collects the name for a new custom device as the first step of a creation flow. The name field
 * is prefilled from DeviceButtonSaveMemory, and a text watcher holds it to ten characters. The add
 * button clears that saved memory, starts a new study session with the trimmed name, and swaps in
 * the panel fragment. A global layout listener, registered in onCreateView and removed in
 * onDestroyView, compares the root and content heights to hide the image while the keyboard is up.
 */
package com.letv.android.remotecontrol.activity.fragment.alluse_create;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.letv.android.remotecontrol.R;
import com.letv.android.remotecontrol.activity.base.LetvBaseFragment;
import com.letv.android.remotecontrol.activity.fragment.alluse_create.study.DeviceButtonSaveMemory;
import com.letv.android.remotecontrol.commons_utils.LogUtil;
import com.letv.android.remotecontrol.utils.ReportUtil;
import com.letv.android.remotecontrol.utils.ToastType;

public class Step1_CustomNewDeviceFragment extends LetvBaseFragment implements
        ViewTreeObserver.OnGlobalLayoutListener {
    public static final String LOGTAG = "CustomNewDeviceFragment";

    private Context mContext;

    private EditText nameText;

    private ImageView imageView;

    private Button addButton;

    private View contentView;

    /**
     * Theme action bar height in pixels, read once in onCreateView.
     */
    private int actionbarSize;

    /**
     * Status bar height estimated as 25dp rounded up; at density 3.0 this is 75 pixels.
     */
    private int statusbarSize;

    @Override
    public void onResume() {
        super.onResume();
        ReportUtil.addControlPageAddAllUseShow();
        // isVisible is false while the fragment is hidden or not added, so the keyboard is only
        // forced up when the name field can be seen.
        if (isVisible()) {
            showSoftInput();
        }
    }

    private void showSoftInput() {
        InputMethodManager inputMethodManager =

                (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);

        inputMethodManager.showSoftInput(nameText, 0);
    }

    private void hideSoftInput() {

        InputMethodManager imm = (InputMethodManager)

                mContext.getSystemService(Context.INPUT_METHOD_SERVICE);

        // The keyboard is dismissed only when the input method manager reports itself active.
        boolean isOpen = imm.isActive();

        if (isOpen) {

            InputMethodManager m = (InputMethodManager)

                    mContext.getSystemService(Context.INPUT_METHOD_SERVICE);

            m.hideSoftInputFromWindow(nameText.getWindowToken(),

                    InputMethodManager.HIDE_NOT_ALWAYS);

        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        contentView = inflater.inflate(R.layout.fragment_new_name, container, false);

        // Set before initViews and initListener, since the text watcher and soft-input helpers
        // read mContext.
        mContext = getActivity();

        initViews(contentView);
        initListener();

        TypedArray actionbarAttrs = getActivity().obtainStyledAttributes(
                new int[]{
                        android.R.attr.actionBarSize});
        // Falls back to 0 when the theme does not define actionBarSize, which makes the keyboard
        // check rely on the other terms only.
        actionbarSize = (int) actionbarAttrs.getDimension(0, 0);
        actionbarAttrs.recycle();

        statusbarSize = (int) Math.ceil(25 * getResources().getDisplayMetrics().density);

        // Removed again in onDestroyView so the discarded view stops calling onGlobalLayout.
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(this);

        return contentView;

    }

    @Override
    public void onDestroyView() {
        if (contentView != null) {
            contentView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
        super.onDestroyView();
    }

    private void initViews(View contentView) {
        nameText = (EditText) contentView.findViewById(R.id.device_name_txt);
        nameText.setText(DeviceButtonSaveMemory.getDeviceName());
        imageView = (ImageView) contentView.findViewById(R.id.study_image);
        nameText.requestFocus();
        addButton = (Button) contentView.findViewById(R.id.add_button);
        // The fragment handles background taps; in clickEvent any view other than the add button
        // only hides the keyboard.
        contentView.setOnClickListener(this);
    }

    private void initListener() {

        nameText.addTextChangedListener(new TextWatcher() {
            private int editStart;

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                if (!TextUtils.isEmpty(s) && s.length() > 10) {
                    ToastType.NO_FEATURE.show(mContext,
                            R.string.toast_device_name_2long);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Cursor position before trimming decides which characters are deleted.
                editStart = nameText.getSelectionStart();
                // Over 10 characters, the extra characters before the cursor are removed (from the
                // start when the cursor is too near it), the text is set back and the cursor moved
                // to the end. Example: an 11th character typed at the end gives selection 11..11,
                // so delete(10, 11) drops it.
                if (s.length() > 10) {
                    ToastType.NO_FEATURE.show(mContext,
                            R.string.toast_device_name_2long);
                    int excess = s.length() - 10;
                    int from = Math.max(0, editStart - excess);
                    s.delete(from, from + excess);
                    // setText fires this watcher again, but the text now has ten characters, so
                    // the second pass changes nothing.
                    nameText.setText(s);
                    // Puts the cursor at the end, because setText does not keep the old cursor
                    // position.
                    nameText.setSelection(s.length());
                }

            }

        });

        addButton.setOnClickListener(this);

    }

    @Override
    public void performBackKey() {

        hideSoftInput();

    }

    @Override
    public void clickEvent(View v) {

        if (v.getId() == R.id.add_button) {
            String name = nameText.getText().toString().trim();
            if (!TextUtils.isEmpty(name)) {
                // Caps the trimmed name at ten characters even if the field holds more; "  abc  "
                // becomes "abc".
                if (name.length() >= 10) {
                    name = name.substring(0, 10);
                }
                LogUtil.d(LOGTAG, "Name is " + name + "    name length is " + name.length());
                // Clears earlier study data so it does not carry into the new device.
                DeviceButtonSaveMemory.clear();
                DeviceButtonSaveMemory.initAllUseStudyParam(true, name, parentActivity.getIrBiz());
                parentActivity.replaceFragment(new Step2_SetPanelFragment());
                hidInput(nameText);
            } else {
                // An empty or all-space name keeps the user on this step.
                ToastType.INVALID.show(parentActivity, R.string.enter_device_name);
            }
        } else {
            hidInput(nameText);
        }
    }

    private void hidInput(View v) {
        InputMethodManager imm = (InputMethodManager) parentActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flag 0 hides the keyboard however it was shown, unlike hideSoftInput, which uses
        // HIDE_NOT_ALWAYS.
        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
    }

    @Override
    public void onGlobalLayout() {

        // Hide the image while the soft keyboard takes up screen space
        int rootSize = contentView.getRootView().getHeight();
        int thisSize = contentView.getHeight();
        // A gap over 100 pixels is taken as the keyboard being open. With root 1920, action bar
        // 168 and status bar 75, a 1677-pixel view leaves 0 and keeps the image. If the view
        // shrinks to 900, the gap is 777 and the image is hidden.
        if (rootSize - actionbarSize - statusbarSize - thisSize > 100) {
            imageView.setVisibility(View.INVISIBLE);
        } else {
            imageView.setVisibility(View.VISIBLE);
        }
    }

}
