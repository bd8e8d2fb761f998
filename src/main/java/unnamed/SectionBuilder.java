/*
 * Fits cross-section slices to a sample cloud and grows the two ends of a sweep loop into new
 * segments. splitIntoSlices cuts a box aligned with a frame into maxIters slabs along the frame
 * normal, each radiusDecay thick. It bins the samples into those slabs and gives each bin to
 * RansacFitter. growSurfaces asks buildRibbonPatch for a patch at each enabled end of the loop,
 * and buildRibbonPatch hands a seed outline to fitSurfacePatch. fitSurfacePatch tries the seed's
 * boundary sides, gathers hits with Grouper, slices them, and turns the two ends it finds into a
 * bridging cylinder. Each accepted segment adds an EXCLUDE solid to a shared candidate list that
 * later passes hand back to the fitters.
 */
package unnamed;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.jogamp.vecmath.Tuple3d;

public class SectionBuilder {
	/**
	 * Returns one list entry per slice, in slice order, with null where a slice gave no fit. It
	 * returns null overall for an empty sample list or when fewer than two slices produced points.
	 */
	public static List<List<SurfacePoint>> splitIntoSlices(Constraints frame, double width, double depth,
			List<Sample> samples, String traceNamePrefix, double noiseEps, double maxRadius, double discStep,
			double errorThresh, geom.Vector3 axisNormal, geom.Vector32 axisOrigin, double expandScale, Path path,
			SizeRange options, double minRadius, double radiusDecay, int maxIters, double axisLoneThresh,
			int maxTotalSamples) {
		if (CollectionUtils.isEmpty((Collection<?>) samples)) {
			return null;
		}
		geom.Vector32 gridOrigin = frame.getOrigin();
		geom.Vector3 gridU = new geom.Vector3(frame.getNormal());
		// Index i of out always matches bucket i, including null entries, because every slice adds
		// exactly one element below.
		List<List<SurfacePoint>> out = new ArrayList<>(maxIters);
		double halfW = (0.5 * width);
		double halfD = (0.5 * depth);
		SliceBucket[] buckets = new SliceBucket[maxIters];
		for (int i = 0; i < maxIters; i++) {
			// Slice i's frame sits i slice-thicknesses along the normal; with radiusDecay 0.5,
			// slice 3 is shifted by 1.5.
			double offset = (i * radiusDecay);
			// The trailing index makes each slice name distinct within one call.
			String bucketName = (traceNamePrefix + strings[1] + i);
			Constraints sliceFrame = new Constraints(frame);
			sliceFrame.setPosition((Tuple3d) VectorMath.offsetPoint(gridOrigin, gridU, offset));
			SliceBucket b = new SliceBucket();
			buckets[i] = b;
			b.name = bucketName;
			b.surface = sliceFrame;
			b.samples = new ArrayList<>();
			b.sampleIndices = new ArrayList<>();
		}
		// Sort each sample into the slice that contains it along the frame normal.
		int sampleIndex = -1;
		for (Sample s : samples) {
			sampleIndex++;
			double localX = frame.getOffsetU(s.getX(), s.getY(), s.getZ());
			// Samples outside the box are dropped; with width 4, halfW is 2, so |u| = 2.1 is
			// skipped while 2.0 is kept.
			if (Math.abs(localX) > halfW) {
				continue;
			}
			double localY = frame.getOffsetV(s.getX(), s.getY(), s.getZ());
			if (Math.abs(localY) > halfD) {
				continue;
			}
			double offsetAlongU = frame.getSliceCoord(s.getX(), s.getY(), s.getZ());
			// The slice index is the normal coordinate divided by the thickness and truncated to
			// int; with thickness 2.0, a coordinate of 5.3 gives 2.65 and so slice 2.
			int sliceIndex = (int) (offsetAlongU / radiusDecay);
			if (sliceIndex < 0 || sliceIndex >= maxIters || offsetAlongU - sliceIndex * radiusDecay > radiusDecay) {
				continue;
			}
			// Coordinates stored are in the original frame's u/v, not in the shifted slice frame.
			buckets[sliceIndex].samples.add(new SampleEntry(localX, localY));
			buckets[sliceIndex].sampleIndices.add(sampleIndex);
		}
		int totalHits = 0;
		for (int i = 0; i < maxIters; i++) {
			List<SurfacePoint> pts = null;
			SliceBucket b = buckets[i];
			if (b != null) {
				// A null fitter leaves the slice's entry null rather than aborting the other
				// slices.
				RansacFitter tr = RansacFitter.create(b.surface, width, depth, b.samples, b.sampleIndices,
						axisLoneThresh, noiseEps, errorThresh, path, b.name, true, null, minRadius, maxRadius,
						discStep, maxTotalSamples);
				pts = (tr == null) ? null : tr.fit(true, axisNormal, axisOrigin, expandScale);
			}
			out.add(pts);
			if (pts != null) {
				for (SurfacePoint sp : pts) {
					// Each point's contact indices are turned into Sample objects taken from the
					// full input list.
					sp.resolveContacts(samples);
				}
				// totalHits counts slices that produced a result, not individual points.
				totalHits++;
			}
		}
		// Because of this check, a non-null result always holds at least two fitted slices.
		if (totalHits < 2) {
			return null;
		}
		return out;
	}

