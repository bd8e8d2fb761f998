package unnamed;

import Registry2.NotNull;
import Registry2.Nullable;
import geom.Vector32;

import java.awt.Dimension;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URL;
import java.nio.file.Path;
import java.util.Objects;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JComponent;
import javax.swing.text.html.HTMLDocument;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Shows a node either in a 3D workspace or as an HTML page.
 */
public class SceneNodeView implements NodeListener {

    private boolean modified = false;

    @NotNull
    private DialogRegistry scene;

    @Nullable
    private Metadata node;

    @NotNull
    private HtmlPanel htmlPanel = null;

    @NotNull
    private Workspace view3d = null;

    @Nullable
    private JComponent currentComponent = null;

    @Nullable
    private URL pageUrl = null;
    private Observer observer;

    private static final String[] STRINGS;

    // Decodes the class's string table.
    static {
        String[] decoded = new String[29];
        int count = 0;
        String packed = "\031\020B^P?\016/\025`Ry-K\016\004>\013C^\006<\020SL/>\023\004\026\026Xi(\012/\027B\033p5\033+\015_Tr\010'\026RRz3\035.\007o\012\026\026<\177\013\010<\020SLQ5\034/\013.\020EKp;\001\036\000F^\004>\013C^\0119\020B^P?\016/\025\013+\032BRj?4+\000SI\006&\030OTi.\0069\015D^}7\013.\020EKp;\001\036\000F^\017\004\026\026Us>\035j\015Y\033o2\027=\0159\032SUy\024\027.\034`Ry-\013+\032BRj?4+\000SI\0079\032WWyi\034\0079\032WWyi\034\012:\026ERh3\027$JR\035\036\021S\033p5\033+\015_Trz\020+\012\026Usz\012%\026B\033r5\034/\004\"\015[W";
        int packedLength = "\031\020B^P?\016/\025`Ry-K\016\004>\013C^\006<\020SL/>\023\004\026\026Xi(\012/\027B\033p5\033+\015_Tr\010'\026RRz3\035.\007o\012\026\026<\177\013\010<\020SLQ5\034/\013.\020EKp;\001\036\000F^\004>\013C^\0119\020B^P?\016/\025\013+\032BRj?4+\000SI\006&\030OTi.\0069\015D^}7\013.\020EKp;\001\036\000F^\017\004\026\026Us>\035j\015Y\033o2\027=\0159\032SUy\024\027.\034`Ry-\013+\032BRj?4+\000SI\0079\032WWyi\034\0079\032WWyi\034\012:\026ERh3\027$JR\035\036\021S\033p5\033+\015_Trz\020+\012\026Usz\012%\026B\033r5\034/\004\"\015[W".length();
        char chunkLength = '\u000f';
        int key = 95;
        boolean lastPart = false;
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            int k = 0;
            do {
                int mask;
                switch (k % 7) {
                    case 0:
                        mask = 21;
                        break;
                    case 1:
                        mask = 38;
                        break;
                    case 2:
                        mask = 105;
                        break;
                    case 3:
                        mask = 100;
                        break;
                    case 4:
                        mask = 67;
                        break;
                    case 5:
                        mask = 5;
                        break;
                    default:
                        mask = 39;
                        break;
                }
                chars[k] = (char) (chars[k] ^ (key ^ mask));
                k++;
            } while (k < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos < packedLength) {
                chunkLength = packed.charAt(pos);
                continue;
            }
            if (lastPart) {
                break;
            }
            packed = ",\000C\\?.\033\024\006\006Ec.\015z\035I\013\177\"\007-IOE,>\000?IPBi=\005\017=`\0064\005<\010JXi\023\024\006\006Gc)\011.\000IE,>\007z\032ND{\0107\006BBj#\015>\012*\006UBx#\0074ZB";
            packedLength = ",\000C\\?.\033\024\006\006Ec.\015z\035I\013\177\"\007-IOE,>\000?IPBi=\005\017=`\0064\005<\010JXi\023\024\006\006Gc)\011.\000IE,>\007z\032ND{\0107\006BBj#\015>\012*\006UBx#\0074ZB".length();
            chunkLength = '\u0006';
            pos = -1;
            key = 79;
            lastPart = true;
        }
        STRINGS = decoded;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }

    public boolean isModified() {
        return modified;
    }

    @NotNull
    public DialogRegistry getScene() {
        return scene;
    }

    @Nullable
    public Metadata getNode() {
        return node;
    }


    private void onNodeChanged(Observable  node_, Object arg_) {
        this.view3d.setNode(this.node, null, null);
    }


    @Nullable
    public JComponent getComponent() {
        return currentComponent;
    }

    @NotNull
    public String getPageUrlString() {
        return this.pageUrl == null ? "" : this.pageUrl.toString();
    }

    protected void setPageUrl(@Nullable URL pageUrl) {
        this.pageUrl = pageUrl;
    }

    public boolean hasView3d() {
        return this.currentComponent instanceof Workspace;
    }

    public boolean hasHtmlPanel() {
        return this.currentComponent instanceof HtmlPanel;
    }

    @NotNull
    public Workspace getView3d() {
        return view3d;
    }

    @NotNull
    public HtmlPanel getHtmlPanel() {
        return htmlPanel;
    }

    public void reload() {
        this.loadNode(true);
    }

    public SceneNodeView(@Nullable URL url_, @NotNull DialogRegistry layout) {
        observer = this::onNodeChanged;
        this.scene = Objects.requireNonNull(layout, STRINGS[11]);
        this.pageUrl = url_;
        htmlPanel = new HtmlPanel(this);
        htmlPanel.setDoubleBuffered(true);
        view3d = new Workspace(layout, ToolMode.AUTOMATIC, "");
        view3d.setViewName(STRINGS[0]);
        view3d.setStyleName(STRINGS[9]);
        layout.addListener((RegistryListener) view3d);
        layout.addWorkspace(view3d);
        view3d.getCamera().reset();
        view3d.setInteractive(true);
        view3d.setMinimumSize(new Dimension(20, 20));
    }

    public void showLocation(@Nullable Location location, @Nullable Metadata node, @Nullable Vector32 vector) {
        if (location == null) {
            Log.logger.warn(STRINGS[26]);
            return;
        }
        if (node != this.node) {
            Metadata node2_ = node;
            if (this.node != null) {
                this.node.removeObserver(NodeProperty.IMAGE_PATH, this.observer);
            }
            this.node = null;
            if (AppEnvironment.contains(location, node2_)) {
                this.node = node2_;
            }
            if(this.node == null) {
                this.node = location.getFormatter().getRootNode();
                if(this.node.getChildren().size() == 1) {
                    this.node = (Metadata) this.node.getChildren().get(0);
                }
            }
            if (this.node == null) {
                Log.logger.error(STRINGS[23]);
            } else if(this.node.has3dView()) {
                this.view3d.setNode(this.node, vector, null);
                currentComponent = view3d;
                getView3d().setSelection(-1);
            } else {
                this.loadNode(false);
            }
            if (this.node != null) {
                this.node.addObserver(NodeProperty.IMAGE_PATH, this.observer);
            }
        } else if (null != vector) {
            this.getView3d().centerOn(vector,  null, -1);
        }
    }

    private boolean loadNode(boolean forceReload) {
        if (CollectionUtils.isEmpty(this.node.getPagePath())) {
            return false;
        }
        boolean result = loadFile(this.node.getBaseDir().resolve(this.node.getPagePath()), forceReload);
        if (!result) {
            this.node = null;
        }
        return result;
    }

    private boolean loadFile(Path path, boolean forceReload) {
        URI uri;
        currentComponent = getHtmlPanel();
        File file = path.toFile();
        if (!file.exists() || file.isDirectory()) {
            return false;
        }
        try {
            uri = file.toURI();
            if (forceReload && getHtmlPanel().getPage() != null && uri.equals(getHtmlPanel().getPage().toURI())) {
                ((HTMLDocument) getHtmlPanel().getDocument()).putProperty(STRINGS[12], null);
            }
            try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(file), STRINGS[24]))) {
                getHtmlPanel().read(bufferedReader, uri.toURL());
                getHtmlPanel().scrollTo(-1);
                getHtmlPanel().revalidate();
            } catch (IOException e) {
                Log.logger.error(Log.describe(e));
                return false;
            }
        }catch (Exception e2) {
            Log.logger.error(Log.describe(e2));
            return false;
        }

        return true;
    }

    public boolean loadPath(Path path) {
        this.node = null;
        return loadFile(path, true);
    }

    public boolean showNode(@Nullable Metadata node, Vector32 vector, Location location, boolean force) {
        Metadata resolvedNode = resolveNode(node);
        if (resolvedNode == null) {
            Log.logger.error(STRINGS[14]);
            return false;
        }
        FileNodeEvent fe = new FileNodeEvent(this, resolvedNode, resolvedNode.getAnchor(), force, vector, location);
        getScene().dispatch(EventKind.APPLY_NODE_IN_SITE_LEVEL_VIEW_PANEL, fe);
        return true;
    }

    public static Metadata resolveNode(@Nullable Metadata node) {
        if (node == null) {
            final Location location = AppEnvironment.getInstance().getCurrentLocation();
            if (location == null) {
                Log.logger.info(STRINGS[3]);
                return null;
            }
            PointFormatter locationPane = location.getFormatter();
            if (locationPane == null || locationPane.getRootNode()== null) {
                Log.logger.error(STRINGS[20]);
                return null;
            }
            node = locationPane.getRootNode();
            if(Debug.TOUCH_SCREEN.isEnabled()) {
                node = node.getTouchNode();
            }
        }
        return node;
    }

    public void revalidateComponent() {
        if (getComponent() == null) {
            return;
        }
        getComponent().revalidate();
        getComponent().repaint();
    }


    private void refreshIfCurrent(Metadata node) {
        if (this.view3d == null) {
            return;
        }
        if (this.view3d.getNode() == node)
            this.view3d.refresh();
    }

    @Override
    public void onNodeRemoved(NodeEvent r) {
        refreshIfCurrent((Metadata) r.getNode());
    }

    @Override
    public void onNodeUpdated(NodeEvent r) {
        refreshIfCurrent((Metadata) r.getNode());
    }

    @Override
    public void onNodeMoved(NodeEvent r) {
        refreshIfCurrent((Metadata) r.getNode());
    }

    @Override
    public void onNodeSelected(NodeEvent r) {
        refreshIfCurrent((Metadata) r.getNode());
    }

    @Override
    public void onNodeAdded(NodeEvent r) {
        refreshIfCurrent((Metadata) r.getNode());
    }

    @Override
    public void onNodeRenamed(NodeEvent r) {
    }

    @Override
    public void onNodeExpanded(NodeEvent r) {
    }

    @Override
    public void onNodeCollapsed(NodeEvent r) {
    }

    @Override
    public void onNodeOpened(NodeEvent r) {
    }

    @Override
    public void onNodeClosed(NodeEvent r) {
    }

    @Override
    public void onNodeShown(NodeEvent r) {
    }

    @Override
    public void onNodeHidden(NodeEvent r) {
    }

    @Override
    public void onNodeLocked(NodeEvent r) {
    }

    @Override
    public void onNodeUnlocked(NodeEvent r) {
    }

    @Override
    public void onNodeCopied(NodeEvent r) {
    }

    @Override
    public void onNodePasted(NodeEvent r) {
    }

    @Override
    public void onNodeImported(NodeEvent r) {
    }

    @Override
    public void onNodeExported(NodeEvent r) {
    }

    @Override
    public void onNodeSaved(NodeEvent r) {
    }

    @Override
    public void onNodeLoaded(NodeEvent r) {
    }

	public void loadFromXml(Element element) {
		
		if (element == null) {
            return;
        }
		
		final String token1 = XmlReader.readString(element, STRINGS[13]);
        final String token2 = XmlReader.readString(element, STRINGS[27]);
        final PropertyBag2 propertyBag = new PropertyBag2();
        propertyBag.put(STRINGS[15], this);
        Metadata node = AppEnvironment.getInstance().readNode(element);
        
        if (node != null) {
            this.showNode(node, null, null, true);
            if (STRINGS[22].equals(token1) && this.getView3d() instanceof Workspace) {
                float fl = Float.parseFloat(XmlReader.readString(element, STRINGS[17]));
                String str = XmlReader.readString(element, STRINGS[28]);
                String[] strs = str.split(" ");
                
                double x = Double.parseDouble(strs[0].trim());
                double y = Double.parseDouble(strs[1].trim());
                double z = Double.parseDouble(strs[2].trim());
                Vector32 vector = new Vector32(x, y, z);
                this.getView3d().restoreView(vector, null, fl);
                
            }
        }
		
		 final String token = XmlReader.readString(element, STRINGS[10]);
	        if (token != null) {
	            this.scene.selectLayer(token, true);
	        }

	        this.setModified(token2.equals(STRINGS[8]));
		
	}

	public void saveToXml(Document document, Element element) {
        Element viewModeElem = document.createElement(STRINGS[6]);
        element.appendChild(viewModeElem);
        final Metadata node = this.node;
        AppEnvironment.getInstance().writeNode(viewModeElem, node);
        
        final String chkModification = this.isModified() ? STRINGS[1] : STRINGS[25];
        Element modifiedElem = document.createElement(STRINGS[4]);
        modifiedElem.appendChild(document.createTextNode(chkModification));
        viewModeElem.appendChild(modifiedElem);
        
        String displayType = this.getComponent() instanceof Workspace ? STRINGS[2] : STRINGS[21];
        
        Element displayTypeElem = document.createElement(STRINGS[7]);
        displayTypeElem.appendChild(document.createTextNode(displayType));
        viewModeElem.appendChild(displayTypeElem);
        
        if (this.getComponent() instanceof Workspace) {
            Workspace scene3d = (Workspace) this.getComponent();
            float scale3d = Math.round(scene3d.getMapScale() * 1000.0) / 1000.0f;
            Vector32 position =scene3d.getCamera().getPosition(null);
            float x = Math.round(position.x * 1000.0) / 1000.0f;
            float y = Math.round(position.y * 1000.0) / 1000.0f;
            float z = Math.round(position.z * 1000.0) / 1000.0f;
            Element elem3dScale = document.createElement(STRINGS[18]);
            elem3dScale.appendChild(document.createTextNode(String.valueOf(scale3d)));
            viewModeElem.appendChild(elem3dScale);

            Element elem3dPos = document.createElement(STRINGS[19]);
            elem3dPos.appendChild(document.createTextNode((String.valueOf(x) + " " + String.valueOf(y) + " " + String.valueOf(z))));
            viewModeElem.appendChild(elem3dPos);
        }
        final String activeLayerId = this.scene.getSelectedLayer();
        if (activeLayerId != null && !activeLayerId.equals("")) {
            Element activeLayerElem = document.createElement(STRINGS[16]);
            activeLayerElem.appendChild(document.createTextNode(String.valueOf(activeLayerId)));
            viewModeElem.appendChild(activeLayerElem);
        }
	}


    @NotNull
    public String getNodeTitle() {
        // Builds a title from the current node, adding its location
        // when required.
        String result = "";
        Metadata vmd = getNode();
        if (vmd != null) {
            result = vmd.getTitle();
            if(AppEnvironment.hasMultipleLocations()) {
                final Location location = AppEnvironment.locationOf(vmd);
                result = String.format(STRINGS[5], location.getName(), result);
            }
        }
        return result;
    }
}
