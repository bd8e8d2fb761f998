/*
 * Builds a modal information dialog that shows details of the current location, a resolved path,
 * the model label, version and build text, and two clickable link labels. A static initializer
 * first fills a shared string table. That table supplies message keys, font names, a UI colour key
 * and URL parts to the constructor, to addDetails and to the static URL helpers. The constructor
 * registers the dialog with its manager and lays out every component with absolute bounds. The
 * overridden dispose unregisters it again. openBrowserUrl formats a URL from the table and opens
 * it only when the desktop supports browsing.
 */
package unnamed;

import java.awt.Container;
import java.awt.Desktop;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.nio.file.Path;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;

public class InfoDialog extends JDialog implements KeyHandler {
    private static final long serialVersionUID = -1544412928926339905L;
    /**
     * Filled once by the static initializer below and only read afterwards. Indexes 0 to 21 are
     * used throughout for message keys, font names, link text and formatting.
     */
    private static final String[] strings;

    static {
        // Only 22 slots exist, so the total number of chunks in both blobs must not exceed 22, or
        // the store at decoded[count++] throws.
        String[] decoded = new String[22];
        int count = 0;
        // Each blob holds chunks, each preceded by one char that gives the next chunk's length.
        // The first chunk's length comes from chunkLength instead. Example: position goes -1 to 0
        // and reads chars 0 to 18. It then advances to 19, reads the length char there, and the
        // next pass starts at 20.
        String blob = "gr\001\0061afR{B\035*xu\\e\026Ne\003\026%R\006gv\012\0012i\006gv\012\0012i\027[c\026\036,2*\034`\025\031qe|@b\020\030:q+Ue\005fC$Cg\006gv\012\0012i\010ux\016\012:z%\011\006wv\026\017\1772\023}xB\0020kdG~\015\000\177av\023x\022\0131\005u~\016\013,\003\023-B\011ce\015\004:kq\023-\010er\020\0356gk\023\010\026d]K,5 @\020cv\014\0133&gRt\011\011-gp]s\005ru\015\033+";
        int blobLength = "gr\001\0061afR{B\035*xu\\e\026Ne\003\026%R\006gv\012\0012i\006gv\012\0012i\027[c\026\036,2*\034`\025\031qe|@b\020\030:q+Ue\005fC$Cg\006gv\012\0012i\010ux\016\012:z%\011\006wv\026\017\1772\023}xB\0020kdG~\015\000\177av\023x\022\0131\005u~\016\013,\003\023-B\011ce\015\004:kq\023-\010er\020\0356gk\023\010\026d]K,5 @\020cv\014\0133&gRt\011\011-gp]s\005ru\015\033+".length();
        char chunkLength = '\u0013';
        int position = -1;
        // Each char is XORed with key XOR a per-index mask. Applying the same XOR again would
        // restore the stored char.
        int key = 107;
        boolean lastBlob = false;
        while (true) {
            position++;
            char[] chars = blob.substring(position, position + chunkLength).toCharArray();
            int length = chars.length;
            int index = 0;
            // chunks of at most one char are decoded once before the length is checked
            boolean decodeFirst = length <= 1;
            while (decodeFirst || index < length) {
                decodeFirst = false;
                int mask;
                // The mask cycles with period seven over the chunk index. For example, index 8
                // gives 8 % 7 = 1, so mask 124, and with key 107 the char is XORed with 107 ^ 124
                // = 23.
                switch (index % 7) {
                    case 0:
                        mask = 88;
                        break;
                    case 1:
                        mask = 124;
                        break;
                    case 2:
                        mask = 9;
                        break;
                    case 3:
                        mask = 5;
                        break;
                    case 4:
                        mask = 52;
                        break;
                    case 5:
                        mask = 99;
                        break;
                    default:
                        mask = 110;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            }
            // Decoded chunks are stored in reading order, so each strings[n] index is fixed by its
            // chunk's position across both blobs.
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < blobLength) {
                chunkLength = blob.charAt(position);
                continue;
            }
            // When the first blob is exhausted, the loop restarts on a second blob with its own
            // first chunk length of 27 and key 126. lastBlob ends the loop after that second pass.
            if (lastBlob) {
                break;
            }
            blob = "Nv\003\0139'?\011q\002\013:rbR,\032\0029hbPg\016U,o\012jm\024\032>t\177H\"M\012qg\025[9tdC\"M\011cf\036\017#r~\0068\006rc\037\024'|";
            blobLength = "Nv\003\0139'?\011q\002\013:rbR,\032\0029hbPg\016U,o\012jm\024\032>t\177H\"M\012qg\025[9tdC\"M\011cf\036\017#r~\0068\006rc\037\024'|".length();
            chunkLength = '\u001b';
            position = -1;
            key = 126;
            lastBlob = true;
        }
        strings = decoded;
    }

