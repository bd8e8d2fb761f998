/*
 * Loads, checks and stores a product license through license4j, and shows Swing dialogs about its
 * state. showLicenseDialog first calls initLicensePaths to pick the license folder and the two
 * file names. It then calls loadLicense, which reads the saved-license file or the fallback file
 * and parses the text with LicenseManager. loadLicense reconciles the type named in the file
 * header with the type found in the license, and falls back to the license data file when no
 * content was found. Each type change goes through setLicenseType to DomainTie, and saveLicense
 * writes a header line plus the license string unless setLicenseAndType has already marked the
 * license saved.
 */
package unnamed;

import com.license4j.License;
import com.license4j.LicenseText;
import com.license4j.LicenseValidator;
import com.license4j.ValidationStatus;

import java.awt.Component;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Path;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.apache.commons.io.FileUtils;

public class LicenseHandler {
	private Component parentComponent = null;
	/**
	 * Passed to LicenseManager.applyAllFeatures by loadLicense and autoActivateLicense.
	 */
	public boolean autoActivate = true;
	private License license;
	private File licenseFile = null;
	private ProductType productType;
	/**
	 * In this class it is assigned only through setLicenseType, which also forwards each value to
	 * DomainTie.
	 */
	LicenseType licenseType = LicenseType.UNDEFINED;
	/**
	 * True after initLicensePaths unless the license folder was missing and could not be created.
	 */
	private boolean outputReady = false;
	private File licenseDataFile = null;
	private File fallbackLicenseFile = null;
	/**
	 * Set by hasSavedLicense even when the file is absent; loadLicense reads it only when
	 * requestedType is known.
	 */
	private String licensePath = null;
	private String licensedUserName = "";
	private String licenseSourcePath = "";
	/**
	 * Type read from the fallback file header, or UNDEFINED when that file has no header.
	 */
	private LicenseType storedType = null;
	/**
	 * Set to EDFSTANDARD by hasSavedLicense when a saved license exists; loadLicense uses it to
	 * choose the stored-info read path.
	 */
	private LicenseType requestedType = null;
	/**
	 * Type finally applied; it moves from requestedType or storedType to the type found inside the
	 * parsed license when they disagree.
	 */
	private LicenseType activeType = null;
	private boolean generationChecked = false;
	/**
	 * Keeps its last value when a license carries no generation time, so an earlier result can
	 * carry over.
	 */
	private boolean generatedAfterBuild = false;
	/**
	 * License data file content with its header removed by stripHeader.
	 */
	private String activationContent;
	private boolean skipDialog = false;
	private String serialNumber = null;
	private String productCode = null;
	private String customerCode = null;
	private String orderCode = null;
	private String vendorCode = null;
	/**
	 * Once set by setLicenseAndType, every later saveLicense call returns true without writing.
	 */
	private boolean saved;
	// ----------------- getter/setter ----------------
	public void setLicense(License license) {
		this.license = license;
	}

	public License getLicense() {
		return license;
	}

	public void setLicenseFile(File licenseFile) {
		this.licenseFile = licenseFile;
	}

	public File getLicenseFile() {
		return licenseFile;
	}

	public ProductType getProductType() {
		return productType;
	}

	public LicenseType getLicenseType() {
		return licenseType;
	}

	public void setLicenseType(LicenseType licenseType) {
		this.licenseType = licenseType;
		// Forwarded on every call, including null and UNDEFINED.
		DomainTie.apply(this.licenseType);
	}

	public boolean isOutputReady() {
		return outputReady;
	}

	public File getLicenseDataFile() {
		return licenseDataFile;
	}

	public File getFallbackLicenseFile() {
		return fallbackLicenseFile;
	}

	public String getLicensedUserName() {
		return licensedUserName;
	}

	public String getLicenseSourcePath() {
		return licenseSourcePath;
	}

	public LicenseType getRequestedType() {
		return requestedType;
	}

	public LicenseType getActiveType() {
		return activeType;
	}

	public void setActiveType(LicenseType activeType) {
		this.activeType = activeType;
	}

	public boolean isGenerationChecked() {
		return generationChecked;
	}

