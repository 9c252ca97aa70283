/*
 * Picks the newest last-known fix among enabled providers, copies its coordinates into a fresh
 * LocateInfo, and, where a Geocoder is available, adds the country and locality of the first
 * matching address.
 */
package spa.lyh.cn.ft_location.location.mapUtils;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import java.util.List;

import spa.lyh.cn.ft_location.location.model.CountryInfo;
import spa.lyh.cn.ft_location.location.model.LocateInfo;

/** The last location the device knows (when the app may read it), never null; empty when there is none. */
public class MapUtil {

    public static LocateInfo getLocation(Context context) {
        LocateInfo info = new LocateInfo();
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            Location best = null;
            // Only enabled providers are listed; a provider with no cached fix returns null and is
            // skipped, and the newest by time wins.
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
            if (best != null) {
                info.latitude = best.getLatitude();
                info.longitude = best.getLongitude();
                if (Geocoder.isPresent()) {
                    // The lookup runs synchronously and may reach the network, so it can block the
                    // calling thread; an IOException leaves the coordinates set and the country
                    // unset.
                    List<Address> list = new Geocoder(context).getFromLocation(info.latitude, info.longitude, 1);
                    if (list != null && !list.isEmpty()) {
                        info.setCountryInfo(new CountryInfo(list.get(0).getCountryName(), list.get(0).getLocality()));
                    }
                }
            }
        } catch (java.io.IOException | RuntimeException e) {
            // no permission or no location service: unknown
        }
        return info;
    }
}
