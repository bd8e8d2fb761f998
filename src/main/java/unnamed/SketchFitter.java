package unnamed;

import geom.Positionable;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.jogamp.vecmath.Tuple3d;

public class SketchFitter {
	private static final String[] strings;

	static {
		String[] table = new String[107];
		int count = 0;
		String packed = "\000D&3\004\000F+.\005\"@?8h\005\001^*88\007\004L=?'L!\007!L*9;\005d\004R] }\0323Q&.hY6\035Do) Zd\001L*9hL%\037Y#8;\012\"@?8hY-\006\023o\0134@;}-M6\035[u}\0047G+}\0136@=8+K-\035Gu}\0143Q&.hO+\033G;gh 5[ *!Q#R]'8hM!\025@ 3hY6\035Do) Zd\001L*9\016RO=2%\0370\032Lo<0V7\010\027Q?<&[!\026\005\001]./<\006\024@;)-[\004!L*9\0154@;)-[d\023Q&.r\037\036&F }.Z3RY 4&K7RF!}<W!RJ61!Q \027[\003\024@;\026\"F&3<Ld\034L./hK,\027\011<8-[~R\010\024@;\030:M+\000\017 L)4&V*\025\011.1'Q#R\011 F+}.M+\037\011\004R] }\027<Fo-'V*\006Zo3-^6R]'8hL!\027M\0344@=.<\037\"\033]o;:P)R]'8hL!\027Mo.8^*\0047G+}\024?H$4&Xd\006A*}:P RJ#2=[\032&A*}:P RJ#2=[d\033Zo)'Pd\001D.1$\0136@=8+K-\035Gu}\007\004@<4*S!\010R[.9!J7R&<Fo<0V7RO (&[hRZ?5-M!RY=2*Zd\035Oo/)[-\007Zo,&A*}+F(\033G+8:\037-\001\011!2<\037-\034\011;5-\037'\035G;<!Q!\000\016<}.M%\037L\006+\004=2,\037\002H\011\0053Q&.h\037=G*}+P*\001@<)-Q0RZ.08S!H\011&);\037%\012@<\014\001B*)+W\"\033];8:\031!L*9hP\"\024\011;5-\037'\013E&3,Z6RK6}\016 F+}+W!\021Bo9'Q!\025<Fo>1S-\034M*/hK+RL7)-Q \007RL=/'Md\007RH-2>Zd\032&A*}*Z7\006\011<<%O(\027\011&.hR-\001Z&3/\0224@;}.^-\036L+qhZ6\000F=}\006\027Q;8&[\032&A*}*Z7\006\011<<%O(\027\011&.hR-\001Z&3/\006\026L;8+K";
		int packedLength = "\000D&3\004\000F+.\005\"@?8h\005\001^*88\007\004L=?'L!\007!L*9;\005d\004R] }\0323Q&.hY6\035Do) Zd\001L*9hL%\037Y#8;\012\"@?8hY-\006\023o\0134@;}-M6\035[u}\0047G+}\0136@=8+K-\035Gu}\0143Q&.hO+\033G;gh 5[ *!Q#R]'8hM!\025@ 3hY6\035Do) Zd\001L*9\016RO=2%\0370\032Lo<0V7\010\027Q?<&[!\026\005\001]./<\006\024@;)-[\004!L*9\0154@;)-[d\023Q&.r\037\036&F }.Z3RY 4&K7RF!}<W!RJ61!Q \027[\003\024@;\026\"F&3<Ld\034L./hK,\027\011<8-[~R\010\024@;\030:M+\000\017 L)4&V*\025\011.1'Q#R\011 F+}.M+\037\011\004R] }\027<Fo-'V*\006Zo3-^6R]'8hL!\027M\0344@=.<\037\"\033]o;:P)R]'8hL!\027Mo.8^*\0047G+}\024?H$4&Xd\006A*}:P RJ#2=[\032&A*}:P RJ#2=[d\033Zo)'Pd\001D.1$\0136@=8+K-\035Gu}\007\004@<4*S!\010R[.9!J7R&<Fo<0V7RO (&[hRZ?5-M!RY=2*Zd\035Oo/)[-\007Zo,&A*}+F(\033G+8:\037-\001\011!2<\037-\034\011;5-\037'\035G;<!Q!\000\016<}.M%\037L\006+\004=2,\037\002H\011\0053Q&.h\037=G*}+P*\001@<)-Q0RZ.08S!H\011&);\037%\012@<\014\001B*)+W\"\033];8:\031!L*9hP\"\024\011;5-\037'\013E&3,Z6RK6}\016 F+}+W!\021Bo9'Q!\025<Fo>1S-\034M*/hK+RL7)-Q \007RL=/'Md\007RH-2>Zd\032&A*}*Z7\006\011<<%O(\027\011&.hR-\001Z&3/\0224@;}.^-\036L+qhZ6\000F=}\006\027Q;8&[\032&A*}*Z7\006\011<<%O(\027\011&.hR-\001Z&3/\006\026L;8+K"
				.length();
		char chunkLength = '\u0004';
		int position = -1;
		outer: while (true) {
			int key = 6;
			position++;
			String chunk = packed.substring(position, position + chunkLength);
			int mode = -1;
			while (true) {
				int phase = mode;
				int phaseCopy = mode;
				char[] chars = chunk.toCharArray();
				int charCount = chars.length;
				int index = 0;
				int limit = charCount;
				char[] buffer = chars;
				int shift = key;
				int decoding;
				if (charCount <= 1) {
					decoding = 0;
				} else {
					decoding = 1;
				}
				while (true) {
					if (decoding != 0) {
						int limitCopy = limit;
						char[] bufferCopy = buffer;
						int shiftCopy = shift;
						limit = limitCopy;
						if (limitCopy <= index) {
							String decoded = new String(buffer).intern();
							int limitValue = limit;
							switch (phase) {
								case 0:
									table[count++] = decoded;
									if ((position += chunkLength) < packedLength) {
										chunkLength = packed.charAt(position);
										break;
									}
									strings = table;
									break outer;
								default:
									table[count++] = decoded;
									if ((position += chunkLength) < packedLength) {
										chunkLength = packed.charAt(position);
										continue outer;
									}
									packed = "r\002n8~\024`G\034o|-\016n\027\034chh\031d\011o|-\025gQL~phZbN\000cvi\037s\027\016s8\006D\011f}n\016\010D\011f}n\016dS\006mAxwiZ\007e\015nqx\011!\010g\003cvy\011;\027\004e\003n8\026g\003cvy\011!Y\011kj-\016iRLy}h\036;\027\024q\005~lh\036!C\004o8~\037dSLyhl\024\011\015Lcv~\023eRL\012\015Lemy\011hS\011*\007\027\011xjb\010!\005\027\016cv-\006\027\003|}\177Z\007d\011muh\024u\010\027\036k|d\017r\027\015y\003*kh\037e\027\034eqc\016\007\027\031d|h\010!\027y\003*hb\023oC\037*vh\033s\027\030b}-\011dR\010\007e\015nqx\011!\005\027\016cv-\015y\003*kh\037e\027\034eqc\016\017e\011lqc\037e\033Loj\177\025s\027\037x\002o8n\025oD\005ylh\024u\027\037ku}\026d\015Lcl~Z`O\005y\007\027\011xjb\010!\023r\002n8~\024`G\034o|-\016n\027\034chh&y\003*yu\023r\027\012emc\036-\027\037zph\010d\027\034xwo\037!X\012*jl\036hB\037*\032v\024ck-\034sX\001*le\037!D\011o|-\011`Z\034f}~\025y\003*kh\037e\027\005d8y\022d\027\034eqc\016r\025y\003*{t\026hY\010oj-\016n\027\036o~d\024d\004E\001k`\007d\011o|~@!\014v\024ck-\012n^\002~\"-\016q\005~ld\024f\027\015*hd\012d\004D\011o|\003Q\005~\006C\015x\177h\016\007\027\011xjb\010!\010\015Lyph\026m\027\017e\011lqc\037e\033Loj\177\025s\027\011^\001g}i\023`C\011\010\015Lyph\026m\027\005\027\036\177v~\003R\002n\010e\015nqx\011;\027\007\027\031d|h\010!\033q\005d|d\024f\027\036e|~Z`[\003d\177-\016iRLk`h\011\022q\005~8k\033h[\011n4-\037sE\003x8\010Q\005~]\177\010nE\006Q\015cth\036\006oAxwiZ\010e\015nqx\011;\027\016d\011muh\024u\027\015rq~@!\002\027\001";
									packedLength = "r\002n8~\024`G\034o|-\016n\027\034chh\031d\011o|-\025gQL~phZbN\000cvi\037s\027\016s8\006D\011f}n\016\010D\011f}n\016dS\006mAxwiZ\007e\015nqx\011!\010g\003cvy\011;\027\004e\003n8\026g\003cvy\011!Y\011kj-\016iRLy}h\036;\027\024q\005~lh\036!C\004o8~\037dSLyhl\024\011\015Lcv~\023eRL\012\015Lemy\011hS\011*\007\027\011xjb\010!\005\027\016cv-\006\027\003|}\177Z\007d\011muh\024u\010\027\036k|d\017r\027\015y\003*kh\037e\027\034eqc\016\007\027\031d|h\010!\027y\003*hb\023oC\037*vh\033s\027\030b}-\011dR\010\007e\015nqx\011!\005\027\016cv-\015y\003*kh\037e\027\034eqc\016\017e\011lqc\037e\033Loj\177\025s\027\037x\002o8n\025oD\005ylh\024u\027\037ku}\026d\015Lcl~Z`O\005y\007\027\011xjb\010!\023r\002n8~\024`G\034o|-\016n\027\034chh&y\003*yu\023r\027\012emc\036-\027\037zph\010d\027\034xwo\037!X\012*jl\036hB\037*\032v\024ck-\034sX\001*le\037!D\011o|-\011`Z\034f}~\025y\003*kh\037e\027\005d8y\022d\027\034eqc\016r\025y\003*{t\026hY\010oj-\016n\027\036o~d\024d\004E\001k`\007d\011o|~@!\014v\024ck-\012n^\002~\"-\016q\005~ld\024f\027\015*hd\012d\004D\011o|\003Q\005~\006C\015x\177h\016\007\027\011xjb\010!\010\015Lyph\026m\027\017e\011lqc\037e\033Loj\177\025s\027\011^\001g}i\023`C\011\010\015Lyph\026m\027\005\027\036\177v~\003R\002n\010e\015nqx\011;\027\007\027\031d|h\010!\033q\005d|d\024f\027\036e|~Z`[\003d\177-\016iRLk`h\011\022q\005~8k\033h[\011n4-\037sE\003x8\010Q\005~]\177\010nE\006Q\015cth\036\006oAxwiZ\010e\015nqx\011;\027\016d\011muh\024u\027\015rq~@!\002\027\001"
											.length();
									chunkLength = '\u0013';
									position = -1;
									break;
							}
							key = 67;
							position++;
							chunk = packed.substring(position, position + chunkLength);
							mode = 0;
							break;
						}
						decoding = 0;
						continue;
					}
					int shiftValue = shift;
					char[] target = buffer;
					int at = index;
					while (true) {
						char[] out = target;
						int outIndex = at;
						int outShift = shiftValue;
						char current = target[at];
						int mask;
						switch (index % 7) {
							case 0:
								mask = 116;
								break;
							case 1:
								mask = 47;
								break;
							case 2:
								mask = 73;
								break;
							case 3:
								mask = 91;
								break;
							case 4:
								mask = 78;
								break;
							case 5:
								mask = 57;
								break;
							default:
								mask = 66;
								break;
						}
						out[outIndex] = (char) (current ^ (outShift ^ mask));
						index++;
						if (shift != 0) {
							decoding = 1;
							break;
						}
						shiftValue = shift;
						target = buffer;
						at = shift;
					}
				}
			}
		}
	}

