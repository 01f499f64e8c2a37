package com.evvenix.android.evvenix;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** Plays the device's geocoder, which Robolectric leaves unshadowed: every address lies at 12.9352, 77.6245. */
@Implements(Geocoder.class)
public class ShadowDeviceGeocoder {
    static String lastAddress;

    @Implementation
    protected List<Address> getFromLocationName(String locationName, int maxResults) {
        lastAddress = locationName;
        Address address = new Address(Locale.US);
        address.setLatitude(12.9352);
        address.setLongitude(77.6245);
        List<Address> found = new ArrayList<>();
        found.add(address);
        return found;
    }
}
