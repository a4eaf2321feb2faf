/*
 * Runs an interactive infrared test that finds a working code set for a chosen brand and then adds
 * that device through the setup service reached via irBiz.getmSetup(). Callers must call
 * initTestParam first, because it sets the device type and brand and starts the shared
 * IRActionManager; then setUiCallBack, then startTestPlan. startTestPlan picks one of two modes.
 * In setup-map mode the service chooses each next key through reportTestResult and moveToNextTest.
 * In code-set mode this class steps through codesetIndex and each code set's functions itself.
 * User answers arrive through postButtonWorks and postButtonNotWorks, keys are sent with
 * testCurrentKey and stopTestKey, and the run ends in goAddFinish or gotoBackUp, both of which
 * stop the command manager.
 */
package com.elvora.biz;

import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.letv.android.remotecontrol.commons_utils.CommStringUtil;
import com.letv.android.remotecontrol.commons_utils.LogUtil;
import com.letv.android.remotecontrol.entity.CodesetFunction;
import com.letv.android.remotecontrol.irbiz.ITestAddIRDeviceBiz;
import com.letv.android.remotecontrol.irbiz.LetvDeviceType;
import com.letv.android.remotecontrol.irbiz.LetvIRDevice;
import com.letv.android.remotecontrol.irbiz.entity.BrandInfo;
import com.letv.android.remotecontrol.transaction.IRCommand;
import com.elvora.control.AirConDevice;
import com.elvora.control.Device;
import com.elvora.control.IDevice;
import com.elvora.control.ISetup;
import com.elvora.control.ResultCode;
import com.elvora.control.SetupMapResult;

import java.util.ArrayList;

public class UEITestAddDeviceUtil implements ITestAddIRDeviceBiz{

	/**
	 * Obtained and started in initTestParam; goAddFinish and gotoBackUp stop it, so key commands
	 * can be queued only between those calls.
	 */
	private IRActionManager commandManager = null;// 红外命令任务管理
	private static final String LOGTAG = "ss";
	/**
	 * Functions queued for the key now under test; its first entry supplies currentTestKeyId and
	 * currentTestKeyLabel in code-set mode, and initTestParam seeds it with powerFunction.
	 */
	private ArrayList<CodesetFunction> currentCodesetFunctions = null;
	/**
	 * Every function label of the code set under test, each with its position as its key id.
	 */
	private ArrayList<CodesetFunction> totalCodesetFunctions = new ArrayList<CodesetFunction>();
	private ArrayList<String> deviceFunctions = new ArrayList<String>();
	/**
	 * mCurrentFunction counts attempts from 1 and rises on each postButtonNotWorks; once it passes
	 * a non-zero mTotalFunctions, the test backs up.
	 */
	private int mTotalFunctions = 1,mCurrentFunction=1;
	private String mCurrentKeyName = "power";
	private Object powerKey;
	/**
	 * currentTestKeyId is the value testCurrentKey sends, either a service key id or a function
	 * position depending on useSetupMap.
	 */
	private int brandIndex = -1, realBrandIndex = -1,currentTestKeyId = 0;
	private String currentTestKeyLabel = "POWER";

	/**
	 * Position in totalCodesetFunctions of the function being tested within the current code set.
	 */
	private int deviceFunctionIndex = 0;
	/**
	 * codesetIndex stays -1 until a mode starts; code-set mode sets it to 0, and each failed code
	 * set adds one.
	 */
	private int mProvinceIndex = -1, mCityIndex = 0, codesetCount = -1,
			codesetIndex = -1;
	private Thread retraveThread = null;
	private CodesetFunction powerFunction = new CodesetFunction("POWER", 1);
	private boolean isTypeProjector = false;
	/**
	 * Chooses the branch taken by postButtonWorks, postButtonNotWorks and testCurrentKey;
	 * startTestPlan sets it.
	 */
	private boolean useSetupMap = true;
	/**
	 * Set by the add methods when the service returns a device; goAddFinish wraps it for the UI.
	 */
	IDevice device = null; 
	private String brandProvince = null;
	
	 
	private UEI_IRBiz irBiz; 
	private String mDeviceType;
	private UEI_BrandInfo addBrand;  
	private String addDeviceNameTag;
	private LetvDeviceType addDeviceType;
	
