package app.util;

import android.content.Context;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import com.calradex.android.speakout.model.LocationInfo;

import java.io.IOException;
import java.util.List;

import androidx.core.content.ContextCompat;

/**
 * The provider, manager and latest fix live in static fields shared by all callers. init must run
 * before getLocationInfo.
 */
public class LocationUtil {
    public static Location lastLocation;
    private static Context appContext;
    public static LocationManager locationManager;
    private static String provider;
    // The listener of the last request, removed when the next one registers its own
    private static LocationListener registeredListener;

    /**
     * The context from init drives the location request, and the given context is used only for
     * the Geocoder. With no known fix, this returns an empty LocationInfo.
     */
    public static LocationInfo getLocationInfo(Context context) {
        LocationInfo locationInfo = new LocationInfo();
        requestLocation(appContext);
        if (lastLocation != null) {
            locationInfo.lag = lastLocation.getLatitude();
            locationInfo.lng = lastLocation.getLongitude();
            Geocoder geocoder = new Geocoder(context);
            LogUtil.info("位置信息", "the flag is " + geocoder.isPresent());
            StringBuilder sb = new StringBuilder();
            try {
                // This is a blocking lookup that asks for at most one address.
                List<Address> fromLocation = geocoder.getFromLocation(lastLocation.getLatitude(), lastLocation.getLongitude(), 1);
                // When nothing matches, only the raw fix's coordinates are set.
                if (fromLocation == null || fromLocation.size() <= 0) {
                    return locationInfo;
                }
                Address address = fromLocation.get(0);
                for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                    sb.append(address.getAddressLine(i));
                    sb.append("\n");
                }
                sb.append(address.getCountryName());
                sb.append("_");
                sb.append(address.getFeatureName());
                sb.append("_");
                sb.append(address.getLocality());
                sb.append("_");
                sb.append(address.getPostalCode());
                sb.append("_");
                sb.append(address.getCountryCode());
                sb.append("_");
                sb.append(address.getAdminArea());
                sb.append("_");
                sb.append(address.getSubAdminArea());
                sb.append("_");
                sb.append(address.getThoroughfare());
                sb.append("_");
                sb.append(address.getSubLocality());
                sb.append("_");
                sb.append(address.getLatitude());
                sb.append("_");
                sb.append(address.getLongitude());
                LogUtil.info("获取到的地理位置为：", sb.toString());
                locationInfo.country = address.getCountryName();
                locationInfo.province = address.getAdminArea();
                locationInfo.city = address.getLocality();
                locationInfo.district = address.getSubLocality();
                // The coordinates are replaced with those of the geocoded address. On IOException,
                // the raw fix values stay.
                locationInfo.lag = address.getLatitude();
                locationInfo.lng = address.getLongitude();
            } catch (IOException e) {
                LogUtil.info("获取到的地理位置失败", sb.toString());
                e.printStackTrace();
            }
        }
        return locationInfo;
    }

    /**
     * The context is held in a static field for the life of the process.
     */
    public static void init(Context context) {
        new Handler();
        appContext = context;
    }

    public static void requestLocation(Context context) {
        // A new listener is created on every call, and the previous call's listener is removed, so
        // one is registered at a time. It only logs events and stores the newest fix in
        // lastLocation.
        LocationListener listener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                LogUtil.info("LocationUtil", "onLocationChanged:" + location.toString());
                LocationUtil.lastLocation = location;
            }

            @Override
            public void onProviderDisabled(String str) {
                LogUtil.info("LocationUtil", "onProviderDisabled:" + str);
            }

            @Override
            public void onProviderEnabled(String str) {
                LogUtil.info("LocationUtil", "onProviderEnabled:" + str);
            }

            @Override
            public void onStatusChanged(String str, int i, Bundle bundle) {
                LogUtil.info("LocationUtil", "onStatusChanged:" + str);
            }
        };
        if (locationManager != null && registeredListener != null) {
            locationManager.removeUpdates(registeredListener);
        }
        locationManager = (LocationManager) context.getSystemService("location");
        List<String> providers = locationManager.getProviders(false);
        // gps is preferred, then network. If neither exists, the provider from an earlier call
        // stays, and it may still be null.
        if (providers.contains("gps")) {
            provider = "gps";
        } else if (providers.contains("network")) {
            provider = "network";
        } else {
            LogUtil.info("LocationUtil", "GPS=>" + locationManager.isProviderEnabled("gps"));
            LogUtil.info("LocationUtil", "NETWORK=>" + locationManager.isProviderEnabled("network"));
            LogUtil.info("LocationUtil", "请检查网络或GPS是否打开！");
        }
        Criteria criteria = new Criteria();
        // Accuracy 1 is ACCURACY_FINE and power 1 is POWER_LOW. A non-null best match overrides
        // the choice made above.
        criteria.setAccuracy(1);
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setCostAllowed(true);
        criteria.setPowerRequirement(1);
        if (locationManager.getBestProvider(criteria, false) != null) {
            provider = locationManager.getBestProvider(criteria, false);
        }
        // Below API 23, permissions are granted at install. Otherwise either fine or coarse
        // location is enough, where 0 means PERMISSION_GRANTED.
        if ((Build.VERSION.SDK_INT < 23 || ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_FINE_LOCATION") == 0 || ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_COARSE_LOCATION") == 0) && provider != null) {
            // This sets lastLocation at once from the cached fix, and the listener replaces it
            // only when a newer fix arrives.
            lastLocation = locationManager.getLastKnownLocation(provider);
            if (lastLocation != null) {
                String str = "纬度为：" + lastLocation.getLatitude() + ",经度为：" + lastLocation.getLongitude();
                lastLocation.getLongitude();
                lastLocation.getLatitude();
                LogUtil.info("位置信息", "the flag is " + str);
            }
            // Requests updates with a minimum interval of 60000 ms (one minute) and a minimum
            // distance of 1 metre. This overload needs a Looper on the calling thread.
            locationManager.requestLocationUpdates(provider, 60000, 1.0f, listener);
            registeredListener = listener;
        }
    }
}
