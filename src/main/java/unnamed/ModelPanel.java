package unnamed;

import bibliothek.gui.dock.action.DefaultDockActionSource;
import bibliothek.gui.dock.action.DockAction;
import bibliothek.gui.dock.action.LocationHint;
import bibliothek.gui.dock.action.actions.SimpleButtonAction;
import bibliothek.gui.dock.action.actions.SimpleSelectableAction;
import bibliothek.util.Path;

import Registry2.NotNull;
import Registry2.Nullable2;

import java.awt.BorderLayout;
import java.awt.Component;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Paths;

import javax.swing.SwingUtilities;

import org.w3c.dom.Element;

public class ModelPanel extends ClBuffer implements ModelListener, ModelHolder {
    private static final String emptyText = "";
    private static final String emptyTitle = "";
    private static final String tooltipText;
    private static final String colorLabel;
    private static final String propertiesLabel;
    private static final String labelText;
    private static final String[] strings;
    @Nullable2
    private PovPanel model = null;
    @Nullable2
    private SimpleSelectableAction overlayAction = null;
    private boolean overlay = false;
    private boolean overlayAvailable = false;
    SimpleSelectableAction primaryToggle = null;
    private boolean colorMode = false;
    private boolean colorAvailable = false;
    SimpleSelectableAction secondaryToggle = null;
    private boolean tracked = false;
    SimpleSelectableAction visibleToggle = null;
    private boolean displayed = true;
    boolean updating = false;
    private SimpleButtonAction propertiesButton;
    private SimpleButtonAction extraButton;
    private Document2 pendingDocument;
    private String baseName;

    public ModelPanel(@NotNull final AppContext4 app, final int relativeIndex, final String baseName) {
        super(app, new Path(strings[36] + relativeIndex));
        final Logger2[] loggers = getLoggers();
        this.baseName = baseName;
        setLayout(new BorderLayout());
        this.initView();
        final DefaultDockActionSource dockAddActions = this.createActionSource();
        this.addActions(dockAddActions);
        this.setActionOffers(dockAddActions);
        this.attachTo(this.getApp());
        if (loggers != null) {
            Logger2.report("");
        }
    }

    private void addActions(final DefaultDockActionSource actionSource) {
        if (Debug.TOUCH_SCREEN.isEnabled()) {
            return;
        }
        this.addVisibleToggle(actionSource);
        this.addSecondaryToggle(actionSource);
        this.addPrimaryToggle(actionSource);
        this.addOverlayAction(actionSource);
        this.addDdAction(actionSource);
        this.addLinkAction(actionSource);
        this.addPropertiesButton(actionSource);
        this.addButtons(actionSource);
    }

    @Override
    protected final DefaultDockActionSource createActionSource() {
        return new DefaultDockActionSource(new LocationHint(LocationHint.ACTION_GUARD, LocationHint.LEFT), new DockAction[0]);
    }

    public void unload() {
        final Logger2[] loggers = getLoggers();
        if (!this.hasModel()) {
            Log.logger.error(strings[3]);
            if (loggers != null) {
                this.pendingDocument = this.getModel().getPovLocator();
                this.getModel().setPovLocator(null);
            }
        } else {
            this.pendingDocument = this.getModel().getPovLocator();
            this.getModel().setPovLocator(null);
        }
        this.runOnEdt();
    }

    public void setModel(@Nullable2 final PovPanel povPanel) {
        if (this.hasModel()) {
            this.getModel().removeListener(this);
        }
        if (povPanel != null) {
            povPanel.addListener(this);
            this.add(povPanel);
        }
        this.model = povPanel;
        this.updateTitle();
        this.refresh();
    }

    public void updateTitle() {
        if (!this.hasModel()) {
            this.setTitleText(ModelPanel.emptyTitle);
            return;
        }
        final Document2 document = this.getModel().getPovLocator();
        if (document == null) {
            this.setTitleText(this.getModel().getDisplayName() + strings[25] + ModelPanel.emptyTitle);
            return;
        }
        final Metadata metadata = document.getSource().getMetadata();
        String documentTitle = metadata.getLabel() + strings[26] + document.getName();
        if (AppEnvironment.isMultiWorkspace()) {
            documentTitle = AppEnvironment.workspaceOf((Object) document).getName() + strings[8] + documentTitle;
        }
        String fullTitle = this.getModel().getDisplayName() + strings[21] + documentTitle;
        final Object info = document.getProperty(PropertyKey.INFO);
        if (info != null) {
            fullTitle = fullTitle + strings[16] + info + "";
        }
        String suffix;
        if (this.getModel().hasStatusFlag()) {
            suffix = "";
        } else {
            suffix = "";
        }
        final String title = fullTitle + " " + suffix;
        this.setTitleText(title);
    }