	private SetupMapResult setupMapResult;
	
	/**
	 * Set once a device is added, so a later completion path logs instead of adding a second
	 * device.
	 */
	private boolean isAdded;

	public UEITestAddDeviceUtil(UEI_IRBiz irBiz){
		super();
		this.irBiz = irBiz; 
	}
	
	/**
	 * Uses equals on the constant, so a null addDeviceType gives false rather than throwing.
	 */
	private boolean isTypeAirCon() {
		return LetvDeviceType.AIR.equals(addDeviceType);
	}
	private boolean isTypeBox() {
		return LetvDeviceType.STB.equals(addDeviceType);
	}
	
	/**
	 * Must run before startTestPlan; brand must be a UEI_BrandInfo or the cast throws, and the
	 * command manager is started here.
	 */
	@Override
	public void initTestParam(LetvDeviceType addDeviceType,com.letv.android.remotecontrol.irbiz.entity.BrandInfo brand,String brandProvince,String addDeviceNameTag) {
		this.addDeviceType = addDeviceType;
		this.addBrand = (UEI_BrandInfo) brand;
		this.realBrandIndex = addBrand.getBrandIndex();
		this.brandProvince = brandProvince;
		this.addDeviceNameTag = addDeviceNameTag;
		this.currentCodesetFunctions = new ArrayList<CodesetFunction>();
		this.currentCodesetFunctions.add(powerFunction);
		commandManager = IRActionManager.getSingleton(irBiz);
		commandManager.startManager();
	} 

	ITestAddIRDeviceBiz.UICallBack uiCallBack;
	@Override
	public void setUiCallBack(com.letv.android.remotecontrol.irbiz.ITestAddIRDeviceBiz.UICallBack uiCallBack) {
		this.uiCallBack = uiCallBack;
	}

	/**
	 * IPTV always uses a setup map. Air conditioners start code-set mode at index 0 directly.
	 * Other types use a setup map when the service reports one for the brand; otherwise they load
	 * code sets on a background thread. Example: a TV brand without a setup map reaches
	 * retrieveCodesets.
	 */
	@Override
	public void startTestPlan() {
		// Short-circuit evaluation means the service is asked about setup-map availability only
		// for types that are neither IPTV nor air conditioner.
		if (addDeviceType != LetvDeviceType.IPTV && (isTypeAirCon() || !isSetupMapAvailable(addBrand.getBrandIndex()))) {
			useSetupMap = false; 
			if (isTypeAirCon()) {
				codesetIndex = 0;
				startCodesetTest();
				setTip(true);
			} else {
				retrieveCodesets();
			}
		} else {
			useSetupMap = true;
			// Asks for at most 4 best-matching and 12 total code sets in the search's first phase,
			// following the createSetupMap parameter notes below.
			setupMapResult = getSetupMapResult(addBrand.getBrandIndex(), 4,12);
			startSetupMapTest(setupMapResult);
			setTip(true);
		}
	}
	
	private long startTime;
	
