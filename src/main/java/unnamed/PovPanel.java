package unnamed;

import Registry2.Annotation;
import Registry2.NotNull;
import Registry2.Nullable;

import geom.Vector3;
import geom.Vector3f;

import app.image.ImageListener;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Function;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.apache.commons.io.FilenameUtils;
import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.ShaderAttributeValue;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.Transform3D;
import org.jogamp.java3d.TransformGroup;
import org.jogamp.java3d.utils.geometry.GeometryInfo;
import org.jogamp.java3d.utils.geometry.NormalGenerator;
import org.jogamp.java3d.utils.geometry.Stripifier;
import org.jogamp.java3d.utils.geometry.Triangulator;
import org.jogamp.vecmath.Tuple3d;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class PovPanel extends Flags implements ActionListener, Selectable2 {
    private static final long serialVersionUID = 1L;

    private static final int MIN_PANEL_SIZE = 200;

    public static final String FIELD_KEY_PRIMARY;

    public static final String FIELD_KEY_SECONDARY;

    public static final String FIELD_KEY_TERTIARY;

    ImageListener<Document2> locatorListeners;

    private static final ArrayList<PovPanel> instances = new ArrayList<>();

    private static final long refreshDelayNanos = 150000000L;

    private static PovPanel activePanel;

    protected NavigationBar navigationBar = null;

    private final List<HistoryEntry> history = new ArrayList<>();

    private int historyIndex = 0;

    private PickPath viewer = null;

    private Scene3 controller = null;

    private boolean clipEnabled = true;

    private boolean wrapAround = false;

    private double fieldOfView = 135.0;

    private String caption = "";

    private Document2 currentLocator;

    protected boolean panelVisible;

    private int scrollOffset = 0;

    private Runnable refreshTask = PovPanel.this::refresh;

    private boolean refreshPending;

    private boolean overlayShown;

    private static final String[] strings;

    // Decodes the string table: two blobs of length-prefixed segments, each XOR-ed with its own key
    static {
        final String[] decoded = new String[78];
        int count = 0;
        String blob = "N_\030$<\030\005_S\005#>\010_S\037$>\024lA\017_S\032c,\024fCX#+\034\024fX\006\\S\031?)\030\020_S\032c\"\030o_Y\036\037+\031jZO*\177s:m$\034uF[\0159#\022m\017Z\036\"']x\037AL9%]x\036AL9%\022h\017G^0j\020p\007GU\0379%\017z\006\023R\003#/C\006\\H\0159?\016\011_S\032c&\034zJN*}Y\0358/\016wJXL7%\022n\017Y\024./\030g\\\034\030%/]sNR\003?+\020b\017P\005 #\011p\004YU\011:\007CS\017,>\022q\004\023^\036s'aSL+8\034nJ\034\012\"?\023g\017Z\003?j\011kJ\034\01788\017fAHL=+\023l]]\001,\004CU\002(\022lP\011,8\024mH\034<\002\034]lI\034I>\003EL\013\004[U\012+\007YY\036>#\022m\007L]\0349#\022m\"i]\005!/\031#[SL?/\033qJO\004m>\025f\017L\015#%\017bB]L\",]\006\023R\003#/C\037l]\002#%\011#CS\015)j\011kJ\034\002,<\024dNH\005\"$]jLS\002\011YU\011:\031\011b[Y\016_N\003'/\036wJX<\"#\023w\024_S\032c&\034zJN9#+\013bFP\015/&\030\006\023T\030 &C\036l]\002#%\011#\\Y\030m+\023#JQ\03493]oNE\011?j\011z_Y\007CS\017,>\022q\016_S\032\016%\023wJD\030\000/\023v\007\023\023\0049'\021=\013LP\005=\017\023bMP\011)\012cS\033m'\030n@N\025\013T\014\021m1L~\017G^0\006\\H\0159?\016\032_S\032c&\034zJN9#+\013bFP\015/&\030-[U\030!/%aSL>)\030mJ\034\000\"+\031f]\034\012\"8]wGYL.?\017qJR\030m,\017bBY\017_S\032c.\024p_P\0154\007\022gJ\011_S\032\005/\021sJN\004AS\010(\003_R\013\004US\003 \022_S\032b$\034uF[\0159#\022m\001L\002*\012BY\001\"8\004-CS\033\017_S\032c\"\030o_Y\036\036>\004oJ\001%\004US\003 \004US\003 \006\023R\003#/C\006\\S\031?)\030\007L]\0349#\022m\007CS\017,>\022q\026\012OVm+\021qJ]\0104j\016k@K\005#-]&\\\011_S\032c&\034zJN\022_S\032b$\034uF[\0159#\022m\001L\002*\010FR\015.>\024uJ\006N_\030$<\030";
        int blobLength = "N_\030$<\030\005_S\005#>\010_S\037$>\024lA\017_S\032c,\024fCX#+\034\024fX\006\\S\031?)\030\020_S\032c\"\030o_Y\036\037+\031jZO*\177s:m$\034uF[\0159#\022m\017Z\036\"']x\037AL9%]x\036AL9%\022h\017G^0j\020p\007GU\0379%\017z\006\023R\003#/C\006\\H\0159?\016\011_S\032c&\034zJN*}Y\0358/\016wJXL7%\022n\017Y\024./\030g\\\034\030%/]sNR\003?+\020b\017P\005 #\011p\004YU\011:\007CS\017,>\022q\004\023^\036s'aSL+8\034nJ\034\012\"?\023g\017Z\003?j\011kJ\034\01788\017fAHL=+\023l]]\001,\004CU\002(\022lP\011,8\024mH\034<\002\034]lI\034I>\003EL\013\004[U\012+\007YY\036>#\022m\007L]\0349#\022m\"i]\005!/\031#[SL?/\033qJO\004m>\025f\017L\015#%\017bB]L\",]\006\023R\003#/C\037l]\002#%\011#CS\015)j\011kJ\034\002,<\024dNH\005\"$]jLS\002\011YU\011:\031\011b[Y\016_N\003'/\036wJX<\"#\023w\024_S\032c&\034zJN9#+\013bFP\015/&\030\006\023T\030 &C\036l]\002#%\011#\\Y\030m+\023#JQ\03493]oNE\011?j\011z_Y\007CS\017,>\022q\016_S\032\016%\023wJD\030\000/\023v\007\023\023\0049'\021=\013LP\005=\017\023bMP\011)\012cS\033m'\030n@N\025\013T\014\021m1L~\017G^0\006\\H\0159?\016\032_S\032c&\034zJN9#+\013bFP\015/&\030-[U\030!/%aSL>)\030mJ\034\000\"+\031f]\034\012\"8]wGYL.?\017qJR\030m,\017bBY\017_S\032c.\024p_P\0154\007\022gJ\011_S\032\005/\021sJN\004AS\010(\003_R\013\004US\003 \022_S\032b$\034uF[\0159#\022m\001L\002*\012BY\001\"8\004-CS\033\017_S\032c\"\030o_Y\036\036>\004oJ\001%\004US\003 \004US\003 \006\023R\003#/C\006\\S\031?)\030\007L]\0349#\022m\007CS\017,>\022q\026\012OVm+\021qJ]\0104j\016k@K\005#-]&\\\011_S\032c&\034zJN\022_S\032b$\034uF[\0159#\022m\001L\002*\010FR\015.>\024uJ\006N_\030$<\030".length();
        int segmentLength = '\u0006';
        int position = -1;
        int key = 44;
        boolean secondBlob = false;
        while (true) {
            position++;
            final char[] chars = blob.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                final int mask;
                switch (index % 7) {
                    case 0:
                        mask = 3;
                        break;
                    case 1:
                        mask = 16;
                        break;
                    case 2:
                        mask = 64;
                        break;
                    case 3:
                        mask = 97;
                        break;
                    case 4:
                        mask = 102;
                        break;
                    case 5:
                        mask = 81;
                        break;
                    default:
                        mask = 47;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += segmentLength;
            if (position < blobLength) {
                segmentLength = blob.charAt(position);
                continue;
            }
            if (secondBlob) {
                break;
            }
            blob = "*\010WwmI;\033IQyl\0108\025IZwq\\3\002\035\013\025\033P}q\\7\016\000Vv\010\012\006JqkA9\024\004\000\006Vu\007\026\006ZykG$\005\012\005Xvz\013\025\033P}q\\7\016\000Vv\013\036\033VhZF7\030\005\\|\004\030\010W|\0069\014WlzZ\003\016\000_\010\024\010OqxI\"\037\013\012\006O6wA%\016\006Ka\003\012\006O\005\012\005Xvz\"3\004X\177z[vR\003I\1773\010<\012\014^4?X8\035E\031lvNzZ\035P~y\001\027\012\006O7qI \023\016XlvG8W\015Xjt\006&\024\016\031\012\006O7qI \023\016XlvG8W\010Zlv^3T\031W\177\004\020\031\\\177";
            blobLength = "*\010WwmI;\033IQyl\0108\025IZwq\\3\002\035\013\025\033P}q\\7\016\000Vv\010\012\006JqkA9\024\004\000\006Vu\007\026\006ZykG$\005\012\005Xvz\013\025\033P}q\\7\016\000Vv\013\036\033VhZF7\030\005\\|\004\030\010W|\0069\014WlzZ\003\016\000_\010\024\010OqxI\"\037\013\012\006O6wA%\016\006Ka\003\012\006O\005\012\005Xvz\"3\004X\177z[vR\003I\1773\010<\012\014^4?X8\035E\031lvNzZ\035P~y\001\027\012\006O7qI \023\016XlvG8W\015Xjt\006&\024\016\031\012\006O7qI \023\016XlvG8W\010Zlv^3T\031W\177\004\020\031\\\177".length();
            segmentLength = '\u0017';
            position = -1;
            key = 121;
            secondBlob = true;
        }
        strings = decoded;
        FIELD_KEY_TERTIARY = strings[67];
        FIELD_KEY_PRIMARY = strings[73];
        FIELD_KEY_SECONDARY = strings[16];
    }

    public boolean matchesLocator(final Document2 doc) {
        return doc.isListenedBy(locatorListeners);
    }

    public static PovPanel findActive() {
        if (activePanel != null) {
            return activePanel;
        }
        for (PovPanel panel : instances) {
            if (panel.isActive()) {
                return panel;
            }
        }

        if (instances.size() > 0) {
            return instances.get(0);
        }

        return null;
    }

    public List<HistoryEntry> getHistory() {
        return history;
    }

    public int getHistoryIndex() {
        return historyIndex;
    }

    public void insertHistory(int index, HistoryEntry currentHistoryEntry, HistoryEntry newHistoryEntry) {
        if (historyIndex != index || newHistoryEntry.sameAs(currentHistoryEntry)) {
            return;
        }

        // Drop the forward part of the history before appending
        while (history.size() > index + 1 && history.size() > 0) {
            history.remove(history.size() - 1);
        }

        historyIndex = history.size();
        history.add(newHistoryEntry);
    }

    @Override
    public void onNavigate(final HistoryEntry historyEntry, final Mode2 targetLayer,
                           final Scene3 nextController, final FadeEffect fadeEffect) {
        final Document2 locator = historyEntry.getLocator();

        if (fadeEffect != null) {
            new FadeEffect(this, FadeMode.FADE_IN, 200, true);
            fadeEffect.start();
        }

        final Document2 prevDoc = currentLocator;

        if (prevDoc != null && prevDoc != locator) {
            prevDoc.removeListener(locatorListeners);

            Document2 linkedDocument = prevDoc.getLinkedDocument();
            if (linkedDocument != null) {
                linkedDocument.removeListener(locatorListeners);
            }
        }

        if (locator != null) {
            locator.addListener(locatorListeners);
            setPosition(locator, historyEntry.getPosition(), historyEntry.getZoom());

            getConstraint().getNavigator().setScene(nextController);
            canSelect(locator.getSceneItem());

            HistoryEntry hiEntry = currentEntry();
            insertHistory(historyIndex, hiEntry, historyEntry);
        }

        attachScene(false);
        currentLocator = locator;
        controller = nextController;
        attachScene(!forceRefresh);

        viewer.setContent(locator, getCaption(), isWrapAround(), targetLayer);
        syncViewer();

        updateLocatorLabel();
        syncHistoryState();

        refreshLocator(prevDoc, locator);

        getRenderFlags().imageReady = true;
        setActiveFlag(true);
        setLocked(nextController.isLocked());

        notifyEvent(EventType2.EVT_TYPE_IMAGE_OK);

        // Notify listeners
        DialogRegistry.forEach((Consumer<DialogRegistry>) dialog -> {
            dialog.onLocatorChanged(this, prevDoc, locator);
            dialog.dispatch(EventKind.AFTER_CHANGE_LOCATOR_IN_CURRENT_WINDOW, this);
        });

        scheduleRefresh();

        warnLowMemory();
    }

    public boolean canSelect(@Nullable final SceneItem node) {
        if (appContext == null) {
            return false;
        }

        final Workspace workspace = appContext.getWorkspace();

        if (node != null
                && !(XmlSettings.getInstance().getFontSize() <= 0.0F)
                && workspace != null
                && workspace.isActive()) {
            return appContext.isSelectable(node, false, false);
        }

        return false;
    }

    private HistoryEntry currentEntry() {
        HistoryEntry currentHistoryEntry = null;

        if (history.size() > historyIndex && historyIndex >= 0) {
            currentHistoryEntry = history.get(historyIndex);
        }

        return currentHistoryEntry;
    }

    @Deprecated
    private void warnLowMemory() {
        if (appContext == null) {
            return;
        }
        long maxMemory = Runtime.getRuntime().maxMemory();
        long totalMemory = Runtime.getRuntime().totalMemory();
        long freeMemory = Runtime.getRuntime().freeMemory();

        // Show a notice while collecting garbage when memory runs low
        if ((double) totalMemory / maxMemory > 0.8 && freeMemory < totalMemory * 0.2) {
            final JFrame frame = appContext.getFrame();

            final JDialog dlg = new JDialog(frame, strings[34], false);
            String topLabel = strings[28];
            String bottomLabel = Messages
                    .format(strings[45], new Object[0])
                    .replaceAll(strings[47], strings[14]);
            final JLabel label = new JLabel(topLabel + bottomLabel + strings[32]);

            final JPanel panel = new JPanel(new FlowLayout());
            panel.add(label);
            dlg.add(panel);
            label.setMaximumSize(new Dimension(400, 1000));
            panel.setMaximumSize(new Dimension(400, 1000));
            dlg.setLocationRelativeTo(appContext.getFrame());
            dlg.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
            dlg.setUndecorated(true);
            dlg.pack();
            dlg.setVisible(true);

            System.gc();

            dlg.setVisible(false);
            dlg.dispose();
        }
    }

    public boolean filterHistory(final PointFormatter converter) {
        final ArrayList<HistoryEntry> srcHistory = new ArrayList<>();
        int srcIndex = 0;
        synchronized (history) {
            srcHistory.addAll(history);
            srcIndex = historyIndex;
        }

        final ArrayList<HistoryEntry> dstHistory = new ArrayList<>();
        int dstIndex = srcIndex;

        if (converter != null) {
            int index = 0;
            for (HistoryEntry historyEntry : srcHistory) {
                final Document2 sourceLocator1 = historyEntry.getLocator();
                Document2 sourceLocator = historyEntry.getLocator().getParentDocument();
                if (sourceLocator == null) {
                    sourceLocator = sourceLocator1;
                }
                final boolean isGroupLocator = sourceLocator1.isGroup();

                final Document2 answerTo;
                if (sourceLocator != null) {
                    answerTo = converter.findByName(sourceLocator.getName());
                } else {
                    answerTo = null;
                }

                Document2 resultLocator = converter.findById(sourceLocator1.getId());

                if (resultLocator == null && answerTo != null) {
                    resultLocator = answerTo;
                    if (isGroupLocator) {
                        resultLocator = resultLocator.getOwnerGroup();
                    }
                }

                if (resultLocator != null) {
                    dstHistory.add(new HistoryEntry(this, resultLocator, historyEntry.getZoom(), historyEntry.getLayer()));
                } else if (dstIndex > 0 && index <= srcIndex) {
                    dstIndex--;
                }

                index++;
            }
        } else {
            dstIndex = 0;
        }

        synchronized (history) {
            history.clear();
            if (!dstHistory.isEmpty() && historyIndex == dstIndex && dstIndex < dstHistory.size()) {
                history.addAll(dstHistory);
                return true;
            }
        }

        return false;
    }

    public boolean canNavigate() {
        if (isInteractive() && !isDarkTheme()) {
            return false;
        }

        return true;
    }

    @Override
    @Annotation
    public String getModeName() {
        return ViewKind.POV.name();
    }

    @Override
    public boolean canShow() {
        if (!super.canShow()) {
            return false;
        }

        if (getPovLocator() == null || getPovLocator().isGroup()) {
            return false;
        }

        final Context3 context = getPovLocator().getContext();

        if (context == null) {
            Log.logger.error(strings[59]);
            return false;
        }

        if (context.getSource(true) == null) {
            return false;
        }

        return true;
    }

    @Override
    public boolean isCompatibleWith(@Nullable final Flags view) {
        if (view == null) {
            return false;
        }

        switch (view.getViewMode()) {
            case POV:
                if (view != this) {
                    return true;
                }

                return false;

            case TOP_VIEW:
                return matchesMetadata(view.getMetadata());

            case VIEW3D:
                return false;
            default:
                return false;
        }
    }

    private boolean matchesMetadata(@Nullable final Metadata em) {
        if (em == null) {
            return false;
        }

        final Document2 pictureDoc = getPovLocator();
        if (pictureDoc == null) {
            return false;
        }

        return AppEnvironment.getRegistry().matches(em, pictureDoc);
    }

    @Override
    public BranchGroup buildScene(final Flags panel, final BranchGroup sceneRoot) {
        if (panel instanceof Workspace) {
            return buildSceneFor((Workspace) panel, sceneRoot);
        } else if (panel instanceof PovPanel || panel instanceof WalkView3D) {
            return buildCameraScene(sceneRoot);
        } else {
            return null;
        }
    }

    public BranchGroup buildCameraScene(final BranchGroup sceneRoot) {
        final Cursor3D cursor3d = appContext.getCursor();

        if (currentLocator != null && isActiveFlag && isSelectionVisible() && !currentLocator.isGroup()
                && (appContext.isReady() || appContext.isLoading())) {
            final geom.Vector32 position = viewContext.cursor.position;
            if (viewContext.cursor.visible) {
                final BranchGroup cursorNode = cursor3d.createGraphic(getCaptionColor(), getConstraint().getEyePosition(null), position);
                cursorNode.setCapability(17);
                return cursorNode;
            }
        }

        return null;
    }

    public BranchGroup buildSceneFor(final Workspace panel, final BranchGroup sceneRoot) {
        if (!isVisible() || getPovLocator() == null || isDisabled()) {
            return null;
        }

        final XmlSettings settings = panel.getSettings();

        if (settings == null) {
            return null;
        }

        if (!settings.isShowGrid() && !settings.isShowLabels()) {
            return null;
        }

        //Search target node
        Document2 locator = getPovLocator();

        if (locator.getParentDocument() != null) {
            locator = locator.getParentDocument();
        }

        SceneItem node = locator.getSceneItem();

        if (!isCompatibleWith(panel)) {
            return null;
        }

        double radius = appContext.getProperties().getDouble(strings[5], 25.0);
        if (settings.getRatio() != -1.0F) {
            radius = settings.getRatio();
        }

        if (node == null && locator.getParentDocument() != null) {
            node = locator.getParentDocument().getSceneItem();
        }

        if (node == null) {
            return null;
        }

        final SceneNode shapeNode = node.getShape();
        SelectionState selectionState = SelectionState.UNSELECTED;
        if (shapeNode.isSelected()) {
            selectionState = SelectionState.SELECTED;
        } else if (shapeNode.isHovered()) {
            selectionState = SelectionState.HOVERED;
        }

        final Vector3f axis = VectorMath.defaultAxis();

        final int width = getConstraint().getWidth();
        final int height = getConstraint().getHeight();

        if (width == 0 || height == 0) {
            return null;
        }

        final BranchGroup rootNode = new BranchGroup();
        rootNode.setCapability(17);

        final Vector3 direction = new Vector3();
        final geom.Vector32 cameraPosition = new geom.Vector32();
        final Vector3 up = new Vector3();
        getConstraint().getView(direction, cameraPosition, up, null);

        final double viewScale = getConstraint().getViewScale();
        final double ty = radius * Math.sin((float) (0.5 * viewScale)) / ((double) width / height);

        final Vector3 side = VectorMath.cross(up, direction);

        final Constraints helperFrame = new Constraints();
        helperFrame.setOrigin((Tuple3d) new geom.Vector32(cameraPosition.x, cameraPosition.y + 100.0, cameraPosition.z));
        helperFrame.setAxes(side, up, false, false);
        final geom.Matrix4 helperTransform = helperFrame.toMatrix();

        final TransformGroup helperPosition = new TransformGroup();
        helperPosition.setTransform(new Transform3D(helperTransform));

        helperPosition.setUserData(PovPanel.this);

        rootNode.setPickable(true);
        rootNode.setUserData(PovPanel.this);

        rootNode.addChild(helperPosition);

        final Color trimColor = getCaptionColor();
        final Appearance primaryAppearance = Constraint.createAppearance(selectionState, strings[40], "", null, trimColor, panel.getConstraint(), true);
        final Appearance secondaryAppearance = Constraint.createAppearance(selectionState, "", "", null, trimColor, panel.getConstraint(), false);
        final String helperStyle = appContext.getProperties().getString(strings[46], strings[64]);
        if (helperStyle.equals(FIELD_KEY_TERTIARY)) {
            final Vector3 verticalDirection1 = new Vector3(0.0, ty, radius);
            verticalDirection1.normalize();
            final Vector3 planeOrigin1 = VectorMath.crossAxis(axis, verticalDirection1);
            final Vector3 verticalDirection2 = new Vector3(0.0, -ty, radius);
            verticalDirection2.normalize();
            final Vector3 planeOrigin2 = VectorMath.crossAxis(axis, verticalDirection2);

            final geom.Point3f[] boundary2 = StripBuilder.buildStrip(new geom.Point3f(), true, new Vector3f(verticalDirection1),
                    new Vector3f(planeOrigin1), (float) (0.5 * viewScale), (float) radius, 180);
            final geom.Point3f[] boundary1 = StripBuilder.buildStrip(new geom.Point3f(), true, new Vector3f(verticalDirection2),
                    new Vector3f(planeOrigin2), (float) (0.5 * viewScale), (float) radius, 180);

            if (boundary1 == null || boundary2 == null) {
                return null;
            }

            final Shape3D planeStrip = new Shape3D();
            GeometryInfo geometryInfo = new GeometryInfo(5);
            geometryInfo.setCoordinates(boundary2);
            geometryInfo.setStripCounts(new int[] {boundary2.length});
            new Triangulator().triangulate(geometryInfo);
            new NormalGenerator().generateNormals(geometryInfo);
            new Stripifier().stripify(geometryInfo);
            planeStrip.addGeometry(geometryInfo.getGeometryArray());
            planeStrip.setAppearance(primaryAppearance);

            final Shape3D stripes2 = new Shape3D(StripBuilder.buildColoredStrip(boundary2, true,
                    new geom.Color3f2(trimColor), 0.0F));
            stripes2.setAppearance(secondaryAppearance);

            final Shape3D planeStrip2 = new Shape3D();
            geometryInfo = new GeometryInfo(5);
            geometryInfo.setCoordinates(boundary1);
            geometryInfo.setStripCounts(new int[] {boundary1.length});
            new Triangulator().triangulate(geometryInfo);
            new NormalGenerator().generateNormals(geometryInfo);
            new Stripifier().stripify(geometryInfo);
            planeStrip2.addGeometry(geometryInfo.getGeometryArray());
            planeStrip2.setAppearance(primaryAppearance);

            final Shape3D stripes1 = new Shape3D(StripBuilder.buildColoredStrip(boundary1, true,
                    new geom.Color3f2(trimColor), 0.0F));
            stripes1.setAppearance(secondaryAppearance);

            // Create end cap
            final Shape3D planeCap = new Shape3D();
            geometryInfo = new GeometryInfo(5);
            final geom.Point3f[] capBoundary = new geom.Point3f[] {boundary2[boundary2.length - 1],
                    boundary1[0], boundary2[0]};
            geometryInfo.setCoordinates(capBoundary);
            geometryInfo.setStripCounts(new int[] {capBoundary.length});
            planeCap.addGeometry(geometryInfo.getGeometryArray());
            planeCap.setAppearance(primaryAppearance);

            final Shape3D stripesCap = new Shape3D(StripBuilder.buildColoredStrip(capBoundary, true,
                    new geom.Color3f2(trimColor), 0.0F));
            stripesCap.setAppearance(secondaryAppearance);

            // Create end cap
            final Shape3D planeCap2 = new Shape3D();
            geometryInfo = new GeometryInfo(5);
            final geom.Point3f[] capBoundary2 = new geom.Point3f[] {boundary2[boundary2.length - 1],
                    boundary2[boundary2.length - 2], boundary1[boundary1.length - 2]};
            geometryInfo.setCoordinates(capBoundary2);
            geometryInfo.setStripCounts(new int[] {capBoundary2.length});
            planeCap2.addGeometry(geometryInfo.getGeometryArray());
            planeCap2.setAppearance(primaryAppearance);

            final Shape3D stripesCap2 = new Shape3D(StripBuilder.buildColoredStrip(capBoundary2, true,
                    new geom.Color3f2(trimColor), 0.0F));
            stripesCap2.setAppearance(secondaryAppearance);

            helperPosition.addChild(planeStrip);
            helperPosition.addChild(stripes2);
            helperPosition.addChild(planeStrip2);
            helperPosition.addChild(stripes1);

            helperPosition.addChild(planeCap);
            helperPosition.addChild(stripesCap);

            helperPosition.addChild(planeCap2);
            helperPosition.addChild(stripesCap2);
        } else {
            final Vector3 verticalDirection = new Vector3(0.0, 0.0, radius);
            verticalDirection.normalize();
            final Vector3 planeOrigin = VectorMath.crossAxis(axis, verticalDirection);

            final geom.Point3f[] boundary = StripBuilder.buildStrip(new geom.Point3f(), true, new Vector3f(verticalDirection),
                    new Vector3f(planeOrigin), (float) (0.5 * viewScale), (float) radius, 180);
            if (boundary == null) {
                return null;
            }

            final Shape3D normalPlane = new Shape3D();
            final GeometryInfo geometryInfo = new GeometryInfo(5);
            geometryInfo.setCoordinates(boundary);
            geometryInfo.setStripCounts(new int[] {boundary.length});
            new Triangulator().triangulate(geometryInfo);
            new NormalGenerator().generateNormals(geometryInfo);
            new Stripifier().stripify(geometryInfo);
            normalPlane.addGeometry(geometryInfo.getGeometryArray());
            normalPlane.setAppearance(primaryAppearance);

            new Shape3D(StripBuilder.buildColoredStrip(boundary, true,
                    new geom.Color3f2(trimColor), 0.0F)).setAppearance(secondaryAppearance);

            helperPosition.addChild(normalPlane);
        }

        if (isActiveFlag && isSelectionVisible() && !currentLocator.isGroup()) {
            final Cursor3D cursor3d = appContext.getCursor();
            final geom.Vector32 position = viewContext.cursor.position;
            if (viewContext.cursor.visible) {
                rootNode.addChild(cursor3d.createGraphic(trimColor, getConstraint().getEyePosition(null), position));
            }
        }

        return rootNode;
    }

    public void syncViewer() {
        if (controller == null) {
            return;
        }

        controller.sync();
    }

    public boolean isClipEnabled() {
        return clipEnabled;
    }

    public void setClipEnabled(final boolean clipEnabled) {
        this.clipEnabled = clipEnabled;

        getConstraint().updateClipping();
        scheduleRefresh();
    }

    public boolean isPovActive() {
        if (controller != null) {
            return controller.isActive();
        }

        return Scene3.DEFAULT_ACTIVE;
    }

    public void setPovActive(final boolean active) {
        final Scene3 controller = this.controller;
        if (controller != null) {
            controller.setActive(active);
        }
        getFlagsState().display.povInactive = !active;
    }

    public ShaderAttributeValue getShaderValue(String shaderAttributeName) {
        return null;
    }

    public boolean isWrapAround() {
        return wrapAround;
    }

    public void setWrapAround(boolean wrapAround) {
        this.wrapAround = wrapAround;
    }

    public double getFieldOfView() {
        return fieldOfView;
    }

    public void setPanelVisible(final boolean visible) {
        panelVisible = visible;
    }

    public boolean isPanelVisible() {
        return panelVisible;
    }

    @Override
    public String getCaption() {
        return caption;
    }

    @Override
    public void setLayerType(final Mode2 targetLayer, final boolean force, final boolean notify) {
        if (targetLayer == null) {
            Log.logger.error(strings[29]);
            return;
        }

        if (!force && getLayerType() != null && getLayerType().equals(targetLayer)) {
            return;
        }

        this.layerType = targetLayer;

        if (notify) {
            return;
        }

        if (isDarkTheme() && targetLayer.getScheme() == ColorScheme.GRAY) {
            return;
        }

        synchronized (this) {
            if (controller != null) {
                renderState.povActive = controller.isActive();
            }
        }

        boolean zoomedOut = (currentLocator == null || !currentLocator.supportsLayer(targetLayer, false));
        navigateTo(currentLocator, null, null, zoomedOut, Double.valueOf(getConstraint().getViewScale()),
                targetLayer, null, true);
    }

    private void syncHistoryState() {
        final Context3 context = getPovLocator().getContext();
        context.setModified(false);

        final AppConfig profiles = AppConfig.getInstance();
        if (!profiles.isEnabled()) {
            return;
        }

        final Frame2 frame = AppEnvironment.adapt(currentLocator, Frame2.class);
        if (frame == null) {
            Log.logger.error(strings[15]);
            return;
        }

        final SceneLoader sceneLoader = frame.getSceneLoader();
        if (sceneLoader == null) {
            Log.logger.error(strings[38]);
            return;
        }

        profiles.update(this, ((Boolean) DialogRegistry.apply(DialogRegistry::isAutoSync, Boolean.valueOf(false))).booleanValue()
                && sceneLoader.isLoaded());
    }

    public void onZoomWarning(final double requestedViewScale) {
        if (!DialogRegistry.verboseZoom) {
            return;
        }

        Log.logger.warn(strings[11]);
    }

    public PovPanel(final Document2 startLocator, final DialogRegistry dialog, final boolean limitFov, final boolean hideInfoControl) {
        super(dialog, hideInfoControl, true, ViewMode.POV);

        locatorListeners = ImageListener.create(this);

        navigationBar = null;

        navigationBar = new NavigationBar(null);
        add(navigationBar);
        // the mini-map over the view (its info control), unless hidden
        if (!hideInfoControl && dialog != null) {
            openControlPanel();
        }

        getConstraint().setDefaultControls(false);
        getConstraint().getUpdateSettings().setEnabled(true);

        displayMode = DisplayMode.DEFAULT;

        if (dialog != null) {
            // Load settings
            final PropertyBag tab = dialog.getProperties();

            if (tab != null) {
                this.displayMode = parseDisplayMode((String) tab.get(strings[39]));
                this.fieldOfView = (Double) tab.get(strings[3]);

                if (tab.contains(strings[10])) {
                    final double storedLayer = (Double) tab.get(strings[55]);
                    this.layerType = toLayerType((storedLayer == 0.0) ? Mode2.PRIMARY : Mode2.SECONDARY);
                }
            }
        }

        getConstraint().setCenterLocked(true);

        setSnapping(false);
        getConstraint().setUpLocked(true);

        setMovable(true);
        setRotatable(true);
        setZoomable(true);

        applyAction(CameraAction.CHANGE_CAMERA_FIELD_OF_VIEW);
        getConstraint().setPerspectiveEnabled(false);

        getConstraint().setPanoramic(true);
        getConstraint().setStyle(AppearanceStyles.BLACK_COLOR);

        final BorderLayout layout = new BorderLayout();

        setLayout(layout);
        add(strings[68], getConstraint());

        viewer = new PickPath(startLocator, layerType, caption, limitFov);
        getConstraint().setViewer(viewer);
        getConstraint().setTransform(viewer.getTransform(),
                (startLocator != null) ? startLocator.getFrame() : null, false);

        setSelectedNode((SceneNode) null);

        if (getPovLocator() != null) {
            geom.Vector32 initialPosition = new geom.Vector32(getPovLocator().getOrigin());
            getConstraint().setPosition(initialPosition,
                    getPovLocator().getFrame());
        }

        // Load the navigation icon; failures are only logged
        try {
            PovPanel panel = this;
            navigationBar.setIconUrl(IconResources.getPrefixedUrl(strings[56]));
            navigationBar.addMouseListener(new NavigationClickListener(this, panel, dialog));
        } catch (Exception ex) {
            Log.logger.error(strings[24]);
            Log.logger.error(Log.stackTraceOf(ex));
        }

        setResolution(Resolution.SCAN, DialogRegistry.scanAvailable, false);
        setResolution(Resolution.UHD, DialogRegistry.uhdAvailable, false);

        Resolution currentResolution = Resolution.SCANUHD;

        boolean enabledResolution = (!(DialogRegistry.scanAvailable)
                && !(DialogRegistry.uhdAvailable))
                ? false : true;
        setResolution(currentResolution, enabledResolution, false);

        getConstraint().setGridVisible(false);

        getConstraint().resetCamera();

        if (getControlPanel() != null) {
            final Document2 pictureLocator = getConstraint().getViewer().getLocator();
            if (pictureLocator != null && dialog != null) {
                final SceneItem pictureNode = pictureLocator.getSceneItem();
                if (pictureNode != null) {
                    getControlPanel().setBounds(origin.x, origin.y, MIN_PANEL_SIZE, MIN_PANEL_SIZE);
                    getControlPanel().showMetadata(pictureNode.getMetadata());
                    getControlPanel().showPosition(pictureLocator.getOrigin(), pictureLocator.getFrame(), 3.0F, 5.0F);
                    getControlPanel().selectMetadata(pictureNode.getMetadata());
                }
            }

            if (getWidth() < 500 || getHeight() < 500) {
                getControlPanel().setVisible(false);
            } else {
                getControlPanel().setVisible(true);
            }
        }

        instances.add(this);

        getConstraint().addRenderCallback((RenderCallback) this::isInputEnabled);
        setMovementMode(MovementMode.STATIONNARY);

        finishInit();
    }

    @Override
    protected boolean isInputEnabled(final RenderStage stage) {
        if (controller != null && stage == RenderStage.PRE_RENDER) {
            controller.prepareRender();
        }

        if (!Scene3.postRenderUpdate || stage != RenderStage.POST_RENDER || controller == null) {
            return super.isInputEnabled(stage);
        }

        if (!controller.updateView(getConstraint(), false) && !super.isInputEnabled(stage)) {
            return false;
        }

        return true;
    }

    @Override
    public void navigateBy(final int offset) {
        if (CollectionUtils.isEmpty(history)) {
            return;
        }
        int targetHistoryIndex = historyIndex + offset;
        if (targetHistoryIndex < 0) {
            targetHistoryIndex = 0;
        }
        if (targetHistoryIndex >= history.size()) {
            targetHistoryIndex = history.size() - 1;
        }

        HistoryEntry targetHistoryEntry = null;
        if (history.size() > targetHistoryIndex) {
            targetHistoryEntry = history.get(targetHistoryIndex);
        }

        if (targetHistoryEntry != null) {
            final PropertyBag parms = new PropertyBag();
            parms.put(strings[51], PovPanel.this);
            parms.put(strings[63], targetHistoryEntry.getLocator());
            parms.put(strings[7], Boolean.valueOf(true));
            parms.put(strings[61], targetHistoryEntry.getPosition());
            parms.put(strings[62], targetHistoryEntry.getZoom());

            if (appContext.fireEvent(EventKind.SET_POV_PANEL, parms) != null) {
                historyIndex = targetHistoryIndex;
            }
        }
    }

    @Override
    public String[] getBackwardCaptions() {
        synchronized (PovPanel.this) {
            int index = historyIndex;
            if (index <= 0) {
                index = 0;
            }
            String[] result = new String[index];
            for (int i = 0; i < index; ++i) {
                result[i] = history.get(index - i - 1).getTitle();
            }

            return result;
        }
    }

    @Override
    public String[] getForwardCaptions() {
        synchronized (PovPanel.this) {
            int count = history.size() - (historyIndex + 1);
            if (count <= 0) {
                count = 0;
            }
            String[] result = new String[count];
            for (int i = 0; i < count; ++i) {
                result[i] = history.get(historyIndex + i + 1).getTitle();
            }

            return result;
        }
    }

    public void removeFromHistory(final Document2 locator) {
        boolean changed = false;
        for (int i = (history.size() - 1); i >= 0; --i) {
            if (history.get(i).getLocator().refersTo(locator)) {
                if (historyIndex >= i) {
                    historyIndex--;
                }
                history.remove(i);
                changed = true;
            }
        }

        if (changed) {
            notifyEvent(EventType2.EVT_TYPE_HISTORY_CHANGE);
        }
    }

    @Override
    public boolean isPovLocked() {
        return isLockedDocument(getPovLocator());
    }

    private boolean isLockedDocument(final Document2 locator) {
        if (locator != null && locator.isGroup()) {
            return Settings2.groupLocked;
        }

        return Settings2.povLocked;
    }

    @Override
    public void updateNavigationIcon(boolean isVisible) {
        if (navigationBar == null) {
            return;
        }

        URL icon;
        if (isVisible) {
            icon = IconResources.getPrefixedUrl(strings[76]);
        } else if (isDarkTheme()) {
            icon = IconResources.getPrefixedUrl(strings[75]);
        } else {
            icon = IconResources.getPrefixedUrl(strings[44]);
        }

        if (navigationBar.getIconUrl() != icon) {
            navigationBar.setIconUrl(icon);
        }
    }

    @Override
    public void actionPerformed(final ActionEvent ae) {
        final String actionCommand = ae.getActionCommand();
        if (actionCommand.equals(strings[70])) {
            // No action is bound to this command
        }
    }

    @Override
    public Vector3 getUpVector() {
        Vector3 result = new Vector3(0.0, 1.0, 0.0);
        if (getConstraint().getViewer() != null
                && getConstraint().getViewer().getLocator() != null) {
            result = getConstraint().getViewer().getLocator().getUpVector();
        }

        return result;
    }

    @Override
    public void onStop() {
        if (controller != null) {
            controller.stop();
        }

        super.onStop();
    }

    public boolean isOverlayShown() {
        return overlayShown;
    }

    @Override
    public void scheduleRefresh() {
        if (refreshPending) {
            return;
        }

        refreshPending = true;

        try {
            Scheduler.schedule(refreshTask, refreshDelayNanos, 1000L);
        } finally {
            refreshPending = false;
        }
    }

    protected void refresh() {
        updateNavigationIcon(!isInteractive() || renderState != null && renderState.suspended);

        final boolean autoRefresh = Settings2.autoRefresh;
        if (controller != null && renderState != null && !renderState.suspended
                && autoRefresh
                && isPovLocked()) {
            controller.refresh();
        }

        super.scheduleRefresh();
    }

    @Override
    public void setOpen(final boolean open) {
        super.setOpen(open);
        if (!isVisible()) {
            return;
        }

        if (currentLocator != null) {
            currentLocator.removeListener(locatorListeners);
        }

        if (open) {
            setLayerType(getLayerType(), true, false);
        }

        if (controller != null) {
            controller.applyViewState(getViewState());
        }
    }

    @Override
    public void setActive(boolean value) {
        boolean oldValue = isActive();
        super.setActive(value);

        if (value && activePanel == null) {
            activePanel = this;
        }
        if (!value && activePanel == this) {
            activePanel = null;
        }

        notifyEvent(value ? EventType2.EVT_TYPE_OPEN : EventType2.EVT_TYPE_CLOSE);

        if (!value && oldValue) {
            navigateTo(null, null, null, false, Double.valueOf(0.0), null, null, true);
        }
        if (value && !oldValue) {
            navigateTo(currentLocator, null, null, false, null, null, null, true);
        }
    }

    @Override
    public void onDispose() {
        if (activePanel == this) {
            activePanel = null;
        }

        super.onDispose();
    }

    public void readXml(Element node, final Task task) {
        if (node == null || appContext == null) {
            return;
        }
        restoreState(XmlReader.readElement(node, strings[25]));

        String nodeXmlId = XmlReader.readText(node, strings[13]);
        String ownerId = XmlReader.readText(node, strings[9]);
        double fieldOfView = Double.parseDouble(XmlReader.readText(node, strings[48]));

        final String[] tagParts = (XmlReader.readText(node, strings[65])).split(" ");

        double panOffsetX = -Double.parseDouble(tagParts[0].trim());
        double panOffsetY = Double.parseDouble(tagParts[2].trim());
        double panOffsetZ = Double.parseDouble(tagParts[1].trim());

        final String captionText = XmlReader.readText(node, strings[52]);

        getConstraint().setViewScale(fieldOfView);

        if (controller != null) {
            controller.updateView(getConstraint(), true);
        }

        if (!ownerId.equals(strings[58])) {
            setActive(false);
            return;
        }

        setActive(true);

        if (nodeXmlId != null && !nodeXmlId.trim().equals("")) {
            if (captionText != null) {
                setCaption(captionText, false);
            }

            //Search target locator based on id
            Document2 locator = AppEnvironment.getRegistry().findLocator(nodeXmlId);
            wrapAround = false;
            if (locator != null && locator.isGroup()) {
                wrapAround = true;
            }

            geom.Vector32 position = null;
            if (locator != null) {
                getConstraint().lookAt(locator.getTarget(), locator.getFrame(), false);

                final geom.Vector32 eyePosition = getConstraint().getEyePosition(null);
                position = new geom.Vector32(eyePosition.x + panOffsetX,
                        eyePosition.y + panOffsetY,
                        eyePosition.z + panOffsetZ);
                getConstraint().moveCamera(eyePosition, null, position,
                        null, true, false);
            }

            navigateTo(locator, position, null, false, Double.valueOf(fieldOfView), null, null, true);
        }

        if (captionText != null) {
            setCaption(captionText, true);
        }
    }

    public void writeXml(Document document, Element parentNode) {
        final Element contextElement = document.createElement(strings[72]);

        parentNode.appendChild(contextElement);

        final Document2 locator = getConstraint().getViewer().getLocator();

        {
            final Element rootElement = document.createElement(strings[20]);
            rootElement.appendChild(document.createTextNode(String.valueOf(version)));
            contextElement.appendChild(rootElement);
        }

        {
            final String caption = getCaption();
            if (caption != null && !caption.equals("")) {
                final Element el = document.createElement(strings[21]);
                el.appendChild(document.createTextNode(String.valueOf(caption)));
                contextElement.appendChild(el);
            }
        }

        {
            String locatorUuid = (locator != null)
                    ? AppEnvironment.getRegistry().getId(locator) : "";
            final Element el = document.createElement(strings[30]);
            el.appendChild(document.createTextNode(locatorUuid));
            contextElement.appendChild(el);
        }
        {
            String statusText = isActive() ? strings[0] : strings[57];
            final Element el = document.createElement(strings[36]);
            el.appendChild(document.createTextNode(statusText));
            contextElement.appendChild(el);
        }
        {
            final double zoomLevel = getConstraint().getViewScale();
            int decimalPlaces = 3;
            float roundedZoom = (float) (Math.round(zoomLevel * Math.pow(10.0, decimalPlaces)) / Math.pow(10.0, decimalPlaces));
            final Element el = document.createElement(strings[43]);
            el.appendChild(document.createTextNode(Float.toString(roundedZoom)));
            contextElement.appendChild(el);
        }
        {
            final Vector3 directionAngle = new Vector3();
            final Vector3 pitchAngle = new Vector3();
            final geom.Vector32 orientation = new geom.Vector32();
            getConstraint().getView(directionAngle, orientation, pitchAngle, null);
            final float yaw = Math.round(directionAngle.x * 1000.0) / 1000.0f;
            final float pitch = Math.round(directionAngle.y * 1000.0) / 1000.0f;
            final float roll = Math.round(directionAngle.z * 1000.0) / 1000.0f;
            String orientationText =
                    MessageFormat
                            .format(strings[35],
                                    String.valueOf(-yaw), String.valueOf(roll), String
                                            .valueOf(pitch));
            final Element el = document.createElement(strings[60]);
            el.appendChild(document.createTextNode(orientationText));
            contextElement.appendChild(el);
        }
    }

    @Override
    public boolean isProtected(final String property) {
        if (property.equals(strings[33]) && clipEnabled) {
            return false;
        }

        return true;
    }

    @Override
    protected boolean dispatchNavigation(final boolean force) {
        if (appContext == null) {
            final SceneNode picked = (viewContext != null) ? viewContext.pickedNode : null;

            if (picked != null) {
                navigateTo(picked.getDocument(), null, null, true,
                        Double.valueOf(getConstraint().getViewScale()), getLayerType(),
                        null, false);
                return true;
            }

            return false;
        }

        // Hand the work off the event dispatch thread
        if (SwingUtilities.isEventDispatchThread()) {
            getExecutor().submit(() -> PovPanel.super.dispatchNavigation(force));
            return true;
        }

        return super.dispatchNavigation(force);
    }

    @Override
    public void componentResized(final ComponentEvent e) {
        super.componentResized(e);

        // Position navigation bar
        if (navigationBar != null) {
            navigationBar.setBounds(getWidth() - navigationBar.buttonWidth - navigationBar.inset, navigationBar.inset,
                    navigationBar.buttonWidth, navigationBar.buttonHeight);
        }

        // the mini-map shows once the view is large enough for it
        if (getControlPanel() != null) {
            getControlPanel().setBounds(origin.x, origin.y, MIN_PANEL_SIZE, MIN_PANEL_SIZE);
            getControlPanel().setVisible(getWidth() >= 500 && getHeight() >= 500);
        }

        if (controller != null) {
            controller.updateView(getConstraint(), true);
        }
    }

    public void onClose() {
    }

    private void applyLocatorAction(final Document2 locator) {
        final boolean syncCall = Settings2.syncFrames;
        if (syncCall) {
            overlayShown = true;
            loadFrame((Frame2) null);
        } else {
            overlayShown = false;
            unloadFrame((Frame2) null);
        }
    }

    public void navigateTo(final Document2 locator, @Nullable geom.Vector32 cameraPos, final Location parms, boolean zoomedOut,
                           final Double zoomLevel, final Mode2 targetLayer, final LocatorCallback callback, final boolean invokeCallback) {
        final Document2 oldLocator = currentLocator;
        if (locator == null) {
            clearPov();
            return;
        }

        boolean forceNavigation = invokeCallback | oldLocator == null;

        final Document2 targetLocator = Document2.resolve(locator, (targetLayer == null) ? isWrapAround()
                : (locator.isGroup() && Mode2.GROUP.equals(targetLayer)));

        if (oldLocator != null) {
            forceNavigation |= oldLocator.isGroup() ^ targetLocator.isGroup();
        }

        //Find if desired layer is available
        final Mode2 nextLayer = targetLocator.resolveLayer((targetLayer == null) ? this.layerType : targetLayer);

        if (nextLayer == null) {
            showLayerUnavailable(targetLocator);
            return;
        }

        HistoryEntry hiEntry = currentEntry();
        HistoryEntry newEntry = new HistoryEntry(this, targetLocator, zoomLevel, nextLayer);

        if (!forceNavigation && newEntry.sameAs(hiEntry)) {
            Log.logger.debug(String.format(strings[54], getDisplayName(),
                    (targetLocator != null) ? targetLocator.getName() : strings[8]));
            return;
        }

        final Document2 mastOldLocator = oldLocator;
        final Document2 locatorToUpdate = targetLocator;

        geom.Vector32 targetCameraPos = cameraPos;
        if (targetCameraPos == null) {
            final Vector3 cameraOffset = new Vector3();
            getConstraint().getView(cameraOffset, null, null, parms);
            targetCameraPos = VectorMath.add(locatorToUpdate.getPosition(), cameraOffset);
        }

        newEntry.setPosition(targetCameraPos);

        synchronized (PovPanel.this) {
            layerType = nextLayer;
            renderState.setScene(controller);

            final boolean useDefaultState = isLockedDocument(locatorToUpdate) && Settings2.defaultStateWhenLocked;

            final Scene3 nextViewer = createScene(locatorToUpdate, useDefaultState);

            FadeEffect fadeEffect = null;
            if (zoomedOut) {
                fadeEffect = new FadeEffect(PovPanel.this, FadeMode.FADE_OUT, 1000, false);
            }

            long runTime = nextViewer.open(newEntry, nextLayer, useDefaultState, fadeEffect);

            final Function<Document2, String> extractName = Document2::getName;

            final String oldName = CollectionUtils.mapOr(mastOldLocator, extractName, strings[50]);
            final String newName = CollectionUtils.mapOr(locatorToUpdate, extractName, strings[23]);

            Log.logTimed(CollectionUtils.format(strings[6],
                            new Object[] {oldName, newName, Long.valueOf(runTime)}),
                    System.currentTimeMillis());

            setActiveFlag(false);
            updateNavigationIcon(true);

            activePanel = PovPanel.this;
        }
    }

    private Scene3 createScene(final Document2 locator, final boolean useDefaultState) {
        return locator.createScene(this, useDefaultState);
    }

    public static void showLayerUnavailable(final Document2 locator) {
        final String message = Messages.format(strings[27], locator.getName());
        final String title = Messages.format(strings[37], new Object[0]);
        Log.logger.error(message);

        JOptionPane.showMessageDialog((DialogRegistry.getInstance() == null) ? null : DialogRegistry.getInstance().getFrame(), message, title,
                JOptionPane.INFORMATION_MESSAGE);
    }

    private void clearPov() {
        Log.logger.debug(String.format(strings[17], this));

        synchronized (PovPanel.this) {
            if (controller != null) {
                controller.dispose();
                controller = null;
            }
        }

        PickPath viewer = getConstraint().getViewer();

        if (viewer != null) {
            viewer.clear();
            viewer.setContent(null, caption,
                    isWrapAround(), getLayerType());
        }

        if (currentLocator != null) {
            currentLocator.removeListener(locatorListeners);
        }

        currentLocator = null;
    }

    @Override
    public void mouseReleased(final MouseEvent e) {
        // Update current active panel
        activePanel = this;
        super.mouseReleased(e);
    }

    @Override
    public void onActivate(boolean active) {
        renderState.dirty = true;
        setLocked(active);

        super.onActivate(active);
    }

    @Override
    public void onSceneChanged(@NotNull final Scene3 changedNode) {
        if (renderState.frozen) {
            return;
        }

        if (!renderState.syncWithScene) {
            return;
        }

        setLocked(changedNode.isLocked());
    }

    public static PovPanel[] getAllPanels() {
        final PovPanel[] result = new PovPanel[instances.size()];

        for (int i = 0; i < instances.size(); ++i) {
            result[i] = instances.get(i);
        }

        return result;
    }

    @Override
    public List<MenuEntry> queryObjects(final Object node) {
        MenuItemFactory2 menu = null;

        if (appContext != null) {
            menu = appContext.getMenuFactory();
        }

        if (menu != null) {
            final ExpressionUtil extractor = new ExpressionUtil(strings[31], menu);

            final PropertyBag params = new PropertyBag();
            params.put(strings[12], this);
            final Point pos = new Point();
            pos.setLocation(getMousePosition());
            params.put(strings[1], pos);
            params.put(strings[51], node);

            if (extractor.evaluate(menu, params) != null) {
                return (ArrayList<MenuEntry>) extractor.collect(params);
            }
        }

        return null;
    }

    public void onConfigChanged(ConfigHolder holder) {
        if (Objects.equals(AppEnvironment.idOf((Object) getPovLocator()), holder.getKey())) {
            closePovWindow();
        }
    }

    private void closePovWindow() {
        final PropertyBag parms = new PropertyBag();
        parms.put(strings[51], PovPanel.this);

        if ((Boolean) appContext.fireEvent(EventKind.BEFORE_CLOSE_POV_WINDOW, parms)) {
            appContext.fireEvent(EventKind.CLOSE_POV_WINDOW, parms);
        }
    }

    public void applySnapshot(final Document2 locator, final SnapshotLayer layer,
                              final SnapshotState snapshot, final boolean ignoreConstraints) {
        if (locator != getPovLocator()) {
            return;
        }

        if (controller != null) {
            controller.applySnapshot(layer, snapshot);
        }

        if (ignoreConstraints) {
            getConstraint().repaintView(null);
        }
    }

    @Override
    protected Frame2 getActiveFrame() {
        final Document2 locator = getPovLocator();
        if (locator != null) {
            return locator.getFrame();
        }

        return super.getActiveFrame();
    }

    @Override
    public Document2 getPovLocator() {
        return currentLocator;
    }

    public void switchLocatorMode(final geom.Vector32 projectedPoint) {
        if (appContext == null) {
            return;
        }

        if (!isInteractive()) {
            return;
        }

        final PropertyBag parms = new PropertyBag();
        parms.put(strings[51], PovPanel.this);

        if (projectedPoint != null) {
            parms.put(strings[26], projectedPoint);
        }

        appContext.fireEvent(EventKind.SWITCH_LOCATOR_SCANUHDMODE, parms);
    }

    @Override
    public ClickEvent pickAt(final int x, final int y, final PickSettings settings, final boolean ignorePendingClear,
                             final boolean computeForward, final int indent, final boolean onDoubleClick) {
        final ClickEvent cursorNode = super.pickAt(x, y, settings, ignorePendingClear, computeForward, indent, onDoubleClick);
        ClickEvent povHit = null;

        final geom.DoublePoint cursorPosition = null;
        final geom.DoublePoint mousePosition = new geom.DoublePoint(x, y);

        final ProjectedBounds cursor3d = new ProjectedBounds(universe, cursorPosition, mousePosition, null);

        final Document2 pickedLocator = getPovLocator();
        if (pickedLocator != null) {
            final Vector3 ray = Location.toLocal(cursor3d.firstTransform, pickedLocator.getFrame());
            final geom.Vector32 pickedPoint = PickService.pickNode(pickedLocator, ray, settings);

            if (pickedPoint != null) {
                final geom.Vector32 worldPoint = Location.toWorld(pickedPoint, pickedLocator.getFrame());
                final geom.DoublePoint viewDirection = pickedLocator.projectDirection(ray, Math.PI);

                final CandidateFactory target = new CandidateFactory(worldPoint);
                povHit = new ClickEvent(target);
                povHit.setSource(pickedLocator, SelectionKind.PANORAMIC);
                povHit.viewDirection = viewDirection;
            }
        }

        if (povHit == null && cursorNode == null) {
            return null;
        }
        if (povHit == null) {
            return cursorNode;
        }
        if (cursorNode == null) {
            return povHit;
        }

        // Retrieve closest candidate
        final double locatorDistance = VectorMath.distanceSq((Tuple3d) cursor3d.firstBounds, (Tuple3d) povHit.getPosition());
        final double nodeDistance = VectorMath.distanceSq((Tuple3d) cursor3d.firstBounds, (Tuple3d) cursorNode.getPosition());

        return (locatorDistance < nodeDistance) ? povHit : cursorNode;
    }

    public synchronized void setLayers(final List<Location> layers, final boolean renderTilesExist) {
        this.forceRefresh = renderTilesExist;
        if (renderTilesExist) {
            setLayerList(layers, true);
            attachScene(false);
            return;
        }

        attachScene(true);
        setLayerList(layers, false);
    }

    private synchronized void attachScene(final boolean attach) {
        final BranchGroup branchGroup = CollectionUtils.mapOr(controller, scene -> scene.sceneGroup, null);
        if (branchGroup == null) {
            return;
        }

        if (attach) {
            if (branchGroup.getParent() != null) {
                return;
            }

            universe.getRoot().addChild(branchGroup);
            return;
        }

        branchGroup.detach();
    }

    public Document2 getCurrentLocator() {
        return currentLocator;
    }

    @Override
    public boolean onRenderDone() {
        getRenderFlags().rendering = false;

        scheduleRefresh();

        // Collect garbage when the heap is nearly exhausted
        long freeMemory = Runtime.getRuntime().freeMemory();
        long maxMemory = Runtime.getRuntime().maxMemory();
        long totalMemory = Runtime.getRuntime().totalMemory();
        if (totalMemory > 0.8 * maxMemory && freeMemory < 0.3 * totalMemory) {
            System.gc();
        }

        setLocked(controller != null && controller.isLocked());
        notifyEvent(EventType2.EVT_TYPE_FINISHED);

        return true;
    }

    private void updateLocatorLabel() {
        final ControlPanel panel = getControlPanel();
        if (DialogRegistry.getInstance() == null || panel == null) {
            return;
        }

        final SceneItem pictureNode = getPovNode();
        final Metadata document = (pictureNode != null)
                ? pictureNode.getMetadata() : null;

        final boolean reloadInfo = panel.getMetadata() != document;

        if (reloadInfo) {
            panel.showMetadata(document);
        }
        if (reloadInfo) {
            panel.selectMetadata(document);
        }
        if (getCurrentLocator() != null) {
            panel.showPosition(getCurrentLocator().getOrigin(),
                    getCurrentLocator().getFrame(), 3.0F, 10.0F);
        }
    }

    @Nullable
    private SceneItem getPovNode() {
        return CollectionUtils.mapOr(currentLocator, Document2::getSceneItem, null);
    }

    public synchronized void refreshLocator(final Document2 changedDocument, final Document2 newLocator) {
        if (!isAttached() || !isReadyToRefresh()) {
            return;
        }

        try {
            reloadFrame((Frame2) null);
        } catch (final Exception ex) {
            Log.logger
                    .error(new StringBuilder(strings[22])
                            .append(getDisplayName()).toString());
            Log.logger.error(Log.stackTraceOf(ex));
        }
    }

    public double distanceToLocator(@NotNull final Document2 locator) {
        final Point mousePos = new Point(getMousePosition());
        return locator.distanceTo(getConstraint().unproject(mousePos.x, mousePos.y, locator.getFrame()));
    }

    @Override
    protected void applyPosition(final geom.Vector32 v1, final Drawable projectedPoint, final boolean applyCameraPos) {
        super.applyPosition(v1, null, false);
        if (applyCameraPos) {
            setDrawable(projectedPoint);
        }
    }

    @Override
    protected boolean handleDrop(final DropTargetDropEvent e) {
        final Transferable t = e.getTransferable();
        final NodeWrapper wrapper;
        try {
            wrapper = (NodeWrapper) t.getTransferData(NodeWrapper.FLAVOR);
        } catch (final Exception ex) {
            Log.logger.debug(Log.stackTraceOf(ex));
            return false;
        }

        if (!wrapper.isValid()) {
            return false;
        }

        final DialogRegistry dialog = DialogRegistry.getInstance();
        if (dialog == null) {
            return false;
        }

        final Exportable o = wrapper.getExportable();
        if (o instanceof SceneItem) {
            if (getViewMode() != ViewMode.POV) {
                return true;
            }

            final SceneNode node = ((SceneItem) o).getShape();
            final PropertyBag parms = new PropertyBag();
            parms.put(strings[4], PovPanel.this);
            parms.put(strings[41], node);
            parms.put(strings[53], node.getDocument());
            parms.put(strings[2], null);
            parms.put(strings[49], null);
            boolean dropEnabled = true;
            if (!DialogRegistry.povDropEnabled) {
                dropEnabled = false;
            }
            parms.put(strings[66], Boolean.valueOf(dropEnabled));

            if (!(Boolean) dialog.fireEvent(EventKind.BEFORE_SET_POV_PANEL, parms)) {
                return true;
            }

            dialog.fireEvent(EventKind.SET_POV_PANEL, parms);
            return true;
        }

        if (o instanceof Measurement) {
            ((Measurement) o).attachTo(PovPanel.this);
        }

        return true;
    }

    @Override
    protected boolean importDroppedFiles(final DropTargetDropEvent e, final List<File> files,
                                         @NotNull final PanelView setCameraTaskImpl) {
        final FileNameExtensionFilter filter = new FileNameExtensionFilter(strings[74],
                strings[18], strings[77], strings[42], strings[69],
                strings[19]);

        final Frame2 owner = AppRegistry.getActiveFrame();
        final Project collection = new Project(getPickSource(), owner);

        final PickOutcome sceneCoords = Scheduler
                .pick(e.getLocation().x, e.getLocation().y, collection, getPickSource(),
                        getConstraint(), true, false, getConstraint().getPickMode(), true);

        final Document2 locator = getPovLocator();

        collection.setDate(new Date());

        String baseName = "";
        for (File file : files) {
            if (filter.accept(file)) {
                if (baseName.equals("")) {
                    baseName = FilenameUtils.getBaseName(file.getName());
                }

                collection.addFile(file.toPath(), false, true);
            }
        }

        collection.setName(baseName, false);
        collection.place(Location.toLocal(sceneCoords.point, collection.getFrame()), locator, true);

        // Place collection in venue pane
        final Container2 container = AppRegistry.getInstance(true).getContainer();

        owner.getContents().insert(collection, container,
                new Flags4(false, true, false),
                true, -1, null);

        container.getEvents().fire(ChangeType.GROUP_MODIFIED, container, false);

        return true;
    }

    @Override
    public void resetView() {
        syncViewer();
        lookAtDirection(new Vector3(0.0, 0.0, 1.0));
    }

    public void lookAtDirection(final Vector3 normal) {
        final geom.Vector32 cameraPos = new geom.Vector32();
        getConstraint().getView(null, cameraPos, null, null);

        applyPosition(VectorMath.add(cameraPos, normal), null, false);
    }

    @Override
    protected List<ToolbarAction> buildToolbarItems() {
        final List<ToolbarAction> services = new ArrayList<>();
        services.add(ToolbarAction.ZOOM);
        services.add(ToolbarAction.RESET_VIEW);
        services.add(ToolbarAction.SEPARATOR);
        services.add(ToolbarAction.DISPLAY_STATIONS);
        services.add(ToolbarAction.FOREIGN_STATIONS);
        services.add(ToolbarAction.LOCALIZE_ON_2D);

        if (!Debug.TOUCH_SCREEN.isEnabled()) {
            services.add(ToolbarAction.SCREENSHOT);
            services.add(ToolbarAction.SWITCH_STATIONS);
        }

        return services;
    }

    @Override
    public void updateZoom() {
        getConstraint().setViewScale(getConstraint().getDefaultViewScale());
    }

    public void disposeViewer() {
        if (controller != null) {
            controller.release();
        }
    }

    // ---- the panel as its dock (ModelPanel) drives it

    /** Shows the picture (null: none), in the layer it asks for. */
    public void setPovLocator(final Document2 locator) {
        navigateTo(locator, null, null, false, null, locator == null ? null : locator.resolveLayer(getLayerType()), null, true);
    }

    /** Whether the panel is locked on its picture. */
    public boolean hasStatusFlag() {
        return isPovLocked();
    }

    /** Goes one place back in the history. */
    public void historyPrimary() {
        navigateBy(-1);
    }

    /** Goes one place forward in the history. */
    public void historySecondary() {
        navigateBy(1);
    }

    /** The places before the current one, the last first. */
    public String[] getPrimaryHistory() {
        return getBackwardCaptions();
    }

    /** The places after the current one. */
    public String[] getSecondaryHistory() {
        return getForwardCaptions();
    }

    /** The layer shown. */
    public Mode2 getMode() {
        return getLayerType();
    }

    public void setMode(final Mode2 mode) {
        setLayerType(mode, false, true);
    }

    /** Switches between the scan and UHD pictures of the place shown. */
    public void triggerAction() {
        switchLocatorMode(null);
    }

    /** Restores the panel's state saved under the element: {@link #readXml}. */
    public void load(final Element element, final Task task) {
        readXml(element, task);
    }
}
