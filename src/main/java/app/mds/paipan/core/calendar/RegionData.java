/*
 * Loads the place table once, in the constructor, from the regiondata.txt resource beside the
 * class, then answers lookups over it. Province, city and district lists come from a single column
 * scan filtered by the chosen parent names, in file order and without duplicates. getLongitude
 * resolves a place to the text in the row's fourth field. A missing resource leaves the table
 * empty, so every list is empty and every longitude is "".
 */
package app.mds.paipan.core.calendar;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

// Places of China for the true solar time: lines "province,city,district,east longitude" in regiondata.txt.
public class RegionData {
    private final ArrayList<String[]> rows = new ArrayList<>();

    public RegionData() {
        InputStream in = RegionData.class.getResourceAsStream("regiondata.txt");
        if (in == null) {
            return;
        }
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] row = line.split(",");
                // Lines without exactly four fields are skipped, so every kept row can be indexed
                // 0 to 3 without a check; a name containing a comma would split into more fields
                // and be dropped.
                if (row.length == 4) {
                    rows.add(row);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public ArrayList<String> getProvinces() {
        return names(0, null, null);
    }

    public ArrayList<String> getCities(String prov) {
        return names(1, prov, null);
    }

    public ArrayList<String> getDistricts(String prov, String city) {
        return names(2, prov, city);
    }

    private ArrayList<String> names(int column, String prov, String city) {
        ArrayList<String> list = new ArrayList<>();
        for (String[] row : rows) {
            // Column 0 takes every row, column 1 only rows of prov, and column 2 only rows
            // matching both prov and city; contains drops a name already listed by an earlier row.
            if ((column < 1 || row[0].equals(prov)) && (column < 2 || row[1].equals(city))
                    && !list.contains(row[column])) {
                list.add(row[column]);
            }
        }
        return list;
    }

    // East longitude text ("116.42") of "prov,city[,district]" (a city gives its first district's), or of one
    // place name: a province, city or district named so, else the first whose name starts with it. "" if unknown.
    public String getLongitude(String place) {
        String[] parts = place.split(",");
        String found = "";
        for (String[] row : rows) {
            if (parts.length == 1) {
                // For each row, tries the province, then the city, then the district. An exact
                // match returns at once, while only the first prefix match is remembered as a
                // fallback, so an exact name on a later row still wins. An empty name skips the
                // loop and gives "".
                for (int i = 0; i < 3 && parts[0].length() > 0; i++) {
                    if (row[i].equals(parts[0])) {
                        return row[3];
                    }
                    if (found.length() < 1 && row[i].startsWith(parts[0])) {
                        found = row[3];
                    }
                }
            } else if (row[0].equals(parts[0]) && row[1].equals(parts[1])
                    && (parts.length < 3 || row[2].equals(parts[2]))) {
                // With two parts, any row of that province and city matches, so the first listed
                // district's longitude is returned.
                return row[3];
            }
        }
        return found;
    }
}
