/*
 * Starts the published endpoint on a free local port once for the class, with standard output
 * captured. Each test then sends hand-built SOAP envelopes over HTTP and checks both the reply
 * text and the printed log.
 */
package service;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;

public class HelloWorldTest {

    private static final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private static String address;

    @BeforeClass
    public static void publish() throws Exception {
        // Port 0 makes the system pick a free port, and the socket is closed before publishing so
        // the endpoint can bind that port.
        try (ServerSocket socket = new ServerSocket(0)) {
            address = "http://localhost:" + socket.getLocalPort() + "/hello";
        }
        // Output is redirected before publishing, with autoflush on, so everything the service
        // prints lands in the shared buffer.
        System.setOut(new PrintStream(out, true));
        HelloWorldPublisher.main(new String[] { address });
    }

    private static String post(String operation, String argument) throws Exception {
        // Clearing the buffer first leaves only this request's output for the caller's log checks.
        out.reset();
        HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "text/xml");
        String envelope = "<S:Envelope xmlns:S=\"http://schemas.xmlsoap.org/soap/envelope/\">\n"
            + "  <S:Body>\n"
            + "    <ns2:" + operation + " xmlns:ns2=\"http://service/\">\n"
            + argument
            + "    </ns2:" + operation + ">\n"
            + "  </S:Body>\n"
            + "</S:Envelope>";
        conn.getOutputStream().write(envelope.getBytes(StandardCharsets.UTF_8));
        // Non-200 replies such as SOAP faults are read from the error stream, because
        // getInputStream throws for error status codes.
        InputStream in = conn.getResponseCode() == 200 ? conn.getInputStream() : conn.getErrorStream();
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }

    @Test
    public void helloAnswersAndLogs() throws Exception {
        assertTrue(post("hello", "      <arg0>Ada</arg0>\n").contains("Hello, Ada, the time is: "));
        String log = out.toString();
        assertTrue(log.contains("Input value: Ada"));
        Matcher elapsed = Pattern.compile("Elapsed time: (\\d+) milliseconds").matcher(log);
        // The test expects the logged elapsed time to be at least 100 milliseconds.
        assertTrue(elapsed.find() && Long.parseLong(elapsed.group(1)) >= 100);
        // With no arg0 element, the reply must still contain the time part.
        assertTrue(post("hello", "").contains("the time is: "));
    }

    @Test
    public void unknownOperationFaults() throws Exception {
        assertTrue(post("bye", "<arg0>Ada</arg0>").contains("Fault"));
        assertTrue(out.toString().contains("In handleFault"));
    }
}
