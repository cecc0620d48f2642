/*
 * Starts the web app in an embedded Jetty, fetches each servlet over HTTP and checks fragments of
 * the pages. Stopping the server at the end must have saved the lookup counts. Country and Stats
 * state persists across the tests in this JVM, so the final saved count gathers lookups from more
 * than one test.
 */
import static org.junit.Assert.*;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Runs the web app from its web.xml in an embedded Jetty. Requests come from 127.0.0.1, which
 * has no country.
 */
public class WebAppTest {
    static Server server;
    static File statsFile;

    @BeforeClass
    public static void startServer() throws Exception {
        statsFile = File.createTempFile("stats", ".properties");
        // The file is deleted so the Stats static initializer, which reads only an existing file,
        // starts fresh with the current time. The path stays set, so flush still writes there.
        statsFile.delete();
        statsFile.deleteOnExit();
        System.setProperty("countryhawk.statsfile", statsFile.getPath());
        // Port 0 takes a free port, which fetch reads back from the connector.
        server = new Server(0);
        WebAppContext context = new WebAppContext("src/main/webapp", "/");
        // Parent-first class loading lets the servlets use the same Country and Stats classes as
        // the test classpath.
        context.setParentLoaderPriority(true);
        server.setHandler(context);
        server.start();
    }

    /**
     * Stopping the server runs the listener, which saves the counts.
     */
    @AfterClass
    public static void stopServerSavesStats() throws Exception {
        server.stop();
        // Properties files are written in ISO 8859-1.
        String saved = new String(Files.readAllBytes(statsFile.toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(saved, saved.contains("US=2"));
    }

    private static String fetch(String path) throws Exception {
        int port = ((ServerConnector)server.getConnectors()[0]).getLocalPort();
        InputStream in = new URL("http://127.0.0.1:" + port + path).openStream();
        try {
            return new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
        } finally {
            in.close();
        }
    }

    @Test
    public void showCountry() throws Exception {
        String page = fetch("/ShowCountry?ip=95.64.1.1");
        assertTrue(page, page.contains("&nbsp;95.64.1.1</TD>"));
        assertTrue(page, page.contains("&nbsp;IR</TD>"));
        assertTrue(page, page.contains("&nbsp;true</TD>"));
        // An empty ip parameter is reported as an error.
        page = fetch("/ShowCountry?ip=");
        assertTrue(page, page.endsWith("<p>\nNo IP address or host name given\n"));
        page = fetch("/ShowCountry");
        assertTrue(page, page.endsWith("<p>\nNo country found for 127.0.0.1\n"));
    }

    @Test
    public void showRegion() throws Exception {
        String page = fetch("/ShowRegion?ip=8.8.8.8");
        assertTrue(page, page.contains("&nbsp;US</TD>"));
        assertTrue(page, page.contains("&nbsp;United States</TD>"));
        assertTrue(page, page.contains("&nbsp;false</TD>"));
        assertTrue(page, page.contains("&nbsp;North America</TD>"));
        page = fetch("/ShowRegion?ip=");
        assertTrue(page, page.endsWith("<p>\nNo IP address or host name given\n"));
    }

    @Test
    public void askCountry() throws Exception {
        String page = fetch("/AskCountry");
        assertTrue(page, page.contains("<select name=\"country\">\n<option value=\"US\">United States</option>\n"
                + "<option value=\"CA\">Canada</option>\n<option value=\"AF\">Afghanistan</option>\n"));
        assertFalse(page, page.contains("selected>"));
        assertTrue(page, page.endsWith("</select>\n</body>\n</html>\n"));
    }

    @Test
    public void statsServlet() throws Exception {
        fetch("/ShowCountry?ip=8.8.4.4");
        fetch("/ShowCountry?ip=2.1.2.3");
        String page = fetch("/StatsServlet");
        assertTrue(page, page.contains("<TD>US</TD>\n<TD>United States</TD>\n<TD>North America</TD>\n<TD>"));
        assertTrue(page, page.contains("<TD>eu</TD>\n<TD>Europe</TD>\n<TD>1</TD>\n<TD ALIGN=RIGHT>\n"));
        // With no saved file, the start time is this run's, so today's date is expected.
        assertTrue(page, page.contains("since " + java.text.DateFormat.getDateInstance(java.text.DateFormat.LONG)
                .format(new java.util.Date()) + "."));
    }
}
