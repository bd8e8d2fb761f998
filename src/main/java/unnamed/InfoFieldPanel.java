package unnamed;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class InfoFieldPanel extends JPanel {

    private static final long serialVersionUID = 1L;
    JTextField textField;


    public InfoFieldPanel(NoticeSource field) {
        this(field, null);

    }


    public InfoFieldPanel(NoticeSource field, String text) {
        buildLayout(field);
        if (text != null)
            setFieldText(text);
    }

    public void setFieldText(String text) {
        textField.setText(text);

    }

    private void buildLayout(NoticeSource field) {

        setLayout(new MigLayout(strings[3], strings[2], strings[1]));
        add(new JLabel(NoticeSource.getLabelText(field)), strings[4]);

        textField = new JTextField();
        textField.setEditable(false);
        add(textField, strings[0]);
    }
    private static int state = 0;

    public static void setState(int state) {
        InfoFieldPanel.state = state;
    }

    public static int getState() {
        return state;
    }

    public static int getStatusCode() {
        if (InfoFieldPanel.getState() == 0)
            return 101;
        return 0;
    }

    private static final String[] strings;

    static {
        String[] staticStrings = new String[5];
        int staticStringsOffset = 0;

        String encStr = "&\025\0154P\006\0246\012\013-\010\037\004\002\032:\015\032:9$ZECm\001\013/Dw";
        int encStrLen = encStr.length();
        char segmentLength = '\u000e';
        setState(0);
        int key = 110;
        boolean secondPart = false;
        int cryptOut = -1;
        while (true) {
            cryptOut++;
            char[] cArr = encStr.substring(cryptOut, cryptOut + segmentLength).toCharArray();
            int charIndex = 0;
            // each char is xored with the segment key and a position-dependent value
            do {
                cArr[charIndex] = (char) (cArr[charIndex] ^ (key ^ charHasher(charIndex)));
                charIndex++;
            } while (charIndex < cArr.length);
            staticStrings[staticStringsOffset++] = new String(cArr).intern();
            cryptOut += segmentLength;
            if (cryptOut < encStrLen) {
                segmentLength = encStr.charAt(cryptOut);
                continue;
            }
            if (secondPart)
                break;
            // continue with the second block, which uses another key
            encStr = "qXXy\006\004{TRa";
            encStrLen = encStr.length();
            segmentLength = '\u0005';
            cryptOut = -1;
            key = 56;
            secondPart = true;
        }
        strings = staticStrings;
    }

    private static int charHasher(int charId) {
        int out;
        switch(charId % 7) {
            case 0:
                out = 47;
                break;
            case 1:
                out = 9;
                break;
            case 2:
                out = 12;
                break;
            case 3:
                out = 45;
                break;
            case 4:
                out = 70;
                break;
            case 5:
                out = 68;
                break;
            default:
                out = 90;
        }
         return out;
    }
}
