/*
 * Wraps a remote setup service and a remote control service behind one shared object. initServices
 * waits on a background thread for the application's services to come up, fetches both service
 * handles, registers the callbacks and loads the brand and province/city translation tables from
 * XML that the setup service returns. Most other methods forward one query to the setup handle
 * with the application's session and auth key, log the failure and return null, zero or false when
 * the remote call fails. The translation tables are filled during initialization and read by the
 * lookup methods, which fall back to the untranslated names when a table has no entry.
 * getDeviceLoaders combines the control service's air-conditioner and ordinary device lists, maps
 * each device through the device data layer and sorts the result.
 */
package com.letv.android.remotecontrol.transaction;

import android.os.RemoteException;

import com.letv.android.remotecontrol.RMApplication;
import com.letv.android.remotecontrol.datatransaction.DeviceDataTransaction;
import com.letv.android.remotecontrol.entity.CodesetFunction;
import com.letv.android.remotecontrol.entity.DeviceLoader;
import com.letv.android.remotecontrol.commons_utils.LogUtil;
import com.elvora.control.AirConDevice;
import com.elvora.control.Device;
import com.elvora.control.IControl;
import com.elvora.control.IControlCallback;
import com.elvora.control.IDevice;
import com.elvora.control.ISetup;
import com.elvora.control.ResultCode;
import com.elvora.control.SetupMapResult;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Holds the two service handles and the two translation tables that initServices fills.
 * getInstance hands out one shared object, but the public constructor also lets callers create
 * separate ones, and each construction resets the static retry counter.
 */
public class UEITransaction {
    
    public static final String LOGTAG = "UEITransaction";

    /**
     * Counts retries of initServices after a failure while fetching handles or translations. It is
     * static, so it is shared by every instance and reset to zero by each construction. The check
     * reads the value before the increment that follows each retry: starting at 0, retries run at
     * 0, 1 and 2, and the fourth failure reports -1.
     */
    private static int initTimes=0;
    
    /**
     * Written by the init thread and read by callers on other threads, hence volatile;
     * getDeviceLoaders also fills it lazily while it is still null.
     */
    public volatile IControl mIControl;
    /**
     * Null until initServices fetches it; only hasValidSession and getLastResultCode test it for
     * null before use.
     */
    private ISetup mISetup;
    /**
     * Keyed by the exact name attribute of each Province element; the whole table is replaced by
     * parseProvinceCityTranslations.
     */
    private Hashtable<String,Province> mProvincesTranslations = new Hashtable<String,Province>();
    /**
     * Keyed by the English brand name lower-cased in the default locale, with the cn name as
     * value; the whole table is replaced by parseBrandXMLBytes.
     */
    private Hashtable<String,String> mBrandTranslations = new Hashtable<String,String>();
    
    /**
     * Created on the first getInstance call and returned on every later call.
     */
    private static UEITransaction instance = null;
    
    
    /**
     * Resets the static retry counter, so creating any instance restarts the retry budget shared
     * by all instances.
     */
    public UEITransaction()
    {
        LogUtil.d(LOGTAG, "CREATING NEW UEITRANSACTION NOT STATIC INSTANCE!!");
    	initTimes=0;
    }
    
