/*
 * Shows a modal license panel whose values all come from the RuntimeChecks object supplied by the
 * AppContext, and lets the user activate, deactivate or load a license file. The constructor
 * builds every widget through buildUi and its nested builders. refreshState then fills them
 * through refreshFields, refreshStatusField and updateLicenseStatus, which in turn set button
 * captions and action commands through updateButtons. Button handlers start background tasks, open
 * secondary dialogs or replace the license file, and the dialog, chooser and drop paths call
 * refreshState afterwards. Every caption, layout constraint and resource path is an index into the
 * strings table that the static initializer fills.
 */
package unnamed;

import com.license4j.HardwareID;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Date;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileNameExtensionFilter;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.io.FileUtils;

/**
 * Hiding the dialog goes through close(), which keeps the process alive. Disposing it goes through
 * the dispose override, which ends the process unless the license is valid.
 */
public class LicenseActivationDialog extends JDialog {
    private static final long serialVersionUID = 1L;
    /**
     * Holds the three license-file extensions built at the end of the static initializer. The
     * chooser filter uses them, and they gate dropped files.
     */
    private static List<Extension> licenseClasses;
    /**
     * This field initializer indexes strings, which is safe because static initialization
     * completes before any instance is created.
     */
    private Icon icon = IconLoader.loadIcon(strings[10], strings[111], 24);

    AppContext controller;
    RuntimeChecks license;
    /**
     * Escape calls close(), which only hides the dialog, so it never reaches the exit check in
     * dispose.
     */
    ActionListener escapeAction = e -> close();
    private JButton activateButton;
    JButton submitButton;
    private JTextField companyField;
    private JTextField emailField;
    private JPanel infoPanel;
    private JPanel userPanel;
    private JTextField statusField;
    private JTextField messageField;
    private JTextField userNameField;
    JLabel errorLabel;
    private JPanel buttonPanel;
    private JLabel productLabel;
    private JPanel detailsPanel;
    private JButton closeButton;
    private JTextField keyField;
    private JTextField hardwareIdField;
    JButton offlineButton;
    private JTextField versionField;
    private JButton loadFileButton;
    /**
     * Static, so it is shared by every instance. submitActivation sets it to true, and nothing in
     * this class resets it.
     */
    static boolean licenseActivated = false;
    /**
     * Filled once by the static initializer with 118 entries. The UI code reads it only by fixed
     * index.
     */
    private static final String[] strings;

