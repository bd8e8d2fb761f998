package unnamed;

import com.license4j.ActivationStatus;
import com.license4j.License;
import com.license4j.ValidationStatus;

import Registry2.Nullable;

import java.awt.Component;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.nio.file.FileStore;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.apache.commons.io.FileUtils;

public class LicenseChecker {
    
    private boolean activated;
    private final long gracePeriod;
    private LicenseHandler license;
    private static final ProductType product;
    public static final boolean DEBUG = false;
    public static final FileMatcher licenseFilter;
    private static final String[] messages;
    
    public boolean isActivated() {
        return activated;
    }
    
    private void setActivated(final boolean activated) {
        this.activated = activated;
    }
    
    public LicenseHandler getLicense() {
        return license;
    }
    
    public void setLicense(final LicenseHandler license) {
        this.license = license;
    }
    
    public LicenseChecker(Window window, final App app, final ConnectionInfo connection) {
        gracePeriod = 10L;
        this.activated = false;
        
        if (window == null) {
            window = new JFrame();
        }
        
        setActivated(false);
        if (connection.hasLicensePath()) {
            final Path licensePath = connection.getLicensePath();
            final File licenseFile = findLicenseFile(licensePath.toFile());
            if (licenseFile == null) {
                final String str = LicenseChecker.messages[4] + LicenseChecker.messages[20] + licensePath + LicenseChecker.messages[10] + LicenseChecker.messages[12];
                JOptionPane.showMessageDialog(window, str, LicenseChecker.messages[42], 0, IconResources.getPlainIcon());
                return;
            }
            license = loadLicense(window, licenseFile);
            if (license == null) {
                return;
            }
            if (license.getProductCode() == null || !license.getProductCode().equals(connection.getProjectId())) {
                String str = LicenseChecker.messages[41] + LicenseChecker.messages[36];
                if (license.getProductCode() == null) {
                    str += LicenseChecker.messages[44];
                }
                else {
                    str = str + license.getProductCode() + LicenseChecker.messages[43];
                }
                JOptionPane.showMessageDialog(window, str, LicenseChecker.messages[5], 0, IconResources.getPlainIcon());
                return;
            }
            else {
                final License myLicense = license.getLicense();
                String str;
                if (myLicense.getLicenseText() == null || myLicense.getLicenseText().getLicenseExpireDate() == null) {
                    str = LicenseChecker.messages[38] + LicenseChecker.messages[0];
                    JOptionPane.showMessageDialog(window, str, LicenseChecker.messages[33], 0, IconResources.getPlainIcon());
                    return;
                }
                final long customerKey = myLicense.getLicenseText().getLicenseID();
                if (!myLicense.getValidationStatus().equals(ValidationStatus.LICENSE_VALID)) {
                    str = LicenseChecker.messages[6] + customerKey + LicenseChecker.messages[31] + LicenseChecker.messages[43] + LicenseChecker.messages[43];
                    str += LicenseChecker.messages[19];
                    JOptionPane.showMessageDialog(window, str, LicenseChecker.messages[8], 0, IconResources.getPlainIcon());
                    return;
                }
                final Date expiresAt = myLicense.getLicenseText().getLicenseExpireDate();
                final int daysLeft = daysBetween(new Date(), expiresAt);
                if (daysLeft <= 10L) {
                    if (daysLeft >= 0) {
                        str = LicenseChecker.messages[2] + customerKey + LicenseChecker.messages[9];
                        str = str + LicenseChecker.messages[43] + LicenseChecker.messages[43];
                        if (daysLeft == 1) {
                            str += LicenseChecker.messages[3];
                        }
                        else {
                            str = str + LicenseChecker.messages[25] + daysLeft + LicenseChecker.messages[26] + LicenseChecker.messages[43];
                        }
                        JOptionPane.showMessageDialog(window, str, LicenseChecker.messages[13], 2, IconResources.getPlainIcon());
                    }
                    else {
                        str = LicenseChecker.messages[29] + customerKey + LicenseChecker.messages[16];
                        str = str + LicenseChecker.messages[43] + LicenseChecker.messages[43];
                        str += LicenseChecker.messages[21];
                        JOptionPane.showMessageDialog(window, str, LicenseChecker.messages[14], 0, IconResources.getPlainIcon());
                        return;
                    }
                }
                if (license.getCustomerCode() != null && !license.getCustomerCode().equals("") && !license.getCustomerCode().equals(LicenseChecker.messages[23])) {
                    connection.getDataPathString().substring(0, 2);
                    final String serial = getVolumeSerial(connection.getDataPath());
                    if (serial == null || !license.getCustomerCode().equals(serial)) {
                        str = LicenseChecker.messages[27];
                        JOptionPane.showMessageDialog(window, str + LicenseChecker.messages[35], LicenseChecker.messages[37], 0, IconResources.getPlainIcon());
                        return;
                    }
                }
                if (license.getOrderCode() != null && !license.getOrderCode().equals("") && !license.getOrderCode().equals(LicenseChecker.messages[45])) {
                    String masterID = app.getDnsName();
                    if (masterID == null) {
                        masterID = "";
                    }
                    if (!license.getOrderCode().equalsIgnoreCase(masterID)) {
                        str = LicenseChecker.messages[32];
                        JOptionPane.showMessageDialog(window, str + LicenseChecker.messages[24], LicenseChecker.messages[17], 0, IconResources.getPlainIcon());
                        return;
                    }
                }
                if (license.isSkipDialog()) {
                    String message = "";
                    message = new PasswordDialog(window).promptPassword();
                    if (message == null || message.equals("")) {
                        return;
                    }
                    else {
                        license.setSerialNumber(message);
                    }
                }
            }
        }
        setActivated(true);
    }
    
