/*
 * Shows a modal dialog with a message, an OK button and a button that shows or hides a scrollable,
 * read-only detail text, and can append that detail text to a file. The static initializer decodes
 * all label and layout strings into labels once, before any constructor runs. The constructor
 * builds the message panel and a hidden scroll pane and wires the buttons. The detail button's
 * handler changes the pane's visibility, the button text and the size limits, then repacks.
 * Message and detail text are shown only if ProgressDialog.getCurrentRunning() is non-null at
 * construction; otherwise both are blank.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Path;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;

/**
 * Dialog showing a message with an expandable detail text.
 */
public class DetailDialog extends JDialog {
    /**
     * Sizes are width by height in pixels. Initial and collapsed are both 350 by 100; expanding
     * raises the minimum height to 250 and caps the window at 800 by 600.
     */
    public static final Dimension initialSize = new Dimension(350, 100);
    public static final Dimension expandedSize = new Dimension(350, 250);
    public static final Dimension collapsedSize = new Dimension(350, 100);
    public static final Dimension maximumSize = new Dimension(800, 600);
    /**
     * Reapplied after every toggle so that pack() starts from the same preferred size.
     */
    public static final Dimension preferredSize = new Dimension(350, 80);
    
    /**
     * The scroll pane's visibility is the only expanded/collapsed state the detail button reads.
     */
    private JScrollPane scrollPane;
    private JTextArea detailArea;
    
    /**
     * Bound to Escape in the constructor. It hides rather than disposes, so the same dialog can be
     * shown again.
     */
    ActionListener escapeListener = e -> setVisible(false);
    
    /**
     * Filled once by the static block. The indices used here hold button texts, layout
     * constraints, a log prefix, a date pattern and the demo strings.
     */
    private static final String[] labels;

