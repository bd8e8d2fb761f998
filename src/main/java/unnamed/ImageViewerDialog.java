package unnamed;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.dnd.DropTarget;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileNameExtensionFilter;

import net.miginfocom.swing.MigLayout;

/**
 * A non-modal dialog that displays the images of a project.
 */
public class ImageViewerDialog extends JDialog implements ListSelectionListener, KeyHandler3, KeyHandler, ActionSource
{
     private   ImagePanel imagePanel;
     private   JList<String> fileList;
     private   JSplitPane splitPane;
     private   boolean dropEnabled;
     private   JScrollPane listScroll;
    
    /**
     * Project whose images are shown
     */
     Project project;
     private   String title;
     private   JToolBar toolBar;
     private   JButton addButton;
     private   JButton removeButton;
     private   JButton saveButton;
     private   DefaultListModel<String> listModel;
     static final FileNameExtensionFilter imageFilter;
     private final DropTarget dropTarget;
    private   JLabel infoLabel;
    private static final String[] strings;
    
    public void updateTitle(final String layerName) {
        if (layerName.equals("")) {
            this.title = Messages.get(ImageViewerDialog.strings[3], "");
            this.setTitle(this.title);
            return;
        }
        this.title = Messages.get(ImageViewerDialog.strings[5], "") + layerName;
        this.setTitle(this.title);
    }
    
    /**
     * Creates a non-modal dialog owned by the window given in parameter. While visible, the dialog is registered
     * into the DialogRegistry.
     * 
     * @param window the owner window.
     * @see KeyHandler
     */
    public ImageViewerDialog(final Window window) {
        super(window, Dialog.ModalityType.MODELESS);
        this.dropEnabled = false;
        this.title = "";

        
        this.dropTarget = new FileDropTarget2(this);
        this.setIconImage(Toolkit.getDefaultToolkit().getImage(IconResources.getPrefixedUrl(ImageViewerDialog.strings[8])));
        (this.toolBar = new JToolBar(0)).setFloatable(false);
        this.addButton = this.createAddButton();
        this.removeButton = this.createRemoveButton();
        this.saveButton = this.createSaveButton();
        if (this.addButton != null) {
            this.toolBar.add(this.addButton);
        }
        if (this.removeButton != null) {
            this.toolBar.add(this.removeButton);
        }
        if (this.saveButton != null) {
            this.toolBar.add(this.saveButton);
        }
        this.listModel = new DefaultListModel<String>();
        (this.fileList = new JList<String>(this.listModel)).setSelectionMode(0);
        this.fileList.setSelectedIndex(0);
        this.fileList.addListSelectionListener(this);
        this.listScroll = new JScrollPane(this.fileList);
        this.imagePanel = new ImagePanel(null, "", "");
        final JPanel panel = new JPanel();
        panel.setLayout(new MigLayout(ImageViewerDialog.strings[1], ImageViewerDialog.strings[17], ImageViewerDialog.strings[29]));
        panel.add(this.imagePanel, ImageViewerDialog.strings[22]);
        (this.splitPane = new JSplitPane(1, this.listScroll, panel)).setOneTouchExpandable(true);
        this.splitPane.setDividerLocation(150);
        this.listScroll.setMinimumSize(new Dimension(100, 50));
        this.imagePanel.setMinimumSize(new Dimension(100, 200));
        this.infoLabel = new JLabel(ImageViewerDialog.strings[20]);
        panel.add(this.infoLabel, ImageViewerDialog.strings[19]);
        this.splitPane.setPreferredSize(new Dimension(700, 500));
        this.updateTitle("");
        this.getContentPane().add(ImageViewerDialog.strings[2], this.toolBar);
        this.getContentPane().add(this.splitPane);
        this.pack();
        this.setDefaultCloseOperation(1);
    }
    
    private JButton createAddButton() {
        return this.createButton(new Messages(ImageViewerDialog.strings[23]), event -> showFileChooser(Messages.get(ImageViewerDialog.strings[9], new Object[0]), ImageViewerDialog.strings[25], ImageViewerDialog.strings[10]));
    }
    
    /**
     * Create a button in the standard component style.
     * 
     * @param msg the tooltip message.
     * @param al the action listener.
     * @return the requested button
     * @see ActionListener
     */
    private JButton createButton(final Messages msg, final ActionListener al) {
        final List icons = ButtonFactory.loadIcons(new String[] { ImageViewerDialog.strings[11] });
        final JButton button = ButtonFactory.build(Messages.STYLE, icons, ImageViewerDialog.strings[24], "", null, msg, 32);
        button.addActionListener(al);
        return button;
    }
    
