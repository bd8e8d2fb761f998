package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** Histograms of grey values: 256 bins counted from images, samples and values. */
class HistogramTest {

	@Test
	void zeroValuesOfBytesAreLeftOutOnlyWhenAskedTo() {
		// signed samples: -128 falls into bin 0, 0 into bin 128, 127 into bin 255
		byte[] image = { Byte.MIN_VALUE, Byte.MIN_VALUE, 0, Byte.MAX_VALUE };

		int[] ignoring = Histogram.fromBytes(image, 2, 2, true);
		assertEquals(0, ignoring[0]);
		assertEquals(1, ignoring[128]);
		assertEquals(1, ignoring[255]);

		int[] counting = Histogram.fromBytes(image, 2, 2, false);
		assertEquals(2, counting[0]);
		assertEquals(1, counting[128]);
		assertEquals(1, counting[255]);
	}
}
