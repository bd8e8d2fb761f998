package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.jogamp.vecmath.Point3f;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import geom.Matrix4;
import geom.Vector32;

/** The export helpers: value texts, unit conversion, the report, header, data and XML files. */
class ExportUtilsTest {

    @TempDir
    Path dir;

    private static Attachment part(String id, String name, String group) {
        Attachment attachment = new Attachment(id, name);
        attachment.setGroup(group);
        return attachment;
    }

    private static Matrix4 identity() {
        Matrix4 m = new Matrix4();
        m.setIdentity();
        return m;
    }

    @Test
    void valuesBecomeTextByTheirKind() {
        assertEquals("42", ExportUtils.formatValue(42, Locale.US, 5));
        // The French locale uses a decimal comma, and the value is rounded to the 5 digits asked
        // for.
        assertEquals("1,23457", ExportUtils.formatValue(1.234567, Locale.FRENCH, 5));
        assertEquals("#FF8000", ExportUtils.formatValue(new Color(255, 128, 0), Locale.US, 2));
        // The tab inside the text comes out as a single space.
        assertEquals("a b", ExportUtils.formatValue(new Explorer("a\tb", Path.class), Locale.US, 2));
        assertNull(ExportUtils.formatValue(null, Locale.US, 2));

        Map<OptionKey, String> values = new HashMap<>();
        OptionKey key = new OptionKey() {
        };
        ExportUtils.putFormatted(key, 0.5, values);
        // No locale is passed here, yet the stored text uses a decimal comma.
        assertEquals("0,5", values.get(key));
    }

    @Test
    void measuresAreGivenInTheBaseUnitOfTheirKind() {
        // 150 cm is written as 1.50 m in the base unit, with the 2 digits asked for.
        assertEquals("1.50 m", ExportUtils.formatValue(new Measure<>(LengthUnit.CENTIMETER, 150), Locale.US, 2));
        // 180° is given in radians: π rounded to 3 digits, 3.142.
        assertTrue(ExportUtils.formatValue(new Measure<>(AngleUnit.DEGREE, 180), Locale.US, 3).startsWith("3.142 "));
        // 1.5 minutes becomes 90.0 seconds.
        assertEquals("90.0 s", ExportUtils.formatValue(new Measure<>(DurationUnit.MINUTES, 1.5), Locale.US, 1));
        assertEquals("2.0 m²", ExportUtils.formatValue(new Measure<>(AreaUnit.METRE2, 2), Locale.US, 1));
    }

    @Test
    void lengthsAndPointsAreWrittenInMetresAndMillimetres() {
        assertEquals("1.235 m", ExportUtils.formatMeters(1.23456));
        Matrix4 doubled = identity();
        doubled.setScale(2.0);
        // 0.01 m scaled by 2 gives 0.02 m, written as 20.000 mm.
        assertEquals("20.000 mm", ExportUtils.formatMillimetres(0.01, doubled));
        Location location = new Location("site", dir, true);
        Matrix4 moved = identity();
        moved.setTranslation(new org.jogamp.vecmath.Vector3d(1, 0, 0));
        // The translation of 1 along x moves 0.5 to 1.5 m. All three coordinates are written in
        // millimetres with three decimals.
        assertEquals("(1500.000, 250.000, -1000.000) start",
                ExportUtils.formatPoint(new Vector32(0.5, 0.25, -1), location, moved, "start"));
    }

    @Test
    void referenceKindsFollowEachOther() {
        // site leads to ZONE, ZONE to EQUI, and any other text to SITE.
        assertEquals("ZONE", ExportUtils.normalizeUnit("site"));
        assertEquals("EQUI", ExportUtils.normalizeUnit("ZONE"));
        assertEquals("SITE", ExportUtils.normalizeUnit("other"));
    }

    @Test
    void groupsAreWrittenAsHeaderAndDataFiles() throws Exception {
        AppSession session = new AppSession(null);
        Attachment wall = part("w1", "Wall", "walls");
        wall.setValue("height", "2.5", false);
        session.addItem(wall);
        session.addItem(part("w2", "Wall 2", "walls"));
        session.addItem(part("d1", "Door", "doors"));

        Map<String, List<Attachment>> groups = ExportUtils.groupByName(session);
        assertEquals(2, groups.get("walls").size());
        assertEquals(1, groups.get("doors").size());

        assertTrue(ExportUtils.writeEachGroup(dir, groups));
        List<String> header = Files.readAllLines(dir.resolve("walls.txt"));
        assertTrue(header.get(0).startsWith("# Created: "));
        // The header file has a creation line, a column line, and then one line per part of the
        // group in the order they were added.
        assertEquals("# id\tname\tdescription\tgroup", header.get(1));
        assertEquals("w1\tWall\t\twalls", header.get(2));
        assertEquals("w2\tWall 2\t\twalls", header.get(3));
        List<String> data = Files.readAllLines(dir.resolve("walls.dat"));
        assertTrue(data.get(0).startsWith("# Created: "));
        // Data lines start at index 2, one id, key and value per line.
        assertEquals("w1\theight\t2.5", data.get(2));
        // the door has no values: no data file
        assertFalse(Files.exists(dir.resolve("doors.dat")));
        assertTrue(Files.exists(dir.resolve("doors.txt")));
    }

    @Test
    void xmlFileListsTheParts() throws Exception {
        AppSession session = new AppSession(null);
        session.addItem(part("w1", "Wall", "walls"));
        File file = dir.resolve("scene.xml").toFile();
        assertTrue(ExportUtils.writeXmlFile(file, session, identity()));
        String xml = Files.readString(file.toPath());
        assertTrue(xml.contains("<export>"), xml);
        assertTrue(xml.contains("<walls/>"), xml);
    }

    @Test
    void fullReportWritesTheElementsAndTheSegmentsOfTheLines() throws Exception {
        new DialogRegistry().prepare();
        AppSession session = new AppSession(null);
        session.setFileName("Site", false);
        AppSession floor = new AppSession(null);
        floor.setFileName("Floor", false);
        session.attachSession(floor, false);
        Location location = new Location("site", dir, true);
        List<Point3f> points = Arrays.asList(new Point3f(0, 0, 0), new Point3f(1, 0, 0), new Point3f(1, 2, 0));
        Polyline pipe = new Polyline(floor, "Pipe", "", points, false, 0.05f, location);
        floor.addItem(pipe);
        // The line belongs to the floor, and the report is written from the site session that
        // attaches that floor.
        session.addItem(pipe);

        File file = dir.resolve("report.txt").toFile();
        assertTrue(ExportUtils.writeBasicReport(file, session, identity()));
        List<String> report = Files.readAllLines(file.toPath());
        assertEquals("Scene report", report.get(0));
        assertEquals("Program: MySurvey Viewer", report.get(1));
        assertTrue(report.contains("  Floor"), report.toString());
        assertTrue(report.contains("    Pipe"), report.toString());

        List<String> segments = Files.readAllLines(dir.resolve("report_segments.txt"));
        assertEquals("Segment report", segments.get(0));
        assertTrue(segments.contains("Line Pipe\tGroup Floor"), segments.toString());
        // Three points give two segments.
        assertEquals(2, segments.stream().filter(line -> line.startsWith("Segment\t")).count());
        // Points are written in millimetres: 1 m becomes 1000.000. The 0.05 given for the line is
        // reported as a 100 mm diameter.
        assertTrue(segments.contains("Segment\tFrom (0.000, 0.000, 0.000)\tTo (1000.000, 0.000, 0.000)\tDiameter 100.000 mm"),
                segments.toString());
    }
}
