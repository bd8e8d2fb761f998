package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import geom.DoublePoint;
import org.junit.jupiter.api.Test;

class AppSettingsTest {

    @Test
    void loadsCheckParametersFromABag() {
        PropertyBag bag = new PropertyBag();
        bag.put("marginB", 0.25);
        bag.put("frontAngle", 60.0);
        bag.put("bufferSize", 4096);
        bag.put("flagG", "true");
        bag.put("defaultLimit", 0.03);
        bag.put("limits", "name=Beam, value=0.04; name=slab, value=0.01");
        bag.put("ranges", "name=default, value=-0.1 0.1; name=wall, value=-0.02 0.03");
        bag.put("columns", "id,name");
        bag.put("groups.options", "decimals=2;showAge=false");
        AppSettings.load(bag);

        assertEquals(0.25, AppSettings.marginB);
        assertEquals(0.5, AppSettings.frontAngleCos, 1e-9);
        assertEquals(4096, AppSettings.bufferSize);
        assertTrue(AppSettings.flagG);
        assertEquals(0.04, AppSettings.getLimit("beam"));
        assertEquals(0.03, AppSettings.getLimit("column"));
        DoublePoint wall = AppSettings.getRange("WALL");
        assertEquals(-0.02, wall.x);
        assertEquals(0.03, wall.y);
        assertEquals(-0.1, AppSettings.getRange("roof").x);
        assertArrayEquals(new String[] { "id", "name" }, AppSettings.getCodesFor("anything"));
        assertEquals(2, AppSettings.getDecimalsFor("groups"));
        assertFalse(AppSettings.isFlagFor("groups"));
    }

    @Test
    void autoSortAloneIsLoadedForEachProfileWithTheSettingsAfterIt() {
        PropertyBag[] kept = { AppSettings.profileA, AppSettings.profileB, AppSettings.profileC };
        AppSettings.profileA = AppSettings.profileB = AppSettings.profileC = null;
        try {
            PropertyBag bag = new PropertyBag();
            bag.put("autoSort", "name=asc");
            bag.put("parts.autoSort", "name=desc");
            bag.put("groups.autoSort", "kind=asc");
            bag.put("scaleTable", "distance=5, value=0.01");
            AppSettings.load(bag);
            assertEquals("asc", AppSettings.getProfileA().get("name"));
            assertEquals("desc", ((PropertyBag) AppSettings.profileB.get("autoSort")).get("name"));
            assertEquals("asc", AppSettings.getProfileB().get("kind"));
            assertEquals(0.01, AppSettings.scaleFor(3));
        } finally { // the tables' marker colours come from these profiles
            AppSettings.profileA = kept[0];
            AppSettings.profileB = kept[1];
            AppSettings.profileC = kept[2];
        }
    }

    @Test
    void scaleTableIsKeptSortedByDistance() {
        PropertyBag bag = new PropertyBag();
        bag.put("scaleTable", "distance=10, value=0.02; distance=5, value=0.01; distance=20, value=0.05");
        AppSettings.load(bag);
        assertEquals(0.01, AppSettings.scaleFor(3));
        assertEquals(0.02, AppSettings.scaleFor(7));
        assertEquals(0.05, AppSettings.scaleFor(100));
    }

    @Test
    void symmetricRangesAreShownWithPlusMinus() {
        assertEquals("\u00b120 mm", AppSettings.formatRangeText(new DoublePoint(-0.02, 0.02)));
        assertEquals("30 / -20 mm", AppSettings.formatRangeText(new DoublePoint(-0.02, 0.03)));
    }

    @Test
    void linkedPartsFindEachOther() {
        Element2 a = new Element2("1", "a");
        Element2 b = new Element2("2", "b");
        Element2 c = new Element2("3", "c");
        a.setValue("link", "L1", false);
        b.setValue("link", "L1", false);
        c.setValue("linkName", "c", false);
        PartGroup group = new PartGroup();
        group.getElements().add(a);
        group.getElements().add(b);
        group.getElements().add(c);
        AppSettings.parts.clear();
        AppSettings.parts.add(group);
        AppSettings.invalidateLinks();

        assertSame(b, AppSettings.getLinkedPartner(a));
        assertSame(a, AppSettings.getLinkedPartner(b));
        assertNull(AppSettings.getLinkedPartner(c));
        assertEquals(2, AppSettings.findLinked("L1").size());
    }

    @Test
    void partsAreShownWithTheValueOfTheirType() {
        PropertyBag bag = new PropertyBag();
        bag.put("elementNames", "beam, default=0.012; slab");
        AppSettings.load(bag);
        Element2 beam = new Element2("1", "b1");
        beam.setGroup("Beam");
        assertEquals("12 mm", AppSettings.formatPart(beam));
        Element2 slab = new Element2("2", "s1");
        slab.setGroup("slab");
        assertEquals("", AppSettings.formatPart(slab));
        assertEquals("beam", new Element2("3", "x").getTypeName());
    }
}
