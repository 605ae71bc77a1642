package org.lorvaria.ssplib.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

public class Util {

    /** The device's last known position, sent with each ad request; NaN when unknown. */
    public static volatile double latitude = Double.NaN;
    public static volatile double longitude = Double.NaN;

    /**
     * Reads the last known position when the app may read the coarse location.
     */
    public static void initLocation(Context context) {
        if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            return;
        }
        try {
            Location location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (location != null) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
            }
        } catch (RuntimeException e) {
            // no such provider
        }
    }

    /** The array's strings; an absent array gives an empty list. */
    public static List<String> jsonArray2list(JSONArray array) {
        List<String> list = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                list.add(array.optString(i));
            }
        }
        return list;
    }
}