	public static CylinderItem fitAtPoint(List<Item3> items, CylinderItem existing, geom.Vector32 seedPoint,
			Frame2 frame, boolean realtime, int lod, boolean rangeEnabled, double rangeMin, double rangeMax,
			boolean refineEnds, Frame2 debugFrame, Container2 container, int dynLodTolerance) {
		SketchOptions options = new SketchOptions(rangeEnabled, rangeMin, rangeMax);
		boolean handleAndDotFlag = Evaluator.flagA();
		options.setSeed(seedPoint, frame);
		options.reference = null;
		options.refineEnds = refineEnds;
		options.setItems(items);
		options.debugFolder = AppFlags.DebugMode.isOn() ? Paths.get(debugFrame.getEditor().getWorkFolder()) : null;
		Map<Handle, Handle> handleMap = new HashMap<>();
		CylinderItem result = finishSketch(existing, options, null, realtime, lod, existing != null, container,
				handleMap, dynLodTolerance, true,
				existing != null ? existing.isFixedA() : false,
				existing != null ? existing.isFixedB() : false,
				existing != null ? existing.isFixedC() : false);
		// release every handle collected during the fit
		Iterator<Map.Entry<Handle, Handle>> iterator = handleMap.entrySet().iterator();
		// with the flag set, the first pass skips the bound check
		boolean skipCheck = handleAndDotFlag;
		while (skipCheck || iterator.hasNext()) {
			skipCheck = false;
			Handle value = iterator.next().getValue();
			if (value != null) {
				value.release();
			}
		}
		return result;
	}

	public static FitOutcome detectCylinderChecked(SketchOptions options,
			List<Source> points,
			boolean realtime,
			int lod, Container2 parent,
			double maxError, double minError, double secondaryPatchSize, double pairDistance,
			Map<Handle, Handle> handleMap, int dynLodTolerance) {
		boolean handleAndDotFlag = Evaluator.flagA();
		double maxSeedDeviation = 0.01;
		Frame2 parentFrame = (parent != null) ? parent.getFrame() : null;
		ItemEditor itemEditor = (parentFrame != null) ? parentFrame.getEditor() : null;
		Notifier notifier = (parentFrame != null) ? parentFrame.getNotifier() : null;
		boolean hasExplicitPairEndpoints = (options.startRef != null) && (options.endRef != null);
		Item4 sourceItem = null;
		geom.Vector3[] directions = null;
		if (options.directionRef != null) {
			geom.Vector3 patchNormal = AppEnvironment.resolveDirection(options.directionRef, options.directionFrame, parentFrame);
			VectorMath.isValid(patchNormal);
			directions = new geom.Vector3[]{patchNormal};
		}
		geom.Vector32[] seedPoints = null;
		geom.Vector32 pointA = hasExplicitPairEndpoints ? AppEnvironment.resolvePoint(options.startRef, options.startFrame, parentFrame) : null;
		geom.Vector32 pointB = hasExplicitPairEndpoints ? AppEnvironment.resolvePoint(options.endRef, options.endFrame, parentFrame) : null;
		geom.Vector3 patchTangent = hasExplicitPairEndpoints ? VectorMath.direction(pointA, pointB) : null;
		if (options.getSeedPoint() == null) {
			if (hasExplicitPairEndpoints) {
				if (patchTangent != null) {
					double spanLen = VectorMath.distance(pointA, pointB);
					int count = Math.min(1 + (int) ((float) spanLen / pairDistance), Config.maxSeedCount);
					double step = (count == 1) ? 0.0 : spanLen / (count - 1);
					seedPoints = new geom.Vector32[count];
					// with the flag set, the first pass skips the bound check
					boolean skipCheck = handleAndDotFlag;
					for (int s = 0; skipCheck || s < count; ++s) {
						skipCheck = false;
						seedPoints[s] = VectorMath.offset(pointA, patchTangent, s * step);
					}
				} else {
					seedPoints = new geom.Vector32[]{pointA};
				}
			}
		} else {
			seedPoints = new geom.Vector32[]{AppEnvironment.resolvePoint(options.getSeedPoint(), options.getSeedFrame(), parentFrame)};
		}
		if (seedPoints == null) {
			Log.logger.debug(strings[69]);
			return null;
		}
		geom.Vector32 samplePointA = null;
		geom.Vector32 samplePointB = null;
		geom.Vector3 sampleDirection = null;
		double sampleRadius = 0.0d;
		if (options.debugFolder != null) {
			CollectionUtils.prepareFolder(options.debugFolder, strings[51], true);
		}
		Log.logger.debug(new StringBuilder(strings[84]).append(seedPoints.length).append("").toString());
		SurfacePoint[] surfaceSamples = new SurfacePoint[seedPoints.length];
		boolean skipSampleCheck = handleAndDotFlag;
		for (int s = 0; skipSampleCheck || s < seedPoints.length; ++s) {
			skipSampleCheck = false;
			if (AppState.isCancelled(options.progress)) {
				return null;
			}
			surfaceSamples[s] = PatchSampler.sample(
					seedPoints[s],
					directions,
					maxError, minError, secondaryPatchSize,
					options.sizeRange, parentFrame, options.getItems(), points,
					realtime,
					lod,
					options.debugFolder,
					new StringBuilder(strings[87]).append(s).toString(),
					true, handleMap, dynLodTolerance);
		}
		List<Integer> selected = RansacFitter.selectConsistent(surfaceSamples);
		if (!CollectionUtils.isEmpty(selected)) {
			int bestIndex = selected.get(0);
			SurfacePoint bestSample = surfaceSamples[bestIndex];
			if (bestSample == null) {
				Log.logger.error(strings[47]);
				return null;
			}
			samplePointA = new geom.Vector32(bestSample.getX(), bestSample.getY(), bestSample.getZ());
			sampleRadius = bestSample.offset;
			samplePointB = seedPoints[bestIndex];
			if (selected.size() == 1) {
				Log.logger.debug(strings[40]);
				sampleDirection = new geom.Vector3(bestSample.getFrame().getAxis());
				sampleDirection.normalize();
			} else {
				SurfacePoint tail = surfaceSamples[selected.get(selected.size() - 1)];
				geom.Vector32 tailPoint = new geom.Vector32(tail.getX(), tail.getY(), tail.getZ());
				sampleDirection = VectorMath.direction(samplePointA, tailPoint);
				if (hasExplicitPairEndpoints) {
					geom.Vector32 segA = samplePointA;
					geom.Vector32 segB = tailPoint;
					double acc = 0.0;
					for (int idx : selected) {
						acc += surfaceSamples[idx].offset;
					}
					acc /= selected.size();
					FitOutcome seg = fitSegment(segA, segB, acc, parentFrame, options.getItems(),
							points, realtime, lod, handleMap, dynLodTolerance);
					if (seg != null) {
						seg.source = sourceItem;
						return seg;
					}
				}
			}
		}
		geom.Vector32 startPoint = null;
		geom.Vector32 endPoint = null;
		double radiusHint = 0.0d;
		double capRadius = 0.2d * maxError;
		Attachment candidateCap;
		if (samplePointA != null && sampleDirection != null && samplePointB != null) {
			Log.logger.debug(strings[7]);
			Log.logger.debug(new StringBuilder(strings[12]).append(samplePointA).toString());
			Log.logger.debug(new StringBuilder(strings[32]).append(sampleDirection).toString());
			Log.logger.debug(new StringBuilder(strings[104]).append(sampleRadius).toString());
			startPoint = VectorMath.offset(samplePointA, sampleDirection, -pairDistance / 2.0d);
			endPoint = VectorMath.offset(samplePointA, sampleDirection, pairDistance / 2.0d);
			radiusHint = sampleRadius;
			candidateCap = new CylinderItem(null, parentFrame);
			geom.Vector32 segA;
			geom.Vector32 segB;
			if (hasExplicitPairEndpoints) {
				double hArg = VectorMath.dot(VectorMath.difference(samplePointA, pointA), sampleDirection);
				double hArg2 = VectorMath.dot(VectorMath.difference(samplePointA, pointB), sampleDirection);
				segA = VectorMath.offset(samplePointA, sampleDirection, hArg);
				segB = VectorMath.offset(samplePointA, sampleDirection, hArg2);
			} else {
				segA = VectorMath.offset(samplePointA, sampleDirection, -maxError / 2.0d);
				segB = VectorMath.offset(samplePointA, sampleDirection, maxError / 2.0d);
			}
			((CylinderItem) candidateCap).setEndpoints(segA, segB, 1.2d * sampleRadius);
		} else {
			Log.logger.debug(new StringBuilder(strings[35]).append(capRadius).append("").toString());
			samplePointB = seedPoints[0];
			candidateCap = new SphereItem(null, parentFrame);
			((SphereItem) candidateCap).placeAt(samplePointB, parentFrame, false);
			((SphereItem) candidateCap).setSize(0.5d * capRadius, false);
			((SphereItem) candidateCap).initialize();
		}
		if (candidateCap == null) {
			return null;
		}
		candidateCap.commit();
		candidateCap.setLabel(strings[18], false);
		List capSamples = new ArrayList<>();
		capSamples.add(new SolidItem(candidateCap));
		List resolved = Grouper.collectSamples(capSamples, options.getItems(), points, parentFrame,
				dynLodTolerance, realtime, lod,
				null, 0, CandidateFactory::new, handleMap);
		Log.logger.debug(new StringBuilder(strings[22]).append((resolved != null) ? resolved.size() : 0).toString());
		if (CollectionUtils.isEmpty(resolved)) {
			Log.logger.debug(strings[71]);
			return null;
		}
		double radiusLimit = 0.5d * capRadius;
		Neighborhood neighborhood = new Neighborhood(100, 0.009999999776482582, resolved, parentFrame);
		Seed seed = neighborhood.findSeed(samplePointB.x, samplePointB.y, samplePointB.z, radiusLimit);
		if (seed == null) {
			Log.logger.debug(strings[81]);
			return null;
		}
		Sampler2 sampler = new Sampler2(neighborhood, seed);
		FitOutcome bestOutcome = new FitOutcome();
		geom.Vector32 finalPointA = null;
		geom.Vector32 finalPointB = null;
		Evaluator bestEvaluator = null;
		Evaluator lastEvaluator = null;
		int firstRound = 0;
		int processedCount = 0;
		boolean stalled = false;
		boolean stop = false;
		Bounds2 accumulatedBounds = new Bounds2();
		List accumulatedSamples = new ArrayList<>();
		List lastBatch = new ArrayList<>();
		List frontier = new ArrayList<>();
		int stallRounds = 0;
		while (!stop) {
			if (AppState.isCancelled(options.progress)) {
				return null;
			}
			List newSeeds = sampler.grow(Config.growStep);
			if (sampler.isExhausted()) {
				stop = true;
				if (!handleAndDotFlag) {
					break;
				}
			}
			if (newSeeds != null) {
				frontier.addAll(newSeeds);
				Iterator seedIterator = newSeeds.iterator();
				boolean skipSeedCheck = handleAndDotFlag;
				while (skipSeedCheck || seedIterator.hasNext()) {
					skipSeedCheck = false;
					List seedNeighbors = ((Seed) seedIterator.next()).getSamples();
					if (seedNeighbors != null) {
						lastBatch.addAll(seedNeighbors);
					}
				}
			}
			int total = processedCount + lastBatch.size();
			if (total > processedCount + Config.growBatchSize) {
				processedCount = total;
				accumulatedSamples.addAll(lastBatch);
				accumulatedBounds.addAll(lastBatch);
				lastBatch.clear();
				stallRounds++;
				FitOutcome roundOutcome = fitWithHull(accumulatedSamples, accumulatedBounds, startPoint, endPoint, radiusHint,
						options.sizeRange.getMin(), options.sizeRange.getMax(), pairDistance, bestOutcome);
				if (roundOutcome == null && !handleAndDotFlag) {
					continue;
				}
				Evaluator roundEvaluator = roundOutcome.evaluator;
				finalPointA = roundOutcome.start;
				finalPointB = roundOutcome.end;
				bestOutcome = roundOutcome;
				boolean stableEnough = false;
				boolean compareWithBest = true;
				if (bestEvaluator == null) {
					bestEvaluator = roundEvaluator;
					lastEvaluator = bestEvaluator;
					firstRound = stallRounds;
					if (!handleAndDotFlag) {
						compareWithBest = false;
					}
				}
				if (compareWithBest && roundEvaluator.getError() < lastEvaluator.getError()) {
					lastEvaluator = roundEvaluator;
				}
				startPoint = finalPointA;
				endPoint = finalPointB;
				radiusHint = (float) roundEvaluator.getParams()[4];
				if (stallRounds > firstRound + Config.maxStallRounds || stallRounds >= Config.maxRounds) {
					stableEnough = true;
				}
				if (stableEnough) {
					stalled = true;
					stop = true;
					if (!handleAndDotFlag) {
						break;
					}
				}
			}
			if (!stalled && stallRounds <= Config.maxRounds) {
				continue;
			}
			stop = true;
			if (!handleAndDotFlag) {
				break;
			}
		}
		if (lastEvaluator == null && startPoint != null && endPoint != null) {
			accumulatedSamples = resolved;
			finalPointA = new geom.Vector32(startPoint);
			finalPointB = new geom.Vector32(endPoint);
			lastEvaluator = new Projector();
			lastEvaluator.setParams(Projector.initialParams(finalPointA, finalPointB, radiusHint));
			geom.Vector3 segmentDir = VectorMath.direction(finalPointA, finalPointB);
			double segmentLen = VectorMath.distance(finalPointA, finalPointB);
			short[] flags = new short[accumulatedSamples.size()];
			boolean skipFlagCheck = handleAndDotFlag;
			for (int fi = 0; skipFlagCheck || fi < accumulatedSamples.size(); ++fi) {
				skipFlagCheck = false;
				geom.Point3f smp = ((Sample) accumulatedSamples.get(fi)).getLocation();
				double along = VectorMath.dotXyz(smp.x - startPoint.x, smp.y - startPoint.y, smp.z - startPoint.z,
						segmentDir.x, segmentDir.y, segmentDir.z);
				flags[fi] = (along > 0.0d && along < segmentLen) ? (short) 1 : (short) 0;
			}
			double[] tmpRho = new double[accumulatedSamples.size()];
			lastEvaluator.evaluate(accumulatedSamples, flags);
			if (Double.isNaN(lastEvaluator.getError())) {
				Log.logger.debug(new StringBuilder(strings[48]).append(lastEvaluator.getError()).toString());
				return null;
			}
			Log.logger.debug(strings[61]);
		}
		if (finalPointA != null && finalPointB != null) {
			CylinderItem resultCylinder = new CylinderItem(null, parentFrame);
			double[] fittedParams = lastEvaluator.getParams();
			resultCylinder.setEndpoints(finalPointA, finalPointB, (float) fittedParams[4]);
			resultCylinder.setFromParams(fittedParams, finalPointA, finalPointB);
			geom.Vector32 axisStart = resultCylinder.getPoint(0, false);
			geom.Vector32 axisEnd = resultCylinder.getPoint(1, false);
			double axisRadius = 0.5d * resultCylinder.getRadius(false);
			double minInlierRatio = 0.05;
			double cellArea = Config.pointSpacing * Config.pointSpacing;
			int expectedCount = (int) (6.283185307179586 * axisRadius * resultCylinder.getLength(false) / cellArea);
			int inlierCount = 0;
			Iterator candidateIterator = accumulatedSamples.iterator();
			boolean skipInlierCheck = handleAndDotFlag;
			while (skipInlierCheck || candidateIterator.hasNext()) {
				skipInlierCheck = false;
				if (Math.abs(resultCylinder.distanceTo(((Sample) candidateIterator.next()).getPoint())) < Config.inlierDistance) {
					inlierCount++;
				}
			}
			if ((double) inlierCount / expectedCount < minInlierRatio) {
				Log.logger.debug(strings[20]);
				return null;
			}
			boolean skipSeedCheck = handleAndDotFlag;
			for (int pi = 0; skipSeedCheck || pi < seedPoints.length; ++pi) {
				skipSeedCheck = false;
				geom.Vector32 seed3 = seedPoints[pi];
				double axisMetric = Projector.surfaceDistance(seed3.x, seed3.y, seed3.z, axisStart.x, axisStart.y, axisStart.z,
						axisEnd.x, axisEnd.y, axisEnd.z, axisRadius);
				if (Math.abs(axisMetric) > maxSeedDeviation) {
					Log.logger.debug(new StringBuilder(strings[42]).append(axisMetric).append(strings[106]).toString());
					return null;
				}
			}
			double fittedRadius = lastEvaluator.getParams()[4];
			Log.logger.debug(new StringBuilder(strings[57]).append((float) fittedRadius).append(strings[64])
					.append(lastEvaluator.getError()).toString());
			geom.Vector3 fittedAxis = resultCylinder.getAxis(false);
			Log.logger.debug(new StringBuilder(strings[19]).append(fittedAxis).toString());
			if (VectorMath.isValid(fittedAxis) && !CollectionUtils.isEmpty(accumulatedSamples)) {
				Log.logger.debug(new StringBuilder(strings[39]).append(fittedAxis).append(strings[77])
						.append(lastEvaluator.getError()).toString());
				geom.Vector32 axisTip = VectorMath.offset(finalPointA, fittedAxis, resultCylinder.getLength(false));
				lastEvaluator.getError();
				lastEvaluator = computePlane(finalPointA, axisTip, 0.5F * resultCylinder.getRadius(false), accumulatedSamples, false);
				double refinedRadius = lastEvaluator.getParams()[4];
				if (lastEvaluator != null && lastEvaluator.getError() < Config.maxFitError && options.sizeRange.contains(refinedRadius)) {
					resultCylinder.setFromParams(lastEvaluator.getParams(), finalPointA, finalPointB);
					Log.logger.debug(new StringBuilder(strings[75]).append(lastEvaluator.getError()).toString());
				}
			}
			resultCylinder.commit();
			FitOutcome output = new FitOutcome();
			output.start = finalPointA;
			output.end = finalPointB;
			output.cylinder = resultCylinder;
			output.source = sourceItem;
			output.evaluator = lastEvaluator;
			return output;
		}
		return null;
	}