	/**
	 * Projects each endpoint from its own frame into parentFrame and joins them with a finished
	 * cylinder of the given width. Its only caller in this class passes parentFrame for all three
	 * frames and growStep as the width.
	 */
	private static CylinderItem buildBridgePatch(geom.Vector32 p0, Frame2 f0, geom.Vector32 p1, Frame2 f1, Frame2 parentFrame,
			double width) {
		CylinderItem patch = new CylinderItem(null, parentFrame);
		patch.setEndpoints(AppEnvironment.projectPoint(p0, f0, parentFrame), AppEnvironment.projectPoint(p1, f1, parentFrame),
				width);
		patch.finish();
		return patch;
	}

	/**
	 * Walks the six boundary sides of seed that allowed enables and returns a bridge cylinder for
	 * the first side whose hits yield two valid ends. It returns null when no side succeeds.
	 */
	private static CylinderItem fitSurfacePatch(SurfaceBuilder seed, double width, boolean[] allowed, List<Item2> ignore,
			List<Source> blocks, boolean applyMarker, int applyRecursive, float growStep, double minAreaSqr,
			float maxIters, geom.Vector3 an, geom.Vector32 ao, Path multiSourceConstraints, SizeRange toolDia,
			Map<Handle, Handle> faceMap, int fitWarnLimit, double minAreaAfterFill, double minBorderFill) {
		Frame2 parentFrame = seed.getFrame();
		for (int i = 0; i < 6; i++) {
			if (!allowed[i]) {
				continue;
			}
			List<geom.Point3f> edgePts = seed.getBoundary(i, false);
			geom.Vector3 bNormal = SurfacePatchMath.computeNormal(edgePts);
			geom.Point3f r0 = seed.getOrigin();
			geom.Point3f p0 = (geom.Point3f) edgePts.get(0);
			// This is the signed distance of the first boundary point from the seed origin along
			// the boundary normal. With origin (0,0,0), point (1,0,0) and normal (-1,0,0) it is
			// -1, so the boundary is reordered before the normal is computed again.
			double fidelity = VectorMath.dotProduct(p0.x - r0.x, p0.y - r0.y, p0.z - r0.z, bNormal.x, bNormal.y,
					bNormal.z);
			if (fidelity < 0.0) {
				edgePts = SurfacePatchMath.reorder(edgePts, 0);
			}
			String sketchName = seed.getId() + strings[3] + i;
			// When a constraint path is given, an entry named after this side is ensured under it
			// before any fitting.
			if (multiSourceConstraints != null) {
				CollectionUtils.ensurePath(multiSourceConstraints, sketchName, true);
			}
			geom.Vector3 normal = SurfacePatchMath.computeNormal(edgePts);
			geom.Vector32 origin = SurfacePatchMath.computeOrigin(edgePts, normal);
			Constraints surf = new Constraints();
			surf.setDirection((geom.BaseVector3) normal, false);
			surf.setPosition((Tuple3d) origin);
			SurfaceBuilder patch = new SurfaceBuilder(null, parentFrame);
			// The side is turned into a thin patch, thickness Config.thickness times Config.scale,
			// that serves as the single candidate for Grouper.
			patch.setOutline(edgePts, Config.thickness * Config.scale);
			patch.finish();
			List<Source> cand = new ArrayList<>();
			cand.add(new SolidItem(patch));
			List<Sample> hits = Grouper.group(cand, ignore, blocks, parentFrame, fitWarnLimit, applyMarker,
					applyRecursive, null, 0, CandidateFactory::new, faceMap);
			// A side with no grouped hits is skipped and the next side is tried.
			if (!CollectionUtils.isEmpty((Collection<?>) hits)) {
				geom.Vector32 c1 = surf.getOrigin();
				geom.Vector3 cross = VectorMath.cross(ao, c1);
				geom.Vector3 otherN = new geom.Vector3(surf.getNormal());
				// The slicing normal is flipped so that its dot product with cross(ao, c1) is not
				// negative; a dot of -0.3, for example, negates it.
				if (VectorMath.dotProduct(cross, otherN) < 0.0) {
					otherN.negate();
				}
				Constraints sf = new Constraints();
				sf.setPosition((Tuple3d) c1);
				sf.setDirection((geom.BaseVector3) otherN, false);
				// Arguments bind by position: growStep becomes noiseEps, minAreaAfterFill
				// maxRadius, minBorderFill discStep, minAreaSqr errorThresh and maxIters
				// expandScale. Config.scale sets the slice thickness and Config.thickness the
				// slice count. width is used for both sides of the box.
				List<List<SurfacePoint>> tp = splitIntoSlices(sf, width, width, hits, sketchName, growStep,
						minAreaAfterFill, minBorderFill, minAreaSqr, an, ao, maxIters, multiSourceConstraints, toolDia,
						Config.minRadius, Config.scale, Config.thickness, Config.axisLoneThreshold,
						Config.maxTotalSamples);
				if (tp != null) {
					geom.Vector32[] tpEnds = RansacFitter.findEnds(tp, 0.0, 0.0, true, true);
					if (tpEnds == null) {
						continue;
					}
					geom.Vector32 p21 = tpEnds[0];
					if (p21 == null) {
						continue;
					}
					geom.Vector32 p31 = tpEnds[1];
					if (p31 == null) {
						continue;
					}
					// A missing end, a null direction or any NaN component rejects this side only;
					// the loop moves on.
					geom.Vector3 bDir = VectorMath.direction(p21, p31);
					if (bDir == null || Double.isNaN(bDir.x) || Double.isNaN(bDir.y) || Double.isNaN(bDir.z)) {
						continue;
					}
					// A segment whose dot product with an exceeds Config.maxAxisAlignment is
					// rejected.
					if (VectorMath.dotProduct(bDir, an) > Config.maxAxisAlignment) {
						continue;
					}
					Log.logger.debug(strings[2] + bDir);
					// The first side that passes wins, and the remaining sides are not tried.
					return buildBridgePatch(p21, parentFrame, p31, parentFrame, parentFrame, growStep);
				}
			}
		}
		return null;
	}