    public LicenseChecker(final File licenseFile) {
        gracePeriod = 10L;
        activated = false;
        license = loadLicense(null, licenseFile);
    }
    
    public int daysBetween(final Date d1, final Date d2) {
        return (int)Math.ceil((d2.getTime() - d1.getTime()) / 8.64E7);
    }
    
    private static File findLicenseFile(final File startDir) {
        final List<File> licFiles = AppPaths.findFiles(startDir, LicenseChecker.licenseFilter, false);
        if (licFiles.isEmpty()) {
            return null;
        }
        return licFiles.get(0);
    }
    
    public static LicenseHandler loadLicense(final Component parent, final File licenseFile) {
        License myLicense = null;
        if (licenseFile != null) {
            try {
                String activationStatus = LicenseChecker.messages[39];
                final String licenseString = FileUtils.readFileToString(licenseFile);
                final LicenseManager licenseManager = new LicenseManager(licenseString, LicenseChecker.product);
                myLicense = licenseManager.loadLicense();
                if (myLicense != null) {
                    activationStatus = myLicense.getActivationStatus().toString();
                }
                if (!activationStatus.equals(ActivationStatus.ACTIVATION_COMPLETED.toString()) && !activationStatus.equals(ActivationStatus.ACTIVATION_NOT_REQUIRED.toString())) {
                    final String str = LicenseChecker.messages[22] + activationStatus + LicenseChecker.messages[30];
                    JOptionPane.showMessageDialog(parent, str, LicenseChecker.messages[34], 0);
                    return null;
                }
            }
            catch (IOException ex) {
                final String str2 = LicenseChecker.messages[1];
                JOptionPane.showMessageDialog(parent, str2, LicenseChecker.messages[28], 0);
                return null;
            }
            catch (Exception e) {
                final String str2 = LicenseChecker.messages[7] + Log.describe(e);
                JOptionPane.showMessageDialog(parent, str2, LicenseChecker.messages[18], 0);
                return null;
            }
        }
        LicenseHandler handler = null;
        final String projectID = LicenseManager.getCustomFeature(myLicense, LicenseField.PROJECTID.name());
        final String licCode = LicenseManager.getCustomFeature(myLicense, LicenseField.LICCODE.name());
        final String licDns = LicenseManager.getCustomFeature(myLicense, LicenseField.LICDNS.name());
        final String licHwid = LicenseManager.getCustomFeature(myLicense, LicenseField.LICHWID.name());
        final String custom = LicenseManager.getCustomFeature(myLicense, LicenseField.KEYSTRING.name());
        myLicense.getValidationStatus().toString();
        if (myLicense.getLicenseText() != null) {
            handler = new LicenseHandler(ProductType.MYSURVEYPROJECT, myLicense, licenseFile);
            handler.setProductCode(projectID);
            handler.setSkipDialog(licCode.equalsIgnoreCase(LicenseChecker.messages[11]) || licCode.equalsIgnoreCase(LicenseChecker.messages[40]));
            if (licHwid != null) {
                handler.setCustomerCode(licHwid);
            }
            if (licDns != null) {
                handler.setOrderCode(licDns);
            }
            handler.setVendorCode(padToLength(custom));
        }
        LicenseManager.applyAllFeatures(myLicense, false);
        return handler;
    }
    
