package unnamed;

import Registry2.NotNull;

import Registry2.Nullable2;

import app.image.ImageType;

import geom.Matrix4;
import geom.Point2;
import geom.Vector3;
import geom.Vector32;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

import org.jogamp.java3d.Node;
import org.jogamp.java3d.utils.picking.PickCanvas;
import org.jogamp.java3d.utils.picking.PickResult;

public class PickService {

  public static final int MODE_SECOND = 2;
  public static final double MAX_DISTANCE = 10_000;
  public static final int MAX_HITS = 10;
  public static final double NEAR_DISTANCE = 0.2;
  public static final double TOLERANCE = 0.1;
  public static final float EPSILON = 0.02f;
  public static final double MIN_TOLERANCE = 0.1;
  public static final double STEP_LARGE = 0.05;
  public static final double STEP_TINY = 0.005;

  public static final int MODE_FIRST = 1;
  public static final double STEP_SMALL = 0.005;
  public static final double STEP_MEDIUM = 0.01;
  private static final boolean DEBUG_ENABLED = false;
  private static final LockSource renderLock;
  private static final LockSource pickLock;
  private static boolean ready; // set to true at the end of the static initializer
  private static final String[] messages;

  /// Timed pick of all results under the given screen location, sorted by distance.
  public static PickResult[] pickSorted(int x, int y, PickCanvas canvas) {
    long start = System.currentTimeMillis();
    canvas.setShapeLocation(x, y);
    PickResult[] pickResults = null;
    try {
      pickResults = canvas.pickAllSorted();
    } catch (Exception e) { /* ignore */
    }
    if (Flags.debug)
      Log.logger.debug(messages[3] + (System.currentTimeMillis() - start));
    start = System.currentTimeMillis();
    return pickResults;
  }