	public String getActivationContent() {
		return activationContent;
	}

	/**
	 * Takes the license and file as given; the path fields stay null until initLicensePaths runs.
	 */
	public LicenseHandler(ProductType productType, License license, File licenseFile) {
		this.productType = productType;
		this.license = license;
		this.licenseFile = licenseFile;
	}

	public LicenseHandler(ProductType productType) {
		this.productType = productType;
	}

	/**
	 * Returns false when RuntimeChecks.verify rejects the host, when settings are not persistent,
	 * or when the resulting type is null or UNDEFINED; otherwise true. The labelled block lets
	 * each check jump straight to the editor decision with break checks. Outside strict mode a
	 * failed check falls through to the next one, so one call can show more than one dialog. For
	 * example, an activation-required license gets the activation warning and then the generic
	 * status warning.
	 */
	public boolean showLicenseDialog(final AppContext runner, boolean showEditor) {
		JFrame licenseFrame = new JFrame();
		parentComponent = licenseFrame;
		initLicensePaths(licenseFrame, runner);
		final boolean DEBUG = RuntimeChecks.strictMode();
		boolean licenseOK = true;
		String message = "";
		String title = "";
		// Load the license from the license files.
		license = loadLicense(licenseFrame);
		checks: {
			if (license != null) {
				String loggMessage = license.getLicenseString();
				boolean shorten = true;
				// With no license string a table entry is logged instead, and it is shortened only
				// outside strict mode.
				if (loggMessage == null) {
					loggMessage = _S_[15];
					shorten = !DEBUG;
				}
				// Keeps the first line up to and including its newline, so only the head of a long
				// license string reaches the log.
				if (shorten && loggMessage.indexOf("\n") > -1) {
					loggMessage = loggMessage.substring(0, loggMessage.indexOf("\n") + 1);
				}
				AppLog.logger.info(_S_[50] + loggMessage);
				if (!RuntimeChecks.verify(runner.getHost())) {
					return false;
				}
				if (license.getValidationStatus() == ValidationStatus.LICENSE_VALID) {
					if (license.isActivationRequired()
							|| (license.getLicenseActivationDaysRemaining(null) == 0)) {
						showEditor = true;
						AppLog.logger.info(_S_[23]);
						JOptionPane.showMessageDialog(licenseFrame, Translator.translate(_S_[51]),
								Translator.translate(_S_[6]),
								JOptionPane.WARNING_MESSAGE);
						if (DEBUG) {
							break checks;
						}
					} else {
						break checks;
					}
				}
				if (license.getValidationStatus() == null) {
					AppLog.logger.info(_S_[28]);
					JOptionPane.showMessageDialog(licenseFrame, Translator.translate(_S_[11]), Translator.translate(_S_[61]), JOptionPane.ERROR_MESSAGE);
					showEditor = true;
					if (DEBUG) {
						break checks;
					}
				}
				ValidationStatus validationStatus = license.getValidationStatus();
				// For an expired license the message names the expire date. The block below
				// overwrites it unless the license is expired and strict mode is on, so outside
				// strict mode the generic status text always wins.
				boolean expired = (validationStatus == ValidationStatus.LICENSE_EXPIRED) || (validationStatus == ValidationStatus.LICENSE_MAINTENANCE_EXPIRED);
				if (expired) {
					SimpleDateFormat simpleDateFormat = new SimpleDateFormat(_S_[53]);
					String dateString = simpleDateFormat.format(license.getLicenseText().getLicenseExpireDate());
					message = Translator.translate(_S_[12]) + " " + dateString + _S_[38];
					title = Translator.translate(_S_[41]);
					AppLog.logger.info(_S_[45] + dateString);
				}
				if (!expired || !DEBUG) {
					message = Translator.translate(_S_[8]) + license.getValidationStatus() + ".";
					title = Translator.translate(_S_[20]);
					AppLog.logger.info(message);
				}
				AppLog.logger.info(_S_[42]);
				JOptionPane.showMessageDialog(licenseFrame,
						message + Translator.translate(_S_[39]), title, JOptionPane.WARNING_MESSAGE);
				showEditor = true;
				if (DEBUG) {
					break checks;
				}
			}
			// Reached when no license was loaded or no check broke out. GUI mode then always opens
			// the activation editor.
			if (runner.isGuiMode()) {
				showEditor = true;
			}
		}
		if (showEditor) {
			WindowUtils.showActivation(licenseFrame, runner);
		}
		// Judged from the type set during loadLicense, not from licenseOK or the dialogs shown.
		boolean permit = !runner.getSettings().isPersistent()
				|| getLicenseType() == null
				|| getLicenseType() == LicenseType.UNDEFINED;
		if (permit) {
			licenseOK = false;
			AppLog.logger.info(_S_[57]);
		}
		return licenseOK;
	}

