/*
 * Builds the panel-layout step of making a custom remote: a pager of offered buttons that the user
 * long-presses and drags onto a panel split into a wSize by hSize cell grid. onAttach derives the
 * cell and button sizes, onCreateView loads the device's buttons from the save memory or the
 * database, and initViews places those that already have a cell. While dragging, the panel's drag
 * listener calls setOutlinePosition, which snaps a preview to the cell under the finger and writes
 * that cell into the dragged view's CustomButton tag. A drop then adds a clone through
 * addButton2Panel, after the rename dialog for text buttons. gridViewTable tracks occupied cells
 * for all of these steps, and Next caches the placed buttons and opens the following step.
 */
package com.letv.android.remotecontrol.activity.fragment.alluse_create;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.letv.android.remotecontrol.R;
import com.letv.android.remotecontrol.RMApplication;
import com.letv.android.remotecontrol.activity.base.LetvBaseFragment;
import com.letv.android.remotecontrol.activity.fragment.alluse_create.study.DeviceButtonSaveMemory;
import com.letv.android.remotecontrol.commons_utils.CommStringUtil;
import com.letv.android.remotecontrol.commons_utils.LogUtil;
import com.letv.android.remotecontrol.datatransaction.DeviceDataTransaction;
import com.letv.android.remotecontrol.entity.CustomButton;
import com.letv.android.remotecontrol.entity.OfferedButton;
import com.letv.android.remotecontrol.irbiz.LetvDeviceType;
import com.letv.android.remotecontrol.utils.ReportUtil;
import com.letv.android.remotecontrol.utils.SystemUtil;
import com.letv.android.remotecontrol.widget.DragableView;

import java.util.ArrayList;
import java.util.List;

public class Step2_SetPanelFragment extends LetvBaseFragment {

    public final static String LOGTAG = Step2_SetPanelFragment.class.getSimpleName();

    /**
     * Placeholder values that onAttach overwrites with pixel sizes from dimension resources; the
     * fields are static, so every instance shares them.
     */
    private static int OFFERED_BUTTON_MARGIN = 10;
    private static int OFFERED_BUTTON_WIDTH = 45;
    private static int OFFERED_BUTTON_HEIGHT = 45;

    /**
     * Pixel size of one panel cell, set in onAttach; setOutlinePosition divides by these, so they
     * must be set before any drag.
     */
    private static int PANEL_BUTTON_WIDTH;
    private static int PANEL_BUTTON_HEIGHT;

    // 当前被拖动到位置可见View
    private DragableView mCurrentDragView = null;

    /**
     * The view handed to startDrag; it is removed from the panel on every drag exit, drop and end,
     * which takes the dragged original off the panel.
     */
    private DragableView mPreviousDragView = null;

    /**
     * Preview inflated from drag_show_layout; it is added to the panel at the snapped cell during
     * a drag and removed again before any real button is added.
     */
    private ViewGroup outlineImageView;

    /**
     * Panel holding the placed buttons and, during a drag, the preview; its child count decides
     * whether Next is enabled.
     */
    private FrameLayout mDevicePanelGrid;

    private LayoutInflater mInflater;

    /**
     * Column and row counts of the panel grid; they must be declared before gridViewTable, whose
     * size is read from them when the field is initialised.
     */
    private int wSize = 8;
    private int hSize = 14;

    /**
     * Side of one cell's share of a placed button, 37/40 of the smaller cell side, so a button
     * sits slightly inside the cells it covers.
     */
    private int panelButtonSize;

    // 每个元素的值表示该位置是否已经放入按钮，如果有 true
    private boolean[][] gridViewTable = new boolean[wSize][hSize];

    private Button mNextStepBtn;

    private TextView mEmptyButtonNotice;

    private Dialog reNameDialog;

    private View renameDialogView;

    private ViewPager pager;

    private RadioGroup pageSelectRadioGroup;

    /**
     * Buttons loaded in onCreateView; entries whose start column or row is -1 are reported but not
     * placed.
     */
    private ArrayList<CustomButton> buttons;

    /**
     * One inflated GridLayout page per entry of OfferedButton.pageRess, served to the pager by
     * pagerAdapter.
     */
    private List<View> viewList;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        parentActivity.setSelectDeviceType(LetvDeviceType.ALLUSE);
        Resources res = parentActivity.getResources();

