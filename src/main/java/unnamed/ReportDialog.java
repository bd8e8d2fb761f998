package unnamed;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.StringSelection;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Shows the request for an offline activation or deactivation of the licence: the text the user
 * sends to the vendor, who answers with a licence file.
 */
public class ReportDialog extends JDialog {

    private static final long serialVersionUID = 1L;

    final boolean activate;
    final String machineName;
    final String hardwareId;
    final RuntimeChecks license;
    private final JTextArea requestArea = new JTextArea(8, 50);

    /** @param activate an activation request, else a deactivation request */
    public ReportDialog(Window owner, boolean activate, String machineName, String hardwareId, RuntimeChecks license) {
        super(owner, Dialog.ModalityType.APPLICATION_MODAL);
        this.activate = activate;
        this.machineName = machineName;
        this.hardwareId = hardwareId;
        this.license = license;
        setTitle(Translator.translate(activate ? "Offline activation" : "Offline deactivation"));
        showText(owner, getRequest());
    }

    /** The text, with buttons to copy it and to close. */
    String getText() {
        return requestArea.getText();
    }

    private void showText(Window owner, String text) {
        requestArea.setEditable(false);
        requestArea.setText(text);
        JButton copyButton = new JButton(Translator.translate("Copy"));
        copyButton.addActionListener(e -> Toolkit.getDefaultToolkit().getSystemClipboard()
                .setContents(new StringSelection(requestArea.getText()), null));
        JButton closeButton = new JButton(Translator.translate("Close"));
        closeButton.addActionListener(e -> setVisible(false));
        JPanel buttons = new JPanel();
        buttons.add(copyButton);
        buttons.add(closeButton);
        getContentPane().add(new JScrollPane(requestArea), BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        pack();
        setLocationRelativeTo(owner);
    }

    /** The request the user sends to the vendor. */
    String getRequest() {
        return (activate ? "Activation" : "Deactivation") + " request\n"
                + "Product: " + license.getProductName() + "\n"
                + "Machine: " + machineName + "\n"
                + "Hardware ID: " + hardwareId + "\n"
                + "Licence: " + getLicenseReference() + "\n";
    }

    /** How the request names the licence: by its file. */
    String getLicenseReference() {
        return license.getLicensePath();
    }
}