    // decodes the label strings
    static {
        // Each decoded chunk takes the next slot, so both blocks together must yield at most 13
        // chunks.
        String[] decoded = new String[13];
        int count = 0;
        // The packed text is a run of chunks. After the first chunk, each chunk's length is the
        // character just before it.
        String packed = "] EZz(/9{\002V\016\034Z*DWwd2v1\021Hr2991Y^3 9m$XW`~|\005J*DO{\011] EZz(/9y\005W*CO{\011] EZz(/9{\015] EZz(|},PW|#\026Xe\\^`7=~ \021Lz049!TOr-0j\006Z _Ov6\006Z _Ov6";
        int packedLength = "] EZz(/9{\002V\016\034Z*DWwd2v1\021Hr2991Y^3 9m$XW`~|\005J*DO{\011] EZz(/9y\005W*CO{\011] EZz(/9{\015] EZz(|},PW|#\026Xe\\^`7=~ \021Lz049!TOr-0j\006Z _Ov6\006Z _Ov6"
                .length();
        char chunkLength = '\t';
        int offset = -1;
        int key = 103;
        boolean secondBlock = false;
        while (true) {
            // Starting at -1 lands the first chunk at 0; later passes step over the length
            // character.
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                // The mask repeats every seven characters within a chunk, restarting at each
                // chunk.
                switch (pos % 7) {
                    case 0:
                        mask = 126;
                        break;
                    case 1:
                        mask = 34;
                        break;
                    case 2:
                        mask = 86;
                        break;
                    case 3:
                        mask = 92;
                        break;
                    case 4:
                        mask = 116;
                        break;
                    case 5:
                        mask = 35;
                        break;
                    default:
                        mask = 59;
                        break;
                }
                // Each character is XORed with key ^ mask, so applying the same step again gives
                // back the packed form.
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            // After a chunk, offset points at the next length character. If that is still inside
            // the string it is read and the loop goes on; otherwise this block is finished.
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            if (secondBlock) {
                break;
            }
            // The second block has its own key and a first chunk length of 680. secondBlock makes
            // its end stop the loop.
            packed = "H5POo=i`9JK&ax,?B\016r9,,#ECv=,,\"A^i#=\"Z`Kr0 `pHGh4i<b\004A`q=d5\004]g<9`5\004\\c!&~$\012$B4=m9H\016j8'ip\024\035&>/,$LK&\"(a HK&#,|?VZ([\015i$EGjq%e>A\0166eic6\004Zn4i\1771I^j4i~5TAt%g\006\024AZg8%,<M@cqy9pKH&%!ipWOk!%ipVKv>;x~.jc%(e<\004Bo?,,`\022\016i7ix8A\016u0$|<A\016t49c\"P\000\014\025,x1MB&= b5\004\0361q&jpPFcq:m=TBcq;i K\\r\177CH5POo=i`9JK&aq,?B\016r9,,#ECv=,,\"A^i#=\"Z`Kr0 `pHGh4i<i\004A`q=d5\004]g<9`5\004\\c!&~$\012$B4=m9H\016j8'ip\025\036&>/,$LK&\"(a HK&#,|?VZ([\015i$EGjq%e>A\0167`ic6\004Zn4i\1771I^j4i~5TAt%g\006\024AZg8%,<M@cqx>pKH&%!ipWOk!%ipVKv>;x~.jc%(e<\004Bo?,,a\027\016i7ix8A\016u0$|<A\016t49c\"P\000\014\025,x1MB&= b5\004\0372q&jpPFcq:m=TBcq;i K\\r\177CH5POo=i`9JK&`|,?B\016r9,,#ECv=,,\"A^i#=\"Z`Kr0 `pHGh4i=f\004A`q=d5\004]g<9`5\004\\c!&~$\012$B4=m9H\016j8'ip\025\031&>/,$LK&\"(a HK&#,|?VZ([\015i$EGjq%e>A\0167iic6\004Zn4i\1771I^j4i~5TAt%g\006(\\V~)1t(\\V~)1t\017u)]WK\034-h\017lfk<:\177";
            packedLength = "H5POo=i`9JK&ax,?B\016r9,,#ECv=,,\"A^i#=\"Z`Kr0 `pHGh4i<b\004A`q=d5\004]g<9`5\004\\c!&~$\012$B4=m9H\016j8'ip\024\035&>/,$LK&\"(a HK&#,|?VZ([\015i$EGjq%e>A\0166eic6\004Zn4i\1771I^j4i~5TAt%g\006\024AZg8%,<M@cqy9pKH&%!ipWOk!%ipVKv>;x~.jc%(e<\004Bo?,,`\022\016i7ix8A\016u0$|<A\016t49c\"P\000\014\025,x1MB&= b5\004\0361q&jpPFcq:m=TBcq;i K\\r\177CH5POo=i`9JK&aq,?B\016r9,,#ECv=,,\"A^i#=\"Z`Kr0 `pHGh4i<i\004A`q=d5\004]g<9`5\004\\c!&~$\012$B4=m9H\016j8'ip\025\036&>/,$LK&\"(a HK&#,|?VZ([\015i$EGjq%e>A\0167`ic6\004Zn4i\1771I^j4i~5TAt%g\006\024AZg8%,<M@cqx>pKH&%!ipWOk!%ipVKv>;x~.jc%(e<\004Bo?,,a\027\016i7ix8A\016u0$|<A\016t49c\"P\000\014\025,x1MB&= b5\004\0372q&jpPFcq:m=TBcq;i K\\r\177CH5POo=i`9JK&`|,?B\016r9,,#ECv=,,\"A^i#=\"Z`Kr0 `pHGh4i=f\004A`q=d5\004]g<9`5\004\\c!&~$\012$B4=m9H\016j8'ip\025\031&>/,$LK&\"(a HK&#,|?VZ([\015i$EGjq%e>A\0167iic6\004Zn4i\1771I^j4i~5TAt%g\006(\\V~)1t(\\V~)1t\017u)]WK\034-h\017lfk<:\177"
                    .length();
            chunkLength = '\u02a8';
            offset = -1;
            key = 114;
            secondBlock = true;
        }
        labels = decoded;
    }
    