    // Decodes the dialog's string table when the class is loaded.
    static {
        String[] decoded = new String[118];
        int count = 0;
        // Holds the first segment of length-prefixed parts: after each part, the next character
        // gives the length of the part that follows.
        String data = "Am-\002\000B>\027(uN\021^yPg6\022Am-\002\000C>\022(rN\021^yPg6\026\030Am-\002\000B>\023$ \002I\025pZ(5\034A\033rKf&\015na\"\013N\021{\002n(\002EH\030Am-\002\000B>\020$ \002I\025pZ(5\034A\033rKf&\022mn'\002I\034{\002i\"\032I\004\177Va.\000\016Am-\002\000C>\022$&\034O\005f\007pm2\032A\000j\023va5\002E\026\\Mz%\013R\\|Mz%\013R\030\002k.\033L\026>Lg5NB\027>Ck5\007V\023jGlo\005Kk.\000S\010Z%\"\007R\021rG\006fa \002O\025\016Am-\002\000C>\023$&\034O\005f\012fm \015T\033hC|$\021fm \015T\033hC|$NO\034rKf$\017ck5\007V\023jG(.\000L\033pG\021na\"\013N\021{\002i\"\032I\004\177Vm%\005Kk.\000S\004s}(\032\010Am-\002\000B>\022\002yU\016yo3\001W^lKo)\032})C\012yU\0323{\025lM\177\034\022ck5\007V\023jKg/NP\027pFa/\011\012lga\002I\021{Lk$\015vz(\017LRrKk$\000C\027\013na\"\013N\021{\002c$\027\014ji3\012W\023lG(\010*\032\002yU\010om2\035A\025{\030\030Am-\002\000B>\021$ \002I\025pZ(5\034A\033rKf&\010rz.\012U\021j\030";
        int dataLength = data.length();
        // The first part has no prefix character, so its length of 17 is supplied here.
        char partLength = '\u0011';
        // Starts at -1 because the loop increments offset before taking each substring.
        int offset = -1;
        decode: while (true) {
            // Declared inside the outer loop, so it is 71 again on every continue from the first
            // segment. The second segment switches it to 116 below.
            int key = 71;
            offset++;
            String part = data.substring(offset, offset + partLength);
            // Stage -1 marks parts from the first segment and 0 marks parts from the second; the
            // two differ only in what happens once their segment runs out.
            int stage = -1;
            while (true) {
                char[] chars = part.toCharArray();
                int index = 0;
                do {
                    int mask;
                    // Each character is XORed with key ^ mask, and the mask repeats every 7
                    // positions. For example, at index 9 the remainder is 2, so the mask is 6, and
                    // with key 71 the applied value is 71 ^ 6 = 65.
                    switch (index % 7) {
                        case 0:
                            mask = 101;
                            break;
                        case 1:
                            mask = 79;
                            break;
                        case 2:
                            mask = 6;
                            break;
                        case 3:
                            mask = 41;
                            break;
                        case 4:
                            mask = 103;
                            break;
                        case 5:
                            mask = 53;
                            break;
                        default:
                            mask = 89;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                    index++;
                } while (index < chars.length);
                String value = new String(chars).intern();
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        // Skips past the decoded part. The character now at offset is the next
                        // part's length, and the following continue moves one past it.
                        if ((offset += partLength) < dataLength) {
                            partLength = data.charAt(offset);
                            break;
                        }
                        // Runs only after the second segment is exhausted. The table is published
                        // before the Extension list is built, because that list reads entries 57,
                        // 82 and 100.
                        strings = decoded;
                        licenseClasses = List.of(new Extension(strings[57]), new Extension(strings[82]),
                            new Extension(strings[100]));
                        break decode;
                    default:
                        decoded[count++] = value;
                        if ((offset += partLength) < dataLength) {
                            partLength = data.charAt(offset);
                            continue decode;
                        }
                        // The first segment is exhausted, so decoding carries on into this second
                        // segment, and its entries append after the first segment's in the same
                        // array.
                        data = "^]\0241z/H1_\027<p5DgZ\0064|/\016r^\03613q\015!\027\025/|6U\015xX\0353`nFtB\\-}&\014]R\0218}\"H1]\0331v\016r^\03613q\015%\027\025/|6U\030C^\001)r3Y1O\032831_~\\\000<~aC~LM\014rS\027>xlNxI\0211v\023ER\0061v%o~I\0268aoO~I\0268a\010r^\03613q\015 \030r^\03613q\015!\027\0231z&Ci\033\006/r(AxU\025\015r^\03613q\015#\027\025/|6\012\\T\0342`1Lr^\026\005_Z\0378)\010RT\037-r/T+\014Jf)\000H\034vL`/\006N\021r^\03613q\015#\033@}\"mJcT\005\010Jf):a.ZL\031ES\027}\177(NtU\02183(^1Z\021)z7Le^\026s\010r^\03613q\015!\007]R\0218}\"H\017U^\023>g([pO\0333to\003?\022r^\03613p\015\"\033A}\"mJcT\005%\007BO\023)f2\027\010RT\034)z/Xt\003}R\021\036ES\027}\177(NtU\02183,XbOR?vaLrO\033+r5Hu\025\010xU\0018g2\015!#Jf):a.Z=]\0331\177\034vvI\035*?'D}W/\006t3Bf\027\0244\177-p\016r^\03613p\015 \027\025/|6U\016r^\03613r\015%\027\025/|6U\030r^\03613q\015!\027\0231z&Ci\033\006/r(AxU\025\015PX\0064e YxU\025s=o\012U^\023>g([pO\027\021TU\0068aaAxX\0273p$\015z^\013\022r^\03613p\015#\033A}\"mJcT\005%\015r^\03613q\015\"\027\025/|6\021PX\0064e Yt\033\0208u._t\001R\025RS\0352`$\015p\033\0364p$Cr^R;z-H\034AW\027<`$\015pX\0064e Yt\033\0065vaAxX\0273p$\003\006J\\\0002d\034\021]T\02393-Dr^\034>vaKxW\027\015J\\\0002dmNtU\0068a\034\030r^\03613q\015 \027\0231z&Ci\033\006/r(AxU\025\030r^\03613q\015#\027\0231z&Ci\033\006/r(AxU\025\002Jf\003z^\013\010i\026\0214a\"At\010xU\0018g2\015!\031ES\027}\177(NtU\02183(^1Z\021)z7Le^\026s\003}\017\030\010Jf):a.ZL\030r^\03613q\015!\027\0231z&Ci\033\006/r(AxU\025\025ES\027}x$T1L\023.33HwN\0018w{\015\017]R\0218}\"H1^\000/|3\0271\022^]\0241z/H1Z\021)z7LeR\0353\021]T\02393-Dr^\034>vaKxW\027\006J\\\0002d\034\005RW\035.v\016r^\03613p\015#\027\025/|6U\030r^\03613q\015 \027\0231z&Ci\033\006/r(AxU\025\007T\026\037<z-\027\021ES\027}\177(NtU\02183'D}^R\010r^\03613p\015!\021ES\027}\177(NtU\02183'D}^R\016r^\03613p\015%\027\025/|6U\006Jf)\000H\034\0301X\035(\177%\015\177T\006}q$\015pX\0064e Yt_\\\003eC\006\010PX\0064e Yt\010r^\03613p\015!\016B^\0004r-\015\177N\037?v3\027\016Jf)\000H&_~L/\006N\032p\010PX\0064e Yt\026_TR1z\"H\177X\027}u(At\033\0242f/I?\015]R\0218}\"H1]\0331v2\014]R\0218}\"H1]\0331v\022]R\0218}\"H1Z\021)z7LeR\0353\021]T\02393-Dr^\034>vaKxW\027\007}R\0218}\"H\"ES\027}\177(NtU\02183 NeR\004<g(B\177\033\033.31H\177_\0333to\016r^\03613s\015%\027\025/|6U\022xV\023:v2\002}R\0218}\"H?K\034:\022r^\03613p\015 \033A}\"mJcT\005%\010]R\0218}2Ht\016r^\03613q\015!\027\025/|6U";
                        dataLength = data.length();
                        // The second segment's first part also has no prefix, so its length of 20
                        // is supplied here.
                        partLength = '\u0014';
                        offset = -1;
                        break;
                }
                // Reached when the first segment ends or between parts of the second segment, so
                // every second-segment part is decoded with key 116 under stage 0.
                key = 116;
                offset++;
                part = data.substring(offset, offset + partLength);
                stage = 0;
            }
        }
    }