  @NotNull
  public static PickOutcome pick(int x, int y, final Constraint constraint, @Nullable2 final Drawable compareTo,
      boolean sortReturn, final boolean returnBoxMargin, final boolean includeUnPicked, double dZ,
      double fDist, PickSettings pickerSettings, boolean fRobust) {

    final PickOutcome pk; // the selection result
    final List<ClickEvent> selectionCandidates; // all candidates are scanned for hit points

    long start = System.currentTimeMillis(); // starting a debug timer
    pk = new PickOutcome();
    Flags flags = constraint.getFlags();

    ViewInfo viewInfo = flags == null ? null : flags.getViewInfo();

    pk.ignoreDepth = viewInfo != null && viewInfo.state.ignoreDepth; // if this is true, hits are accepted regardless of depth

    Vector32 p = constraint.getFocalPoint(null); // the focal point to use

    Vector3 ok = new Vector3();
    constraint.getViewVectors(ok, new Vector32(), new Vector3(), null);

    Vector3 normal = new Vector3(ok);
    PickPoint pickPoint = constraint.getPickPoint();

    // test the current object first
    if (compareTo != null) {
      double margin = 1.5 * fDist; // wider margin for the bounds and surface tests
      int boundsHits = compareTo.testBounds(x, y, constraint, p, margin);
      int edgeHits = compareTo.testEdges(x, y, constraint, p, fDist);
      int pointHits = compareTo.testPoints(x, y, constraint, p, fDist);
      int surfaceHits = compareTo.testSurface(x, y, pickPoint, constraint, p, normal, margin);
      // the hit results of the current drawing
      pk.targetHits.setPointHits(pointHits);
      pk.targetHits.setEdgeHits(edgeHits);
      pk.targetHits.setBoundsHits(boundsHits);
      pk.targetHits.setSurfaceHits(surfaceHits);
      pk.targetHits.addSource(constraint);
      if (Flags.debug)
        Log.logger.debug(messages[4] + pk.targetHits.toString());
    }

    ClickEvent selectedObj = null;
    if (flags != null) { // the main pick in the view
      long pickStart = System.currentTimeMillis(); // starting a debug timer

      try (LockToken lock = renderLock.acquire()) {
        selectedObj = flags.pickAt(x, y, pickerSettings, fRobust, false, 0, true);
      }

      if ((System.currentTimeMillis() - pickStart) > 200)
        Log.logger.error(flags.getName() + messages[0] + Log.elapsed(pickStart));
    }
    pk.setSelection(selectedObj);
    pk.setCandidate(null); // cleared here, set again when a candidate is accepted
    Vector32 selectedNP = selectedObj != null ? selectedObj.getNearestPoint() : null;
    double dSN = Double.POSITIVE_INFINITY;
    if (selectedNP != null)
      dSN = VectorMath.distance(p, selectedNP); // used to test whether other hit points lie behind the selection

    if (selectedObj != null && selectedObj.getKind() == SelectionKind.PIXEL_SELECT && selectedObj.getSource() instanceof Point2) {
      pk.found = true;
    }

    // build the list of all candidates to test
    selectionCandidates = pk.getCandidates();

    if (selectedObj != null && selectedObj.getKind() == SelectionKind.OCTREE_CONTEXT && selectedObj.userData instanceof Group2) {  // one more for the selected object's user data
      ClickEvent octreeInfo = new ClickEvent(selectedObj);
      octreeInfo.setSource(selectedObj.userData, SelectionKind.ITEM);
      octreeInfo.userData = selectedObj.getSource();
      selectionCandidates.add(octreeInfo);
    }

    Vector32 bestHitP = null;
    Object bestHitObj = null;
    boolean bestIsGeometry = false;
    boolean bestChosen = false;
    boolean drawingPickPlaceholderCand = false;
    boolean mRot = false;
    boolean attachmentChosen = false;
    double extraJ = 0.1;
    double bestT = Double.POSITIVE_INFINITY;

    List<ClickEvent> pyList =
        collectHits(x, y, constraint, new PickFilter(flags), fDist);
    if (!CollectionUtils.isEmpty(pyList)) {
      selectionCandidates.addAll(pyList);
    }

    ClickEvent.sortByDistance(selectionCandidates, p); // sorting the list by distance to the focal point

    // loop through all selection candidates, nearest first
    long startPt = System.currentTimeMillis();
    for (ClickEvent pickCandidate : selectionCandidates) {
      Vector32 point = pickCandidate.getHit().getPoint();
      Object scr = pickCandidate.getSource();
      Object userData = pickCandidate.userData;

      // skip the current drawing itself unless box margins are returned
      if (!returnBoxMargin && matchesTarget(compareTo, scr)) {
        continue;
      }

      // test the proposed point
      PickOutcome hit = createHit(scr, point, p, compareTo, returnBoxMargin, includeUnPicked, dZ);
      if (hit != null) {
        hit.userData = userData;
        hit.constraint = constraint;
      }
      if (hit.found && !pk.found) {
        pk.found = true;
        pk.point = hit.point;
      }

      // record the user data of hits on the current drawing
      if (hit.source != null && hit.source == compareTo && hit.userData != hit.source) {
        pk.targetHits.addSource(hit.userData);
      }

      boolean acceptHit = hit.pickable && hit.found && hit.source != null;
      if (!returnBoxMargin && acceptHit) {
        acceptHit = hit.source != compareTo; // no self selection
      }

      // other points of interest, like a vertex on another object
      boolean chosenVertexI = !hit.pickable && hit.found && hit.source != null
          && (hit.source instanceof Attachment && !(hit.source instanceof SceneNode));
      SceneNode sn = hit.source instanceof SceneNode ? (SceneNode) hit.source : null;
      boolean drawingPickPlaceholderCandN = !hit.pickable && hit.found && sn != null;

      extraJ = hit.source instanceof Attachment ? ((Attachment) hit.source).getMargin(0.1) : 0.1;
      double dC = hit.point != null ? VectorMath.distance(p, hit.point) : Double.POSITIVE_INFINITY;

      // only candidates in front of the selection, or in the appropriate views, are considered
      boolean hasMore = pk.ignoreDepth || dC < dSN + extraJ
          || flags != null && flags.getViewMode() == ViewMode.TOP_VIEW || flags != null && flags.getViewMode() == ViewMode.POV
          && drawingPickPlaceholderCandN || hit.snapPoint != null;
      if (!hasMore) {
        continue;
      }

      // update the selection
      if (!bestIsGeometry && acceptHit && (!bestChosen || dC < 5.0 * Math.max(bestT, 1.0))
          && (hit.geometry || !bestChosen)) {  // not too far away
        bestHitP = hit.point;
        bestHitObj = hit.source;
        pk.found = true;
        if (hit.snapPoint != null) {
          mRot = true;
        }
        pk.point = bestHitP;
        pk.target = bestHitObj;
        pk.snapped = mRot;
        pk.placeholder = hit.placeholder;
        pk.geometry = hit.geometry;
        bestIsGeometry = hit.geometry;
        bestChosen = true;
        if (bestT == Double.POSITIVE_INFINITY) {
          bestT = dC;
        }
        pk.setCandidate(pickCandidate);
      }

      if (!attachmentChosen && chosenVertexI) {
        pk.attachment = hit.source;
        pk.attachmentPoint = hit.point;
        attachmentChosen = true;
      }
      if (!drawingPickPlaceholderCand && drawingPickPlaceholderCandN) {
        pk.sceneNode = sn;
        pk.sceneNodePoint = hit.point;
        pk.sceneNodeUserData = hit.userData;
        drawingPickPlaceholderCand = true;
      }
    }
    if ((System.currentTimeMillis() - startPt) > 100) {
      Log.logger.error(messages[5] + Log.elapsed(startPt));
    }

    if (bestHitP == null) {
      pk.geometry = true;
    }
    if ((System.currentTimeMillis() - start) > 1000) {
      Log.logger.error(messages[1] + Log.elapsed(start));
    }

    if (!sortReturn) {
      return pk;
    }

    // the current drawing is the best hit
    if (bestHitP != null && bestHitObj == compareTo) {
      if (Flags.debug) {
        Log.logger.debug(messages[7] + compareTo.getLabel() + messages[8]);
      }

      pk.setSelection((ClickEvent) null);
      return pk;
    }

    if (selectedNP == null) {
      return pk;
    }
    Vector32 bestPoint = null;
    if (bestHitP == null) { // nothing was chosen, use the picked point
      bestPoint = selectedNP;
      pk.geometry = true;
    } else if (mRot) {
      // a snapped point is kept
      bestPoint = bestHitP;
      pk.setSelection((ClickEvent) null);
    } else {
      bestPoint = bestHitP;
      double bestDist = VectorMath.distance(p, bestPoint);
      if (!pk.ignoreDepth && dSN < bestDist - extraJ && flags != null && flags.getViewMode() != ViewMode.TOP_VIEW) {
        // the selected object lies in front of the best hit, use its point instead
        bestPoint.set(selectedNP);
        pk.target = null;
        pk.geometry = true;
        pk.setCandidate((ClickEvent) null);
      } else {
        pk.setSelection((ClickEvent) null);
      }
    }
    pk.found = true;
    pk.point = bestPoint;
    if (Flags.debug) {
      Log.logger.debug(messages[2]);
    }
    return pk;
  }