    /**
     * Lazily creates the shared instance; later calls return that same object.
     */
    public static UEITransaction getInstance()
    {
        if (instance == null) 
        {
            LogUtil.d(LOGTAG, "CREATING NEW UEITRANSACTION INSTANCE!!");
            instance = new UEITransaction();
        }
        return instance;
    }
    
    
    /**
     * Runs all work on a new thread so the caller is not blocked. finishCallback receives 0 on
     * success or -1 when the services never became ready or the retries ran out, and it is called
     * on the background thread, not on the caller's.
     */
    public void initServices(final ServiceInitCallback finishCallback,final IControlCallback controlCallback,final RMApplication.OnServiceDisconnectedListener disconnectedListener)
    {
        
        Thread t = new Thread(){
            @Override
            public void run()
            {                
                try
                {
                
                    long curTime = System.currentTimeMillis();
                    // Polls every 50 ms for up to 5000 ms, so at most about 100 sleeps happen
                    // before giving up.
                    while(!RMApplication.isQSServicesReady() && (System.currentTimeMillis() - curTime) < 5000L)
                    {
                        Thread.sleep(50L);
                    }
                    
                    // Checked again because the loop also ends when the 5 s budget runs out, not
                    // only when the services are ready.
                    if (!RMApplication.isQSServicesReady())
                    {
                        finishCallback.onUEIServiceInitFinish(-1);
                    }
                    else
                    {
                    	 LogUtil.d(LOGTAG,"init cost time = " + (System.currentTimeMillis()-curTime));
                         LogUtil.d(LOGTAG, "+++++READY!!!!");
                    
                        try
                        {
                            // Both handles must be set before the callback is registered and
                            // before the XML fetches below, which read mISetup.
                            mIControl = RMApplication.getControl();
                            mISetup = RMApplication.getSetup();
                            mIControl.registerCallback(controlCallback);
                            // register for service disconnected events
                            RMApplication.getSingleton().registerServiceDisconnectedListener(disconnectedListener);
                            // Each translation table is loaded once per successful init. Fetch and
                            // parse failures inside these two calls are only logged, so success is
                            // still reported with an empty, partial or previous table.
                            retrieveBrandTranslationXML();
                            retrieveProvinceCityTranslationXML();
    
                            finishCallback.onUEIServiceInitFinish(0);
                        }
                        catch (Exception e)
                        {
                            // This path reports through a later retry, or reports -1 once the
                            // retries have run out.
                            e.printStackTrace();
                            // Re-initializes the encryption key and rebinds the services before
                            // retrying, and the retried thread then waits up to another 5 s for
                            // the services to become ready.
                            RMApplication.getSingleton().initEncryptionKey();
                            RMApplication.getSingleton().bindServices();
                            if (initTimes < 3)
                            {
                                // The recursive call starts a new thread, and this thread ends
                                // right after the counter is increased.
                                initServices(finishCallback,controlCallback,disconnectedListener);
                                initTimes ++;
                            }
                            else
                            {
                                finishCallback.onUEIServiceInitFinish(-1);
                            }
                        }
                    }
                }catch(Exception e)
                {
                	// Reached on an interrupted polling sleep or an exception from the -1
                	// callback; no result is reported in that case.
                	e.printStackTrace();
                }
            }
        };
        
        t.start();
    }
    
    public String[] getSurportedDeviceTypes()
    {
         // Returns null when the remote call fails or the setup handle is not yet set; the
         // NullPointerException branch covers the unset handle.
         String[] list_device_types = null;
         try {
        	 list_device_types = mISetup.getDeviceTypes(RMApplication
					.getSession(), RMApplication.getAuthKey());
         } catch (RemoteException e) {
        	 e.printStackTrace();
         } catch (NullPointerException ne){
        	 LogUtil.d(LOGTAG, "mIsetup is null");
        	 ne.printStackTrace();
         }
         return list_device_types;
    }
    
    public String[] getBrands(int deviceTypeId) {
        // Asks for brand names of the device type in the cn region with the boolean flag false.
        // The position of a name in this array is what addLetvDevice passes on as the brand index.
        String[] list_brands = null;
        try {
        	list_brands = mISetup.getBrandsEx(RMApplication.getSession(),
					RMApplication.getAuthKey(), deviceTypeId, false, "cn");
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException ne){
            ne.printStackTrace();
        }
        return list_brands;
    }
    
    public SetupMapResult getSetupMapResult(int brandId, int maxMatchTests, int maxTotalTests) {
        // Builds the setup map for a brand, capped by the matching-test and total-test limits; a
        // RemoteException yields null.
        SetupMapResult result = null;
        try {
            result = mISetup.createSetupMap(RMApplication.getSession(), RMApplication.getAuthKey(), brandId, maxMatchTests, maxTotalTests);
        } catch (RemoteException e) {
            e.printStackTrace();
            LogUtil.d(LOGTAG, "getSetupMapError:"+e.getMessage());
        }
        return result;
    }
    