	/**
	 * Checks two rays for a usable contact: dist must be close to tol and the rays must not be
	 * parallel. Both positions of the rays' intersection must lie below minOffset times dist. A
	 * positive cross/dot length below its threshold fails, while zero or negative lengths pass.
	 */
	public static boolean isValidContact(geom.Vector32 aPt, geom.Vector32 bPt, geom.Vector3 aDir, geom.Vector3 bDir,
			double dist, double tol, double aThresh, double bThresh, double angleEps, double minOffset) {
		if (!Tolerance.isClose(dist, tol)) {
			return false;
		}
		if (VectorMath.isParallel(aDir, bDir, angleEps, false)) {
			return false;
		}
		geom.Vector32 mid = VectorMath.intersectLines(aPt, aDir, bPt, bDir, false);
		// With minOffset 0.5 and dist 4 the limit becomes 2, so both aPos and bPos must be under
		// 2.
		minOffset *= dist;
		double aPos = VectorMath.distanceAlong(mid, aPt, aDir);
		double bPos = VectorMath.distanceAlong(mid, bPt, bDir);
		if (!(aPos < minOffset && bPos < minOffset)) {
			return false;
		}
		double aLen = VectorMath.dotProduct(VectorMath.cross(aPt, mid), aDir);
		if (aLen > 0.0 && aLen < aThresh) {
			return false;
		}
		double bLen = VectorMath.dotProduct(VectorMath.cross(bPt, mid), bDir);
		if (bLen > 0.0 && bLen < bThresh) {
			return false;
		}
		return true;
	}

