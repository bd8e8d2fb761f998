package unnamed;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import geom.Point3f;
import geom.Vector3;
import geom.Vector32;

public class ChainEvaluator extends Evaluator {

	public static final int VERSION_CODE = 100004;
	private static final float MAX_AREA = 500;
	public static final int MODE_COUNT = 3;
	public static final int MODE_FIRST = 0, MODE_SECOND = 1, MODE_THIRD = 2;

	private static final String[] STRINGS;

	// Decodes the string table: two blobs of length-prefixed parts, each part XOR-masked.
	static {
		final String[] decoded = new String[45];
		int count = 0;
		String encoded = "#\022+^\002+7<\0209D\025g==\0129\036\023~ \026\026\006>B\006e :\020-\020\023n1s\021?D\013o:6\014\032\012/]Gg07\033.\012G\007'\0332D\022t1\006s\023%B\002/\010\177^&Y\012o s\010=\021j@\013g:6\0116\010+\\\022g <\014\014\000\033-]\002h  ^#^G\015\034\013>\\\016h1s\035/\\\013u\012=\021j_\022r8:\020/\010<\013>\\\016h1|\035\007\026/\020\027o78\033.\020\004c8?^\"Q\024&:<^8U\000o;=\0048\033/@\034\035\021j@\013g:6^+DGr<6^:Y\004m17^:_\016h \006!\033:_\025r\005!\033?C\002";
		int encodedLength = "#\022+^\002+7<\0209D\025g==\0129\036\023~ \026\026\006>B\006e :\020-\020\023n1s\021?D\013o:6\014\032\012/]Gg07\033.\012G\007'\0332D\022t1\006s\023%B\002/\010\177^&Y\012o s\010=\021j@\013g:6\0116\010+\\\022g <\014\014\000\033-]\002h  ^#^G\015\034\013>\\\016h1s\035/\\\013u\012=\021j_\022r8:\020/\010<\013>\\\016h1|\035\007\026/\020\027o78\033.\020\004c8?^\"Q\024&:<^8U\000o;=\0048\033/@\034\035\021j@\013g:6^+DGr<6^:Y\004m17^:_\016h \006!\033:_\025r\005!\033?C\002".length();
		char partLength = '\u0015';
		int position = -1;
		int key = 44;
		boolean secondTable = false;
		while (true) {
			position++;
			final char[] chars = encoded.substring(position, position + partLength).toCharArray();
			int index = 0;
			do {
				final int mask;
				switch (index % 7) {
				case 0:
					mask = 127;
					break;
				case 1:
					mask = 82;
					break;
				case 2:
					mask = 102;
					break;
				case 3:
					mask = 28;
					break;
				case 4:
					mask = 75;
					break;
				case 5:
					mask = 42;
					break;
				default:
					mask = 120;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			position += partLength;
			if (position < encodedLength) {
				partLength = encoded.charAt(position);
				continue;
			}
			if (secondTable) {
				break;
			}
			encoded = "}Ca\006/\012w\002_z\006jTs\002O)\023@Wb\000R4m/Ps\012R4mk\002\177\002\033\010@Wb\000R4m/\020AM6\003N.dfLsL]5}aF\003/Z6\006iKx\005H2\003/O$\006jPd\003I)\005jZb\036Z\014CCd\013^zi}GwV\033\023AM6\017^6d|\002b\003\033)mhOs\002O\015@Wb\000R4m/Dy\031U>\014_Nw\002^z\177fFb\004\033\005{Pw\017P\035AM6\036^=a`L6\015Oz|gG6\034R9cjF6\034T3f{\010#\002r\011K.`/\030AM6\003N.dfLsLR4({JsLI?ofMx\003/Oe\003/\0376\011#\002~\011R=`{\002\007`Wb\017T7m\025JZb\036Z9|fLqLZ4(`Wb\000R4m\004iNw\013\034AM6\015U9``P6\003]z|gG6\012R({{\002t\000T9c\003/Oe\004|I\177\034";
			encodedLength = "}Ca\006/\012w\002_z\006jTs\002O)\023@Wb\000R4m/Ps\012R4mk\002\177\002\033\010@Wb\000R4m/\020AM6\003N.dfLsL]5}aF\003/Z6\006iKx\005H2\003/O$\006jPd\003I)\005jZb\036Z\014CCd\013^zi}GwV\033\023AM6\017^6d|\002b\003\033)mhOs\002O\015@Wb\000R4m/Dy\031U>\014_Nw\002^z\177fFb\004\033\005{Pw\017P\035AM6\036^=a`L6\015Oz|gG6\034R9cjF6\034T3f{\010#\002r\011K.`/\030AM6\003N.dfLsLR4({JsLI?ofMx\003/Oe\003/\0376\011#\002~\011R=`{\002\007`Wb\017T7m\025JZb\036Z9|fLqLZ4(`Wb\000R4m\004iNw\013\034AM6\015U9``P6\003]z|gG6\012R({{\002t\000T9c\003/Oe\004|I\177\034".length();
			partLength = '\u0003';
			position = -1;
			key = 112;
			secondTable = true;
		}
		STRINGS = decoded;
	}

	@Override
	public int getVersion() {
		return VERSION_CODE;
	}

	public ChainEvaluator() {
		this.setMode(MODE_COUNT);
	}

	@Override
	public double evaluate(int mode, double x, double y, double distance, double[] coords3, double[] coords, double v0v0) {
		switch (mode) {
		case MODE_FIRST:
			return evalWeighted(x, y, distance, coords3, coords, v0v0);
		case MODE_SECOND:
			return evalScaled(x, y, distance, coords3, coords, v0v0);
		case MODE_THIRD:
			return evalConstant(x, y, distance, coords3, coords, v0v0);
		}
		return 0;
	}

	@Override
	public double residual(double x, double y, double distance, double[] coords3, double[] coords2, double threshold) {
		return threshold - coords3[2];
	  }

	@Override
	public double dotProduct(double x, double y, double coords, double[] coords3, double[] v0v0) {
		return (x * v0v0[0]) + (y * v0v0[1]) + (coords * v0v0[2]);
	  }

	@Override
	public double[] project(double[] coords) {
		return Projector.fromPoint2(coords[0], coords[1]);
	}

	private static double evalWeighted(double x, double y, double distance, double[] coord1, double[] coord2, double threshold) {
		  return VectorMath.measure(x, y, distance, coord2[3], coord2[4], coord2[5]);
	  }

	private static double evalScaled(double x, double y, double distance, double[] coord1, double[] coord2, double threshold) {
		double sum = coord2[6];
		double c10 = coord2[7];
		double c11 = coord2[8];
		
		return coord2[13] * VectorMath.measure(x, y, distance, sum, c10, c11);		
	}

	private static double evalConstant(double x, double y, double distance, double[] coord1, double[] coord2, double threshold) {	
		return -1;
	}

	public static Evaluator create(Vector32 coordinate, Vector3 surfaceVector, List<Sample> samples, short[] requestConfig) {
		Evaluator evaluator = null;
		if(coordinate != null &&
				surfaceVector != null &&
				!CollectionUtils.isEmpty(samples)) {
			evaluator = new ChainEvaluator();
			evaluator.setCoefficients(computeCoords(coordinate.x, coordinate.y, coordinate.z, surfaceVector.x, surfaceVector.y, surfaceVector.z));
			evaluator.initialize(samples, requestConfig, new double[samples.size()]);
		}		
		return evaluator;
	}

	public static double[] computeCoords(double x, double y, double z, double v0x, double v0y, double v0z) {
		double[] mat4 = Projector.fromPoint3(v0x, v0y, v0z);

		double c13 = mat4[16];
		double c14 = mat4[17];
		double m0 = mat4[0];
		double m1 = mat4[1];
		double m2 = mat4[2];

		double[] coords = new double[3];

		coords[0] = c13;
		coords[1] = c14;
		coords[2] = (x * m0) + (y * m1) + (z *m2);

		return coords;
	}

	private static RouteResult findRoute(Constraints constraints, List<Lookup> lookups, Bounds bounds, double scale, Point3f coordinate, int some, boolean metric, boolean canDqualize, boolean canSkip, Path outDir) {
		boolean trace = Evaluator.isTraceEnabled();
		final long t0 = System.currentTimeMillis();

		final Segmenter segmenter = Segmenter.segment(constraints, lookups, bounds, scale, outDir);
		if(segmenter==null) {
			Log.logger.debug(STRINGS[29]);
			return null;
		}

		final boolean exactCluster = false;
		final Point3f coordinate2 = constraints.toLocal(coordinate);
		final Group2 group = segmenter.findGroup(coordinate2.x, coordinate2.y);
		if(group==null || group.getId()==-1) {
			Log.logger.debug(STRINGS[33]);
			return null;
		}

		final int groupId = group.getId();
		List<Integer> seeds = new ArrayList<>();
		seeds.add(groupId);
		segmenter.setSeeds(seeds);
		if(metric) {
			segmenter.setTolerance(0.2);
		}

		final List meshSUP = exactCluster? segmenter.groupOf(group): (List) segmenter.getGroups().get(groupId);
		if(meshSUP==null) {
			Log.logger.debug(STRINGS[12]);
			return null;
		}

		Log.logger.debug(STRINGS[1]);
		final Path constraintsPath = outDir!=null? 
				outDir.resolve(STRINGS[0]): null;

		final List<Segment> segments = segmenter.extract(meshSUP, constraints, some, canDqualize, canSkip, constraintsPath!=null? constraintsPath.toString(): null);
		Log.logger.debug(STRINGS[8] + (System.currentTimeMillis()-t0) + STRINGS[36]);

		final long t1 = System.currentTimeMillis();
		if(segments!=null && !segments.isEmpty()) {
			final StringBuilder segmentCountBuilder = new StringBuilder();
			segmentCountBuilder.append(STRINGS[30]);
			if(segments.size()>1) {
				segmentCountBuilder.append(STRINGS[18]).append(segments.size()-1).append(STRINGS[4]);
			}

			Log.logger.debug(segmentCountBuilder.toString());

			final List<Segment> segmentsRes = new ArrayList<>();
			
			final double PITCH_SPACE = scale/16.0;
			final double minX = bounds.min().x*scale;
			final double maxX = bounds.max().x*scale;
			
			final double minY = bounds.min().y*scale;
			final double maxY = bounds.max().y*scale;

			final int cols = (int)((maxX-minX+1)/PITCH_SPACE);
			final int rows = (int)((maxY-minY+1)/PITCH_SPACE);
			for(final Segment segment: segments) {
				final Segment segmentRes = new Segment();
				segmentsRes.add(segmentRes);
				for(int i=0; i<segment.count(); i++) {
					final Point3f c = segment.pointAt(i);

					final double yy = constraints.heightAt(c.x, c.y, c.z);
					final double xx = constraints.depthAt(c.x, c.y, c.z);

					segmentRes.addPoint(new Point3f(constraints.toPoint(yy, xx, 0)));
				}
			}

			final List<Segment> segmentsFixed = new ArrayList<>();
			for(final Segment segment: segmentsRes) {
				final Segment segmentFixed = metric? PlaneFitter.refine(segment, false): segment;
				if(segmentFixed.count()>3) {
					if(!CollectionUtils.isEmpty(segmentsFixed)) {
						segmentsFixed.add(segmentFixed);
						if(!trace) {
							continue;
						}
					}

					segmentsFixed.add(segmentFixed);
					continue;
				}

				if(CollectionUtils.isEmpty(segmentsFixed)) {
					return null;
				}
			}

			final RouteResult routeResult = new RouteResult(null);
			routeResult.segments = segmentsFixed;
			Log.logger.debug(STRINGS[20] + (System.currentTimeMillis()-t1) + STRINGS[43]);

			System.currentTimeMillis();
			return routeResult;
		}

		Log.logger.debug(STRINGS[35]);
		return null;
	}

	public static Outcome createResult(
			BuildRequest buildRequest,
			int boundsScheme,
			List<Source> sources,
			boolean ignoreInvisibles,
			int wallMethod,
			boolean createReport,
			boolean emitEvents,
			Container2 container,
			String path) {
		final boolean strict = Evaluator.isStrictMode();
		final Outcome result = prepareResult(buildRequest, boundsScheme, sources, ignoreInvisibles, wallMethod, createReport, emitEvents, container, path);
		if(result==null) {
			if(emitEvents) {
				final PropagationReport event = new PropagationReport();
				event.setStage(Stage.DETECT);
				event.setSource(null);
				event.setStatus(Status.DONE_FAIL);
				EventBus.post(new EventMessage(event));
			}
			return null;
		}

		final Constraints constraints = result.constraints;
		final Bounds bounds = result.bounds;
		final List<Lookup> cells = result.cells;
		if(constraints!=null && bounds!=null && cells!=null) {
			final boolean refine = buildRequest.refine;
			result.route = findRoute(constraints, cells, bounds, Config.RESOLUTION, constraints.getWidth(), Config.EXTRACT_MODE,
					refine, buildRequest.dequalize, buildRequest.skip, buildRequest.outputDir);
			if(emitEvents) {
				final PropagationReport event = new PropagationReport();
				event.setStage(Stage.DETECT);
				event.setSource(null);
				if(result.route!=null) {
					event.setStatus(Status.ONGOING);
					event.setProgress(PlaneFitter.computeMetric(result.route.buildItem(false)));
					if(strict) {
						event.setStatus(Status.DONE_FAIL);
					}
				} else {
					event.setStatus(Status.DONE_FAIL);
				}
				EventBus.post(new EventMessage(event));
			}
			return result;
		}
		return null;
	}
	
	private static Outcome prepareResult(
			BuildRequest buildRequest,
			int boundsScheme,
			List<Source> sources,
			boolean ignoreInvisibles,
			int wallMethod,
			boolean createReport,
			boolean emitEvents,
			Container2 container,
			String path) {
		
		if(buildRequest.getPosition()==null) {
			return null;
		}
		
		final Frame2 localCst = container!=null? container.getFrame(): null;
		
		final Constraints constraints = Intersection.intersect(buildRequest.getPosition(),  buildRequest.origin, buildRequest.direction, localCst,
				Config.INTERSECT_OPTION, buildRequest.getItems(), boundsScheme, sources, ignoreInvisibles, wallMethod,
				true, true, 0.0001);
		
		if(constraints==null) {
			return null;
		}
		
		Log.logger.debug(STRINGS[31] + constraints.getWidth() + STRINGS[38] + constraints.getHeight() + STRINGS[34] + constraints.getDepth() + STRINGS[5] + constraints.getLimit());
		
		return buildResult(
		constraints,
		localCst,
		Config.RESOLUTION,
		Config.CHUNK_SIZE,
		Config.CHUNK_DEPTH,
		Config.AXIS,
		buildRequest.getItems(),
		boundsScheme,
		sources,
		ignoreInvisibles,
		wallMethod,
		createReport,
		emitEvents,
  		container,
  		path,
		buildRequest.progress);
	}
	
	private static Outcome buildResult(Constraints constraints, Frame2 cst, double resolution, double size, double size2, short axis, List<Item2> localSurfaces, int boundsScheme, List<Source> sources, boolean ignoreInvisibles, int wallMethod, boolean createReport, boolean emitEvents, Container2 container, String path, AppState appStateLocal) {
		final Bounds bounds = new Bounds();
		final boolean trace = Evaluator.isTraceEnabled();
		
		final List<Lookup> localCells = new ArrayList<>();
		final Map<String, Chunk> localProcessedMap = new HashMap<>();
		Chunk localCurrentChunk = null;
		Chunk localFirstChunk = null;
		Item3 localReport = null;
		Report localReportResult = null;
		boolean skip = false;
		boolean isFirstChunk = true;
		if(createReport && container!=null) {
			localReportResult = new Report(null);
			localReportResult.entries = new ArrayList<>();
			final Entry reportEntry = new Entry("");
			localReportResult.entries.add(reportEntry);
		}
		while(!skip) {
			if(AppState.isCancelled(appStateLocal)) {
				if(localReport!=null && DialogRegistry.getApp()!=null) {
					final List<Item3> localItems2 = new ArrayList<>();
					localItems2.add(localReport);
					DialogRegistry.getApp().dispatch(EventKind.DELETE_ITEMS, localItems2);
				}
				return null;
			}
			localCurrentChunk = null;
			if(isFirstChunk) {
				final int rowIndex = 0;
				final int columnIndex = 0;
				// Key is the row index followed by the column index.
				final String key = String.valueOf(rowIndex) + "" + columnIndex;

				localCurrentChunk = new Chunk((short)rowIndex, (short)columnIndex, axis,
						(float)resolution, (float)size2, (float)size, constraints);
				localCurrentChunk.setSource(constraints.getSourceFrame());
				localFirstChunk = localCurrentChunk;

				localProcessedMap.put(key, localCurrentChunk);
			} else {
				for(final Map.Entry<String, Chunk> entry: localProcessedMap.entrySet()) {
					final String key = entry.getKey();
					final Chunk chunk = entry.getValue();
					if(chunk.isProcessed()) {
						continue;
					}

					localCurrentChunk = chunk;
					break;
				}
			}

			if(localCurrentChunk == null) {
				skip = true;
				if (!trace) {
					break;
				}
			}

			boolean skper = false;
			final List<?> cellsH = localCurrentChunk.getPendingCells();
			if(isFirstChunk || !CollectionUtils.isEmpty(cellsH)) {
				skper = localCurrentChunk.advance(localSurfaces, cst, boundsScheme, sources, ignoreInvisibles, wallMethod);
			}

			isFirstChunk = false;
			if(!skper) {
				continue;
			}

			if(createReport && container!=null) {  // If report required...
				final List cells2 = localCurrentChunk!=null? localCurrentChunk.getVisitedCells(): null;

				// Creates & fill report item and its properties.
				localReport = Texturing.create(cells2, localReportResult, localReport, container, path, STRINGS[9]);
			}

			// Appends currently processed chunk.
			final Bounds chunkBounds = localCurrentChunk.getBounds();
			final List<Lookup> chunkCells = localCurrentChunk.getCells();

			if(Bounds.hasExtent(chunkBounds) && chunkCells!=null) {
				localCells.addAll(chunkCells);

				bounds.expand(chunkBounds.min());
				bounds.expand(chunkBounds.max());

				localCurrentChunk.register(
				localProcessedMap);  // Registers current chunk
			}

			if(bounds != null && !skip) {
				final float w = (float)((bounds.max().x - bounds.min().x)*resolution);
				final float h = (float)((bounds.max().y - bounds.min().y)*resolution);

				final float maxArea = w*h;
				if(maxArea>MAX_AREA) {
					Log.logger.debug(STRINGS[28] + w + STRINGS[23] + h + STRINGS[37] + w*h + STRINGS[25]);
				}
			}

			if(emitEvents) {
				final PropagationReport event = new PropagationReport();
				event.setStage(Stage.PROPAG);
				event.setStatus(Status.ONGOING);
				event.setSource(null);
				if(localCells!=null) {
					event.setProgress(localCells.size()*resolution*resolution);
				}

				EventBus.post(new EventMessage(event));
			}
		}

		if(bounds==null || !bounds.isValid() || localCells==null) {
			return null;
		}

		final Outcome res = new Outcome();
		res.bounds = bounds;
		res.cells = localCells;
		res.localReport = localReport;
		res.constraints = constraints;
		res.firstChunk = localFirstChunk;
		res.chunks = localProcessedMap;
		res.resolution = resolution;
		res.axis = axis;
		res.frame = cst;

		Vector32 coord = localFirstChunk!=null? localFirstChunk.getAnchor(): null;
		if(coord==null) {
			Log.logger.error(STRINGS[42]);
		
			if (!trace) {
				return res;
			}
		}
		
		short[] localRequestConfig = Lookup.resolve(coord.x, coord.y, coord.z, constraints, resolution);
		res.handle = localFirstChunk.getHandle(localRequestConfig[0], localRequestConfig[1]);

		return res;
	}

	@Override
	public int getKind() {
		return 5;
	}	
	
	public static String exportItem(List<Item2> localItems, Vector32 position, Vector3 direction, Frame2 cst, int variant, boolean disambiguate, int wallMethod, Path path, Object config, Container2 container, int itemIndex) {
		final BuildRequest buildRequest = new BuildRequest(false, false, false, Config.BUILD_MODE);
		
		final boolean trace = Evaluator.isTraceEnabled();

		List<Source> sources = null;
		
		boolean createReport = false;
		boolean emitEvents = true;
		boolean returnErrors = false;
		
		boolean reuse = false;
		boolean keepConstraints = true;
		boolean finalize = true;
		boolean track = false;

		buildRequest.setPosition(position, cst);
		buildRequest.origin = direction;
		buildRequest.setItems(localItems);
		buildRequest.outputDir = path;

		buildRequest.progress = DialogRegistry.getApp()!=null?
				DialogRegistry.getApp().createProgress(): null;
	
		AppState.setMessage(buildRequest.progress, Messages.get(STRINGS[40], new Object[0]));

		buildRequest.progressMax = 100;
		if(buildRequest.progress!=null) {
			buildRequest.progress.setIndeterminate(true);
		}

		if (config instanceof String) {
			final PropertyBag bag = ResultParser.parse((String)config);
			if (bag!=null) {
				for(final Object item: bag.entries()) {
					final Map.Entry entry = (Map.Entry) item;
					final String k = (String) entry.getKey();
					final String v = (String) entry.getValue();

					final String name = k.toLowerCase();
					final int stage;
					if (name.equals(STRINGS[17])) {
						stage = 0;
					} else if (name.equals(STRINGS[3])) {
						stage = 1;
					} else if (name.equals(STRINGS[15])) {
						stage = 2;
					} else if (name.equals(STRINGS[19])) {
						stage = 3;
					} else if (name.equals(STRINGS[26])) {
						stage = 4;
					} else if (name.equals(STRINGS[13])) {
						stage = 5;
					} else if (name.equals(STRINGS[24])) {
						stage = 6;
					} else if (name.equals(STRINGS[16])) {
						stage = 7;
					} else if (name.equals(STRINGS[44])) {
						stage = 8;
					} else if (name.equals(STRINGS[41]) || name.equals(STRINGS[27])) {
						stage = 9;
					} else if (name.equals(STRINGS[32])) {
						stage = 10;
					} else {
						continue;
					}

					// Unless tracing is on, an option also sets every option below it.
					switch (stage) {
						case 0:
							buildRequest.dequalize = null == v || "".equals(v);
							if (trace) break;
						case 1:
							buildRequest.texturize = null == v || "".equals(v);
							if (trace) break;
						case 2:
							createReport = null == v || "".equals(v);
							if (trace) break;
						case 3:
							emitEvents = null == v || "".equals(v);
							if (trace) break;
						case 4:
							returnErrors = null == v || "".equals(v);
							if (trace) break;
						case 5:
							keepConstraints = null == v || "".equals(v);
							if (trace) break;
						case 6:
							finalize = null == v || "".equals(v);
							if (trace) break;
						case 7:
							reuse = null == v || "".equals(v);
							if (trace) break;
						case 8:
							buildRequest.skip = null == v || "".equals(v);
							if (trace) break;
						case 9:
							buildRequest.extraFlag = null == v || "".equals(v);
							if (trace) break;
						case 10:
							track = null == v || "".equals(v);
					}
				}
			}
		}
		
		final String msg = STRINGS[21] + itemIndex;
		
		final Frame2 localCst = container!=null? container.getFrame(): null;
		
		// Creates the result in memory.
		final Outcome result = createResult(
				buildRequest,
				variant,
				sources,
				disambiguate,
				wallMethod,
				createReport,
				emitEvents,
				container,
				STRINGS[11] + msg);

		if(result==null) {
			AppState.done(buildRequest.progress);

			Log.logger.error(STRINGS[14]);
			
			return returnErrors? STRINGS[6]: null;
		}

		final RouteResult route = result.route;

		// Stores the outcome on the route.
		if(route!=null) {
			route.attributes.put(STRINGS[39], result);
		}
	
		Item3 localReport = result.localReport;
		
		if(route==null) {
			AppState.done(buildRequest.progress);

			Log.logger.error(STRINGS[22]);

			return returnErrors? STRINGS[10]: null;
		}

		final Attachment obj = route.toAttachment(true, null, localCst, false, false);
		Evaluator evaluator = null;
		
		// Creates the evaluator when the attachment is a scene object.
		if(obj instanceof SceneObject) {
			final Map handlesMap = new HashMap<>();
		
			evaluator = ((SceneObject) obj).buildEvaluator(localItems, sources, disambiguate, wallMethod, handlesMap, variant);
	
			for (final Object entry: handlesMap.entrySet())
			{
				final Handle handle = (Handle) ((Map.Entry) entry).getValue();
				if(handle != null) {
					handle.flush();
				}
			}
		}
		
		double width = PlaneFitter.computeMetric(route.buildItem(false));
		
		if(buildRequest.texturize && emitEvents) {
			AppState.update(buildRequest.progress, 50);
			if(buildRequest.progress!=null) {
				buildRequest.progress.setIndeterminate(false);
			}

			// emitStart
			PropagationReport event = new PropagationReport();
			event.setStage(Stage.TEXTURING);
			event.setSource(null);
			event.setStatus(Status.ONGOING);

			EventBus.post(new EventMessage(event));
		}

		RouteModel projection = null;
		if(buildRequest.texturize) {
			projection = TextureProjector.projectItem(route, localCst, buildRequest, true);
		} else {
			projection = route;
		}

		// Removes the report item created while building.
		if(localReport!=null && DialogRegistry.getApp()!=null) {
			final List<Item3> localItems2 = new ArrayList<>();
			localItems2.add(localReport);
			DialogRegistry.getApp().dispatch(EventKind.DELETE_ITEMS, localItems2);
		}

		if(projection==null) {
			AppState.done(buildRequest.progress);

			Log.logger.error(STRINGS[22]);

			if(emitEvents) {
				// emitEnd
				PropagationReport event = new PropagationReport();
				event.setStage(Stage.DETECT);
				event.setStatus(Status.DONE_FAIL);
				EventBus.post(new EventMessage(event));
			}

			return returnErrors? STRINGS[10]: null;
		}

		if(projection.attributes != null) {
			projection.attributes.apply();
		}
	
		Attachment localItem = projection.toAttachment(
				true,
				DialogRegistry.getApp(),
				localCst,
				false,
				true);

		if(buildRequest.texturize && localItem instanceof Item3) {
			((Item3) localItem).setFlag(true);
		}

		localItem.setName(msg, false);
		localItem.setCreated(new Date());
		final boolean immediate = true;

		if (evaluator != null) {			
			localItem.setProperty(STRINGS[7], evaluator.toString(), false);
		}

		// When done, adds it into the editor.
		Layer layer = AppEnvironment.layerOf(container);
		if(layer==null) {
	    	layer = AppRegistry.current();
		}

		final ItemEditor edit = layer.getEditor();
		final Notifier ntf = layer.getNotifier();

		edit.addItem(localItem, container, new Flags4(keepConstraints, finalize, reuse), immediate, -1, null);

		if(track) {
			AppRegistry.instance().track(
					localItem);
		}

		final StringBuilder builder = new StringBuilder();
		builder.append(STRINGS[2]).append(localItem.getUid());

		Log.logger.debug(builder.toString());
		ntf.fireChange(ChangeType.ITEM_ADDED, container, false, localItem);

		if(emitEvents) {
			// emitEnd
			final PropagationReport event = new PropagationReport();
			event.setStage(Stage.DETECT);
			event.setSource(null);
			event.setStatus(Status.DONE_SUCCESS);
			event.setProgress(width);

			EventBus.post(new EventMessage(event));
		}

		AppState.done(buildRequest.progress);

		return null;
	}
}
