/*
 * Drives the side-menu list of infrared devices, which it reads from MainControlActivity on every
 * call rather than keeping a copy. Normally each row shows a name, a type icon and a checkmark on
 * the position set by setChooseId. In edit mode, set through setEditMode and setEditPosition, the
 * row at the edit position swaps its title for an EditText with the keyboard raised, while other
 * rows fade to 20% opacity. Typing caps the name at 20 characters, keeps it in UpdateName and
 * reports each change through DeviceIsEmptyListener; saveDeviceName, run on the keyboard's Done
 * action, passes UpdateName to the activity.
 */
package com.letv.android.remotecontrol.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.letv.android.remotecontrol.R;
import com.letv.android.remotecontrol.activity.fragment.morebrand.ResourceContans;
import com.letv.android.remotecontrol.activity.slidmenu.MainControlActivity;
import com.letv.android.remotecontrol.commons_utils.LogUtil;
import com.letv.android.remotecontrol.entity.LetvDeviceTypeShowResource;
import com.letv.android.remotecontrol.irbiz.LetvDeviceType;
import com.letv.android.remotecontrol.irbiz.LetvIRDevice;
import com.letv.android.remotecontrol.utils.ToastType;

import java.util.List;

/**
 * 侧边栏的设备列表适配器
 */
public class LeftMenuDeviceAdapter extends BaseAdapter {
    /**
     * TAG
     */
    private static final String TAG = LeftMenuDeviceAdapter.class.getSimpleName();
    private MainControlActivity mainControlActivity;
    private Context mContext;
    /**
     * Name to be saved: set to the stored name when the edit row is bound, then replaced by the
     * trimmed text after each edit.
     */
    private String UpdateName;
    private ImageView mIcon;
    /**
     * The box from the last bound edit row, used by setEditInvisible and clearEditText.
     */
    private EditText editView;
    private int chooseId;
    /**
     * 是否是编辑模式
     */
    private boolean mIsEditMode = false;
    /**
     * -1 matches no row, so no row shows the edit box until setEditPosition gives a real position.
     */
    private int mEditPosition = -1;
    private String mDeviceName;
    /**
     * Same value as the initial mEditPosition.
     */
    public static final int DEFOULT_NEW_NOTEBOOK_POSTION = -1;
    /**
     * Called after every edit; if it was never set, the call throws inside afterTextChanged and
     * the catch there only prints the trace.
     */
    private DeviceIsEmptyListener mCallBack;

    public LeftMenuDeviceAdapter(Context context, MainControlActivity mainControlActivity) {
        mContext = context;
        this.mainControlActivity = mainControlActivity;
    }

    private List<LetvIRDevice> getDeviceLoaderList() {
        return mainControlActivity.getDeviceList();
    }

