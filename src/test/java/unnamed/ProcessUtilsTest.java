package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;

import org.junit.jupiter.api.Test;

/** The process lookup that decides whether a lock file is stale. */
class ProcessUtilsTest {

    @Test
    void ownProcessIsRunning() {
        // This must equal the JVM's own pid.
        long pid = ProcessUtils.getProcessId();
        assertEquals(ProcessHandle.current().pid(), pid);
        assertTrue(ProcessUtils.isProcessRunning(Long.toString(pid)));
    }

    @Test
    void endedProcessIsNotRunning() throws IOException, InterruptedException {
        // "true" exits at once; the command must be on the PATH.
        Process child = new ProcessBuilder("true").start();
        long pid = child.pid();
        // The child is waited for so it has ended before the lookup.
        child.waitFor();
        assertFalse(ProcessUtils.isProcessRunning(Long.toString(pid)));
    }
}
