package app.input;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

import unnamed.Messages;

/** A named binding of modifier combinations. */
class KeyBindingTest {

    @Test
    void formatsAsNameAndCombination() {
        ModifierSet set = new ModifierSet();
        set.parse("Ctrl+Button1");
        KeyBinding binding = new KeyBinding("rotate", new Messages("Rotate"), set);

        // Name, '=', then the combination.
        assertEquals("rotate=Ctrl+Button1", binding.format());
    }

    @Test
    void matchesOnlyItsOwnName() {
        KeyBinding binding = new KeyBinding("rotate", new Messages("Rotate"), new ModifierSet());

        // The lists differ only in their first item, the name.
        assertFalse(binding.matches(List.of("pan", "x")));
        assertTrue(binding.matches(List.of("rotate", "x")));
    }

    @Test
    void sameItemsNeedsTheSameCombinationsInOrder() {
        ModifierSet a = new ModifierSet(), b = new ModifierSet();
        KeyBinding one = new KeyBinding("rotate", new Messages("Rotate"), a, b);

        // Name and messages are ignored.
        assertTrue(one.sameItemsAs(new KeyBinding("pan", new Messages("Pan"), a, b)));
        // Both sets are empty, so this false result shows items are told apart as objects, not by
        // equal content.
        assertFalse(one.sameItemsAs(new KeyBinding("pan", new Messages("Pan"), b, a)));
        assertFalse(one.sameItemsAs(new KeyBinding("pan", new Messages("Pan"), a)));
    }

    @Test
    void clearItemsClearsEveryCombination() {
        ModifierSet a = new ModifierSet(), b = new ModifierSet();
        a.parse("Shift");
        b.parse("Alt+Button2");
        // The binding holds the very sets passed in, so clearing reaches a and b.
        new KeyBinding("rotate", new Messages("Rotate"), a, b).clearItems();

        assertFalse(a.isNonZero());
        assertFalse(b.isNonZero());
    }
}
