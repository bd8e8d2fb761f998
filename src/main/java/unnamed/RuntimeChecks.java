package unnamed;

import com.license4j.HardwareID;
import com.license4j.License;
import com.license4j.LicenseValidator;
import com.license4j.ValidationStatus;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.util.Date;

import org.apache.commons.io.FileUtils;

/**
 * The program's licence: read from a licence text, a key or the licence files through a
 * {@link LicenseHandler}, it tells whether the program may run and activates or deactivates it.
 */
public class RuntimeChecks {

    // Guard flags of the licence code: strict checks stop at the first failure, nothing is disabled,
    // traced or recorded. These are the values under which the checks do their real work.
    private static final boolean strict = true;
    private static final boolean disabled = false;
    private static final boolean tracing = false;
    // (the loggers' table is set: under it the panels' checks take their real path)
    private static Logger2[] loggers = new Logger2[0];

    private final AppContext context;
    private final ProductType product;
    private final LicenseHandler handler;
    private boolean promptEnabled = true;
    private String errorText = "";

    /** The licence the text holds. */
    // ---- also the factory of a property sheet's text field (see TextAction): its state, type and width

    /** The action of a sheet's buttons that their row wires itself: none. */
    public static final javax.swing.Action DEFAULT_ACTION = ButtonFactory.createAction(CollectionUtils.EMPTY_RUNNABLE);

    private Messages fieldToolTip;
    private ActionState fieldState;
    private Class<? extends javax.swing.text.JTextComponent> fieldType;
    private int columns;

    /** The factory of a text field of the type, editable when the state is enabled, the width in columns (0: any). */
    public RuntimeChecks(Messages text, Messages toolTip, ActionState state,
            Class<? extends javax.swing.text.JTextComponent> type, Integer columns, boolean opaque) {
        this.context = null;
        this.product = null;
        this.handler = null;
        this.fieldToolTip = toolTip;
        this.fieldState = state;
        this.fieldType = type;
        this.columns = columns;
    }

    public RuntimeChecks(Messages text, Messages toolTip, ActionState state,
            Class<? extends javax.swing.text.JTextComponent> type) {
        this(text, toolTip, state, type, 0, true);
    }

