package app.calendar;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

/** True solar time from Beijing time and an east longitude. */
public class SolarTimeConverter {
    /**
     * dateText "Y-M-D h:m:s" (Beijing time, unpadded); the result's YEAR, MONTH, DATE, HOUR_OF_DAY, MINUTE are the
     * true solar time, null when the text or longitude cannot be read. The time is taken as standard time already
     * corrected for summer time, so inDstPeriod changes nothing.
     */
    public Calendar toTrueSolarTime(String longitudeDeg, String dateText, boolean inDstPeriod) {
        try {
            double longitude = Double.parseDouble(longitudeDeg.trim());
            SimpleDateFormat format = new SimpleDateFormat("yyyy-M-d H:m:s");
            format.setLenient(false);
            format.setTimeZone(TimeZone.getTimeZone("GMT"));
            Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
            c.setTime(format.parse(dateText.trim()));
            // mean solar time: 4 minutes per degree from 120°E; then the equation of time (Meeus, ch. 28)
            double t = (c.getTimeInMillis() - 8 * 3600000L - 946728000000L) / 86400000.0 / 36525;
            double meanLongitude = Math.toRadians(280.46646 + 36000.76983 * t);
            double m = Math.toRadians(357.52911 + 35999.05029 * t);
            double e = 0.016708634 - 0.000042037 * t;
            double y = Math.pow(Math.tan(Math.toRadians(23.439291 - 0.0130042 * t) / 2), 2);
            double eot = Math.toDegrees(y * Math.sin(2 * meanLongitude) - 2 * e * Math.sin(m) + 4 * e * y * Math.sin(m) * Math.cos(2 * meanLongitude)
                    - y * y / 2 * Math.sin(4 * meanLongitude) - 1.25 * e * e * Math.sin(2 * m)) * 4;
            c.add(Calendar.SECOND, (int) Math.round(((longitude - 120) * 4 + eot) * 60));
            return c;
        } catch (Exception e) {
            return null;
        }
    }
}