    public static boolean isLicenseActivated() {
        return licenseActivated;
    }

    /**
     * Builds the UI before registering Escape and sizing the window, since pack() needs the
     * components in place. When the license reports that no dialog is needed, the dialog is hidden
     * right away and never packed or positioned.
     */
    public LicenseActivationDialog(Window owner, AppContext controller) {
        super(owner, Dialog.ModalityType.APPLICATION_MODAL);
        this.controller = controller;
        this.license = controller.getLicense();
        // This local image shadows the icon field; it becomes the window icon only if loading
        // succeeded.
        BufferedImage icon = IconLoader.loadImage(strings[35]);

        if (icon != null) {
            setIconImage(icon);
        }
        setResizable(false);
        addComponentListener(new ComponentShownHandler(this));
        addWindowListener(new WindowCloseHandler(this));
        buildUi();
        KeyStroke escapeStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        // Condition 2 is JComponent.WHEN_IN_FOCUSED_WINDOW, so Escape fires whichever child has
        // focus.
        getRootPane().registerKeyboardAction(escapeAction, escapeStroke, 2);

        if (license.needsDialog()) {
            pack();
            setLocationRelativeTo(owner);
        } else {
            close();
        }
    }

    private ProductType getProductType() {
        LicenseHandler handler = license.getActiveLicense();
        // Falls back to a fixed default product type when there is no active license handler or it
        // reports no type.
        return handler != null && handler.getProductType() != null ? handler.getProductType() : ProductType.MYSURVEYAPPLICATION;
    }

    public void showOver(JFrame frame) {
        setLocationRelativeTo(frame);
        setVisible(true);
    }

    @Override
    public void dispose() {
        // Closing through the window's own close button also arrives here, because buildUi sets
        // DISPOSE_ON_CLOSE. An invalid license therefore exits with status -1 instead of leaving
        // the application running unlicensed.
        if (!license.isLicenseValid()) {
            System.exit(-1);
        }
        super.dispose();
    }

    /**
     * Re-reads all license state into the widgets. It must run after buildUi, because it touches
     * every field and button created there.
     */
    final void refreshState() {
        detailsPanel.setVisible(true);
        userPanel.setVisible(true);
        versionField.setText(license.getSerialNumber());

        // No license file loaded: the three action buttons are disabled, user fields are cleared
        // and the close button takes its unloaded caption. The common field refresh still runs
        // before resizing.
        if (!license.hasLicenseFile()) {
            productLabel.setText(strings[25]);
            setButtonsEnabled(false);
            messageField.setText(Translator.translate(strings[106]));
            messageField.setForeground(Color.red);
            userNameField.setText("");
            emailField.setText("");
            companyField.setText("");
            updateImportButton(false);
            refreshFields();
            // The height is computed from the current component bounds before pack() lays the
            // window out again.
            setSize(getWidth(), computeDialogHeight());
            pack();
            return;
        }
        setButtonsEnabled(true);
        updateImportButton(true);
        productLabel.setText(license.getProductName());
        versionField.setText(license.getSerialNumber());
        keyField.setText(license.getLicensePath());
        keyField.setToolTipText(license.getLicensePath());
        refreshFields();
        setSize(getWidth(), computeDialogHeight());
        pack();
    }

