/*
 * Keeps one shared instance that works out the phone's province and stores it in a field that
 * getLocationProvince reads. getLocation takes the newest last known fix from the enabled
 * providers. If there is none, it asks for one update from the network provider, or from GPS when
 * network is off, and that update is delivered on the main looper. Either way findProvince
 * reverse-geocodes the fix on a new thread, so a read straight after getLocation may still return
 * null or an earlier province.
 */
package com.letv.android.remotecontrol.utils;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.letv.android.remotecontrol.RMApplication;
import com.letv.android.remotecontrol.commons_utils.LogUtil;

import java.util.List;
import java.util.Locale;

/** Finds the province the phone is in, from its location, for the set-top box lists. */
public class LocationManagerUtil {

    private static final String TAG = "LocationManagerUtil";
    private static final LocationManagerUtil INSTANCE = new LocationManagerUtil();

    /**
     * Volatile because the geocoder thread writes it while other threads read it.
     */
    private volatile String province;

    public static LocationManagerUtil getInstance() {
        return INSTANCE;
    }

    /** The province found by getLocation, or null while none is known. */
    public String getLocationProvince() {
        return province;
    }

    /**
     * Looks the province up from the last known location, or else from the next one a provider
     * reports. Without the location permission nothing is found.
     */
    public void getLocation() {
        Context context = RMApplication.getContext();
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            Location best = null;
            // getProviders(true) lists only enabled providers. The fix with the latest timestamp
            // wins: a network fix at time 2000 beats a GPS fix at time 1500.
            for (String provider : lm.getProviders(true)) {
                Location l = lm.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) {
                    best = l;
                }
            }
            // A cached fix is used however old it is, and in that case no update is requested.
            if (best != null) {
                findProvince(context, best);
                return;
            }
            String provider = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER) ? LocationManager.NETWORK_PROVIDER
                    : LocationManager.GPS_PROVIDER;
            // The main looper carries the callback, so a caller on a worker thread without a
            // looper still gets it.
            lm.requestSingleUpdate(provider, new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    findProvince(RMApplication.getContext(), location);
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            }, Looper.getMainLooper());
        } catch (RuntimeException e) {
            // Without the location permission, the provider calls throw SecurityException, a
            // RuntimeException; it is logged here and province keeps its old value.
            LogUtil.e(TAG, "no location", e);
        }
    }

    /** Asks the geocoder, off the main thread, for the province of location. */
    private void findProvince(final Context context, final Location location) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Locale.CHINA asks for Chinese place names, and 1 limits the result to a
                    // single address. An IOException, thrown when no geocoding service answers,
                    // ends up in the catch below.
                    List<Address> addresses = new Geocoder(context, Locale.CHINA)
                            .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                    // Only a non-null admin area overwrites province, so a failed lookup leaves an
                    // earlier one in place.
                    if (addresses != null && !addresses.isEmpty() && addresses.get(0).getAdminArea() != null) {
                        province = addresses.get(0).getAdminArea();
                        LogUtil.d(TAG, "province " + province);
                    }
                } catch (Exception e) {
                    LogUtil.e(TAG, "no province", e);
                }
            }
        }).start();
    }
}
