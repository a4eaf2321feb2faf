/*
 * Lays out the cached custom buttons on a panel divided into an 8-by-14 grid and lets the user
 * teach each button, or each part of a cursor, channel or volume button, a function through IR
 * learning. Pressing a button stops any learning in progress and records the touched view and
 * point. Releasing it starts learning and shows a flickering ring over the touched part. The
 * registered study callback stores the returned function id into the matching slot of the button's
 * tag, shows a study-done ring, or restarts learning after a failure. The next-step button is
 * enabled only while DeviceButtonSaveMemory.isAllFinish() returns true.
 */
package com.letv.android.remotecontrol.activity.fragment.alluse_create;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import com.letv.android.remotecontrol.R;
import com.letv.android.remotecontrol.activity.base.LetvBaseFragment;
import com.letv.android.remotecontrol.activity.fragment.alluse_create.study.DeviceButtonSaveMemory;
import com.letv.android.remotecontrol.commons_utils.LogUtil;
import com.letv.android.remotecontrol.entity.CustomButton;
import com.letv.android.remotecontrol.entity.OfferedButton;
import com.letv.android.remotecontrol.irbiz.IIRStudy;
import com.letv.android.remotecontrol.utils.ReportUtil;
import com.letv.android.remotecontrol.utils.ToastType;
import com.letv.android.remotecontrol.utils.Utils;
import com.letv.android.remotecontrol.widget.DevicePanelLayout;
import com.letv.android.remotecontrol.widget.DragableView;

import java.util.ArrayList;

public class Step3_SetFunctionFragment extends LetvBaseFragment implements OnTouchListener{
    private static final String LOGTAG = Step3_SetFunctionFragment.class.getSimpleName();
    private TextView topTextView;
    private Button saveButton;
    /**
     * Side of one square grid cell in pixels, used as the unit for every button view and ring
     * size. The dimension resource read first is always replaced by the value computed from the
     * cell size.
     */
    private int buttonSize;
    private LayoutInflater mInflater;
    private ArrayList<CustomButton> buttons;
    /**
     * Touch point inside the button view, stored on ACTION_DOWN. saveFunction uses it to pick the
     * slot a learned id goes into, and learnFail reuses it to restart learning.
     */
    private float clickedX, clickedY;
    /**
     * The button view touched last. The start, stop, save and ring-visibility code all act on it,
     * so it has to stay set until the learn it started has ended.
     */
    private DragableView currentButtonView;

    /**
     * Grid dimensions of the panel: 8 cells across and 14 cells down.
     */
    private int wSize = 8;
    private int hSize = 14;
    /**
     * Cell height and width in pixels, plus a fixed top offset added to every button's top margin.
     */
    private int bodyHeight, bodyWidth,common_top;
    private DevicePanelLayout mDeviceLayout;
    @Override
    public void onResume() {
    	// Reports this page as shown before the base class resumes.
    	ReportUtil.addControlPageAddAllUseStudyPage();
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The button list comes from the shared DeviceButtonSaveMemory cache, so learned ids
        // written into these objects are seen by the later steps.
        buttons = DeviceButtonSaveMemory.getCacheButtons();
		buttonSize = getActivity().getResources().getDimensionPixelSize(
				R.dimen.set_function_button_size);
		 // Usable panel area is the panel size minus an 8dp margin on each side. Its height also
		 // subtracts a 50dp band.
		 int width =getActivity().getResources().getDimensionPixelSize(
	                    R.dimen.set_button_devicePanelLayout_width_247dp) -
	                    getActivity().getResources().getDimensionPixelSize(
	                    R.dimen.marrgin_8dp) * 2;
	            int height = getActivity().getResources().getDimensionPixelSize(
	                    R.dimen.set_button_devicePanelLayout_height_421dp) -
	                    getActivity().getResources().getDimensionPixelSize(
	                    R.dimen.marrgin_50dp) -
	                    getActivity().getResources().getDimensionPixelSize(
	                    R.dimen.marrgin_8dp) * 2;
	            common_top = getActivity().getResources().getDimensionPixelSize(
	                    R.dimen.marrgin_25dp);
	            bodyHeight = height / hSize;
	            bodyWidth = width / wSize;
			 // The button takes 37/40 of the smaller cell side. For example, with cells 30 high
			 // and 28 wide: 28 * 37 / 40 = 1036 / 40, which integer division turns into 25.
			 buttonSize = Math.min(bodyHeight, bodyWidth) * 37 / 40;
        View contentView = inflater.inflate(R.layout.fragment_set_function, container, false);
        mInflater = inflater;
        initViews(contentView);
        // The handler is bound to the thread running onCreateView, the main thread, so the text
        // updates posted from the study callback run on the UI thread. It is created before the
        // callback is registered on the next line.
        uiHandler = new Handler();
        DeviceButtonSaveMemory.getIrStudy().registStudyCallBack(studyCallBack);
        return contentView;
    }
    
