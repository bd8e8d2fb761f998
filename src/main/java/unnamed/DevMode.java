package unnamed;

/** Development mode: started with -Ddev.mode=true, the program reads its version from the build's property files. */
public final class DevMode {

    private DevMode() {
    }

    public static boolean isEnabled() {
        return Boolean.getBoolean("dev.mode");
    }
}