  public static boolean matchesTarget(Drawable compareTo, Object bestTarget) {
    if (Objects.equals(compareTo, bestTarget)) {
      return true;
    }
    return compareTo instanceof Identifiable && bestTarget != null && bestTarget
        .equals(((Identifiable) compareTo).getId());
  }

  public static Attachment findTarget(PickOutcome outcome, Constraint constraint) {
    if (outcome.sceneNode != null) {
      if (constraint.getPickPoint() == null) {
        return outcome.sceneNode;
      }
      // the scene node belongs to another document than the pick point
      if (constraint.getPickPoint().getDocument() != null
          && !outcome.sceneNode.getDocument().getId()
          .equals(constraint.getPickPoint().getDocument().getId())) {
        return outcome.sceneNode;
      }
    }
    // this object may be the focus target
    if (outcome.target instanceof Attachment) {
      return (Attachment) outcome.target;
    }
    if (outcome.attachment instanceof Attachment) {
      return (Attachment) outcome.attachment;
    }
    return null;
  }

  /**
   * Creates the pick outcome for one candidate of the mouse ray.
   *
   * @param scr             the source item of the candidate
   * @param p               the hit point of the candidate
   * @param focalPoint      the start point of the ray
   * @param comp            the currently active object
   * @param returnBoxMargin whether the active object itself may be hit
   * @param includeUnPicked whether the attachment may adjust the point
   * @param margin          the margin used for the pick
   */
  private static PickOutcome createHit(Object scr, Vector32 p, Vector32 focalPoint, Drawable comp,
      boolean returnBoxMargin, boolean includeUnPicked, double margin) {

    boolean canBePicked = false;
    boolean isSelf = scr != null && scr == comp;

    if (scr != null && (!(scr instanceof SceneNode))) { // scene nodes are never pickable here
      canBePicked = scr instanceof Attachment && ((Attachment) scr).isPickable();
    }

    final PickOutcome outcome = new PickOutcome();
    if (!canBePicked && !(scr instanceof Attachment)) {
      return outcome; // only attachment hits are processed here
    } else if (!returnBoxMargin && isSelf) {
      return outcome;
    }

    outcome.point = p != null ? new Vector32(p) : null;

    if (canBePicked && includeUnPicked && (scr instanceof Attachment && scr != comp)) {
      outcome.originalPoint = new Vector32(outcome.point); // the original point is kept
      outcome.margin = margin;
      outcome.focalPoint = focalPoint; // the start point of the ray
      if (((Attachment) scr).snap(outcome)) {
        if (outcome.snapPoint != null) {
          outcome.point = outcome.snapPoint;
        }
      }
    }
    outcome.source = scr;
    outcome.found = true;
    outcome.pickable = canBePicked;
    outcome.geometry = true;
    return outcome;
  }

