package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.ByteBuffer;
import org.junit.jupiter.api.Test;

class PacketTest {

    @Test
    void parsesTypeAndPayload() {
        // The type is the buffer's first byte and the payload is the rest. The size argument is
        // reported as given: 6 here, although the buffer holds 4 bytes.
        Packet packet = new Packet(ByteBuffer.wrap(new byte[] {7, 1, 2, 3}), (short) 6);
        assertEquals(7, packet.getType());
        assertArrayEquals(new byte[] {1, 2, 3}, packet.getPayload());
        assertEquals(6, packet.getSize());
    }

    @Test
    void tooShortPacketThrowsWithDecodedMessage() {
        // A one-byte buffer with a size of 2 must fail, and the message is compared exactly.
        IllegalStateException e = assertThrows(IllegalStateException.class,
                () -> new Packet(ByteBuffer.wrap(new byte[] {7}), (short) 2));
        assertEquals("Invalid packet length", e.getMessage());
    }
}