    /** A new field as described. */
    public javax.swing.text.JTextComponent createField() {
        javax.swing.text.JTextComponent field;
        try {
            field = fieldType.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        if (columns > 0 && field instanceof javax.swing.JTextField line) {
            line.setColumns(columns);
        }
        String tip = fieldToolTip != null ? fieldToolTip.toString() : "";
        field.setToolTipText(tip.isEmpty() ? null : tip);
        field.setEditable(fieldState == ActionState.ENABLED);
        field.setEnabled(fieldState != ActionState.DISABLED);
        field.setVisible(fieldState != ActionState.HIDDEN);
        return field;
    }

    public RuntimeChecks(final AppContext context, final String licenseText) {
        this(context, ProductType.MYSURVEYAPPLICATION, licenseText);
    }

    /** The licence of the product's licence files. */
    public RuntimeChecks(final AppContext context, final ProductType product) {
        this.context = context;
        this.product = product;
        handler = new LicenseHandler(product);
        handler.initLicensePaths(null, context);
        handler.loadLicense(null);
    }

    /** The licence a key (a licence text given on the command line or in a key file) holds. */
    public RuntimeChecks(final AppContext context, final ProductType product, final String licenseText) {
        this.context = context;
        this.product = product;
        handler = new LicenseHandler(product);
        handler.initLicensePaths(null, context);
        handler.setLicense(handler.loadLicenseFromString(licenseText));
    }

    public static boolean strictMode() {
        return strict;
    }

    public static boolean isStrictMode() {
        return strict;
    }

    public static boolean relaxedMode() {
        return !strict;
    }

    public static boolean isDisabled() {
        return disabled;
    }

    public static boolean isChecking() {
        return tracing;
    }

    public static boolean isTracing() {
        return tracing;
    }

    public static boolean check() {
        return tracing;
    }

    public static Logger2[] getLoggers() {
        return loggers;
    }

    /** Whether the host lies in the network domain the licence is tied to (any host when it names none). */
    public static boolean verify(final String host) {
        String domain = DomainTie.getDomain();
        return domain == null || (host != null && host.toLowerCase().endsWith(domain));
    }

    private License license() {
        return handler.getLicense();
    }

    public LicenseHandler getActiveLicense() {
        return handler;
    }

    /** Whether License4J found the licence valid. */
    public boolean isLicenseValid() {
        License license = license();
        return license != null && license.getValidationStatus() == ValidationStatus.LICENSE_VALID;
    }

    /** Whether the licence lets the program run: valid, and activated where it must be. */
    public boolean isValid() {
        License license = license();
        return isLicenseValid() && (license.isActivationCompleted() || !license.isActivationRequired())
                && verify(context.getHost());
    }

    public boolean isLicensed() {
        return isValid();
    }

    public boolean isActivated() {
        License license = license();
        return license != null && license.isActivationCompleted();
    }

    /** A valid licence still within the days it may run before it is activated. */
    public boolean isActivationPending() {
        License license = license();
        return isLicenseValid() && license.isActivationRequired() && !license.isActivationCompleted()
                && license.getLicenseActivationDaysRemaining(null) > 0;
    }

    public boolean hasWarning() {
        return isActivationPending();
    }

    public boolean isTrialExpired() {
        License license = license();
        return license != null && (license.getValidationStatus() == ValidationStatus.LICENSE_EXPIRED
                || license.getValidationStatus() == ValidationStatus.LICENSE_MAINTENANCE_EXPIRED);
    }

    public void setPromptEnabled(final boolean promptEnabled) {
        this.promptEnabled = promptEnabled;
    }

    /** The activation dialog is needed when the licence does not let the program run, or when asked for. */
    public boolean needsDialog() {
        return promptEnabled || !isValid();
    }

    /** Lets go of the licence when the program ends. */
    public void release() {
        handler.setLicense(null);
    }

    /** A licence file in use goes through License4J; without one the licence is a key activated online. */
    public LicenseBackend getBackend() {
        return hasLicenseFile() ? LicenseBackend.LICENSE4J : LicenseBackend.CRYPTLEX;
    }

    private File licenseFile() {
        if (handler.getLicenseFile() != null) {
            return handler.getLicenseFile();
        }
        File fallback = handler.getFallbackLicenseFile();
        if (fallback != null && fallback.exists()) {
            return fallback;
        }
        File data = handler.getLicenseDataFile();
        return data != null && data.exists() ? data : null;
    }

    public boolean hasLicenseFile() {
        return licenseFile() != null;
    }

    /** The licence file read, or the stored licence it came from. */
    public String getLicensePath() {
        File file = licenseFile();
        return file != null ? file.getAbsolutePath() : handler.getLicenseSourcePath();
    }

    /** The licence file chosen by the user. */
    public String getFilePath() {
        File file = handler.getLicenseFile();
        return file == null ? "" : file.getAbsolutePath();
    }

    /** Reads the licence of the file. */
    public void setLicenseFile(final File file) {
        handler.setLicenseFile(file);
        try {
            handler.setLicense(handler.loadLicenseFromString(FileUtils.readFileToString(file)));
            errorText = "";
        } catch (IOException e) {
            handler.setLicense(null);
            errorText = e.getMessage();
            Log.logger.error(e);
        }
    }

    /** The file of the activation data, or else the licence stored by the program. */
    public File licenseFileFor(final boolean activationData) {
        return activationData ? handler.getLicenseDataFile() : handler.getFallbackLicenseFile();
    }

    public String getProductName() {
        return product.getFolderName();
    }

    public String getSerialNumber() {
        String serial = handler.getSerialNumber();
        return serial == null ? "" : serial;
    }

    /** Takes the key entered by the user as the licence; false when it is refused. */
    public boolean applySerial(final String key) {
        handler.setSerialNumber(key);
        handler.setLicense(handler.loadLicenseFromString(key));
        errorText = "";
        return isValid();
    }

    /** Activates the licence at the activation server; false when refused. */
    public boolean activate() {
        License license = license();
        if (license == null) {
            return false;
        }
        handler.setLicense(LicenseValidator.autoActivate(license));
        return isActivated();
    }

    /** Deactivates the licence at the activation server; false when refused. */
    public boolean deactivate() {
        License license = license();
        if (license == null) {
            return false;
        }
        handler.setLicense(LicenseValidator.autoDeactivate(license));
        return !isActivated();
    }

    public boolean isOnlineMode() {
        return handler.autoActivate;
    }

    public boolean canActivate() {
        return license() != null && !isActivated();
    }

    public boolean canDeactivate() {
        return isActivated();
    }

    /** Offline requests and licence files need the licence folder. */
    public boolean canUseOffline() {
        return handler.isOutputReady();
    }

    /** An EDF licence asks for its mode (standard or advanced) instead of a key. */
    public boolean requiresEdfMode() {
        return LicenseType.isKnown(handler.getRequestedType());
    }

    /** The type of the licence in force (UNDEFINED without one). */
    public LicenseType getItem() {
        LicenseType type = handler.getLicenseType();
        return type == null ? LicenseType.UNDEFINED : type;
    }

    public LicenseType getRequestedLicenseType() {
        LicenseType type = handler.getRequestedType();
        return type == null ? LicenseType.UNDEFINED : type;
    }

    public void setLicenseType(final LicenseType type) {
        handler.setLicenseAndType(license(), type);
    }

    public String getUserField(final UserField field) {
        return handler.getLicenseUserField(field);
    }

    public String getHardwareId() {
        return HardwareID.getHardwareIDFromHostName();
    }

    /** License4J's verdict on the licence. */
    public String getStatusText() {
        License license = license();
        return license == null ? "" : String.valueOf(license.getValidationStatus());
    }

    /** Why the licence does not let the program run. */
    public String getErrorText() {
        License license = license();
        if (!errorText.isEmpty()) {
            return errorText;
        } else if (license == null) {
            return "No licence";
        } else if (!isLicenseValid()) {
            return "Licence refused: " + license.getValidationStatus();
        } else if (!isValid()) {
            return "Licence not activated: " + license.getActivationStatus();
        }
        return "";
    }

    /** The activation state of this machine. */
    public String getMachineStatus() {
        License license = license();
        return license == null ? "" : String.valueOf(license.getActivationStatus());
    }

    /** The date, or with null the day by which the licence must be activated. */
    public String formatDate(final Date date) {
        Date shown = date;
        if (shown == null) {
            License license = license();
            int days = license == null ? 0 : license.getLicenseActivationDaysRemaining(null);
            shown = new Date(System.currentTimeMillis() + days * 86_400_000L);
        }
        return DateFormat.getDateInstance().format(shown);
    }
}