	public static FitOutcome fitSegment(geom.Vector32 p1, geom.Vector32 p2, double radius,
			Frame2 frame, List<Item3> inputItems, List<Source> allSamples,
			boolean realtime, int lod,
			Map<Handle, Handle> handleMap, int dynLodTolerance) {
		CylinderItem cylinders = new CylinderItem(null, frame);
		cylinders.setEndpoints(p1, p2, 1.1 * radius);
		boolean handleAndDotFlag = Evaluator.flagB();
		cylinders.commit();
		cylinders.setLabel(strings[67], false);
		geom.Vector3 principalAxis = VectorMath.direction(p1, p2);
		List itemSamples = new ArrayList<>();
		itemSamples.add(new SolidItem(cylinders));
		List lastBatch = Grouper.collectSamples(itemSamples, inputItems, allSamples, frame,
				dynLodTolerance, realtime, lod,
				null, 0, CandidateFactory::new, handleMap);
		if (CollectionUtils.isEmpty(lastBatch)) {
			return null;
		}
		Evaluator evaluator = new Projector();
		evaluator.setParams(Projector.initialParams(p1, p2, radius));
		double segLen = VectorMath.distance(p1, p2);
		short[] flags = new short[lastBatch.size()];
		// here the first pass skips the bound check when the flag is clear
		boolean skipCheck = !handleAndDotFlag;
		for (int ii = 0; skipCheck || ii < lastBatch.size(); ++ii) {
			skipCheck = false;
			Sample s = (Sample) lastBatch.get(ii);
			double along = VectorMath.dotXyz(s.getX() - p1.x, s.getY() - p1.y, s.getZ() - p1.z,
					principalAxis.x, principalAxis.y, principalAxis.z);
			flags[ii] = (along > 0.0d && along < segLen) ? (short) 1 : (short) 0;
		}
		double[] rho = new double[lastBatch.size()];
		evaluator.evaluateInto(lastBatch, flags, rho);
		double[] fittedParams = evaluator.getParams();
		double fitError = evaluator.getError();
		if (Double.isNaN(fitError) || fitError > Config.maxFitError) {
			return null;
		}
		double fittedRadius = fittedParams[4];
		CylinderItem result = new CylinderItem(null, frame);
		result.setEndpoints(p1, p2, (float) fittedRadius);
		geom.Vector3 resultAxis = result.getAxis(false);
		Log.logger.debug(new StringBuilder(strings[105]).append(resultAxis).toString());
		Log.logger.debug(new StringBuilder(strings[9]).append(fitError).toString());
		result.commit();
		FitOutcome fittingResult = new FitOutcome();
		fittingResult.start = p1;
		fittingResult.end = p2;
		fittingResult.cylinder = result;
		fittingResult.evaluator = evaluator;
		return fittingResult;
	}

	private static FitOutcome fitAlongAxis(List<Sample> samples,
			geom.Vector3 principalAxis, double maxDeviation, double minDimension, FitOutcome best) {
		if (CollectionUtils.isEmpty(samples)) {
			return null;
		}
		if (principalAxis == null || principalAxis.lengthSquared() == 0.0d) {
			return null;
		}
		geom.Vector3 unitAxis = new geom.Vector3(principalAxis);
		unitAxis.normalize();
		Constraints localFrame = new Constraints();
		localFrame.setAxis((geom.BaseVector) unitAxis, false);
		Bounds2 bounds = new Bounds2(localFrame);
		bounds.addAll(samples);
		double bboxSize = bounds.getSizeX();
		double bboxLength = bounds.getSizeY();
		if (bounds.getSizeZ() < minDimension) {
			return null;
		}
		double modelTolerance = 0.5d * Math.max(bboxSize, bboxLength);
		double minX = bounds.getMin().x;
		double minY = bounds.getMin().y;
		double minZ = bounds.getMin().z;
		double maxZ = bounds.getMax().z;
		geom.Vector32 bottomStart = localFrame.toWorld(minX + modelTolerance, minY + modelTolerance, minZ);
		geom.Vector32 bottomEnd = localFrame.toWorld(minX + modelTolerance, minY + modelTolerance, maxZ);
		FitModel lastEvaluator = (best != null) ? best.evaluator : null;
		Evaluator evaluator = computePlane(bottomStart, bottomEnd, modelTolerance, samples, false);
		if (evaluator == null || evaluator.getError() > Config.maxFitError || evaluator.getParams()[4] > maxDeviation) {
			return null;
		}
		if (lastEvaluator != null && evaluator.getError() > lastEvaluator.getError()) {
			return null;
		}
		FitOutcome out = new FitOutcome();
		out.evaluator = evaluator;
		out.start = bottomStart;
		out.end = bottomEnd;
		return out;
	}

	private static FitOutcome fitWithHull(List<Sample> samples,
			Bounds2 bounds,
			geom.Vector32 A, geom.Vector32 B, double radius,
			double minAngle, double maxAngle, double minDimension,
			FitOutcome best) {
		boolean handleAndDotFlag = Evaluator.flagA();
		if (CollectionUtils.isEmpty(samples)) {
			return null;
		}
		FitOutcome result = null;
		Evaluator bestEvaluator = (best != null) ? best.evaluator : null;
		geom.Vector32 bestA = (best != null) ? best.start : null;
		geom.Vector32 bestB = (best != null) ? best.end : null;
		FitOutcome bboxBest = best;
		if (A == null || B == null || radius == 0.0d) {
			Iterator axisIterator = PatchSampler.axes.iterator();
			boolean skipCheck = handleAndDotFlag;
			while (skipCheck || axisIterator.hasNext()) {
				skipCheck = false;
				FitOutcome candidate = fitAlongAxis(samples, (geom.Vector3) axisIterator.next(), maxAngle, minDimension, bboxBest);
				if (candidate != null) {
					bboxBest = result = candidate;
				}
			}
			return result;
		}
		Evaluator evaluator = computePlane(A, B, radius, samples, false);
		if (evaluator != null && evaluator.getError() < Config.maxFitError && evaluator.getParams()[4] < maxAngle
				&& evaluator.getParams()[4] > minAngle
				&& (bestEvaluator == null || evaluator.getError() < bestEvaluator.getError())) {
			Evaluator outcomeEvaluator = evaluator;
			geom.Vector3 diffVec = VectorMath.direction(A, B);
			geom.Vector3 planeAxis = Projector.axisOf(outcomeEvaluator.getParams());
			if (VectorMath.dot(planeAxis, diffVec) < 0.0d) {
				planeAxis.negate();
			}
			double minDist = Double.POSITIVE_INFINITY;
			double maxDist = Double.NEGATIVE_INFINITY;
			geom.Point3f[] boundsPoints = bounds.getCorners(false);
			boolean skipCheck = handleAndDotFlag;
			for (int pi = 0; skipCheck || pi < boundsPoints.length; ++pi) {
				skipCheck = false;
				geom.Point3f p = boundsPoints[pi];
				double val = VectorMath.dotXyz(p.x, p.y, p.z, planeAxis.x, planeAxis.y, planeAxis.z);
				if (val < minDist) {
					minDist = val;
				}
				if (val > maxDist) {
					maxDist = val;
				}
			}
			double height = maxDist - minDist;
			geom.Vector32 center = VectorMath.midpoint(A, B);
			geom.Vector32 p1 = VectorMath.offset(center, planeAxis, -0.5d * height);
			geom.Vector32 p2 = VectorMath.offset(center, planeAxis, 0.5d * height);
			result = new FitOutcome();
			result.evaluator = outcomeEvaluator;
			result.start = p1;
			result.end = p2;
			return result;
		}
		return result;
	}