	/**
	 * A null result leaves all state unchanged. Otherwise the service's candidate count becomes
	 * mTotalFunctions, the key to test is adopted, and the UI label is updated.
	 */
	private void startSetupMapTest(SetupMapResult testKey) {
		if (testKey != null) {
			mTotalFunctions =  testKey.CurrentCandidatesCount;
			LogUtil.d(LOGTAG,
					"functionLable==>" + testKey.FunctionLabel
							+ " functionID==>" + testKey.FunctionId);
			currentTestKeyId = testKey.FunctionId;
			currentTestKeyLabel = testKey.FunctionLabel;
			deviceFunctions.clear();
			CodesetFunction function = new CodesetFunction(
					currentTestKeyLabel,
					currentTestKeyId);
			currentCodesetFunctions.add(function);
			deviceFunctions.add(currentTestKeyLabel);
			updateKeyLable(currentTestKeyLabel);
		}
	}
	
	
	/**
	 * Runs the location lookups and code-set counting off the calling thread. The first test
	 * begins only when createSetupMap returns non-null, and any exception is just logged.
	 * setCodesetToTest, and so the UI callbacks, run on this worker thread.
	 */
	private void retrieveCodesets() {
		if (retraveThread == null) {
			retraveThread = new Thread(new Runnable() {

				@Override
				public void run() {
					// attachUEIProvince sets mCityIndex, which attachUEICity then reads, so these
					// calls must stay in this order.
					attachUEICountry();
					attachUEIProvince();
					attachUEICity();
					try {
						codesetCount = irBiz.getmSetup().getCodesetCountByProvider(irBiz.getSession(), UEI_IRBiz.getAuthKey(), realBrandIndex);
						LogUtil.d(LOGTAG, "codesetCount is " + codesetCount);
						codesetIndex = 0;
						// The progress total here counts code sets, so each failed code set uses
						// up one attempt.
						mTotalFunctions = codesetCount;
						boolean osmAvailable = irBiz.getmSetup().isSetupMapAvailable(irBiz.getSession(), UEI_IRBiz.getAuthKey(), realBrandIndex);
						LogUtil.d(LOGTAG, "osm is Available " + osmAvailable);
						SetupMapResult result = irBiz.getmSetup().createSetupMap(irBiz.getSession(), UEI_IRBiz.getAuthKey(), realBrandIndex, 0, 0);
						if(result != null){
							LogUtil.d(LOGTAG, "createSetupMap is " + result.FunctionLabel);
							setCodesetToTest();
						}
					} catch (Exception e) {
						LogUtil.E(LOGTAG, e);
					}
				}
			});
		}
		retraveThread.start();
	}
	