    /**
     * Sets the prompt text asking the user to press the source remote. It is posted because
     * startLearnIR can be reached from the study callback.
     */
    private void showStuding(){
    	uiHandler.post(new Runnable() {
			
			@Override
			public void run() {
				topTextView.setText(R.string.alluse_control_click_the_control_3_s);
			}
		});
    }
    
    private void showStudyOk(){
    	uiHandler.post(new Runnable() {
    		
    		@Override
    		public void run() {
    			topTextView.setText(R.string.alluse_control_study_ok);
    		}
    	});
    }
    
    private void showStudyFail(){
    	uiHandler.post(new Runnable() {
    		
    		@Override
    		public void run() {
    			topTextView.setText(R.string.alluse_control_study_fail);
    		}
    	});
    }


    private Handler uiHandler;

    /**
     * Hooks the save and previous buttons to this fragment's click handling, which arrives in
     * clickEvent, and adds one view per cached button. A null or empty cache leaves the panel
     * empty.
     */
    private void initViews(View contentView) {
        mDeviceLayout = (DevicePanelLayout) contentView.findViewById(R.id.device_layout_grid);
        topTextView = (TextView) contentView.findViewById(R.id.setfunction_textview);

        saveButton = (Button) contentView.findViewById(R.id.save_button);
        saveButton.setText(R.string.next_step);
        Button last = (Button) contentView.findViewById(R.id.last_button);
        saveButton.setOnClickListener(this);
        last.setOnClickListener(this);

        if (buttons != null && !buttons.isEmpty()) {
            for (CustomButton button : buttons) {
                addButton2Panel(button);
            }
        }

        updateSaveButtonStatus();
    }
    
    /**
     * Enables the next-step button only once DeviceButtonSaveMemory.isAllFinish() is true. In that
     * case it also dumps all button ids to the log.
     */
    private void updateSaveButtonStatus() {
        boolean isAll = DeviceButtonSaveMemory.isAllFinish();
        if (isAll) {
            showAllButtonId();
        }

        saveButton.setEnabled(isAll);
    }
    
    private void showAllButtonId() {
        DeviceButtonSaveMemory.showAllButtonInLog();
    }
    