    /**
     * Bound to Escape in the constructor. It disposes the dialog, which routes through the
     * overridden dispose.
     */
    ActionListener escapeListener;
    /**
     * Must be non-null: the constructor calls register on it at once, and dispose calls
     * unregister.
     */
    private AppContext3 dialogManager = null;
    Window parentWindow = null;
    private AppContext resolver;

    public InfoDialog(AppContext3 dialogManager, Window parentWindow, AppContext resolver) {
        super(parentWindow, Dialog.ModalityType.APPLICATION_MODAL);
        // The result is only tested against null, to decide whether an extra log line is written
        // when a location exists.
        String[] flags = LogDialog.getStrings();
        this.escapeListener = event -> dispose();
        this.dialogManager = dialogManager;
        // Value 2 is DISPOSE_ON_CLOSE, so closing the window also runs the overridden dispose and
        // unregisters the dialog.
        setDefaultCloseOperation(2);
        this.dialogManager.register(this);
        // Key code 27 is Escape. Condition 2 is WHEN_IN_FOCUSED_WINDOW, so Escape works whichever
        // child has focus.
        KeyStroke escapeKey = KeyStroke.getKeyStroke(27, 0);
        getRootPane().registerKeyboardAction(this.escapeListener, escapeKey, 2);
        addComponentListener(new InputDialogComponentListener(this));
        this.parentWindow = parentWindow;
        setResizable(false);
        setTitle(Messages.getMessage(strings[16]));
        this.resolver = resolver;
        Container contentPane = getContentPane();
        // With a null layout every component relies on its setBounds values. These assume the 552
        // by 395 window size set at the end.
        contentPane.setLayout(null);
        JPanel jPanel = new JPanel();
        // Border type 1 is a lowered etched border.
        jPanel.setBorder(new EtchedBorder(1, null, null));
        jPanel.setBackground(UIManager.getColor(strings[15]));
        jPanel.setBounds(10, 102, 528, 256);
        jPanel.setLayout(null);
        contentPane.add(jPanel);
        // With a location, its details are added and the warning is logged only if flags is
        // non-null. Without one, the details are skipped and the warning is always logged.
        Location location = AppEnvironment.getContext().getLocation();
        if (location != null) {
            addDetails(jPanel, location);
            if (flags != null) {
                Logger2.logMessage("");
                Diagnostics.log.warn(strings[9]);
            }
        } else {
            Diagnostics.log.warn(strings[9]);
        }

        Location currentLocation = AppEnvironment.getContext().getLocation();
        // The result is dereferenced directly, so resolvePath must return a non-null Path here.
        Path currentPath = this.resolver.resolvePath(currentLocation, false);
        JLabel valueLabel = new JLabel(currentPath.toString());
        valueLabel.setToolTipText(currentPath.toString());
        ChangeBinder.bind(this, valueLabel, currentPath);
        valueLabel.setFont(new Font(strings[21], 0, 10));
        valueLabel.setBounds(62, 205, 342, 14);
        jPanel.add(valueLabel);
        JLabel sourceLabel = new JLabel(Messages.getMessage(strings[18]));
        sourceLabel.setBounds(10, 116, 56, 14);
        jPanel.add(sourceLabel);
        sourceLabel.setFont(new Font(strings[21], 0, 10));
        JLabel locationLabel = new JLabel((String) null);
        locationLabel.setBounds(62, 116, 342, 14);
        jPanel.add(locationLabel);
        locationLabel.setFont(new Font(strings[21], 0, 10));
        JLabel typeLabel = new JLabel(Messages.getMessage(strings[20]));
        typeLabel.setFont(new Font(strings[21], 0, 10));
        typeLabel.setBounds(10, 133, 56, 14);
        jPanel.add(typeLabel);
        JLabel linkLabel = new JLabel(Messages.getMessage(strings[19]));
        linkLabel.setFont(new Font(strings[21], 0, 10));
        linkLabel.setBounds(10, 150, 95, 14);
        jPanel.add(linkLabel);
        String crossReferenceUrl = strings[4];
        // The link text and the URL handed to the click listener are the same string.
        JLabel hyperlinkLabel = new JLabel(crossReferenceUrl);
        hyperlinkLabel.addMouseListener(new UrlLinkListener(this, crossReferenceUrl));
        hyperlinkLabel.setForeground(ChangeBinder.linkColor());
        // Style 2 is italic, marking the link; the plain labels use style 0.
        hyperlinkLabel.setFont(new Font(strings[21], 2, 10));
        hyperlinkLabel.setBounds(98, 150, 112, 14);
        jPanel.add(hyperlinkLabel);
        JLabel supportLabel = new JLabel(Messages.getMessage(strings[0]));
        supportLabel.setFont(new Font(strings[21], 0, 10));
        supportLabel.setBounds(10, 223, 95, 14);
        jPanel.add(supportLabel);
        String supportUrl = strings[17];
        JLabel supportLinkLabel = new JLabel(supportUrl);
        supportLinkLabel.addMouseListener(new SupportLinkListener(this, supportUrl));
        supportLinkLabel.setForeground(ChangeBinder.linkColor());
        supportLinkLabel.setFont(new Font(strings[21], 2, 10));
        supportLinkLabel.setBounds(98, 223, 112, 14);
        jPanel.add(supportLinkLabel);
        JLabel modelTypeLabel = new JLabel(this.resolver.getModel().getItem().getLabel());
        modelTypeLabel.setFont(new Font(strings[21], 0, 10));
        modelTypeLabel.setBounds(62, 133, 342, 14);
        jPanel.add(modelTypeLabel);
        JPanel panel2 = new JPanel();
        panel2.setBorder(null);
        panel2.setBounds(10, 11, 528, 92);
        getContentPane().add(panel2);
        panel2.setLayout(null);
        JLabel infoLabel = new JLabel();
        // The text is the message, then the description, a space, then the build date.
        infoLabel.setText(Messages.getMessage(strings[13]) + VersionInfo2.getDescription() + " " + VersionInfo2.getBuildDate());
        // Alignment 4 is right-aligned; the icon label below uses 0, centred.
        infoLabel.setHorizontalAlignment(4);
        infoLabel.setFont(new Font(strings[6], 0, 10));
        infoLabel.setBounds(32, 68, 486, 24);
        panel2.add(infoLabel);
        JLabel iconLabel = new JLabel("");
        iconLabel.setHorizontalAlignment(0);
        iconLabel.setIcon(IconResources.getThemedIcon(false));
        iconLabel.setBounds(0, 0, 528, 72);
        panel2.add(iconLabel);
        setSize(552, 395);
        // Runs after setSize, so the dialog is centred using its final dimensions.
        setLocationRelativeTo(this.parentWindow);
    }