	/**
	 * Must run before loadLicense, which dereferences the two files set here. requestedType is
	 * reset first so that hasSavedLicense alone decides it again on each call.
	 */
	public boolean initLicensePaths(Component parentComponent, AppContext runner) {
		final boolean DEBUG = RuntimeChecks.strictMode();
		this.parentComponent = parentComponent;
		requestedType = LicenseType.UNDEFINED;
		Path rootPath = AppPaths.defaultPath;
		String suffix = "";
		String fileName;
		switch (getProductType()) {
			// In strict mode the folder name of the product type is kept. Otherwise the case falls
			// through, and default replaces it with the runner's base name and may add a suffix.
			case MYSURVEYADMIN:
				fileName = ProductType.MYSURVEYADMIN.getFolderName();
				rootPath = runner.getLicenseDir();
				if (DEBUG) {
					break;
				}
				// otherwise continue with the default paths
			default:
				fileName = runner.getLicenseBaseName();
				rootPath = runner.getLicenseDir();
				// Called for its side effects as well: it sets licensePath and may set
				// requestedType.
				if (hasSavedLicense(runner)) {
					suffix = _S_[36];
				}
		}
		File licenseFolder = rootPath.toFile();
		outputReady = true;
		// If mkdirs fails, the file paths are still built below; only outputReady records the
		// failure.
		if (!licenseFolder.exists()) {
			if (!licenseFolder.mkdirs()) {
				JOptionPane.showMessageDialog(parentComponent, Translator.translate(_S_[22]) + rootPath,
						Translator.translate(_S_[16]), JOptionPane.ERROR_MESSAGE);
				outputReady = false;
			}
		}
		// Both names share one stem. With base name "x" and a saved license they become x +
		// _S_[36] + _S_[32] for the data file and x + _S_[36] + _S_[7] for the fallback file.
		licenseDataFile = rootPath.resolve(fileName + suffix + _S_[32]).toFile();
		fallbackLicenseFile = rootPath.resolve(fileName + suffix + _S_[7]).toFile();
		return isOutputReady();
	}

	/**
	 * The saved-license file is the data root path with LICENSE_FILE_SUFFIX appended as a string,
	 * not resolved as a child path.
	 */
	public boolean hasSavedLicense(AppContext runner) {
		licensePath = runner.getDataRoot() + LICENSE_FILE_SUFFIX;
		File licenseFile = new File(licensePath);
		if (licenseFile.exists()) {
			requestedType = LicenseType.EDFSTANDARD;
			return true;
		}
		return false;
	}