    private void runPrimary() {
        if (this.hasModel()) {
            this.getModel().historyPrimary();
        }
    }

    private void runSecondary() {
        if (this.hasModel()) {
            this.getModel().historySecondary();
        }
    }

    public void refreshState() {
        final PovPanel model = this.getModel();
        if (model == null) {
            return;
        }
        final Document2 povLocator = model.getPovLocator();
        if (povLocator == null) {
            return;
        }
        final Mode2 mode = model.getMode();
        final boolean canNavigate = model.canNavigate();
        this.colorAvailable = (povLocator.hasMode(Mode2.DEFAULT) && !canNavigate);
        this.colorMode = (this.isColorAvailable() && model.getMode().getColorScheme() == ColorScheme.COLOR);
        if (this.primaryToggle != null) {
            this.primaryToggle.setEnabled(this.isColorAvailable());
        }
        if (this.visibleToggle != null) {
            this.displayed = !model.isClipEnabled();
        }
        this.tracked = model.isPovActive();
        this.overlayAvailable = (povLocator.supportsMode(mode.withOverlay(true)) && !canNavigate);
        this.overlay = (this.isOverlayAvailable() && model.getMode().isOverlay());
        if (this.overlayAction != null) {
            this.overlayAction.setEnabled(this.isOverlayAvailable());
        }
    }

    public void refresh() {
        this.updating = true;
        try {
            if (!Debug.TOUCH_SCREEN.isEnabled()) {
                this.refreshState();
                this.syncActionStates();
            }
            this.updateTitle();
        } catch (Exception ex) {
            Log.logger.error(ex.getStackTrace());
        }
        this.updating = false;
    }

    private void syncActionStates() {
        this.overlayAction.setSelected(this.overlay);
        this.primaryToggle.setSelected(this.colorMode);
        this.visibleToggle.setSelected(!this.displayed);
        this.secondaryToggle.setSelected(this.tracked);
    }

    private void addButtons(final DefaultDockActionSource source) {
        this.extraButton = ActionFactory.addButton(source, strings[6], strings[17], 18, e -> this.runPrimary());
        this.propertiesButton = ActionFactory.addButton(source, strings[39], strings[24], 18, e -> this.runSecondary());
    }

    private void addDdAction(final DefaultDockActionSource actionSource) {
        ActionFactory.addButton(actionSource, strings[35], strings[22], 18, e -> this.getModel().triggerAction());
    }

    private void addLinkAction(final DefaultDockActionSource actionSource) {
        final String s = this.getApp().getProperties().getString((Object) strings[38], strings[28]);
        ActionFactory.addButton(actionSource, s, strings[37], 18, e -> this.showInSelection());
    }

    private void showInSelection() {
        final PovPanel model = this.getModel();
        final Document2 document = (model != null) ? model.getPovLocator() : null;
        if (document != null) {
            this.getApp().select(document, true, true);
        }
    }

    private void addOverlayAction(final DefaultDockActionSource defaultDockActionSource) {
        this.overlayAction = new SimpleSelectableAction.Check();
        this.overlayAction.setText(Translator.translate(strings[14]));
        this.overlayAction.setIcon(IconLoader.loadIcon(strings[0], strings[7], 18));
        this.overlayAction.setSelectedIcon(IconLoader.loadIcon(strings[0], strings[30], 18));
        this.updating = true;
        this.overlayAction.setSelected(false);
        this.updating = false;
        this.overlayAction.addSelectableListener((source, dockables) -> {
            if (!this.updating) {
                this.setOverlay(this.overlayAction.isSelected());
            }
        });
        defaultDockActionSource.add(this.overlayAction);
    }

    public void setOverlay(final boolean overlay) {
        final Logger2[] loggers = getLoggers();
        if (overlay && !this.isOverlayAvailable()) {
            return;
        }
        if (this.getModel().canNavigate()) {
            this.refresh();
            return;
        }
        this.overlay = overlay;
        final Mode2 current = this.getModel().getMode();
        Mode2 mode2;
        if (this.overlay == current.isOverlay()) {
            mode2 = current;
            if (loggers != null) {
                mode2 = current.withOverlayToggled();
            }
        } else {
            mode2 = current.withOverlayToggled();
        }
        this.getModel().setMode(mode2);
        this.refresh();
    }