    public DetailDialog(String title, String message, String detail, Window owner) {
        // Application modality blocks the other windows of the program, and setVisible(true) does
        // not return until the dialog is hidden.
        super(owner, Dialog.ModalityType.APPLICATION_MODAL);
        // Read once here; it decides whether the message and detail texts are kept.
        String current_running = ProgressDialog.getCurrentRunning();
        JPanel panelLayers, buttonPanel;
        JButton okButton, detailButton;
        
        if (owner!=null) setLocationRelativeTo(owner); // position relative to the invoking window
        
        // register escape key for dismiss
        KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        // WHEN_IN_FOCUSED_WINDOW makes Escape work whichever child has focus.
        getRootPane().registerKeyboardAction(escapeListener, escapeKeyStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
        setMinimumSize(initialSize);
        
        setTitle(title);
        JTextArea messageLabel = new JTextArea();
        messageLabel.setEditable(false);
        // The message stays only if it and current_running are both non-null; otherwise the area
        // is empty.
        if (message!=null) {
            messageLabel.setText(message);
            if (current_running==null) messageLabel.setText("");
        } else messageLabel.setText("");
        
        okButton = new JButton(labels[1]);
        detailButton = new JButton(labels[0]);
        
        buttonPanel = new JPanel();
        buttonPanel.add(okButton);
        buttonPanel.add(detailButton);
        
        panelLayers = new JPanel();
        panelLayers.setLayout(new BorderLayout());
        // Layout constraint strings come from labels. The message and button panel are grouped so
        // the scroll pane can be added beside them.
        panelLayers.add(messageLabel, labels[10]);
        panelLayers.add(buttonPanel, labels[3]);
        getContentPane().add(panelLayers, labels[5]);
        
        scrollPane = new JScrollPane();
        getContentPane().add(scrollPane, labels[9]);
        
        detailArea = new JTextArea();
        detailArea.setEditable(false);
        if (detail!=null) {
            detailArea.setText(detail);
            if (current_running==null) detailArea.setText("");
        } else detailArea.setText("");
        
        scrollPane.setViewportView(detailArea);
        // Starts hidden, so the dialog opens collapsed at its initial minimum size.
        scrollPane.setVisible(false);
        
        okButton.addActionListener(e -> {
            setVisible(false);
        });
        
        detailButton.addActionListener(e -> {
            String localRunning = ProgressDialog.getCurrentRunning();
            // An open pane is collapsed, unless getCurrentRunning() returns null at click time. In
            // that case the inner block reopens it with the expanded text and limits.
            if (scrollPane.isVisible()) {
                scrollPane.setVisible(false);
                detailButton.setText(labels[6]);
                setMinimumSize(collapsedSize);

                if (localRunning==null) {
                    scrollPane.setVisible(true);
                    detailButton.setText(labels[4]);
                    setMinimumSize(expandedSize);
                    setMaximumSize(maximumSize);
                }
            } else {
                scrollPane.setVisible(true);
                detailButton.setText(labels[4]);
                setMinimumSize(expandedSize);
                setMaximumSize(maximumSize);
            }
                
            // Both branches end here, and pack() resizes the window within the minimum and maximum
            // just set.
            setPreferredSize(preferredSize);
            revalidate();
            repaint();
            pack();
        });
        
        // Moves the caret to 0 so the detail view opens at the first line rather than wherever
        // setText left it.
        scrollToTop();
    }
    
    // the key of the help page about the dialog's content, null for none
    private String helpKey;

    public void setHelpKey(String helpKey) {
        this.helpKey = helpKey;
    }

    public String getHelpKey() {
        return helpKey;
    }

    public void scrollToTop() {
        // Position 0 is valid even for empty text.
        detailArea.setCaretPosition(0);
    }
    
    public void saveToFile(String type) {
        // The file is written next to the data file, in that file's parent directory.
        Path FF_file = Defaults.getInstance().getDataFile().getParent();
        Date d = new Date();
        String timestamp = "";
        DateFormat dateFormat = new SimpleDateFormat(labels[12]);
        timestamp = dateFormat.format(d);
        timestamp = timestamp.replace("", "");
        ProgressDialog.getCurrentRunning();
        timestamp = timestamp.replace("", "");
        // The name is type, then the formatted timestamp, then the export suffix, joined without
        // separators.
        String outputname = type+""+timestamp+ExportUtils.measureG.getFileSuffix();
        // Append mode adds to a file that already exists under the same name. Try-with-resources
        // closes the writer even if println fails.
        try (PrintWriter out = new PrintWriter(new FileWriter(FF_file.resolve(outputname).toFile(), true))) {
            out.println(detailArea.getText());
            out.flush();
        } catch (IOException e) {
            // Write failures are only logged, so the caller cannot tell whether the save worked.
            Log.logger.error(labels[2]+e.getMessage());
            Log.logger.error(Log.getStackTrace(e));
        }
    }
    
    public static void main(String[] args) {
        // With a null owner the positioning call is skipped. Since the dialog is modal, setVisible
        // blocks until it is dismissed.
        DetailDialog test = new DetailDialog(labels[7], labels[8], labels[11], null);
        test.setVisible(true);
    }
}