    public void setDeviceIsEmptyListener(DeviceIsEmptyListener callBack) {
        mCallBack = callBack;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // All rows share one layout, so convertView is reused and bindView resets every part that
        // differs between edit rows and normal rows.
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.layout_single_choice, null);
        }
        bindView(view, mContext, position);
        return view;
    }

    /**
     * @param view     view
     * @param context  上下文
     * @param position 位置
     */
    public void bindView(View view, Context context, int position) {
        TextView mTitle = (TextView) view.findViewById(R.id.single_choice_text);
        final EditText editView = (EditText) view.findViewById(R.id.editView);
        ImageView mChoiceImageView = (ImageView) view.findViewById(R.id.single_choice_btn);
        mIcon = (ImageView) view.findViewById(R.id.single_choice_icon);

        if (mIsEditMode && mEditPosition == position) {// 如果处于编辑模式并且此时是正在编辑的位置，就要显示编辑框
            mDeviceName = getDeviceLoaderList().get(position).getName();
            UpdateName = mDeviceName;
            this.editView = editView;
            setDeviceIcon(getDeviceLoaderList().get(position).getLetvDeviceType(), mTitle);
            view.setAlpha(1.0f);
            mTitle.setVisibility(View.GONE);
            mChoiceImageView.setVisibility(View.GONE);
            editView.setVisibility(View.VISIBLE);
            editView.setFocusable(true);
            editView.requestFocus();
            // The keyboard is shown 100 ms later through a Handler on the current thread.
            // showSoftInput leaves it shown if it already is.
            onFocusChange(editView, editView.isFocused());
            // A recycled row still carries the watcher from its last bind, kept as a tag; removing
            // it first keeps watchers from piling up and an old one from firing for this row.
            Object oldWatcher = editView.getTag(R.id.editView);
            if (oldWatcher instanceof TextWatcher) {
                editView.removeTextChangedListener((TextWatcher) oldWatcher);
            }
            // setText runs after the old watcher is gone and before the new one is added, so
            // loading the stored name reports no change to the listener.
            editView.setText(mDeviceName);
            editView.setSelection( mDeviceName == null? 0 :mDeviceName.length());
            TextWatcher watcher = new TextWatcher() {
                private int editStart;// 光标开始位置

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Only warns here; the text is cut in afterTextChanged.
                    if (!TextUtils.isEmpty(s) && s.length() > 20) {
                        ToastType.NO_FEATURE.show(mContext, R.string.toast_device_name_2long);
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    editStart = editView.getSelectionStart();
                    try {
                        // Over 20 characters, the extra characters before the cursor are removed
                        // (from the start when the cursor is too near it) and the text is set again.
                        if (s.length() > 20) {
                            ToastType.NO_FEATURE.show(mContext, R.string.toast_device_name_2long);
                            // Example: 23 characters with the cursor at 10 removes indexes 7 to 9;
                            // with the cursor at 1, from is clamped to 0 and indexes 0 to 2 are
                            // removed.
                            int excess = s.length() - 20;
                            int from = Math.max(0, editStart - excess);
                            s.delete(from, from + excess);
                            // setText fires this watcher again, but the text now has 20
                            // characters, so the nested call only records the name and reports it,
                            // and the listener hears the change twice.
                            editView.setText(s);
                            editView.setSelection(s.length());
                        }
                        UpdateName = s.toString().trim();
                        mCallBack.deviceNameChangeListener(getDeviceLoaderList().get(mEditPosition), UpdateName);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            editView.addTextChangedListener(watcher);
            editView.setTag(R.id.editView, watcher);
            editView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {//如果捕获的事件是键盘的“完成”回车事件
                        saveDeviceName();
                    }
                    // Returns true for every action, so all editor actions are marked handled, not
                    // just Done.
                    return true;
                }
            });
        } else {// 如果没有处于编辑模式，就要显示正常情况了
            LogUtil.d(TAG, "bindview mIsEditMode " + mIsEditMode);
            // Rows other than the one being edited are dimmed while edit mode is on.
            if (mIsEditMode) {
                view.setAlpha(0.2f);
            } else {
                view.setAlpha(1f);
            }
            String name = getDeviceLoaderList().get(position).getName();
            // Devices reporting isLetvDevice show the R.string.letv label in place of their stored
            // name.
            if (getDeviceLoaderList().get(position).isLetvDevice()) {
                name = mContext.getString(R.string.letv);
            }
            mTitle.setText(name);

            setDeviceIcon(getDeviceLoaderList().get(position).getLetvDeviceType(), mTitle);
            mTitle.setVisibility(View.VISIBLE);
            mChoiceImageView.setVisibility(View.VISIBLE);
            editView.setVisibility(View.GONE);
            // The id is the position, so chooseId selects a row by its place in the activity's
            // list.
            long cId = this.getItemId(position);
            if (chooseId == cId) {
                mChoiceImageView.setVisibility(View.VISIBLE);
                mChoiceImageView.setSelected(true);
                mIcon.setSelected(true);
                mTitle.setSelected(true);
            } else {
                mChoiceImageView.setVisibility(View.GONE);
                mChoiceImageView.setSelected(false);
                mIcon.setSelected(false);
                mTitle.setSelected(false);
            }
        }
    }

    /**
     * editView holds the box from the last bound edit row only, so only that one is hidden.
     */
    public void setEditInvisible() {
        if (editView != null) {
            editView.setVisibility(View.GONE);
            LogUtil.d(TAG, "setEditInvisible " + " editView");
        }
    }

    private void onFocusChange(final EditText titleInput, final boolean hasFocus) {
        // hasFocus is read once at bind time; when it is false the delayed task hides the keyboard
        // instead of showing it.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) titleInput.getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                if (hasFocus) {
                    imm.showSoftInput(titleInput, 0);
                } else {
                    imm.hideSoftInputFromWindow(titleInput.getWindowToken(), 0);
                }
            }
        }, 100);
    }

    /**
     * 设置设备的图标
     * @param deviceType 设备类型
     * @param titleView  设备名称视图
     */
    private void setDeviceIcon(LetvDeviceType deviceType, TextView titleView) {

        // The icon comes from the type's mini_icon and goes to mIcon, which bindView has just
        // pointed at this row's icon view.
        LetvDeviceTypeShowResource res = ResourceContans.getTypeResource(deviceType);
        mIcon.setBackgroundResource(res.mini_icon);
    }

    /**
     * Requires mContext to be a MainControlActivity and mEditPosition to be a valid row.
     * UpdateName holds the edited row's stored name until the user has edited the text.
     */
    public void saveDeviceName() {
        ((MainControlActivity) mContext).saveDeviceName(getDeviceLoaderList().get(mEditPosition), UpdateName);
    }

    public void clearEditText() {
        // While the watcher is attached, clearing the box runs it, so UpdateName becomes empty and
        // the listener is told.
        mDeviceName = "";
        if (editView != null) {
            editView.setText(mDeviceName);
        }
    }

    public void setEditMode(boolean isEditMode) {
        // Hides the previous edit box before the flag changes; a new edit box appears only when a
        // row is bound again.
        setEditInvisible();
        mIsEditMode = isEditMode;
    }

    public void setChooseId(int id) {
        chooseId = id;
    }

    public void setEditPosition(int position) {
        mEditPosition = position;
    }

    @Override
    public Object getItem(int position) {
        // Positions past the end return the last device.
        if (getDeviceLoaderList() == null) {
            return null;
        } else if (position >= getDeviceLoaderList().size()) {
            return getDeviceLoaderList().get(getDeviceLoaderList().size() - 1);
        } else {
            return getDeviceLoaderList().get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        // A null list from the activity gives no rows.
        if (getDeviceLoaderList() == null) {
            return 0;
        }
        return getDeviceLoaderList().size();
    }

    public interface DeviceIsEmptyListener {
        /**
         * 名字修改时调用
         * @param device 设备
         * @param name   给设备起的名字
         */
        void deviceNameChangeListener(LetvIRDevice device, String name);
    }
}