  public static boolean isPickOf(PickResult pickResult, Selectable fireObj) {
    if (pickResult != null && fireObj != null) {
      if (pickResult.numIntersections() == 0) {
        return false;
      } else {
        // the picked object
        Node node = pickResult.getObject();
        // walk up to the object or ancestor
        Selectable drawingPickPlaceholderCand = SceneNodes.findAncestorData(node);
        return drawingPickPlaceholderCand == fireObj;
      }
    } else {
      return false;
    }
  }

  /**
   * Converts the point with the document and the given settings. Returns null without a document.
   *
   * @param p    in world coordinates
   */
  @Nullable2
  public static Vector32 pickNode(
      final Document2 document, final Vector3 p, final PickSettings pickBox) {

    if (document == null) {
      return null;
    }

    return document.toLocal(pickBox, p, false);
  }

  /**
   * Transforms the point from the given layer into the document's frame, if a transform exists, and
   * converts it as {@link #pickNode}.
   */
  public static Vector32 pickNodeIn(
      final Document2 document, final Vector3 p, final Layer Registry,
      final ImageType pickBox) {

    Frame2 frame = document.getFrame();
    Vector3 w = p;
    if (frame != Registry) {
      Matrix4 m = AppEnvironment.getInstance().getTransform(Registry, frame);
      if (m != null) {
        w = new Vector3(p);
        m.transform(w);
      }
    }

    return pickNode(document, w, pickBox);
  }

  private static List<ClickEvent> collectHits(int screenX, int screenY, @NotNull Constraint constraint,
      @Nullable2 Predicate<PickTarget> filter, double fDist) {

    List<ClickEvent> list = new ArrayList<>();

    Flags renderManager = constraint.getFlags();
    long start = System.currentTimeMillis(); // starting a debug timer

    if (ready) {
      List<ClickEvent> data = constraint.getLayers(null)
          .pick(screenX, screenY, renderManager, filter, fDist, false);
      if (!CollectionUtils.isEmpty(data)) {
        list.addAll(data);
      }
    }
    start = System.currentTimeMillis(); // starting a debug timer
    start = System.currentTimeMillis();

    PickResult[] pickResults;
    try (LockToken lock = pickLock.acquire()) {
      PickCanvas piCav = constraint.getPickCanvas();
      piCav.setTolerance((float) fDist);
      pickResults = pickSorted(
          screenX, screenY, piCav); // getting all the hits in the scene graph

    }
    start = System.currentTimeMillis(); // starting a debug timer
    if ((pickResults != null)) {
      for (PickResult pickResult : pickResults) {
        if (pickResult != null && (pickResult.numIntersections() != 0)) {// ray was over space filled by a shape
          Node node = pickResult.getObject();
          Selectable drawingPickPlaceholderCand = SceneNodes
              .findAncestorData(node);
          Object userData = SceneNodes
              .findUserData(node);

          if (userData != null && !(userData instanceof String && userData.equals(Handle.NO_PICK))) {
            Vector32 p = constraint.getIntersection(pickResult);
            if (p != null) {
              ClickEvent sel = new ClickEvent(new CandidateFactory(p));  // the location of the hit
              if (drawingPickPlaceholderCand != null) {
                sel.setSource(drawingPickPlaceholderCand,
                    SelectionKind.ITEM);
              }
              sel.userData = userData;
              list.add(sel);
            }
          }
        }
      }
    }

    return list;
  }