    private DragableView createButtonView(CustomButton button) {
        // The button's type index selects an entry in OfferedButton.BUTTON_IMAGE_RES, which
        // provides both the default image and the default text.
        int imgRes = OfferedButton.BUTTON_IMAGE_RES[button.typeIndex].res;
        String text = OfferedButton.BUTTON_IMAGE_RES[button.typeIndex].text;
        DragableView buttonView = null;
        // An image-only layout is used when the table gives an image and no text. Any other case
        // uses the text layout.
        if (imgRes != 0 && TextUtils.isEmpty(text)) {
            buttonView = (DragableView) mInflater.inflate(R.layout.layout_button_without_text, null);
            ImageView image = null;
            // Buttons three rows tall use a second image view in the same layout.
            if (button.rowSize == 3) {
                image = (ImageView) buttonView.findViewById(R.id.function_image_button_1);
            } else {
                image = (ImageView) buttonView.findViewById(R.id.function_image_button);
            }
            image.setImageResource(imgRes);
        } else {
            buttonView = (DragableView) mInflater.inflate(R.layout.layout_button_with_text, null);
            TextView textView = ((TextView) buttonView.findViewById(R.id.function_text_button));
            // A user-entered label overrides the table text. Labels longer than 2 characters are
            // squeezed to 60% width so they fit the square.
            if (TextUtils.isEmpty(button.text)) {
                textView.setText(text);
            } else {
                if (button.text.length() > 2) {
                    textView.setTextScaleX(0.6f);
                }
                textView.setText(button.text);
            }
        }
        buttonView.setTag(button);
        // The listener returns false, so a long press is not consumed here.
        buttonView.setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                return false;
            }
        });
        if (button.columnSize == 2 && button.rowSize == 2) {
            if (OfferedButton.BUTTON_IMAGE_RES[button.typeIndex].res != 0) {
                buttonView.setBackgroundResource(R.drawable.button_bg_normal);
            }
        }
        return buttonView;
    }

	/**
	 * The view spans buttonSize per occupied column and row. It is placed so that one buttonSize
	 * square sits centred in its starting cell. For example, with cellWidth 28, buttonSize 25 and
	 * columnStart 2, leftMargin is 56 + 14 - 12 = 58.
	 */
	private void addButton2Panel(CustomButton button){
		final DragableView newView = createButtonView(button);

		int columnSize = button.columnSize;
		int rowSize = button.rowSize;

		int cellHeight = bodyHeight;
		int cellWidth = bodyWidth;

		int viewHeight = buttonSize * rowSize;
		int viewWidth = buttonSize * columnSize;

		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				viewWidth, viewHeight);
		lp.leftMargin = button.columnStart
				* cellWidth + (cellWidth / 2) - buttonSize / 2;
		lp.topMargin = button.rowStart * cellHeight + (cellHeight / 2) - (buttonSize / 2) + common_top;

        newView.setTag(button);
		
		newView.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                // Pressing a new button ends any learn still running on the previous one. A
                // visible flicker ring means that learn had not finished, so it is reported as a
                // failure before stopping.
                case MotionEvent.ACTION_DOWN:
                    LogUtil.d(LOGTAG, "--onTouch IR Learn--" + "  down");
                    if(currentButtonView != null){
                    	ImageView flickImage = (ImageView) currentButtonView.findViewById(R.id.flicker_ring);
                    	if(flickImage.getVisibility() == View.VISIBLE){
                    		ReportUtil.addControlPageAddAllUseStudyFail(true);
                    	}
                        stopLearn();
                    }
                    currentButtonView = (DragableView) v;
                    clickedX = event.getX();
                    clickedY = event.getY();
                    // Returning true on ACTION_DOWN is what makes the view receive the matching
                    // ACTION_UP.
                    return true;
                case MotionEvent.ACTION_UP:
                	LogUtil.d(LOGTAG, "--onTouch IR Learn--" + "  up");
                	// Learning starts on release, using the release point to place the flicker
                	// ring. The slot that is saved later still comes from the press point stored
                	// above.
                	startLearnIR(v,(int)event.getX(), (int)event.getY());
                    break;
                default:
                	LogUtil.d(LOGTAG, "ontouch default!");
                    break;
                }
				return false;
			}
		});
		
        if (columnSize == 2 && rowSize == 2) {
            if (OfferedButton.BUTTON_IMAGE_RES[button.typeIndex].res != 0) {
                newView.setBackgroundResource(R.drawable.button_bg_normal);
            }
        }

        // A button occupying 6 by 6 cells always gets the normal background, whatever its image.
        if (columnSize == 6 && rowSize == 6) {
            newView.setBackgroundResource(R.drawable.button_bg_normal);
        }
        
        // Restores the study-done rings for slots this button has already learned, for example
        // when the user comes back to this step.
        initStudyEndViewLp(newView, viewWidth, viewHeight);

        mDeviceLayout.addView(newView, lp);
    }

    /**
     * Fraction of a cursor button's width and height given to its centre part. The four side parts
     * each take half of the remainder, (1 - 0.4) / 2 = 0.3.
     */
    private final float centerRatio = 0.4f;
    /**
     * Stops learning in DeviceButtonSaveMemory's IR study and removes the flicker from the current
     * button.
     */
    private void stopLearn() {
    	DeviceButtonSaveMemory.getIrStudy().stopIRLearning();
    	stopAnimation();
    }
    
    private void stopAnimation(){
    	if(currentButtonView != null){
        	ImageView flickImage = (ImageView) currentButtonView.findViewById(R.id.flicker_ring);
        	if(flickImage != null){
        		flickImage.clearAnimation();
            	flickImage.setVisibility(View.GONE);
        	}
        }
    }
    
    /**
     * Positions and shows the study-done rings from the button's stored function ids. A slot
     * counts as learned when its id is nonzero. The method only ever sets rings visible and never
     * hides them.
     */
    private void initStudyEndViewLp(DragableView buttonView,int pw,int ph){
        final int IDS[] = new int[] {
                R.id.studyed_ring1,
                R.id.studyed_ring2,
                R.id.studyed_ring3,
                R.id.studyed_ring4,
                R.id.studyed_ring5 
                };
        CustomButton button = (CustomButton) buttonView.getTag();
        // Cursor buttons use all five rings: top, right, bottom, left and centre, matching
        // functionId_1 to functionId_5. For a 200 px wide view, each side ring is 60 wide, the top
        // ring sits 70 from the left, the right ring sits 140 from the left, and the centre ring
        // is 80 wide at offset 60.
        if(button.typeIndex == OfferedButton.BUTTON_TYPE_CURSOR){
	        for(int i=0;i<IDS.length;i++){
	            boolean needShow = false;
	            ImageView studyEnd = (ImageView) buttonView.findViewById(IDS[i]);
	            LayoutParams lp = (LayoutParams) studyEnd.getLayoutParams();
	            lp.width = (int) (pw * (1f - centerRatio)/2);
	            lp.height = (int) (ph * (1f - centerRatio)/2);
	            
	            switch(i){
                case 0:
                    lp.leftMargin = (int) (pw * (0.5f - (1f - centerRatio)/4));
                    lp.topMargin = 0;
                    needShow = button.functionId_1 != 0 ;
                    break;
                case 1:
                    lp.topMargin = (int) (ph * (0.5f - (1f - centerRatio)/4));
                    lp.leftMargin = (int) (pw * (1f - (1f - centerRatio)/2));
                    needShow = button.functionId_2 != 0;
                    break;
                case 2:
                    lp.topMargin = (int) (ph * (1f - (1f - centerRatio)/2));
                    lp.leftMargin = (int) (pw * (0.5f - (1f - centerRatio)/4));
                    needShow = button.functionId_3 != 0;
                    break;
                case 3:
                    lp.topMargin = (int) (ph * (0.5f - (1f - centerRatio)/4));
                    lp.leftMargin = 0;
                    needShow = button.functionId_4 != 0;
                    break;
                case 4:
                    lp.width = (int) (pw * centerRatio);
                    lp.height = (int) (ph * centerRatio);
                    lp.topMargin = (int) (ph * (1f - centerRatio)/2);
                    lp.leftMargin = (int) (pw * (1f - centerRatio)/2);
                    needShow = button.functionId_5 != 0;
                    break;
                }
	            
	            studyEnd.setLayoutParams(lp);
	            
	            if(needShow){
	                studyEnd.setVisibility(View.VISIBLE);
	            }
	        }
        }else if(button.typeIndex == OfferedButton.BUTTON_TYPE_CHANNEL || button.typeIndex == OfferedButton.BUTTON_TYPE_VOLUME){
        	for(int i=0;i<2;i++){
        		boolean needShow = false;
	            ImageView studyEnd = (ImageView) buttonView.findViewById(IDS[i]);
	            LayoutParams lp = (LayoutParams) studyEnd.getLayoutParams();
	            lp.height = ph/2;
	            
	            switch(i){
                case 0:
                    lp.topMargin = 0;
                    lp.leftMargin = buttonSize * 5 / 40;
                    needShow = button.functionId_1 != 0;
                    break;
                case 1:
                    lp.topMargin = ph / 2 + buttonSize * 5 / 20;
                    lp.leftMargin = buttonSize * 5 / 40;
                    needShow = button.functionId_2 != 0;
                    break;
                }
        		// Both ring sides end up as buttonSize * 35 / 20, which replaces the half-height
        		// set above. For buttonSize 25 that is 43, with leftMargin 25 * 5 / 40 = 3, and
        		// the bottom ring starts 6 px below the middle.
        		lp.width = buttonSize * 35 /20;
        		lp.height = buttonSize * 35 / 20;
                
                studyEnd.setLayoutParams(lp);
                
                if(needShow){
                    studyEnd.setVisibility(View.VISIBLE);
                }
	        }
        }else{
        	 // Any other type has a single function, shown by the first ring with no layout
        	 // change.
        	 ImageView studyEnd = (ImageView) buttonView.findViewById(IDS[0]);
        	 if(button.functionId_1 != 0){
                 studyEnd.setVisibility(View.VISIBLE);
             }
        }
    }
    
    /**
     * Asks DeviceButtonSaveMemory's IR study to start. Only a result of 0 shows the flicker, and
     * only if a button has been touched. The ring is sized and placed like the study-done ring of
     * the touched slot. That slot's done ring is hidden because its code is being learned again.
     */
    private void startLearnIR(View v,int x,int y){
    	showStuding();
        int result = DeviceButtonSaveMemory.getIrStudy().startIRLearning();
        if (result == 0 && currentButtonView != null) {
            ImageView flickImage = (ImageView) currentButtonView.findViewById(R.id.flicker_ring);
            CustomButton button = (CustomButton) currentButtonView.getTag();
            if(button.typeIndex == OfferedButton.BUTTON_TYPE_CURSOR){
	            LayoutParams lp = (LayoutParams) flickImage.getLayoutParams();
	            int pw = currentButtonView.getWidth();
	            int ph = currentButtonView.getHeight();
	            lp.width = (int) (pw * (1f - centerRatio)/2);
	            lp.height = (int) (ph * (1f - centerRatio)/2);
	            
	            // Utils.getButtonSide maps the point to a part of the button, using half the view
	            // width as its radius argument. Side values 3 and 4 place the ring left and at the
	            // bottom, so they map to rings 4 and 3.
	            int side = Utils.getButtonSide(x, y, currentButtonView.getWidth()/2);
	            switch(side){
	            case 1: // up
	                lp.leftMargin = (int) (pw * (0.5f - (1f - centerRatio)/4));
	                lp.topMargin = 0;
	                hideStudyEndView(R.id.studyed_ring1);
	                break;
	            case 2: // right
	                lp.topMargin = (int) (ph * (0.5f - (1f - centerRatio)/4));
	                lp.leftMargin = (int) (pw * (1f - (1f - centerRatio)/2));
	                hideStudyEndView(R.id.studyed_ring2);
	                break;
	            case 3: // left
	                lp.topMargin = (int) (ph * (0.5f - (1f - centerRatio)/4));
	                lp.leftMargin = 0;
	                hideStudyEndView(R.id.studyed_ring4);
	                break;
	            case 4: // down
	                lp.topMargin = (int) (ph * (1f - (1f - centerRatio)/2));
	                lp.leftMargin = (int) (pw * (0.5f - (1f - centerRatio)/4));
	                hideStudyEndView(R.id.studyed_ring3);
	                break;
	            case 5: // ok
	                lp.width = (int) (pw * centerRatio);
	                lp.height = (int) (ph * centerRatio);
	                lp.topMargin = (int) (ph * (1f - centerRatio)/2);
	                lp.leftMargin = (int) (pw * (1f - centerRatio)/2);
	                hideStudyEndView(R.id.studyed_ring5);
	                break;
	            }
	            flickImage.setLayoutParams(lp);
            }else if(button.typeIndex == OfferedButton.BUTTON_TYPE_CHANNEL 
            		|| button.typeIndex == OfferedButton.BUTTON_TYPE_VOLUME){
                LayoutParams lp = (LayoutParams) flickImage.getLayoutParams();
                int ph = currentButtonView.getHeight();
                lp.height = ph / 2;
               
                // The touch's y coordinate picks the half of a channel or volume button being
                // learned, using the same half-height test that saveFunction applies to the stored
                // press point.
                if(y < ph/2){
                    lp.topMargin = 0;
                    lp.leftMargin = buttonSize * 5 / 40; 
                    hideStudyEndView(R.id.studyed_ring1);
                }else{
                    lp.topMargin = ph / 2 + buttonSize * 5 / 20;
                    lp.leftMargin = buttonSize * 5 / 40;
                    hideStudyEndView(R.id.studyed_ring2);
                }
                lp.width = buttonSize * 35 / 20;
                lp.height = buttonSize * 35 / 20;
                flickImage.setLayoutParams(lp);
            }else{
                hideStudyEndView(R.id.studyed_ring1);
            }
            flickImage.setVisibility(View.VISIBLE);
            // The ring flickers until stopAnimation clears it when learning succeeds, is aborted
            // or is stopped.
            flickImage.startAnimation(AnimationUtils.loadAnimation(parentActivity, R.anim.flicker));
            Log.d(LOGTAG ,"start learning");
        }
    }
    
    /**
     * Marks a slot as learned on the activity's handler. currentButtonView is read when the
     * runnable runs, not when it is posted.
     */
    private void showStudyEndView(final int id,final LayoutParams lp){
        parentActivity.getHandler().post(new Runnable() {
            
            @Override
            public void run() {
                ImageView studyed1 = ((ImageView)currentButtonView.findViewById(id));
                LayoutParams layoutParams = (LayoutParams) studyed1.getLayoutParams();
                studyed1.setVisibility(View.VISIBLE);
            }
        });
    }
    
    /**
     * Hides a slot's done ring while that slot is being learned again. Like showStudyEndView, it
     * acts on whatever button is current when the runnable runs.
     */
    private void hideStudyEndView(final int id){
        parentActivity.getHandler().post(new Runnable() {
            
            @Override
            public void run() {
               ((ImageView)currentButtonView.findViewById(id)).setVisibility(View.INVISIBLE);
            }
        });
    }
    
    
    /**
     * Writes a learned function id into the slot of the current button chosen by the stored press
     * point, sets that slot's learned flag to 1 and shows its done ring. The button object is the
     * cached instance, so the change is visible to DeviceButtonSaveMemory.
     */
    private void saveFunction(int functionId) {
        CustomButton button = (CustomButton) currentButtonView.getTag();
        final ImageView flickImage = (ImageView) currentButtonView.findViewById(R.id.flicker_ring);
        LayoutParams lp = (LayoutParams) flickImage.getLayoutParams();
        
        LogUtil.d(LOGTAG + "_SetFunctionFragment_save", "after  mDeviceId " + DeviceButtonSaveMemory.getIrStudy().getDeviceId() + " functionId = " + functionId
                + " button.text " + button.text);


        ReportUtil.addControlPageAddAllUseStudySuccess(functionId);

        // Ids 0 and 2 store nothing. The success is still reported above, and the save-button
        // state is still refreshed below.
        if (functionId == 0 || functionId == 2) {
        } else {
            // Cursor side values map to slots as 1 top, 2 right, 3 left into slot 4, 4 bottom into
            // slot 3, and 5 centre. This matches the ring order used in initStudyEndViewLp.
            if (button.typeIndex == OfferedButton.BUTTON_TYPE_CURSOR) {
                int side = Utils.getButtonSide(clickedX, clickedY, currentButtonView.getWidth() / 2);
                Log.d(LOGTAG, "Button Function_SIDE:" + side);
                switch (side) {
                    case 1:
                        LogUtil.d("SetFunctionFragment_save", "UP = " + functionId);
                        button.functionId_1 = functionId;
                        button.isLearned_1 = 1;
                        showStudyEndView(R.id.studyed_ring1, lp);
                        break;
                    case 2:
                        LogUtil.d("SetFunctionFragment_save", "RIGHT = " + functionId);
                        button.functionId_2 = functionId;
                        button.isLearned_2 = 1;
                        showStudyEndView(R.id.studyed_ring2, lp);
                        break;
                    case 3:
                        LogUtil.d("SetFunctionFragment_save", "LEFT = " + functionId);
                        button.functionId_4 = functionId;
                        button.isLearned_4 = 1;
                        showStudyEndView(R.id.studyed_ring4, lp);
                        break;
                    case 4:
                        LogUtil.d("SetFunctionFragment_save", "DOWN = " + functionId);
                        button.functionId_3 = functionId;
                        button.isLearned_3 = 1;
                        showStudyEndView(R.id.studyed_ring3, lp);
                        break;
                    case 5:
                        LogUtil.d("SetFunctionFragment_save", "OK = " + functionId);
                        button.functionId_5 = functionId;
                        button.isLearned_5 = 1;
                        showStudyEndView(R.id.studyed_ring5, lp);
                        break;
                }
            } else if (button.typeIndex == OfferedButton.BUTTON_TYPE_CHANNEL
                    || button.typeIndex == OfferedButton.BUTTON_TYPE_VOLUME) {
                if (clickedY < currentButtonView.getHeight() / 2) {
                    LogUtil.d("SetFunctionFragment_save", "top = " + functionId);
                    button.functionId_1 = functionId;
                    button.isLearned_1 = 1;
                    showStudyEndView(R.id.studyed_ring1, lp);

                } else {
                    LogUtil.d("SetFunctionFragment_save", "bottom = " + functionId);
                    button.functionId_2 = functionId;
                    button.isLearned_2 = 1;
                    showStudyEndView(R.id.studyed_ring2, lp);

                }
            } else {
                LogUtil.d("SetFunctionFragment_save", "button id = " + functionId);
                button.functionId_1 = functionId;
                button.isLearned_1 = 1;
                showStudyEndView(R.id.studyed_ring1, lp);
            }
        }

        // Posted on the save button so the enable check runs on the UI thread after the slot has
        // been written.
        saveButton.post(new Runnable() {
        	
			@Override
			public void run() {
				updateSaveButtonStatus();
			
			}
		});
    }

    @Override
    public void clickEvent(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.last_button:
                parentActivity.onBackPressed();
                break;
            // Stops any learn in progress before leaving this page. Otherwise a late callback
            // would act on views that are no longer shown.
            case R.id.save_button:
                stopLearn();
                parentActivity.replaceFragment(new Step4_AllUseFunctionTryFragment());

                break;

        }
    }

    @Override
    public void performBackKey() {
        DeviceButtonSaveMemory.getIrStudy().stopIRLearning();
    }

    /**
     * Callback registered with the IR study in onCreateView. Its results are handed to the UI
     * thread through the activity's handler or through uiHandler before any view is touched.
     */
    private IIRStudy.StudyCallBack studyCallBack = new IIRStudy.StudyCallBack() {

        private void postStopAnimation() {
            parentActivity.getHandler().post(new Runnable() {

                @Override
                public void run() {
                    stopAnimation();
                }
            });
        }

        private void postStartLearn() {
            LogUtil.d(LOGTAG, "--postStartLearn--");
            parentActivity.getHandler().post(new Runnable() {

                @Override
                public void run() {
                    startLearnIR(currentButtonView, (int) clickedX, (int) clickedY);
                }
            });
        }

        // Stops the flicker, stores the id for the touched slot, then shows the success prompt.
        public void learnSuccess(int funtionId) {

            postStopAnimation();

            Log.d(LOGTAG, "learned IR back ==>" + funtionId);

            saveFunction(funtionId);

            showStudyOk();

        }

        // A failed attempt is retried right away on the same button, using the stored press point.
        // Learning therefore keeps restarting until it succeeds, is aborted, or another button is
        // pressed.
        public void learnFail() {
            postStartLearn();
        }

        // An aborted learn shows the failure prompt, stops the flicker and reports the failure. No
        // slot is written.
        public void learnAborted() {
            showStudyFail();
            postStopAnimation();

            ReportUtil.addControlPageAddAllUseStudyFail();

            Log.d(LOGTAG, "learned IR fail==>learnAborted ");
        }

        public void learnIRReady(int result) {
            Log.d(LOGTAG, "LEARN READY!!");
        }

        @Override
        public void createDeviceFail() {
            ToastType.INVALID.show(parentActivity, "创建遥控器失败");

        }
    };

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

}