    private JButton createRemoveButton() {
        final List icons = ButtonFactory.loadIcons(new String[] { ImageViewerDialog.strings[28] });
        final JButton button = ButtonFactory.build(Messages.STYLE, icons, ImageViewerDialog.strings[16], "", null, new Messages(ImageViewerDialog.strings[27]), 32);
        button.addActionListener(event -> removeSelected());
        return button;
    }
    
    private void removeSelected() {
        if (this.fileList == null) {
            return;
        }
        if (this.fileList.getSelectedIndex() == -1 || this.project == null) {
            return;
        }
        final int selectedIndex = this.fileList.getSelectedIndex();
        this.project.remove(selectedIndex, true);
        this.refreshList(selectedIndex);
    }
    
    private JButton createSaveButton() {
        final List icons = ButtonFactory.loadIcons(new String[] { ImageViewerDialog.strings[33] });
        final JButton button = ButtonFactory.build(Messages.STYLE, icons, ImageViewerDialog.strings[32], "", null, new Messages(ImageViewerDialog.strings[15]), 32);
        button.addActionListener(event -> {
            if (ImageViewerDialog.this.project != null && ImageViewerDialog.this.fileList.getSelectedIndex() != -1) {
                ImageViewerDialog.this.imagePanel.setImage(ImageViewerDialog.this.project.loadImage(ImageViewerDialog.this.project.getImagePaths().get(ImageViewerDialog.this.fileList.getSelectedIndex())));
            }
        });
        return button;
    }
    
    /**
     * Shows a file chooser, when a project is shown, and, in the adding mode, adds the chosen files to the project.
     */
    private void showFileChooser(final String dialogTitle, final String startPath, final String mode) {
        if (this.project == null) {
            return;
        }
        final AppFileChooser chooser = new AppFileChooser();
        chooser.setCurrentDirectory(new File(startPath));
        chooser.setDialogTitle(dialogTitle);
        chooser.setMultiSelectionEnabled(true);
        chooser.setFileSelectionMode(0);
        chooser.setAcceptAllFileFilterUsed(false);
        chooser.addChoosableFileFilter(ImageViewerDialog.imageFilter);
        if (chooser.showDialog(this, Messages.get(ImageViewerDialog.strings[4], new Object[0])) == 0) {
            final List<File> files = Arrays.asList(chooser.getSelectedFiles());
            if (mode.equals(ImageViewerDialog.strings[31])) {
                for (int i = 0; i < files.size(); ++i) {
                    this.project.addImage(files.get(i).toPath(), false, true);
                    this.refreshList(this.project.getImagePaths().size() - 1);
                }
            }
        }
    }
    
    private void showImage(final int index) {
        if (this.project == null || index == -1) {
            this.imagePanel.setImage((BufferedImage)null);
            this.infoLabel.setVisible(false);
            return;
        }
        final Path filePath = this.project.getImagePaths().get(index);
        if (CollectionUtils.isValid(filePath)) {
            this.infoLabel.setVisible(true);
            final BufferedImage img = this.project.loadImage(filePath);
            if (img == null) {
                Log.LOGGER.error(ImageViewerDialog.strings[21] + filePath);
                final String message = ImageViewerDialog.strings[12] + filePath;
                this.infoLabel.setText(message);
                this.infoLabel.setToolTipText(message);
                return;
            }
            final String message = ImageViewerDialog.strings[14] + filePath;
            this.infoLabel.setText(message);
            this.infoLabel.setToolTipText(message);
            this.imagePanel.setImage(img);
            return;
        }
        final String message = ImageViewerDialog.strings[30];
        this.infoLabel.setText(message);
        this.infoLabel.setToolTipText(message);
        this.imagePanel.setImage((BufferedImage)null);
    }
    
    @Override
    public void valueChanged(final ListSelectionEvent event) {
        this.showImage(this.fileList.getSelectedIndex());
    }
    
    private void setDropEnabled(final boolean enabled) {
        if (enabled == this.dropEnabled) {
            return;
        }
        this.dropEnabled = enabled;
        if (enabled) {
            this.getContentPane().setDropTarget(this.dropTarget);
            return;
        }
        this.getContentPane().setDropTarget((DropTarget)null);
    }
    
    final void refreshList(int selectedIndex) {
        this.listModel.removeAllElements();
        if (selectedIndex == -1) {
            selectedIndex = this.fileList.getSelectedIndex();
        }
        List<Path> paths = null;
        if (this.project != null) {
            paths = this.project.getImagePaths();
        }
        if (CollectionUtils.isEmpty((Collection)paths)) {
            this.showImage(-1);
            return;
        }
        final Iterator<Path> it = paths.iterator();
        while (it.hasNext()) {
            final Path path = it.next();
            final String name = path.getFileName().toString();
            this.listModel.addElement(name);
        }
        if (selectedIndex >= paths.size()) {
            selectedIndex = 0;
        }
        this.fileList.setSelectedIndex(selectedIndex);
        this.showImage(selectedIndex);
    }
    