        // Sizes are read here, before onCreateView, because initViewList lays out the offered
        // buttons with them.
        OFFERED_BUTTON_MARGIN = res.getDimensionPixelSize(R.dimen.set_button_offerdbutton_marrgin);
        OFFERED_BUTTON_WIDTH = res.getDimensionPixelSize(R.dimen.set_button_offerdbutton_width);
        OFFERED_BUTTON_HEIGHT = res.getDimensionPixelSize(R.dimen.set_button_offerdbutton_height);

        int panelHeigth = res.getDimensionPixelSize(R.dimen.set_button_devicePanelLayout_height_339dp);
        int panelWidth = res.getDimensionPixelSize(R.dimen.set_button_devicePanelLayout_width_199dp);

        int panelPaddingLeft = res.getDimensionPixelSize(R.dimen.set_button_devicePanelLayout_left_marrgin);
        int panelPaddingtop = res.getDimensionPixelSize(R.dimen.set_button_devicePanelLayout_top_marrgin);
        int panelPaddingRight = res.getDimensionPixelSize(R.dimen.set_button_devicePanelLayout_right_marrgin);
        int panelPaddingBottom = res.getDimensionPixelSize(R.dimen.set_button_devicePanelLayout_bottom_marrgin);

        // Cell size is the inner panel size over the cell count with integer division; for example
        // a 600 px wide panel with 20 px padding on each side gives (600 - 40) / 8 = 70, and a
        // 1000 px tall one with the same padding gives 960 / 14 = 68.
        PANEL_BUTTON_WIDTH = (panelWidth - panelPaddingLeft - panelPaddingRight) / wSize;
        PANEL_BUTTON_HEIGHT = (panelHeigth - panelPaddingtop - panelPaddingBottom + 0) / hSize;

