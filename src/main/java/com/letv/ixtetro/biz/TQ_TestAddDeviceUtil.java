/*
 * Runs one remote-matching session against IxteTroTransaction and shows its progress in the UI.
 * setUiCallBack must come before initTestParam, which starts the match. Each answer reaches
 * matchCallBack, which updates the key label and progress tip, ends in saveMatchingDevice, or
 * sends the UI back. testCurrentKey, postButtonWorks and postButtonNotWorks drive the session
 * between answers, and every UI call is posted through mHandler.
 */
package com.letv.ixtetro.biz;

import android.os.Handler;
import android.os.RemoteException;

import com.letv.android.remotecontrol.commons_utils.LogUtil;
import com.letv.android.remotecontrol.irbiz.ITestAddIRDeviceBiz;
import com.letv.android.remotecontrol.irbiz.LetvDeviceType;
import com.letv.android.remotecontrol.irbiz.LetvIRDevice;
import com.letv.android.remotecontrol.irbiz.entity.BrandInfo;
import com.letv.ixtetro.biz.com.letv.ixtetro.util.IxteTroTransaction;
import com.ixtetro.letv.Device;
import com.ixtetro.letv.IAddDeviceCallBack;
import com.ixtetro.letv.IMatchResultCallBack;
import com.ixtetro.letv.IRFunction;

import java.util.ArrayList;
import java.util.List;

/**
 * Drives IxteTro key matching: it starts a match for one brand and device type, passes each
 * proposed test key to the UI and saves the remote when matching ends.
 */
public class TQ_TestAddDeviceUtil implements ITestAddIRDeviceBiz {

	private static final String TAG = "TQ_TestAddDeviceUtil";

	private IRFunction powerFunction = new IRFunction();
	private List<IRFunction> mFunction = new ArrayList<IRFunction>();

	
	private TQ_BrandInfo addBrand;
	private LetvDeviceType addDeviceType;
	private String brandProvince;
	private String addDeviceNameTag;
	
	/**
	 * Label shown for the key under test; it keeps its last value when a proposed key has no entry
	 * in TQ_Constants.getKeyMap().
	 */
	private String currentTestKeyLabel = "POWER";

	private String mNextKeyName;

	/**
	 * Created in the constructor, so it posts to the constructing thread's Looper; the constructor
	 * must run on a thread that has one, since Handler() throws otherwise.
	 */
	private Handler mHandler;

	private TQ_IRBiz irBiz;
	ITestAddIRDeviceBiz.UICallBack uiCallBack;
	private Device mCurrentDevice;
	private Device mAddedDevice;

	/**
	 * Answers come through an AIDL stub and may arrive on a binder thread, so UI work is handed to
	 * mHandler.
	 */
	private IMatchResultCallBack matchCallBack = new IMatchResultCallBack.Stub() {
		
		@Override
		public void onMatchDone(int errcode, final int total,  final int index, final Device device) throws RemoteException {
			
			LogUtil.d(TAG, "errcode is  >>>>>>>" + errcode + " total function is " + total + " index is " + index);
			// Code 10000 ends matching and saves the remote. Any other code with a device carries
			// the next key to test; without one, matching has failed.
			if (errcode == 10000) {
				saveMatchingDevice();
			} else if (device != null) {
				mNextKeyName = device.KeyFunctions.get(0).Name;
				// A name that is not a number leaves nextKey at -1, and the label then changes
				// only if the key map holds -1.
				int nextKey = -1;
				try {
					nextKey = Integer.parseInt(mNextKeyName);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if(TQ_Constants.getKeyMap().containsKey(nextKey)){
					currentTestKeyLabel = TQ_Constants.getKeyMap().get(nextKey);
				}else{
					LogUtil.d(TAG, "next key is " + nextKey);
				}
				mCurrentDevice = device;
				LogUtil.d(TAG, "the next text key is " + currentTestKeyLabel);
				
				mHandler.post(new Runnable() {
					
					@Override
					public void run() {
						// The tip receives index + 1, e.g. index 0 of total 5 is passed as 1 and
						// 5.
						uiCallBack.setTip(true, index+1, total);
						uiCallBack.updateCurrentKeyLable(currentTestKeyLabel);
					}
				});
				
			} else {
				// No remote of the brand is left to try: the user reports the device instead.
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						uiCallBack.gotoBackUp();
					}
				});
			}
			
		}
		
	};

	public TQ_TestAddDeviceUtil(TQ_IRBiz irBiz) {
		this.irBiz = irBiz;
		mHandler = new Handler();
	}
	
	
	@Override
	public void initTestParam(LetvDeviceType dType, BrandInfo brand, String province, String aNameTag) {
		
		this.addDeviceType = dType;
		this.addBrand = (TQ_BrandInfo) brand;
		this.brandProvince = province;
		this.addDeviceNameTag = aNameTag;
		
		// The type name from TQ_DeviceTypeUtil is parsed as an integer, and brand must be a
		// TQ_BrandInfo; if either fails, it throws before the match starts.
		IxteTroTransaction.getInstance().match(addBrand.getBrandIndex(),Integer.parseInt(TQ_DeviceTypeUtil.getTQTypeName(addDeviceType)), matchCallBack);
	}

	@Override
	public void setUiCallBack(ITestAddIRDeviceBiz.UICallBack callBack) {
		this.uiCallBack = callBack;
	}

	@Override
	public void startTestPlan() {
	}

	@Override
	public void postButtonWorks() {
		reportTestResult(true);
	}

	/**
	 * The verdict goes back to the match along with matchCallBack, whose next answer moves to
	 * another key or ends matching.
	 */
	private void reportTestResult(boolean worked) {
		try {
			IxteTroTransaction.getInstance().reportTestResult(worked, matchCallBack);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void postButtonNotWorks() {
		reportTestResult(false);
	}

	@Override
	public void testCurrentKey() {
		
		try {
			IxteTroTransaction.getInstance().testMatchKey();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void stopTestKey() {

	}

	/**
	 * Asks the manager to store the matched remote. A returned device is wrapped in a TQ_Device
	 * and passed to goAddFinish, and a null one sends the UI back.
	 */
	public void saveMatchingDevice(){
		IxteTroTransaction.getInstance().getManager().addMatchingRemote(new IAddDeviceCallBack.Stub() {
			
			@Override
			public void onAddDeviceDone(int errcode, final Device device) throws RemoteException {
				
				if(device != null){
					LogUtil.d(TAG, "the saving match device is " + device.Brand + device.Model);
					mAddedDevice = device;
					mHandler.post(new Runnable() {
						
						@Override
						public void run() {
							// A brand equal to the fixed string in the test becomes LETV; any
							// other brand takes its type from the device's type name.
							LetvIRDevice myDevice = new TQ_Device(
									device.getBrand().equals("乐视")?LetvDeviceType.LETV : TQ_DeviceTypeUtil.getByName(device.DeviceTypeName), device, irBiz); 
							uiCallBack.goAddFinish(myDevice);
						}
					});
				} else {
					LogUtil.d(TAG, "saving match device failed, errcode is " + errcode);
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							uiCallBack.gotoBackUp();
						}
					});
				}
			}

		});
	}
	
}
