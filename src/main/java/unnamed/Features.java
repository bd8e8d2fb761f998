package unnamed;

/** Switches of optional features; on, a camera mode stored in the settings is used (Settings2.loadSettings). */
public final class Features {

    private static boolean cameraModes = true;

    private Features() {
    }

    public static boolean cameraModesEnabled() {
        return cameraModes;
    }
}
