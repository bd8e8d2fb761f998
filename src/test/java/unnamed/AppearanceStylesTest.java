package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.LineAttributes;
import org.jogamp.java3d.PolygonAttributes;
import org.jogamp.vecmath.Color3f;
import org.junit.jupiter.api.Test;

/**
 * Each test makes its own styles, so nothing cached passes between tests.
 */
class AppearanceStylesTest {

	@Test
	void styleNameSelectsItsAttributesAndTheKeyCachesTheAppearance() {
		AppearanceStyles styles = new AppearanceStyles();
		// "dashedLine": 2 px, dashed; "solid": filled, back faces culled
		Appearance dashed = styles.getAppearance(SelectionState.UNSELECTED, "dashedLine", "", "", Color.BLUE, null, false);
		assertEquals(2.0f, dashed.getLineAttributes().getLineWidth());
		assertEquals(LineAttributes.PATTERN_DASH, dashed.getLineAttributes().getLinePattern());
		// The same arguments give back the cached object.
		assertSame(dashed, styles.getAppearance(SelectionState.UNSELECTED, "dashedLine", "", "", Color.BLUE, null, false));
		// The colour is part of the key, so red gets a new appearance.
		assertNotSame(dashed, styles.getAppearance(SelectionState.UNSELECTED, "dashedLine", "", "", Color.RED, null, false));

		Appearance solid = styles.getAppearance(SelectionState.UNSELECTED, "solid", "", "", Color.BLUE, null, true);
		assertEquals(PolygonAttributes.POLYGON_FILL, solid.getPolygonAttributes().getPolygonMode());
		assertEquals(PolygonAttributes.CULL_BACK, solid.getPolygonAttributes().getCullFace());
		assertTrue(solid.getMaterial().getLightingEnable());
		Color3f diffuse = new Color3f();
		solid.getMaterial().getDiffuseColor(diffuse);
		// The given colour as floats from 0 to 1: blue is (0, 0, 1).
		assertEquals(new Color3f(0f, 0f, 1f), diffuse);
	}

	@Test
	void overrideColorOfTheStyleWinsOverTheGivenColor() {
		AppearanceStyles styles = new AppearanceStyles();
		// "water" is drawn blue whatever color the object has
		Appearance water = styles.getAppearance(SelectionState.UNSELECTED, "water", "", "", Color.GREEN, null, false);
		Color3f color = new Color3f();
		water.getColoringAttributes().getColor(color);
		// The style's colour is used instead of the green given.
		assertEquals(AppearanceStyles.BLUE_VECTOR, color);
	}

	@Test
	void transparencyIsAppliedUnlessOpaqueOrSelected() {
		AppearanceStyles styles = new AppearanceStyles();
		Appearance faded = styles.createStyledAppearance("box", false, false, 0.4f, "", null, Color.GRAY, null, true);
		// The transparency passed in is used as given.
		assertEquals(0.4f, faded.getTransparencyAttributes().getTransparency(), 1e-6);
		Appearance opaque = styles.createStyledAppearance("sketch", false, false, 0.4f, "opaque", null, Color.GRAY, null, true);
		// "opaque" leaves out the transparency attributes entirely.
		assertNull(opaque.getTransparencyAttributes());
	}
}
