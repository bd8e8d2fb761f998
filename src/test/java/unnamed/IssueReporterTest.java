package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class IssueReporterTest {

    @TempDir
    Path dir;

    @Test
    void composesTheReportAndTheAddressOfTheNewIssue() throws Exception {
        ConnectionInfo connection = ConnectionInfo.of(dir, true);
        String text = new IssueReporter(AppContext.getInstance()).reportText(connection);

        assertTrue(text.startsWith("Issue reported by " + connection.getUser() + ".\n"), text);
        assertTrue(text.contains("Java version: " + System.getProperty("java.version") + "\n"), text);
        assertTrue(text.contains("Status: undefined\n"), text);

        // The same text must come back from the address unchanged.
        String address = IssueReporter.issueUrl("https://tracker.test/issues/new", "Issue report", text);
        URI uri = new URI(address);
        assertEquals("tracker.test", uri.getHost());
        assertTrue(address.startsWith("https://tracker.test/issues/new?title=Issue%20report&body=Issue%20reported%20by%20"),
                address);
        // Spaces must be encoded as %20, never as "+", which form encoding would give.
        assertFalse(address.contains("+"), address);
        // The body is the last parameter; 6 is the length of "&body=", so the rest is the encoded
        // text.
        String body = address.substring(address.indexOf("&body=") + 6);
        assertEquals(text, URLDecoder.decode(body, StandardCharsets.UTF_8));
    }
}