	public static String runFit(FitRequest request, int parentGroupFlags,
			Map<Handle, Handle> handleMap, int dynLodTolerance) {
		List samples = request.samples;
		geom.Vector32 seedPoint = request.seedPoint;
		Frame2 frame = request.frame;
		boolean realtime = request.realtime;
		int lod = request.lod;
		String profileFilePath = request.profilePath;
		Object pheromoneString = request.parameters;
		boolean handleAndDotFlag = Evaluator.flagA();
		Container2 container = request.container;
		boolean reverseSign = Config.defaultRangeEnabled;
		double maxError = Config.defaultRangeMin;
		double minError = Config.defaultRangeMax;
		SketchOptions options = new SketchOptions(reverseSign, maxError, minError);
		options.setSeed(seedPoint, frame);
		options.setItems(samples);
		options.debugFolder = (profileFilePath != null) ? Paths.get(profileFilePath) : null;
		options.template = null;
		options.interactive = true;
		options.progress = (DialogRegistry.current() != null) ? DialogRegistry.current().createProgress() : null;
		AppState.setMessage(options.progress, Messages.get(strings[86], new Object[0]));
		options.progressScale = 100.0F;
		if (options.progress != null) {
			options.progress.setIndeterminate(true);
		}
		String fittingName = new StringBuilder(strings[2]).append(parentGroupFlags).toString();
		options.template = null;
		options.refineEnds = false;
		options.makeSweep = false;
		boolean reportResult = false;
		boolean noErrors = false;
		boolean noRals = true;
		boolean noTopoints = true;
		boolean noProfiles = true;
		boolean noObjects = false;
		boolean noNetworks = false;
		if (pheromoneString instanceof String) {
			PropertyBag ps = ResultParser.parse((String) pheromoneString);
			if (ps != null) {
				Iterator entryIterator = ps.entries().iterator();
				boolean skipCheck = handleAndDotFlag;
				while (skipCheck || entryIterator.hasNext()) {
					skipCheck = false;
					Map.Entry entry = (Map.Entry) entryIterator.next();
					String name = (String) entry.getKey();
					String val = (String) entry.getValue();
					String name_lowcase = name.toLowerCase();
					int step = -1;
					switch (name_lowcase.hashCode()) {
						case -1939100487:
							if (name_lowcase.equals(strings[15])) {
								step = 6;
							}
							break;
						case 466743410:
							if (name_lowcase.equals(strings[33])) {
								step = 5;
							}
							break;
						case 1124382641:
							if (name_lowcase.equals(strings[93])) {
								step = 3;
							}
							break;
						case -906021636:
							if (name_lowcase.equals(strings[54])) {
								step = 9;
							}
							break;
						case 1191572123:
							if (name_lowcase.equals(strings[55])) {
								step = 4;
							}
							break;
						case 3504050:
							if (name_lowcase.equals(strings[83])) {
								step = 8;
							}
							break;
						case 3504288:
							if (name_lowcase.equals(strings[0])) {
								step = 7;
							}
							break;
						case -1289044198:
							if (name_lowcase.equals(strings[49])) {
								step = 0;
							}
							break;
						case 351107458:
							if (name_lowcase.equals(strings[4])) {
								step = 2;
							}
							break;
						case 109850348:
							if (name_lowcase.equals(strings[3])) {
								step = 1;
							}
							break;
						default:
							break;
					}
					// with the flag set, each step falls through to the following ones
					switch (step) {
						case 0:
							options.refineEnds = (val == null || "".equals(val));
							if (!handleAndDotFlag) {
								break;
							}
						case 1:
							options.makeSweep = (val == null || "".equals(val));
							if (!options.makeSweep) {
								break;
							}
							options.refineEnds = true;
							if (!handleAndDotFlag) {
								break;
							}
						case 2:
							reportResult = !(val != null && !"".equals(val));
							if (!handleAndDotFlag) {
								break;
							}
						case 3:
							noErrors = (val == null || "".equals(val));
							if (!handleAndDotFlag) {
								break;
							}
						case 4:
							noTopoints = (val == null || "".equals(val));
							if (!handleAndDotFlag) {
								break;
							}
						case 5:
							noProfiles = (val == null || "".equals(val));
							if (!handleAndDotFlag) {
								break;
							}
						case 6:
							noObjects = (val == null || "".equals(val));
							if (!handleAndDotFlag) {
								break;
							}
						case 7:
							reverseSign = true;
							maxError = Double.parseDouble(val.trim());
							if (!handleAndDotFlag) {
								break;
							}
						case 8:
							reverseSign = true;
							minError = Double.parseDouble(val.trim());
							if (!handleAndDotFlag) {
								break;
							}
						case 9:
							noNetworks = !(val != null && !"".equals(val));
							break;
						default:
							break;
					}
				}
			}
			if (reverseSign) {
				options.sizeRange.set(reverseSign, maxError, minError);
			}
		}
		PropagationReport progressProduct = new PropagationReport();
		progressProduct.setStage(Stage.DETECT);
		progressProduct.setStatus(Status.ONGOING);
		EventBus.post(new EventMessage(progressProduct));
		Attachment attachment = createSketch(options, null, realtime, lod, container, handleMap, dynLodTolerance,
				noErrors, noRals, noTopoints, noProfiles, noObjects);
		String outcome = "";
		PropagationReport finalProduct = new PropagationReport();
		finalProduct.setStage(Stage.DETECT);
		if (attachment == null) {
			finalProduct.setStatus(Status.DONE_FAIL);
			outcome = strings[102];
		}
		if (attachment != null || handleAndDotFlag) {
			if (!CollectionUtils.isBlank(request.name)) {
				fittingName = request.name;
			}
			if (attachment instanceof CylinderItem) {
				float radius = ((CylinderItem) attachment).getRadius(false);
				Measure measure = new Measure<>(LengthUnit.METRE, radius);
				fittingName = MessageFormat.format(request.name != null ? request.name : "",
						measure.to(LengthUnit.INCH).format(1));
			}
			attachment.setLabel(fittingName, true);
			if (attachment.getFrame() != null && attachment.getFrame().getNotifier() != null) {
				attachment.getFrame().getNotifier().fireChange(ChangeType.GROUP_MODIFIED, container, false);
			}
			if (noNetworks) {
				AppRegistry.getInstance().select(attachment);
			}
			finalProduct.setStatus(Status.DONE_SUCCESS);
			double length = attachment instanceof SweepItem ? ((SweepItem) attachment).getTotalLength()
					: ((CylinderItem) attachment).getLength(false);
			int sectionCount = attachment instanceof SweepItem ? ((SweepItem) attachment).getPointCount() - 1 : 1;
			finalProduct.setValue(length);
			finalProduct.setCount(sectionCount);
			finalProduct.setSource(attachment);
			outcome = strings[17];
		}
		AppState.release(options.progress);
		EventBus.post(new EventMessage(finalProduct));
		Log.logger.debug(new StringBuilder(strings[8]).append(outcome).toString());
		return reportResult ? outcome : null;
	}

	public static Attachment createSketch(SketchOptions options,
			List<Source> inputItems, boolean realtime,
			int lod, Container2 container,
			Map<Handle, Handle> handleMap, int dynLodTolerance,
			boolean noErrors, boolean noRals, boolean noTopoints,
			boolean noProfiles, boolean noObjects) {
		Container2 resolvedContainer = container;
		if (resolvedContainer == null) {
			Location pnLocator = AppRegistry.getActivePane();
			ItemEditor itemEditor = pnLocator != null ? pnLocator.getEditor() : null;
			resolvedContainer = (itemEditor != null && itemEditor.getSession() != null) ? itemEditor.getSession().getContainer() : null;
		}
		Frame2 parentFrame = (resolvedContainer != null) ? resolvedContainer.getFrame() : null;
		CylinderItem sketch = finishSketch(null, options, inputItems, realtime, lod, noErrors,
				resolvedContainer, handleMap, dynLodTolerance,
				noRals, noTopoints, noProfiles, noObjects);
		if (sketch == null) {
			return null;
		}
		if (!noErrors && parentFrame != null && parentFrame.getEditor() != null && parentFrame.getNotifier() != null) {
			parentFrame.getEditor().addItem(sketch, resolvedContainer, new Flags4(noTopoints, noProfiles, noObjects),
					noRals, -1, null);
			parentFrame.getNotifier().fireItemChange(ChangeType.ITEM_ADDED, container, false, sketch);
		}
		if (!options.makeSweep) {
			return sketch;
		}
		SweepItem sweep = buildSweep(sketch, options, inputItems, realtime, lod,
				handleMap, dynLodTolerance, noRals);
		if (sweep == null) {
			return null;
		}
		sweep.setSelectable(false);
		sweep.notifyChange(ChangeType.RECALCULATE_SHAPE, false);
		return sweep;
	}

	public static SweepItem buildSweep(CylinderItem seedCylinder,
			SketchOptions options, List<Source> inputItems,
			boolean realtime, int lod,
			Map<Handle, Handle> handleMap, int dynLodTolerance, boolean isNetwork) {
		if (seedCylinder == null) {
			return null;
		}
		Frame2 itemFrame = seedCylinder.getFrame();
		AppSession session = seedCylinder.getSession();
		Container2 focusContainer = (session != null) ? session.getContainer() : null;
		SweepItem sweep = new SweepItem(null, seedCylinder.getFrame());
		List points = new ArrayList<>();
		points.add(seedCylinder.getPoint(0, false));
		points.add(seedCylinder.getPoint(1, false));
		sweep.setPath(points, 0.5F * seedCylinder.getRadius(false));
		sweep.commit();
		List doomedItems = new ArrayList<>();
		doomedItems.add(seedCylinder);
		if (DialogRegistry.current() != null) {
			DialogRegistry.current().dispatch(EventKind.DELETE_ITEMS, doomedItems);
		}
		if (itemFrame != null && focusContainer != null && itemFrame.getEditor() != null && itemFrame.getNotifier() != null) {
			boolean fixedA = seedCylinder.isFixedA();
			boolean fixedB = seedCylinder.isFixedB();
			boolean fixedC = seedCylinder.isFixedC();
			itemFrame.getEditor().addItem(sweep, focusContainer, new Flags4(fixedA, fixedB, fixedC),
					isNetwork, -1, null);
			itemFrame.getNotifier().fireChange(ChangeType.GROUP_MODIFIED, focusContainer, false);
		}
		int fitResult = SectionBuilder.growSurfaces(sweep, inputItems, options.getItems(), realtime, lod,
				options.debugFolder, options.sizeRange, handleMap, dynLodTolerance,
				true, true, true, options.progress);
		if (fitResult == -1) {
			List failedSweep = new ArrayList<>();
			failedSweep.add(sweep);
			if (DialogRegistry.current() != null) {
				DialogRegistry.current().dispatch(EventKind.DELETE_ITEMS, failedSweep);
			}
			return null;
		}
		return sweep;
	}