    public void toggleOverlay() {
        this.setOverlay(!this.overlay);
    }

    private void addPrimaryToggle(final DefaultDockActionSource defaultDockActionSource) {
        this.primaryToggle = new SimpleSelectableAction.Check();
        this.primaryToggle.setText(Translator.translate(strings[5]));
        this.primaryToggle.setIcon(IconLoader.loadIcon(strings[0], strings[9], 18));
        this.primaryToggle.setSelectedIcon(IconLoader.loadIcon(strings[0], strings[1], 18));
        this.primaryToggle.addSelectableListener(new PrimaryToggleListener(this));
        defaultDockActionSource.add(this.primaryToggle);
    }

    public void setColorMode(final boolean colorMode) {
        if (this.getModel().canNavigate()) {
            this.refresh();
            return;
        }
        this.colorMode = colorMode;
        Mode2 current = this.getModel().getMode();
        if (current == null) {
            Log.logger.error(strings[40]);
            current = Mode2.DEFAULT;
        }
        final Mode2 mode2 = colorMode == (current.getColorScheme() == ColorScheme.COLOR) ? current : current.withColorToggled();
        if (mode2 != null) {
            this.getModel().setMode(mode2);
        }
        this.refresh();
    }

    public void reapplyColorMode() {
        this.setColorMode(this.colorMode);
    }

    private void addSecondaryToggle(final DefaultDockActionSource defaultDockActionSource) {
        this.secondaryToggle = new SimpleSelectableAction.Check();
        this.secondaryToggle.setText(Translator.translate(strings[23]));
        this.secondaryToggle.setIcon(IconLoader.loadIcon(strings[13], strings[11], 18));
        this.secondaryToggle.setSelectedIcon(IconLoader.loadIcon(strings[0], strings[18], 18));
        this.secondaryToggle.addSelectableListener(new SecondaryToggleListener(this));
        defaultDockActionSource.add(this.secondaryToggle);
    }

    public void setTracked(final boolean wrapAround) {
        this.getModel().setWrapAround(wrapAround);
        this.refresh();
    }

    public void toggleTracked() {
        this.setTracked(!this.tracked);
    }

    private void addVisibleToggle(final DefaultDockActionSource defaultDockActionSource) {
        this.visibleToggle = new SimpleSelectableAction.Check();
        this.visibleToggle.setText(Translator.translate(strings[32]));
        this.visibleToggle.setIcon(IconLoader.loadIcon(strings[0], strings[19], 18));
        this.visibleToggle.setSelectedIcon(IconLoader.loadIcon(strings[0], strings[10], 18));
        this.visibleToggle.addSelectableListener(new VisibleToggleListener(this));
        defaultDockActionSource.add(this.visibleToggle);
    }

    private void addPropertiesButton(final DefaultDockActionSource defaultDockActionSource) {
        final SimpleButtonAction simpleButtonAction = new SimpleButtonAction();
        simpleButtonAction.setText(Translator.translate(strings[27]));
        simpleButtonAction.setIcon(IconLoader.loadIcon(strings[0], strings[34], 18));
        simpleButtonAction.addActionListener(e -> new ImageAnnotationDialog(this.getApp().getMainWindow(), this.getModel(), this.getApp()).setVisible(true));
        defaultDockActionSource.add(simpleButtonAction);
    }

    public void setDisplayed(final boolean displayed) {
        this.displayed = displayed;
        this.getModel().setClipEnabled(!this.displayed);
        this.refresh();
    }

    public void toggleDisplayed() {
        this.setDisplayed(!this.displayed);
    }

    @Override
    public synchronized void close() {
        super.close();
        if (this.hasModel() && this.getModel().isOpen()) {
            this.getModel().setOpen(false);
            this.getModel().onDispose();
        }
    }

    @Override
    public void show() {
        this.activate(true);
    }

    public synchronized boolean activate(final boolean load) {
        Document2 document = this.pendingDocument;
        if (document == null && load) {
            document = AppEnvironment.getCurrentWorkspace().getActiveDocument(true);
            if (document == null) {
                Log.logger.error(strings[4]);
                return false;
            }
            Log.logger.warn(strings[33] + document.getName());
        }
        super.show();
        this.getModel().setOpen(true);
        this.getDockParent().setFrontDockable(this);
        this.getApp().publish(EventKind.SHOW_POV_WINDOW, this);
        if (load) {
            this.getModel().setPovLocator(document);
        }
        return true;
    }