	/**
	 * The labelled read block has two paths. The stored-info path starts from the saved-license
	 * file, and a fallback file may replace its content or type. The fallback-only path reads just
	 * the fallback file. In relaxed mode the stored-info path also continues into the
	 * fallback-only path. When either path found a file, the method returns from inside the try,
	 * even with a null license. Otherwise it falls through to the license data file below.
	 */
	public License loadLicense(Component parentComponent) {
		boolean DEBUG = RuntimeChecks.relaxedMode();
		try {
			boolean foundFileContent = false;
			String sourceContent = "";
			licenseSourcePath = "";
			boolean fromStoredInfo = false;
			read: {
				if (LicenseType.isKnown(requestedType)) {
					fromStoredInfo = true;
					foundFileContent = true;
					licenseSourcePath = licensePath;
					sourceContent = FileUtils.readFileToString(new File(licensePath));
					activeType = requestedType;
					// Without a fallback file the saved-license content is used as is, with
					// activeType equal to requestedType.
					if (!fallbackLicenseFile.exists()) {
						break read;
					}
					String fallbackContent = FileUtils.readFileToString(fallbackLicenseFile);
					storedType = LicenseType.EDFSTANDARD;
					// A header in the fallback file sets the type, and an unknown header type
					// becomes EDFSTANDARD. A fallback file without a header replaces the
					// saved-license content entirely.
					if (fallbackContent.startsWith(_S_[54])) {
						storedType = LicenseType.fromString(fallbackContent);
						if (!LicenseType.isKnown(storedType)) {
							storedType = LicenseType.EDFSTANDARD;
							if (DEBUG) {
								sourceContent = fallbackContent;
							}
						}
					} else {
						sourceContent = fallbackContent;
					}
					activeType = storedType;
					AppLog.logger.info(_S_[19] + activeType.getCode() + _S_[2] + licenseSourcePath);
					if (!DEBUG) {
						break read;
					}
				}
				storedType = LicenseType.UNDEFINED;
				licenseSourcePath = fallbackLicenseFile.getAbsolutePath();
				if (!fallbackLicenseFile.exists()) {
					break read;
				}
				foundFileContent = true;
				String fallbackContent = FileUtils.readFileToString(fallbackLicenseFile);
				if (fallbackContent.startsWith(_S_[54])) {
					storedType = LicenseType.fromString(fallbackContent);
					// The body starts four characters after the last marker. With length 10 and
					// the marker at 2 the body is substring(6); a length of 6 or less leaves it
					// empty.
					int markerPos = fallbackContent.lastIndexOf(_S_[54]);
					if (DEBUG) {
						sourceContent = fallbackContent;
					} else if (fallbackContent.length() > markerPos + 4) {
						sourceContent = fallbackContent.substring(markerPos + 4);
					} else {
						sourceContent = "";
					}
				} else {
					sourceContent = fallbackContent;
				}
				activeType = storedType;
				AppLog.logger.info(_S_[47] + activeType.getCode() + _S_[33] + licenseSourcePath);
			}
			if (foundFileContent) {
				// A comment line such as "# X First Last more" splits into five tokens. If the
				// second token matches _S_[56], the user name becomes "First Last". Four or fewer
				// tokens are ignored.
				if (sourceContent.startsWith("#")) {
					String[] suffixVersatile = sourceContent.split(" ");
					if (suffixVersatile.length > 4) {
						if (suffixVersatile[1].equals(_S_[56])) {
							licensedUserName = suffixVersatile[2] + " " + suffixVersatile[3];
						}
					}
				}
				if (sourceContent.equals("")) {
					license = null;
				}
				// Empty content skips parsing outside relaxed mode and leaves license null.
				if (!sourceContent.equals("") || DEBUG) {
					LicenseManager licenseManager = new LicenseManager(sourceContent, productType);
					license = licenseManager.loadLicense(false);
					// The type check runs only for the fallback-only path, where the header type
					// may disagree with the license itself.
					if (!fromStoredInfo) {
						LicenseType discoveredType = LicenseManager.extractLicenseType(license);
						if (discoveredType != activeType) {
							if (discoveredType != null) {
								AppLog.logger.error(_S_[40] + activeType.getCode() + _S_[37] + discoveredType.getCode() + ".");
							}
							if (discoveredType == null || DEBUG) {
								AppLog.logger.error(_S_[62]);
							}
							boolean textMissing = license == null || license.getLicenseText() == null;
							if (textMissing) {
								AppLog.logger.error(_S_[63]);
							}
							if (!textMissing || DEBUG) {
								// A license generated after BUILD_DATE makes the found type win.
								// If BUILD_DATE fails to parse, the current time is used instead.
								// In relaxed mode generatedAfterBuild is always false.
								Long generationTime = license.getLicenseText().getLicenseGenerationDateTime();
								if (generationTime != null) {
									Date generationDate = new Date(generationTime);
									AppLog.logger.error(_S_[1] + generationDate);
									Date buildDate = new Date();
									try {
										buildDate = DateFormatter.formatter().parse(BUILD_DATE);
									} catch (ParseException pe) {
										AppLog.logger.error(_S_[52] + BUILD_DATE);
									}
									generationChecked = true;
									if (generationDate.compareTo(buildDate) > 0 && !DEBUG)
										generatedAfterBuild = true;
									else {
										generatedAfterBuild = false;
									}
								}
								if (generatedAfterBuild) {
									String msgCaveat = Translator.translate(_S_[58]);
									JOptionPane.showMessageDialog(parentComponent,
											MessageFormat.format(Translator.translate(_S_[9]), new Object[]{
													this.activeType, discoveredType}), msgCaveat,
											JOptionPane.WARNING_MESSAGE, DIALOG_ICON);
									AppLog.logger.error(MessageFormat.format(
											_S_[26], new Object[]{
													activeType, discoveredType}));
									// Adopts the type found in the license and rewrites the
									// fallback file with the new header, unless saved is already
									// set.
									activeType = discoveredType;
									saveLicense(fallbackLicenseFile, activeType.getCode(), license.getLicenseString());
									if (DEBUG) {
										String msgTitle = Translator.translate(_S_[4]);
										JOptionPane.showMessageDialog(parentComponent, Translator.translate(_S_[5]),
												msgTitle, JOptionPane.INFORMATION_MESSAGE, DIALOG_ICON);
									}
								} else {
									String msgTitle = Translator.translate(_S_[4]);
									JOptionPane.showMessageDialog(parentComponent, Translator.translate(_S_[5]),
											msgTitle, JOptionPane.INFORMATION_MESSAGE, DIALOG_ICON);
								}
							}
						}
					}
					// The data file is read only for activationContent here; it does not change
					// the license.
					if (licenseDataFile.exists()) {
						sourceContent = FileUtils.readFileToString(licenseDataFile);
						activationContent = stripHeader(sourceContent);
					}
				}
				if (license == null) {
					setLicense(null);
					// A requested saved license that fails to load resets both types to UNDEFINED
					// before DomainTie is told.
					if (requestedType != LicenseType.UNDEFINED) {
						requestedType = LicenseType.UNDEFINED;
						activeType = LicenseType.UNDEFINED;
					}
					setLicenseType(activeType);
				}
				if (license != null || DEBUG) {
					setLicenseType(activeType);
					LicenseManager.applyAllFeatures(license, autoActivate);
					setLicense(license);
				}
				return license;
			}
		} catch (IOException ioe) {
			AppLog.logger.warn(ioe);
		}
		// Reached when neither path found file content or an IOException cut the read short. The
		// data file's header gives the type and its stripped body is parsed. If the data file is
		// absent, the license field is returned unchanged.
		try {
			if (licenseDataFile.exists()) {
				String dataFromFile = FileUtils.readFileToString(licenseDataFile);
				storedType = LicenseType.fromString(dataFromFile);
				activeType = storedType;
				activationContent = stripHeader(dataFromFile);
				AppLog.logger.info(
						_S_[3] + activeType.getCode() + _S_[33] + licenseDataFile);
				LicenseManager dataLicenseManager = new LicenseManager(activationContent, 3, LicenseManager.globalCounter, getProductType());
				license = dataLicenseManager.loadLicense();
				setLicenseType(activeType);
			}
			return license;
		} catch (IOException ioe) {
			AppLog.logger.error(ioe);
			return null;
		}
	}

