/*
 * Stores one fitted point as u/v coordinates in an optional slice frame, together with depth,
 * offset, the matched face and contact samples. World coordinates are computed from the frame on
 * every call rather than cached. Without a frame, u and v are returned directly as x and y, and z
 * is 0. The getX/getY/getZ and getFrame accessors forward to those world values and the frame.
 * contactIndices must be filled before resolveContacts turns them into Sample objects.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SurfacePoint {
	public Candidate face;
	public double u;
	public double v;
	public double depth;
	public double offset;
	private Constraints surface;
	public List<Integer> contactIndices;
	public List<Sample> contacts;
	public Object userData;

	public Constraints getSurface() {
		return surface;
	}

	public void setSurface(Constraints s) {
		surface = s;
	}

	public double worldX() {
		// With no frame, u 3 and v 4 give the world point (3, 4, 0).
		return (surface == null) ? u : surface.computeX(u, v, 0.0);
	}

	public double worldY() {
		return (surface == null) ? v : surface.computeY(u, v, 0.0);
	}

	public double worldZ() {
		return (surface == null) ? 0.0 : surface.computeZ(u, v, 0.0);
	}

	public geom.Vector32 worldPoint() {
		return new geom.Vector32(worldX(), worldY(), worldZ());
	}

	// the centre in world coordinates, and the frame (slice) it was fitted in: the fits' names for them
	public double getX() {
		return worldX();
	}

	public double getY() {
		return worldY();
	}

	public double getZ() {
		return worldZ();
	}

	public Constraints getFrame() {
		return surface;
	}

	/**
	 * Replaces any earlier contacts list on each call. Every index must lie within samples, and a
	 * null contactIndices throws NullPointerException when iterated.
	 */
	public void resolveContacts(List<Sample> samples) {
		contacts = new ArrayList<>();
		for (Integer ci : contactIndices) {
			contacts.add(samples.get(ci));
		}
	}

	/**
	 * All numbers are formatted with Locale.US so the decimal separator does not depend on the
	 * default locale. The normal and face parts fall back to fixed table text when surface or face
	 * is null.
	 */
	@Override
	public String toString() {
		String wOff = String.format(Locale.US, strings[10], offset);
		String lU = String.format(Locale.US, strings[11], u);
		String lV = String.format(Locale.US, strings[11], v);
		String wX = String.format(Locale.US, strings[11], worldX());
		String wY = String.format(Locale.US, strings[11], worldY());
		String wZ = String.format(Locale.US, strings[11], worldZ());
		String sftN = strings[3];
		if (surface != null) {
			geom.Vector3 n = surface.getNormal();
			String x = String.format(Locale.US, strings[11], n.x);
			String y = String.format(Locale.US, strings[11], n.y);
			String z = String.format(Locale.US, strings[11], n.z);
			sftN = strings[4] + x + " " + y + " " + z;
		}
		String fn = strings[7];
		if (face != null) {
			fn = strings[2] + String.format(Locale.US, strings[8], face.getScale());
		}
		return strings[6] + wOff + strings[0] + lU + " " + lV + strings[5] + wX + " " + wY + " " + wZ
				+ strings[9] + sftN + strings[1] + fn;
	}

	/**
	 * Twelve entries, filled once by the static block and used only by toString.
	 */
	private static final String[] strings;

	// Decodes the string table: every character is XOR-ed with the part key and a key cycling over seven values.
	static {
		String[] decoded = new String[12];
		int count = 0;
		String encoded = "nv(\031+Pjb#2Lh\010nv\"\027+T<b\00615%\032-\021\004,9*\023\007,96\033)]&\011nv3\031:]bxv\024\021#6\020)Rc\0229-\030<\021i$07\023<\021";
		int encodedLength = "nv(\031+Pjb#2Lh\010nv\"\027+T<b\00615%\032-\021\004,9*\023\007,96\033)]&\011nv3\031:]bxv\024\021#6\020)Rc\0229-\030<\021i$07\023<\021".length();
		int segmentLength = 12;
		int pos = -1;
		int key = 56;
		boolean secondPart = false;
		while (true) {
			pos++;
			char[] chars = encoded.substring(pos, pos + segmentLength).toCharArray();
			int k = 0;
			do {
				int mask;
				switch (k % 7) {
				case 0:
					mask = 122;
					break;
				case 1:
					mask = 110;
					break;
				case 2:
					mask = 124;
					break;
				case 3:
					mask = 78;
					break;
				case 4:
					mask = 112;
					break;
				case 5:
					mask = 9;
					break;
				default:
					mask = 62;
					break;
				}
				chars[k] = (char) (chars[k] ^ (key ^ mask));
				k++;
			} while (k < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((pos += segmentLength) < encodedLength) {
				segmentLength = encoded.charAt(pos);
				continue;
			}
			if (secondPart) {
				break;
			}
			secondPart = true;
			encoded = "\037\012\031 \004TKD#\013]E\0040\011dT\022\000Me\004TKD#\004TKC#";
			encodedLength = "\037\012\031 \004TKD#\013]E\0040\011dT\022\000Me\004TKD#\004TKC#".length();
			segmentLength = 4;
			pos = -1;
			key = 11;
		}
		strings = decoded;
	}
}
