package app.opencl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.IntBuffer;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

import com.jogamp.opencl.CLMemory.Mem;

/** The OpenCL benchmark on the machine's CPU driver, and the typed buffers it works with. */
class OpenClBenchmarkTest {

	@Test
	void benchmarkPrintsItsTimingTableAndTheGroupSums() {
		// Output is captured and restored in finally, even if main throws.
		PrintStream saved = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Autoflush, and UTF-8 to match the decoding below.
		System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
		try {
			OpenClBenchmark.main(new String[0]);
		} finally {
			System.setOut(saved);
		}
		String printed = out.toString(StandardCharsets.UTF_8);
		assertTrue(printed.contains("    first   second"), printed);
		// Four group sums of 1024 each give the total 4096.
		assertTrue(printed.contains("Total: 4096"), printed);
		assertTrue(printed.contains("1024 1024 1024 1024"), printed);
		assertTrue(printed.contains(" -------- --------"), printed);
		assertTrue(printed.trim().endsWith("Benchmark finished"), printed);
	}

	@Test
	void intBufferTakesIntsOnlyAndShowsItsValues() throws Exception {
		// Needs an OpenCL platform on the machine.
		ClPlatform platform = ClPlatform.create();
		assertTrue(platform.isReady());
		try {
			CLTypedBuffer<?> buffer = platform.createBuffer(3, ClDataType.CL_INT, 1, Mem.READ_WRITE);
			buffer.writeInts(new int[] { 4, 5, 6 });
			assertEquals(5, ((IntBuffer) buffer.getBuffer()).get(1));
			// Four bytes, one CL_INT, not the size of all three values.
			assertEquals(4, buffer.getByteSize());
			assertEquals("Buffer of class java.nio.IntBuffer, 3 values:\n4\n5\n6", buffer.format(ClDataType.CL_INT));
			// An int buffer refuses floats.
			assertThrows(Exception.class, () -> buffer.writeFloats(new float[] { 1f }));
			platform.free(buffer);
			assertTrue(buffer.isReleased());
		} finally {
			// Shuts down in finally, so a failed check still frees the platform.
			platform.shutdown();
		}
	}
}