    public static String padToLength(String str) {
        if (str == null) {
            return null;
        }
        while (str.length() < 44) {
            str = str + "=";
        }
        return str;
    }
    
    @Nullable
    public static String getVolumeSerial(final Path targetFilePath) {
        if (PathUtils.isRemotePath(targetFilePath)) {
            return null;
        }
        try {
            final FileStore fs = Files.getFileStore(targetFilePath.getRoot());
            if (fs == null) {
                return null;
            }
            final String s = fs.getAttribute(LicenseChecker.messages[46]).toString();
            if (s == null) {
                return null;
            }
            String serial = Integer.toHexString(Integer.parseInt(s.trim())).toUpperCase();
            // Pad the hex serial to at least eight characters
            while (serial.length() < 8) {
                serial = "0" + serial;
            }
            return serial;
        }
        catch (IOException ex) {
            Log.logger.error(ex);
            return null;
        }
    }
    
    // Decodes the message table
    static {
        final String[] decoded = new String[47];
        int count = 0;
        String data = "ah\013g&|L\016J_78zE\016GHrtdO\037ADb 3G\005\011No$zT\022\011Ov v\006\010HEy;g\006\011L\013b'vBE(?AN7$aI\001LHct\177O\010LEt13@\002EN77rH\005F_76v\006\031LJsz\024?AN7$aI\001LHct\177O\010LEt13\024\"]\013r,cO\031LX7 |K\004[Yx#=\022%F\013g&|L\016J_78zE\016GHr\025<[Dy33V\031FAr7g\006\007@Hr:pC\024?AN7$aI\001LHct\177O\010LEt13'?AN7$aI\001LHct\177O\010LEt13E\012GEx 3D\016\011H\1771pM\016M\021\035\027\"G]v8zBKYYx>vE\037\011G~7vH\010L\016KLSg=aC\030\011Xx;}\010\001E\010;hxD\003\\t/3ayGr5`CKHOstgN\016\011G~7vH\010L\013q=\177CK]D7 {CKYYx>vE\037\011Mx8wC\031\007\034;[D}1pRKEBt1}E\016\011No$zT\016Z\013d;|H\027;[D}1pRKEBt1}E\016\011No$zT\016M\007E\003w98zE\015KAJdtv^\033@Yr0=\022<[Dy33H\016]\\x&x\006\005HFr\025;[D}1pRKEBt1}E\016\011Ne&|T%;ENv'v\006\012Z@72|TKH\013y1d\006\033[D}1pRKEBt1}E\016\007\023KOB{13Q\012Z\013q;fH\017\011Byt\035?AN7$aI\001LHctpG\005GDctqCKF[r:vBE&?AN7$aI\001LHct\177O\010LEt13O\030\011Ex 3G\010]Ba5gC\017\011\003\003*gr\036a}CrtcT\004CNt 3E\012GEx 3D\016\011Dg1}C\017\007\016\"]\013r,cO\031LX7=}\006\006KMJn'=-?AN7$aI\001LHct\177O\010LEt13O\030\011Ix!}BK]D75}I\037ANetwO\030B\005\017;[D}1pRKEBt1}E\016\024?AN7$aI\001LHct\177O\010LEt13\002B\007\016K@X7:|RK_J{=w\0105?AN7$aI\001LHct\177O\010LEt13O\030\011Ix!}BK]D75}I\037ANet}C\037^De?3H\012DN9\032;[D}1pRKEBt1}E\016\011By7|K\033ENc1\035;[D}1pRKEBt1}E\016\011Ex 3G\010]Ba5gC\017\036a}CrtcT\004CNt 3E\012GEx 3D\016\011Dg1}C\017\007\023aeBt1}U\016M\013g&|L\016J_-t\012<[Dy33B\002Z@'?AN7$aI\001LHct\177O\010LEt13N\012Z\013y;3C\023YBe-3B\012]N9\012\005F\013{=pC\005JN\003;~o.?AN7$aI\001LHct\177O\010LEt13B\004LX7:|RKOBctgN\002Z\013g&|L\016J_9\027;[D}1pRKEBt1}E\016\011F~'`O\005N\001a";
        int dataLength = "ah\013g&|L\016J_78zE\016GHrtdO\037ADb 3G\005\011No$zT\022\011Ov v\006\010HEy;g\006\011L\013b'vBE(?AN7$aI\001LHct\177O\010LEt13@\002EN77rH\005F_76v\006\031LJsz\024?AN7$aI\001LHct\177O\010LEt13\024\"]\013r,cO\031LX7 |K\004[Yx#=\022%F\013g&|L\016J_78zE\016GHr\025<[Dy33V\031FAr7g\006\007@Hr:pC\024?AN7$aI\001LHct\177O\010LEt13'?AN7$aI\001LHct\177O\010LEt13E\012GEx 3D\016\011H\1771pM\016M\021\035\027\"G]v8zBKYYx>vE\037\011G~7vH\010L\016KLSg=aC\030\011Xx;}\010\001E\010;hxD\003\\t/3ayGr5`CKHOstgN\016\011G~7vH\010L\013q=\177CK]D7 {CKYYx>vE\037\011Mx8wC\031\007\034;[D}1pRKEBt1}E\016\011No$zT\016Z\013d;|H\027;[D}1pRKEBt1}E\016\011No$zT\016M\007E\003w98zE\015KAJdtv^\033@Yr0=\022<[Dy33H\016]\\x&x\006\005HFr\025;[D}1pRKEBt1}E\016\011Ne&|T%;ENv'v\006\012Z@72|TKH\013y1d\006\033[D}1pRKEBt1}E\016\007\023KOB{13Q\012Z\013q;fH\017\011Byt\035?AN7$aI\001LHctpG\005GDctqCKF[r:vBE&?AN7$aI\001LHct\177O\010LEt13O\030\011Ex 3G\010]Ba5gC\017\011\003\003*gr\036a}CrtcT\004CNt 3E\012GEx 3D\016\011Dg1}C\017\007\016\"]\013r,cO\031LX7=}\006\006KMJn'=-?AN7$aI\001LHct\177O\010LEt13O\030\011Ix!}BK]D75}I\037ANetwO\030B\005\017;[D}1pRKEBt1}E\016\024?AN7$aI\001LHct\177O\010LEt13\002B\007\016K@X7:|RK_J{=w\0105?AN7$aI\001LHct\177O\010LEt13O\030\011Ix!}BK]D75}I\037ANet}C\037^De?3H\012DN9\032;[D}1pRKEBt1}E\016\011By7|K\033ENc1\035;[D}1pRKEBt1}E\016\011Ex 3G\010]Ba5gC\017\036a}CrtcT\004CNt 3E\012GEx 3D\016\011Dg1}C\017\007\023aeBt1}U\016M\013g&|L\016J_-t\012<[Dy33B\002Z@'?AN7$aI\001LHct\177O\010LEt13N\012Z\013y;3C\023YBe-3B\012]N9\012\005F\013{=pC\005JN\003;~o.?AN7$aI\001LHct\177O\010LEt13B\004LX7:|RKOBctgN\002Z\013g&|L\016J_9\027;[D}1pRKEBt1}E\016\011F~'`O\005N\001a".length();
        char partLength = '9';
        int position = -1;
        int key = 120;
        boolean secondPart = false;
        while (true) {
            position++;
            final char[] chars = data.substring(position, position + partLength).toCharArray();
            int index = 0;
            do {
                final int mask;
                switch (index % 7) {
                    case 0:
                        mask = 19;
                        break;
                    case 1:
                        mask = 81;
                        break;
                    case 2:
                        mask = 83;
                        break;
                    case 3:
                        mask = 111;
                        break;
                    case 4:
                        mask = 44;
                        break;
                    case 5:
                        mask = 107;
                        break;
                    default:
                        mask = 94;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += partLength) < dataLength) {
                partLength = data.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            data = "3psDL\003\034QD\012+pqT\017@*+ls";
            dataLength = "3psDL\003\034QD\012+pqT\017@*+ls".length();
            partLength = '\u0005';
            position = -1;
            key = 78;
            secondPart = true;
        }
        messages = decoded;
        product = ProductType.MYSURVEYPROJECT;
        licenseFilter = new PatternFileMatcher(LicenseChecker.messages[15]);
    }
}