    /**
     * Height is 50 plus the lower edge of the user panel when visible, otherwise the info panel,
     * plus the button panel height. For example, a user panel ending at y = 400 with a 40-pixel
     * button panel gives 50 + 400 + 40 = 490.
     */
    private int computeDialogHeight() {
        int baseHeight = 50;
        int height = baseHeight + (int) infoPanel.getBounds().getMaxY();

        if (userPanel.isVisible()) {
            height = baseHeight + (int) userPanel.getBounds().getMaxY();
        }

        height += buttonPanel.getHeight();
        return height;
    }

    /**
     * Starts with the generic status text, which updateLicenseStatus may replace. An invalid
     * license instead shows and logs the error text and hides all three action buttons through
     * ActivationAction.NONE.
     */
    private void refreshFields() {
        messageField.setText(license.getStatusText());

        if (license.isLicenseValid()) {
            updateLicenseStatus();
        } else {
            String error = license.getErrorText();
            messageField.setText(error);
            Log.logger.error(strings[86] + error);
            messageField.setForeground(Color.red);
            updateButtons(ActivationAction.NONE);
            updateImportButton(false);
        }

        // The warning note is appended last, so it follows whichever message either branch left.
        if (license.hasWarning()) {
            messageField.setText(messageField.getText() + " " + Translator.translate(strings[71]));
        }

        refreshStatusField();
        hardwareIdField.setText(license.getHardwareId());
        userNameField.setText(license.getUserField(UserField.USER_NAME));
        emailField.setText(license.getUserField(UserField.USER_MAIL));
        companyField.setText(license.getUserField(UserField.USER_COMPANY));
    }

    /**
     * An expired trial turns the status red and switches the close button to its unloaded caption,
     * even if refreshFields set it to loaded just before.
     */
    private void refreshStatusField() {
        statusField.setText(license.getMachineStatus());

        if (license.isTrialExpired()) {
            statusField.setForeground(Color.RED);
            updateImportButton(false);
        } else {
            statusField.setForeground(Color.BLUE);
        }
    }

    /**
     * Chooses among three states: activated, activation pending, or not activated. For the
     * CRYPTLEX backend the message text is left as refreshFields set it, and only colours, status
     * and buttons change.
     */
    private void updateLicenseStatus() {
        String status;
        String message;

        if (license.isActivated()) {
            if (license.getBackend() != LicenseBackend.CRYPTLEX) {
                message = strings[50];
                messageField.setText(Translator.translate(message));
            }

            messageField.setForeground(new Color(0, 130, 0));
            updateImportButton(true);
            // An activated license offers deactivation on the action buttons.
            updateButtons(ActivationAction.DEACTIVATE_LICENSE);
            closeButton.setEnabled(true);
        } else if (license.isActivationPending()) {
            if (license.getBackend() != LicenseBackend.CRYPTLEX) {
                message = strings[112];
                messageField.setText(Translator.translate(message));
            }

            messageField.setForeground(new Color(0, 130, 0));
            status = strings[24];
            statusField.setText(Translator.translate(status));
            messageField.setForeground(Color.blue);
            statusField.setForeground(Color.blue);
            updateButtons(ActivationAction.NONE);
            updateImportButton(true);
            closeButton.setEnabled(true);
        } else {
            if (license.getBackend() != LicenseBackend.CRYPTLEX) {
                status = strings[58];
                messageField.setText(Translator.translate(status));
            }

            // formatDate is called with a null Date, and its result is appended to the translated
            // prefix.
            statusField.setText(Translator.translate(strings[69])
                + license.formatDate((Date) null));
            messageField.setForeground(Color.blue);
            statusField.setForeground(Color.blue);
            updateButtons(ActivationAction.ACTIVATE_LICENSE);
            updateImportButton(false);
        }
    }

