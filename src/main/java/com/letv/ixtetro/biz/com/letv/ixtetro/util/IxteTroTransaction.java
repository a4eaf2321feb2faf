/*
 * Wraps a bound Android service in a process-wide singleton. A caller sets a Context and calls
 * bindService. When the connection's onServiceConnected wraps the binder in an
 * IxtetroServiceManager and notifies the supplied listener, the other methods forward to that
 * manager. The manager field is the shared state: it is set on connect and cleared on disconnect
 * or unBindService. Some forwarding methods check it for null and then do nothing or return null,
 * while the others call it directly and need a live connection.
 */
package com.letv.ixtetro.biz.com.letv.ixtetro.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.letv.android.remotecontrol.commons_utils.LogUtil;
import com.ixtetro.letv.Brand;
import com.ixtetro.letv.Device;
import com.ixtetro.letv.IACStateChangedCallback;
import com.ixtetro.letv.IAddDeviceCallBack;
import com.ixtetro.letv.IFirmwareUpdateCallback;
import com.ixtetro.letv.ILearnIRStatusCallback;
import com.ixtetro.letv.IMatchResultCallBack;
import com.ixtetro.letv.IRFunction;
import com.ixtetro.letv.ISearchDeviceCallBack;
import com.ixtetro.letv.Province;
import com.ixtetro.letv.TvProvider;
import com.ixtetro.service.IIxtetroInterface;
import com.ixtetro.service.IxtetroServiceManager;

import java.util.List;

/**
 * Description : api 转换类
 *
 */
public class IxteTroTransaction {

	private static final String TAG = "IxteTroTransaction" ;
	/**
	 * Created lazily by getInstance; unBindService clears it, so the next getInstance builds a
	 * fresh object whose Context and manager are unset and need setContext and bindService again.
	 */
	private static IxteTroTransaction mInstance ;
	/**
	 * Cache written by getDevice and by every finished remote search; nothing else reads it except
	 * searchRemote's return.
	 */
	private List<Device> devices ;
	private IIxtetroInterface manager ;
	private IxteTroServiceConnection mServiceConnection ;
	private Context mContext ;


	public void setContext(Context context) {
		mContext = context;
	}

	/**
	 * Synchronized so that concurrent first calls create a single instance.
	 */
	public static synchronized IxteTroTransaction getInstance() {
		if (mInstance == null) {
			mInstance = new IxteTroTransaction();
		}
		return mInstance;
	}

	/**
	 * bind tqsdk service
	 * @param anInterface
     */
	public void bindService(IxteTroServiceInterface anInterface) {
		Intent service = new Intent() ;
		service.setClassName("com.ixtetro.letvsdk", "com.ixtetro.service.IxtetroService") ;
		mServiceConnection = new IxteTroServiceConnection(anInterface) ;
		// setContext must have been called first. manager stays null until onServiceConnected
		// runs, so the unchecked calls below must wait for onIxteTroServiceConnected.
		mContext.bindService(service,mServiceConnection, Context.BIND_AUTO_CREATE) ;
	}

	/**
	 * unbind tqsdk service
     */
	public void unBindService() {

		// Any exception, such as from unbinding a connection that was never bound, is printed and
		// swallowed so the fields below are still cleared.
		try {
			mContext.unbindService(mServiceConnection);
		} catch (Exception e) {
			e.printStackTrace();
		}
		manager = null ;
		// Callers still holding the old reference keep an object whose manager is null, so the
		// unchecked methods on it throw NullPointerException.
		mInstance = null ;
	}

	public IIxtetroInterface getManager() {
		return manager;
	}

	public List<Device> getDevice() {

		// Fetches a fresh list from the service on every call and caches it; returns null while no
		// service is connected.
		if (manager != null) {
			devices = manager.getDevices() ;
			return devices;
		}

		return null;
	}

	/** add letv device **/
	public void addLetvDevice(IAddDeviceCallBack callBack) {

		// No null check: calling this before the service connects throws NullPointerException, as
		// do the other unchecked forwards below.
		manager.addLetv(callBack) ;

	}

	/** get brands by appliance type **/
	public List<Brand> getBrands(int type) {
		return manager.getBrandsByApplianceType(type) ;
	}

	/** delete a device**/
	public void deleteDevice(int id) {

		manager.deleteDevice(id) ;

	}

	public Province getProvinceByName(String name) {
		return manager.getProvinceByName(name) ;
	}

	public List<TvProvider> getProvider(int id) {

		return manager.getTvProviderByProvinceId(id) ;

	}

	public void sendIr(int deviceId, int code) {
		manager.transitIr(deviceId,code) ;
	}

	public List<IRFunction> getIRFunctions(int deviceId) {
		return manager.getIRFunctions(deviceId) ;
	}

	/*** match key **/
	public void testMatchKey() {
		if (manager != null) {
			manager.testMatchingKey();
		}
	}

	/**get all device type available **/
	public int[] getAllDevType() {

		return manager.getAllDeviceType() ;
	}

	/**add an empty device **/
	public Device addEmptyDevice(String name) {
		// Only the name varies; the first two arguments are fixed for every device added this way.
		return manager.addDevice(1, 12, name) ;
	}

	public void startLearn() {
		manager.startLearnIr() ;
	}

	public void testLearned() {
		manager.testLearnedIr() ;
	}


