package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class PropertyBagTest {

    @Test
    void readsPairsOfItsTextFormAndSkipsTheRest() {
        PropertyBag bag = new PropertyBag();
        // "broken" has no '=' and is skipped; only the first '=' splits, so name is "A=B"; spaces
        // around keys and values are trimmed.
        bag.read("decimals = 3; showAge=false ;broken; name=A=B");
        assertEquals(3, bag.size());
        assertEquals(3, bag.getInt("decimals", 0));
        assertFalse(bag.getBoolean("showAge", true));
        assertEquals("A=B", bag.getString("name", null));
    }

    @Test
    void keysKeepTheOrderTheyWerePut() {
        PropertyBag bag = new PropertyBag();
        bag.put("b", 1);
        bag.put("a", 2);
        bag.put("c", 3);
        // Keys keep the order they were put in, not a sorted one.
        assertEquals("a", bag.keyAt(1));
        assertArrayEquals(new Object[] { "b", "a", "c" }, bag.keys());
    }
}
