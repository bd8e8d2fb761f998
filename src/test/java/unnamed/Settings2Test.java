package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

@Timeout(60)
class Settings2Test {

    @TempDir
    Path dir;

    AppContext3 app;

    @BeforeEach
    void pointTheUserFolderAtATempDir() {
        AppContext.getInstance().setBaseDir(dir.toString());
        app = new AppContext3();
        app.prepare();
    }

    @Test
    void writtenSettingsLoadBack() throws Exception {
        app.preferences().put("maxWidth", 7.5);
        app.preferences().put("minHeight", 0.25);
        app.preferences().put("logVerbose", false);
        Settings2 settings = new Settings2(app);
        settings.writeSettings(app);
        assertTrue(Files.exists(dir.resolve("settings.properties")));

        app.preferences().clear();
        Settings2.logVerbose = true;
        Settings2.sliderLevel = 2.0f;
        new Settings2(app).loadSettings(app);
        assertEquals(7.5, app.preferences().get("maxWidth"));
        assertEquals(0.25, app.preferences().get("minHeight"));
        assertEquals(10.0, app.preferences().get("maxHeight"));
        assertFalse(Settings2.logVerbose);
        assertEquals(2.0f, Settings2.sliderLevel, 1e-6);
    }

    @Test
    void userFileOverridesTheWorkspaceFile() throws Exception {
        Files.createDirectories(dir.resolve("workspace"));
        Files.writeString(dir.resolve("workspace/settings.properties"),
                "showGrid=true\nquality=NONE\ncameraMode=NOP\nsizeSmallW=70\n");
        Files.writeString(dir.resolve("settings.properties"), "showGrid=false\nsizeSmallW=60\n");
        Settings2.mode = CameraMode.NOP;
        new Settings2(app).loadSettings(app);
        assertFalse(Settings2.showGrid);
        assertEquals(60, Settings2.sizeSmallW);
        assertTrue(Settings2.isQualityNone());
        assertEquals(CameraMode.LOOKAT, Settings2.mode);
    }

    @Test
    void invertMouseSavedAsOffLoadsBackOff() throws Exception {
        Files.writeString(dir.resolve("settings.properties"), "invertMouse=false\n");
        Settings2.invertMouse = true;
        new Settings2(app).loadSettings(app);
        assertFalse(Settings2.invertMouse);
        assertFalse(App2.invertMouse);
    }

    @Test
    void zoomStepShiftsTheTiltByTheSameStep() {
        Settings2.zoomLevel = Settings2.stepToScale(10);
        Settings2.tiltLevel = Settings2.stepToGamma(20);
        Settings2.adjustZoom(true, true);
        assertEquals(11, Settings2.scaleToStep(Settings2.zoomLevel));
        assertEquals(21, Settings2.gammaToStep(Settings2.tiltLevel));
        Settings2.zoomLevel = Settings2.stepToScale(100);
        Settings2.adjustZoom(true, true);
        assertEquals(100, Settings2.scaleToStep(Settings2.zoomLevel));
        assertEquals(21, Settings2.gammaToStep(Settings2.tiltLevel));
    }
}
