/*
 * Serves a GET request with an HTML report of the lookup counts returned by the Stats class since
 * its start timestamp. After the explanatory text, it reads the country array and its total, then
 * the region array and its total. Each is rendered as a table with one row per entry and a final
 * total row. Each percentage is the entry's count divided by the matching total, rounded to one
 * decimal place.
 */
import com.bellalix.countryhawk.Country;
import com.bellalix.countryhawk.Region;
import com.bellalix.countryhawk.Stats;

import java.io.IOException;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.util.Date;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Demonstrates the Country Statistics features.
 * These show traffic and percentages by country and region.
 */
public class StatsServlet extends HttpServlet {
    /**
     * Handle a GET transaction.
     * @param   req the http request from the client.
     * @param   res the http response to the client.
     *
     * @exception   ServletException
     * @exception   IOException
     */
    public void doGet(HttpServletRequest req, HttpServletResponse res)
        throws ServletException, IOException {

        res.setContentType("text/html");
        PrintWriter out = res.getWriter();

        out.println("<html>");
        out.println("<head><title>CountryHawk Statistics Demo Page</title></head>");
        out.println("<body bgcolor=white>");

        out.println("<h2>CountryHawk Statistics Demo Page</h2>");
        out.println("This sample demonstrates CountryHawk's automatic statistics");
        out.println("tracking feature.  This feature provides for extremely fast,");
        out.println("scalable, and efficient tracking and reporting of visits by");
        out.println("country.  You can use this feature for batch processing of");
        out.println("your web server logs, or to keep track of visitor hits by");
        out.println("country in real-time.");
        out.println("<p>");
        out.println("Every time you perform a CountryHawk lookup, CountryHawk");
        out.println("increments an internal counter for the queried country.");
        out.println("This means you do not need to keep track of the individual");
        out.println("results for each lookup and tally the stats on your own.");
        out.println("Instead, you just use the component, and it does all the");
        out.println("work for you!");
        out.println("<p>");
        out.println("To retreive the stats results, you call");
        out.println("Stats.getCountryCount().  It returns an array of Country");
        out.println("objects, each of which has a getCount() method, in order");
        out.println("from the most hits to the least.");
        out.println("<p>");

        // The start timestamp is passed to new Date, which reads it as milliseconds since the
        // epoch. It is formatted once in the LONG style of the server's default locale, and the
        // result is reused in the text for both tables.
        String sinceDate = DateFormat.getDateInstance(DateFormat.LONG).format(new Date(Stats.getStartTimestamp()));
        out.println("Below are the country statistics collected for this server");
        out.println("since " + sinceDate + ".");
        out.println("<p>");

        // The array and the total come from two separate calls, and the percentages below divide
        // by this total rather than by a sum of the rows.
        Country[] countries = Stats.getCountryCounts();
        long countriesTotal = Stats.getCountryCountsTotal();

        out.println("<TABLE BORDER=1 CELLPADDING=3>");
        out.println("<TR>");
        out.println("<TH>Country code</TH>");
        out.println("<TH>Country name</TH>");
        out.println("<TH>Region</TH>");
        out.println("<TH>Visits</TH>");
        out.println("<TH>Overall %</TH>");
        out.println("</TR>");
        for (int i = 0; i < countries.length; ++i) {
            Country country = countries[i];
            out.println("<TR>");
            out.println("<TD>" + country.getCode() + "</TD>");
            out.println("<TD>" + country.getName() + "</TD>");
            // The region name is read through each country's getRegion, so every country in the
            // array must return a Region.
            out.println("<TD>" + country.getRegion().getName() + "</TD>");
            out.println("<TD>" + country.getCount() + "</TD>");
            out.println("<TD ALIGN=RIGHT>");
            // Casting to float before dividing keeps the fraction; scaling by 1000, rounding, and
            // dividing by 10D leaves one decimal place. For example, 3 of 8 visits gives 0.375,
            // then 375, then 37.5. A zero total does not throw here, because float division yields
            // NaN or infinity instead.
            out.print(Math.round((((float)country.getCount()) / ((float)countriesTotal)) * 1000) / 10D);
            out.println("%</TD>");
            out.println("</TR>");
        }
        // The total row prints a constant 100.0% rather than summing the rounded row values, which
        // can add up to slightly more or less than that.
        out.println("<TR>");
        out.println("<TD>&nbsp;</TD>");
        out.println("<TD>&nbsp;</TD>");
        out.println("<TD><i><b>Overall total</b></i></TD>");
        out.println("<TD><b>" + countriesTotal + "</b></TD>");
        out.println("<TD ALIGN=RIGHT><b>100.0%</b></TD>");
        out.println("</TR>");
        out.println("</TABLE>");
        out.println("<p>");

        out.println("To retrieve counts by region, you call");
        out.println("Stats.getRegionCount().  It returns an");
        out.println("array of Region objects, each of which has a getCount()");
        out.println("method, in order from");
        out.println("the most hits to the least.");
        out.println("<p>");
        out.println("Below are the region statistics collected for this server");
        out.println("since " + sinceDate + ".");
        out.println("<p>");

        Region[] regions = Stats.getRegionCounts();
        long regionsTotal = Stats.getRegionCountsTotal();

        out.println("<TABLE BORDER=1 CELLPADDING=3>");
        out.println("<TR>");
        out.println("<TH>Region code</TH>");
        out.println("<TH>Region name</TH>");
        out.println("<TH>Visits</TH>");
        out.println("<TH>Overall %</TH>");
        out.println("</TR>");
        // Same layout as the country table, but keyed by region code and without a region column.
        for (int i = 0; i < regions.length; ++i) {
            Region region = regions[i];
            out.println("<TR>");
            out.println("<TD>" + region.getCode() + "</TD>");
            out.println("<TD>" + region.getName() + "</TD>");
            out.println("<TD>" + region.getCount() + "</TD>");
            out.println("<TD ALIGN=RIGHT>");
            // Same one-decimal rounding against the region total; for example, 1 of 3 gives
            // 333.33, which rounds to 333 and is shown as 33.3.
            out.print(Math.round((((float)region.getCount()) / ((float)regionsTotal)) * 1000) / 10D);
            out.println("%</TD>");
            out.println("</TR>");
        }
        // These four cells match the four header columns, and the 100.0% is again a constant
        // rather than computed from the rows.
        out.println("<TR>");
        out.println("<TD>&nbsp;</TD>");
        out.println("<TD><i><b>Overall total</b></i></TD>");
        out.println("<TD><b>" + regionsTotal + "</b></TD>");
        out.println("<TD ALIGN=RIGHT><b>100.0%</b></TD>");
        out.println("</TR>");
        out.println("</TABLE>");

        out.println("</body>");
        out.println("</html>");
    }
}