    /**
     * Adds four centred bold lines at y 8, 28, 48 and 68 (20 pixels apart), then project and
     * source rows. Location.getFilePath must not return null, since toString is called on it.
     */
    private void addDetails(JPanel panel, Location location) {
        JLabel titleLabel = new JLabel(location.getTitle());
        titleLabel.setHorizontalAlignment(0);
        titleLabel.setFont(new Font(strings[2], 1, 14));
        titleLabel.setBounds(10, 8, 528, 18);
        panel.add(titleLabel);
        JLabel subtitleLabel = new JLabel(location.getSubtitle());
        subtitleLabel.setHorizontalAlignment(0);
        subtitleLabel.setFont(new Font(strings[6], 1, 14));
        subtitleLabel.setBounds(10, 28, 528, 18);
        panel.add(subtitleLabel);
        JLabel label3 = new JLabel(location.getCode());
        label3.setHorizontalAlignment(0);
        label3.setFont(new Font(strings[6], 1, 14));
        label3.setBounds(10, 48, 528, 18);
        panel.add(label3);
        // The text is the message, then a table string, then the location number appended by
        // string concatenation.
        String varnum = Messages.getMessage(strings[10])
                + strings[11]
                + location.getNumber();
        JLabel numberLabel = new JLabel(varnum);
        numberLabel.setHorizontalAlignment(0);
        numberLabel.setFont(new Font(strings[6], 1, 14));
        numberLabel.setBounds(10, 68, 528, 18);
        panel.add(numberLabel);
        JLabel projectLabel = new JLabel(Messages.getMessage(strings[12]));
        projectLabel.setFont(new Font(strings[3], 0, 10));
        projectLabel.setBounds(10, 178, 56, 14);
        panel.add(projectLabel);
        JLabel sourceLabel = new JLabel(Messages.getMessage(strings[7]));
        sourceLabel.setFont(new Font(strings[21], 0, 10));
        sourceLabel.setBounds(10, 191, 56, 14);
        panel.add(sourceLabel);
        JLabel infoLabel = new JLabel(Messages.getMessage(strings[8]));
        infoLabel.setFont(new Font(strings[21], 0, 10));
        infoLabel.setBounds(10, 205, 56, 14);
        panel.add(infoLabel);
        JLabel valueLabel = new JLabel(this.resolver.getProjectName());
        valueLabel.setFont(new Font(strings[21], 0, 10));
        valueLabel.setBounds(62, 178, 276, 14);
        panel.add(valueLabel);
        Path filePath = location.getFilePath();
        JLabel sourceValueLabel = new JLabel(filePath.toString());
        sourceValueLabel.setToolTipText(filePath.toString());
        ChangeBinder.bind(this, sourceValueLabel, filePath);
        sourceValueLabel.setFont(new Font(strings[21], 0, 10));
        sourceValueLabel.setBounds(62, 191, 342, 14);
        panel.add(sourceValueLabel);
    }