	public static CylinderItem finishSketch(CylinderItem cylinder,
			SketchOptions options, List<Source> inputItems,
			boolean realtime, int lod,
			boolean noErrors, Container2 container,
			Map<Handle, Handle> handleMap, int dynLodTolerance,
			boolean noRals, boolean noTopoints, boolean noProfiles,
			boolean noObjects) {
		boolean handleAndDotFlag = Evaluator.flagA();
		Container2 resolvedContainer = container;
		if (resolvedContainer == null) {
			boolean fromSession = false;
			if (cylinder != null && cylinder.getSession() != null) {
				resolvedContainer = cylinder.getSession().getContainer();
				fromSession = true;
			}
			if (!fromSession || handleAndDotFlag) {
				Location pnLocator = AppRegistry.getActivePane();
				if (pnLocator != null) {
					ItemEditor itemEditor = pnLocator.getEditor();
					resolvedContainer = (itemEditor != null && itemEditor.getSession() != null)
							? itemEditor.getSession().getContainer() : null;
				}
			}
		}
		Frame2 parentFrame = (resolvedContainer != null) ? resolvedContainer.getFrame() : null;
		if (cylinder != null && cylinder.getFrame() != parentFrame) {
			Log.logger.error(strings[36]);
			return null;
		}
		FitOutcome bestOutcome = detectCylinder(options, inputItems, realtime, lod, resolvedContainer,
				Config.defaultPatchSize, Config.minPatchRadius, Config.maxPatchRadius, Config.seedSpacing,
				handleMap, dynLodTolerance);
		if (bestOutcome == null) {
			return null;
		}
		CylinderItem bestCandidate = bestOutcome.cylinder;
		Evaluator bestEvaluator = bestOutcome.evaluator;
		if (bestCandidate != null && bestEvaluator != null) {
			bestCandidate.setProperty(strings[88], bestEvaluator.toString(), false);
			bestCandidate.setProperty(strings[101], Double.valueOf(bestEvaluator.getError()), false);
			boolean seedOnly = options.refineEnds;
			boolean hasExplicitPairEndpoints = (options.startRef != null) && (options.endRef != null);
			geom.Vector32 pointA = hasExplicitPairEndpoints ? AppEnvironment.resolvePoint(options.startRef, options.startFrame, parentFrame) : null;
			geom.Vector32 pointB = hasExplicitPairEndpoints ? AppEnvironment.resolvePoint(options.endRef, options.endFrame, parentFrame) : null;
			geom.Vector3 patchTangent = hasExplicitPairEndpoints ? VectorMath.direction(pointA, pointB) : null;
			if (hasExplicitPairEndpoints && !seedOnly) {
				geom.Vector32 fittedOrigin = bestCandidate.getPoint(0, false);
				geom.Vector3 fittedAxis = bestCandidate.getAxis(false);
				Constraints localFrame = new Constraints();
				localFrame.setOrigin((Tuple3d) fittedOrigin);
				localFrame.setAxis((geom.BaseVector) fittedAxis, false);
				double u1 = localFrame.depthOf(pointA.x, pointA.y, pointA.z);
				double u2 = localFrame.depthOf(pointB.x, pointB.y, pointB.z);
				bestCandidate.setEndpoints(localFrame.toWorld(0.0d, 0.0d, u1), localFrame.toWorld(0.0d, 0.0d, u2),
						0.5d * bestCandidate.getRadius(false));
				bestCandidate.refresh();
			}
			if (AppState.isCancelled(options.progress)) {
				return null;
			}
			boolean addCandidate = cylinder == null;
			if (cylinder != null) {
				cylinder.setEndpoints(
						bestCandidate.getPoint(0, false),
						bestCandidate.getPoint(1, false),
						0.5d * bestCandidate.getRadius(false));
				cylinder.refresh();
				cylinder.invalidateCache();
				cylinder.setProperty(strings[21], bestEvaluator.toString(), false);
				cylinder.setProperty(strings[23], Double.valueOf(bestEvaluator.getError()), false);
				if (noErrors) {
					cylinder.notifyChange(ChangeType.RECALCULATE_SHAPE, false);
					cylinder.notifyChange(ChangeType.STRUCTURE_MODIFIED, false);
					addCandidate = handleAndDotFlag;
				}
			}
			if (addCandidate && noErrors && parentFrame != null && parentFrame.getEditor() != null
					&& parentFrame.getNotifier() != null) {
				parentFrame.getEditor().addItem(bestCandidate, resolvedContainer, new Flags4(noTopoints, noProfiles, noObjects),
						noRals, -1, null);
				parentFrame.getNotifier().fireItemChange(ChangeType.ITEM_ADDED, resolvedContainer, false, bestCandidate);
			}
			CylinderItem finalCylinder = cylinder != null ? cylinder : bestCandidate;
			if (!seedOnly) {
				return finalCylinder;
			}
			CylinderItem refined = finalCylinder;
			Evaluator localBestEvaluator = refineSketch(refined, inputItems, options.getItems(),
					options.sizeRange, realtime, lod, noErrors, handleMap, dynLodTolerance,
					options.progress);
			if (localBestEvaluator == null) {
				return null;
			}
			refined.setProperty(strings[21], localBestEvaluator.toString(), false);
			refined.setProperty(strings[23], Double.valueOf(localBestEvaluator.getError()), false);
			return refined;
		}
		return null;
	}

	public static Evaluator computePlane(geom.Vector32 startPoint,
			geom.Vector32 endPoint, double radius, List<Sample> samples, boolean surfaceTrimming) {
		boolean handleAndDotFlag = Evaluator.flagB();
		if (startPoint == null || endPoint == null) {
			return null;
		}
		if (CollectionUtils.isEmpty(samples)) {
			return null;
		}
		geom.Vector3 axis = VectorMath.direction(startPoint, endPoint);
		if (axis == null) {
			return null;
		}
		double segmentLength = VectorMath.distance(startPoint, endPoint);
		short[] flags = null;
		if (surfaceTrimming) {
			flags = new short[samples.size()];
			boolean skipCheck = !handleAndDotFlag;
			for (int i = 0; skipCheck || i < samples.size(); ++i) {
				skipCheck = false;
				Sample smp = samples.get(i);
				double along = VectorMath.dotXyz(smp.posX() - startPoint.x, smp.posY() - startPoint.y, smp.posZ() - startPoint.z,
						axis.x, axis.y, axis.z);
				flags[i] = (along > 0.0d && along < segmentLength) ? (short) 1 : (short) 0;
			}
		}
		return computePlaneWithFlags(startPoint, endPoint, radius, samples, flags);
	}

	public static Evaluator computePlaneWithFlags(geom.Vector32 startPoint,
			geom.Vector32 endPoint, double radius, List<Sample> samples,
			short[] flags) {
		if (startPoint == null || endPoint == null) {
			return null;
		}
		if (CollectionUtils.isEmpty(samples)) {
			return null;
		}
		double[] parameters = Projector.initialParams(startPoint, endPoint, radius);
		double[] residuals = new double[samples.size()];
		Evaluator evaluator = new Projector();
		evaluator.setParams(parameters);
		evaluator.evaluateInto(samples, flags, residuals);
		return evaluator;
	}

	public static Evaluator fitFromEdge(CylinderItem cyl, EdgeRef edgeRef,
			SizeRange sizeRange, boolean useFixedPoints,
			Map<Handle, Handle> handleMap, int dynLodTolerance, AppState appState) {
		if (edgeRef == null || edgeRef.getOwner() == null || edgeRef.getOwner().getHandle() == null) {
			return null;
		}
		List targets = new ArrayList<>();
		targets.add(edgeRef.getOwner().getHandle());
		return refineSketch(cyl, edgeRef.getSamples(), targets, sizeRange, false, 0, useFixedPoints,
				handleMap, dynLodTolerance, appState);
	}

	public static Evaluator extendEnds(CylinderItem cyl,
			List<Source> samples, List<Item3> targets,
			SizeRange sizeRange, boolean useFixedPoints,
			int minSamplesPerUm, boolean updateTargetEdge, Map<Handle, Handle> handleMap,
			int dynLodTolerance, AppState appState) {
		boolean handleAndDotFlag = Evaluator.flagA();
		if (cyl == null) {
			Log.logger.error(strings[44]);
			return null;
		}
		Frame2 frame = cyl.getFrame();
		boolean[] finished = new boolean[2];
		boolean skipDoneCheck = handleAndDotFlag;
		while (true) {
			if (!skipDoneCheck && finished[0] && finished[1]) {
				return (cyl == null) ? null
						: cyl.finish(targets, samples, useFixedPoints, minSamplesPerUm, handleMap, dynLodTolerance);
			}
			skipDoneCheck = false;
			boolean skipEndCheck = handleAndDotFlag;
			for (int endIndex = 0; skipEndCheck || endIndex < 2; ++endIndex) {
				skipEndCheck = false;
				if (AppState.isCancelled(appState)) {
					return null;
				}
				if (finished[endIndex] && !handleAndDotFlag) {
					continue;
				}
				geom.Vector32 startPoint = cyl.getPoint(0, false);
				geom.Vector32 endPoint = cyl.getPoint(1, false);
				double radius = 0.5d * cyl.getRadius(false);
				geom.Vector3 axis = cyl.getAxis(false);
				geom.Vector32 pin = (endIndex == 0) ? startPoint : endPoint;
				geom.Vector3 axisStep = (endIndex == 0) ? new geom.Vector3(-axis.x, -axis.y, -axis.z) : new geom.Vector3(axis);
				double roughRadius = radius * Config.probeRadiusFactor;
				Constraints sampleFrame = new Constraints();
				sampleFrame.setOrigin((Tuple3d) pin);
				sampleFrame.setAxis((geom.BaseVector) axisStep, false);
				geom.Vector32 stepEnd = VectorMath.offset(pin, axisStep, Config.probeOffset + Config.minEndExtension);
				CylinderItem roughCylinder = new CylinderItem(null, frame);
				roughCylinder.setEndpoints(pin, stepEnd, roughRadius);
				roughCylinder.commit();
				List probe = new ArrayList<>();
				probe.add(new SolidItem(roughCylinder, roughCylinder.getFrame(), BooleanOperation.ISOLATE, 0.0F));
				List overlaps = Grouper.collectSamples(probe, targets, samples, frame,
						dynLodTolerance, useFixedPoints, minSamplesPerUm,
						null, 0, CandidateFactory::new, handleMap);
				if (CollectionUtils.isEmpty(overlaps)) {
					finished[endIndex] = true;
					if (!handleAndDotFlag) {
						continue;
					}
				}
				List localPoints = new ArrayList<>();
				Bounds2 localBounds = new Bounds2();
				Iterator overlapIterator = overlaps.iterator();
				boolean skipCheck = handleAndDotFlag;
				while (skipCheck || overlapIterator.hasNext()) {
					skipCheck = false;
					geom.Point3f local = sampleFrame.toLocal(((Sample) overlapIterator.next()).getLocation());
					localPoints.add(new PointSample(local.x, local.y, local.z));
					localBounds.add((Positionable) local);
				}
				float span = localBounds.getSpan().z;
				if (span < Config.minEndExtension) {
					finished[endIndex] = true;
					if (!handleAndDotFlag) {
						continue;
					}
				}
				int histogramSize = (int) (span / (float) Config.binSize);
				Histogram osphNeg = new Histogram(histogramSize, Config.binSize, 0.0d);
				Histogram osphPos = new Histogram(histogramSize, Config.binSize, 0.0d);
				double[] residuals = Projector.projectResiduals(localPoints, 0.0, 0.0, 0.0, 0.0, 0.0, Config.probeOffset, radius);
				double tolerance = Config.shellTolerance * radius;
				skipCheck = handleAndDotFlag;
				for (int k = 0; skipCheck || k < localPoints.size(); ++k) {
					skipCheck = false;
					Sample point = (Sample) localPoints.get(k);
					double residual = residuals[k];
					if (residual < -tolerance) {
						osphNeg.add(point.posZ());
						if (!handleAndDotFlag) {
							continue;
						}
					}
					if (residual < tolerance) {
						osphPos.add(point.posZ());
					}
				}
				int dim = Math.max(osphNeg.size(), osphPos.size());
				if (dim < Config.binWindow) {
					finished[endIndex] = true;
					if (!handleAndDotFlag) {
						continue;
					}
				}
				int edgePresence = -1;
				int[] thresholds = SketchOptions.binThresholds(radius, 3.0 * Config.pointSpacing);
				int minShell = thresholds[0];
				int maxInner = thresholds[1];
				int start = 0;
				skipCheck = handleAndDotFlag;
				while (skipCheck || start < dim - Config.binWindow) {
					skipCheck = false;
					int innerCount = 0;
					int shellCount = 0;
					boolean skipRunCheck = handleAndDotFlag;
					for (int runLen = 0; skipRunCheck || runLen < Config.binWindow; ++runLen) {
						skipRunCheck = false;
						innerCount += (start + runLen < osphNeg.size()) ? osphNeg.get(start + runLen) : 0;
						shellCount += (start + runLen < osphPos.size()) ? osphPos.get(start + runLen) : 0;
					}
					if (innerCount > maxInner) {
						Log.logger.debug(new StringBuilder(strings[10]).append(endIndex).append(strings[65]).append(start)
								.append(strings[62]).append(innerCount).append(strings[46]).append(maxInner).append("")
								.toString());
						edgePresence = start;
						if (!handleAndDotFlag) {
							break;
						}
					}
					if (shellCount < minShell) {
						Log.logger.debug(new StringBuilder(strings[29]).append(endIndex).append(strings[73]).append(start)
								.append(strings[91]).append(shellCount).append(strings[98]).append(minShell).append("")
								.toString());
						edgePresence = start;
						if (!handleAndDotFlag) {
							break;
						}
					}
					start++;
				}
				boolean autoFallback = false;
				int selectedBin = edgePresence;
				if (selectedBin == -1) {
					selectedBin = dim - 1;
					autoFallback = true;
					if (handleAndDotFlag) {
						finished[endIndex] = true;
					}
				} else {
					finished[endIndex] = true;
				}
				geom.Vector32 movedPoint = VectorMath.offset(endIndex == 0 ? startPoint : endPoint, axisStep,
						selectedBin * Config.binSize);
				if (autoFallback) {
					Constraints snapFrame = new Constraints();
					snapFrame.setOrigin((Tuple3d) movedPoint);
					snapFrame.setAxis((geom.BaseVector) axisStep, false);
					SurfacePoint snapped = PatchSampler.sampleAt(snapFrame, 2.0d * roughRadius, 2.0d * roughRadius,
							null, frame, overlaps, sizeRange, null, null, true,
							Config.minPatchRadius, Config.maxPatchRadius, Config.patchDensity, 0.0d, Double.POSITIVE_INFINITY,
							Config.patchTolerance);
					if (snapped != null && PatchSampler.isWithinTolerance(snapped.offset, radius)) {
						movedPoint = new geom.Vector32(snapped.getX(), snapped.getY(), snapped.getZ());
						Log.logger.debug(strings[52]);
					}
				}
				cyl.setPoint(endIndex, movedPoint);
				cyl.refresh();
				if (updateTargetEdge) {
					cyl.invalidateCache();
					cyl.notifyChange(ChangeType.RECALCULATE_SHAPE, false);
					cyl.setSelectable(false);
				}
			}
		}
	}

