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
            // mean solar time: 4 minutes per degree from 120°E; then the equation of time
            double g = 2 * Math.PI / 365 * (c.get(Calendar.DAY_OF_YEAR) - 1 + (c.get(Calendar.HOUR_OF_DAY) - 12) / 24.0);
            double eot = 229.18 * (0.000075 + 0.001868 * Math.cos(g) - 0.032077 * Math.sin(g)
                    - 0.014615 * Math.cos(2 * g) - 0.040849 * Math.sin(2 * g));
            c.add(Calendar.SECOND, (int) Math.round(((longitude - 120) * 4 + eot) * 60));
            return c;
        } catch (Exception e) {
            return null;
        }
    }
}