    private void clearProject() {
        this.project = null;
        this.refreshList(-1);
        this.updateTitle("");
    }
    
    public void onProjectRemoved(final Project layer) {
        if (this.project == layer) {
            this.clearProject();
        }
    }
    
    @Override
    public boolean handleKey(final KeyEvent evt) {
        switch (evt.getKeyCode()) {
            case 37:
            case 38:
            case 39:
            case 40: {
                return true;
            }
            case 127: {
                if (evt.getID() == 401) {
                    this.removeSelected();
                }
                return true;
            }
            default: {
                return true;
            }
        }
    }
    
    /**
     * Shows the dialog if it is hidden and displays the images of the given project in the list.
     * 
     * @param project the project which owns the images to browse
     */
    public void showProject(final Project project) {
        if (!this.isVisible()) {
            this.setVisible(true);
        }
        this.clearProject();
        this.project = project;
        this.refreshList(0);
        this.updateTitle(this.project.getName());
        this.toFront();
    }
    
    @Override
    public void setVisible(final boolean visible) {
        if (visible) {
            DialogRegistry.getInstance().register((KeyHandler) this);
        }
        else {
            DialogRegistry.getInstance().unregister((KeyHandler) this);
        }
        super.setVisible(visible);
    }
    
    @Override
    public void onModelChanged(final ModelEvent evt) {
        switch (evt.getType()) {
            case ITEM_DELETED: {
                this.clearProject();
                break;
            }
            default: {
            }
        }
    }
    
    @Override
    public void onViewChanged(final NodeChangeEvent evt) {
        switch (evt.getChangeType()) {
            case SELECTION_CHANGED: {
                if (evt.getNode() instanceof Project) {
                    this.setDropEnabled(true);
                    this.addButton.setEnabled(true);
                    this.removeButton.setEnabled(true);
                    return;
                }
                this.setDropEnabled(false);
                this.addButton.setEnabled(false);
                this.removeButton.setEnabled(false);
                this.updateTitle("");
                if (!this.isVisible()) {
                    return;
                }
                this.clearProject();
                break;
            }
            default: {
            }
        }
    }
    
    static {
        final String[] decoded = new String[34];
        int count = 0;
        String encoded = "\020\012z5\022\0100\011h7\003dei\005\027\010i&\037\016\011\025t8\022t1y\016v3\020r6\003\030\003\177\012\020\012z5\022de6\001;\003)\011|\0043\027~5\0240\004t<\0048$)\0274$\036r2<\0255\"\031p\012\030\003\177r\036z$>\002h\0038\003\177\0038\003\177\026\032\006u<\030ce+\002z6Wc-<Gr?\026p y\0033\027|\007\020\012z5\022-e\024\012\017t%Wc-<Gr?\026p y\006|3\036y\0050\004t<\004\006\002\000i=\000J\003;\012k\016:\002w>W'ehK| \030`=";
        int encodedLength = encoded.length();
        char chunkLength = '\u0005';
        int position = -1;
        int key = 106;
        boolean lastPart = false;
        while (true) {
            position++;
            final char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                final int mask;
                switch (index % 7) {
                    case 0: {
                        mask = 51;
                        break;
                    }
                    case 1: {
                        mask = 13;
                        break;
                    }
                    case 2: {
                        mask = 113;
                        break;
                    }
                    case 3: {
                        mask = 56;
                        break;
                    }
                    case 4: {
                        mask = 29;
                        break;
                    }
                    case 5: {
                        mask = 125;
                        break;
                    }
                    default: {
                        mask = 47;
                        break;
                    }
                }
                chars[index] = (char)(chars[index] ^ (key ^ mask));
                ++index;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            // the second encoded block uses its own first chunk length and key
            encoded = "MRaa@,xf\0352mA(|wX%\026@\\/fB9?oR l\0159wf\035(eL*z#\015`X-d\015}?3\021&zB:\031BY%(D ~dX2(Y\"?wU$(]?piX\"|\005j^.f^\001-\003dT'\031QX,g[(?wU$(^(sf^5mImvn\\&m\006qX,g[(\010XZ3gZ\020D^\031WU$(D ~dXanD!z#T2(@$lpT/o\003bY%\005j^.f^\006qX-gL)";
            encodedLength = encoded.length();
            chunkLength = '\u0011';
            position = -1;
            key = 48;
            lastPart = true;
        }
        strings = decoded;
        imageFilter = new FileNameExtensionFilter(ImageViewerDialog.strings[0], ImageViewerDialog.strings[13], ImageViewerDialog.strings[18], ImageViewerDialog.strings[6], ImageViewerDialog.strings[7], ImageViewerDialog.strings[26]);
    }
}