	/**
	 * Marks the license as saved, which turns later saveLicense calls into no-ops, including the
	 * one in autoActivateLicense.
	 */
	public void setLicenseAndType(License license, LicenseType type) {
		this.license = license;
		this.requestedType = type;
		this.activeType = type;
		this.storedType = type;
		setLicenseType(type);
		saved = true;
	}

	/**
	 * Overwrites the file with the wrapped type on the first line, then the license string with no
	 * trailing newline. On IOException it logs, shows an error dialog and returns false.
	 */
	public boolean saveLicense(File file, String type, String licenseString) {
		boolean strict = RuntimeChecks.strictMode();
		if (saved) {
			return true;
		}
		try (FileWriter writer = new FileWriter(file, false)) {
			PrintWriter out = new PrintWriter(writer);
			out.println(wrapLicenseText(type));
			out.print(licenseString);
			out.close();
			AppLog.logger.info(_S_[14] + type + _S_[0] + file.getAbsolutePath());
			return true;
		} catch (IOException ioe) {
			AppLog.logger.error(_S_[35] + type + _S_[25] + file.getAbsolutePath());
			AppLog.logger.error(ioe);
			String errMsg = Translator.translate(_S_[29]) + "\n" + file.getAbsolutePath();
			JOptionPane.showMessageDialog(parentComponent, errMsg,
					Translator.translate(_S_[17]), JOptionPane.ERROR_MESSAGE);
		}
		return false;
	}

