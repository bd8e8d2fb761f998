package unnamed;

import com.license4j.License;

import java.util.Date;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.swing.SwingWorker;

/** Loads licenses and applies the feature keys they carry. */
public class LicenseManager {

  ProductType product = ProductType.MYSURVEYAPPLICATION;
  private LicenseType licenseType = LicenseType.UNDEFINED;

  static final Date releaseDate = null;
  public static int globalCounter = 0;

  // Mode values
  public static final int MODE_BASIC = 1;
  public static final int MODE_STANDARD = 2;
  public static final int MODE_ADVANCED = 3;
  public static final int MODE_PREMIUM = 4;

  int mode = 0;
  String licenseKey;
  private int retryCount = 0;
  String customerName;
  String customerEmail;
  int validityDays = 0;
  String activationCode = null;
  String hardwareId = null;
  String serialNumber = null;
  String serverUrl = null;
  public static final String CUSTOM_FEATURE_KEY; // Fallback feature key for the license type

  private static final int MAX_RETRIES = 5;
  private static final int DEFAULT_TIMEOUT_SECONDS = 3;

  // -------------------------------------------------------------------------
  // Constructors
  // -------------------------------------------------------------------------

  /** Default constructor. */
  public LicenseManager() {
    this(null, null);
  }

  /**
   * Constructor with license key and mode.
   *
   * @param licenseKey the license key to check
   * @param mode the mode to set
   */
  public LicenseManager(String licenseKey, int mode) {
    this(licenseKey, mode, 0, null);
  }

  /**
   * Constructor with customer name and product.
   *
   * @param customerName the customer name
   * @param product the product type to which the license belongs
   */
  public LicenseManager(String customerName, ProductType product) {
    this.product = product == null ? ProductType.MYSURVEYAPPLICATION : product;
    this.licenseKey = customerName; // the callers give the licence text here
    this.mode = MODE_BASIC;
  }

  /**
   * Constructor with product and mode.
   *
   * @param licenseKey the license key to check
   * @param mode the mode to set
   * @param product the product type to which the license belongs
   */
  public LicenseManager(String licenseKey, int mode, int ignored, ProductType product) {
    this(null, null);
    this.licenseKey = licenseKey;
    this.mode = mode;
    this.product = product == null ? ProductType.MYSURVEYAPPLICATION : product;
  }

  // -------------------------------------------------------------------------
  // License Loading - Async with Timeout
  // -------------------------------------------------------------------------

  /**
   * Loads a license asynchronously. Uses default 3-second timeout.
   *
   * @return the loaded License, or null if it could not be loaded
   */
  public License loadLicense() {
    return loadLicense(false);
  }

  /**
   * Loads a license asynchronously. Uses default 3-second timeout.
   *
   * @param extended flag passed to the loading worker
   * @return the loaded License, or null if it could not be loaded
   */
  public License loadLicense(boolean extended) {
    return loadLicenseAsync(extended, DEFAULT_TIMEOUT_SECONDS);
  }

  /**
   * Loads a license asynchronously with configurable timeout.
   *
   * @param timeoutSeconds timeout in seconds for the async operation
   * @return the loaded License, or null if it could not be loaded
   */
  public License loadLicenseWithTimeout(int timeoutSeconds) {
    return loadLicenseAsync(false, timeoutSeconds);
  }

  /**
   * Loads a license asynchronously.
   *
   * @param extended flag passed to the loading worker
   * @param timeoutSeconds timeout in seconds for the async operation
   * @return the loaded License, or null if it could not be loaded
   */
  public License loadLicenseAsync(boolean extended, int timeoutSeconds) {
    SwingWorker<License, Integer> worker = new LicenseWorker(this, extended);
    worker.execute();

    // Wait with timeout
    return awaitLicense(worker, timeoutSeconds);
  }

  /**
   * Waits for license load with configurable timeout, retrying on timeout.
   *
   * @param worker the SwingWorker loading the license
   * @param timeoutSeconds timeout in seconds
   * @return the License or null
   */
  private License awaitLicense(SwingWorker<License, Integer> worker, int timeoutSeconds) {
    return awaitLicenseWithRetry(worker, timeoutSeconds, 1);
  }