	/**
	 * Returns the number of segments accepted across all passes. It returns -1 as soon as
	 * refineSketch fails, in which case loop.grow is skipped even if segments were already
	 * accepted.
	 */
	public static int growSurfaces(SweepItem loop, List<Source> blocks, List<Item2> ignore, boolean applyMarker,
			int applyRecursive, Path multiSourceConstraints, SizeRange toolDia, Map<Handle, Handle> faceMap, int fitWarnLimit,
			boolean buildLoop, boolean applyLoop, boolean applyMirror, AppState domMirror) {
		Frame2 parentFrame = loop.getFrame();
		// coil stays null when the loop has no owner.
		Container2 coil = (loop.getOwner() == null) ? null : loop.getOwner().getContainer();
		int populated = 0;
		float minAreaAfterFill = loop.getWidth(false);
		List<Source> cand = new ArrayList<>();
		// blocks is copied into a new list, so the EXCLUDE solids added below never reach the
		// caller's list; loop.grow still receives the original blocks.
		if (!CollectionUtils.isEmpty((Collection<?>) blocks)) {
			cand.addAll(blocks);
		}
		geom.Vector32 c0 = new geom.Vector32(loop.getPoint(0, false));
		geom.Vector32 c1 = new geom.Vector32(loop.getPoint(1, false));
		// The end pair at the tail exists only for loops with more than two points, so a two-point
		// loop gets just one core exclusion.
		geom.Vector32 cM1 = (loop.getPointCount() > 2)
				? new geom.Vector32(loop.getPoint(loop.getPointCount() - 2, false))
				: null;
		geom.Vector32 cM0 = (loop.getPointCount() > 2)
				? new geom.Vector32(loop.getPoint(loop.getPointCount() - 1, false))
				: null;
		CylinderItem coreExclude = new CylinderItem(null, parentFrame);
		// The exclusion radius is the loop width plus Config.offset; with width 1.5 and offset 0.2
		// it is 1.7.
		double minRadius = (loop.getWidth(false) + Config.offset);
		coreExclude.setEndpoints(c0, c1, minRadius);
		coreExclude.finish();
		cand.add(new SolidItem(coreExclude, BooleanOperation.EXCLUDE));
		if (cM1 != null && cM0 != null) {
			CylinderItem sketch = new CylinderItem(null, parentFrame);
			sketch.setEndpoints(cM1, cM0, minRadius);
			sketch.finish();
			cand.add(new SolidItem(sketch, BooleanOperation.EXCLUDE));
		}
		// Keep extending both ends until a full pass accepts no new segment.
		for (;;) {
			boolean edgeFilled = false;
			for (int edge = 0; edge < 2; edge++) {
				if (edge == 0 && !applyLoop) {
					continue;
				}
				if (edge == 1 && !applyMirror) {
					continue;
				}
				// End points are read again on every pass, so each attempt starts from the loop's
				// current ends.
				int edge0 = edge == 0 ? 0 : loop.getPointCount() - 1;
				int edge1 = edge == 0 ? 1 : loop.getPointCount() - 2;
				CylinderItem sketch = buildRibbonPatch(new geom.Vector32(loop.getPoint(edge0, false)),
						new geom.Vector32(loop.getPoint(edge1, false)), minAreaAfterFill, ignore, cand, parentFrame,
						coil, applyMarker, applyRecursive, multiSourceConstraints, strings[0] + edge, toolDia, faceMap,
						fitWarnLimit);
				if (sketch == null) {
					continue;
				}
				if (SketchFitter.refineSketch(sketch, cand, ignore, toolDia, applyMarker, applyRecursive,
						buildLoop, faceMap, fitWarnLimit, domMirror) == null) {
					return -1;
				}
				boolean accepted = loop.acceptSegment(edge, new geom.Vector32(sketch.getPoint(0, false)),
						new geom.Vector32(sketch.getPoint(1, false)), buildLoop);
				if (!accepted) {
					continue;
				}
				populated++;
				edgeFilled = true;
				CylinderItem exclude = new CylinderItem(null, parentFrame);
				// The radius is half the sketch length plus Config.offset; a length of 10 with
				// offset 0.2 gives 5.2.
				exclude.setEndpoints(c0, c1, 0.5 * sketch.getLength(false) + Config.offset);
				exclude.finish();
				cand.add(new SolidItem(exclude, BooleanOperation.EXCLUDE));
				// A DETECT progress report is posted after every accepted segment, carrying the
				// loop length and its segment count (points minus one).
				PropagationReport report = new PropagationReport();
				report.setStage(Stage.DETECT);
				report.setStatus(Status.ONGOING);
				report.setSource(loop);
				report.setValue(loop.getLength());
				report.setCount(loop.getPointCount() - 1);
				EventBus.post(new EventMessage(report));
			}
			if (!edgeFilled) {
				break;
			}
		}
		if (populated > 0) {
			// Growing runs only after at least one segment was accepted, and an error is logged
			// rather than returned.
			Evaluator propagationError = loop.grow(ignore, blocks, applyMarker, applyRecursive, faceMap,
					fitWarnLimit);
			if (propagationError != null) {
				loop.log(strings[4], propagationError.toString(), false);
			}
		}
		return populated;
	}