	/**
	 * 设置当前 code set
	 */
	private void setCodesetToTest() {
		// Loads the functions of codesetIndex and rebuilds totalCodesetFunctions, giving each
		// label its position as key id, then starts at function 0. The whole load is skipped when
		// codesetCount is zero or less, and the lists stay cleared when the service returns no
		// labels.
		setTip(true);
		deviceFunctionIndex = 0;
		if (codesetCount > 0) {
			String[] functions = null;
			try {
				functions = irBiz.getmSetup().testCodeset(irBiz.getSession(), UEI_IRBiz.getAuthKey(), codesetIndex);
				LogUtil.d(LOGTAG, "codesetIndex is " + codesetIndex + "   functions size is " + (functions == null ? 0 : functions.length));
				String currentCodeset = irBiz.getmSetup().getCurrentTestCodesetName(irBiz.getSession(), UEI_IRBiz.getAuthKey());
				LogUtil.d(LOGTAG, "current codeset is " + currentCodeset);
				deviceFunctions.clear();
				if (currentCodesetFunctions == null) {
					currentCodesetFunctions = new ArrayList<CodesetFunction>();
				} else {
					currentCodesetFunctions.clear();
				}
				if (functions != null) {
					if (!totalCodesetFunctions.isEmpty()) {
						totalCodesetFunctions.clear();
					}
					for (int i = 0; i < functions.length; i++) {
						CodesetFunction function = new CodesetFunction(functions[i], i);
						totalCodesetFunctions.add(function);
						deviceFunctions.add(function.mLabel);
					}
					stbProviderTest();
				}
			} catch (RemoteException e) {
				LogUtil.E(LOGTAG, e);
			}

		}
	}
	/**
	 * Requires deviceFunctionIndex to be below totalCodesetFunctions.size(). Callers clear
	 * currentCodesetFunctions first, so index 0 is the function just added.
	 */
	private void stbProviderTest(){
		currentCodesetFunctions.add(totalCodesetFunctions.get(deviceFunctionIndex));  
		if (!currentCodesetFunctions.isEmpty()) {
			currentTestKeyId = currentCodesetFunctions.get(0).mKeyId;
			currentTestKeyLabel = currentCodesetFunctions.get(0).mLabel; 
			updateKeyLable(currentTestKeyLabel);
		} 
	}
	
	
	/**
	 * Code-set test driven by the brand rather than a provider. mTotalFunctions becomes the
	 * brand's code-set count, and the first function of codesetIndex becomes the key under test.
	 * Example: if code set 3 yields no labels, the test backs up; at index 1 with no labels, the
	 * previous label simply stays shown.
	 */
	public void startCodesetTest() {
		deviceFunctionIndex = 0;
		currentCodesetFunctions.clear(); 
		if (addDeviceType == LetvDeviceType.IPTV) {
			try {
				SetupMapResult result = irBiz.getmSetup().createSetupMap(
						irBiz.getSession(), UEI_IRBiz.getAuthKey(),
						addBrand.getBrandIndex(), 0, 0);
				if (result != null) { 
					LogUtil.d(LOGTAG, "current test result keyId = "
							+ result.FunctionId + "  lable = "
							+ result.FunctionLabel);
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		try {
			mTotalFunctions = irBiz.getmSetup().getCodesetCountByBrand(
					irBiz.getSession(), UEI_IRBiz.getAuthKey(), addBrand.getBrandIndex());
		} catch (RemoteException e1) {
			e1.printStackTrace();
		}
		LogUtil.d(LOGTAG, "mTotalFunctions is  " + mTotalFunctions);
		totalCodesetFunctions = getTestCodesets(codesetIndex,
				realBrandIndex);
		LogUtil.d(LOGTAG, "totalCodesetFunctions is  "+ totalCodesetFunctions.size());
		if(totalCodesetFunctions.size() > deviceFunctionIndex){ 
			currentCodesetFunctions.add(totalCodesetFunctions.get(deviceFunctionIndex));
		}  
		if (!currentCodesetFunctions.isEmpty()) {
			LogUtil.d(LOGTAG,"operate codeset if currentCodesetFunctions is not empty!");
			currentTestKeyId = currentCodesetFunctions.get(0).mKeyId;
			currentTestKeyLabel = currentCodesetFunctions.get(0).mLabel; 
			updateKeyLable(currentTestKeyLabel);
		}else if(codesetIndex >= 3){
			LogUtil.d(LOGTAG,"currentCodesetFunctions is empty,codesetIndex is " + codesetIndex);
			gotoBackUp();
		}
	}
	
	
	/**
	 * Returns false when the service says no or when any exception is thrown; the last result code
	 * is logged as well.
	 */
	public boolean isSetupMapAvailable(int realIndex) {
		boolean available = false;
		try {
			available = irBiz.getmSetup().isSetupMapAvailable(
					irBiz.getSession(), UEI_IRBiz.getAuthKey(), realIndex);
			LogUtil.d(LOGTAG, "Setup map is available: " + available);
			getLastResultCode("isSetupMapAvailable result: ");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return available;
	}
	
	
	/**
	 * Only logs; when the remote call fails, the default value 1 is logged instead.
	 */
	public void getLastResultCode(String text) {
		if (irBiz.getmSetup() != null) {
			int resultCode = 1;
			try {
				resultCode = irBiz.getmSetup().getLastResultcode();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			LogUtil.d(LOGTAG, text + " Last result code = " + resultCode
					+ " - " + ResultCode.getString(resultCode));
		}
	}
	
	/**
	 * Returns null when the remote call throws, and startSetupMapTest ignores a null result.
	 */
	public SetupMapResult getSetupMapResult(int brandIndex,int maxMatchTests,int maxTotalTests) {
		SetupMapResult result = null;
		try {
			result = irBiz.getmSetup().createSetupMap(irBiz.getSession(),UEI_IRBiz.getAuthKey(), brandIndex, maxMatchTests,maxTotalTests);
		} catch (RemoteException e) {
			e.printStackTrace();
			LogUtil.d(LOGTAG, "getSetupMapError:" + e.getMessage());
		}
		return result;
	}
	
	/**
	 * Get List of Provinces of the country.
	 * 
	 * @return List of Provinces. returns null if an exception occurred
	 */ 
	public String[] getProvincesByCountry() {
		String[] provinces = null;
		try {
			provinces = irBiz.getmSetup().getProvincesByCountry(irBiz.getSession(), UEI_IRBiz.getAuthKey(), 0);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return provinces;
	}
	
	/**
	 * Get List of cities Provided.
	 * 
	 * @return List of cities. returns null if an exception occurred
	 */
	public String[] getCitiesByProvince(int provinceIndex) {
		String[] cities = null;
		try {
			cities = irBiz.getmSetup().getCitiesByProvince(
					irBiz.getSession(), UEI_IRBiz.getAuthKey(), provinceIndex);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return cities;
	}
	
	/**
	 * Get List of providers Provided.
	 * 
	 * @return List of providers. returns null if an exception occurred
	 */
	public String[] getProvidersByProvince(int provinceIndex) {
		String[] providersByProvince = null;
		try {
			providersByProvince = irBiz.getmSetup()
					.getProvidersByProvince(irBiz.getSession(),
							UEI_IRBiz.getAuthKey(), provinceIndex);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return providersByProvince;
	}
	
	/**
	 * Get List of providers Provided.
	 * 
	 * @return List of providers. returns null if an exception occurred
	 */
	public String[] getProvidersByCity(int mCityIndex) {
		String[] providers = null;
		try {
			providers = irBiz.getmSetup().getProvidersByCity(
					irBiz.getSession(), UEI_IRBiz.getAuthKey(), mCityIndex);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return providers;
	}
	
	/**
	 * 
	 * @return the codeset count for a provider.
	 */
	public int getCodesetCountByProvider(int realBrandIndex) {
		int codesetCount = 0;
		try {
			codesetCount = irBiz.getmSetup().getCodesetCountByProvider(irBiz.getSession(), UEI_IRBiz.getAuthKey(), realBrandIndex);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return codesetCount;
	}
	
	/**
	 * Creates a Setup Map based on the passed on values.
	 * 
	 * @param maxMatchTests
	 *            the maximum number of codesets with best matched interface
	 *            during first phase of the search algorithm.
	 * @param maxTotalTests
	 *            the maximum number of codesets to process during first phase
	 *            of the search algorithm.
	 * 
	 * @return the first test of the setup map, or null if an exception occurred
	 */
	 
	public SetupMapResult createSetupMap(int realBrandIndex,int maxMatchTests, int maxTotalTests){
    	SetupMapResult result = null;
		try {
			result = irBiz.getmSetup().createSetupMap(irBiz.getSession(),UEI_IRBiz.getAuthKey(), realBrandIndex, maxMatchTests, maxTotalTests);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return result;
    }
	
	/**
	 * Executes test codeset. This can be called in Test Mode to test the
	 * current codeset
	 * 
	 * @param codesetIndex
	 *            index of the codeset to test.
	 * 
	 * @return function labels of the tested codeset
	 * 
	 * **/
	public String[] testCodeset(int codesetIndex) {
		String[] functionLabels = null;

		try {
			functionLabels = irBiz.getmSetup().testCodeset(irBiz.getSession(), UEI_IRBiz.getAuthKey(), codesetIndex);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return functionLabels;
	}
	
	/**
	 * Gets the current test codeset name. This can be used in Test Mode to get
	 * the current test codeset.
	 * 
	 */
	public String getCurrentTestCodesetName(int codesetIndex) {
		String currentCodeset = null;
		try {
			currentCodeset = irBiz.getmSetup()
					.getCurrentTestCodesetName(irBiz.getSession(),
							UEI_IRBiz.getAuthKey());
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return currentCodeset;
	}
	
	/**
	 * Returns 0 when the remote call fails.
	 */
	public int getCodesetCountByBrand(int realBrandIndex) {
		int codesetCount = 0;
		try {
			codesetCount = irBiz.getmSetup().getCodesetCountByBrand(irBiz.getSession(), UEI_IRBiz.getAuthKey(), realBrandIndex);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return codesetCount;
	}
	
	
	/**
	 * Get the function and name lables from test codeset.
	 * 
	 * return list of the codeset functions
	 * */
	public ArrayList<CodesetFunction> getTestCodesets(int codesetIndex,int realBrandIndex) {
		ArrayList<CodesetFunction> codesets = null;
		try {
			int codeset_count = irBiz.getmSetup().getCodesetCountByBrand(
					irBiz.getSession(), UEI_IRBiz.getAuthKey(), realBrandIndex);
			LogUtil.d(LOGTAG, "codeset_count==>" + codeset_count);
			String[] functionLabel = irBiz.getmSetup().testCodeset(
					irBiz.getSession(), UEI_IRBiz.getAuthKey(), codesetIndex);
			codesets = new ArrayList<CodesetFunction>();
			for (int i = 0; functionLabel != null && i < functionLabel.length; i++) {
				CodesetFunction function = new CodesetFunction(
						functionLabel[i], i);
				codesets.add(function);
				LogUtil.d(LOGTAG,
						"functionLabel==>" + function.mLabel);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			codesets = new ArrayList<CodesetFunction>();
		}

		return codesets;
	}
	
	/**
	 * An unset province index (-1) is treated as 0. With cities present, mCityIndex becomes the
	 * last index (5 cities give 4); providers are looked up only when there are no cities, and
	 * they are only logged.
	 */
	private void attachUEIProvince() {
		String[] cities = null, providers = null;
		try {
			cities = irBiz.getmSetup().getCitiesByProvince(
					irBiz.getSession(), UEI_IRBiz.getAuthKey(),
					(mProvinceIndex != -1) ? mProvinceIndex : 0);
			if (cities == null || cities.length == 0) {
				providers = irBiz.getmSetup().getProvidersByProvince(
						irBiz.getSession(), UEI_IRBiz.getAuthKey(),
						(mProvinceIndex != -1) ? mProvinceIndex : 0);
			}
		} catch (Exception e) {
			LogUtil.E(LOGTAG, e);
		}
		if (cities != null && cities.length > 0) {
			mCityIndex = cities.length - 1;
			LogUtil.d(LOGTAG, "cities is " + cities[0]);
		}
		if (providers != null && providers.length > 0) {
			LogUtil.d(LOGTAG, "provinceProviders is " + providers[0]);
		}
	}
	
	/**
	 * Falls back to the province's providers only when the city lookup returns null, not when it
	 * returns an empty array.
	 */
	private void attachUEICity() {
		String[] providersByCity = null;
		try {
			providersByCity = irBiz.getmSetup().getProvidersByCity(irBiz.getSession(), UEI_IRBiz.getAuthKey(), mCityIndex);
			LogUtil.d(LOGTAG, "data from attachUEICity is " + providersByCity);
			if (providersByCity == null) {
				providersByCity = irBiz.getmSetup().getProvidersByProvince(
						irBiz.getSession(), UEI_IRBiz.getAuthKey(),
						(mProvinceIndex != -1) ? mProvinceIndex : 0);
			}
		} catch (Exception e) {
			LogUtil.E(LOGTAG, e);
		}
		if (providersByCity != null && providersByCity.length > 0) {
			LogUtil.d(LOGTAG, "provider is " + providersByCity[0]);
		}
	}
    /**
     * Queries country 0 and only logs the first province.
     */
    private void attachUEICountry() {
    	String[] provinces = null;
		try {
			provinces = irBiz.getmSetup().getProvincesByCountry(irBiz.getSession(), UEI_IRBiz.getAuthKey(), 0);
		} catch (Exception e) {
			LogUtil.E(LOGTAG, e);
		}
		if (provinces != null && provinces.length > 0) {
			LogUtil.d(LOGTAG, "provinces is " + provinces[0]);
		}
	}


	/**
	 * In setup-map mode the success is reported to the service. In code-set mode the next function
	 * of the same code set is tested, and once all are confirmed the code set is added. Example:
	 * with 3 functions, the third success makes the index 3, which equals the size, so the add is
	 * attempted.
	 */
	@Override
	public void postButtonWorks() {
		powerKey = currentTestKeyId;
		setTip(true);
		if (useSetupMap) {
			reportTestResult(true);
		} else {
			deviceFunctionIndex+=1;
			currentCodesetFunctions.clear();
			LogUtil.d(
					LOGTAG,
					"totalCodesetFunctions size is "
							+ totalCodesetFunctions.size()
							+ " deviceFunctionIndex is " + deviceFunctionIndex);
			if (deviceFunctionIndex < totalCodesetFunctions.size()) {
				stbProviderTest();
			} else {
				if (isAdded) {
					LogUtil.d(LOGTAG, "The device has added!");
				} else {
						if (addCurrentCodeset()) {
							goAddFinish();
						} else {
							gotoBackUp();
						}
					}
				}
		} 
	}
	
	/**
	 * Stops the command manager first, then maps the service device to a UEI_Device. An
	 * AirConDevice maps to AIR, and any other device is cast to Device. A TV whose lowercased
	 * brand contains either marker becomes LETV, otherwise TV, and any other type is looked up by
	 * name. A null device reaches the callback as null.
	 */
	private void goAddFinish() {
        commandManager.stopManager();
        LetvIRDevice addedIRDevice = null;
        if(device != null){
        	if (device instanceof AirConDevice) {
				addedIRDevice = new UEI_Device(LetvDeviceType.AIR,device,irBiz); 
			} else {
				Device deviceInfo = (Device) device;
				if(deviceInfo.DeviceTypeName.equals(DeviceTypeUtil.getUEITypeName(LetvDeviceType.TV))){
					String brandTemp = deviceInfo.Brand.toLowerCase();
					if(brandTemp.contains("乐视tv") || brandTemp.contains("letv")){
						addedIRDevice = new UEI_Device(LetvDeviceType.LETV,deviceInfo,irBiz);
					}else{
						addedIRDevice = new UEI_Device(LetvDeviceType.TV,deviceInfo,irBiz);
					}
				}else{
					addedIRDevice = new UEI_Device(DeviceTypeUtil.getByName(deviceInfo.DeviceTypeName),deviceInfo,irBiz);
				}
			}
        }
        uiCallBack.goAddFinish(addedIRDevice);
	}
	
	  
	/**
	 * Needs setUiCallBack to have been called; otherwise uiCallBack is null.
	 */
	public void updateKeyLable(String currentTestKeyLabel) {
		uiCallBack.updateCurrentKeyLable(currentTestKeyLabel);
	}
	
	/**
	 * Reports the answer and acts on the returned status. Statuses 0 to 2 fetch the next key, 3
	 * and 4 back up only after a failure, and 5 to 7 add the device. Any other status, a null
	 * mapState or a remote failure ends in the catch, which only prints.
	 */
	private void reportTestResult(boolean isWorked) {
		try {
			// Report the test result to the SDK
			SetupMapResult mapState = irBiz.getmSetup().reportTestResult(
					irBiz.getSession(), UEI_IRBiz.getAuthKey(), isWorked);
			if (!isWorked) {
				LogUtil.d(LOGTAG, "is not work mapState is " + mapState.Status);
				updateKeyLable(currentTestKeyLabel);
			}else{
				LogUtil.d(LOGTAG, "is work mapState is " + mapState.Status);
			} 
			// Verify the SetupMapState to do the next test.
			switch (mapState.Status) {
			case 0:
			case 1:
			case 2:
				moveToNextTest();
				break;

			case 3:
			case 4:
				if (!isWorked) {
					setupMapFailed();
				}
				break;

			case 5:
			case 6:
			case 7:
				if (isAdded) {
					LogUtil.d(LOGTAG, "The device has added!");
				} else {
						if (addCurrentSetupMapCodeset()) {
							goAddFinish();
						} else {
							gotoBackUp();
						}
					}
				break;
			default:
				throw new Exception("Unexpected setup map state: " + mapState);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	 
	
	/**
	 * Use the setup map to add the device
	 */
	private boolean addCurrentSetupMapCodeset() {
		boolean added = false;
		try { 
			String brandLabel = getAddDeviceRandomName();
			Log.e("ss ", brandLabel);
			// The label is the name tag or a random brand name, with mDeviceType appended when it
			// is non-null.
			device = irBiz.getmSetup().addCurrentSetupMapDeviceWithLabel(irBiz.getSession(), UEI_IRBiz.getAuthKey(), brandLabel+(mDeviceType==null?"":mDeviceType));
			if (device == null) {
				int lastResultCode = irBiz.getmSetup().getLastResultcode();
				// DEVICE_LIMIT is only logged; false is returned for any null device.
				if (lastResultCode == ResultCode.DEVICE_LIMIT) {
					LogUtil.d(LOGTAG, "device is maxed " + lastResultCode);
				}
				return added;
			} 
			isAdded = true;
			added = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return added;
	}
	
	/**
	 * A RemoteException propagates to reportTestResult's catch block.
	 */
	private void moveToNextTest() throws RemoteException {
		SetupMapResult nextKey = irBiz.getmSetup().moveToNextTest(
				irBiz.getSession(), UEI_IRBiz.getAuthKey());
		startSetupMapTest(nextKey);
	}
	
	private void setupMapFailed() {
		startSetupMapTest(null);
		gotoBackUp();
	}
	
	/**
	 * The manager is stopped before the UI is told, so no queued key keeps sending after backing
	 * up.
	 */
	private void gotoBackUp(){
		commandManager.stopManager();
		uiCallBack.gotoBackUp();
	}
	 
	
	/**
	 * With no name tag, brand "X" gives "X_" followed by CommStringUtil.getRandomString(4).
	 */
	private String getAddDeviceRandomName(){
		return TextUtils.isEmpty(addDeviceNameTag)?addBrand.getName()+"_"+ CommStringUtil.getRandomString(4):addDeviceNameTag;
	}

	/**
	 * Air conditioners are added by code-set index; other types are added with codesetIndex and
	 * the label. Returns false on a null device or any exception.
	 */
	private boolean addCurrentCodeset() {
		try { 
			String brandLabel = getAddDeviceRandomName();
			Log.e("devtest", "brandName xxxxxxx " + brandLabel);
			if (isTypeAirCon()) {
				Log.e("devtest", "brandName isTypeAirCon " + isTypeAirCon());
				device = irBiz.getmSetup().addAirConDeviceByIndex(irBiz.getSession(), UEI_IRBiz.getAuthKey(), brandLabel+(mDeviceType==null?"":mDeviceType), codesetIndex);
			} else {
				device = irBiz.getmSetup().addDeviceWithLabel(irBiz.getSession(), UEI_IRBiz.getAuthKey(), codesetIndex, brandLabel+(mDeviceType==null?"":mDeviceType));
			}
			if(device == null){
				int resultcode = irBiz.getmSetup().getLastResultcode();
				if(resultcode == ResultCode.DEVICE_LIMIT)
					LogUtil.d(LOGTAG, "device is maxed "+resultcode);
				return false;
			} else{ 
				isAdded = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	
	/**
	 * Counts one more attempt and backs up once it passes a non-zero total. Example: with
	 * mTotalFunctions 12, the twelfth failure makes the count 13, so the test backs up. A total of
	 * 0 never ends the test here.
	 */
	@Override
	public void postButtonNotWorks() {
		mCurrentFunction++;
		LogUtil.d(LOGTAG, "mCurrentFunction is "+mCurrentFunction+" mTotalFunctions is "+mTotalFunctions);
        if ((mCurrentFunction > mTotalFunctions)&&mTotalFunctions!=0) {
        	gotoBackUp();
        }else{
        	if(isTypeAirCon()){
        		currentCodesetFunctions.clear();
        		currentCodesetFunctions.add(powerFunction);
        	}
			// Reaching this branch means the count has not passed a non-zero total, so setTip only
			// updates the UI.
			setTip(false);
			if (useSetupMap) {
				LogUtil.d(LOGTAG, "device not responsed useSetupMap");
				reportTestResult(false);
			} else {
				LogUtil.d(LOGTAG, "device not responsed unuseSetupMap ");
				// Moves to the next code set. setCodesetToTest does nothing when codesetCount is
				// zero or less.
				codesetIndex += 1;
				if (isTypeAirCon()) {
					startCodesetTest();
				} else {
					setCodesetToTest();
				}
			}
        } 
	}

    /**
     * Queues the current key on the command manager. IsKeyId tells it whether currentTestKeyId is
     * a service key id (setup map) or a function position within the code set.
     */
    @Override
    public void testCurrentKey(){
        try {
            if (deviceFunctionIndex >= 0) {
                IRCommand command = new IRCommand(-1, currentTestKeyId, false);
                if (useSetupMap) {
                    command.IsKeyId = true;
                } else {
                    command.IsKeyId = false;
                }
                commandManager.addIRCommand(command);
                LogUtil.d(LOGTAG, "Test Send command start  keyId is " + currentTestKeyId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Backs up only for a failure once the count has passed a non-zero total; otherwise it reports
     * progress as mCurrentFunction of mTotalFunctions.
     */
    public void setTip(boolean isWorked){
        if((mCurrentFunction>mTotalFunctions)&&mTotalFunctions!=0&&!isWorked){
            gotoBackUp();
        }else {
            uiCallBack.setTip(isWorked,mCurrentFunction,mTotalFunctions); 
        }
    }
	
	/**
	 * Queues a command with key 0 and a true flag, unlike testCurrentKey, which passes false;
	 * exceptions are only printed.
	 */
	@Override
	public void stopTestKey() {
		try {
			IRCommand command = new IRCommand(-1, 0, true);
			commandManager.addIRCommand(command);
			LogUtil.d(LOGTAG, "Test Send command stop ");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