    /**
     * The action command stored on each button here is what onPrimaryClicked and
     * runActivationDialog read later to decide what a click does. Any action other than the two
     * handled cases hides and disables all three buttons.
     */
    private void updateButtons(ActivationAction action) {
        switch (action) {
            case ACTIVATE_LICENSE:
                // In online mode the caption is used untranslated; otherwise the translated
                // caption is shown.
                activateButton.setText(license.isOnlineMode() ? strings[16] : Translator.translate(strings[105]));
                activateButton.setActionCommand(action.name());
                activateButton.setVisible(true);
                activateButton.setEnabled(true);
                // The secondary buttons are enabled by separate license capability checks, so they
                // can be visible but disabled.
                offlineButton.setEnabled(license.canActivate());
                offlineButton.setVisible(true);
                offlineButton.setActionCommand(action.name());
                offlineButton.setText(Translator.translate(strings[5]));
                loadFileButton.setText(Translator.translate(strings[73]));
                loadFileButton.setEnabled(license.canActivate());
                loadFileButton.setVisible(true);
                break;
            case DEACTIVATE_LICENSE:
                activateButton.setActionCommand(action.name());
                activateButton.setText(Translator.translate(strings[65]));
                activateButton.setText(license.isOnlineMode() ? strings[15] : Translator.translate(strings[14]));
                activateButton.setEnabled(true);
                activateButton.setVisible(true);
                offlineButton.setActionCommand(action.name());
                offlineButton.setText(Translator.translate(strings[33]));
                offlineButton.setEnabled(license.canDeactivate());
                offlineButton.setVisible(true);
                loadFileButton.setActionCommand(action.name());
                loadFileButton.setText(Translator.translate(strings[110]));
                loadFileButton.setEnabled(license.canUseOffline());
                loadFileButton.setVisible(true);
                break;
            default:
                activateButton.setActionCommand(ActivationAction.NONE.name());
                activateButton.setVisible(false);
                activateButton.setEnabled(false);
                offlineButton.setActionCommand(ActivationAction.NONE.name());
                offlineButton.setVisible(false);
                offlineButton.setEnabled(false);
                loadFileButton.setActionCommand(ActivationAction.NONE.name());
                loadFileButton.setVisible(false);
                loadFileButton.setEnabled(false);
        }
    }

    /**
     * licenseActivated and the refresh happen only when the chosen sub-dialog reports success.
     */
    private void submitActivation(ActionEvent e) {
        boolean activated;

        if (license.requiresEdfMode()) {
            activated = runOnlineActivation();
        } else {
            activated = runOfflineActivation();
        }

        if (activated) {
            licenseActivated = true;
            refreshState();
        }
    }

    /**
     * Opens an EdfModeDialog seeded with the requested license type. A result of 0 counts as
     * confirmed and stores the chosen mode as the license type; any other result aborts.
     */
    private boolean runOnlineActivation() {
        LicenseType requested = license.getRequestedLicenseType();
        EdfModeDialog dialog = new EdfModeDialog(this, requested);
        dialog.setVisible(true);

        if (dialog.getResult() != 0) {
            return false;
        } else {
            license.setLicenseType(dialog.getMode());
            return true;
        }
    }

    /**
     * A result of 0 means the entry was confirmed. A non-null key that applySerial rejects
     * produces an error box with message type 0, JOptionPane.ERROR_MESSAGE. Any confirmed entry
     * returns true, so the caller refreshes the view to show the result.
     */
    private boolean runOfflineActivation() {
        KeyEntryDialog dialog = new KeyEntryDialog(this);
        dialog.setVisible(true);

        if (dialog.getResult() != 0) {
            return false;
        } else {
            String code = dialog.getEnteredKey();

            if (code != null && !license.applySerial(code)) {
                String error = license.getErrorText();
                JOptionPane.showMessageDialog(this, strings[85] + error, strings[27], 0);
            }

            return true;
        }
    }

    /**
     * Dispatches on the primary button's stored action command. NONE falls through the switch and
     * does nothing.
     */
    private void onPrimaryClicked(ActionEvent e) {
        updateImportButton(false);
        ActivationAction action = ActivationAction.fromCommand(activateButton.getActionCommand());

        switch (action) {
            case ACTIVATE_LICENSE:
                runActivation(e);
                break;
            case DEACTIVATE_LICENSE:
                runDeactivation(e);
        }
    }

    /**
     * Buttons are disabled before the task starts, so a second click cannot queue another
     * activation while ActivateTask runs.
     */
    private void runActivation(ActionEvent e) {
        setButtonsEnabled(false);
        submitButton.setEnabled(false);
        (new ActivateTask(this)).execute();
        errorLabel.setText(Translator.translate(strings[64]));
        setButtonsEnabled(false);
        submitButton.setEnabled(false);
    }

    /**
     * The primary button follows the flag directly, while the two secondary buttons also need
     * their license capability checks to pass.
     */
    private void setButtonsEnabled(boolean enabled) {
        activateButton.setEnabled(enabled);
        offlineButton.setEnabled(enabled && license.canActivate());
        loadFileButton.setEnabled(enabled && license.canUseOffline());
    }