    /**
     * Both arguments are percent-encoded before being substituted into the table's format pattern.
     * A URISyntaxException comes from new URI when the formatted result is not a valid URI.
     */
    public static void openBrowserUrl(String baseUrl, String varName, String varValue) throws IOException, URISyntaxException {
        String url0 = String.format(
                strings[14],
                baseUrl,
                urlEncode(varName),
                urlEncode(varValue));
        // isDesktopSupported is checked first because getDesktop throws on platforms without
        // desktop support. Missing browse support returns quietly instead of failing.
        Desktop desktop = Desktop.isDesktopSupported() ? Desktop.getDesktop() : null;

        if (desktop == null || !desktop.isSupported(Desktop.Action.BROWSE)) {
            return;
        }

        Desktop.getDesktop().browse(new URI(url0));
    }

    private static final String urlEncode(String varValue) {
        try {
            // URLEncoder writes spaces as '+'. Those are then replaced with a table string, so "a
            // b" first becomes "a+b" before the replacement. The checked encoding exception is
            // rethrown unchecked.
            return URLEncoder.encode(varValue, strings[5]).replace("+", strings[1]);
        } catch (UnsupportedEncodingException varException) {
            throw new RuntimeException(varException);
        }
    }

    @Override
    public void dispose() {
        // Unregisters before the window is released, whether dispose is reached by Escape, by the
        // close button or by a direct call.
        this.dialogManager.unregister(this);
        super.dispose();
    }

    @Override
    public boolean handleKey(KeyEvent event) {
        return true;
    }
}