  /**
   * Waits for license load with configurable timeout. Recursively retries with a timeout that
   * grows with the retry count.
   *
   * @param worker the SwingWorker loading the license
   * @param timeoutSeconds timeout in seconds
   * @param retryCount current retry count
   * @return the License or null
   */
  private License awaitLicenseWithRetry(
      SwingWorker<License, Integer> worker, int timeoutSeconds, int retryCount) {
    boolean strictMode = RuntimeChecks.isStrictMode();
    boolean recursiveCall = false;

    if (worker == null) {
      Log.LOGGER.error(MESSAGES[14]);
      return null;
    }

    License license = null;
    int adjustedTimeout = timeoutSeconds;
    TimeUnit timeUnit = TimeUnit.SECONDS;

    // Adjust timeout for subsequent retries
    if (retryCount > 1) {
      adjustedTimeout *= retryCount;
      Log.LOGGER.info(MESSAGES[12], retryCount, adjustedTimeout, timeUnit);
    }

    try {
      license = worker.get(adjustedTimeout, timeUnit);
    } catch (InterruptedException ex) {
      Log.LOGGER.error(MESSAGES[10]);
      Log.LOGGER.error(ex);
      Thread.currentThread().interrupt();
    } catch (ExecutionException ex) {
      Log.LOGGER.error(MESSAGES[13]);
      Log.LOGGER.error(ex);
    } catch (TimeoutException ex) {
      if (retryCount > MAX_RETRIES) {
        Log.LOGGER.error(MESSAGES[2]);
        Log.LOGGER.error(ex);
        if (strictMode) {
          return null;
        }
      }
      Log.LOGGER.warn(MESSAGES[7]);
      recursiveCall = true;
    }

    if (recursiveCall) {
      return awaitLicenseWithRetry(worker, timeoutSeconds, retryCount + 1);
    }

    return license;
  }

  // -------------------------------------------------------------------------
  // Modal License Dialogs
  // -------------------------------------------------------------------------

  /**
   * Runs the license worker while showing a modal dialog.
   *
   * @return the License, or null on failure
   */
  public License promptForLicense() {
    License license = null;
    ProgressDialog2 dialog = new ProgressDialog2(null, true);

    SwingWorker<License, ?> worker = new DialogLicenseWorker(this, dialog);

    worker.execute();

    dialog.setVisible(true); // Modal; blocks until the dialog is closed

    try {
      license = worker.get();
    } catch (InterruptedException ex) {
      Log.LOGGER.error(ex);
      Thread.currentThread().interrupt();
    } catch (ExecutionException ex) {
      Log.LOGGER.error(ex);
    }

    return license;
  }

  /**
   * Runs the activation worker while showing a modal dialog.
   *
   * @return the activated License, or null on failure
   */
  public License promptForActivation() {
    License license = null;
    ProgressDialog2 dialog = new ProgressDialog2(null, true);

    SwingWorker<License, ?> worker = new ActivationWorker(this, dialog);
    worker.execute();

    dialog.setVisible(true); // Modal; blocks until the dialog is closed

    try {
      license = worker.get();
    } catch (InterruptedException ex) {
      Log.LOGGER.error(ex);
      Thread.currentThread().interrupt();
    } catch (ExecutionException ex) {
      Log.LOGGER.error(ex);
    }

    return license;
  }

  /**
   * Runs the activation worker for the given value while showing a modal dialog.
   *
   * @param activationUrl the value passed to the activation worker
   * @return the activated License, or null on failure
   */
  public License promptForActivationWithKey(String activationUrl) {
    License license = null;
    ProgressDialog2 dialog = new ProgressDialog2(null, true);

    SwingWorker<License, ?> worker = new KeyActivationWorker(this, dialog, activationUrl);
    worker.execute();

    dialog.setVisible(true); // Modal; blocks until the dialog is closed

    try {
      license = worker.get();
    } catch (InterruptedException ex) {
      Log.LOGGER.error(ex);
      Thread.currentThread().interrupt();
    } catch (ExecutionException ex) {
      Log.LOGGER.error(ex);
    }

    return license;
  }

  // -------------------------------------------------------------------------
  // Getters/Setters
  // -------------------------------------------------------------------------

  /**
   * Gets the type of license.
   *
   * @return the type of license
   */
  public LicenseType getLicenseType() {
    return this.licenseType;
  }

  /**
   * Sets the type of license.
   *
   * @param licenseType the type of license to set
   */
  public void setLicenseType(LicenseType licenseType) {
    this.licenseType = licenseType;
  }

  /**
   * Gets the mode value.
   *
   * @return the mode
   */
  public int getMode() {
    return this.mode;
  }

  /**
   * Sets the mode value.
   *
   * @param mode the mode to set
   */
  public void setMode(int mode) {
    this.mode = mode;
  }