    public int getSetupMapKeysCount()
    {
        // A failed remote call returns 0, which callers cannot tell apart from a map with no test
        // keys.
        int result = 0;
        try
        {
            result = mISetup.getTotalSetupMapTestKeysCount(RMApplication.getSession(), RMApplication.getAuthKey());
            
        } catch (RemoteException e)
        {
            e.printStackTrace();
        }
        return result;
    }
    
    /**
     * Adds the codeset as a device only after the session check passes. A device type name equal
     * to "Aircon" (exact, case-sensitive) takes the air-conditioner path, labelled with the brand
     * name plus " AirCon", e.g. "Acme" becomes "Acme AirCon"; any other type uses addDevice. The
     * created device is not returned: the outcome is only logged, and every exception, including
     * one from a null deviceTypeName, is caught here.
     */
    public void addCurrentCodeset(String deviceTypeName, int realCodesetId, String brandName, String deviceLabel)
    {
        try {
            IDevice device = null;
            LogUtil.d(LOGTAG, "addCurrentCodeset: " + realCodesetId);
            // Starting with 0 retries allows the status-9 path up to three further checks.
            if (hasValidSession(deviceLabel, 0))
            {
                if (deviceTypeName.compareTo("Aircon") == 0)
                {
                    device = mISetup.addAirConDeviceByIndex(RMApplication.getSession(), deviceLabel, brandName + " AirCon", realCodesetId);
                } else 
                {
                    device = mISetup.addDevice(RMApplication.getSession(), deviceLabel, realCodesetId);
                }
                getLastResultCode("addCurrentCodeset result: ");
                if (device == null)
                {
                    try
                    {
                        mISetup.getLastResultcode();
                    } catch (RemoteException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }
    
    /**
     * Validates the current session and handles the non-zero statuses the code knows: 6 renews the
     * session, -1 activates the service with the device label, and 9 sleeps 1 s and checks again.
     * Any other non-zero status, a null handle or a RemoteException yields false. From retries 0,
     * repeated status 9 leads to calls with 1, 2 and 3, and the last returns false, so there are
     * at most four validations and three sleeps.
     */
    private boolean hasValidSession(String deviceLabel, int retries)
    {
        // Check our session.
        boolean valid_session = false;
        // The local copy is what gets null-checked and used for the validate call.
        ISetup myiSetup = mISetup;
        long session = RMApplication.getSession();
        if (myiSetup != null)
        {
            try
            {                
                int session_status = myiSetup.validateSession(session);
                if (session_status == 0)
                {
                    // "Session is valid"
                    valid_session = true;
                } else
                {
                    getLastResultCode("Invalid session result: ");

                    if (session_status == 6)
                    {
                        // renew the session
                        RMApplication.renewSession();
                        // Counted as valid right after renewal, without validating the renewed
                        // session again.
                        valid_session = true;
                    } else if (session_status == -1)
                    {
                        // activate the Quickset service
                        if (mISetup.activateQuicksetService(deviceLabel))
                        {
                            valid_session = true;
                            LogUtil.d(LOGTAG, "Activated Quickset services.");
                        } else
                        {
                            getLastResultCode("Failed to activated Quickset services. ");
                        }
                    } else if (session_status == 9)
                    {
                        // retry up to three times
                        if (retries < 3)
                        {
                            try
                            {
                                Thread.sleep(1000);
                            } catch (InterruptedException e)
                            {
                                e.printStackTrace();
                            }
                            // The result of the deeper check becomes this call's result, so a
                            // later success still returns true.
                            valid_session = hasValidSession(deviceLabel, retries + 1);
                        }                    
                    }
                    
                }           
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            
        }
        
        return valid_session;
    }
    
    /**
     * Logs the setup service's last result code together with its text from ResultCode; if the
     * remote read fails, the logged code stays at 1. It does nothing when the handle is null and
     * returns nothing, so callers use it only for logging.
     */
    public void getLastResultCode(String str)
    {
        if (mISetup != null)
        {
            int resultCode;
            resultCode = 1;
            try
            {
                resultCode = mISetup.getLastResultcode();
            } catch (RemoteException e)
            {
                e.printStackTrace();
            }
            LogUtil.d(LOGTAG, str + " Last result code = " + resultCode + " - " + ResultCode.getString(resultCode));
        }
    }
    
    /**
     * Services are unbound first because System.exit ends the process and no code after it runs.
     */
    public void closeApplication()
    {
        RMApplication.getSingleton().unbindServices();
        System.exit(0);
    }
    
    
    /**
     * Fetches and parses the brand XML on every call into a new table and leaves
     * mBrandTranslations untouched. Unlike parseBrandXMLBytes, it keeps the English names in their
     * original case. It returns null if the fetch fails, and an empty or partial table if parsing
     * fails.
     */
    public Hashtable<String,String> getBrandTranslation()
    {
        Hashtable<String,String> translation = new Hashtable<String,String>();
        byte[] data = null;
        try
        {
            data = mISetup.getBrandXMLFile(RMApplication.getSession(), RMApplication.getAuthKey(),"cn");
        
        }catch(Exception e){
        	e.printStackTrace();
        }
        if(data==null){
            LogUtil.d(LOGTAG, "retrieveBrandTranslationXML: Failed to get Brand XML data.");
            return null;
        }        
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        InputStreamReader reader = null;
        try
        {
            DocumentBuilder db = dbf.newDocumentBuilder();
            InputSource is = new InputSource();    
            // "Unicode" is Java's alias for UTF-16, so the bytes are decoded as UTF-16, using a
            // byte-order mark when present and big-endian otherwise.
            reader = new InputStreamReader(new ByteArrayInputStream(data), "Unicode");
            is.setCharacterStream(reader);
            Document doc = db.parse(is);
            Element el;
            String englishBrand, translationBrand;
            // Each Brand element holds item children with lang and name attributes: the en name
            // becomes the key and the cn name the value. A later item of the same language
            // overwrites an earlier one, and a brand with no en item keeps the empty key and is
            // skipped.
            NodeList nlBrands = doc.getElementsByTagName("Brand");
            for (int i=0; i<nlBrands.getLength(); i++) {
                el = (Element)nlBrands.item(i);            
                
                NodeList items = el.getElementsByTagName("item");
                englishBrand = "";
                translationBrand = "";
                for (int j=0; j<items.getLength(); j++) {
                    Element item = (Element)items.item(j);
                    if (item != null) {
                        String lang = item.getAttribute("lang");
                        String name = item.getAttribute("name");                    
                        if (lang.compareToIgnoreCase("en") == 0) {
                            englishBrand = name;
                        } else if (lang.compareToIgnoreCase("cn") == 0){
                            translationBrand = name;
                        }
                    }
                }
                // The first occurrence of an English name wins; a brand without a cn item is
                // stored with an empty string.
                if ((englishBrand != null) && (englishBrand.length() > 0) && (!translation.containsKey(englishBrand))) {
                    translation.put(englishBrand, translationBrand);
                }
            }    
        } catch (ParserConfigurationException e) {
            System.out.println("XML parse error: " + e.getMessage());        
        } catch (SAXException e) {
            System.out.println("Wrong XML file structure: " + e.getMessage());            
        } catch (IOException e) {
            System.out.println("I/O exeption: " + e.getMessage());            
        }finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }        
        return translation;
    }
    
    public String[] getProviderByProvince(int provinceIndex)
    {
        // Returns null on a RemoteException.
        String[] providers = null;
        try
        {
            providers = mISetup.getProvidersByProvince(RMApplication.getSession(),
                    RMApplication.getAuthKey(), provinceIndex);
        } catch (RemoteException e)
        {
            e.printStackTrace();
        }
        
        return providers;
    }
    
    public String[] getProviderTranslations(String[] providers)
    {
        // Keeps the order and length of the input, translating each name through the brand table
        // and falling back to the original name; null input gives null.
        String[] providerTranslations = null;
        if (providers != null) {
            String brandTranslation;
            providerTranslations = new String[providers.length];        
            int i = 0;
            for (String b : providers) {
                brandTranslation = getBrandTranslation(b);
                if ((brandTranslation == null) || (brandTranslation.length() == 0)) {
                    brandTranslation = b;
                }
                providerTranslations[i++] = brandTranslation;            
            }
        }
        
        return providerTranslations;
    }
    
    public String getBrandTranslation(String brand)
    {
        // Lower-cases the name in the default locale to match the keys that parseBrandXMLBytes
        // stores, e.g. "ACME" finds the key "acme". A missing or empty translation returns the
        // input unchanged.
        String translation = "";    
        if (mBrandTranslations != null) {
            translation = mBrandTranslations.get(brand.toLowerCase(Locale.getDefault()));
            if ((translation == null) || (translation.length() == 0)) {
                translation = brand;
            }    
        }    
        return translation;
    }
    
    private void retrieveBrandTranslationXML()
    {
        // When the fetch fails the parser is not called, so the existing mBrandTranslations stays
        // in place.
        LogUtil.d(LOGTAG, "retrieveBrandTranslationXML: getting brand XML from QS Services...");
        
        byte[] data = null;
        try
        {
            data = mISetup.getBrandXMLFile(RMApplication.getSession(), RMApplication.getAuthKey(),"cn");
        
        }catch(Exception e){
        	e.printStackTrace();
        }
        
        if (data != null) 
        {
            LogUtil.d(LOGTAG, "retrieveBrandTranslationXML: Brand XML data retrieved: " + data.length + " bytes");
            parseBrandXMLBytes(data);
        } else 
        {
            LogUtil.d(LOGTAG, "retrieveBrandTranslationXML: Failed to get Brand XML data.");
        }
    }
    
    private void retrieveProvinceCityTranslationXML()
    {
        // When the fetch fails the parser is not called, so the existing mProvincesTranslations
        // stays in place.
        LogUtil.d(LOGTAG, "retrieveProvinceCityTranslationXML: getting province city XML from QS Services...");
        byte[] data = null;
        try
        {
            data = mISetup.getProvinceCityXMLFile(RMApplication.getSession(), RMApplication.getAuthKey(),"cn");
        
        }catch(Exception e){
        	e.printStackTrace();
        }
        if (data != null)
        {
            LogUtil.d(LOGTAG, "retrieveProvinceCityTranslationXML: Province City XML data retrieved: " + data.length + " bytes");
            parseProvinceCityTranslations(data);
        } else
        {
            LogUtil.d(LOGTAG, "retrieveProvinceCityTranslationXML: Failed to get City XML data.");
        }
    }
    
    private void parseBrandXMLBytes(byte[] brandsXML)
    {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        InputStreamReader reader = null;
        // The table is replaced before parsing, so a parse failure leaves an empty or partly
        // filled table instead of the old one.
        mBrandTranslations = new Hashtable<String,String>();
        try {
            DocumentBuilder db = dbf.newDocumentBuilder();
            InputSource is = new InputSource();
            reader = new InputStreamReader(new ByteArrayInputStream(brandsXML), "Unicode");
            is.setCharacterStream(reader);
            Document doc = db.parse(is);
            Element el;
            String englishBrand, translationBrand;
            NodeList nlBrands = doc.getElementsByTagName("Brand");
            for (int i = 0; i < nlBrands.getLength(); i++) {
                el = (Element)nlBrands.item(i);

                NodeList items = el.getElementsByTagName("item");
                englishBrand = "";
                translationBrand = "";
                for (int j = 0; j < items.getLength(); j++)
                {
                    Element item = (Element)items.item(j);
                    if (item != null) {
                        String lang = item.getAttribute("lang");
                        String name = item.getAttribute("name");
                        if (lang.compareToIgnoreCase("en") == 0)
                        {
                            // Lower-cased here so that getBrandTranslation(String) can match names
                            // regardless of case.
                            englishBrand = name.toLowerCase(Locale.getDefault());
                        } else if (lang.compareToIgnoreCase("cn") == 0)
                        {
                            translationBrand = name;
                        }
                    }
                }
                if ((englishBrand != null) && (englishBrand.length() > 0)
                        && (!mBrandTranslations.containsKey(englishBrand))) {
                    mBrandTranslations.put(englishBrand, translationBrand);
                }
            }
        } catch (ParserConfigurationException e) {
            System.out.println("XML parse error: " + e.getMessage());
        } catch (SAXException e) {
            System.out.println("Wrong XML file structure: " + e.getMessage());
        } catch (IOException e) {
            System.out.println("I/O exeption: " + e.getMessage());
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    
    /**
     * Province elements carry name and translation attributes and contain City elements with the
     * same two attributes. A later province with a duplicate name replaces the earlier entry in
     * the table.
     */
    public void parseProvinceCityTranslations(byte[] provinceCityTranslations)
    {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        InputStreamReader reader = null;
        // Replaced before parsing, so a parse failure leaves an empty or partial table rather than
        // the previous one.
        mProvincesTranslations = new Hashtable<String,Province>();
        try {
            DocumentBuilder db = dbf.newDocumentBuilder();
            InputSource is = new InputSource();            
            reader = new InputStreamReader(new ByteArrayInputStream(provinceCityTranslations), "Unicode");
            is.setCharacterStream(reader);
            Document doc = db.parse(is);
            
            NodeList nlProvince = doc.getElementsByTagName("Province");
            
            for (int i = 0; i < nlProvince.getLength(); i++)
            {
                Element provinceElement = (Element)nlProvince.item(i);
                if (provinceElement != null)
                {
                    Province province = new Province(provinceElement.getAttribute("name"),
                            provinceElement.getAttribute("translation"));
                    
                    // Stored before its cities are added; the table holds this same object, so the
                    // cities added below are visible through it.
                    mProvincesTranslations.put(province.Name, province);
                    // getElementsByTagName returns all descendant City elements, not only direct
                    // children.
                    NodeList nlCity = provinceElement.getElementsByTagName("City");
                    
                    for (int j = 0; j < nlCity.getLength(); j++)
                    {
                        Element cityElement = (Element)nlCity.item(j);
                        if (cityElement != null) {
                            province.addCity(cityElement.getAttribute("name"),
                                    cityElement.getAttribute("translation"));
                        }
                    }
                }
            }
        } catch (ParserConfigurationException e) {
            System.out.println("XML parse error: " + e.getMessage());
        } catch (SAXException e) {
            System.out.println("Wrong XML file structure: " + e.getMessage());
            
        } catch (IOException e) {
            System.out.println("I/O exeption: " + e.getMessage());
            
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    
    public String[] getProvinceTranslations(String[] provinces)
    {
        // Matches province names exactly and case-sensitively, unlike the lower-cased brand
        // lookup. A missing entry or an empty translation attribute returns the input name, and
        // the output keeps the input order and length; null input gives null.
        String[] provinceTranslations = null;
        
        if (provinces != null)
        {
            String translation;
            Province p;
            provinceTranslations = new String[provinces.length];
            int i = 0;
            for (String s : provinces)
            {
                translation = "";
                p = mProvincesTranslations.get(s);
                if (p != null)
                {
                    translation = p.Translation;
                }
                if ((translation == null) || (translation.length() == 0))
                {
                    translation = s;
                }
                provinceTranslations[i++] = translation;
            }
        }
        
        return provinceTranslations;
    }
    
    public HashMap<String,Integer> getProviceMap() {
        
        // Maps each province name to its position in getProvinceArray; a repeated name keeps its
        // last position, e.g. ["A","B","A"] gives A to 2 and B to 1. Returns null when the array
        // cannot be fetched.
        HashMap<String,Integer> mProvinceMap ;
        String[]mProvinceArray = getProvinceArray();
        if(mProvinceArray == null)
            return null;
        
        mProvinceMap = new HashMap<String,Integer>();
        
        for(int i = 0; i < mProvinceArray.length;i++)
        {
            mProvinceMap.put(mProvinceArray[i], i);
        }
        
        return mProvinceMap;
    }
    
    
    public String[] getProvinceArray()
    {
        // Requests the provinces for country argument 0 and returns null on a RemoteException.
        String[] mProvinceArray = null;

        try {
            mProvinceArray = mISetup.getProvincesByCountry(RMApplication.getSession(), RMApplication.getAuthKey(),0);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return mProvinceArray;
    }
    
    public boolean isSetupMapAvailable(int realCodeSetId)
    {
        // Any exception yields false, the same result as a map that is not available.
        boolean isAvailable = false;
        try {
            isAvailable = mISetup.isSetupMapAvailable(RMApplication.getSession(), RMApplication.getAuthKey(), realCodeSetId);
            LogUtil.d(LOGTAG, "Setup map is available: " + isAvailable);
            getLastResultCode("isSetupMapAvailable result: ");
        } catch (Exception e) {
            e.printStackTrace();
        } 
        return isAvailable;
    }
    
    /**
     * 获得测试键值
     */
    public ArrayList<CodesetFunction> getTestCodesets(int codesetIndex, int brandIndex) {
        // The codeset count for the brand is only logged. Labels from testCodeset for the codeset
        // index become CodesetFunction entries numbered by their position, e.g. labels [Power,
        // Mute] give indexes 0 and 1. A null label array gives an empty list, while a
        // RemoteException gives null.
        ArrayList<CodesetFunction> codesetFunctionList = null;
        try {
            int codeset_count = mISetup.getCodesetCountByBrand(RMApplication.getSession(),
                    RMApplication.getAuthKey(), brandIndex);
            LogUtil.d(LOGTAG,"codeset_count==>" + codeset_count);
            String[] funcLabels = mISetup.testCodeset(RMApplication.getSession(), RMApplication.getAuthKey(), codesetIndex);
            codesetFunctionList = new ArrayList<CodesetFunction>();
            CodesetFunction cf = null;
            for (int j = 0; funcLabels != null && j < funcLabels.length; j++) {
                cf = new CodesetFunction(funcLabels[j], j);
                codesetFunctionList.add(cf);
                LogUtil.d(LOGTAG, "functionLabel==>" + cf.mLabel);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return codesetFunctionList;
    }
    
    public String[] retrieveOnlineAirConBrands()
    {
        // Searches brands with the fixed type value 5, a null fourth argument and regional set to
        // false; any exception yields null.
        String[] onlineBrands = null;
        int brand_type = 5;
        boolean regional = false;
        try
        {
            onlineBrands = mISetup.searchBrands(RMApplication.getSession(), RMApplication.getAuthKey(), brand_type, null, regional);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return onlineBrands;
    }
    
    /**
     * Extends an entry with its cities in document order. getCityTranslation matches
     * case-insensitively and returns the first match's translation, even an empty one, or the
     * input name when no city matches.
     */
    private class Province extends TranslationEntry
    {        
        public Province(String name, String translation)
        {
            super(name, translation);            
        }
        
        public ArrayList<TranslationEntry> Cities = new ArrayList<TranslationEntry>();
        
        public void addCity(String name, String translation)
        {
            TranslationEntry city = new TranslationEntry(name, translation);
            Cities.add(city);
        }
        
        public String getCityTranslation(String city)
        {
            String cityTranslation = city;
            
            for (TranslationEntry c : Cities)
            {
                if (c.Name.compareToIgnoreCase(city) == 0)
                {
                    cityTranslation = c.Translation;
                    break;
                }
            }
            
            return cityTranslation;
        }
    }
    
    /**
     * Name/translation pair with public mutable fields; as a non-static inner class, each entry
     * holds a reference to its enclosing UEITransaction.
     */
    public class TranslationEntry
    {
        public String Name = "";
        public String Translation = "";
        
        public TranslationEntry(String name, String translation)
        {
            Name = name;
            Translation = translation;
        }
    }
    
    /**
     * initServices calls this with 0 on success or -1 on failure, on its background thread.
     */
    public interface ServiceInitCallback {
        void onUEIServiceInitFinish(int result);
    }


    /**
     * 添加 Letv遥控
     */
    public Device addLetvDevice(){
        // Scans the brands of device type 0 for the first name containing the fixed label. For
        // that brand it runs getTestCodesets(0, i) before addDeviceWithLabel for device type 0. It
        // returns null when no brand matches or the add call throws; a RemoteException ends the
        // scan instead of trying later brands.
        Device device = null;
        String [] brands = getBrands(0);
        LogUtil.d(LOGTAG, "添加 Letv遥控 "+(brands==null?" 空品牌":brands.length+"个品牌"));
        for(int i =0;brands != null && i<brands.length;i++){
            if(brands[i].contains("乐视TV")){
                try {
                    getTestCodesets(0, i);
                    device = mISetup.addDeviceWithLabel(RMApplication.getSession(), RMApplication.getAuthKey(), 0, "LeTV");
                    LogUtil.d(LOGTAG, "添加 Letv遥控成功 ");
                    return device;
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                break;
            }
        }
        LogUtil.d(LOGTAG, "添加 Letv遥控 失败 ");
        return device;
    }
    
    
    public ArrayList<DeviceLoader> getDeviceLoaders() {
        // Defaults to including only ordinary devices that have at least one function.
        return getDeviceLoaders(true);
    }
    
    /**
     * 获得设备集合
     * canUse = true 可以落定操作的设备
     * canUse = false 所有的设备
     */
    public ArrayList<DeviceLoader> getDeviceLoaders(boolean canUse) {
        // Air-conditioner devices are always included, placed first; ordinary devices are filtered
        // by canUse. If fetching the air-conditioner list throws, the ordinary list is not fetched
        // either.
        ArrayList<IDevice> iDevices = new ArrayList<IDevice>();
        AirConDevice[] airConDevices = null;
        Device[] devices = null;
        // Lazily takes the control handle if init has not set it yet.
        if(mIControl==null){
            mIControl = RMApplication.getControl();
            LogUtil.d(LOGTAG, "mIControl is "+mIControl);
        }
        try {
            airConDevices = mIControl.getAirConDevices();
            devices = mIControl.getDevices();
        } catch (Exception e) {
        	e.printStackTrace();
        } 
        
        try{
            if (airConDevices != null) {
                iDevices.addAll(Arrays.asList(airConDevices));
                LogUtil.d(LOGTAG, "add airConDevices end iDevices length "+iDevices.size());
            }
            
            if (devices != null) {
                for(int i=0;i<devices.length;i++) {
                    if (canUse) {
                        if (devices[i].Functions != null && devices[i].Functions.length > 0) {
                            iDevices.add(devices[i]);
                        }
                    } else {
                        iDevices.add(devices[i]);
                    }
                }
                LogUtil.d(LOGTAG, "add devices  end iDevices length "+iDevices.size());
            }
        }catch(Exception e){
        	e.printStackTrace();
        }
        
        ArrayList<DeviceLoader> deviceLoaders = null;
        int deviceSize = iDevices.size();
        deviceLoaders = new ArrayList<DeviceLoader>();
        DeviceLoader myDevice;
        for (int i = 0; i < deviceSize; ++i) {
            // Devices the data layer cannot map come back null and are dropped. Type index 0 gets
            // sortId -100 so it sorts ahead of any larger sortId, e.g. 3, -100, 1 become -100, 1,
            // 3.
            myDevice = DeviceDataTransaction.getDeviceDataByRealId(iDevices.get(i));
            if (myDevice != null) {
            	if(myDevice.deviceTypeIndex == 0){
            		myDevice.sortId = -100;
            	}
                deviceLoaders.add(myDevice);
            }
        }
        
        // Collections.sort is stable, so loaders with equal sortIds keep their insertion order,
        // air conditioners before ordinary devices.
        Collections.sort(deviceLoaders, new Comparator<DeviceLoader>() {
            @Override
            public int compare(DeviceLoader lhs, DeviceLoader rhs) {
                return Integer.valueOf(lhs.sortId).compareTo(Integer.valueOf(rhs.sortId));
            }
        });
        
        LogUtil.d(LOGTAG,"deviceLoader_SIZE==>" + deviceLoaders.size());
        
        return deviceLoaders;
    }
    
}