	/**
	 * Callers pass a type code here, and the result is the header line that loadLicense and
	 * stripHeader later look for.
	 */
	public static String wrapLicenseText(String licenseString) {
		return _S_[44] + licenseString + _S_[18];
	}

	/**
	 * Always skips as many characters as _S_[13] is long, whether or not the text starts with it.
	 * It stops at the first _S_[46] after that point. If that end marker is missing, indexOf gives
	 * -1 and substring throws StringIndexOutOfBoundsException.
	 */
	public static String extractLicenseBody(String licenseText) {
		int startMarker = _S_[13].length();
		int endMarker = licenseText.indexOf(_S_[46], startMarker);
		return licenseText.substring(startMarker, endMarker);
	}

	/**
	 * Returns an empty string for null, the text after the header for headered input, and the
	 * input unchanged otherwise. The prefix test uses _S_[24] but the cut uses the last _S_[54].
	 * If _S_[54] is absent, lastIndexOf gives -1 and the cut starts at index 3. Relaxed mode
	 * returns the whole source even when it has a header.
	 */
	public String stripHeader(String source) {
		boolean DEBUG = RuntimeChecks.relaxedMode();
		String result = "";
		if (source == null) {
			result = "";
		} else if (source.startsWith(_S_[24])) {
			int markerPos = source.lastIndexOf(_S_[54]);
			if (source.length() <= markerPos + 4) {
				result = "";
			} else {
				result = source.substring(markerPos + 4);
				if (DEBUG) {
					result = source;
				}
			}
		} else {
			result = source;
		}
		return result;
	}

	public boolean isSkipDialog() {
		return skipDialog;
	}

	public void setSkipDialog(boolean skipDialog) {
		this.skipDialog = skipDialog;
	}

	public String getCustomerCode() {
		return customerCode;
	}

	public void setCustomerCode(String customerCode) {
		this.customerCode = customerCode;
	}

	public String getOrderCode() {
		return orderCode;
	}

	public void setOrderCode(String orderCode) {
		this.orderCode = orderCode;
	}

	public String getVendorCode() {
		return vendorCode;
	}

	public void setVendorCode(String vendorCode) {
		this.vendorCode = vendorCode;
	}

	public String getProductCode() {
		return productCode;
	}

	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	/**
	 * Empty string when there is no license, no license text, no value in the field, or an
	 * unhandled field.
	 */
	public String getLicenseUserField(UserField field) {
		if (license == null)
			return "";
		LicenseText licenseText = license.getLicenseText();
		if (licenseText == null)
			return "";
		switch (field) {
			case USER_NAME:
				return licenseText.getUserFullName() != null ? licenseText.getUserFullName() : "";
			case USER_COMPANY:
				return licenseText.getUserCompany() != null ? licenseText.getUserCompany() : "";
			case USER_MAIL:
				return licenseText.getUserEMail() != null ? licenseText.getUserEMail() : "";
			default:
				return "";
		}
	}

	/**
	 * Resets generationChecked and activeType but does not store the result; the caller must pass
	 * it to setLicense or setLicenseAndType. Null content throws on trim.
	 */
	public License loadLicenseFromString(String content) {
		generationChecked = false;
		activeType = LicenseType.UNDEFINED;
		String licenseSource = content.trim();
		LicenseManager localManager = new LicenseManager(licenseSource, 3, LicenseManager.globalCounter, getProductType());
		return localManager.loadLicense();
	}

