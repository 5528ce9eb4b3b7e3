/*
 * Stand-in for the Baidu location SDK's client, which needs its own servers and the device: it
 * hands on the fixes of Android's own LocationManager (GPS when the option opens it, and network)
 * to the registered listeners, on the main thread, until stopped.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {
    private final LocationManager locationManager;
    private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<>();
    private LocationClientOption option = new LocationClientOption();

    private final LocationListener androidListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            boolean gps = LocationManager.GPS_PROVIDER.equals(location.getProvider());
            BDLocation fix = new BDLocation(gps ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation,
                    location.getLatitude(), location.getLongitude(), option.needAddress ? "" : null);
            for (BDLocationListener listener : listeners) {
                listener.onReceiveLocation(fix);
            }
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
    };

    public LocationClient(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        if (option.openGps) {
            request(LocationManager.GPS_PROVIDER);
        }
        request(LocationManager.NETWORK_PROVIDER);
    }

    private void request(String provider) {
        try {
            locationManager.requestLocationUpdates(provider, option.scanSpan, 0, androidListener, Looper.getMainLooper());
        } catch (SecurityException | IllegalArgumentException e) {
            // no permission, or no such provider on this device: no fixes from it
        }
    }

    public void stop() {
        locationManager.removeUpdates(androidListener);
    }
}
