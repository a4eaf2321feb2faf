/*
 * Declares every operation of the chip service as a plain Java method with no checked exceptions.
 * Lookups of devices, types, brands, provinces, providers, key functions and the chip version
 * return their results directly. Adding, matching, searching, learning and firmware updates report
 * through callback objects that are passed in or registered beforehand. IxtetroServiceManager
 * implements it by forwarding each call to the in-process service.
 */
package com.ixtetro.service;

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
 * The IR chip service of phones with the IXTETRO chip (app com.ixtetro.letvsdk): the remotes stored
 * on the chip, its code library (appliance types, brands, provinces and providers), key-test
 * matching, learning, air conditioner states and the chip's firmware.
 */
public interface IIxtetroInterface {
    /**
     * Key under which the service's binder holds its local implementation; IxtetroServiceManager
     * passes it to queryLocalInterface.
     */
    String DESCRIPTOR = "com.ixtetro.service.IIxtetroInterface";

    List<Device> getDevices();

    void addLetv(IAddDeviceCallBack callBack);

    void addMatchingRemote(IAddDeviceCallBack callBack);

    Device addDevice(int brandId, int type, String name);

    void deleteDevice(int deviceId);

    Device renameDevice(int deviceId, String name);

    int[] getAllDeviceType();

    List<Brand> getBrandsByApplianceType(int type);

    List<Province> getAllProvinces();

    Province getProvinceByName(String name);

    List<TvProvider> getTvProviderByProvinceId(int provinceId);

    List<IRFunction> getIRFunctions(int deviceId);

    /**
     * Sends one key of a stored remote: keyCode is an IRFunction Id taken from getIRFunctions for
     * that same device.
     */
    void transitIr(int deviceId, int keyCode);

    void match(int brandId, int type, IMatchResultCallBack callBack);

    void testMatchingKey();

    void reportTestResult(boolean works, IMatchResultCallBack callBack);

    void searchRemotes(String code, ISearchDeviceCallBack callBack);

    void registerLearnIrCallBack(ILearnIRStatusCallback callBack);

    void startLearnIr();

    void testLearnedIr();

    void cancelLearnIr();

    /**
     * learnedId is the status that learnIRCompleted delivers to the callback set with
     * registerLearnIrCallBack.
     */
    int saveLearnedIr(int deviceId, int learnedId, String keyName);

    void registerAirConStatusChangedCallBack(IACStateChangedCallback callBack);

    void updateFirmware(byte[] firmware, IFirmwareUpdateCallback callBack);

    VersionInfo getChipInfo();
}