	/**
	 * Does nothing without a license or when license4j neither completed activation nor reports it
	 * unnecessary. When the found type differs from activeType, the found type replaces it. The
	 * fallback file gets the full license string only after completed activation, and a table
	 * placeholder otherwise.
	 */
	public void autoActivateLicense() {
		License currentLicense = getLicense();
		if (currentLicense != null) {
			License importLicense = LicenseValidator.autoActivate(currentLicense);
			if (importLicense.isActivationCompleted() || !importLicense.isActivationRequired()) {
				setLicense(importLicense);
				LicenseType discoveredType = LicenseManager.extractLicenseType(importLicense);
				if (discoveredType != getActiveType()) {
					AppLog.logger.error(_S_[55] + getActiveType().getCode() + _S_[48] + discoveredType.getCode() + ".");
					AppLog.logger.error(_S_[34] + discoveredType.getCode());
					setActiveType(discoveredType);
				}
				setLicenseType(getActiveType());
				String content = _S_[31];
				if (importLicense.isActivationCompleted()) {
					content = this.license.getLicenseString();
				}
				saveLicense(getFallbackLicenseFile(), getActiveType().getCode(), content);
				LicenseManager.applyAllFeatures(this.license, this.autoActivate);
			}
		}
	}

	//------------------------------ STRINGS ------------------------------

	private static String LICENSE_FILE_SUFFIX;
	private static String BUILD_DATE;
	private static Icon DIALOG_ICON;
	public final static String APP_NAME;
	public final static String APP_VERSION;
	public final static String APP_VENDOR;
	public final static String LICENSE_KEY_PREFIX;

	/**
	 * Filled once by the static initializer below; indexes up to 63 are read across the class.
	 */
	private final static String[] _S_;

