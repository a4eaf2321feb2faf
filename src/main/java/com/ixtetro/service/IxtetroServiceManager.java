/*
 * Adapts the service binder to IIxtetroInterface by fetching the binder's in-process
 * implementation once and forwarding every call to it unchanged. No call is marshalled through a
 * transaction, so arguments, callbacks, return values and runtime exceptions pass straight between
 * caller and service. The only state is that one reference, set in the constructor and never
 * changed.
 */
package com.ixtetro.service;

import android.os.IBinder;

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
import com.ixtetro.letv.VersionInfo;

import java.util.List;

/**
 * The chip SDK's client of the chip service, made from the binder that bindService hands back. The
 * service runs in this process here, so each call goes to the binder's local interface.
 */
public class IxtetroServiceManager implements IIxtetroInterface {
    /**
     * Final and assigned once; no method below checks it for null before use.
     */
    private final IIxtetroInterface chip;

    public IxtetroServiceManager(IBinder service) {
        // The binder must hold a local IIxtetroInterface under DESCRIPTOR: for a binder from
        // another process queryLocalInterface returns null and each call below then throws
        // NullPointerException, and a local object of another type fails this cast at once.
        chip = (IIxtetroInterface) service.queryLocalInterface(DESCRIPTOR);
    }

    @Override
    public List<Device> getDevices() {
        return chip.getDevices();
    }

    @Override
    public void addLetv(IAddDeviceCallBack callBack) {
        // No answer comes back here: the outcome reaches the caller only through callBack, and
        // this returns as soon as the service returns.
        chip.addLetv(callBack);
    }

    @Override
    public void addMatchingRemote(IAddDeviceCallBack callBack) {
        chip.addMatchingRemote(callBack);
    }

    @Override
    public Device addDevice(int brandId, int type, String name) {
        return chip.addDevice(brandId, type, name);
    }

    @Override
    public void deleteDevice(int deviceId) {
        chip.deleteDevice(deviceId);
    }

    @Override
    public Device renameDevice(int deviceId, String name) {
        return chip.renameDevice(deviceId, name);
    }

    @Override
    public int[] getAllDeviceType() {
        return chip.getAllDeviceType();
    }

    @Override
    public List<Brand> getBrandsByApplianceType(int type) {
        return chip.getBrandsByApplianceType(type);
    }

    @Override
    public List<Province> getAllProvinces() {
        return chip.getAllProvinces();
    }

    @Override
    public Province getProvinceByName(String name) {
        return chip.getProvinceByName(name);
    }

    @Override
    public List<TvProvider> getTvProviderByProvinceId(int provinceId) {
        return chip.getTvProviderByProvinceId(provinceId);
    }

    @Override
    public List<IRFunction> getIRFunctions(int deviceId) {
        return chip.getIRFunctions(deviceId);
    }

    @Override
    public void transitIr(int deviceId, int keyCode) {
        chip.transitIr(deviceId, keyCode);
    }

    @Override
    public void match(int brandId, int type, IMatchResultCallBack callBack) {
        // Starts a brand's key-test match; each step, and the end with code 10000, arrives through
        // callBack's onMatchDone.
        chip.match(brandId, type, callBack);
    }

    @Override
    public void testMatchingKey() {
        chip.testMatchingKey();
    }

    @Override
    public void reportTestResult(boolean works, IMatchResultCallBack callBack) {
        // The user's verdict on the key just tested goes on together with the callback that
        // onMatchDone is called on.
        chip.reportTestResult(works, callBack);
    }

    @Override
    public void searchRemotes(String code, ISearchDeviceCallBack callBack) {
        chip.searchRemotes(code, callBack);
    }

    @Override
    public void registerLearnIrCallBack(ILearnIRStatusCallback callBack) {
        chip.registerLearnIrCallBack(callBack);
    }

    @Override
    public void startLearnIr() {
        chip.startLearnIr();
    }

    @Override
    public void testLearnedIr() {
        chip.testLearnedIr();
    }

    @Override
    public void cancelLearnIr() {
        chip.cancelLearnIr();
    }

    @Override
    public int saveLearnedIr(int deviceId, int learnedId, String keyName) {
        // Returns the service's int unchanged; its meaning is set by the service, not here.
        return chip.saveLearnedIr(deviceId, learnedId, keyName);
    }

    @Override
    public void registerAirConStatusChangedCallBack(IACStateChangedCallback callBack) {
        chip.registerAirConStatusChangedCallBack(callBack);
    }

    @Override
    public void updateFirmware(byte[] firmware, IFirmwareUpdateCallback callBack) {
        // The caller's array itself is passed on, with no copy taken here.
        chip.updateFirmware(firmware, callBack);
    }

    @Override
    public VersionInfo getChipInfo() {
        return chip.getChipInfo();
    }
}
