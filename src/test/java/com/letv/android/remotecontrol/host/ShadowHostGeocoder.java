package com.letv.android.remotecontrol.host;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.Collections;
import java.util.List;

/**
 * The phone's geocoder (registered in robolectric.properties): the address of the place that
 * AppHost.location puts the phone at, for that point; nothing elsewhere.
 */
@Implements(Geocoder.class)
public class ShadowHostGeocoder {
    static Address place;

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        Address at = place;
        return at == null || maxResults < 1 || at.getLatitude() != latitude || at.getLongitude() != longitude
                ? Collections.<Address>emptyList() : Collections.singletonList(at);
    }

    @Resetter
    public static void reset() {
        place = null;
    }
}