	// Decodes the string table: two encoded blocks of length-prefixed chunks, each with its own key.
	static {
		// Keeps counting across both blocks, so the second block's strings follow the first
		// block's in the 64-slot table.
		int idx = 0;
		String[] s0 = new String[0x40];
		String s1 = "D&=\025(u~.3\037GD{x%8\016C\020yyk2\022\002\006Dzo$0\\%(u~.3\037GDhd;8\\M\002<i#8\\C\007ht=<\010K\013r=/<\010C^<\014(u~.3\037GDhd;8T0txk1\025A\001r~.}\022C\011ynk<\022M\020tx9}\020K\007ys(8\\V\035lxk)\024C\012<i#8\\M\012y=8)\023P\001x&k)\024GDoi$/\031FDhd;8\\K\027<v.-\010\014\023%\177i\"+\035V\015ssk/\031S\021uo.9\004Jpt(\0320txk1\025A\001r~.}\025QDrr?}\012C\010uyq})0txk1\025A\001r~.}\010[\024y=(5\035L\003yyk;\016M\011<f{ \\V\013<fz R\007\010u~.3\037G#0txk1\025A\001r~.}\037M\021pyk3\023VD~xk+\035N\015x|?8\030\014\0260txk1\025A\001r~.}\031Z\024uo.9\\M\012\005G?>h}\0327}k.9\\V\014y='4\037G\012\177xk2\032\002\020em.}\021Lrrk1\025A\001r~.}\010G\034h4\016(u~.3\037GDzr'9\031P\021(u~.3\037GDrr?}\017C\022yy\005D?>h~\037(u~.3\037GDhd;8\\M\002<i#8\\F\005h|k/\023M\020&=\017-rk*1\025FDpt(8\022A\001\023V,/}pL\032I,,kmL\030T,'{m&0txk1\025A\001r~.}\032M\010xx9}\037C\012rr?}\036GD\177o.<\010G\000&=\0350txk1\025A\001r~.}\021W\027h=)8\\C\007ht=<\010G\000\004G?>h\004Dhrk$(u~.3\037GDhd;8\\A\014}s,8\030\002\002nr&}\007\022\031<i$}\007\023\031\010)eN>/\012G\035$0txk1\025A\001r~.}\024C\027<s$}\012C\010uy*)\025M\012<n?<\010W\027\0360txk1\025A\001r~.}\037C\012rr?}\036GDo|=8\030\002\020s\004)ENf\030G<s$}\035A\020uk*)\025M\012<o.,\011K\026yy\017;}~?4\012C\020ur%s\020K\007\004Dusk";
		int i0 = s1.length();
		char c0 = 3;
		int i1 = -1;
		int key = 74;
		boolean lastBlock = false;
		while (true) {
			i1++;
			// Each chunk is preceded by one character holding its length. The first chunk's length
			// instead comes from c0, which is 3 for the first block and 39 for the second.
			char[] cc1 = s1.substring(i1, i1 + c0).toCharArray();
			int i3 = 0;
			do {
				int mask;
				switch (i3 % 7) {
					case 0:
						mask = 46;
						break;
					case 1:
						mask = 86;
						break;
					case 2:
						mask = 87;
						break;
					case 3:
						mask = 1;
						break;
					case 4:
						mask = 23;
						break;
					case 5:
						mask = 54;
						break;
					default:
						mask = 104;
						break;
				}
				// Each character is XORed with key XOR a mask picked by its position within the
				// chunk modulo 7. Position 8, for example, gives 8 % 7 = 1, so the mask is 86.
				cc1[i3] = (char) (cc1[i3] ^ (key ^ mask));
				i3++;
			} while (i3 < cc1.length);
			s0[idx++] = new String(cc1).intern();
			i1 += c0;
			// After the chunk, i1 points at the next length character; the block ends when no
			// characters remain.
			if (i1 < i0) {
				c0 = s1.charAt(i1);
				continue;
			}
			if (lastBlock) {
				break;
			}
			// The second block uses key 10, and after it the loop stops.
			s1 = "q/4ez\034\026L9}gt_\007J?8+iE\022A|2m=H\012A|1b~Y\014G9g+ g=3erHBW=+n=H\012A|1b~Y\014G9}d{\034\026],8+\004{\031\031M!\00484m{Y\020W|;yrQBP48+qU\001A2>n:OBP%-n=\001\012\037.\0141n|O\007\004?5drO\007\004=}}|P\013@|1b~Y\014G9s\024w(2yxXBH5>ns_\007\004(${x\034\017h5>ns_\007\0049%{tN\007@\033w42|tR\005\004(5n=P\013G93hx\034\025E.3bs[\003\025rm\005\007\177~(=\023h5>ns_\007\0049%{tN\007@|2e=\005\004\177~(>\"h5>ns_\007\004(${x\034\015B|)cx\034\016M?8e~YBB51n'\034+\00484m{Y\020W|;yrQBP48+|_\026M*<\177xXBH5>ns_\007\003/}\177dL\007\004\010i%\016~oJ\007]\011h5>ns_\007\036|\036p48+qU\001A2>n=Q\027W(}ix\034\003G(4}|H\007@r\033g=3erHBV9<o=H\012A|?~tP\006\0048<\177x\034\012]%$r0q/\01189\004\007\177~(\015h5>ns_\007\004(${x\034\010h5>nsO\007AKp48+qU\001A2>n=H\033T9}bn\034\027J88mtR\007@|2y=H\012A|.niH\013J;.+|N\007\00422\177=W\007T(g+qU\001A2>n=N\007B).ny\024h5>ns_\007\004(${x\034\001L=3lxX\010\01399m3P\013G\005M?2en\015h5>ns_\007\004?5n~W!p48+qU\001A2>n=R\003I9.+sSBH5>ns_\007\004(${x\037p48+qU\001A2>n=T\003W|3d=P\013G93hx\034\026A$)";
			i0 = s1.length();
			c0 = '\'';
			i1 = -1;
			key = 10;
			lastBlock = true;
		}
		_S_ = s0;
		APP_NAME = _S_[49];
		APP_VENDOR = _S_[27];
		LICENSE_KEY_PREFIX = _S_[30];
		APP_VERSION = _S_[43];
		LICENSE_FILE_SUFFIX = _S_[59];
		BUILD_DATE = _S_[21];
		// Loads the dialog icon at size 24; loadLicense passes it to its warning and information
		// dialogs.
		DIALOG_ICON = IconLoader.loadIcon(_S_[60], _S_[10], 24);
	}

}