	public static void main(String[] args) {
		double baseRadius = 1.0d;
		double x_limit = 4.0d;
		double y_limit = 4.0d;
		double z_limit = 4.0d;
		double minRadius = 0.02d;
		double maxRadius = 0.4d;
		double sampleSpacing = 0.003d;
		boolean argsLengthCheck = Evaluator.flagA();
		double noiseRadius = 0.001d;
		Path path = Paths.get(strings[89], strings[41], strings[1]);
		Files2.ensureDirectory(path);
		Random random = new Random(0L);
		Frame2 frame = null;
		Log.logger.debug(strings[30]);
		List points = new ArrayList<>();
		geom.Vector3 baseDir = new geom.Vector3(0.0, 0.0, 1.0);
		boolean skipRowCheck = argsLengthCheck;
		for (int i = 0; skipRowCheck || i < x_limit; ++i) {
			skipRowCheck = false;
			boolean skipColumnCheck = argsLengthCheck;
			for (int k = 0; skipColumnCheck || k < y_limit; ++k) {
				skipColumnCheck = false;
				geom.Vector32 start = new geom.Vector32(i * baseRadius, k * baseRadius, 0.0);
				geom.Vector32 end = new geom.Vector32(i * baseRadius, k * baseRadius, z_limit * baseRadius);
				double radius = minRadius + random.nextDouble() * (maxRadius - minRadius);
				Log.logger.debug(new StringBuilder(strings[25]).append(start).append(strings[26]).append(end)
						.append(strings[68]).append(radius).toString());
				List rodPoints = new ArrayList<>();
				Constraints frame3 = new Constraints();
				frame3.setAxis((geom.BaseVector) baseDir, false);
				frame3.setOrigin((Tuple3d) VectorMath.midpoint(start, end));
				double h = VectorMath.distance(start, end);
				int count = (int) (6.283185307179586 * radius * h / (sampleSpacing * sampleSpacing));
				boolean skipPointCheck = argsLengthCheck;
				for (int c = 0; skipPointCheck || c < count; ++c) {
					skipPointCheck = false;
					double angleRad = random.nextDouble() * 2.0 * 3.141592653589793;
					double hh = (random.nextDouble() - 0.5d) * h;
					double hRad = radius + (random.nextDouble() - 0.5) * noiseRadius;
					double cos = Math.cos(angleRad);
					double sin = Math.sin(angleRad);
					double x = hRad * cos;
					double y = hRad * sin;
					double z = hh;
					double worldX = frame3.mapX(x, y, z);
					double worldY = frame3.mapY(x, y, z);
					double worldZ = frame3.mapZ(x, y, z);
					rodPoints.add(new PointSample(worldX, worldY, worldZ));
				}
				if (!CollectionUtils.isEmpty(rodPoints)) {
					points.addAll(rodPoints);
				}
			}
		}
		Log.logger.debug(new StringBuilder(strings[58]).append(points.size()).toString());

		Log.logger.debug(strings[99]);
		double maxErr = 0.1;
		double minErr = 0.1;
		double sectionSize = 5.0 * minErr;
		double pointNoise = 0.003;
		double minRad = 0.01;
		double maxRad = 1.0;
		Bounds2 bounds = new Bounds2();
		bounds.addAll(points);
		int xSteps = (int) (bounds.getSizeX() / minErr);
		int ySteps = (int) (bounds.getSizeY() / minErr);
		int zSteps = (int) (bounds.getSizeZ() / minErr);
		if (xSteps > 1 && ySteps > 1 && zSteps > 1) {
			geom.Vector32 center = bounds.getCenter();
			new geom.Vector32();
			geom.Vector32[] origins = {
				new geom.Vector32(bounds.getMin().x, center.y, center.z),
				new geom.Vector32(center.x, bounds.getMin().y, center.z),
				new geom.Vector32(center.x, center.y, bounds.getMin().z)
			};
			int[] steps = {xSteps, ySteps, zSteps};
			geom.Vector3[] dirs = {new geom.Vector3(VectorMath.unitY()), new geom.Vector3(VectorMath.unitZ()), new geom.Vector3(VectorMath.unitX())};
			geom.Vector3[] dirs1 = {new geom.Vector3(VectorMath.unitZ()), new geom.Vector3(VectorMath.unitX()), new geom.Vector3(VectorMath.unitY())};
			geom.Vector3[] dirs2 = {new geom.Vector3(VectorMath.unitX()), new geom.Vector3(VectorMath.unitY()), new geom.Vector3(VectorMath.unitZ())};
			geom.Vector3[] maxTangents = {
				new geom.Vector3(bounds.getSizeY(), bounds.getSizeZ(), maxErr),
				new geom.Vector3(bounds.getSizeZ(), bounds.getSizeX(), maxErr),
				new geom.Vector3(bounds.getSizeX(), bounds.getSizeY(), maxErr)
			};
			String[] labels = {strings[103], strings[37], strings[56]};
			new HashMap<>();
			List outputs = new ArrayList<>();
			boolean skipAxisCheck = argsLengthCheck;
			for (int axis = 0; skipAxisCheck || axis < 3; ++axis) {
				skipAxisCheck = false;
				if (axis != 2 && !argsLengthCheck) {
					continue;
				}
				geom.Vector3 base = dirs2[axis];
				List samples = new ArrayList<>();
				boolean skipStepCheck = argsLengthCheck;
				for (int i = 0; skipStepCheck || i < steps[axis]; ++i) {
					skipStepCheck = false;
					geom.Vector32 start = VectorMath.offset(origins[axis], base, i * minErr);
					Constraints frame3 = new Constraints();
					frame3.setOrigin((Tuple3d) start);
					frame3.setAxisPair(dirs[axis], dirs1[axis], false, false);
					double patchWidth = 0.6d * maxTangents[axis].x;
					double patchHeight = 0.6d * maxTangents[axis].y;
					double patchMaxRadius = 0.5d * maxTangents[axis].z;
					String lblcc = new StringBuilder(String.valueOf(labels[axis])).append(i + 1).toString();
					RansacFitter fitter = RansacFitter.fitPatch(frame3, 2.0 * patchWidth, 2.0 * patchHeight, frame, points,
							Config.patchDensity, 0.0, 0.0, path, lblcc, true, null, pointNoise, maxErr, minRad, maxRad,
							Config.patchTolerance);
					if (fitter != null && !CollectionUtils.isEmpty(fitter.points)) {
						samples.add(fitter.points);
					}
				}
				List regions = RansacFitter.groupRuns(samples, Config.runTolerance, sectionSize, true, true);
				if (!CollectionUtils.isEmpty(regions)) {
					Log.logger.debug(new StringBuilder(String.valueOf(labels[axis])).append(strings[38]).append(regions.size())
							.append(strings[95]).toString());
					int cylIdx = 0;
					Iterator regionIterator = regions.iterator();
					boolean skipRegionCheck = argsLengthCheck;
					while (skipRegionCheck || regionIterator.hasNext()) {
						skipRegionCheck = false;
						List region = (List) regionIterator.next();
						cylIdx++;
						SurfacePoint prev = (SurfacePoint) region.get(0);
						SurfacePoint next = (SurfacePoint) region.get(region.size() - 1);
						CylinderItem item = new CylinderItem(null, frame);
						item.setLabel(new StringBuilder(String.valueOf(labels[axis])).append(cylIdx).toString(), false);
						geom.Vector32 start = new geom.Vector32(prev.getX(), prev.getY(), prev.getZ());
						geom.Vector32 end = new geom.Vector32(next.getX(), next.getY(), next.getZ());
						double radius = 0.5 * (prev.offset + next.offset);
						item.setEndpoints(start, end, radius);
						item.commit();
						outputs.add(item);
						Log.logger.debug(new StringBuilder(strings[59])
								.append(CollectionUtils.formatPoint(start.x, start.y, start.z, strings[16])).append(strings[6])
								.append(CollectionUtils.formatPoint(end.x, end.y, end.z, strings[96])).append(strings[34])
								.append(CollectionUtils.formatNumber(Double.valueOf(radius))).toString());
					}
				}
			}
			Log.logger.debug(strings[43]);
			return;
		}
		Log.logger.error(strings[31]);
	}