  /**
   * Gets the license key.
   *
   * @return the license key
   */
  public String getLicenseKey() {
    return this.licenseKey;
  }

  /**
   * Sets the license key and resets the retry count and customer name.
   *
   * @param licenseKey the license key to set
   */
  public void setLicenseKey(String licenseKey) {
    this.licenseKey = licenseKey;
    this.setRetryCount(0);
    this.setCustomerName(null);
  }

  /**
   * Gets the customer name.
   *
   * @return the customer name
   */
  public String getCustomerName() {
    return this.customerName;
  }

  /**
   * Sets the customer name.
   *
   * @param customerName the customer name to set
   */
  public void setCustomerName(String customerName) {
    this.customerName = customerName;
  }

  /**
   * Gets the customer email.
   *
   * @return the customer email
   */
  public String getCustomerEmail() {
    return this.customerEmail;
  }

  /**
   * Sets the customer email.
   *
   * @param customerEmail the customer email to set
   */
  public void setCustomerEmail(String customerEmail) {
    this.customerEmail = customerEmail;
  }

  /**
   * Gets the validity days.
   *
   * @return the validity day counts
   */
  public int getValidityDays() {
    return this.validityDays;
  }

  /**
   * Sets the validity days.
   *
   * @param validityDays the validity days to set
   */
  public void setValidityDays(int validityDays) {
    this.validityDays = validityDays;
  }

  /**
   * Gets the server URL.
   *
   * @return the server URL
   */
  public String getServerUrl() {
    return this.serverUrl;
  }

  /**
   * Sets the server URL.
   *
   * @param serverUrl the server URL to set
   */
  public void setServerUrl(String serverUrl) {
    this.serverUrl = serverUrl;
  }

  /**
   * Gets the retry count.
   *
   * @return the retry count
   */
  public int getRetryCount() {
    return this.retryCount;
  }

  /**
   * Sets the retry count.
   *
   * @param retryCount the retry count to set
   */
  public void setRetryCount(final int retryCount) {
    this.retryCount = retryCount;
  }

  // -------------------------------------------------------------------------
  // Static Utilities
  // -------------------------------------------------------------------------

  /**
   * Extracts the type of license from the given license.
   *
   * @param license the license to extract from
   * @return the type of license
   */
  public static LicenseType extractLicenseType(License license) {
    LicenseType type = null;
    String licenseTypeStr = null;

    if (license == null) {
      return type;
    } else if (license.getLicenseText() != null) {
      licenseTypeStr =
          license.getLicenseText().getCustomSignedFeature(MESSAGES[3]);

      if (licenseTypeStr == null) {
        licenseTypeStr =
            license.getLicenseText().getCustomSignedFeature(CUSTOM_FEATURE_KEY);
      }

      if (licenseTypeStr != null) {
        type = LicenseType.fromString(licenseTypeStr, true);
      }

      if (type == null) {
        type = LicenseType.UNDEFINED;
        Log.LOGGER.info(MESSAGES[5], type.getName());
      }
    }

    return type;
  }

  /**
   * Checks for detection feature keys. This is processed before normal feature keys and can only
   * turn the detection on, not off.
   *
   * @param license a valid license object with feature key storage
   */
  public static void applyDetectionFeatures(License license) {
    boolean disabled = RuntimeChecks.isDisabled();
    String value = null;
    int count = 0;

    if (license == null) {
      return;
    }

    do {
      count++;
      if (license.getLicenseText() != null || disabled) {
        value = license.getLicenseText().getCustomSignedFeature(MESSAGES[4] + count);

        if (value != null && value.equals(Debug.PLATINE_DETECTION.getName())) {
          Debug.PLATINE_DETECTION.setEnabled(true);
          Log.LOGGER.info(MESSAGES[0], Debug.PLATINE_DETECTION);
        }
      }
    } while (value != null);
  }

  /**
   * Iterates through all feature keys and applies each one found in the license.
   *
   * @param license the L4J license object
   * @param debug whether or not to debug
   */
  public static void applyAllFeatures(License license, boolean debug) {
    RuntimeChecks.isDisabled();
    if (license == null) {
      return;
    }

    applyDetectionFeatures(license);

    for (Debug feature : Debug.values()) {
      applyFeature(license, feature, debug);
      if (debug && feature.isEnabled()) {
        Log.LOGGER.debug(MESSAGES[8], feature.getName());
      }
    }
  }

