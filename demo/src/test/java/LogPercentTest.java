/*
 * Runs the LogPercent command line over a small access log, and once with no arguments, capturing
 * standard output and error, and compares the whole report. It then feeds a large log and checks
 * the printed rate against the printed requests and millis.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

public class LogPercentTest {
    @Test
    public void reportsTrafficPerCountryAndRegion() throws Exception {
        File log = File.createTempFile("access", ".log");
        log.deleteOnExit();
        FileWriter writer = new FileWriter(log);
        writer.write("8.8.8.8 - - [17/Dec/2026:10:00:00 +0000] \"GET / HTTP/1.1\" 200 512\n"
                + "3.130.1.1 - - [17/Dec/2026:10:00:01 +0000] \"GET / HTTP/1.1\" 200 512\n"
                + "24.64.3.3 - - [17/Dec/2026:10:00:02 +0000] \"GET / HTTP/1.1\" 200 512\n"
                + "\" - - [17/Dec/2026:10:00:03 +0000] \"GET / HTTP/1.1\" 400 0\n"
                + "999.1.2.3 - - [17/Dec/2026:10:00:04 +0000] \"GET / HTTP/1.1\" 200 512\n"
                + "2.1.2.3\n");
        writer.close();

        PrintStream out = System.out;
        PrintStream err = System.err;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        ByteArrayOutputStream errors = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        System.setErr(new PrintStream(errors, true));
        // The streams are restored in finally, so a failure does not leave output captured.
        try {
            LogPercent.main(new String[] { log.getPath() });
            LogPercent.main(new String[0]);
        } finally {
            System.setOut(out);
            System.setErr(err);
        }

        // Timing varies from run to run, so it is masked before comparing.
        String report = printed.toString().replaceAll("in \\d+ millis \\(\\d+ req/sec\\)", "in T");
        // Percentages are of the 4 requests: 2 of 4 is 50.00%, and North America's 3 is 75.00%.
        // The Usage line comes from the second call, the one with no arguments.
        assertEquals(String.join(System.lineSeparator(),
                "",
                "Parsed 4 requests from 3 countries in T",
                "US 2 (50.00%) [United States]",
                "CA 1 (25.00%) [Canada]",
                "FR 1 (25.00%) [France]",
                "",
                "The countries are divided into 2 regions.",
                "3 (75.00%) [North America]",
                "1 (25.00%) [Europe]",
                "Usage: java LogPercent <weblogfile>",
                ""), report);
        assertEquals("Not an IPv4 address or known host name: 999.1.2.3" + System.lineSeparator(), errors.toString());

        // Past 2^31 / 1000 requests the rate is still requests * 1000 / millis.
        writer = new FileWriter(log);
        // 2,200,000 × 1000 = 2,200,000,000, which is above Integer.MAX_VALUE of 2,147,483,647.
        for (int i = 0; i < 2200000; i++) {
            writer.write("8.8.8.8\n");
        }
        writer.close();
        printed.reset();
        System.setOut(new PrintStream(printed, true));
        try {
            LogPercent.main(new String[] { log.getPath() });
        } finally {
            System.setOut(out);
        }
        Matcher rate = Pattern.compile("Parsed (\\d+) requests .* in (\\d+) millis \\((\\d+) req/sec\\)").matcher(printed.toString());
        assertTrue(rate.find());
        // Math.max keeps the expected value defined when the run takes under one millisecond.
        assertEquals(Long.parseLong(rate.group(1)) * 1000 / Math.max(1, Long.parseLong(rate.group(2))), Long.parseLong(rate.group(3)));
    }
}