	public static FitOutcome detectCylinder(SketchOptions options,
			List<Source> points,
			boolean realtime,
			int lod, Container2 parent,
			double maxError, double minError, double secondaryPatchSize, double pairDistance,
			Map<Handle, Handle> handleMap, int dynLodTolerance) {
		boolean handleAndDotFlag = Evaluator.flagA();
		double maxSeedDeviation = 0.01;
		Frame2 parentFrame = (parent != null) ? parent.getFrame() : null;
		ItemEditor itemEditor = (parentFrame != null) ? parentFrame.getEditor() : null;
		Notifier notifier = (parentFrame != null) ? parentFrame.getNotifier() : null;
		boolean hasExplicitPairEndpoints = (options.startRef != null) && (options.endRef != null);
		Item4 sourceItem = null;
		geom.Vector3[] directions = null;
		if (options.directionRef != null) {
			geom.Vector3 patchNormal = AppEnvironment.resolveDirection(options.directionRef, options.directionFrame, parentFrame);
			VectorMath.isValid(patchNormal);
			directions = new geom.Vector3[]{patchNormal};
		}
		geom.Vector32[] seedPoints = null;
		geom.Vector32 pointA = hasExplicitPairEndpoints ? AppEnvironment.resolvePoint(options.startRef, options.startFrame, parentFrame) : null;
		geom.Vector32 pointB = hasExplicitPairEndpoints ? AppEnvironment.resolvePoint(options.endRef, options.endFrame, parentFrame) : null;
		geom.Vector3 patchTangent = hasExplicitPairEndpoints ? VectorMath.direction(pointA, pointB) : null;
		if (options.getSeedPoint() == null) {
			if (hasExplicitPairEndpoints) {
				if (patchTangent != null) {
					double spanLen = VectorMath.distance(pointA, pointB);
					int count = Math.min(1 + (int) ((float) spanLen / pairDistance), Config.maxSeedCount);
					double step = (count == 1) ? 0.0 : spanLen / (count - 1);
					seedPoints = new geom.Vector32[count];
					boolean skipCheck = handleAndDotFlag;
					for (int s = 0; skipCheck || s < count; ++s) {
						skipCheck = false;
						seedPoints[s] = VectorMath.offset(pointA, patchTangent, s * step);
					}
				} else {
					seedPoints = new geom.Vector32[]{pointA};
				}
			}
		} else {
			seedPoints = new geom.Vector32[]{AppEnvironment.resolvePoint(options.getSeedPoint(), options.getSeedFrame(), parentFrame)};
		}
		if (seedPoints == null) {
			Log.logger.debug(strings[74]);
			return null;
		}
		geom.Vector32 samplePointA = null;
		geom.Vector32 samplePointB = null;
		geom.Vector3 sampleDirection = null;
		double sampleRadius = 0.0d;
		if (options.debugFolder != null) {
			CollectionUtils.prepareFolder(options.debugFolder, strings[87], true);
		}
		Log.logger.debug(new StringBuilder(strings[5]).append(seedPoints.length).append("").toString());
		SurfacePoint[] surfaceSamples = new SurfacePoint[seedPoints.length];
		boolean skipSampleCheck = handleAndDotFlag;
		for (int s = 0; skipSampleCheck || s < seedPoints.length; ++s) {
			skipSampleCheck = false;
			if (AppState.isCancelled(options.progress)) {
				return null;
			}
			surfaceSamples[s] = PatchSampler.sample(
					seedPoints[s],
					directions,
					maxError, minError, secondaryPatchSize,
					options.sizeRange, parentFrame, options.getItems(), points,
					realtime,
					lod,
					options.debugFolder,
					new StringBuilder(strings[87]).append(s).toString(),
					true, handleMap, dynLodTolerance);
		}
		List<Integer> selected = RansacFitter.selectConsistent(surfaceSamples);
		if (!CollectionUtils.isEmpty(selected)) {
			int bestIndex = selected.get(0);
			SurfacePoint bestSample = surfaceSamples[bestIndex];
			if (bestSample == null) {
				Log.logger.error(strings[50]);
				return null;
			}
			samplePointA = new geom.Vector32(bestSample.getX(), bestSample.getY(), bestSample.getZ());
			sampleRadius = bestSample.offset;
			samplePointB = seedPoints[bestIndex];
			if (selected.size() == 1) {
				Log.logger.debug(strings[76]);
				sampleDirection = new geom.Vector3(bestSample.getFrame().getAxis());
				sampleDirection.normalize();
			} else {
				SurfacePoint tail = surfaceSamples[selected.get(selected.size() - 1)];
				geom.Vector32 tailPoint = new geom.Vector32(tail.getX(), tail.getY(), tail.getZ());
				sampleDirection = VectorMath.direction(samplePointA, tailPoint);
				if (hasExplicitPairEndpoints) {
					geom.Vector32 segA = samplePointA;
					geom.Vector32 segB = tailPoint;
					double acc = 0.0;
					for (int idx : selected) {
						acc += surfaceSamples[idx].offset;
					}
					acc /= selected.size();
					FitOutcome seg = fitSegment(segA, segB, acc, parentFrame, options.getItems(),
							points, realtime, lod, handleMap, dynLodTolerance);
					if (seg != null) {
						seg.source = sourceItem;
						return seg;
					}
				}
			}
		}
		geom.Vector32 startPoint = null;
		geom.Vector32 endPoint = null;
		double radiusHint = 0.0d;
		double capRadius = 0.2d * maxError;
		Attachment candidateCap;
		if (samplePointA != null && sampleDirection != null && samplePointB != null) {
			Log.logger.debug(strings[80]);
			Log.logger.debug(new StringBuilder(strings[85]).append(samplePointA).toString());
			Log.logger.debug(new StringBuilder(strings[11]).append(sampleDirection).toString());
			Log.logger.debug(new StringBuilder(strings[97]).append(sampleRadius).toString());
			startPoint = VectorMath.offset(samplePointA, sampleDirection, -pairDistance / 2.0d);
			endPoint = VectorMath.offset(samplePointA, sampleDirection, pairDistance / 2.0d);
			radiusHint = sampleRadius;
			candidateCap = new CylinderItem(null, parentFrame);
			geom.Vector32 segA;
			geom.Vector32 segB;
			if (hasExplicitPairEndpoints) {
				double hArg = VectorMath.dot(VectorMath.difference(samplePointA, pointA), sampleDirection);
				double hArg2 = VectorMath.dot(VectorMath.difference(samplePointA, pointB), sampleDirection);
				segA = VectorMath.offset(samplePointA, sampleDirection, hArg);
				segB = VectorMath.offset(samplePointA, sampleDirection, hArg2);
			} else {
				segA = VectorMath.offset(samplePointA, sampleDirection, -maxError / 2.0d);
				segB = VectorMath.offset(samplePointA, sampleDirection, maxError / 2.0d);
			}
			((CylinderItem) candidateCap).setEndpoints(segA, segB, 1.2d * sampleRadius);
		} else {
			Log.logger.debug(new StringBuilder(strings[79]).append(capRadius).append("").toString());
			samplePointB = seedPoints[0];
			candidateCap = new SphereItem(null, parentFrame);
			((SphereItem) candidateCap).placeAt(samplePointB, parentFrame, false);
			((SphereItem) candidateCap).setSize(0.5d * capRadius, false);
			((SphereItem) candidateCap).initialize();
		}
		if (candidateCap == null) {
			return null;
		}
		candidateCap.commit();
		candidateCap.setLabel(strings[18], false);
		List capSamples = new ArrayList<>();
		capSamples.add(new SolidItem(candidateCap));
		List resolved = Grouper.collectSamples(capSamples, options.getItems(), points, parentFrame,
				dynLodTolerance, realtime, lod,
				null, 0, CandidateFactory::new, handleMap);
		Log.logger.debug(new StringBuilder(strings[60]).append((resolved != null) ? resolved.size() : 0).toString());
		if (CollectionUtils.isEmpty(resolved)) {
			Log.logger.debug(strings[27]);
			return null;
		}
		double radiusLimit = 0.5d * capRadius;
		Neighborhood neighborhood = new Neighborhood(100, 0.009999999776482582, resolved, parentFrame);
		Seed seed = neighborhood.findSeed(samplePointB.x, samplePointB.y, samplePointB.z, radiusLimit);
		if (seed == null) {
			Log.logger.debug(strings[13]);
			return null;
		}
		Sampler2 sampler = new Sampler2(neighborhood, seed);
		FitOutcome bestOutcome = new FitOutcome();
		geom.Vector32 finalPointA = null;
		geom.Vector32 finalPointB = null;
		Evaluator bestEvaluator = null;
		Evaluator lastEvaluator = null;
		int firstRound = 0;
		int processedCount = 0;
		boolean stalled = false;
		boolean stop = false;
		Bounds2 accumulatedBounds = new Bounds2();
		List accumulatedSamples = new ArrayList<>();
		List lastBatch = new ArrayList<>();
		List frontier = new ArrayList<>();
		int stallRounds = 0;
		while (!stop) {
			if (AppState.isCancelled(options.progress)) {
				return null;
			}
			List newSeeds = sampler.grow(Config.growStep);
			if (sampler.isExhausted()) {
				stop = true;
				if (!handleAndDotFlag) {
					break;
				}
			}
			if (newSeeds != null) {
				frontier.addAll(newSeeds);
				Iterator seedIterator = newSeeds.iterator();
				boolean skipSeedCheck = handleAndDotFlag;
				while (skipSeedCheck || seedIterator.hasNext()) {
					skipSeedCheck = false;
					List seedNeighbors = ((Seed) seedIterator.next()).getSamples();
					if (seedNeighbors != null) {
						lastBatch.addAll(seedNeighbors);
					}
				}
			}
			int total = processedCount + lastBatch.size();
			if (total > processedCount + Config.growBatchSize) {
				processedCount = total;
				accumulatedSamples.addAll(lastBatch);
				accumulatedBounds.addAll(lastBatch);
				lastBatch.clear();
				stallRounds++;
				FitOutcome roundOutcome = fitWithHull(accumulatedSamples, accumulatedBounds, startPoint, endPoint, radiusHint,
						options.sizeRange.getMin(), options.sizeRange.getMax(), pairDistance, bestOutcome);
				if (roundOutcome == null && !handleAndDotFlag) {
					continue;
				}
				Evaluator roundEvaluator = roundOutcome.evaluator;
				finalPointA = roundOutcome.start;
				finalPointB = roundOutcome.end;
				bestOutcome = roundOutcome;
				boolean stableEnough = false;
				boolean compareWithBest = true;
				if (bestEvaluator == null) {
					bestEvaluator = roundEvaluator;
					lastEvaluator = bestEvaluator;
					firstRound = stallRounds;
					if (!handleAndDotFlag) {
						compareWithBest = false;
					}
				}
				if (compareWithBest && roundEvaluator.getError() < lastEvaluator.getError()) {
					lastEvaluator = roundEvaluator;
				}
				startPoint = finalPointA;
				endPoint = finalPointB;
				radiusHint = (float) roundEvaluator.getParams()[4];
				if (stallRounds > firstRound + Config.maxStallRounds || stallRounds >= Config.maxRounds) {
					stableEnough = true;
				}
				if (stableEnough) {
					stalled = true;
					stop = true;
					if (!handleAndDotFlag) {
						break;
					}
				}
			}
			if (!stalled && stallRounds <= Config.maxRounds) {
				continue;
			}
			stop = true;
			if (!handleAndDotFlag) {
				break;
			}
		}
		if (lastEvaluator == null && startPoint != null && endPoint != null) {
			accumulatedSamples = resolved;
			finalPointA = new geom.Vector32(startPoint);
			finalPointB = new geom.Vector32(endPoint);
			lastEvaluator = new Projector();
			lastEvaluator.setParams(Projector.initialParams(finalPointA, finalPointB, radiusHint));
			geom.Vector3 segmentDir = VectorMath.direction(finalPointA, finalPointB);
			double segmentLen = VectorMath.distance(finalPointA, finalPointB);
			short[] flags = new short[accumulatedSamples.size()];
			boolean skipFlagCheck = handleAndDotFlag;
			for (int fi = 0; skipFlagCheck || fi < accumulatedSamples.size(); ++fi) {
				skipFlagCheck = false;
				geom.Point3f smp = ((Sample) accumulatedSamples.get(fi)).getLocation();
				double along = VectorMath.dotXyz(smp.x - startPoint.x, smp.y - startPoint.y, smp.z - startPoint.z,
						segmentDir.x, segmentDir.y, segmentDir.z);
				flags[fi] = (along > 0.0d && along < segmentLen) ? (short) 1 : (short) 0;
			}
			double[] tmpRho = new double[accumulatedSamples.size()];
			lastEvaluator.evaluate(accumulatedSamples, flags);
			if (Double.isNaN(lastEvaluator.getError())) {
				Log.logger.debug(new StringBuilder(strings[100]).append(lastEvaluator.getError()).toString());
				return null;
			}
			Log.logger.debug(strings[28]);
		}
		if (finalPointA != null && finalPointB != null) {
			CylinderItem resultCylinder = new CylinderItem(null, parentFrame);
			double[] fittedParams = lastEvaluator.getParams();
			resultCylinder.setEndpoints(finalPointA, finalPointB, (float) fittedParams[4]);
			resultCylinder.setFromParams(fittedParams, finalPointA, finalPointB);
			geom.Vector32 axisStart = resultCylinder.getPoint(0, false);
			geom.Vector32 axisEnd = resultCylinder.getPoint(1, false);
			double axisRadius = 0.5d * resultCylinder.getRadius(false);
			double minInlierRatio = 0.05;
			double cellArea = Config.pointSpacing * Config.pointSpacing;
			int expectedCount = (int) (6.283185307179586 * axisRadius * resultCylinder.getLength(false) / cellArea);
			int inlierCount = 0;
			Iterator candidateIterator = accumulatedSamples.iterator();
			boolean skipInlierCheck = handleAndDotFlag;
			while (skipInlierCheck || candidateIterator.hasNext()) {
				skipInlierCheck = false;
				if (Math.abs(resultCylinder.distanceTo(((Sample) candidateIterator.next()).getPoint())) < Config.inlierDistance) {
					inlierCount++;
				}
			}
			double inlierRatio = (double) inlierCount / expectedCount;
			boolean skipSeedCheck = handleAndDotFlag;
			for (int pi = 0; skipSeedCheck || pi < seedPoints.length; ++pi) {
				skipSeedCheck = false;
				geom.Vector32 seed3 = seedPoints[pi];
				double axisMetric = Projector.surfaceDistance(seed3.x, seed3.y, seed3.z, axisStart.x, axisStart.y, axisStart.z,
						axisEnd.x, axisEnd.y, axisEnd.z, axisRadius);
				if (Math.abs(axisMetric) > maxSeedDeviation) {
					Log.logger.debug(new StringBuilder(strings[53]).append(axisMetric).append(strings[14]).toString());
					return null;
				}
			}
			double fittedRadius = lastEvaluator.getParams()[4];
			Log.logger.debug(new StringBuilder(strings[72]).append((float) fittedRadius).append(strings[90])
					.append(lastEvaluator.getError()).toString());
			geom.Vector3 fittedAxis = resultCylinder.getAxis(false);
			Log.logger.debug(new StringBuilder(strings[19]).append(fittedAxis).toString());
			if (VectorMath.isValid(fittedAxis) && !CollectionUtils.isEmpty(accumulatedSamples)) {
				Log.logger.debug(new StringBuilder(strings[24]).append(fittedAxis).append(strings[45])
						.append(lastEvaluator.getError()).toString());
				geom.Vector32 axisTip = VectorMath.offset(finalPointA, fittedAxis, resultCylinder.getLength(false));
				lastEvaluator.getError();
				lastEvaluator = computePlane(finalPointA, axisTip, 0.5F * resultCylinder.getRadius(false), accumulatedSamples, false);
				double refinedRadius = lastEvaluator.getParams()[4];
				if (lastEvaluator != null && lastEvaluator.getError() < Config.maxFitError && options.sizeRange.contains(refinedRadius)) {
					resultCylinder.setFromParams(lastEvaluator.getParams(), finalPointA, finalPointB);
					Log.logger.debug(new StringBuilder(strings[92]).append(lastEvaluator.getError()).toString());
				}
			}
			resultCylinder.commit();
			FitOutcome output = new FitOutcome();
			output.start = finalPointA;
			output.end = finalPointB;
			output.cylinder = resultCylinder;
			output.source = sourceItem;
			output.evaluator = lastEvaluator;
			return output;
		}
		return null;
	}

