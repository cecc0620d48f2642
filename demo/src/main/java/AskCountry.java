/*
 * Serves a GET request with an HTML page that describes a country selection box and then appends
 * the box itself. The explanatory text is written first. The visitor's Country is then resolved
 * from the whole request through Country.getCountry, and the string from that object's
 * getSelectList is inserted before the closing tags. No state is kept between requests: each call
 * uses its own writer and its own lookup.
 */
import com.bellalix.countryhawk.Country;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Generates an html form dropdown of countries. This page demonstrates a
 * simple usage for a visitor country selection list.
 */
public class AskCountry extends HttpServlet {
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

        // The content type is set before getWriter is called, because the servlet API settles the
        // response's character encoding once the writer has been obtained.
        res.setContentType("text/html");
        PrintWriter out = res.getWriter();

        // Everything up to the selection list is constant text, so this part of the response is
        // the same for every visitor.
        out.println("<html>");
        out.println("<head><title>Country Selection Demo Page</title></head>");
        out.println("<body bgcolor=white>");
        out.println("<h2>Country Selection Demo Page</h2>");
        out.println("The following demonstrates an automatically generated ");
        out.println("selection box asking a site visitor their country of origin.");
        out.println("It defaults to the country from where they're connected,");
        out.println("but allows an override for those situations where they");
        out.println("might have an address separate from their network location.");
        out.println("This functionality is available using the");
        out.println("<tt>country.getSelectList()</tt> method.");
        out.println("<p>");
        out.println("The <tt>countries.properties</tt> file allows customizations");
        out.println("on which countries are displayed and their order.  The");
        out.println("default is alphabetical with the United States and Canada");
        out.println("near the top.  The <tt>getSelectList()</tt> method also");
        out.println("accepts an array of country codes for runtime selection of");
        out.println("the country list.");
        out.println("<p>");
        out.println("The <tt>countrynames.properties</tt> file allows");
        out.println("customizations on country display names.  The default is to");
        out.println("use country names as defined by IANA");
        out.println("(http://www.iana.org/cctld/cctld-whois.htm).  The properties");
        out.println("file gives the site administrator the flexibility to have");
        out.println("\"<i>Korea, Republic of</i>\" be rewritten as \"<i>Korea");
        out.println("(South)</i>\" or \"<i>South Korea</i>\", or even to write");
        out.println("display names in a local language \"<i>Taehan-min'guk</i>\".");
        out.println("<p>");

        // Look up the visitor's country from the request so it can be pre-selected
        Country country = Country.getCountry(req);

        out.println("Select a country ");
        out.println("<i>(your country should be pre-selected)</i>: <br>");
        // The returned string is printed as it is, with no escaping, so it must already be HTML
        // markup. This places the select element inside the body, ahead of the closing tags.
        out.println(country.getSelectList());

        // This method has no early return, so only an exception from the lookup or the writer
        // would leave the page without these closing tags.
        out.println("</body>");
        out.println("</html>");
    }
}
