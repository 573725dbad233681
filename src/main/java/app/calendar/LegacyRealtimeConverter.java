package app.calendar;

import app.mds.paipan.core.calendar.RegionData;

import java.util.Calendar;

/** True solar time for a place given by one old-style name. */
public class LegacyRealtimeConverter {
    public Calendar toTrueSolarTime(String dateText, String place) {
        String longitude = longitudeText(place);
        return longitude.length() < 1 ? null : new SolarTimeConverter().toTrueSolarTime(longitude, dateText, false);
    }

    /** The place's east longitude text, "" when unknown. */
    public String longitudeText(String place) {
        return new RegionData().getLongitude(place);
    }
}