	/**
	 * Builds a circular seed beyond the p0 end of segment p0→p1, in a frame at the midpoint
	 * pointing from p0 to p1, then fits a bridge from it. The distances scale with
	 * minAreaAfterFill: with Config.edgeDistanceFactor 0.5 and width 2, minEdgeDist is 1.0,
	 * edgeRadius 2.0 and maxThreadDist 1.1.
	 */
	private static CylinderItem buildRibbonPatch(geom.Vector32 p0, geom.Vector32 p1, float minAreaAfterFill,
			List<Item2> ignore, List<Source> blocks, Frame2 parentFrame, Container2 coil,
			boolean applyMarker, int fs, Path multiSourceConstraints, String suffix, SizeRange toolDia,
			Map<Handle, Handle> faceMap, int fitWarnLimit) {
		float w = (float) VectorMath.distance(p0, p1);
		geom.Vector3 dir = VectorMath.direction(p0, p1);
		geom.Vector32 o = VectorMath.midpoint(p0, p1);
		Constraints surf = new Constraints();
		surf.setPosition((Tuple3d) o);
		surf.setDirection((geom.BaseVector3) dir, false);
		double minEdgeDist = (Config.edgeDistanceFactor * minAreaAfterFill);
		double edgeRadius = (2.0 * minEdgeDist);
		double maxThreadDist = (1.1 * minEdgeDist);
		// With w 10, edgeRadius 2 and Config.endInset 1, the circle's third coordinate is -5 - 2 +
		// 0.8 = -6.2.
		List<geom.Point3f> outline = surf.sampleCircle(0.0, 0.0, -0.5 * w - edgeRadius
				+ 0.8 * (float) Config.endInset, edgeRadius, edgeRadius);
		SurfaceBuilder seed = new SurfaceBuilder(null, parentFrame);
		seed.setName(suffix, false);
		seed.setOutline(outline, edgeRadius);
		seed.finish();
		// Side 0 is disabled, so only sides 1 to 5 are tried.
		boolean[] allowed = new boolean[6];
		allowed[0] = false;
		allowed[1] = true;
		allowed[2] = true;
		allowed[3] = true;
		allowed[4] = true;
		allowed[5] = true;
		// edgeRadius becomes the width, minAreaAfterFill the growStep, maxThreadDist minAreaSqr
		// and w maxIters. The slicing therefore receives a maxRadius of 0.0 and an infinite
		// discStep.
		return fitSurfacePatch(seed, edgeRadius, allowed, ignore, blocks, applyMarker, fs, minAreaAfterFill,
				maxThreadDist, w, dir, o, multiSourceConstraints, toolDia, faceMap, fitWarnLimit, 0.0, Double.POSITIVE_INFINITY);
	}

	/**
	 * Filled once by the static block; growSurfaces, fitSurfacePatch and splitIntoSlices use
	 * entries 0 to 4 for names and log text.
	 */
	private static final String[] strings;

	// Decodes the string table: every character is XOR-ed with the part key and a key cycling over seven values.
	static {
		String[] decoded = new String[5];
		int count = 0;
		String encoded = "VA\002L\177";
		int encodedLength = "VA\002L\177".length();
		int segmentLength = 5;
		int pos = -1;
		int key = 121;
		boolean secondPart = false;
		while (true) {
			pos++;
			char[] chars = encoded.substring(pos, pos + segmentLength).toCharArray();
			int k = 0;
			do {
				int mask;
				switch (k % 7) {
				case 0:
					mask = 74;
					break;
				case 1:
					mask = 92;
					break;
				case 2:
					mask = 28;
					break;
				case 3:
					mask = 80;
					break;
				case 4:
					mask = 89;
					break;
				case 5:
					mask = 46;
					break;
				default:
					mask = 8;
					break;
				}
				chars[k] = (char) (chars[k] ^ (key ^ mask));
				k++;
			} while (k < chars.length);
			decoded[count++] = new String(chars).intern();
			// The character after each segment gives the next segment's length. When the first
			// table runs out, the second is loaded with its own starting length and key, and
			// decoding stops after it.
			if ((pos += segmentLength) < encodedLength) {
				segmentLength = encoded.charAt(pos);
				continue;
			}
			if (secondPart) {
				break;
			}
			secondPart = true;
			encoded = "Hr-dg\026\021Us cg\033ush3hg\007<xoa\005Hg na\020gs.}e\0244ch.cA\001'xs";
			encodedLength = "Hr-dg\026\021Us cg\033ush3hg\007<xoa\005Hg na\020gs.}e\0244ch.cA\001'xs".length();
			segmentLength = 6;
			pos = -1;
			key = 93;
		}
		strings = decoded;
	}
}
