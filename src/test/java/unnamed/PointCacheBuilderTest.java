package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Locale;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The point-cloud cache: PointCacheBuilder's main (run in its own JVM, as it ends with System.exit) reads the folders
 * from standard input and the tree's settings from its arguments, and writes the tree, its bounds and the cache.
 */
class PointCacheBuilderTest {

	@TempDir
	Path dir;

	/** Runs the main with the arguments and the input lines; returns its standard output. */
	private String runMain(String input, String... args) throws Exception {
		StartProcess build = new StartProcess(dir, List.of("-XX:MaxDirectMemorySize=1g", "-Djava.awt.headless=true"),
				PointCacheBuilder.class, input, args);
		assertEquals(0, build.exitStatus(), build.output());
		return build.output();
	}

	/** A 10 x 10 x 10 grid of points 0.15 apart, from 0.1 to 1.45, and a header line that holds no point. */
	private Path writePoints() throws IOException {
		Path in = Files.createDirectories(dir.resolve("in"));
		StringBuilder text = new StringBuilder("x y z\n");
		for (int i = 0; i < 10; i++)
			for (int j = 0; j < 10; j++)
				for (int k = 0; k < 10; k++)
					text.append(String.format(Locale.ROOT, "%.2f %.2f %.2f%n", 0.1 + 0.15 * i, 0.1 + 0.15 * j,
							0.1 + 0.15 * k));
		Files.writeString(in.resolve("grid.xyz"), text);
		return in;
	}

	@Test
	void mainWritesTheTreeAndACacheWhoseEntriesHoldThePointsOfTheirLeaves() throws Exception {
		Path in = writePoints();
		Path out = dir.resolve("out");
		String console = runMain(in + "\n" + out + "\n\n", "--depth", "8", "--capacity", "10", "--leaf-size", "0.05");
		assertTrue(console.contains("Points: 1000"), console);

		String tree = Files.readString(out.resolve("tree.txt"));
		assertTrue(tree.contains("leafCapacity=10") && tree.contains("leafSize=0.05") && tree.contains("depth=8")
				&& tree.contains("source=in"), tree);
		// leaves 10 x 0.05 = 0.5 wide; the points span 1.35, so the cube is 4 leaves (2.0) wide from the lowest point
		assertTrue(tree.contains("min=0.1 0.1 0.1"), tree);
		String max = tree.substring(tree.indexOf("max=") + 4, tree.indexOf('\n', tree.indexOf("max=")));
		for (String value : max.split(" "))
			assertEquals(2.1, Double.parseDouble(value), 1e-6, tree);
		assertTrue(Files.readString(out.resolve("dirty.log")).contains("grid.xyz"), "the header line is noted");

		try (DataInputStream cache = new DataInputStream(Files.newInputStream(out.resolve("points.cache")))) {
			int entries = cache.readInt();
			long bytes = cache.readLong();
			assertEquals(27, entries, "one entry a leaf: 3 x 3 x 3 leaves hold points (4, 3 and 3 along each axis)");
			assertEquals(1000 * 12, bytes);
			long[] keys = new long[entries];
			int[] sizes = new int[entries];
			int offset = 0;
			for (int e = 0; e < entries; e++) {
				keys[e] = cache.readLong();
				assertEquals(offset, cache.readInt());
				sizes[e] = cache.readInt();
				offset += sizes[e];
			}
			assertEquals(bytes, offset, "the entries cover the data");
			for (int e = 0; e < entries; e++) {
				// the key: a leading 1, then the octants (x 4, y 2, z 1) from the root; two levels down to the leaf
				double x = 0.1, y = 0.1, z = 0.1, width = 2.0;
				for (int level = 1; level >= 0; level--) {
					int octant = (int) (keys[e] >> (3 * level)) & 7;
					width /= 2;
					x += (octant & 4) != 0 ? width : 0;
					y += (octant & 2) != 0 ? width : 0;
					z += (octant & 1) != 0 ? width : 0;
				}
				assertEquals(1, keys[e] >> 6, "a leaf two levels down");
				for (int p = 0; p < sizes[e] / 12; p++) {
					float px = cache.readFloat(), py = cache.readFloat(), pz = cache.readFloat();
					assertTrue(px >= x && px < x + width && py >= y && py < y + width && pz >= z && pz < z + width,
							"point " + px + " " + py + " " + pz + " in leaf " + Long.toOctalString(keys[e]));
				}
			}
			assertEquals(-1, cache.read(), "nothing after the data");
		}
	}

	@Test
	void mainAsksAgainForAMissingInputFolderAndAFullOutputFolder() throws Exception {
		Path in = writePoints();
		Path full = Files.createDirectories(dir.resolve("full"));
		Files.writeString(full.resolve("old.txt"), "kept");
		Path out = dir.resolve("out");
		String console = runMain(dir.resolve("missing") + "\n" + in + "\n" + full + "\n" + out + "\n\n");
		assertTrue(console.contains("That folder does not exist."), console);
		assertTrue(console.contains("That folder is not empty"), console);
		assertTrue(Files.exists(out.resolve("points.cache")));
		assertEquals(1, new File(full.toString()).list().length, "the full folder is left alone");
	}

	@Test
	void mainReportsAnOutputFolderThatCannotBeMadeAndEnds() throws Exception {
		Path in = writePoints();
		Path file = Files.writeString(dir.resolve("notes.txt"), "a file, not a folder");
		String console = runMain(in + "\n" + file.resolve("out") + "\n\n");
		assertTrue(console.contains("Error: ") && console.contains("Not a directory"), console);
	}

	@Test
	void mainSaysSoWhenTheFolderHoldsNoPointFiles() throws Exception {
		Path in = Files.createDirectories(dir.resolve("in"));
		String console = runMain(in + "\n" + dir.resolve("out") + "\n\n");
		assertTrue(console.contains("Error: No point files found"), console);
	}

	/** The main ends (runMain waits for its exit) when the input ends before either folder. */
	@Test
	void mainEndsWhenItsInputEndsBeforeBothFoldersAreGiven() throws Exception {
		assertTrue(runMain("").contains("Folder of the point files:"));
		String console = runMain(writePoints() + "\n");
		assertTrue(console.contains("Output folder (empty or new):"), console);
	}
}
