/*
 * Keeps the device's newest location fix in static state and turns it into a LocationInfo with
 * address fields. init must run first to store appContext. getLocationInfo passes appContext to
 * requestLocation, which picks a provider, reads the last known fix into lastLocation and
 * registers a listener that overwrites lastLocation on later updates. getLocationInfo then reads
 * whatever lastLocation holds at that moment, so an update that arrives later only shows up on a
 * later call. Geocoding then fills country, province, city and district.
 */
package app.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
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

public class LocationUtil {
    /**
     * Each requestLocation call overwrites this with the provider's last known fix, which can be
     * null, and the listener replaces it on every update.
     */
    public static Location lastLocation;
    private static Context appContext;
    public static LocationManager locationManager;
    private static String provider;
    // The listener of the last request, removed when the next one registers its own
    private static LocationListener registeredListener;

    public static LocationInfo getLocationInfo(Context context) {
        LocationInfo locationInfo = new LocationInfo();
        // Uses the context stored by init, not the argument; the argument only feeds the Geocoder.
        // requestLocation needs a non-null context, so init must have run.
        requestLocation(appContext);
        if (lastLocation != null) {
            locationInfo.lag = lastLocation.getLatitude();
            locationInfo.lng = lastLocation.getLongitude();
            Geocoder geocoder = new Geocoder(context);
            LogUtil.info("位置信息", "the flag is " + geocoder.isPresent());
            StringBuilder sb = new StringBuilder();
            try {
                // Asks for at most one address; a null or empty result returns the raw coordinates
                // alone.
                List<Address> addresses = geocoder.getFromLocation(lastLocation.getLatitude(), lastLocation.getLongitude(), 1);
                if (addresses == null || addresses.size() <= 0) {
                    return locationInfo;
                }
                Address address = addresses.get(0);
                // Lines run from index 0 through getMaxAddressLineIndex inclusive, and none are
                // read when it is -1. The string built here is only logged.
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
                // The address's own coordinates replace the fix's coordinates set above.
                locationInfo.lag = address.getLatitude();
                locationInfo.lng = address.getLongitude();
            } catch (IOException e) {
                LogUtil.info("获取到的地理位置失败", sb.toString());
                e.printStackTrace();
            }
        }
        return locationInfo;
    }

    public static void init(Context context) {
        new Handler();
        // Every later getLocationInfo call requests location with this context.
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
            public void onProviderDisabled(String provider) {
                LogUtil.info("LocationUtil", "onProviderDisabled:" + provider);
            }

            @Override
            public void onProviderEnabled(String provider) {
                LogUtil.info("LocationUtil", "onProviderEnabled:" + provider);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
                LogUtil.info("LocationUtil", "onStatusChanged:" + provider);
            }
        };
        if (locationManager != null && registeredListener != null) {
            locationManager.removeUpdates(registeredListener);
        }
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // With false, disabled providers are listed too, so GPS is chosen whenever the device has
        // it, even when it is switched off.
        List<String> providers = locationManager.getProviders(false);
        if (providers.contains(LocationManager.GPS_PROVIDER)) {
            provider = LocationManager.GPS_PROVIDER;
        } else if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
            provider = LocationManager.NETWORK_PROVIDER;
        } else {
            LogUtil.info("LocationUtil", "GPS=>" + locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER));
            LogUtil.info("LocationUtil", "NETWORK=>" + locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
            LogUtil.info("LocationUtil", "请检查网络或GPS是否打开！");
        }
        Criteria criteria = new Criteria();
        // A non-null best match overrides
        // the choice made above.
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setCostAllowed(true);
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        // false again admits disabled providers, so the best match can be one that is switched
        // off.
        if (locationManager.getBestProvider(criteria, false) != null) {
            provider = locationManager.getBestProvider(criteria, false);
        }
        // Below API 23, permissions are granted at install. Otherwise either fine or coarse
        // location is enough.
        if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) && provider != null) {
            lastLocation = locationManager.getLastKnownLocation(provider);
            if (lastLocation != null) {
                LogUtil.info("位置信息", "the flag is 纬度为：" + lastLocation.getLatitude() + ",经度为：" + lastLocation.getLongitude());
            }
            // Updates come at most every 60000 ms and only after a move of at least 1 metre.
            // Without a Looper argument, the listener runs on the calling thread's Looper, so that
            // thread must have one.
            locationManager.requestLocationUpdates(provider, 60000, 1.0f, listener);
            registeredListener = listener;
        }
    }
}
