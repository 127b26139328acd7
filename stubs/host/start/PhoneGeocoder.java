package start;

import android.location.Address;
import android.location.Geocoder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host stand-in for the phone's Geocoder (a Robolectric shadow, set in robolectric.properties): a
 * position on the phone's GPS track (start.Phone, gps.txt) is named by gps.txt's place; any other
 * has no address.
 */
@Implements(Geocoder.class)
public class PhoneGeocoder {

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        List<Address> found = new ArrayList<>();
        String place = Phone.place(latitude, longitude);
        if (place != null && maxResults > 0) {
            Address a = new Address(Locale.getDefault());
            a.setLatitude(latitude);
            a.setLongitude(longitude);
            a.setLocality(place);
            found.add(a);
        }
        return found;
    }
}
