package com.elvora.control;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The QuickSet service's setup interface: its code library (device types, brands, provinces,
 * cities and their providers, codesets), key tests and setup maps, adding, learning and removing
 * remotes. Most calls carry the app's session and key; the service works for an app only once
 * activateQuicksetService has taken the app's key, and getLastResultcode tells why a call gave
 * nothing.
 */
public interface ISetup extends IInterface {
    String DESCRIPTOR = "com.elvora.control.ISetup";

    /** A new session for the app with this key. */
    long openSession(String authKey) throws RemoteException;

    /** ResultCode.SUCCESS, NOT_ACTIVATED, SESSION_EXPIRED or BUSY. */
    int validateSession(long session) throws RemoteException;

    boolean activateQuicksetService(String authKey) throws RemoteException;

    boolean isLearningSupported() throws RemoteException;

    void selectRegion(int region) throws RemoteException;

    void setExpirationForAirConStates(int days) throws RemoteException;

    int getLastResultcode() throws RemoteException;

    String[] getDeviceTypes(long session, String authKey) throws RemoteException;

    String[] getBrandsEx(long session, String authKey, int deviceType, boolean regional, String language)
            throws RemoteException;

    String[] searchBrands(long session, String authKey, int deviceType, String text, boolean regional)
            throws RemoteException;

    /** The brands' names in each language, as UTF-16 XML. */
    byte[] getBrandXMLFile(long session, String authKey, String language) throws RemoteException;

    /** The provinces' and cities' names and translations, as UTF-16 XML. */
    byte[] getProvinceCityXMLFile(long session, String authKey, String language) throws RemoteException;

    String[] getProvincesByCountry(long session, String authKey, int country) throws RemoteException;

    String[] getCitiesByProvince(long session, String authKey, int province) throws RemoteException;

    String[] getProvidersByProvince(long session, String authKey, int province) throws RemoteException;

    String[] getProvidersByCity(long session, String authKey, int city) throws RemoteException;

    boolean isSetupMapAvailable(long session, String authKey, int brand) throws RemoteException;

    /** Counts a brand's codesets (of the last brand list) and makes them the ones tested. */
    int getCodesetCountByBrand(long session, String authKey, int brand) throws RemoteException;

    /** Counts a provider's codesets (of the last provider list) and makes them the ones tested. */
    int getCodesetCountByProvider(long session, String authKey, int provider) throws RemoteException;

    /** Puts a codeset under test and gives its functions' labels. */
    String[] testCodeset(long session, String authKey, int codeset) throws RemoteException;

    String getCurrentTestCodesetName(long session, String authKey) throws RemoteException;

    SetupMapResult createSetupMap(long session, String authKey, int brand, int maxMatchTests, int maxTotalTests)
            throws RemoteException;

    SetupMapResult reportTestResult(long session, String authKey, boolean worked) throws RemoteException;

    SetupMapResult moveToNextTest(long session, String authKey) throws RemoteException;

    int getTotalSetupMapTestKeysCount(long session, String authKey) throws RemoteException;

    Device addDevice(long session, String label, int codeset) throws RemoteException;

    Device addDeviceWithLabel(long session, String authKey, int codeset, String label) throws RemoteException;

    AirConDevice addAirConDeviceByIndex(long session, String authKey, String label, int codeset)
            throws RemoteException;

    Device addCurrentSetupMapDeviceWithLabel(long session, String authKey, String label) throws RemoteException;

    /** An empty remote to learn keys into. */
    Device createDevice(long session, String authKey, String deviceType, String brand, String label)
            throws RemoteException;

    void removeDevice(long session, String authKey, int deviceId) throws RemoteException;

    /** Learning ends through the registered ILearnIRStatusCallback; 0 when it has started. */
    int startIRLearning(long session, String authKey) throws RemoteException;

    void stopIRLearning(long session, String authKey) throws RemoteException;

    /** Keeps the key just learned as a function of the device: its id, or 0 when none was learned. */
    int addLearnedIRFunction(long session, String authKey, int deviceId, String label) throws RemoteException;

    void registerLearnIRStatusCallback(ILearnIRStatusCallback callback) throws RemoteException;

    void unregisterLearnIRStatusCallback(ILearnIRStatusCallback callback) throws RemoteException;

    abstract class Stub extends Binder implements ISetup {
        public static ISetup asInterface(IBinder binder) {
            return binder == null ? null : (ISetup) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
