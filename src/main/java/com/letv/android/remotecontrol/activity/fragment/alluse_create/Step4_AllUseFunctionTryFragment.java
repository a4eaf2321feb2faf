/*
 * Lets the user try each learned button of a custom remote before saving it. It lays the buttons
 * cached in DeviceButtonSaveMemory onto a grid panel, and pressing one sends its IR function
 * through the shared study object; any later touch action stops the signal. Test mode is switched
 * on in onResume and off in onPause. Saving persists the cached list, then shows the finish screen
 * for a new device or closes the activity when editing. DeviceButtonSaveMemory must hold a study
 * object and a button list before this view is created.
 */
package com.letv.android.remotecontrol.activity.fragment.alluse_create;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.letv.android.remotecontrol.R;
import com.letv.android.remotecontrol.activity.base.LetvBaseFragment;
import com.letv.android.remotecontrol.activity.fragment.AddFinishFragment;
import com.letv.android.remotecontrol.activity.fragment.alluse_create.study.DeviceButtonSaveMemory;
import com.letv.android.remotecontrol.commons_utils.LogUtil;
import com.letv.android.remotecontrol.entity.CustomButton;
import com.letv.android.remotecontrol.entity.OfferedButton;
import com.letv.android.remotecontrol.utils.ReportUtil;
import com.letv.android.remotecontrol.utils.Utils;
import com.letv.android.remotecontrol.widget.DevicePanelLayout;
import com.letv.android.remotecontrol.widget.DragableView;

import java.util.ArrayList;

