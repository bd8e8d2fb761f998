package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Window;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

public class OptionsDialog2 extends JDialog {

    private final JPanel optionsPanel = new JPanel();

    private JCheckBox checkBoxOne;
    private JCheckBox checkBoxTwo;
    private JCheckBox checkBoxThree;

    private JRadioButton radioFirst;
    private JRadioButton radioSecond;

    // 0 = confirmed, 2 = cancelled
    private int result = 2;

    private final ButtonGroup radioGroup = new ButtonGroup();

    private static final String[] strings;

    // Decodes the dialog's strings.
    static {
        String[] decoded = new String[29];
        int count = 0;
        String data = "\007^A\030Q\\\016\011^]\020QT\032+]E\036WDI%\001G_\024FD\032!^L\023\024C_(ZL\017]_TdK@[]DIdPX\025\024VS(Z\010'ZC\027\024\000\032u\007\027SJ\036BUI\036\001G_\024FD\0320WJ[GUV!\\[\022[^IdK@\034QDR!M\022\011zn(ab\177\011za/kw\016\007me4\006\037X]\024Cm\006\037X]\024Cm\006\007ZA\017QB\010\037X]\024Cma\031\010'ZC\027\024\000\032u\015'ZC\027\024\000\032t\023H\011[G\016\011~}0qte\000fu(|j}";
        int dataLength = "\007^A\030Q\\\016\011^]\020QT\032+]E\036WDI%\001G_\024FD\032!^L\023\024C_(ZL\017]_TdK@[]DIdPX\025\024VS(Z\010'ZC\027\024\000\032u\007\027SJ\036BUI\036\001G_\024FD\0320WJ[GUV!\\[\022[^IdK@\034QDR!M\022\011zn(ab\177\011za/kw\016\007me4\006\037X]\024Cm\006\037X]\024Cm\006\007ZA\017QB\010\037X]\024Cma\031\010'ZC\027\024\000\032u\015'ZC\027\024\000\032t\023H\011[G\016\011~}0qte\000fu(|j}".length();
        char chunkLength = '\u0006';
        int pos = -1;
        outer:
        while (true) {
            int key = 30;
            pos++;
            String chunk = data.substring(pos, pos + chunkLength);
            int part = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int index = 0;
                do {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 90;
                            break;
                        case 1:
                            mask = 33;
                            break;
                        case 2:
                            mask = 49;
                            break;
                        case 3:
                            mask = 101;
                            break;
                        case 4:
                            mask = 42;
                            break;
                        case 5:
                            mask = 46;
                            break;
                        default:
                            mask = 36;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                    index++;
                } while (index < chars.length);

                String value = new String(chars).intern();
                switch (part) {
                    case 0:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < dataLength) {
                            chunkLength = data.charAt(pos);
                            break;
                        }
                        strings = decoded;
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < dataLength) {
                            chunkLength = data.charAt(pos);
                            continue outer;
                        }
                        data = "g>!x1<\010G:#wt`z\024\012w:#~7$3K1<\006\1778=t#\015\006\177\002\024F\017\015\005w0:o<\002k\024\002k\024\015G:#wt`z\025s(i;'\010G:#wt`z\026\004\177\002\024F\010G:#wt`z\024\021a'?t&$zW:#~7$3K1<\006w\023\012^\002\025\014i:.h!\"?I:!o'";
                        dataLength = "g>!x1<\010G:#wt`z\024\012w:#~7$3K1<\006\1778=t#\015\006\177\002\024F\017\015\005w0:o<\002k\024\002k\024\015G:#wt`z\025s(i;'\010G:#wt`z\026\004\177\002\024F\010G:#wt`z\024\021a'?t&$zW:#~7$3K1<\006w\023\012^\002\025\014i:.h!\"?I:!o'".length();
                        chunkLength = '\u0006';
                        pos = -1;
                        break;
                }
                key = 126;
                pos++;
                chunk = data.substring(pos, pos + chunkLength);
                part = 0;
            }
        }
    }

    public static void main(String[] args) {
        try {
            OptionsDialog2 dialog = new OptionsDialog2((Window)null);
            dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
            dialog.setVisible(true);
        } catch (Exception ex) {
            Log.logger.error(Log.format(ex));
        }

    }

    public boolean isOptionSelected(String name) {
        String key;
        switch((key = name).hashCode()) {
            case -1846435544:
                if (key.equals(strings[27])) {
                    return checkBoxTwo.isSelected();
                }
                break;
            case -1103457724:
                if (key.equals(strings[6])) {
                    return checkBoxThree.isSelected();
                }
                break;
            case 93087508:
                if (key.equals(strings[13])) {
                    return checkBoxOne.isSelected();
                }
        }

        return false;
    }

    public boolean isRadioFirstSelected() {
        return radioFirst.isSelected();
    }



    public OptionsDialog2(Window parent) {
        super(parent, Dialog.ModalityType.APPLICATION_MODAL);
        this.setLocationRelativeTo(parent);
        this.setTitle(Messages.get(strings[26], new Object[0]));
        this.getContentPane().setLayout(new BorderLayout());
        this.optionsPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        this.getContentPane().add(this.optionsPanel, strings[9]);
        this.optionsPanel.setLayout(new MigLayout("", strings[7], strings[10]));
        JPanel checkBoxPanel;
        (checkBoxPanel = new JPanel()).setBorder(new TitledBorder(null, (new Messages(strings[16]).toString()), 4, 2, null, null));
        this.optionsPanel.add(checkBoxPanel, strings[12]);
        checkBoxPanel.setLayout(new MigLayout("", strings[8], strings[18]));
        this.checkBoxOne = new JCheckBox((new Messages(strings[1])).toString());
        checkBoxPanel.add(this.checkBoxOne, strings[25]);
        this.checkBoxTwo = new JCheckBox((new Messages(strings[4])).toString());
        checkBoxPanel.add(this.checkBoxTwo, strings[11]);
        this.checkBoxThree = new JCheckBox((new Messages(strings[28])).toString());
        checkBoxPanel.add(this.checkBoxThree, strings[23]);
        JPanel radioPanel = new JPanel();
        this.optionsPanel.add(radioPanel, strings[22]);
        OrientationHelper.getCache();
        radioPanel.setLayout(new MigLayout("", strings[17], strings[24]));
        this.radioFirst = new JRadioButton((new Messages(strings[5])).toString());
        radioPanel.add(this.radioFirst, strings[15]);
        this.radioGroup.add(this.radioFirst);
        this.radioSecond = new JRadioButton((new Messages(strings[2])).toString());
        radioPanel.add(this.radioSecond, strings[3]);
        this.radioGroup.add(this.radioSecond);
        this.radioFirst.setSelected(true);
        JPanel buttonPanel;
        (buttonPanel = new JPanel()).setLayout(new FlowLayout(2));
        this.getContentPane().add(buttonPanel, strings[19]);
        JButton okButton = new JButton(strings[21]);
        okButton.addActionListener((e) -> {
            this.confirm();
        });
        okButton.setActionCommand(strings[20]);
        buttonPanel.add(okButton);
        this.getRootPane().setDefaultButton(okButton);
        JButton cancelButton;
        (cancelButton = new JButton(strings[14])).addActionListener((e) -> {
            this.cancel();
        });
        cancelButton.setActionCommand(strings[0]);
        buttonPanel.add(cancelButton);
        this.pack();
        if (Logger2.current() != null) {
            OrientationHelper.setCache(new Logger2[]{null, null, null});
        }

    }

    public int showDialog(Component relativeTo) {
        this.setLocationRelativeTo(relativeTo);
        this.setVisible(true);
        return this.result;
    }

    public void confirm() {
        this.result = 0;
        this.setVisible(false);
    }

    public void cancel() {
        this.result = 2;
        this.setVisible(false);
    }
}