    @Override
    public void handleEvent(final DockEvent dockEvent) {
        final Logger2[] loggers = getLoggers();
        final String label = Translator.translate(strings[20]);
        final String text = Translator.translate(strings[12]);
        switch (dockEvent.getType()) {
            case EVT_TYPE_IMAGE_OK:
            case EVT_TYPE_FINISHED:
                break;
            case EVT_TYPE_HISTORY_CHANGE: {
                final String[] primaryHistory = this.getModel().getPrimaryHistory();
                if (primaryHistory.length == 0) {
                    this.extraButton.setEnabled(false);
                    this.extraButton.setText(text);
                    this.extraButton.setTooltip(null);
                }
                if (primaryHistory.length != 0 || loggers != null) {
                    this.extraButton.setEnabled(true);
                    this.extraButton.setText(text + strings[21] + primaryHistory[0]);
                    this.extraButton.setTooltip(text + strings[21] + primaryHistory[0]);
                }
                final String[] secondaryHistory = this.getModel().getSecondaryHistory();
                if (secondaryHistory.length == 0) {
                    this.propertiesButton.setEnabled(false);
                    this.propertiesButton.setText(label);
                    this.propertiesButton.setTooltip(null);
                    if (loggers == null) {
                        return;
                    }
                }
                this.propertiesButton.setEnabled(true);
                this.propertiesButton.setText(label + strings[21] + secondaryHistory[0]);
                this.propertiesButton.setTooltip(label + strings[21] + secondaryHistory[0]);
                if (loggers == null) {
                    return;
                }
                break;
            }
            default:
                return;
        }
        this.refresh();
    }

    public boolean loadFromXml(final Element element, final Task task) {
        final Logger2[] loggers = getLoggers();
        final PovPanel model = this.getModel();
        if (model == null) {
            return false;
        }
        model.load(element, task);
        this.updateTitle();
        this.refresh();
        if (model.isOpen()) {
            this.activate(false);
            if (loggers == null) {
                return true;
            }
        }
        this.runOnEdt();
        return true;
    }

    private void runOnEdt() {
        final Logger2[] loggers = getLoggers();
        if (SwingUtilities.isEventDispatchThread()) {
            this.close();
            if (loggers == null) {
                return;
            }
        }
        try {
            SwingUtilities.invokeAndWait(() -> this.close());
        } catch (InvocationTargetException ex) {
            Log.logger.error(ex.toString());
        } catch (InterruptedException ex) {
            Log.logger.error(ex.toString());
            Thread.currentThread().interrupt();
        }
    }

    public String getDescription() {
        final PovPanel model = this.getModel();
        if (model == null || model.getPovLocator() == null) {
            return ModelPanel.emptyText;
        }
        return strings[31] + model.getPovLocator().getName() + ModelPanel.emptyText;
    }

    @Override
    protected java.nio.file.Path getFilePath() {
        final Object value = this.getApp().getProperties().get(this.getBaseName() + strings[29]);
        if (value == null) {
            return null;
        }
        return Paths.get(value.toString());
    }

    private String getBaseName() {
        return this.baseName;
    }

    @Override
    public Component getMainComponent() {
        return this.getActiveModel();
    }

    @Override
    @Nullable2
    public PovPanel getModel() {
        return this.model;
    }

    protected boolean hasModel() {
        if (this.getModel() != null) {
            return true;
        }
        return false;
    }

    public PovPanel getActiveModel() {
        return this.getModel();
    }

    public boolean isOverlayAvailable() {
        return this.overlayAvailable;
    }

    public boolean isColorMode() {
        return this.colorMode;
    }

    public boolean isColorAvailable() {
        return this.colorAvailable;
    }