public class Step4_AllUseFunctionTryFragment extends
        LetvBaseFragment implements View.OnTouchListener {

    private static final String LOGTAG = "SetFunctionFragment";
    private DevicePanelLayout mDeviceLayout;
    private ArrayList<CustomButton> buttons;

    /**
     * The panel grid is 8 columns by 14 rows; bodyWidth and bodyHeight are the pixel size of one
     * cell, set in onCreateView.
     */
    private int wSize = 8, hSize = 14, bodyWidth, bodyHeight;

    private TextView topTextView;
    private int buttonSize;
    private DragableView currentButtonView;
    private float clickedX;
    private float clickedY;

    private int common_top;

    private LayoutInflater mInflater;

    private Handler uiHandler;


    @Override
    public void onResume() {

        // Enters test mode on the shared study object each time the fragment resumes; onPause
        // leaves it.
        DeviceButtonSaveMemory.getIrStudy().startTestFuction();

        ReportUtil.addControlPageAddAllUseStudyPage();
        super.onResume();
    }

    @Override
    public void onPause() {

        // Wrapped so that a failing stop, for example after clear() has set the study object to
        // null, still lets super.onPause run.
        try {
            DeviceButtonSaveMemory.getIrStudy().stopTestFuction();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    @Override
    public void performBackKey() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        buttonSize = getActivity().getResources().getDimensionPixelSize(
                R.dimen.set_function_button_size);

        // Usable area is the panel size minus an 8dp margin on each side; the height also loses
        // 50dp.
        int bodyAreaWidth = getActivity().getResources().getDimensionPixelSize(
                R.dimen.set_button_devicePanelLayout_width_247dp)
                - getActivity().getResources().getDimensionPixelSize(
                        R.dimen.marrgin_8dp) * 2;
        int bodyAreaHeight = getActivity().getResources()
                .getDimensionPixelSize(
                        R.dimen.set_button_devicePanelLayout_height_421dp)
                - getActivity().getResources().getDimensionPixelSize(
                        R.dimen.marrgin_50dp)
                - getActivity().getResources().getDimensionPixelSize(
                        R.dimen.marrgin_8dp) * 2;

        common_top = getActivity().getResources().getDimensionPixelSize(
                R.dimen.marrgin_25dp);

        // Integer division drops any leftover pixels, so the cells may not fill the whole area.
        bodyHeight = bodyAreaHeight / hSize;
        bodyWidth = bodyAreaWidth / wSize;

        // A button is 37/40 of the smaller cell side; for cells of 28 by 26 px this gives 26*37/40
        // = 24 px.
        buttonSize = Math.min(bodyHeight, bodyWidth) * 37 / 40;

        View contentView = inflater.inflate(R.layout.fragment_set_function,
                container, false);

        mInflater = inflater;
        // initViews places the buttons, so it must run after mInflater and the size fields are
        // set.
        initViews(contentView);

        uiHandler = new Handler();
        return contentView;
    }

    private void initViews(View contentView) {

        mDeviceLayout = (DevicePanelLayout) contentView
                .findViewById(R.id.device_layout_grid);

        topTextView = (TextView) contentView
                .findViewById(R.id.setfunction_textview);
        ImageView imgTips = (ImageView) contentView
                .findViewById(R.id.setfunction_iv_pic);
        imgTips.setImageResource(R.drawable.ir_img);
        topTextView.setText(R.string.function_study_try_tip);

        Button saveButton = (Button) contentView.findViewById(R.id.save_button);
        Button previousButton = (Button) contentView
                .findViewById(R.id.last_button);
        saveButton.setOnClickListener(this);
        previousButton.setOnClickListener(this);

        // The list is the cache's own reference, not a copy, so save() later writes exactly these
        // objects.
        buttons = DeviceButtonSaveMemory.getCacheButtons();
        for (CustomButton b : buttons) {
            addButton2Panel(b);
        }

    }

    /**
     * Uses the image-only layout when the button type has an image and no default label. Otherwise
     * it uses the text layout, showing the user's text when present and the type's default label
     * if not. Text longer than two characters is squeezed to 60% width.
     */
    private DragableView createButtonView(CustomButton button) {
        DragableView buttonView = null;
        int imgRes = OfferedButton.BUTTON_IMAGE_RES[button.typeIndex].res;
        String text = OfferedButton.BUTTON_IMAGE_RES[button.typeIndex].text;
        if (imgRes != 0 && TextUtils.isEmpty(text)) {
            buttonView = (DragableView) mInflater.inflate(
                    R.layout.layout_button_without_text, null);
            ImageView imageView = (ImageView) buttonView
                    .findViewById(R.id.function_image_button);
            imageView.setImageResource(imgRes);
        } else {
            buttonView = (DragableView) mInflater.inflate(
                    R.layout.layout_button_with_text, null);
            TextView textView = (TextView) buttonView
                    .findViewById(R.id.function_text_button);
            if (TextUtils.isEmpty(button.text)) {
                textView.setText(text);
            } else {
                if (button.text.length() > 2) {
                    textView.setTextScaleX(0.6F);
                }
                textView.setText(button.text);
            }
        }
        buttonView.setTag(button);
        // Returning false leaves the long press unconsumed.
        buttonView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                return false;
            }
        });
        // 1x1 image buttons get the normal background here; addButton2Panel gives it to 2x2 image
        // buttons and all 6x6 buttons.
        if (button.columnSize == 1 && button.rowSize == 1
                && OfferedButton.BUTTON_IMAGE_RES[button.typeIndex].res != 0) {
            buttonView.setBackgroundResource(R.drawable.button_bg_normal);
        }
        return buttonView;
    }

    private void addButton2Panel(CustomButton button) {
        DragableView newView = createButtonView(button);

        int columnSize = button.columnSize;
        int rowSize = button.rowSize;

        int cellHeight, cellWidth;
        cellHeight = bodyHeight;
        cellWidth = bodyWidth;

        // Size grows with the spans, but the margins centre a single buttonSize square in the
        // start cell. With columnStart 2, cellWidth 28 and buttonSize 24, leftMargin = 56 + 14 -
        // 12 = 58. Wider spans extend right and down from that point.
        int viewHeight = buttonSize * rowSize;
        int viewWidth = buttonSize * columnSize;

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(viewWidth, viewHeight);
        params.leftMargin = button.columnStart * cellWidth + (cellWidth / 2)
                - buttonSize / 2;
        params.topMargin = button.rowStart * cellHeight + (cellHeight / 2)
                - buttonSize / 2 + common_top;

        newView.setTag(button);
        // On press, this resolves which function the touch point selects and starts sending it.
        // Every other action, including moves, stops the signal. Returning false leaves the event
        // to the view's own handling.
        newView.setOnTouchListener(new View.OnTouchListener() {
            int irId = -1;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // getIRId reads the tag of currentButtonView, so it has to be set before that
                    // call.
                    currentButtonView = (DragableView) v;
                    clickedX = event.getX();
                    clickedY = event.getY();

                    irId = getIRId(v, (int) clickedX, (int) clickedY);
                    LogUtil.d("SetFunctionFragment_test", "ir_id = " + irId);

                    DeviceButtonSaveMemory.getIrStudy().sendIRFunction(irId);
                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE:
                    DeviceButtonSaveMemory.getIrStudy().stopIRFunction();
                    break;
                default:
                    DeviceButtonSaveMemory.getIrStudy().stopIRFunction();
                    break;
                }
                return false;
            }
        });

        if (columnSize == 2 && rowSize == 2
                && OfferedButton.BUTTON_IMAGE_RES[button.typeIndex].res != 0) {
            newView.setBackgroundResource(R.drawable.button_bg_normal);
        }

        if (columnSize == 6 && rowSize == 6) {
            newView.setBackgroundResource(R.drawable.button_bg_normal);
        }

        mDeviceLayout.addView(newView, params);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    /**
     * Clears and hides the flicker ring of the last pressed button, if its layout contains one.
     */
    private void stopAnimation() {
        if (currentButtonView != null) {
            ImageView flickImage = (ImageView) currentButtonView
                    .findViewById(R.id.flicker_ring);
            if (flickImage != null) {
                flickImage.clearAnimation();
                flickImage.setVisibility(View.GONE);
            }
        }
    }

    // Cursor buttons map the touched side to a function; channel/volume
    // buttons use the upper or lower half; others have a single function.
    private int getIRId(View v, int x, int y) {
        CustomButton button = (CustomButton) currentButtonView.getTag();

        if (button.typeIndex == OfferedButton.BUTTON_TYPE_CURSOR) {
            // The side comes from the touch point, with half the view width as the reference.
            // Sides 3 and 4 map to functionId_4 and functionId_3 respectively, and an unrecognised
            // side yields -1.
            int side = Utils.getButtonSide(x, y,
                    currentButtonView.getWidth() / 2);
            switch (side) {
            case 1:
                return button.functionId_1;
            case 2:
                return button.functionId_2;
            case 3:
                return button.functionId_4;
            case 4:
                return button.functionId_3;
            case 5:
                return button.functionId_5;
            default:
                return -1;
            }
        } else if (button.typeIndex == OfferedButton.BUTTON_TYPE_CHANNEL
                || button.typeIndex == OfferedButton.BUTTON_TYPE_VOLUME) {
            // The upper half selects functionId_1; with a height of 48, y = 23 gives functionId_1
            // and y = 24 gives functionId_2.
            int change = v.getHeight();
            if (y < change / 2) {
                return button.functionId_1;
            } else {
                return button.functionId_2;
            }
        } else {
            return button.functionId_1;
        }
    }

    /**
     * The last button goes back one step. Save writes the buttons first, then navigates. The
     * finish fragment is only shown for a new device; when editing, the activity is finished
     * instead.
     */
    @Override
    public void clickEvent(View v) {

        int viewId = v.getId();
        switch (viewId) {
        case R.id.last_button:
            parentActivity.onBackPressed();
            break;

        case R.id.save_button:
            // Deletes the stored buttons for the device id and inserts the cached list, so it runs
            // before any navigation.
            DeviceButtonSaveMemory.save();

            ReportUtil.addControlPageAddAllUseFinish();
            Fragment fragment = new AddFinishFragment();
            if (DeviceButtonSaveMemory.isNew()) {

                parentActivity.replaceFragment(fragment);
            } else {
                parentActivity.finish();
            }

            break;

        default:
            break;
        }

    }

}