  static {
    String[] table = new String[10];
    int tableIndex = 0;
    String encoded = "\000\0372H\006'&O\0318\007\031o*NKo\027]'&SK)HMw\"C\000}S\005bkI\0378JMr%D\016/\007\031o.\000\0062R\036bq\000'p\002>L\004i,\000\0375BMw$I\005)\007\030i/E\031}S\005bkM\004(T\010'?O\0046\007\"p\002>L\010ckP\0044I\031'8E\037}A\037h&\000\0375BMe.S\037}O\004s\032s\0108I\010',R\012-OMw\"C\000}S\002h \000\006.\035M\035h\002)TMh%\000\0375BMd>R\0318I\031'/R\012*N\003`q\000!t\016.S\004i,\000\0375BMw\"C\000}D\014i/I\017<S\010tkT\0042LM";
    int encodedLength = "\000\0372H\006'&O\0318\007\031o*NKo\027]'&SK)HMw\"C\000}S\005bkI\0378JMr%D\016/\007\031o.\000\0062R\036bq\000'p\002>L\004i,\000\0375BMw$I\005)\007\030i/E\031}S\005bkM\004(T\010'?O\0046\007\"p\002>L\010ckP\0044I\031'8E\037}A\037h&\000\0375BMe.S\037}O\004s\032s\0108I\010',R\012-OMw\"C\000}S\002h \000\006.\035M\035h\002)TMh%\000\0375BMd>R\0318I\031'/R\012*N\003`q\000!t\016.S\004i,\000\0375BMw\"C\000}D\014i/I\017<S\010tkT\0042LM".length();
    char chunkLength = '9';
    int pos = -1;
    int seed = 95;
    int mode = -1;

    while (true) {
      pos++;
      String chunk = encoded.substring(pos, pos + chunkLength);

      char[] chars = chunk.toCharArray();
      int idx = 0;
      do {
        int mask;
        switch (idx % 7) {
          case 0:
            mask = 127;
            break;
          case 1:
            mask = 52;
            break;
          case 2:
            mask = 2;
            break;
          case 3:
            mask = 120;
            break;
          case 4:
            mask = 50;
            break;
          case 5:
            mask = 88;
            break;
          default:
            mask = 20;
            break;
        }
        chars[idx] = (char) (chars[idx] ^ (seed ^ mask));
        idx++;
      } while (idx < chars.length);

      String value = new String(chars).intern();
      table[tableIndex++] = value;
      pos += chunkLength;
      if (pos < encodedLength) {
        chunkLength = encoded.charAt(pos);
        continue;
      }
      if (mode == 0) {
        break;
      }
      // continue with the second encoded block
      encoded = "_-\021c\021M\026y-\021ml[\007j*\027\024[,\027(!]\026}!\034|bL\026n3\033f%\010\020/-\001(6@\001/&\027{6\010\014f0\021_-\021c\021M\026y-\021mlO\026n4\032";
      encodedLength = "_-\021c\021M\026y-\021ml[\007j*\027\024[,\027(!]\026}!\034|bL\026n3\033f%\010\020/-\001(6@\001/&\027{6\010\014f0\021_-\021c\021M\026y-\021mlO\026n4\032".length();
      chunkLength = '\u0011';
      pos = -1;
      seed = 112;
      mode = 0;
    }

    messages = table;
    ready = true;
    renderLock = LockSource.create(messages[6], 1000, false);
    pickLock = LockSource.create(messages[9], 1000, false);
  }

}