    // Decodes the string table: chunks are XOR-ed with a key and a 7-entry mask cycle.
    static {
        final String[] decoded = new String[41];
        int count = 0;
        String encoded = ".dRx\033(I(dVeGwL)hOw\005f\011$hQy\035ur(i \027fSy\032f@&'RpHsE\"'Ns\004bN3bY6\030nN3rOs(\023oX6\030fC(u\\{\011'I(dV6\000f^giR6\036nH0'IyHrC+h\\rF#\011h\035f\001dY2uX6\034h\0154oRaHnCgsUsHwL)hOw\005f\003\006\004hQy\035u\004\005f^}\007(qXd\004fT\003g(\035\006$hQy\035u\007$kTf\030bI\0053u\\u\003\004\005f^}\024.dRx\033(I(dVeGwL)hOw\005f\007\010qXd\004fT\007\001hOa\011uI\003g*\035\004%f^}\0103u\\u\003XB)\004$kTf\007\001hOa\011uI\002}'\0064pTb\013o\020\001hQz\007p\0153oX6\036nH0t\007!hOa\011uI\014}'SyHwD$sHd\015\003g(\035\010\006iSy\034fY\"\017\024oRaHnCgwOy\002bN3\005iaTz\015\012(qXd\004fT\030hS\011\027fSy\032f@&'\021\004kTfHsBgsUsHqD\"pN\024\010wXx\001iJgsUsHwD$sHd\015'\010&iSy\034fY\"\012\024d\\xH(\015\022Oy\0037hK\004+nS}\010+nS}<bU3";
        int encodedLength = ".dRx\033(I(dVeGwL)hOw\005f\011$hQy\035ur(i \027fSy\032f@&'RpHsE\"'Ns\004bN3bY6\030nN3rOs(\023oX6\030fC(u\\{\011'I(dV6\000f^giR6\036nH0'IyHrC+h\\rF#\011h\035f\001dY2uX6\034h\0154oRaHnCgsUsHwL)hOw\005f\003\006\004hQy\035u\004\005f^}\007(qXd\004fT\003g(\035\006$hQy\035u\007$kTf\030bI\0053u\\u\003\004\005f^}\024.dRx\033(I(dVeGwL)hOw\005f\007\010qXd\004fT\007\001hOa\011uI\003g*\035\004%f^}\0103u\\u\003XB)\004$kTf\007\001hOa\011uI\002}'\0064pTb\013o\020\001hQz\007p\0153oX6\036nH0t\007!hOa\011uI\014}'SyHwD$sHd\015\003g(\035\010\006iSy\034fY\"\017\024oRaHnCgwOy\002bN3\005iaTz\015\012(qXd\004fT\030hS\011\027fSy\032f@&'\021\004kTfHsBgsUsHqD\"pN\024\010wXx\001iJgsUsHwD$sHd\015'\010&iSy\034fY\"\012\024d\\xH(\015\022Oy\0037hK\004+nS}\010+nS}<bU3".length();
        char chunkLength = '\u0014';
        int position = -1;
        decoding:
        while (true) {
            int key = 62;
            position++;
            String chunk = encoded.substring(position, position + chunkLength);
            int phase = -1;
            while (true) {
                final char[] chars = chunk.toCharArray();
                int index = 0;
                do {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 121;
                            break;
                        case 1:
                            mask = 57;
                            break;
                        case 2:
                            mask = 3;
                            break;
                        case 3:
                            mask = 40;
                            break;
                        case 4:
                            mask = 86;
                            break;
                        case 5:
                            mask = 57;
                            break;
                        default:
                            mask = 19;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                    index++;
                } while (index < chars.length);
                final String internedString = new String(chars).intern();
                switch (phase) {
                    case 0:
                        decoded[count++] = internedString;
                        if ((position += chunkLength) < encodedLength) {
                            chunkLength = encoded.charAt(position);
                            break;
                        }
                        strings = decoded;
                        tooltipText = decoded[2];
                        colorLabel = decoded[12];
                        propertiesLabel = decoded[15];
                        labelText = decoded[20];
                        break decoding;
                    default:
                        decoded[count++] = internedString;
                        if ((position += chunkLength) < encodedLength) {
                            chunkLength = encoded.charAt(position);
                            continue decoding;
                        }
                        encoded = "q\030?\021y\00593c\037(Fh\0263X\005,\013yW5V\004m\010wW1V\016(\024#W)_\022m\002}\021<B\0339Fw\0318\027\036>Fm\0048SY";
                        encodedLength = "q\030?\021y\00593c\037(Fh\0263X\005,\013yW5V\004m\010wW1V\016(\024#W)_\022m\002}\021<B\0339Fw\0318\027\036>Fm\0048SY".length();
                        chunkLength = '\u0007';
                        position = -1;
                        break;
                }
                key = 78;
                position++;
                chunk = encoded.substring(position, position + chunkLength);
                phase = 0;
            }
        }
    }
}