    /**
     * Starts DeactivateTask, then shows the progress text and disables the action and submit
     * buttons.
     */
    private void runDeactivation(ActionEvent e) {
        (new DeactivateTask(this)).execute();
        errorLabel.setText(Translator.translate(strings[53]));
        setButtonsEnabled(false);
        submitButton.setEnabled(false);
    }

    /**
     * Despite its name, this method changes only the close button: its caption and its icon from
     * the shared icon path, with one pair for the loaded state and another for the unloaded state.
     */
    private void updateImportButton(boolean loaded) {
        String path = strings[18];

        if (loaded) {
            closeButton.setText(Translator.translate(strings[56]));
            closeButton.setIcon(IconLoader.loadIcon(path, strings[39], 24));
        } else {
            closeButton.setText(Translator.translate(strings[19]));
            closeButton.setIcon(IconLoader.loadIcon(path, strings[79], 24));
        }
    }

    /**
     * Notifies the DialogRegistry singleton, if one exists, and hides the dialog without disposing
     * it. Because of that, the exit check in dispose does not run on this path.
     */
    final void close() {
        if (DialogRegistry.getInstance() != null) {
            DialogRegistry.getInstance().onShutdown();
        }

        // Recentres the dialog when no license type has been requested yet, so it reappears
        // centred on the next show.
        if (license.getRequestedLicenseType() == LicenseType.UNDEFINED) {
            WindowUtils.center(this);
        }

        setVisible(false);
    }

    private void confirmAndQuit() {
        if (!isLicenseActivated()) {
            return;
        }

        boolean proceed = true;

        if (proceed) {
            JOptionPane.showMessageDialog(this, Translator.translate(strings[81]), Translator.translate(strings[17]), 1);
        } else if (JOptionPane.showOptionDialog(this, Translator.translate(strings[38]), Translator.translate(strings[7]), 0, 1, (Icon) null, (Object[]) null, (Object) null) != 1) {
            return;
        }

        AppBase appBase = AppBase.getInstance();
        DialogRegistry window = appBase == null ? null : appBase.getFrameHolder();

        if (window != null) {
            window.refresh();
        }
    }

    /**
     * Adds the header, a hidden trial checkbox, the info panel, the user panel and the action
     * panel in that order. The info panel's builders also create the fields and buttons that
     * refreshState needs.
     */
    private void buildUi() {
        // 2 is WindowConstants.DISPOSE_ON_CLOSE, which routes the title-bar close through the
        // dispose override.
        setDefaultCloseOperation(2);
        setTitle(Translator.translate(strings[109]));
        getContentPane().setLayout(new MigLayout("", strings[72], strings[104]));
        JPanel headerPanel = new JPanel();
        // Bevel type 0 is BevelBorder.RAISED, with the look-and-feel's default colours.
        headerPanel.setBorder(new BevelBorder(0, (Color) null, (Color) null, (Color) null, (Color) null));
        headerPanel.setLayout(new MigLayout(strings[59], strings[74], strings[29]));
        JLabel imageLabel = new JLabel("");
        BufferedImage image = IconLoader.loadImage(strings[114]);

        if (image != null) {
            imageLabel.setIcon(new ImageIcon(image));
        }

        headerPanel.add(imageLabel, strings[51]);
        getContentPane().add(headerPanel, strings[34]);
        JCheckBox trialCheckBox = new JCheckBox(Translator.translate(strings[26]));
        getContentPane().add(trialCheckBox, strings[41]);
        trialCheckBox.setVisible(false);
        buildInfoPanel();
        buildUserPanel();
        buildActionPanel();
    }

    private void buildInfoPanel() {
        infoPanel = new JPanel();
        // Justification 4 and position 2 are TitledBorder.LEADING and TitledBorder.TOP.
        infoPanel.setBorder(new TitledBorder(UIManager.getBorder(strings[8]), Translator.translate(strings[52]), 4, 2, (Font) null));
        infoPanel.setLayout(new MigLayout("", strings[49], strings[23]));
        JLabel productTitle = new JLabel(Translator.translate(strings[32]));
        infoPanel.add(productTitle, strings[63]);
        productLabel = new JLabel();
        // Font style 1 is Font.BOLD.
        productLabel.setFont(new Font(strings[12], 1, 14));
        infoPanel.add(productLabel, strings[95]);
        JLabel versionLabel = new JLabel(Translator.translate(strings[103]));
        infoPanel.add(versionLabel, strings[92]);
        versionField = new JTextField();
        // The serial number field is both disabled and read-only, so it can be neither edited nor
        // focused.
        versionField.setEnabled(false);
        versionField.setEditable(false);
        versionField.setColumns(10);
        infoPanel.add(versionField, strings[13]);
        buildDetailsPanel();
        getContentPane().add(infoPanel, strings[43]);
    }

