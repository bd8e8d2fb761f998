package unnamed;

import java.lang.management.ManagementFactory;

/** The heap the JVM was started with (-Xms) and may grow to (-Xmx). */
public final class MemoryGuard {

    private MemoryGuard() {
    }

    public static long readStart() {
        return ManagementFactory.getMemoryMXBean().getHeapMemoryUsage().getInit();
    }

    public static long readEnd() {
        return ManagementFactory.getMemoryMXBean().getHeapMemoryUsage().getMax();
    }

    public static String formatBytes(long bytes) {
        return CollectionUtils.formatBytes(bytes);
    }
}
