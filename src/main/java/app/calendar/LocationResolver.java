package app.calendar;

import app.mds.paipan.core.calendar.RegionData;

/** A place chosen as "province,city[,district]" for the true solar time. */
public class LocationResolver {
    /** The place's east longitude ("116.42"), "" when the place is unknown. */
    public String resolve(String place) {
        return new RegionData().getLongitude(place);
    }

    public String label(String prov, String city, String district) {
        return prov + city + district;
    }
}