    /**
     * Lays out the read-only message, status, hardware ID and key rows. The three action buttons
     * come next, then the footer holding errorLabel, so the add order follows that sequence.
     */
    private void buildDetailsPanel() {
        detailsPanel = new JPanel();
        detailsPanel.setLayout(new MigLayout(strings[80], strings[60], strings[47]));
        JLabel messageLabel = new JLabel();
        messageLabel.setText(Translator.translate(strings[30]));
        detailsPanel.add(messageLabel, strings[84]);
        messageField = new JTextField();
        messageField.setEditable(false);
        detailsPanel.add(messageField, strings[1]);
        JLabel statusLabel = new JLabel();
        statusLabel.setText(Translator.translate(strings[55]));
        detailsPanel.add(statusLabel, strings[75]);
        statusField = new JTextField();
        statusField.setEditable(false);
        detailsPanel.add(statusField, strings[115]);
        JLabel hardwareLabel = new JLabel();
        hardwareLabel.setText(Translator.translate(strings[28]));
        detailsPanel.add(hardwareLabel, strings[4]);
        hardwareIdField = new JTextField();
        hardwareIdField.setFont(new Font(strings[44], 0, 11));
        hardwareIdField.setEditable(false);
        detailsPanel.add(hardwareIdField, strings[67]);
        JLabel keyLabel = new JLabel();
        keyLabel.setText(Translator.translate(strings[3]));
        detailsPanel.add(keyLabel, strings[31]);
        keyField = new JTextField();
        // Style 2 is Font.ITALIC. The full license path also becomes the tooltip in refreshState,
        // for values too long for this small font.
        keyField.setFont(new Font(strings[12], 2, 10));
        keyField.setEditable(false);
        detailsPanel.add(keyField, strings[54]);
        buildButtons();
        JPanel footerPanel = new JPanel();
        footerPanel.setLayout(new MigLayout(strings[80], strings[89], strings[21]));
        errorLabel = new JLabel();
        errorLabel.setForeground(Color.red);
        // A single space rather than empty text keeps the label's row height when there is no
        // error.
        errorLabel.setText(" ");
        footerPanel.add(errorLabel, strings[117]);
        detailsPanel.add(footerPanel, strings[0]);
        infoPanel.add(detailsPanel, strings[48]);
    }

    /**
     * All three buttons start with the ACTIVATE_LICENSE command until updateButtons sets the
     * actual state.
     */
    private void buildButtons() {
        activateButton = new JButton(Translator.translate(strings[101]));
        activateButton.setFont(new Font(strings[12], 1, 11));
        detailsPanel.add(activateButton, strings[97]);
        activateButton.addActionListener(this::onPrimaryClicked);
        activateButton.setActionCommand(ActivationAction.ACTIVATE_LICENSE.name());
        offlineButton = new JButton(Translator.translate(strings[87]));
        offlineButton.addActionListener(e -> runActivationDialog());
        offlineButton.setFont(new Font(strings[12], 1, 11));
        offlineButton.setActionCommand(ActivationAction.ACTIVATE_LICENSE.name());
        detailsPanel.add(offlineButton, strings[113]);
        loadFileButton = new JButton(Translator.translate(strings[88]));
        loadFileButton.addActionListener(e -> chooseLicenseFile());
        loadFileButton.setFont(new Font(strings[12], 1, 11));
        loadFileButton.setActionCommand(ActivationAction.ACTIVATE_LICENSE.name());
        // Hands handleDroppedFiles to a ComponentBinder on the load button as a callback that
        // takes an array of files.
        new ComponentBinder(loadFileButton, this::handleDroppedFiles);
        detailsPanel.add(loadFileButton, strings[62]);
    }

    /**
     * Treats the dialog as online when the offline button's command is ACTIVATE_LICENSE. In the
     * deactivate case it first quietly deletes the file returned by licenseFileFor(false). It then
     * picks the report dialog subclass by backend and refreshes after showing it.
     */
    private void runActivationDialog() {
        String activate = "";
        boolean online = offlineButton.getActionCommand().equals(ActivationAction.ACTIVATE_LICENSE.name());
        String machineName = controller.getHost();
        String hardwareId = HardwareID.getHardwareIDFromHostName();

        if (!online) {
            FileUtils.deleteQuietly(license.licenseFileFor(false));
        }

        ReportDialog dialog;

        if (license.getBackend() == LicenseBackend.CRYPTLEX) {
            dialog = new CryptlexReportDialog(this, online, machineName, hardwareId, license);
        } else {
            dialog = new ReportDialog(this, online, machineName, hardwareId, license);
        }

        dialog.setVisible(true);
        refreshState();
    }

