package app.input;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import unnamed.Messages;

/** A modifier combination read from and written as text such as "Ctrl+Shift+Button1". */
class ModifierSetTest {

    @Test
    void parsesKeysAndButtonsAndDescribesThemBack() {
        ModifierSet set = new ModifierSet();
        assertTrue(set.parse("Ctrl+Shift+Button3"));

        assertTrue(set.isCtrl());
        assertTrue(set.isShift());
        assertFalse(set.isAlt());
        assertFalse(set.isMeta());
        assertTrue(set.hasButton(3));
        assertFalse(set.hasButton(1));
        assertEquals("Ctrl+Shift+Button3", set.describe());
    }

    @Test
    void parseReplacesTheOldStateAndSkipsUnknownParts() {
        ModifierSet set = new ModifierSet();
        set.parse("Meta+Alt");

        assertTrue(set.parse("Alt+Hyper"));
        assertTrue(set.isAlt());
        assertFalse(set.isMeta());
        assertEquals("Alt", set.describe());

        assertFalse(set.parse("Hyper"));
    }

    @Test
    void twoBindingsOfTheSameCombinationAreDuplicates() {
        ModifierSet rotate = new ModifierSet(), pan = new ModifierSet();
        rotate.parse("Ctrl+Button1");
        pan.parse("Ctrl+Button1");
        KeyBinding rotating = new KeyBinding("rotate", new Messages("Rotate"), rotate);
        KeyBinding panning = new KeyBinding("pan", new Messages("Pan"), pan);

        assertTrue(KeyBinding.hasDuplicateAcross(rotating, panning));
        pan.parse("Button3");
        assertFalse(KeyBinding.hasDuplicateAcross(rotating, panning));
    }
}