  /**
   * Receives a single feature key from the list of possibilities for processing. Feature keys are
   * applied or un-applied.
   *
   * @param license the L4J license object
   * @param feature the Enum option being processed
   * @param debug whether or not to debug
   */
  public static void applyFeature(final License license, final Debug feature, boolean debug) {
    final boolean disabled = RuntimeChecks.isDisabled();
    String value = null;

    if (license.getLicenseText() == null) {
      return;
    }

    final String key = feature.getName().replace(" ", "");
    value = license.getLicenseText().getCustomSignedFeature(key);

    if (value == null) {
      return;
    }

    if (value.equals(MESSAGES[9])) {
      feature.setEnabled(false);

      if (!disabled) {
        return;
      }
    }

    feature.setEnabled(true);

    if (debug) {
      Log.LOGGER.info(MESSAGES[1], feature.getName());
    }

    if (feature == Debug.TieToDomain) {
      DomainTie.setDomain(value.toLowerCase());
    }
  }

  /**
   * Gets a custom feature from the license.
   *
   * @param license the license to get feature from
   * @param feature the feature to debug value with
   * @return the value of the feature or null if not set
   */
  public static String getCustomFeature(final License license, final String feature) {
    String value = null;

    if (license.getLicenseText() != null) {
      final String key = feature.replace(" ", "");
      value = license.getLicenseText().getCustomSignedFeature(key);

      if (value == null) {
        value = license.getLicenseText().getCustomUnsignedFeature(key);
      }

      Log.LOGGER.debug(MESSAGES[6], feature);

      if (value != null) {
        return value;
      }
    }

    return null;
  }

  // -------------------------------------------------------------------------
  // String decryption
  // -------------------------------------------------------------------------

  private static final String[] MESSAGES;

  static {
    final String[] data = new String[15];
    int index = 0;
    String raw = "h+TP\032k=C \000S\034~ Y<E\025\034q5N\"EQY}-\014:H\\\012?8E-E[\032zn\0145]\033`'CP\027|1\014(ET\015j&InE[\030}8I*\032\025\002b,`!AQ\020q3\014:HPYs=O+NV\034? E#EQYp!XnTZ\026?9M Y\025\015v9I=\013`'CP\027l1x7PP\020h+TP\032k=C fP\030k!^+(b!\000Y\020|1B-E\025\015f$InI[Yk<InL\\\032z:O+\014\025\014l=B)\000N\004\035~+AQ\020q3\014:HPY|!_:OXYy1M:UG\034?/Q+`!AQ\020q3\014:HPYs=O+NV\034? E#EQYp!Xb\000A\013f=B)\000T\036~=B\023j+AA\014m1\014+NT\033s1Ht\000N\004\005J/LF\034#`!AQ\020q3\014:HPYs=O+NV\034?#M=\000\\\027k1^<UE\015z0\007i*IA\020p:";
    int rawLength = raw.length();
    char chunkLength = '-';
    int offset = -1;
    int xorKey = 91;
    boolean secondPart = false;

    // Two packed strings of length-prefixed chunks, each decoded with its own key
    while (true) {
      final char[] chunk = raw.substring(++offset, offset + chunkLength).toCharArray();
      int i = 0;
      do {
        int mask;
        switch (i % 7) {
          case 0:
            mask = 119;
            break;
          case 1:
            mask = 21;
            break;
          case 2:
            mask = 123;
            break;
          case 3:
            mask = 110;
            break;
          case 4:
            mask = 34;
            break;
          case 5:
            mask = 68;
            break;
          default:
            mask = 15;
            break;
        }
        chunk[i] = (char) (chunk[i] ^ (xorKey ^ mask));
        i++;
      } while (i < chunk.length);

      data[index++] = new String(chunk).intern();
      offset += chunkLength;
      if (offset < rawLength) {
        chunkLength = raw.charAt(offset);
        continue;
      }
      if (secondPart) {
        break;
      }

      secondPart = true;
      raw = ".y\027\023W,cOv\036VN37\003b\002\022\032(\177\012-\017\037Y9y\014hOVM=~\033d\015\021\032'jOv\036\032#b\002\022S2pOy\013\023\0320~\014h\015\025_|q\016d\017\023^\035!bC\032S?r\001n\006VV3v\013h\021VN37\030l\012\002\032:x\035";
      rawLength = raw.length();
      chunkLength = '-';
      offset = -1;
      xorKey = 24;
    }

    MESSAGES = data;
    CUSTOM_FEATURE_KEY = MESSAGES[11];
  }
}
