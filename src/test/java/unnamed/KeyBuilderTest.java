package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class KeyBuilderTest {

    @Test
    void matchAngleTakesAnAxialAngleModuloPi() {
        PropertyBag bag = new PropertyBag();
        String key = KeyBuilder.buildKey("sideAngle", -1, -1, false, false, false, false, false);
        AppContext2.Range range = new AppContext2.Range();

        bag.put(key, -0.5);                      // the direction of pi - 0.5
        range.x = 2.5;
        range.y = 2.8;
        assertEquals(1, KeyBuilder.matchAngle(bag, "sideAngle", -1, -1, range));

        bag.put(key, 7.0);                       // the direction of 7 - 2 pi
        range.x = 0.6;
        range.y = 0.8;
        assertEquals(1, KeyBuilder.matchAngle(bag, "sideAngle", -1, -1, range));
    }
}