	public static Evaluator refineSketch(CylinderItem cyl,
			List<Source> samples, List<?> targets,
			SizeRange sizeRange, boolean useFixedPoints,
			int minSamplesPerUm, boolean updateTargetEdge, Map<Handle, Handle> handleMap,
			int dynLodTolerance, AppState appState) {
		boolean handleAndDotFlag = Evaluator.flagA();
		if (cyl == null) {
			Log.logger.error(strings[82]);
			return null;
		}

		Frame2 frame = cyl.getFrame();
		boolean[] finished = new boolean[2];
		boolean skipDoneCheck = handleAndDotFlag;
		while (true) {
			if (!skipDoneCheck && finished[0] && finished[1]) {
				return (cyl == null) ? null
						: cyl.finish(targets, samples, useFixedPoints, minSamplesPerUm, handleMap, dynLodTolerance);
			}
			skipDoneCheck = false;
			boolean skipEndCheck = handleAndDotFlag;
			for (int endIndex = 0; skipEndCheck || endIndex < 2; ++endIndex) {
				skipEndCheck = false;
				if (AppState.isCancelled(appState)) {
					return null;
				}
				if (finished[endIndex] && !handleAndDotFlag) {
					continue;
				}
				geom.Vector32 startPoint = cyl.getPoint(0, false);
				geom.Vector32 endPoint = cyl.getPoint(1, false);
				double radius = 0.5d * cyl.getRadius(false);
				geom.Vector3 axis = cyl.getAxis(false);
				geom.Vector32 pin = (endIndex == 0) ? startPoint : endPoint;
				geom.Vector3 axisStep = (endIndex == 0) ? new geom.Vector3(-axis.x, -axis.y, -axis.z) : new geom.Vector3(axis);
				double roughRadius = radius * Config.probeRadiusFactor;
				Constraints sampleFrame = new Constraints();
				sampleFrame.setOrigin((Tuple3d) pin);
				sampleFrame.setAxis((geom.BaseVector) axisStep, false);
				double stepLength = Config.probeOffset + Config.binSize * Config.binWindow;
				geom.Vector32 stepEnd = VectorMath.offset(pin, axisStep, stepLength);
				CylinderItem roughCylinder = new CylinderItem(null, frame);
				roughCylinder.setEndpoints(pin, stepEnd, roughRadius);
				roughCylinder.commit();
				List probe = new ArrayList<>();
				probe.add(new SolidItem(roughCylinder));
				List overlaps = Grouper.collectSamples(probe, targets, samples, frame,
						dynLodTolerance, useFixedPoints, minSamplesPerUm,
						null, 0, CandidateFactory::new, handleMap);
				if (CollectionUtils.isEmpty(overlaps)) {
					finished[endIndex] = true;
					if (!handleAndDotFlag) {
						continue;
					}
				}
				double tolerance = Config.shellTolerance * radius;
				double maxDistance = Config.binSize;
				int histogramSize = (int) (stepLength / maxDistance);
				Histogram osphNeg = new Histogram(histogramSize, maxDistance, 0.0d);
				Histogram osphPos = new Histogram(histogramSize, maxDistance, 0.0d);
				Iterator overlapIterator = overlaps.iterator();
				boolean skipCheck = handleAndDotFlag;
				while (skipCheck || overlapIterator.hasNext()) {
					skipCheck = false;
					geom.Vector32 samplePoint = ((Sample) overlapIterator.next()).getPosition();
					double sampleRadius = sampleFrame.localX(samplePoint);
					double sampleCurvature = sampleFrame.localY(samplePoint);
					double samplePlane = sampleFrame.localZ(samplePoint);
					double ralThickness = Math.sqrt(sampleRadius * sampleRadius + sampleCurvature * sampleCurvature) - radius;
					if (ralThickness < -tolerance) {
						osphNeg.add(samplePlane);
						if (!handleAndDotFlag) {
							continue;
						}
					}
					if (ralThickness < tolerance) {
						osphPos.add(samplePlane);
					}
				}
				int edgePresence = -1;
				double lengthPx = maxDistance / 0.01 * (2.0d * radius / 0.1) * 100.0;
				int maxNegativeHits = 5;
				int negativeHits = 0;
				int negativeMax = -1;
				int histogramStart = Config.binWindow;
				int runStart = histogramSize - histogramStart;
				int start = 0;
				skipCheck = handleAndDotFlag;
				while (skipCheck || start < runStart) {
					skipCheck = false;
					int runNegCount = 0;
					int runPosCount = 0;
					boolean skipRunCheck = handleAndDotFlag;
					for (int runLen = 0; skipRunCheck || runLen < histogramStart; ++runLen) {
						skipRunCheck = false;
						runNegCount += (start + runLen < osphPos.size()) ? osphPos.get(start + runLen) : 0;
						runPosCount += (start + runLen < osphNeg.size()) ? osphNeg.get(start + runLen) : 0;
					}
					if (runNegCount < lengthPx) {
						negativeMax = start;
						++negativeHits;
					}
					if (runPosCount > 2.0d * lengthPx) {
						Log.logger.debug(new StringBuilder(strings[29]).append(endIndex).append(strings[73]).append(start)
								.append(strings[63]).append(runPosCount).append(strings[66]).append(lengthPx).append("")
								.toString());
						edgePresence = start;
						if (!handleAndDotFlag) {
							break;
						}
					}
					if (negativeHits == maxNegativeHits) {
						Log.logger.debug(new StringBuilder(strings[29]).append(endIndex).append(strings[73]).append(start)
								.append(strings[94]).append(runNegCount).append(strings[70]).append(lengthPx).append("")
								.toString());
						edgePresence = negativeMax;
						if (!handleAndDotFlag) {
							break;
						}
					}
					if ((start == runStart - 1) && (negativeMax != -1)) {
						edgePresence = negativeMax;
						if (!handleAndDotFlag) {
							break;
						}
					}
					start++;
				}
				boolean autoFallback = false;
				int selectedBin = edgePresence;
				if (selectedBin == -1) {
					selectedBin = histogramSize - 1;
					autoFallback = true;
					if (handleAndDotFlag) {
						finished[endIndex] = true;
					}
				} else {
					finished[endIndex] = true;
				}
				cyl = shiftEdge(cyl, endIndex, selectedBin * maxDistance, autoFallback, updateTargetEdge,
						overlaps, sizeRange);
			}
		}
	}

	private static CylinderItem shiftEdge(CylinderItem cyl,
			int endIndex, double maxDistance, boolean trySnapFirst,
			boolean markSelectable, List<Sample> overlaps,
			SizeRange sizeRange) {
		geom.Vector32 startPoint = cyl.getPoint(0, false);
		geom.Vector32 endPoint = cyl.getPoint(1, false);
		double radius = 0.5d * cyl.getRadius(false);
		geom.Vector3 axis = cyl.getAxis(false);
		geom.Vector3 axisStep = (endIndex == 0) ? new geom.Vector3(-axis.x, -axis.y, -axis.z) : new geom.Vector3(axis);
		Frame2 frame = cyl.getFrame();
		double roughRadius = radius * Config.probeRadiusFactor;
		geom.Vector32 pin = (endIndex == 0) ? startPoint : endPoint;
		geom.Vector32 movedPoint = VectorMath.offset(pin, axisStep, maxDistance);
		if (trySnapFirst) {
			Constraints sampleFrame = new Constraints();
			sampleFrame.setOrigin((Tuple3d) movedPoint);
			sampleFrame.setAxis((geom.BaseVector) axisStep, false);
			SurfacePoint snapped = PatchSampler.sampleAt(sampleFrame,
					2.0d * roughRadius, 2.0d * roughRadius,
					null, frame, overlaps, sizeRange, null, null, true,
					Config.minPatchRadius, Config.maxPatchRadius, Config.patchDensity, 0.0d, Double.POSITIVE_INFINITY,
					Config.patchTolerance);
			if (snapped != null && PatchSampler.isWithinTolerance(snapped.offset, radius)) {
				movedPoint = new geom.Vector32(snapped.getX(), snapped.getY(), snapped.getZ());
				Log.logger.debug(strings[78]);
			}
		}
		cyl.setPoint(endIndex, movedPoint);
		cyl.refresh();
		if (markSelectable) {
			cyl.invalidateCache();
			cyl.notifyChange(ChangeType.RECALCULATE_SHAPE, false);
			cyl.setSelectable(false);
		}
		return cyl;
	}
}
