package unnamed;

import java.awt.Window;

/** The offline request of a licence activated by key: it names the licence by its key. */
public class CryptlexReportDialog extends ReportDialog {

    private static final long serialVersionUID = 1L;

    public CryptlexReportDialog(Window owner, boolean activate, String machineName, String hardwareId,
            RuntimeChecks license) {
        super(owner, activate, machineName, hardwareId, license);
    }

    @Override
    String getLicenseReference() {
        return license.getSerialNumber();
    }
}
