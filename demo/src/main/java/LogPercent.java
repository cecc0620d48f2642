import com.bellalix.countryhawk.Country;
import com.bellalix.countryhawk.Region;
import com.bellalix.countryhawk.Stats;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;

/**
 * Lists percent traffic per country from a web log.
 */
public class LogPercent {
    /**
     * Print Usage.
     */
    private static void printUsage() {
        System.out.println("Usage: java LogPercent <weblogfile>");
    }

    /**
     * Main Method.
     */
    public static void main(String args[])
            throws Exception {

        // Ensure arg is present
        if (args.length < 1) {
            printUsage();
            return;
        }
        // Only the first argument is read, and any extra arguments are ignored.
        String logFile = args[0];

        // Open the web log for reading
        BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(logFile), "ISO-8859-1"));

        // Force a reference to this class to force the static initialization
        // of the Country object to pre-load all the properties and shared
        // country objects.
        Country.getCountry("US");

        // loopCount counts every line read, including skipped ones, so the progress dots track
        // lines rather than lookups.
        long loopCount = 0;
        long startTime = System.currentTimeMillis();

        // For each line in the web log...
        String line;
        while ((line = reader.readLine()) != null) {
            ++loopCount;
            // Parse out the IP address
            // Note: this uses a simple and generic log-file parsing scheme
            // (everything up to the first space) that will work for most
            // servers but not all.  If you wish to support your exact log
            // file format, you should change it below.
            int pos = line.indexOf(' ');
            // A line with no space is taken whole as the address.
            if (pos == -1) {
                pos = line.length();
            }
            String ipString = line.substring(0, pos);

            // Skip it if the first field is a lone quote
            if (ipString.equals("\"")) {
                continue;
            }

            // Look up the country; each lookup updates the statistics
            try {
                // The returned Country is discarded. The call is made only for the per-country and
                // per-region counts it records in Stats, which are read after the loop.
                Country.getCountry(ipString);
            }
            catch (Exception e) {
                // A failed lookup prints its message, and the loop goes on with the next line.
                System.err.println(e.getMessage());
            }

            // Print a period for every 10000 lines
            if ((loopCount % 10000) == 0) {
                System.out.print(".");
            }
        }
        long endTime = System.currentTimeMillis();
        // Avoid dividing by zero when parsing finishes within a millisecond
        long elapsed = Math.max(1, endTime - startTime);

        // Get a listing of the number of hits from each country, sorted, and
        // the total number of countries counted.
        Country[] countries = Stats.getCountryCounts();
        long countriesTotal = Stats.getCountryCountsTotal();

        // Print intro tidbit
        System.out.println();
        // The printed millis is the raw difference, while the rate divides by the clamped elapsed
        // value. For example, 50000 requests in 2000 ms gives 50000000 / 2000 = 25 req/sec, and
        // integer division drops any fraction.
        System.out.println("Parsed " + countriesTotal + " requests from " + countries.length +
                " countries in " + (endTime - startTime) + " millis" +
                " (" + ((long)(countriesTotal * 1000D)) / elapsed +
                " req/sec)");

        // For each country, show the percent traffic
        for (int i = 0; i < countries.length; ++i) {
            Country country = countries[i];
            long count = country.getCount();
            // The percent is kept as a whole number of hundredths of a percent. For example, 3 of
            // 8 requests gives 30000 / 8 = 3750, which prints as 37.50%.
            long percent = (count * 10000) / countriesTotal;
            System.out.print(country.getCode() + " " + count);
            System.out.print(" (" + (percent / 100) + "." + pad(percent % 100) + "%)");
            System.out.println(" [" + country.getName() + "]");
        }

        // Get a listing of the number of hits from each region, sorted, and
        // the total number of regions counted.
        Region[] regions = Stats.getRegionCounts();
        long regionsTotal = Stats.getRegionCountsTotal();

        // Print part two of the intro tidbit
        System.out.println();
        System.out.println("The countries are divided into " + regions.length + " regions.");

        // For each region, show the percent traffic
        for (int i = 0; i < regions.length; ++i) {
            Region region = regions[i];
            long count = region.getCount();
            // Regions use their own total, so these percentages are relative to region hits, not
            // country hits.
            long percent = (count * 10000) / regionsTotal;
            System.out.print(count);
            System.out.print(" (" + (percent / 100) + "." + pad(percent % 100) + "%)");
            System.out.println(" [" + region.getName() + "]");
        }
    }

    /**
     * Pad a long value to at least two digits.
     */
    private static String pad(long value) {
        // This pads the hundredths part, so 1205 prints as 12.05% rather than 12.5%.
        if (value < 10) {
            return "0" + value;
        }
        else {
            return "" + value;
        }
    }
}
