package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

class XmlSettingsTest {

    /**
     * The options go out to XML text and are parsed back, so load sees what a saved file holds,
     * not the DOM that save built.
     */
    @Test
    void savedOptionsLoadBackThroughXmlText() throws Exception {
        XmlSettings saved = new XmlSettings();
        saved.setShowGrid(false);
        saved.setShowLabels(true);
        saved.setSnapToGrid(true);
        saved.setScale(1.5f);
        saved.setTolerance(0.2f);
        saved.setLimit(3f);
        saved.setSpacing(4f);
        saved.setMargin(7f);
        saved.setRatio(12f);
        saved.setFontSize(20f);
        saved.setMode(2);
        saved.setLabel("Level");
        saved.setCount(5);
        saved.setGain(0.5f);
        saved.setThickness(2f);
        saved.setOffset(9f);
        saved.setPrefix("Q");
        saved.setCode(11);
        saved.setWeight(0.7f);
        Document doc = newDocument();
        Element root = doc.createElement("elements");
        doc.appendChild(root);
        saved.save(root, "view");

        XmlSettings loaded = new XmlSettings();
        loaded.load(reparse(doc).getDocumentElement(), "view");

        assertFalse(loaded.isShowGrid());
        assertTrue(loaded.isShowLabels());
        assertTrue(loaded.isSnapToGrid());
        // 1.5 lies inside the width limits of 20 to 250 cm, so unlike the 50 below it is not read
        // as a percentage.
        assertEquals(1.5f, loaded.getScale(), 1e-6);
        // 0.2 is not above one, so it is kept as it is.
        assertEquals(0.2f, loaded.getTolerance(), 1e-6);
        assertEquals(3f, loaded.getLimit());
        assertEquals(4f, loaded.getSpacing());
        // A margin set as 7 comes back as 0.07, a hundredth of it.
        assertEquals(0.07f, loaded.getMargin(), 1e-6);
        assertEquals(12f, loaded.getRatio());
        assertEquals(20f, loaded.getFontSize());
        assertEquals(2, loaded.getMode());
        assertEquals("Level", loaded.getLabel());
        assertEquals(5, loaded.getCount());
        assertEquals(0.5f, loaded.getGain());
        assertEquals(2f, loaded.getThickness());
        assertEquals(9f, loaded.getOffset());
        assertEquals("Q", loaded.getPrefix());
        assertEquals(11, loaded.getCode());
        assertEquals(0.7f, loaded.getWeight());
    }

    @Test
    void untouchedSettingsWriteNothing() throws Exception {
        Document doc = newDocument();
        Element root = doc.createElement("elements");
        // root is never added to doc; a fresh XmlSettings must still leave it with no child.
        new XmlSettings().save(root, "view");
        assertFalse(root.hasChildNodes());
    }

    @Test
    void scaleOutsideTheWidthLimitsIsReadAsAPercentage() throws Exception {
        // 50% of the way: 20 + 0.5 × (250 − 20) = 135 cm, read as 1.35.
        XmlSettings loaded = loadView("<scale>50</scale>");
        // half way between 20 cm and 250 cm
        assertEquals(1.35f, loaded.getScale(), 1e-5);
    }

    @Test
    void toleranceAboveOneIsAPercentageKeptBelowThirty() throws Exception {
        // 50 is over one, so it is read as 0.5, then held to the 0.3 ceiling.
        XmlSettings loaded = loadView("<tolerance>50</tolerance>");
        assertEquals(0.3f, loaded.getTolerance(), 1e-6);
    }

    private static XmlSettings loadView(String options) throws Exception {
        XmlSettings loaded = new XmlSettings();
        loaded.load(parse("<elements><view>" + options + "</view></elements>").getDocumentElement(), "view");
        return loaded;
    }

    private static Document newDocument() throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
    }

    private static Document parse(String xml) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
    }

    private static Document reparse(Document doc) throws Exception {
        StringWriter out = new StringWriter();
        TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(out));
        return parse(out.toString());
    }
}