    /**
     * Mode 0 is FILES_ONLY and dialog type 0 is OPEN_DIALOG, with only the license extensions
     * offered. The loop re-opens the chooser when it is approved with no file, and it stops on
     * cancel by setting selected.
     */
    private void chooseLicenseFile() {
        AppFileChooser fileChooser = new AppFileChooser();
        fileChooser.setMultiSelectionEnabled(false);
        fileChooser.setDialogTitle(Translator.translate(strings[70]));
        fileChooser.setFileSelectionMode(0);
        fileChooser.setAcceptAllFileFilterUsed(false);
        fileChooser.setDialogType(0);
        fileChooser.addChoosableFileFilter(
            new FileNameExtensionFilter(Translator.translate(strings[107]), Extension.toExtensions(licenseClasses)));
        boolean selected = false;
        File selectedFile = null;

        while (!selected && selectedFile == null) {
            int option = fileChooser.showOpenDialog(this);

            // 0 is JFileChooser.APPROVE_OPTION; any other result counts as a cancel.
            if (option != 0) {
                selected = true;
            } else {
                selectedFile = fileChooser.getSelectedFile();
            }
        }

        // Here selected is false only after an approval with a file. The file becomes the license
        // file, and an error box follows if the license is still not activated afterwards.
        if (!selected) {
            selectedFile = fileChooser.getSelectedFile();
            license.setLicenseFile(selectedFile);
            refreshState();

            if (!license.isActivated()) {
                JOptionPane.showMessageDialog(this,
                    Translator.translate(strings[94]) + license.getFilePath() + strings[9], Translator.translate(strings[108]), 0);
            }
        }
    }

    private void buildActionPanel() {
        buttonPanel = new JPanel();
        buttonPanel.setLayout(new MigLayout(strings[80], strings[22], strings[77]));
        submitButton = new JButton();
        String path = strings[18];
        submitButton.setIcon(IconLoader.loadIcon(path, strings[78], 24));
        submitButton.setText(Translator.translate(strings[66]));
        // The submit button is the only route to submitActivation, and so the only place
        // licenseActivated becomes true.
        submitButton.addActionListener(this::submitActivation);
        buttonPanel.add(submitButton, strings[20]);
        closeButton = new JButton(Translator.translate(strings[90]));
        // The close button hides through close() rather than disposing, so it never triggers the
        // exit in dispose.
        closeButton.addActionListener(e -> close());
        closeButton.setIcon(IconLoader.loadIcon(path, strings[11], 24));
        buttonPanel.add(closeButton, strings[102]);
        getContentPane().add(buttonPanel, strings[37]);
    }

    /**
     * Builds the read-only name, email and company rows, which refreshFields fills from the
     * license's user fields.
     */
    private void buildUserPanel() {
        userPanel = new JPanel();
        userPanel.setBorder(
            new TitledBorder(UIManager.getBorder(strings[40]), Translator.translate(strings[116]), 4, 2, (Font) null));
        userPanel.setLayout(new MigLayout("", strings[83], strings[98]));
        JLabel nameLabel = new JLabel();
        nameLabel.setText(Translator.translate(strings[45]));
        userNameField = new JTextField();
        userNameField.setEditable(false);
        userPanel.add(nameLabel, strings[42]);
        userPanel.add(userNameField, strings[6]);
        JLabel emailLabel = new JLabel();
        emailLabel.setText(Translator.translate(strings[93]));
        emailField = new JTextField();
        emailField.setEditable(false);
        userPanel.add(emailLabel, strings[2]);
        userPanel.add(emailField, strings[61]);
        JLabel companyLabel = new JLabel();
        companyLabel.setText(Translator.translate(strings[46]));
        companyField = new JTextField();
        companyField.setEditable(false);
        userPanel.add(companyLabel, strings[76]);
        userPanel.add(companyField, strings[91]);
        getContentPane().add(userPanel, strings[68]);
    }

    /**
     * Uses only the first file of the drop, and ignores null or empty drops and files whose
     * extension is not in licenseClasses. An accepted file follows the same steps as the chooser
     * path.
     */
    private void handleDroppedFiles(File[] files) {
        if (CollectionUtils.isEmpty(files)) {
            return;
        }

        File file = files[0];

        if (!licenseClasses.contains(Extension.fromFile(file))) {
            return;
        }

        license.setLicenseFile(file);
        refreshState();

        if (!license.isActivated()) {
            String message = Translator.translate(strings[96]) + license.getFilePath() + strings[99];
            JOptionPane.showMessageDialog(this, message,
                Translator.translate(strings[36]), JOptionPane.ERROR_MESSAGE);
        }
    }
}
