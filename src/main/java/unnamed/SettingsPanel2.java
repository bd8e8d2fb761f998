/*
 * A settings screen that stacks three sub-panels and an accordion-style panel from PanelBuilder
 * inside one MigLayout, all driven by a shared AppContext3. The constructor creates each sub-panel
 * with the model and takes its layout constraints from a static string table decoded at class
 * load. setAppModel later replaces the model and passes it to each sub-panel as its controller.
 */
package unnamed;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class SettingsPanel2 extends JPanel {

    private static final long serialVersionUID = 1L;
    private AppContext3 appModel;
    private TextActionPanel generalPanel;
    private ColorTogglePanel networkPanel;
    private OptionsPanel advancedPanel;
    private static final String[] strings;

    static {
        // Works like the NotificationPanel table. The first chunk's length comes from the initial
        // chunkLength, each later chunk is preceded by its length character, and a second packed
        // string with its own key is read once the first runs out. Table indices refer to fixed
        // chunks, so the fill order matters.
        String[] decoded = new String[7];
        int count = 0;
        String packed = "U%8gG#R='=;[\177\017|xz{M:\004bJV0Y<\037\"qd;G\016\016mra;\013cH<;j%D$\020\023gy~2_ H>;e>O6\005ashw\030";
        int packedLength = "U%8gG#R='=;[\177\017|xz{M:\004bJV0Y<\037\"qd;G\016\016mra;\013cH<;j%D$\020\023gy~2_ H>;e>O6\005ashw\030".length();
        char chunkLength = '"';
        int position = -1;
        int key = 86;
        boolean secondPart = false;
        // each chunk is preceded by its length; the second packed part uses its own key
        while (true) {
            position++;
            decoded[count++] = decodeChunk(packed.substring(position, position + chunkLength), key);
            position += chunkLength;
            if (position < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            packed = "\032\005\026L|\025?I@K\000h\010x\013\017\015\014=Hv\036\016\003\000(Ko\016\032\005\026L|\024?IL\035R3Sg\016\032\005\026L|\024?HL\035R3Sg\021\"=!}\007yD\036\022\025WpBv\025\014'";
            packedLength = "\032\005\026L|\025?I@K\000h\010x\013\017\015\014=Hv\036\016\003\000(Ko\016\032\005\026L|\024?IL\035R3Sg\016\032\005\026L|\024?HL\035R3Sg\021\"=!}\007yD\036\022\025WpBv\025\014'".length();
            chunkLength = '\u001c';
            position = -1;
            key = 33;
            secondPart = true;
        }
        strings = decoded;
    }

    /**
     * XORs each character with key ^ mask, cycling through seven masks by index % 7. The masks
     * differ from NotificationPanel's, so the two tables can't share a decoder. The chunk must not
     * be empty, because index 0 is written before the loop test runs.
     */
    private static String decodeChunk(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 88;
                    break;
                case 1:
                    mask = 65;
                    break;
                case 2:
                    mask = 91;
                    break;
                case 3:
                    mask = 1;
                    break;
                case 4:
                    mask = 125;
                    break;
                case 5:
                    mask = 5;
                    break;
                default:
                    mask = 62;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    public TextActionPanel getGeneralPanel() {
        return generalPanel;
    }

    public ColorTogglePanel getNetworkPanel() {
        return networkPanel;
    }

    public OptionsPanel getAdvancedPanel() {
        return advancedPanel;
    }

    /**
     * Relies on the constructor having created all three sub-panels. Each one is handed the new
     * model through setController, so they all keep using the same model as this panel.
     */
    public void setAppModel(AppContext3 appModel) {
        this.appModel = appModel;

        getGeneralPanel().setController(this.appModel);

        getNetworkPanel().setController(this.appModel);

        getAdvancedPanel().setController(this.appModel);
    }

    public SettingsPanel2(AppContext3 appModel) {

        this.appModel = appModel;

        setLayout(new MigLayout(strings[2], strings[0], strings[6]));

        String[] str2=ColorTogglePanel.getStrings();
        {
            // Each block creates a sub-panel with the model and adds it under its own MigLayout
            // constraint from the table. The advanced panel also has its border removed.
            this.generalPanel = new TextActionPanel(this.appModel);
            add(this.generalPanel, strings[4]);
        }

        {
            this.networkPanel = new ColorTogglePanel(this.appModel);
            add(this.networkPanel, strings[5]);
        }

        {
            this.advancedPanel = new OptionsPanel(this.appModel);
            this.advancedPanel.setBorder(null);
            add(this.advancedPanel, strings[1]);
        }

        {
            // The builder receives this panel and the model before build(), so the accordion it
            // returns is wired to the same settings and context as the sub-panels above.
            PanelBuilder panelBuilder = PanelBuilder.create();
            panelBuilder.setSettingsPanel(this);
            panelBuilder.setAppContext(appModel);
            JPanel accordion = panelBuilder.build();
            add(accordion, strings[3]);
        }

        if(Logger2.getInstance()!=null)ColorTogglePanel.setStrings(new String[3]);

    }

}
