package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.EventQueue;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

import net.miginfocom.swing.MigLayout;

public class MainFrame2 extends JFrame {
    private JPanel contentPanel;
    static ColorPickerPanel iconPanel;
    private JTextField textField;
    private JCheckBox checkBox;

    private static final String[] labels;

    static {
        String[] values = new String[8];
        int count = decode(values, 0, "J-|Bp\006_\037UkC}\010g'bZ8\020'5\015J'y\026{Hbg).TwX\011m!aXHAia.\010g'bZ8\020'4\006_%|Yo}", '\u0005', 35);
        decode(values, count, "T\024Qi\013#\024\005]ZwDdL", '\u000e', 16);
        labels = values;

        iconPanel = new ColorPickerPanel();
    }

    // Decodes one packed label table into out, starting at count; each chunk is preceded by its length.
    private static int decode(String[] out, int count, String packed, char firstLength, int key) {
        int length = packed.length();
        int chunkLength = firstLength;
        int index = -1;
        while (true) {
            index++;
            char[] chars = packed.substring(index, index + chunkLength).toCharArray();
            int pos = 0;
            do {
                chars[pos] = (char) (chars[pos] ^ (key ^ mask(pos)));
                pos++;
            } while (pos < chars.length);
            out[count++] = new String(chars).intern();
            index += chunkLength;
            if (index >= length) {
                return count;
            }
            chunkLength = packed.charAt(index);
        }
    }

    private static int mask(int pos) {
        switch (pos % 7) {
            case 0:
                return 39;
            case 1:
                return 97;
            case 2:
                return 45;
            case 3:
                return 21;
            case 4:
                return 59;
            case 5:
                return 3;
            default:
                return 36;
        }
    }

    public static void main(String[] args) {
        EventQueue.invokeLater(() -> {
            try {
                MainFrame2 frame = new MainFrame2();
                frame.setVisible(true);
            } catch (Exception e) {
                Log.LOGGER.error(e);
            }
        });
    }

    public MainFrame2() {
        setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        setBounds(100, 100, 450, 300);
        contentPanel = new JPanel();
        contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        contentPanel.setLayout(new BorderLayout(0, 0));
        setContentPane(contentPanel);
        boolean ready;
        {
            JPanel panel = new JPanel();
            contentPanel.add(panel, labels[0]);
            panel.setLayout(new MigLayout("", labels[6], labels[1]));
            {
                iconPanel.setBounds(0, 0, 32, 32);
                LineBorder border = new LineBorder(Color.BLACK, 2);
                ready = ColorPickerPanel.isReady();
                iconPanel.setBorder(border);
                iconPanel.addActionListener(new OwnerActionListener(
                        this,
                        null,
                        labels[4],
                        iconPanel
                ));
                panel.add(iconPanel, labels[5]);
            }
            {
                checkBox = new JCheckBox(labels[3]);
                panel.add(checkBox, labels[2]);
            }
            {
                textField = new JTextField();
                panel.add(textField, labels[7]);
                textField.setColumns(10);
            }
        }

        if (!ready) {
            Logger2.log("");
        }
    }
}