	/** search remote; returns the devices stored by the last finished search **/
	public List<Device> searchRemote(String code, final IxteTroSearchRemoteCallBack callBack) {
		// The returned value is whatever devices held when searchRemotes returned. If the stub is
		// invoked later, the caller gets the list from an earlier search or getDevice call, and
		// the fresh list arrives only through callBack.
		manager.searchRemotes(code,new ISearchDeviceCallBack.Stub() {
			@Override
			public void onSearchDone(int errCode, List<Device> list) throws RemoteException {
				// errCode is not checked, so the list is stored and forwarded whatever the error
				// code.
				devices = list ;
				if (callBack != null)
					callBack.onSuccess(list) ;
			}
		});
		return devices ;
	}

	/** report match result **/
	public void reportTestResult(boolean flag,IMatchResultCallBack callback) {
		if (manager != null) {
			manager.reportTestResult(flag,callback) ;
		}
	}

	/** rename device **/
	public void renameDevice(int deviceId,String name) {

		Device device = null ;
		if (manager != null) {
			device = manager.renameDevice(deviceId,name) ;
		}

		// The renamed device is only logged; a null result from the service is dropped silently.
		if (device != null)
			LogUtil.d(TAG,"The rename device is " + device.Name) ;

	}

	/**
	 *
	 * @return list of provinces from TQSDK
	 */
	public List<Province> getProvinces() {


		List<Province> provinces = null ;
		if (manager != null) {
			provinces = manager.getAllProvinces() ;
		}

		if (provinces != null)
			LogUtil.d(TAG,"provice:" + provinces.size()) ;

		return provinces ;
	}

	/**
	 * save the learned ir key
	 * @return the result returned by the service
	 */
	public int saveLearnedIr(int remoteID, int learnedId, String keyName) {

		int result = manager.saveLearnedIr(remoteID,learnedId,keyName) ;
		LogUtil.d(TAG,"saveLearnedIr result is " + result) ;

		return result;
	}

	/**
	 * register call back
	 * @param callBack
     */
	public void registerLearnIrCallBack(ILearnIRStatusCallback callBack) {
		manager.registerLearnIrCallBack(callBack) ;
	}

	/**
	 * start match
	 * @param brandId the brand whose remotes are matched
	 * @param type the appliance type
	 * @param callBack
     */
	public void match(int brandId,int type,IMatchResultCallBack callBack) {

		if (manager != null) {
			LogUtil.e(TAG,"match()") ;
			manager.match(brandId,type,callBack) ;
		}

	}

	public void registerCallBack(IACStateChangedCallback callBack) {

		manager.registerAirConStatusChangedCallBack(callBack) ;

	}

	/**
	 * update firmware if the tqsdk version is low that the version in Assets
	 *
	 */
	public void updateFirmWare() {

		// Reads the firmware image from the app's assets, derives its version from the first four
		// bytes, and flashes it when IxteTroUtil reports the chip as older. When the chip info is
		// unavailable, needUpdateFirmare also answers true.
		byte[] hex = IxteTroUtil.getInstance().readHexAsset(mContext.getApplicationContext(), "dragon.hex");
		String version = IxteTroUtil.getInstance().getFirmwareVersion(hex) ;

		if (IxteTroUtil.getInstance().needUpdateFirmare(version)) {

			try {
				Thread.sleep(300);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			// Both callbacks only log; progress and the final result are not passed on to any
			// caller.
			manager.updateFirmware(hex,new IFirmwareUpdateCallback.Stub() {
				@Override
				public void updateProgress(int progress) throws RemoteException {
					LogUtil.d(TAG,"update firmware progress  is " + progress) ;
				}

				@Override
				public void updateFinished(int result) throws RemoteException {
					LogUtil.d(TAG,"update firmware result is " + result) ;
					// After flashing, the chip info is queried again so the log shows the version
					// the chip now reports.
					if (manager != null &&manager.getChipInfo() != null)
						LogUtil.d(TAG,"update firmware finished the new version is " + manager.getChipInfo().version) ;
				}
			});

		} else {
			LogUtil.d(TAG,"no need update firmware") ;
		}
	}

	public interface IxteTroSearchRemoteCallBack {
		void onSuccess(List<Device> devices);
	}

	public interface IxteTroAddDeviceCallBack {
		void onSuccess(Device device) ;
	}


	/**
	 * Inner, non-static class, so its callbacks write the enclosing singleton's manager field
	 * directly.
	 */
	private class IxteTroServiceConnection implements ServiceConnection {

		private IxteTroServiceInterface connectionInterface;
		public IxteTroServiceConnection(IxteTroServiceInterface anInterface) {
			connectionInterface = anInterface ;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {


			// Set before notifying the listener so onIxteTroServiceConnected can already use
			// getManager.
			manager  = new IxtetroServiceManager(service);

			if (connectionInterface != null) {
				connectionInterface.onIxteTroServiceConnected();
				// The chip info is queried and logged only when a listener was supplied.
				if (manager.getChipInfo() != null)
					LogUtil.d(TAG,"chip info is " + manager.getChipInfo()) ;
				else
					LogUtil.d(TAG,"chip info is null") ;
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// The listener is not told about the disconnect, so callers learn of it only when a
			// checked method returns nothing or an unchecked one throws.
			manager = null ;
			LogUtil.d(TAG,"IxteTroService disconnected !!") ;
		}

	}

	public interface IxteTroServiceInterface {
		void onIxteTroServiceConnected() ;
	}

}
