import com.bellalix.countryhawk.Country;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Shows country related information for visitor IP address.
 *
 */
public class ShowCountry extends HttpServlet {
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

        // The content type is set before getWriter() so that the writer uses the response
        // encoding.
        res.setContentType("text/html");
        PrintWriter out = res.getWriter();

        out.println("<html>");
        out.println("<head><title>Country Information Demo Page</title></head>");
        out.println("<body bgcolor=white text=white>");
        out.println("<font color=black>");
        out.println("<h2>Country Information Demo Page</h2>");
        out.println("The following is information on your country location.");
        out.println("<p>");

        // If a request parameter "ip" was passed in on the request, then
        // look that up instead of looking up the client address.
        String ip;
        // An empty ip value, as sent when the form is submitted blank, is not null. It is looked
        // up as given instead of falling back to the remote address.
        if (req.getParameter("ip") != null) {
            ip = req.getParameter("ip");
        }
        else {
            ip = req.getRemoteAddr();
        }

        // Perform the IP to Country lookup
        Country country;
        try {
            country = Country.getCountry(ip);
        }
        catch (Exception e) {
            // On a failed lookup only the exception message is written, and the response ends
            // there without the table, the form or the closing tags.
            out.println(e.getMessage());
            return;
        }

        // This closes the black font so the table text takes the body's white text colour against
        // the dark cell backgrounds.
        out.println("</font>");

        // Show info in a table
        out.println("<TABLE BGCOLOR=#336699 BORDER=1 CELLPADDING=3 WIDTH=350>");
        out.println("<TR><TD BGCOLOR=#336699 COLSPAN=2 ALIGN=CENTER>");
        out.println("<TR>");
        out.println("<TD BGCOLOR=#663366><B>&nbsp;Property</B></TD>");
        out.println("<TD BGCOLOR=#663366><B>&nbsp;Value</B></TD></TR>");
        out.println("<TR>");
        out.println("<TD BGCOLOR=#336699>&nbsp;Client IP</TD>");
        // The ip value can come straight from the query string, so it is escaped before being
        // written into the page.
        out.println("<TD BGCOLOR=#336699>&nbsp;" + escapeHtml(ip) + "</TD></TR>");
        out.println("<TR>");
        out.println("<TD BGCOLOR=#663366>&nbsp;Country Code</TD>");
        out.println("<TD BGCOLOR=#663366>&nbsp;" + country.getCode() + "</TD></TR>");
        out.println("<TR>");
        out.println("<TD BGCOLOR=#336699>&nbsp;Country Restricted</TD>");
        out.println("<TD BGCOLOR=#336699>&nbsp;" + country.isRestricted() + "</TD></TR>");
        out.println("</TABLE>");
        out.println("<p>");

        // This reopens black text for the form, since the body text colour is white on a white
        // background.
        out.println("<font color=black>");
        // The form has no action or method, so it is submitted by GET to this same URL with the ip
        // parameter that doGet reads.
        out.println("<FORM>");
        out.println("Test another IP or domain name: ");
        out.println("<INPUT TYPE=TEXT NAME=ip>");
        out.println("</FORM>");
        out.println("</font>");

        out.println("</body>");
        out.println("</html>");
    }

    /**
     * Escape characters that have a special meaning in HTML.
     */
    private static String escapeHtml(String value) {
        // A null input yields null rather than an empty string.
        if (value == null) {
            return null;
        }
        // The buffer is sized for the unescaped text and grows when entities are added.
        StringBuffer buf = new StringBuffer(value.length());
        for (int i = 0; i < value.length(); ++i) {
            char c = value.charAt(i);
            switch (c) {
                case '<': buf.append("&lt;"); break;
                case '>': buf.append("&gt;"); break;
                case '&': buf.append("&amp;"); break;
                case '"': buf.append("&quot;"); break;
                case '\'': buf.append("&#39;"); break;
                default: buf.append(c);
            }
        }
        return buf.toString();
    }
}