        // With cells of 70 by 68 the button share is 68 * 37 / 40 = 62 pixels.
        panelButtonSize = Math.min(PANEL_BUTTON_WIDTH, PANEL_BUTTON_HEIGHT) * 37 / 40;
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
    }

    @Override
    public void onResume() {
        super.onResume();
        ReportUtil.showAddButtonPage();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_set_buttons, container, false);
        mInflater = inflater;

        // A new device takes any cached buttons; with none cached it asks the IR study object to
        // create an empty device under the remembered name, leaving buttons null or empty so
        // nothing is placed.
        if (DeviceButtonSaveMemory.isNew()) {
            buttons = DeviceButtonSaveMemory.getCacheButtons();
            if (buttons == null || buttons.isEmpty()) {
                String deviceName = DeviceButtonSaveMemory.getDeviceName();
                DeviceButtonSaveMemory.getIrStudy().createEmptyDevice(deviceName);
            }
        } else {
            LogUtil.d(LOGTAG, "device_id:" + DeviceButtonSaveMemory.getIrStudy().getDeviceId());
            // An existing device prefers cached buttons, so edits not yet saved survive a return
            // to this step, and falls back to the stored buttons for its id.
            buttons = DeviceButtonSaveMemory.getCacheButtons();
            if (buttons == null || buttons.isEmpty()) {
                buttons = DeviceDataTransaction.getCustomButtonsByDeviceId(DeviceButtonSaveMemory.getIrStudy().getDeviceId());
            }

        }
        // The preview is inflated once per view and reused for every drag.
        outlineImageView = (ViewGroup) View.inflate(parentActivity, R.layout.drag_show_layout, null);
        initViews(contentView);
        // IR readiness is only logged; any exception from the query is caught and logged so view
        // creation still succeeds.
        try {
            LogUtil.d(LOGTAG, "learning supported==>" + parentActivity.getIrBiz().isReady());
        } catch (Exception e) {
            LogUtil.e(LOGTAG, e.getMessage(), e);
        }
        return contentView;
    }

    private void initViews(View contentView) {
        mNextStepBtn = (Button) contentView.findViewById(R.id.next);
        // The fragment itself is the listener; clickEvent below reacts to this button's id.
        mNextStepBtn.setOnClickListener(this);

        mEmptyButtonNotice = (TextView) contentView.findViewById(R.id.empty_button_notice);

        // Pages must exist before the adapter is attached, because getCount reads viewList.
        initViewList();
        pageSelectRadioGroup = (RadioGroup) contentView.findViewById(R.id.setPanel_pageSelect_radioGroup);
        // Checks the first radio child so the indicator matches page 0; the radio children are
        // expected to line up one to one with the pages.
        pageSelectRadioGroup.check(pageSelectRadioGroup.getChildAt(0).getId());
        pageSelectRadioGroup.setOnCheckedChangeListener(onCheckedChangeListener);

        pager = (ViewPager) contentView.findViewById(R.id.set_button_button_pager);
        pager.setAdapter(pagerAdapter);

        pager.setOnPageChangeListener(onPageChangeListener);

        mDevicePanelGrid = (FrameLayout) contentView.findViewById(R.id.device_layout_grid);
        mDevicePanelGrid.setOnDragListener(new View.OnDragListener() {

            @Override
            public boolean onDrag(View v, DragEvent event) {

                // Every branch falls through to return true, so the panel keeps receiving the
                // later events of a drag after ACTION_DRAG_STARTED.
                switch (event.getAction()) {

                    case DragEvent.ACTION_DRAG_STARTED:
                        LogUtil.d("SetRemote", "started!!" + v.getClass().getName());
                        break;

                    case DragEvent.ACTION_DRAG_LOCATION:
                        LogUtil.d("SetRemote", "on Panel!!" + (event.getX() - mDevicePanelGrid.getPaddingLeft()) + "," + (event.getY() - mDevicePanelGrid.getPaddingTop()));
                        // Subtracting half the dragged view's size turns the finger point into the
                        // view's top-left corner before snapping; this relies on mCurrentDragView
                        // having been set by the long-press listener.
                        setOutlinePosition(mCurrentDragView, (int) event.getX() - mCurrentDragView.getWidth() / 2, (int) event.getY() - mCurrentDragView.getHeight() / 2);

                        break;

                    case DragEvent.ACTION_DRAG_EXITED:

                        // Leaving the panel hides the preview and resets the start cell to -1, so
                        // a later drop outside a valid cell places nothing.
                        LogUtil.d("SetRemote", "outside of panel!!");
                        mDevicePanelGrid.removeView(outlineImageView);
                        mDevicePanelGrid.removeView(mPreviousDragView);

                        if (mCurrentDragView != null) {
                            CustomButton cb = (CustomButton) mCurrentDragView.getTag();
                            if (cb != null) {
                                cb.columnStart = -1;
                                cb.rowStart = -1;
                            }
                        }
                        break;

                    case DragEvent.ACTION_DROP:

                        LogUtil.d("SetRemote", "Drop on Panel!!");

                        // setOutlinePosition stored the last free cell the preview snapped to in
                        // this tag; a drop with both values at zero or more places a clone there.
                        CustomButton cb = (CustomButton) mCurrentDragView.getTag();

                        if (cb != null && cb.rowStart >= 0 && cb.columnStart >= 0) {
                            // The clone becomes the placed button, so the dragged view's own tag
                            // can be reset to -1 below without moving the new button.
                            CustomButton cbColne = cb.clone();
                            // Text buttons go through the rename dialog, which adds the clone to
                            // the panel when either of its buttons is pressed.
                            if (cbColne.typeIndex == OfferedButton.BUTTON_TYPE_TEXT) {
                                showRenameDialog(cbColne);

                            } else {
                                addButton2Panel(cbColne, null);
                            }

                            cb.columnStart = -1;
                            cb.rowStart = -1;
                        }

                        // 拖动结或恢复原位
                        mDevicePanelGrid.removeView(outlineImageView);
                        mDevicePanelGrid.removeView(mPreviousDragView);
                        break;

                    case DragEvent.ACTION_DRAG_ENDED:
                        mDevicePanelGrid.removeView(outlineImageView);
                        mDevicePanelGrid.removeView(mPreviousDragView);
                        // Drag end clears the preview and the dragged view whatever the outcome.
                        System.gc();
                        break;
                    default:
                        mDevicePanelGrid.removeView(outlineImageView);
                        mDevicePanelGrid.removeView(mPreviousDragView);
                        System.gc();
                        break;
                }
                // Re-evaluated after every event; while the preview is shown it counts as a panel
                // child.
                updateNextButtonStatue();
                return true;
            }
        });

        initControlButtonLoacl();
        updateNextButtonStatue();

    }

    /**
     * Next is enabled and the empty notice hidden exactly when the panel has at least one child.
     */
    private void updateNextButtonStatue() {
        if (mDevicePanelGrid.getChildCount() > 0) {
            mNextStepBtn.setEnabled(true);
            mEmptyButtonNotice.setVisibility(View.INVISIBLE);
        } else {
            mNextStepBtn.setEnabled(false);
            mEmptyButtonNotice.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Places every loaded button that has a start cell, passing null for an empty label so
     * createButtonView shows the offered default text, then reports the type indices of all loaded
     * buttons; with no list at all it reports the other entry type with no ids.
     */
    private void initControlButtonLoacl() {

        if (buttons != null) {
            LogUtil.d(LOGTAG, "buttonsSIZE=" + buttons.size());

            int[] buttonIds = new int[buttons.size()];
            for (int j = 0; j < buttonIds.length; j++) {
                CustomButton button = buttons.get(j);
                buttonIds[j] = button.typeIndex;
                if (button.columnStart != -1 && button.rowStart != -1) {
                    if (TextUtils.isEmpty(button.text)) {
                        addButton2Panel(button, null);
                    } else {
                        addButton2Panel(button, button.text);
                    }
                    gridViewTableSetLocalStatus(button, true);
                }
            }

            ReportUtil.addControlPageAddAllUseEdit(ReportUtil.AllUseFromType.USE, buttonIds);
        } else {

            ReportUtil.addControlPageAddAllUseEdit(ReportUtil.AllUseFromType.HOME, null);
        }
    }

    /**
     * Sets every cell covered by the button; a button at column 2, row 3 with sizes 2 by 2 sets
     * [2][3], [2][4], [3][3] and [3][4]. Unplaced buttons (negative start) are ignored, and start
     * plus size must stay within wSize by hSize.
     */
    private void gridViewTableSetLocalStatus(CustomButton button, boolean status) {
        if (button.columnStart >= 0 && button.rowStart >= 0) {
            for (int i = button.columnStart; i < (button.columnStart + button.columnSize); ++i) {
                for (int j = button.rowStart; j < (button.rowStart + button.rowSize); ++j) {
                    gridViewTable[i][j] = status;
                }
            }
        }
    }

    /**
     * Builds one page per OfferedButton.pageRess entry, mapping each resource id to an
     * offered-button index and skipping ids with no match; each page layout's root must be a
     * GridLayout for the cast below.
     */
    private void initViewList() {
        if (viewList == null) {
            viewList = new ArrayList<>();
        }
        viewList.clear();
        for (int i = 0; i < OfferedButton.pageRess.length; i++) {
            viewList.add(View.inflate(getActivity(), R.layout.page_userselect, null));
        }

        DragableView buttonView;
        for (int j = 0; j < viewList.size(); j++) {
            int[] ress = OfferedButton.pageRess[j];
            for (int i = 0; i < ress.length; i++) {
                int index = getIndexByResId(ress[i]);
                if (index == -1) {
                    continue;
                }
                buttonView = createButtonView(index, OFFERED_BUTTON_WIDTH, OFFERED_BUTTON_HEIGHT, getResources().getColor(R.color.set_panel_button_default),
                        null);
                CustomButton cb = (CustomButton) buttonView.getTag();
                GridLayout.LayoutParams params = new GridLayout.LayoutParams();
                // An offered button spans ceil(size / 3) grid cells; rowSize 6 spans 2, giving a
                // height of 2 * H + 2 * M to cover the top and bottom margins between the two
                // cells, while rowSize 2 spans 1 and gets just H.
                params.height = (int) (OFFERED_BUTTON_HEIGHT * Math.ceil(cb.rowSize / 3.0) + 2.0 * (Math.ceil(cb.rowSize / 3.0) - 1) * OFFERED_BUTTON_MARGIN);
                params.width = (int) (OFFERED_BUTTON_WIDTH * Math.ceil(cb.columnSize / 3.0) + 2.0 * (Math.ceil(cb.columnSize / 3.0) - 1) * OFFERED_BUTTON_MARGIN);
                params.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, (int) Math.ceil(cb.columnSize / 3.0));
                params.rowSpec = GridLayout.spec(GridLayout.UNDEFINED, (int) Math.ceil(cb.rowSize / 3.0));
                params.bottomMargin = OFFERED_BUTTON_MARGIN;
                params.topMargin = OFFERED_BUTTON_MARGIN;
                params.leftMargin = OFFERED_BUTTON_MARGIN;
                params.rightMargin = OFFERED_BUTTON_MARGIN;
                ((GridLayout) viewList.get(j)).addView(buttonView, params);
                int imgRes = OfferedButton.BUTTON_IMAGE_RES[index].res;
                String text = OfferedButton.BUTTON_IMAGE_RES[index].text;
                LogUtil.d(LOGTAG, "OfferedButton is " + text);
                // Single-cell image buttons and 6 by 6 buttons replace the white background set by
                // createButtonView with the dark one.
                if (imgRes != 0 && Math.ceil(cb.columnSize / 3.0) == 1 && Math.ceil(cb.rowSize / 3.0) == 1) {
                    buttonView.setBackgroundResource(R.drawable.drag_button_bg_black);
                }
                if (cb.columnSize == 6 && cb.rowSize == 6) {
                    buttonView.setBackgroundResource(R.drawable.drag_button_bg_black);
                }

            }
        }
    }

    /**
     * The dialog and its listeners are built once and reused; each call stores a fresh
     * ReNameDialogDataCatch as the view's tag so the shared listeners act on the current clone.
     */
    private void showRenameDialog(final CustomButton cbColne) {

        if (renameDialogView == null) {
            renameDialogView = View.inflate(parentActivity, R.layout.dialog_rename, null);
            renameDialogView.findViewById(R.id.dialog_enter).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirm takes the trimmed edit text as the name, even if empty, and adds the
                    // button with it.
                    ReNameDialogDataCatch data = (ReNameDialogDataCatch) renameDialogView.getTag();
                    CustomButton cb = data.getCb();
                    String name = ((EditText) renameDialogView.findViewById(R.id.rename_edit)).getText().toString().trim();
                    if (cb != null) {
                        cb.text = name;
                    }
                    if (cb != null) {
                        addButton2Panel(cb, name);
                    }
                    reNameDialog.dismiss();
                    updateNextButtonStatue();
                }
            });

            renameDialogView.findViewById(R.id.dialog_cancle).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel still adds the button to the panel, using the text the clone had
                    // before the dialog opened.
                    ReNameDialogDataCatch data = (ReNameDialogDataCatch) renameDialogView.getTag();
                    String name = data.getText();
                    CustomButton cb = data.getCb();
                    if (cb != null) {
                        addButton2Panel(cb, name);
                    }
                    reNameDialog.dismiss();
                    updateNextButtonStatue();
                }
            });

            ((EditText) renameDialogView.findViewById(R.id.rename_edit)).addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Caps the name at 8 units as measured by CommStringUtil.getLength; setText
                    // re-enters this method with the shortened text, and the cursor is moved to
                    // its end.
                    String endText = s.toString().trim();
                    int len = CommStringUtil.getLength(endText);
                    if (len > 8) {
                        endText = CommStringUtil.subByLength(endText, 8);
                        ((EditText) renameDialogView.findViewById(R.id.rename_edit)).setText(endText);
                        ((EditText) renameDialogView.findViewById(R.id.rename_edit)).setSelection(endText.length());
                    }
                }
            });

            reNameDialog = new Dialog(parentActivity);
            reNameDialog.setContentView(renameDialogView);

        }

        // Fresh holder per call, so a confirm or cancel never acts on an earlier button.
        ReNameDialogDataCatch data = new ReNameDialogDataCatch();
        data.setText(cbColne.text);
        data.setCb(cbColne);
        ((EditText) renameDialogView.findViewById(R.id.rename_edit)).setText(cbColne.text);
        if (!TextUtils.isEmpty(cbColne.text)) {
            ((EditText) renameDialogView.findViewById(R.id.rename_edit)).setSelection(cbColne.text.length());
        }
        renameDialogView.setTag(data);
        reNameDialog.show();

    }

    /**
     * Linear search for the first entry of BUTTON_IMAGE_RES with the given resource; returns -1
     * when none matches. The index doubles as the type index into OFFERED_BUTTONS.
     */
    private int getIndexByResId(int resId) {
        int result = -1;
        for (int i = 0; i < OfferedButton.BUTTON_IMAGE_RES.length; i++) {
            OfferedButton.RES_AND_TEXT rt = OfferedButton.BUTTON_IMAGE_RES[i];
            if (rt.res == resId) {
                result = (i);
                break;
            }
        }
        return result;
    }

    /**
     * Uses the image-only layout when the type has an image and no text, otherwise the text layout
     * with either the rename or the default text. The tag set here is the offered CustomButton;
     * addButton2Panel replaces it with the placed button.
     */
    private DragableView createButtonView(int typeIndex, int width, int height, int colorTint, String reName) {
        DragableView buttonView;
        CustomButton cb = OfferedButton.OFFERED_BUTTONS.get(typeIndex);
        LogUtil.d(LOGTAG, "customButton==>setTag" + cb.typeIndex + "," + cb.columnSize + ":::" + OfferedButton.BUTTON_TYPE_CURSOR);
        int imgRes = OfferedButton.BUTTON_IMAGE_RES[typeIndex].res;
        String text = OfferedButton.BUTTON_IMAGE_RES[typeIndex].text;
        if (imgRes != 0 && TextUtils.isEmpty(text)) {
            buttonView = (DragableView) mInflater.inflate(R.layout.layout_button_without_text, null);
            ImageView imageView = (ImageView) buttonView.findViewById(R.id.function_image_button);
            System.gc();
            // mutate keeps the tint from changing other users of the same drawable;
            // addButton2Panel passes -1, which as a colour is opaque white.
            Drawable drawable = getActivity().getDrawable(imgRes).mutate();
            if (drawable instanceof VectorDrawable) {
                ((VectorDrawable) drawable).setTint(colorTint);
            }
            imageView.setImageDrawable(drawable);
        } else {
            buttonView = (DragableView) mInflater.inflate(R.layout.layout_button_with_text, null);

            TextView textView = (TextView) buttonView.findViewById(R.id.function_text_button);
            if (TextUtils.isEmpty(reName)) {
                textView.setText(text);
            } else {
                // Names longer than two characters are squeezed horizontally to 60 percent so they
                // fit the button.
                if (reName.length() > 2) {
                    textView.setTextScaleX(0.6f);
                }
                textView.setText(reName);
            }

        }
        buttonView.setTag(cb);

        buttonView.setOnLongClickListener(dragViewOnLongClickListener);
        buttonView.setBackgroundResource(R.drawable.function_button_white);
        return buttonView;
    }

    /**
     * Starts a drag only when the view reports touch-to-drag, passing the view as local state. If
     * the button was already placed, its cells are freed and every panel child with the same start
     * cell is removed, so dragging a placed button moves it. Exceptions are logged and the long
     * press is consumed either way.
     */
    private View.OnLongClickListener dragViewOnLongClickListener = new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(View v) {
            if (((DragableView) v).isTouchToDrag()) {

                mCurrentDragView = (DragableView) v;
                mPreviousDragView = mCurrentDragView;

                try {
                    ClipData data = ClipData.newPlainText("dot", "Dot : " + v.toString());

                    v.startDrag(data, new DragableView.LargerShadowBuilder(v), v, 0);
                    SystemUtil.myshake(RMApplication.getContext(), true);
                    CustomButton cb = (CustomButton) v.getTag();
                    if (cb.columnStart != -1 && cb.rowStart != -1) {
                        gridViewTableSetLocalStatus(cb, false);
                    }

                    int buttonCount = mDevicePanelGrid.getChildCount();
                    for (int i = buttonCount - 1; i >= 0; i--) {
                        CustomButton button = (CustomButton) mDevicePanelGrid.getChildAt(i).getTag();
                        // Panel children are matched by start column and row only.
                        if (cb != null && button != null && button.columnStart == cb.columnStart && cb.rowStart == button.rowStart) {
                            mDevicePanelGrid.removeViewAt(i);
                        }
                    }
                    ReportUtil.addControlPageAddAllUseEditUseButton(cb.typeIndex);

                } catch (Exception e) {
                    LogUtil.d(LOGTAG, e.getMessage());
                }
                mDevicePanelGrid.invalidate();
            }
            return true;
        }
    };

    /**
     * Snaps the dragged button to a cell and shows the preview there. With pointX 150, left
     * padding 10 and cell width 70, relativeX is 140 and the column is 2; a 2-wide button then
     * ends at column 4, within 8.
     */
    private void setOutlinePosition(DragableView buttonView, int pointX, int pointY) {
        CustomButton button = (CustomButton) buttonView.getTag();
        int columnSize = button.columnSize;
        int rowSize = button.rowSize;

        int parentPaddingLeft = mDevicePanelGrid.getPaddingLeft();
        int parentPaddingTop = mDevicePanelGrid.getPaddingTop();

        int relativeX = pointX - parentPaddingLeft;
        int relativeY = pointY - parentPaddingTop;

        // Integer division truncates toward zero, so column is only negative once relativeX
        // reaches minus a full cell width.
        int column = relativeX / PANEL_BUTTON_WIDTH;
        int row = relativeY / PANEL_BUTTON_HEIGHT;

        // Out of range hides the preview and returns without touching the stored start cell, so a
        // drop uses the last valid cell.
        if (column < 0 || row < 0 || (column + columnSize) > wSize || (row + rowSize) > hSize) {

            mDevicePanelGrid.removeView(outlineImageView);
            mDevicePanelGrid.removeView(mPreviousDragView);
            return;
        }
        CustomButton cb = (CustomButton) mCurrentDragView.getTag();

        for (int i = column; i < button.columnSize + column; i++) {
            for (int j = row; j < button.rowSize + row; j++) {
                // Any occupied cell leaves the preview and the stored start cell where they were.
                if (gridViewTable[i][j]) {
                    return;
                }
            }
        }
        mDevicePanelGrid.removeView(outlineImageView);
        mDevicePanelGrid.removeView(mPreviousDragView);
        // The preview shows the image only for types without text; the text view receives the
        // type's text in both cases.
        if (TextUtils.isEmpty(OfferedButton.BUTTON_IMAGE_RES[button.typeIndex].text)) {
            ((ImageView) outlineImageView.findViewById(R.id.drag_show_imageView)).setImageResource(OfferedButton.BUTTON_IMAGE_RES[button.typeIndex].res);
        } else {
            ((ImageView) outlineImageView.findViewById(R.id.drag_show_imageView)).setImageDrawable(null);
        }
        ((TextView) outlineImageView.findViewById(R.id.drag_show_textView)).setText(OfferedButton.BUTTON_IMAGE_RES[button.typeIndex].text);
        
        // 背景色
        if ((columnSize == 1 && rowSize == 1) && OfferedButton.BUTTON_IMAGE_RES[button.typeIndex].res != 0) {
            outlineImageView.setBackgroundResource(R.drawable.button_bg_normal);
        } else {
            outlineImageView.setBackground(null);
        }
        
        // 根据落点位置定位显示
        int cellHeight = PANEL_BUTTON_HEIGHT;
        int cellWidth = PANEL_BUTTON_WIDTH;
        // The view is panelButtonSize per cell and centred over the covered cells: column 2, cell
        // width 70, columnSize 2 and size 62 give width 124 and left margin 140 + 70 - 62 = 148.
        int viewHeight = panelButtonSize * rowSize;
        int viewWidth = panelButtonSize * columnSize;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(viewWidth, viewHeight);

        // 居中显示
        params.leftMargin = column * cellWidth + cellWidth * columnSize / 2 - viewWidth / 2;
        params.topMargin = row * cellHeight + cellHeight * rowSize / 2 - viewHeight / 2;

        int position = row * 4 + column;
        LogUtil.d(LOGTAG, "position==>" + column + "," + row + "," + position);
        // The preview is added only when both margins are non-negative.
        if (params.leftMargin >= 0 && params.topMargin >= 0) {
            mDevicePanelGrid.addView(outlineImageView, params);
        }

        // Recording the cell in the dragged view's tag is how a drop learns where to place the
        // clone.
        cb.columnStart = column;
        cb.rowStart = row;

    }

    /**
     * Clears the drag leftovers, builds a white-tinted view with the given label, centres it with
     * the same formula as the preview, and marks its cells occupied when it has a start cell.
     */
    private void addButton2Panel(CustomButton button, String text) {
        mDevicePanelGrid.removeView(outlineImageView);
        mDevicePanelGrid.removeView(mPreviousDragView);

        LogUtil.d(LOGTAG, "adding button==>" + button);
        DragableView newView = createButtonView(button.typeIndex, PANEL_BUTTON_WIDTH, PANEL_BUTTON_HEIGHT, -1, text);
        int columnSize = button.columnSize;
        int rowSize = button.rowSize;

        int cellHeight = PANEL_BUTTON_HEIGHT;
        int cellWidth = PANEL_BUTTON_WIDTH;
        int viewHeight = panelButtonSize * rowSize;
        int viewWidth = panelButtonSize * columnSize;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(viewWidth, viewHeight);
        // 居中显示
        params.leftMargin = button.columnStart * cellWidth + cellWidth * columnSize / 2 - viewWidth / 2;
        params.topMargin = button.rowStart * cellHeight + cellHeight * rowSize / 2 - viewHeight / 2;

        // The label is stored on the button as well, so a later save keeps it.
        button.text = text;
        newView.setTag(button);

        newView.setOnClickListener(this);
        // 2 by 2 and 6 by 6 image buttons get the normal button background instead of the white
        // one.
        if (columnSize == 2 && rowSize == 2 && OfferedButton.BUTTON_IMAGE_RES[button.typeIndex].res != 0) {
            newView.setBackgroundResource(R.drawable.button_bg_normal);
        }
        if (columnSize == 6 && rowSize == 6 && OfferedButton.BUTTON_IMAGE_RES[button.typeIndex].res != 0) {
            newView.setBackgroundResource(R.drawable.button_bg_normal);
        }

        mDevicePanelGrid.addView(newView, params);

        if (button.columnStart >= 0 && button.rowStart >= 0) {
            // 更新位置表格状态
            gridViewTableSetLocalStatus(button, true);
        }
    }

    /**
     * Collects every panel child whose tag is a placed CustomButton, in child order, stamps the
     * current device id on it and caches the list under that id.
     */
    private void saveDeviceButtons() {
        int deviceId = DeviceButtonSaveMemory.getIrStudy().getDeviceId();
        int buttonCount = mDevicePanelGrid.getChildCount();
        ArrayList<CustomButton> buttons = new ArrayList<CustomButton>();
        for (int i = 0; i < buttonCount; i++) {
            CustomButton button = (CustomButton) mDevicePanelGrid.getChildAt(i).getTag();
            if (button != null && button.columnStart >= 0 && button.rowStart >= 0) {
                button.deviceId = deviceId;
                buttons.add(button);
                LogUtil.d(LOGTAG, button.toString());
            }
        }

        DeviceButtonSaveMemory.cache(deviceId, buttons);

    }

    /**
     * Next saves the panel before replacing this fragment with the function step, so the next step
     * reads the cached buttons.
     */
    @Override
    public void clickEvent(View v) {
        switch (v.getId()) {
            default:
                break;
            case R.id.next:
                saveDeviceButtons();
                parentActivity.replaceFragment(new Step3_SetFunctionFragment());
                break;
        }

    }

    @Override
    public void performBackKey() {
        // Back handling does nothing once the activity is gone or finishing.
        if (parentActivity == null || parentActivity.isFinishing()) {
            LogUtil.d(LOGTAG, "Activity is closed !");
            return;
        }

        if (DeviceButtonSaveMemory.isNew()) {
        }

    }

    /**
     * Keeps the pager in step with the radio group by selecting the page whose index matches the
     * checked child.
     */
    private RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            int count = group.getChildCount();
            for (int i = 0; i < count; i++) {
                if (group.getChildAt(i).getId() == checkedId) {
                    pager.setCurrentItem(i);
                }
            }
        }
    };

    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            // Mirrors page changes back to the radio group, assuming one child per page.
            pageSelectRadioGroup.check(pageSelectRadioGroup.getChildAt(position).getId());
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Serves the pre-built pages; the same view objects are added on instantiate and removed on
     * destroy rather than recreated.
     */
    private PagerAdapter pagerAdapter = new PagerAdapter() {

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = viewList.get(position);
            container.addView(view);
            return view;

        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(viewList.get(position));
        }

        @Override
        public int getCount() {
            return viewList.size();
        }
    };

    /**
     * Per-dialog state: the clone being placed and its text before renaming, read back by the
     * dialog's confirm and cancel listeners.
     */
    class ReNameDialogDataCatch {
        private CustomButton cb;
        private String text;

        public CustomButton getCb() {
            return cb;
        }

        public void setCb(CustomButton cb) {
            this.cb = cb;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

    }

}
