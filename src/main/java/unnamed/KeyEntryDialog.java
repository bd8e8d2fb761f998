package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

import net.miginfocom.swing.MigLayout;

public class KeyEntryDialog
  extends JDialog {
  private final static long serialVersionUID = 1L;
  JTextField keyField;
  private ConnectMode mode = null;
  private JPanel modePanel;
  private OptionsPanel2 bodyPanel;
  private JPanel buttonPanel;
  private JPanel outerPanel;
  private JPanel keyPanel;
  private JPanel serverPanel;
  private JComboBox<ConnectMode> modeCombo;
  JButton okButton;
  private int result = JOptionPane.CANCEL_OPTION;
  public int getResult() {
    return result;
  }
  private String enteredKey = "";
  public String getEnteredKey() {
    return enteredKey;
  }
  public KeyEntryDialog(Window owner) {
    super(owner, Dialog.ModalityType.APPLICATION_MODAL);
    initWindow(owner);
    buildPanels();
    updateVisibility();
  }
  private void initWindow(Window w) {
    setResizable(false);
    KeyStroke escKS = KeyStroke.getKeyStroke(
      java.awt.event.KeyEvent.VK_ESCAPE, 0);
    rootPane.registerKeyboardAction(cancelListener, escKS,
      JComponent.WHEN_IN_FOCUSED_WINDOW);
    BufferedImage im = IconLoader.loadImage(strings[9]);
    if (im != null) setIconImage(im);
    this.addWindowListener(new WindowCloseHandler(this));
    this.setTitle(Messages.getString(strings[29]));
    setSize(509, 339);
    this.getContentPane().setLayout(new MigLayout("",
        strings[39], strings[0]));
    bodyPanel = new OptionsPanel2();
    getContentPane().add(bodyPanel, strings[21]);
    this.setLocationRelativeTo(w);
    this.pack();
  }
  private void buildPanels() {
    outerPanel = new JPanel();
    outerPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
    Container container = getContentPane();
    container.add(outerPanel, strings[45]);
    container = outerPanel;
    container.setLayout(new MigLayout("", strings[53], strings[38]));
    buildModePanel();
    buildButtonPanel();
    getContentPane().add(buttonPanel, strings[27]);
    getRootPane().setDefaultButton(okButton);
  }
  private void buildModePanel() {
    modePanel = new JPanel();
    outerPanel.add(modePanel, strings[8]);
    modePanel.setLayout(new MigLayout(strings[5],
        strings[6], strings[48]));
    JLabel modeLabel = new JLabel(Messages.getString(strings[12]));
    modePanel.add(modeLabel, strings[54]);
    modeCombo = new JComboBox<ConnectMode>();
    modeCombo.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        mode = (ConnectMode) modeCombo.getSelectedItem();
        updateVisibility();
      }
    });
    modeCombo.setModel(new DefaultComboBoxModel<ConnectMode>(
        ConnectMode.values()));
    modePanel.add(modeCombo, strings[35]);
    buildKeyPanel();
    outerPanel.add(keyPanel, strings[47]);
    buildServerPanel();
    outerPanel.add(serverPanel, strings[42]);
  }
  private void buildKeyPanel() {
    keyPanel = new JPanel();
    keyPanel.setLayout(new MigLayout("",
        strings[41],  strings[37]));
    JLabel keyLabel = new JLabel(Messages.getString(strings[44]));
    keyPanel.add(keyLabel, strings[32]);
    keyField = new JTextField();
    keyField.addFocusListener(new FocusHandler(this));
    keyField.getDocument().addDocumentListener(new DocumentHandler(this));
    keyField.setHorizontalAlignment(SwingConstants.CENTER);
    keyField.setText(strings[4]);
    keyField.setFont(new Font(strings[51], Font.PLAIN, 11));
    keyPanel.add(keyField, strings[3]);
    keyField.setColumns(10);
  }
  private void buildServerPanel() {
    serverPanel = new JPanel();
    serverPanel.setLayout(new MigLayout("",
        strings[52],
        strings[15]));
    JLabel hostLabel = new JLabel(Messages.getString(strings[13]));
    serverPanel.add(hostLabel, strings[25]);
    hostField = new JTextField();
    serverPanel.add(hostField, strings[49]);
    hostField.setColumns(10);
    JLabel portLabel = new JLabel(strings[18]);
    serverPanel.add(portLabel, strings[33]);
    portField = new JTextField();
    portField.setHorizontalAlignment(SwingConstants.CENTER);
    portField.setText(strings[26]);
    portField.setColumns(10);
    serverPanel.add(portField, strings[14]);
    JLabel headerLabel = new JLabel(Messages.getString(strings[31]));
    serverPanel.add(headerLabel, strings[11]);
    JLabel comboBoxLabel = new JLabel(Messages.getString(strings[43]));
    serverPanel.add(comboBoxLabel, strings[23]);
    JComboBox comboBox = new JComboBox();
    serverPanel.add(comboBox, strings[7]);
    JLabel comboBoxLabel_1 = new JLabel(Messages.getString(strings[28]));
    serverPanel.add(comboBoxLabel_1, strings[30]);
    JComboBox comboBox_1 = new JComboBox();
    serverPanel.add(comboBox_1, strings[58]);
  }
  private void buildButtonPanel() {
    buttonPanel = new JPanel();
    buttonPanel.setBorder(null);
    buttonPanel.setLayout(new MigLayout(
          strings[55],
        strings[16],
        strings[56]));
    JPanel processPanel = new JPanel();
    buttonPanel.add(processPanel, strings[36]);
    processPanel.setLayout(new MigLayout(
          strings[55],
        strings[22],
        strings[1]));
    String baseIconName = strings[17];
    JButton cancelButton = new JButton(Messages.getString(strings[10]));
    cancelButton.setActionCommand(strings[50]);
    cancelButton.setIcon(IconLoader.loadIcon(baseIconName,
      strings[40], 16));
    cancelButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        cancel();
      }
    });
    processPanel.add(cancelButton, strings[24]);
    okButton = new JButton(Messages.getString(strings[19]));
    okButton.setFont(new Font(strings[57], Font.BOLD, 11));
    okButton.setActionCommand(strings[34]);
    okButton.setIcon(IconLoader.loadIcon(baseIconName,
      strings[2], 16));
    okButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        confirm();
      }
    });
    processPanel.add(okButton, strings[20]);
  }
  private void updateVisibility() {
    keyPanel.setVisible(false);
    serverPanel.setVisible(false);
    RuntimeChecks.check();
    modePanel.setVisible(true);
    if (mode == null) mode = (ConnectMode)modeCombo.getSelectedItem();
    okButton.setEnabled(false);
    keyPanel.setVisible(mode == ConnectMode.ENTER_KEY);
    serverPanel.setVisible(mode == ConnectMode.QUERY_SERVER);
    if (mode == ConnectMode.QUERY_SERVER) {
      Component[] comps = serverPanel.getComponents();
      for (Component cp : comps) {
        cp.setEnabled(false);
      }
    }
    pack();
  }
  private static final String[] strings;
  private static final String decodedName;
  static {
    // Decodes the string table: each block holds length-prefixed parts,
    // masked with a per-block key and a rolling 7-entry mask.
    String[] decoded = new String[59];
    int count = 0;
    String data = "FfHQ\010WoFqH[\031ZTtzVi5\006@xp\033i\002FK\014~~_W\005[QtdYX\013\016~sVXNG\022-:]F\001\001J\023ENblC.jEN\027l6.j0Nbl6\010txIQ\032\005\022-\015FKaS\034\031E1pSX\002+\016~sVXNG\022.:]F\001\001J\016~sVXNF\022-:]F\001\001J\015tuUZ\035YYxo\024D\000\021\006^wTW\013\032\014~sVXNF\022/6\010\024_\015Q\177YQ\000\025W=pH[\003L\007NsHB\013\004\010\016~sVXNG\022,:]F\001\001J\012FKai5+i@Mg\006FqH[\031+\005tuUZ\035\005MyH@T\002R]\010~sVXNG\022-\015~sVXNF\022-:]F\001\001\023FqH[\031Z@tqR@3-@tqR@3\030~sVXNF\022.:[X\007\021\\e6NF\017\037^tx]\010~sVXNF\022-\030~sVXNF\022-:[X\007\021\\e6NF\017\037^tx]\004%&\002\004\016~sVXNF\022/:]F\001\001J\010MdUP\033\025F'\013Q\177YQ\000\025W=}_M\030~sVXNF\022):[X\007\021\\e6NF\017\037^tx]\027Q\177YQ\000\025Wn6UZN\002Zx6IQ\034\000Wo,\030~sVXNF\022-:[X\007\021\\e6NF\017\037^tx]\030~sVXNF\022,:[X\007\021\\e6NF\017\037^tx]\002R]\016~sVXNG\022-:]F\001\001J\016~sVXNF\022-:]F\001\001J\002FK\006FKai5+\006FqH[\031+\010e;Y]\034\025^x\015FKaS\034\031E1pSX\002+\015~sVXNF\022/:]F\001\001\010Q\177YQ\000\025W'\004VsC\016\015~sVXNF\022,:]F\001\001\016VsCq\000\002@dRSU\002\031U\015~sVXNF\022,:]F\001\001\002FK\016~sVXNG\022-:]F\001\001J";
    int dataLength = "FfHQ\010WoFqH[\031ZTtzVi5\006@xp\033i\002FK\014~~_W\005[QtdYX\013\016~sVXNG\022-:]F\001\001J\023ENblC.jEN\027l6.j0Nbl6\010txIQ\032\005\022-\015FKaS\034\031E1pSX\002+\016~sVXNG\022.:]F\001\001J\016~sVXNF\022-:]F\001\001J\015tuUZ\035YYxo\024D\000\021\006^wTW\013\032\014~sVXNF\022/6\010\024_\015Q\177YQ\000\025W=pH[\003L\007NsHB\013\004\010\016~sVXNG\022,:]F\001\001J\012FKai5+i@Mg\006FqH[\031+\005tuUZ\035\005MyH@T\002R]\010~sVXNG\022-\015~sVXNF\022-:]F\001\001\023FqH[\031Z@tqR@3-@tqR@3\030~sVXNF\022.:[X\007\021\\e6NF\017\037^tx]\010~sVXNF\022-\030~sVXNF\022-:[X\007\021\\e6NF\017\037^tx]\004%&\002\004\016~sVXNF\022/:]F\001\001J\010MdUP\033\025F'\013Q\177YQ\000\025W=}_M\030~sVXNF\022):[X\007\021\\e6NF\017\037^tx]\027Q\177YQ\000\025Wn6UZN\002Zx6IQ\034\000Wo,\030~sVXNF\022-:[X\007\021\\e6NF\017\037^tx]\030~sVXNF\022,:[X\007\021\\e6NF\017\037^tx]\002R]\016~sVXNG\022-:]F\001\001J\016~sVXNF\022-:]F\001\001J\002FK\006FKai5+\006FqH[\031+\010e;Y]\034\025^x\015FKaS\034\031E1pSX\002+\015~sVXNF\022/:]F\001\001\010Q\177YQ\000\025W'\004VsC\016\015~sVXNF\022,:]F\001\001\016VsCq\000\002@dRSU\002\031U\015~sVXNF\022,:]F\001\001\002FK\016~sVXNG\022-:]F\001\001J".length();
    char partLength = '\u0019';
    int pos = -1;
    int blockKey = 62;
    boolean lastBlock = false;
    while (true) {
      pos++;
      char[] chars = data.substring(pos, pos + partLength).toCharArray();
      int charIndex = 0;
      do {
        int mask;
        switch (charIndex % 7) {
        case 0:  mask = 35; break;
        case 1:  mask = 40; break;
        case 2:  mask = 4; break;
        case 3:  mask = 10; break;
        case 4:  mask = 80; break;
        case 5:  mask = 72; break;
        default: mask = 12; break;
        }
        chars[charIndex] = (char) (chars[charIndex] ^ (blockKey ^ mask));
        charIndex++;
      } while (charIndex < chars.length);
      decoded[count++] = new String(chars).intern();
      if ((pos += partLength) < dataLength) {
        partLength = data.charAt(pos);
        continue;
      }
      if (lastBlock) break;
      data = "LeFE\031\010\012BkFI\017\024AlaL\015TYsA\016\013W#bAJ\0209\006TcZI\0139\030laDJ\\T\000?(IJ\025\003Nw$\\T\035\015LfjO\010fj[C\010\027\000?\002TY\006KmIJ\023\003\016laDJ\\U\000;(OT\023\023X";
      dataLength = "LeFE\031\010\012BkFI\017\024AlaL\015TYsA\016\013W#bAJ\0209\006TcZI\0139\030laDJ\\T\000?(IJ\025\003Nw$\\T\035\015LfjO\010fj[C\010\027\000?\002TY\006KmIJ\023\003\016laDJ\\U\000;(OT\023\023X".length();
      partLength = '\u0006';
      pos = -1;
      blockKey = 44;
      lastBlock = true;
    }
    strings = decoded;
    decodedName = strings[46];
  }
  private JTextField hostField;
  private JTextField portField;
  ActionListener cancelListener = new java.awt.event.ActionListener() {
    public void actionPerformed(ActionEvent e) {
      cancel();
    }
  };
  private void confirm() {
    result = JOptionPane.OK_OPTION;
    setVisible(false);
    if (mode == ConnectMode.ENTER_KEY) enteredKey = keyField.getText();
  }
  final void cancel() {
    result = JOptionPane.CANCEL_OPTION;
    setVisible(false);
  }
}
