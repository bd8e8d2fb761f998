/*
 * Starts the application and carries it from raw command-line arguments to a running, licensed
 * project. `parse` picks an `AppContext3` for the arguments, `build` reads version data and
 * handles early switches, and `emit` turns a non-success `ExitStatus` into a process exit. `build`
 * hands the real work to `launchProject`, which runs its steps in a fixed order: remote hand-over,
 * lock file, config and language, output folder and license file, license, project opening,
 * security and feature checks, archive export, then `env.start`. Static state set during start-up
 * is read by later steps: the string table, the lock file, the remote client, the current
 * instance, and the `remoteEnabled` and `skipProtection` flags.
 */
package unnamed;

import Registry2.NotNull;
import Registry2.Nullable2;
import app.opencl.ClPlatform;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.rmi.RemoteException;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.function.Supplier;
import java.util.jar.JarFile;

import org.apache.commons.io.FilenameUtils;
import org.apache.logging.log4j.Level;

public class Launcher extends ChainRunner {

    /**
     * Each of these public constants is filled only in the static initializer, from fixed indices
     * of `stringTable`, so the table must be built before they are read.
     */
    public static final String appName;
    public static final String appVersion;
    public static final String appVendor;
    public static final String appEdition;
    public static final String appBuild;
    public static final String appTitle;
    public static final String appHomeDir;
    public static final String appConfigFile;
    public static final String appLogFile;
    public static final String projectKey;
    public static final String modeOption;
    public static final String debugOption;
    public static final String projectOption;
    /**
     * Taken from `IconResources.getBasePath()` at class load; `checkLicenseFile` appends it
     * straight to the install dir and also searches a system property for it.
     */
    private static String licenseFileName;
    /**
     * Starts false; `launchProject` may set it from the option stored under `stringTable[90]`, and
     * when true `exportProject` returns before writing any archive.
     */
    private static boolean skipProtection;
    /**
     * Created on first use by `getRemoteClient` and then reused by `callRemote`, `launchProject`
     * and `shutdown`.
     */
    protected static RemoteViewerBridge remoteClient;

    /**
     * Holds the most recently constructed `Launcher`; `launch` calls through it without a null
     * check, so a `Launcher` must have been constructed first, while `shutdown` does check for
     * null.
     */
    private static Launcher instance;
    /**
     * False until `parseOptions` sees the `stringTable[128]` option; `launchProject` calls
     * `parseArgs` before `checkRemote`, so the flag is set in time. A single existing-file
     * argument skips `parseOptions`, leaving it false.
     */
    private static boolean remoteEnabled;
    /**
     * Its extension names this process's lock file in `getLockFile` and selects candidate lock
     * files in `deleteStaleFiles`.
     */
    public static final FileFilter2 fileType;
    /**
     * Set by `prepareLockFile` and deleted by `releaseLock`; while it is still null, `releaseLock`
     * reports false.
     */
    protected static File lockFile;

    /**
     * The 152 entries are addressed only by index throughout the class, for messages, option
     * names, property keys and file names, so entry order must not change.
     */
    private static final String[] stringTable;

    static {
        // Decodes the string table from two packed, chunked strings
        String[] table = new String[152];
        // Next free index in `table`; entries are stored in the order their chunks appear, first
        // packed string first.
        int count = 0;
        // Each chunk is followed by one character that gives the length of the next chunk; the
        // length of the very first chunk comes from `chunkLength` below.
        String packed = ";kQ\010C\037*\034%U\000@\0307\034`T\003\021`C\007-aY\014Y\030+\014+wU\031D\0307Hh_\034U&<mUXB\0226\007pB\033UW#\007iT\035BW>Xx\020\017Q\004e\006jDXV\0300\006a\036%<mUXB\002+\006l^\037\020\001,\015rU\012\020\003*\007n\020\027F\0227HqX\035\020\024$\004i\032+d^\026_\003e\004lC\014\020\003-\015%\\\027S\034e\016l\\\035C\027&j\020\012E\031+\001kWXF\036 \037`BXV\0300\006a\026;kQ\010C\037*\034%U\000@\0307\034%V\031Y\033 \014\0118w_\022U\0241R%\007\013uE\027^\033<\0218w_\014U\0241\015a\020\010B\030/\015fD\005\034wQ\033U\006Z5\002L\036F'<mY\013\020\022!\001qY\027^W*\030`^\013\020$(\011wDX@\005*\002`S\014CW*\006iIV\011EiQ\015^\024-\015w\006HcB\027]W\007E(D\012Q\024 \017\002dF\031\036\024)\011vCV@\0261\000\026<mUX@\005*\002`S\014\020\0366Hi_\033[\022!F\006\033jE\012S\022\011;kQ\010C\037*\034v\005\034wQ\033U\002D%\025?jB\023C\007$\013`\020\026_\003e\011i\\\027G\022!\010>`B\013Y\030+H.<mUXF\036 \037`BXC\003*\030uU\034\020\030+Hd^XE\031 \020uU\033D\022!H`B\012_\005\177b~\000\005\010EuB\027Z\022&\034\014;kQ\010C\037*\034%_\036\020\011E(@\012_\035 \013q\010\004d^\037E\026\"\015\007$lS\035^\024 \013\013j]\025Q\031!\004l^\035\012$d^\037E\026\"\015?\0200<mUX@\005*\002`S\014\020\032$\021%^\027DW'\015%_\010U\031 \014%Y\026\020\003-\001v\020\017_\005.\033uQ\033UY\"'pD\010E\003e\016j\\\034U\005e\006jDXE\004$\012iUT\020\0041\007u@\021^\020\010E(_\015D\0070\034\020\012pY\024TY5\032j@\035B\003,\015v\026&j\020\010B\030/\015fDXG\0266HfX\027C\022+F\004Eu_\033\026;kQ\010C\037*\034%U\000@\0307\034%Y\013\020\030#\016\010\033`S\015B\0361\021\013)wW\015]\022+\034v\012X\031;qQ\012D\022!HcB\027]W1\000`\020\024Q\002+\013mU\012*;qQ\024UW)\007f[XV\036)\015v\020\036_\002+\014%Y\026\020\023 \036`\\\027@\032 \006q\020\025_\023 \025\036lU\017U\005h\014`FV@\005*\030`B\014Y\0226\0168w_\037B\026(HcY\024UMe\012\016p\\\024C\0247\015`^\004F\177Y\010\011Ev^\031@\004-\007q\005\016d\\\013U";
        int packedLength = packed.length();
        // Length of the first chunk of the first packed string: 17 characters.
        char chunkLength = '\u0011';
        // Starts at -1 because the loop increments before reading, which lands on index 0 for the
        // first chunk and later skips each length character.
        int position = -1;
        // Combined by XOR with a mask that cycles through 7 values by character position; the
        // second string uses a different base.
        int xorBase = 39;
        // Marks that the second packed string is being read, so reaching its end stops the loop
        // instead of switching again.
        boolean secondPart = false;
        while (true) {
            position++;
            // Copies the current chunk so it can be changed in place; `position` points at its
            // first character.
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int charIndex = 0;
            do {
                int mask;
                // The mask depends only on the index within the chunk, modulo 7. For example,
                // index 8 gives 8 % 7 = 1, so mask 34, and with `xorBase` 39 the key is 39 ^ 34 =
                // 5.
                switch (charIndex % 7) {
                    case 0:
                        mask = 79;
                        break;
                    case 1:
                        mask = 34;
                        break;
                    case 2:
                        mask = 23;
                        break;
                    case 3:
                        mask = 95;
                        break;
                    case 4:
                        mask = 23;
                        break;
                    case 5:
                        mask = 80;
                        break;
                    default:
                        mask = 98;
                        break;
                }
                // XOR with the same key restores the stored character, since applying the key
                // twice cancels out.
                chars[charIndex] = (char) (chars[charIndex] ^ (xorBase ^ mask));
                charIndex++;
            } while (charIndex < chars.length);
            // Interning lets equal entries share one instance, so identical table strings refer to
            // the same object.
            table[count++] = new String(chars).intern();
            // Moves past the chunk just read. For the first chunk, `position` goes from 0 to 17,
            // the length of the next chunk is read at index 17, and the next `position++` starts
            // that chunk at 18.
            if ((position += chunkLength) < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            // Reaching the end of the first string switches to the second one; reaching the end of
            // the second ends decoding.
            if (secondPart) {
                break;
            }
            secondPart = true;
            // Second packed string; it keeps filling `table` from the current `count` with its own
            // first chunk length of 19 and `xorBase` 26.
            packed = "\006Ll7yj\021;\030~$k/X8Wi 2\004xTd&\0139Qn c9\035{Sh<\001u%\001Phe}8\027?]n1-\"\031&\030c*-9\0356M\177,y3X&]y1d$\037&\026\004 Ja6\007uZx,a>X\005\020J\177*\177\011&Vl5~\"\027!g\002xH\0267Md)i$\0158Zh7#:\012:Hh7y#\035&\007xWx1}?\014\012x\\h3h&\027%]\177\021#Qh2h8V%Jb5h8\014<]~\027\034V{$a#\034u]u5b8\014u^b)i/\012o\030\0139Qn c9\035{Td&\025\031Qn c)\035uSh<-,\0219]-7h+\034\011\037y[\004R\0027\030}\005xW} c\033\005Jb1h)\014<Wceb,\036o\030c*-9\0264H~-b>\005']~ y\033\024\030{,h=\035'\030d6-8\015;Vd+jj\0319Jh$i3\004xWx1\013\031Wn.-,\0219]7e\011\003Qh2h8Xf|\020\002W\177.d$\037u^b)i/\012o\030(\026Jh$y%\012uH\177*g/\033!K-+h/\034uY-\006\177/\031!W\177ea#\0330Vn #\016\005Jb/h)\014uW} c/\034\002xN(\001Phea#\0330Vn -.\0270K-+b>X4Ta*zj\014=Q~e}8\027?]n1#\006xJh6h>\011 Kh7#\"\0278]\022\033W-5\177%\0220[yey%X:Hh+\012#Qh2h8V9Wj\021\002Jd1d$\037uKc$}9\020:L-\"\033W-#\177+\0250\030k*\177j\014=]-5\177%\0220[yi-9\014:H},c-\002xW\023\031Wn.-,\0279\\h7-'\021&Kd+j\013x^x)a9\033']h+\016&Sd5}8\027!]n1d%\026\031\021]a y#\0262\030~1l&\035uTb&fj\036<The\020\000Vh=}/\033!]ieh8\012:J.\001Phe}8\027?]n1-#\013uW} cj\021;\030l+b>\0200J-3d/\0170J-$a8\0354\\tk\010pK!`~f]&\005pK!`~\016\006Ll7y/\034uOd1epX\024\007]a l9\021;_-)b)\023u^d)hj\007x[h+y/\012\030\031Qn c)\035uKh7{/\012u^d)hj\0120Yi\027\031Y~1-9\0264H~-b>BuNh7~#\027;\030\032y\030x6d$\037uLe -.\0353Yx)yj\036:Ti \177\013\037y[\004R\0027\030}7e.\034Vy \1778\015%Lh!-=\020<Thez+\021!Qc\"-,\027'\030y-hj\027!Ph7-<\0210Oh7\020\005Jb/h)\014uKh&x8\021!A\033\026Yc+b>X6Jh$y/X!Phea%\033>\030k,a/\011{Ut6x8\0160A\035\026Yc+b>X Khey\"\035u]u5b8\014u^b)i/\012u\017\030A^0\177<\035,\030[,h=\035'\004'Wb1\035\026Ph&f#\0262\030y-hj\024<[h+n/X3]l1x8\035&\022\005Jb\"\177+\025uTb&l>\021:V7e\0066]c1h8\020\026M\1777h$\014u^b)i/\012o\030\006xL\177$n/\005xKl#h\0030Ah\004!Jx \030\026Yc+b>X1]a y/X9Wn.-,\0219]-E\001Phea+\013!\030~ ~9\021:V-!d.X;Wyeh$\034uH\177*}/\0129A7e~>\0319]-)b)\023u^d)h9X\"]\177 -.\0359]y id\033\007]~*x8\0330\030k*a.\035'\030c*yj\036:Mc!7j\004x]t \011xTl+j?\0312]\003d\026=\010\030A^0\177<\035,\016\006Ll7yg\015%\030y*b!X\015\020V{,\177%\0268]c17j\010xTd&h$\0130\007xJh(b>\035\002xL\015\021]~&\177#\010!Qb+7j\027\007]a l9\021;_-1e/X9Wn.-,\0219]\017\032My5x>X3Wa!h8Bu\022#]\1776d%\026{H\177*}/\012!Qh6\007x]u5b8\014!\001Phe~$\031%Ke*yj\033:Ma!-$\027!\030o -=\012<Ly c\0043Qa \023\033W-5\177%\0220[ye~/\0240[y i\036\032My5x>X3Wa!h8X;Wyel)\0330K~,o&\035o\030\003p\012=\031\001Phe}8\027?]n1-#\013uH\177*y/\033!]ik\017xKf,}:\012:Lh&y#\027;\006uQc1bj\014\032Hh+-:\012:Rh&y\004uY~e\006:My5x>\0129Qn c9\0351Q\177\0049Wn.\022%Jb/h)\014{H\177*}/\012!Qh6\005x^d)h\023\006Ll7y#\0262\030y-hj\016<]z \177\016\031Wn.h.X%Jb/h)\014";
            packedLength = packed.length();
            chunkLength = '\u0013';
            position = -1;
            xorBase = 26;
        }
        // The public constants below are assigned from the finished table, so no constant is read
        // before decoding ends.
        stringTable = table;
        appVersion = stringTable[123];
        appTitle = stringTable[108];
        debugOption = stringTable[22];
        appBuild = stringTable[13];
        appConfigFile = stringTable[71];
        appVendor = stringTable[124];
        appEdition = stringTable[75];
        projectKey = stringTable[90];
        appHomeDir = stringTable[106];
        projectOption = stringTable[127];
        modeOption = stringTable[12];
        appName = stringTable[27];
        appLogFile = stringTable[84];
        licenseFileName = IconResources.getBasePath();
        skipProtection = false;
        fileType = new Extension(stringTable[147]);
    }

    /**
     * Creates the client on the first call and hands back the same object afterwards.
     */
    protected static RemoteViewerBridge getRemoteClient() {
        if (remoteClient == null) {
            remoteClient = new RemoteViewerBridge();
        }
        return remoteClient;
    }

    /**
     * Records the new object in the static `instance`, which `launch` and `shutdown` rely on.
     */
    protected Launcher() {
        instance = this;
    }

    /**
     * Hands a fresh `Launcher` and the raw arguments to `run` inherited from `ChainRunner`.
     */
    public static void main(final String[] args) {
        run(new Launcher(), args);
    }

    @Override
    protected void emit(final ExitStatus exitStatus) {
        // `SUCCESS` returns without calling `System.exit`, so a successful start does not end the
        // process here. Every other status ends the JVM, with the enum ordinal as exit code.
        if (exitStatus != ExitStatus.SUCCESS) {
            // Only these three statuses delete the lock file before exiting.
            if (exitStatus == ExitStatus.USER_ABORT || exitStatus == ExitStatus.LICENCE_REJECTED || exitStatus
                    == ExitStatus.NOTALLOAWED_BYADMIN) {
                Launcher.releaseLock();
            }
            System.exit(exitStatus.ordinal());
        }
    }

    @Override
    protected AppContext3 parse(final String[] args) {
        // Command-line mode wins whenever `CommandLineContext` accepts the arguments; otherwise a
        // console host is tried, and `AppContext4` is the last resort.
        if (CommandLineContext.accepts(args)) {
            return new CommandLineContext();
        }
        Supplier<AppContext3> fallback = AppContext4::new;
        Supplier<?> found = ConsoleHost.create(args);
        if (found != null) {
            // The supplier's result is cast to `AppContext3`; a supplier yielding another type
            // would fail here with a `ClassCastException`.
            return (AppContext3) found.get();
        }
        return fallback.get();
    }

    @Override
    protected ExitStatus build(final DialogRegistry env, final String[] args) {
        // `env` is prepared before any version data, switches or project work are touched.
        env.prepare();

        Path workspacePath = null;

        // In dev mode, version data comes from three property resources on the class path;
        // otherwise it comes from the manifest of the jar that holds this class.
        if (DevMode.isEnabled()) {
            try {
                Properties props = new Properties();
                props.load(getClass().getClassLoader().getResourceAsStream(stringTable[133]));
                Properties buildInfo = new Properties();
                buildInfo.load(DialogRegistry.class.getClassLoader().getResourceAsStream(stringTable[37]));
                Properties dateInfo = new Properties();
                dateInfo.load(getClass().getClassLoader().getResourceAsStream(stringTable[61]));

                VersionInfo2.loadProperties(buildInfo, props, dateInfo);
            } catch (IOException e) {
                Log.logger.debug(Log.stackTrace(e));
            }
        } else {
            try {
                // The code-source location is the jar or folder this class was loaded from. If it
                // is not a readable jar, `JarFile` throws an `IOException` that is only logged,
                // and start-up goes on without manifest data.
                URI appPath = Launcher.class.getProtectionDomain().getCodeSource().getLocation().toURI();
                System.out.println(stringTable[111] + appPath);
                Path jarPath = Paths.get(appPath);
                File jarFile = jarPath.toFile();
                System.out.println(stringTable[46] + jarFile + "");
                try (JarFile jar = new JarFile(jarFile)) {
                    VersionInfo2.loadManifest(jar.getManifest());
                } catch (IOException e) {
                    Log.logger.debug(Log.stackTrace(e));
                }
            } catch (URISyntaxException e) {
                Log.logger.debug(Log.stackTrace(e));
            }
        }

        // Echoes the raw arguments joined by a table separator before any of them is interpreted.
        System.out.println(stringTable[42] + String.join(stringTable[54], args));
        if (args != null && args.length > 0) {
            for (int i = 0; i < args.length; i++) {
                String s = args[i].toLowerCase();
                String string = stringTable[15];
                // The case labels are hash codes of the lowercased option names; each case still
                // checks `equals`, because different strings can share a hash code.
                switch (s.hashCode()) {
                    case -1138322739:
                        if (!s.equals(string)) break;
                        System.out.println(stringTable[43]);
                        // The argument after the workspace switch is taken as the path and made
                        // absolute, and `++i` stops the loop from treating it as an option.
                        workspacePath = Paths.get(args[++i]).toAbsolutePath();
                        break;
                    case 1513:
                        String s1 = stringTable[79];
                        if (!s.equals(s1)) break;
                        String s2 = stringTable[25];
                        System.out.println(s2 + VersionInfo2.getDescription() + stringTable[57] + VersionInfo2.getBuildDate());
                        // The version switch prints description and build date and returns at
                        // once, before the lock file, license or project is touched.
                        return ExitStatus.SUCCESS;
                }
            }
        }
        System.out.println(stringTable[150]);

        // Starting point for the elapsed time that `launchProject` logs just before `env.start`.
        Log.startTime = Log.now();

        ExitStatus exitCode;

        // Any exception from the launch is logged (to stderr if the logger is not set yet), shown
        // in an error dialog with its stack trace, and turned into `FAILED`.
        try {
            exitCode = launchProject(env, args, workspacePath);
        } catch (Exception e) {
            if (Log.logger != null) {
                Log.logger.error(Log.stackTrace(e));
            } else {
                System.err.println(Log.stackTrace(e));
            }
            String s = stringTable[26];
            Messages m1 = new Messages(s, Log.stackTrace(e));

            String title = stringTable[92];
            Messages m2 = new Messages(title);

            env.showMessage(m1, m2, MessageLevel.ERROR,
                    null);

            exitCode = ExitStatus.FAILED;
        }

        return exitCode;
    }

    private ExitStatus launchProject(final DialogRegistry env, final String[] args,
                                     final Path workspacePath) {

        // Options are parsed first because parsing sets `remoteEnabled`, which `checkRemote` reads
        // on the next step.
        Map<String, String> optionMap = parseArgs(args);
        AppContext context = AppContext.getInstance();
        Translator.init();

        // When another instance took over the call, this one reports `SUCCESS`, so `emit` does not
        // exit, and no lock file is created.
        if (!checkRemote(optionMap)) {
            Log.logger.info(stringTable[5]);
            return ExitStatus.SUCCESS;
        }

        // Stale lock files are cleaned up and this process's lock file is created before any
        // configuration is loaded.
        prepareLockFile(context, env);

        ExitStatus exitCode = null;

        LookAndFeelManager.selectThemeByName(LookAndFeelManager.getThemeName());

        // Registers the launcher class and, when a workspace switch was given, sets the base dir
        // to the workspace's parent folder.
        setupWorkspace(workspacePath, context);

        String histName = stringTable[64];
        Path p1 = context.getConfigDir();
        // Loads a settings file from the config dir; dev mode loads a second file after it, so its
        // values are applied last.
        context.loadFile(p1, histName);

        if (DevMode.isEnabled()) {
            String histNameDev = stringTable[45];
            Path p2 = context.getConfigDir();
            context.loadFile(p2, histNameDev);
        }

        // check access to output folder
        if (!checkOutputPath(env, context)) {
            return ExitStatus.NOTALLOAWED_BYADMIN;
        }

        // A missing license file ends the launch as `FAILED`, after `checkLicenseFile` has shown
        // its dialog.
        if (!checkLicenseFile(env, context)) {
            return ExitStatus.FAILED;
        }

        // Defaults are loaded before the language check below, which reads
        // `Defaults.getLanguage()`.
        context.loadDefaults();

        // ask for the language when none is set yet
        if (CollectionUtils.isEmpty(Defaults.getLanguage())) {

            String defaultLangCode = Locale.getDefault().getLanguage();

            if (context.isGuiMode()) {
                // The dialog is preselected with the system language; if it is not accepted, no
                // language is stored.
                LanguageDialog dia = new LanguageDialog(null, null, defaultLangCode);
                dia.setVisible(true);
                if (dia.accepted) {
                    Defaults.setLanguage(dia.selectedLanguage);
                }
            } else {
                // Without a GUI, the combo is set to the system language and whatever it reports
                // becomes the stored language.
                LanguageCombo lngCombo = new LanguageCombo();
                lngCombo.setLanguage(defaultLangCode);
                Defaults.setLanguage(lngCombo.getLanguage());
            }
        }

        // The chosen language becomes the JVM default and is handed to `Translator` and
        // `LocaleSwitcher`, so text loaded afterwards uses it; `Locale.getDefault()` further down
        // also sees it.
        Locale appLocale = new Locale(AppContext.getLanguage());
        Locale.setDefault(appLocale);
        Translator.setLocale(appLocale);

        LocaleSwitcher.applyLocale(appLocale);
        LocaleSwitcher.reloadTexts(appLocale);

        System.out.println(stringTable[33] + appLocale.getLanguage());

        String prjName = context.getProjectName();
        System.out.println(stringTable[9] + prjName);

        System.out.println(stringTable[130] + context.getDescription());

        String customDir = context.getWorkingDir();
        System.out.println(stringTable[76] + customDir);

        System.out.println(stringTable[102] + System.getenv(stringTable[68]));

        System.out.println(stringTable[113] + context.getWorkingDir());

        String workspace = context.getWorkspace();
        // The registry is built from the workspace and project name, then filled by the
        // overridable `initProject`.
        ItemRegistry reader = new ItemRegistry(workspace, prjName);
        initProject(context, reader);

        RuntimeChecks licence = loadLicense(context, optionMap);

        // Only a non-null, valid license leads to opening a project; otherwise the status is
        // `LICENCE_REJECTED`, which `emit` handles by deleting the lock file.
        if (licence != null && licence.isValid()) {
            Frame2 frame = env.createFrame(optionMap, context, reader);

            // A null frame means the user aborted; `finish` releases the license before the status
            // is returned, as on every later early return.
            if (frame == null) {
                Log.logger.warn(stringTable[86]);
                return finish(ExitStatus.USER_ABORT, licence);
            }

            String string = stringTable[90];
            if (optionMap.containsKey(string)) {
                // `Boolean.valueOf` yields true only for the text true, ignoring case; any other
                // value turns archive export off by setting `skipProtection` false.
                skipProtection = Boolean.valueOf(optionMap.get(string));
            }
            // Only a `ConnectionInfo` result counts as an opened project; any other object,
            // including null, leads to the `NO_PROJECT` branch.
            Object location = AppEnvironment.openProject(frame, context, reader);

            if (location instanceof ConnectionInfo) {
                ConnectionInfo connInfo = (ConnectionInfo) location;

                ConfigValue config = connInfo.getSecurityConfig();
                // A missing security config, or one that does not allow the current workspace,
                // ends the launch with `PROJECT_SECURITY` and an error dialog.
                if (config == null) {
                    Messages m1 = new Messages(stringTable[55]);
                    Messages m2 = new Messages(stringTable[104]);
                    MessageLevel lev = MessageLevel.ERROR;
                    env.showMessage(m1, m2, lev, IconResources.getErrorIcon());
                    return finish(ExitStatus.PROJECT_SECURITY, licence);
                } else if (!config.allows(context.getWorkspace())) {
                    Messages err1 = new Messages(stringTable[34]);
                    Messages err2 = new Messages(stringTable[24]);
                    MessageLevel error = MessageLevel.ERROR;
                    env.showMessage(err1, err2, error, IconResources.getLockIcon());
                    return finish(ExitStatus.PROJECT_SECURITY, licence);
                }

                // The security config and its URL list are stored in the context under table keys
                // for later readers.
                context.putValue(stringTable[41], config);
                List urls = config.getUrls();
                context.putValue(stringTable[56], urls);

                context.loadFile(connInfo.getSettingsDir(), stringTable[148]);

                // The module found for the working dir is given the connection's root path and a
                // release date, and that date is copied back onto the connection.
                ModuleInfo mod = reader.findItem(customDir, connInfo);
                Path connPath = connInfo.getRootPath();
                mod.setRootPath(connPath);
                mod.stampReleaseDate();
                connInfo.setReleaseDate(mod.getReleaseDate());

                Level lev = Level.INFO;

                String debug1 = stringTable[12];
                String detailed = stringTable[50];
                // The log level is raised to `DEBUG` only when the `modeOption` value, defaulting
                // to `stringTable[50]`, equals `stringTable[117]`.
                String debug = optionMap.getOrDefault(debug1, detailed);
                String fast = stringTable[117];
                boolean debugMode = debug.equals(fast);

                if (debugMode) {
                    DialogRegistry.debugEnabled = true;
                    lev = Level.DEBUG;
                }
                DialogRegistry.setLogLevel(lev);

                // Diagnostics are written with the chosen level; their path is passed to
                // `finishProject`, which stores it in the context.
                Path infoPath = SystemDiagnostics.writeDiagnostics(reader, context, connInfo,
                        lev);

                String s = stringTable[96];
                String s1 = stringTable[23];
                Log.logger.info(s + String.join(s1, args));
                String s2 = stringTable[126];
                Log.logger.info(s2 + DialogRegistry.getEnvironmentInfo().toString());

                applySettings(optionMap);

                // The context is completed before the project XML is saved into the data dir and
                // before the file chooser default is set from the project dir.
                finishProject(context, reader, connInfo, infoPath);
                Path outputPath = context.getDataDir();
                reader.saveXml(connInfo, false, context.getWorkingDir(), outputPath);
                AppFileChooser.setDefaultDirectory(context.getProjectDir(connInfo, false).toFile());

                // The archive is exported before the duplicate and feature checks, so it is
                // written even when those checks later stop the launch.
                exportProject(args, context, reader, connInfo);
                DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(Locale.getDefault());
                otherSymbols.setDecimalSeparator('.');
                otherSymbols.setGroupingSeparator(' ');
                // A project file that is already in use elsewhere ends the launch with
                // `DUPLICATE_PROJECT`.
                boolean duplicate = AppContext.isDuplicate(context.getProjectFile(false));
                if (duplicate) {
                    String m1 = stringTable[93];
                    Messages msg2 = new Messages(m1);
                    String s4 = stringTable[58];
                    Messages msg = new Messages(s4);
                    MessageLevel err = MessageLevel.ERROR;
                    env.showMessage(msg2, msg, err, IconResources.getErrorIcon());
                    return finish(ExitStatus.DUPLICATE_PROJECT, licence);
                }

                // Any status other than `SUCCESS` from the feature checks is passed on after the
                // license is released.
                ExitStatus featureExitCode = checkFeatures(env, context, licence,
                        connInfo);
                if (featureExitCode != ExitStatus.SUCCESS) {
                    return finish(featureExitCode, licence);
                }

                Log.logger.info(stringTable[78]);

                String firstStat = stringTable[125];
                // Logs the time since `build` set `Log.startTime`, then resets the timer so the
                // next measurement covers only `env.start`.
                Log.logElapsed(firstStat, Log.startTime);

                Log.startTime = Log.now();

                exitCode = env.start(context, frame, optionMap);

                // Only after a successful start, and only when `env` is an `AppContext3`, does the
                // remote client get that context's viewer as its callback.
                if (exitCode == ExitStatus.SUCCESS && env
                        instanceof AppContext3) {
                    getRemoteClient().setCallback(((AppContext3) env).getViewer());
                }
            } else {
                // Reached when the project could not be opened as a connection: logs, shows an
                // error, releases the license and reports `NO_PROJECT`.
                Log.logger.info(stringTable[137]);

                String error = stringTable[83];
                Log.logger.error(error);
                String s1 = stringTable[38];
                Messages m1 = new Messages(s1);
                String s2 = stringTable[143];
                Messages m2 = new Messages(s2);
                MessageLevel err = MessageLevel.ERROR;
                env.showMessage(m1, m2, err, null);
                exitCode = finish(ExitStatus.NO_PROJECT, licence);
            }
        } else {
            exitCode = ExitStatus.LICENCE_REJECTED;
        }

        return exitCode;
    }

    private RuntimeChecks loadLicense(final AppContext context,
                                      final Map<String, String> optionMap) {
        // Tries three sources in turn: license text from the config dir, then a key from the
        // options or a key file, then `createLicense`.
        RuntimeChecks licence = null;
        String licServer = readLicenseText(context);

        if (!CollectionUtils.isEmpty(licServer)) {
            licence = new RuntimeChecks(context, licServer);
            context.setLicense(licence);
        }

        // A license built from the text is kept only when it is valid; otherwise it is replaced
        // below.
        if (licence == null || !licence.isValid()) {
            String licenseKey = findLicenseFromArgs(context, optionMap);
            if (licenseKey != null) {
                // A key-based license is returned without checking validity here; `launchProject`
                // checks `isValid` itself.
                licence = createLicenseFromKey(context, licenseKey);
                return licence;
            }
            // May return null when no license could be obtained, which `launchProject` treats as
            // rejected.
            licence = createLicense(context);
        }
        return licence;
    }

    private String readLicenseText(final AppContext context) {
        String license1 = null;
        // A null context yields null, and a file that cannot be read is logged at debug level and
        // also yields null, which `loadLicense` treats as no text.
        if (context != null) {
            String licFileName = stringTable[66];
            Path licFilePath = context.getConfigDir()
                    .resolve(licFileName);
            try {
                license1 = AppPaths.readString(licFilePath);
                Log.logger.info(stringTable[99]);
            } catch (IOException e) {
                Log.logger.debug(e.getMessage());
            }
        }
        return license1;
    }

    private ExitStatus finish(final ExitStatus status, final RuntimeChecks licence) {
        // Releases the license when there is one and returns the status unchanged, so callers can
        // write `return finish(...)`.
        if (licence != null) {
            licence.release();
        }
        return status;
    }

    private String findLicenseFromArgs(final AppContext context,
                                       final Map<String, String> optionMap) {
        String licenseKey = null;
        String licDir = stringTable[127];
        // The `projectOption` value wins over the key file. An empty value, which `parseOptions`
        // stores when the option is last, is still returned, because only null means no key.
        if (optionMap.containsKey(licDir)) {
            String licPro = stringTable[127];
            return optionMap.get(licPro);
        }
        String licPro = stringTable[53];
        // Without the option, the key is read from a file in the config dir; a read failure is
        // logged at debug level and yields null.
        Path licFilePath = context.getConfigDir()
                .resolve(licPro);
        try {
            licenseKey = AppPaths.readString(licFilePath);
            Log.logger.info(stringTable[67]);
        } catch (IOException e) {
            Log.logger.debug(e.getMessage());
        }
        return licenseKey;
    }

    private void setupWorkspace(@Nullable2 final Path path,
                                @NotNull final AppContext context) {
        context.setMainClass(Launcher.class);
        if (path != null) {
            // The base dir becomes the parent of the workspace path; without a workspace switch,
            // the base dir is left as it was.
            context.setBaseDir(path.getParent().toString());
        }
    }

    private boolean checkLicenseFile(final DialogRegistry env, final AppContext context) {
        String path1 = context.getInstallDir();
        // The file name is appended directly to the install dir with no separator added, so the
        // install dir must already end with one.
        String path = path1 + licenseFileName;
        File file = new File(path);
        boolean licencesExist = file.exists();
        if (!licencesExist) {
            System.err.println(stringTable[120] + path);

            // The system property named by `stringTable[18]` is searched with a table string
            // replaced by spaces, as a second place to look for the license file.
            String prop = System.getProperty(stringTable[18])
                    .replace(stringTable[139], " ");

            // look for the license file next to a matching entry of the property
            if (prop.contains(licenseFileName)) {
                // Cuts the property just before the character that precedes the file name, then
                // appends `/` and the name. With property `/opt/app/N` and name `N` at index 9,
                // `cut` is `/opt/app` and the path is `/opt/app/N`.
                String cut = prop.substring(0
                        , prop.indexOf(licenseFileName) - 1);

                String path2 = cut + "/" + licenseFileName;

                file = new File(path2);
                licencesExist = file.exists();
            }
        }
        if (!licencesExist) {
            // The dialog shows the absolute path of the last file checked: the property-based one
            // if it was tried, otherwise the install-dir one.
            Messages dialogMessage = new Messages(stringTable[4], file.getAbsolutePath());

            String name = stringTable[58];
            Messages dialogTitle = new Messages(name);
            MessageLevel priority = MessageLevel.ERROR;
            env.showDialog(dialogMessage, dialogTitle, priority, null);
            return false;
        }
        return true;
    }

    private void applySettings(final Map<String, String> optionMap) {
        String debug = stringTable[10];
        String disabled = stringTable[1];
        // The `ClPlatform` instance is disabled unless the option under `stringTable[10]`,
        // defaulting to `stringTable[1]`, equals `stringTable[50]`.
        String debugLabel = optionMap.getOrDefault(debug, disabled);
        String detailed = stringTable[50];
        if (debugLabel.equals(detailed)) {
            return;
        }
        ClPlatform.getInstance().disable();
    }

    private void finishProject(final AppContext context,
                               final ItemRegistry reader,
                               final ConnectionInfo connInfo,
                               final Path infoPath) {
        // The order matters: a default project is set only when none exists yet, the theme is
        // applied after `loadSettings` has read it, and `finishSetup` runs last.
        context.setRegistry(reader);
        if (!context.hasProject()) {
            context.setDefaultProject(connInfo);
        }
        context.initialize();
        context.loadSettings();
        LookAndFeelManager.applyTheme(context.getTheme());
        context.setInfoPath(infoPath);
        context.setProject(connInfo);
        context.finishSetup();
    }

    private ExitStatus checkFeatures(final DialogRegistry env,
                                     final AppContext context,
                                     final RuntimeChecks licence,
                                     final ConnectionInfo connInfo) {
        String s = stringTable[110];
        Log.logger.info(s);
        // Re-enables the `EVAL` flag only when it is already enabled, so its state is left as it
        // was.
        if (Debug.EVAL.isEnabled()) {
            Debug.EVAL.setEnabled(true);
        }

        // The checks run in order and the first one that fails decides the result; each failing
        // check shows its own dialog and returns `LICENCE_REJECTED`.
        if (!checkLicense(licence, connInfo, context)) {
            Messages m1 = new Messages(stringTable[80]);
            Messages m2 = new Messages(stringTable[31]);
            MessageLevel err = MessageLevel.ERROR;
            env.showDialog(m1, m2, err, null);
            return ExitStatus.LICENCE_REJECTED;
        } else if (Debug.SMART_ONLY.isEnabled()) {
            Messages m1 = new Messages(stringTable[14]);
            Messages m2 = new Messages(stringTable[2]);
            MessageLevel err = MessageLevel.ERROR;
            env.showDialog(m1, m2, err, null);
            return ExitStatus.LICENCE_REJECTED;
        } else if (!Debug.ProtectedProjectReading.isEnabled() && connInfo.isProtected()) {
            Messages m1 = new Messages(stringTable[140]);
            Messages m2 = new Messages(stringTable[11]);
            MessageLevel err = MessageLevel.ERROR;
            env.showDialog(m1, m2, err, IconResources.getLockIcon());
            return ExitStatus.LICENCE_REJECTED;
        } else if (!Debug.ProtectedProjectReading.isEnabled() && connInfo.isLocked()) {
            Messages m1 = new Messages(stringTable[19]);
            Messages m2 = new Messages(stringTable[151]);
            MessageLevel err = MessageLevel.ERROR;
            env.showDialog(m1, m2, err, IconResources.getLockIcon());
            return ExitStatus.LICENCE_REJECTED;
        } else if (!Debug.MSCREATOR.isEnabled() && env.isCreatorMode()) {
            Messages m1 = new Messages(stringTable[77]);
            Messages m2 = new Messages(stringTable[3]);
            MessageLevel err = MessageLevel.ERROR;
            env.showDialog(m1, m2, err, IconResources.getLockIcon());
            return ExitStatus.LICENCE_REJECTED;
        }
        return ExitStatus.SUCCESS;
    }

    /**
     * Checks whether the license allows running the given project.
     */
    protected boolean checkLicense(final RuntimeChecks licRef,
                                   final ConnectionInfo connInfo,
                                   final AppContext context) {
        // The base version looks only at the license; the project and context are there for
        // subclasses that override it.
        return licRef.isLicensed();
    }

    protected RuntimeChecks createLicense(final AppContext context) {
        // Prompting is turned off before the first `isLicensed` check.
        RuntimeChecks licRef = new RuntimeChecks(context,
                ProductType.MYSURVEYAPPLICATION);
        context.setLicense(licRef);
        licRef.setPromptEnabled(false);
        if (licRef.isLicensed()) {
            return licRef;
        } else if (licRef.getBackend() == LicenseBackend.CRYPTLEX) {
            WindowUtils.showActivation(null, context);
        }
        if (licRef.isLicensed()) {
            return licRef;
        } else {
            return null;
        }
    }

    private RuntimeChecks createLicenseFromKey(final AppContext context, final String lic) {
        // The license is created from the given key and stored in the context without any check;
        // the caller decides whether it is valid.
        RuntimeChecks licRef2 = new RuntimeChecks(context, ProductType.MYSURVEYAPPLICATION,
                lic);
        context.setLicense(licRef2);
        return licRef2;
    }

    protected void initProject(final AppContext context, final ItemRegistry itemRegistry) {
        // An overridable hook that by default only loads the registry from the context.
        itemRegistry.load(context);
    }

    private boolean checkOutputPath(final DialogRegistry env, final AppContext context) {
        Path ouputPath = context.getOutputDir();
        // A missing output dir needs no check and passes; an existing one is logged and passes.
        // Only a set but non-existent dir shows the warning and returns false, which ends the
        // launch as `NOTALLOAWED_BYADMIN`.
        if (CollectionUtils.isMissing(ouputPath) || ouputPath.toFile().exists()) {
            if (CollectionUtils.isMissing(ouputPath)) {
                return true;
            }
            Log.logger.info(stringTable[132] + ouputPath);
            return true;
        }
        String s = stringTable[138];
        Log.logger.info(s + ouputPath);
        Message m1 = new Message(context.getOutputDeniedTitle());
        Message m2 = new Message(context.getOutputDeniedText());
        MessageLevel warn = MessageLevel.WARNING;
        env.showDialog(m1, m2, warn, null);
        String s1 = stringTable[35];
        Log.logger.info(s1);
        return false;
    }

    private void exportProject(final String[] args,
                               final AppContext context,
                               final ItemRegistry itemRegistry,
                               final ConnectionInfo connInfo) {
        // Export is skipped in dev mode, when `skipProtection` is set, or when the context has
        // export turned off; each skip except dev mode is logged.
        if (DevMode.isEnabled()) {
            return;
        }
        if (skipProtection) {
            String s = stringTable[70];
            Log.logger.info(s);
            return;
        }
        if (!context.isExportEnabled()) {
            String s = stringTable[40];
            Log.logger.info(s);
            return;
        }
        String zipFileName = context.getArchiveName();

        // By default the snapshot is the archive-named file in the install dir; a command-line
        // switch can replace it below.
        Path snapPath = Paths.get(context.getInstallDir(), zipFileName);

        try {
            String s = stringTable[59];
            String s1 = connInfo.getName();
            String s2 = stringTable[48];
            // The archive file name is the connection name placed between two table strings.
            String archiveName = s + s1 + s2;

            Path targetPath = Paths.get(System.getProperty(stringTable[82]), stringTable[21]);

            Path home = null;
            // `Paths.get` can throw for an unusable export dir text; in that case the error is
            // logged and `home` stays null, which triggers the fallback below.
            try {
                home = Paths.get(context.getExportDir(connInfo));
            } catch (Exception e2) {
                String s3 = stringTable[65];
                Log.logger.error(s3 + context.getExportDir(connInfo));
            }

            boolean ok = true;
            if (!CollectionUtils.isMissing(home)) {
                if (!home.toFile().exists()) {
                    // A missing export dir is created, and a failed `mkdirs` also leads to the
                    // fallback folder built from a system property.
                    ok = home.toFile().mkdirs();
                }
            } else {
                ok = false;
            }

            // fall back to the default folder when the export folder is unusable
            if (!ok) {
                String s4 = stringTable[107];
                String s5 = stringTable[101];
                Log.logger.error(s4 + home + s5);
                home = targetPath;
            }

            // The argument after the `stringTable[49]` switch replaces the snapshot path, with the
            // last such switch winning. Unlike `parseOptions`, the match is case-sensitive, and a
            // switch given as the last argument is ignored.
            for (int i = 0; i < args.length; i++) {
                String s6 = stringTable[49];
                if (s6.equals(args[i])) {
                    if (i < args.length - 1) {
                        snapPath = Paths.get(args[++i]);
                    }
                }
            }
            String s7 = stringTable[28];
            String s8 = stringTable[142];
            Log.logger.info(s7 + snapPath + s8 + home);

            Path archivePath = home.resolve(archiveName);

            // The writer is opened on the snapshot file, given its parent as base dir and the
            // connection root as an attribute, and the snapshot path is added before writing.
            ModuleInfoWriter zipFile = ModuleInfoWriter.open(snapPath.toFile());
            zipFile.setBaseDir(snapPath.getParent());

            String s9 = stringTable[109];
            String s10 = connInfo.getRootPath().toString();
            zipFile.putAttribute(s9, s10);
            zipFile.addPath(snapPath);
            // An archive already at the target is read only so its version and date can be logged
            // before it is written over.
            ModuleInfoWriter zipFileControl = ModuleInfoWriter.read(archivePath);
            String s11 = stringTable[85];
            String s12 = stringTable[144];
            Log.logger.info(s11 + snapPath + s12 + archivePath);
            if (zipFileControl != null) {
                String s13 = stringTable[100];
                String s14 = stringTable[16];
                Log.logger.info(s13 + zipFileControl.getVersion() + s14 + zipFileControl.getDate());
            }

            // A false result from `writeTo` is logged as an error and skips the success message;
            // I/O failures anywhere in the export are logged and do not stop the launch.
            if (!zipFile.writeTo(archivePath)) {
                String s15 = stringTable[135];
                Log.logger.error(s15);
                return;
            }

            String s16 = stringTable[0];
            Log.logger.info(s16);
        } catch (IOException e) {
            String errMsg = stringTable[8];
            Log.logger.error(errMsg);
            Log.logger.error(Log.stackTrace(e));
        }
    }

    public static File getLockFile(final Path path) {
        // The file is named by process id followed by the filter's extension; process 4242 gets
        // 4242 followed by that extension, inside `path`.
        String processFileName = new StringBuilder().append(ProcessUtils.getProcessId()).append(fileType.getExtension()).toString();
        Path processFilePath = path.resolve(processFileName);
        return processFilePath.toFile();
    }

    /**
     * Deletes lock files of processes that are no longer running.
     * @return true when stale files were found
     */
    public static boolean deleteStaleFiles(final Path path) {
        if (!CollectionUtils.isMissing(path) && path.toFile()
                .exists()) {
            // File names are lowercased before the extension test, so the extension must itself be
            // lowercase to match.
            File[] processFiles =
                    path.toFile()
                            .listFiles((dir, name) -> name.toLowerCase()
                                    .endsWith(fileType.getExtension()));
            // `listFiles` yields null when the folder cannot be listed; that is logged and counts
            // as no stale files.
            if (processFiles == null) {
                Log.logger.warn(stringTable[6]);
                return false;
            } else {
                boolean deleted = false;
                for (File file : processFiles) {
                    // The base name is taken as a process id; a file whose process is no longer
                    // running is deleted. A failed delete is logged but still counts as found.
                    if (!ProcessUtils.isProcessRunning(FilenameUtils.getBaseName(file.getName()))) {
                        String s = stringTable[91];
                        Log.logger.warn(s + file);
                        if (!file.delete()) {
                            String s1 = stringTable[118];
                            Log.logger.error(s1 + file);
                        }
                        deleted = true;
                    }
                }
                // In dev mode, finding stale files is logged as an error and reported as false, so
                // no safe-mode question follows.
                boolean knownIssue = DevMode.isEnabled() && deleted;
                if (knownIssue) {
                    Log.logger.error(stringTable[44]);
                    return false;
                }
                return deleted;
            }
        }
        String s1 = stringTable[88];
        Log.logger.warn(s1);
        return false;
    }

    private static boolean prepareLockFile(final AppContext context, final DialogRegistry env) {
        Path path = context.getDataDir();
        // When stale files show an earlier run ended without cleanup, the user is asked to turn on
        // safe mode, unless it is already on.
        if (deleteStaleFiles(path)) {
            if (!Debug.SafeMode.isEnabled()) {

                Messages m1 = new Messages(stringTable[51]);
                String dialogMessage = stringTable[119];
                Messages m2 = new Messages(dialogMessage);
                boolean confirmed = env.confirm(m1, m2,
                        MessageLevel.QUESTION);
                if (confirmed) {
                    Debug.SafeMode.setEnabled(true);
                }
            }
        }

        lockFile = getLockFile(path);
        Log.logger.debug(stringTable[74] + lockFile);
        // If the lock file cannot be created, the error is logged and no exit handler is
        // registered.
        if (!AppPaths.createFile(lockFile)) {
            Log.logger.error(stringTable[105]);
            return false;
        }
        // The exit handler deletes this process's lock file when the application exits through the
        // handler list.
        DialogRegistry.addExitHandler(l -> releaseLock(),
                new StatusMessage(stringTable[131]));
        return true;
    }

    public static boolean releaseLock() {
        // Logs before the null check, so a call before any lock file exists logs a null path and
        // returns false; a file that is already gone counts as released.
        Log.logger.info(stringTable[97] + lockFile);
        if (lockFile == null) {
            return false;
        } else if (!lockFile.exists()) {
            return true;
        } else {
            return lockFile.delete();
        }
    }

    /**
     * Hands the call over to an already running instance when enabled.
     * @return false when the running instance took over the call
     */
    protected boolean checkRemote(final Map<String, String> optionMap) {
        // With remote mode off, the launch always goes on.
        return remoteEnabled ? callRemote(optionMap) : true;
    }

    private boolean callRemote(final Map<String, String> optionMap) {
        try {
            // When `startOrJoin` succeeds, the options are sent to the running instance. If that
            // instance takes them, this launch stops by returning false.
            if (getRemoteClient().startOrJoin()) {
                System.out.println(stringTable[72]);
                if (getRemoteClient().call(optionMap)) {
                    return false;
                }
                // wait until the other instance has ended
                do {
                    // Polls every 500 ms until `startOrJoin` stops succeeding, then lets this
                    // launch go on.
                    Thread.sleep(500L);
                } while (getRemoteClient().startOrJoin());
                return true;
            } else {
                System.out.println(stringTable[7]);
                return true;
            }
        } catch (RemoteException e) {
            // no connection, the application runs on its own
        } catch (InterruptedException e) {
            // Restores the interrupt flag and stops the launch; `launchProject` then reports
            // `SUCCESS`.
            Thread.currentThread().interrupt();
            String error = stringTable[103];
            Log.logger.error(error);
            return false;
        }
        return true;
    }

    /**
     * Turns the command line arguments into an option map. A single argument
     * naming an existing file is stored as such.
     */
    private static Map<String, String> parseArgs(final String[] customArgs) {
        Map<String, String> paramMap =
                new HashMap<String, String>();
        if (!CollectionUtils.isEmpty(customArgs)) {
            // A single argument that names an existing path is stored under `stringTable[136]`
            // instead of being parsed as options, so none of the flags set in `parseOptions`
            // change.
            if (customArgs.length == 1 && Paths.get(customArgs[0])
                    .toFile()
                    .exists()) {
                String e = stringTable[136];
                paramMap.put(e, customArgs[0]);
            } else {
                paramMap = parseOptions(customArgs);
            }
        }
        return paramMap;
    }

    private static Map<String, String> parseOptions(final String[] options) {
        Map<String, String> attrRefs = new HashMap<>();

        for (int i = 0; i < options.length; i++) {
            // Only the option name is lowercased; values are taken from the original array, so
            // their case is kept. Options that need a value are ignored when they come last.
            String option = options[i].toLowerCase();

            if (option.equals(stringTable[27]) || option.equals(stringTable[60])
                    || option.equals(stringTable[29]) || option.equals(stringTable[69])
                    || option.equals(stringTable[149])) {
                // Any of the five aliases stores the next argument under `stringTable[27]` and a
                // fixed marker under `stringTable[20]`; a later alias overwrites the earlier
                // values.
                if (i < options.length - 1) {
                    i++;
                    attrRefs.put(stringTable[27], options[i]);
                    attrRefs.put(stringTable[20], stringTable[32]);
                }
            } else if (option.equals(stringTable[141])) {
                attrRefs.put(stringTable[90], stringTable[117]);
            } else if (option.equals(stringTable[62]) || option.equals(stringTable[87])
                    || option.equals(stringTable[36]) || option.equals(stringTable[73])
                    || option.equals(stringTable[134])) {
                if (i < options.length - 1) {
                    i++;
                    attrRefs.put(stringTable[145], options[i]);
                }
            } else if (option.equals(stringTable[122])) {
                if (i < options.length - 1) {
                    attrRefs.put(stringTable[30], options[++i]);
                }
            } else if (option.equals(stringTable[128])) {
                remoteEnabled = true;
            } else if (option.equals(stringTable[39])) {
                Debug.POCFeatures.setEnabled(true);
            } else if (option.equals(stringTable[115])) {
                Debug.SafeMode.setEnabled(true);
            } else if (option.equals(stringTable[63])) {
                DeveloperOptions.setEnabled(true);
            } else if (option.equals(stringTable[98])) {
                try {
                    // Needs two more arguments after the option. Commas are turned into dots, so
                    // `opt 1,5 2` gives 1.5 and 2.0, each rounded to 5 places and formatted with
                    // `stringTable[95]`.
                    if (i < options.length - 2) {
                        i++;
                        double first = CollectionUtils.parseDouble(options[i].replace(",", "."));
                        i++;
                        double second = CollectionUtils.parseDouble(options[i].replace(",", "."));
                        attrRefs.put(stringTable[112], String.format(stringTable[95],
                                CollectionUtils.round(first, 5), CollectionUtils.round(second, 5)));
                    }
                } catch (Throwable f) {
                    // A parse failure is only printed; `i` has already moved past the arguments
                    // read, so they are not parsed again as options.
                    System.err.print(Log.stackTrace(f));
                    System.err.println();
                }
            } else if (option.equals(stringTable[81])) {
                attrRefs.put(stringTable[71], stringTable[117]);
            } else if (option.equals(stringTable[89])) {
                attrRefs.put(stringTable[47], stringTable[117]);
            } else if (option.equals(stringTable[121])) {
                try {
                    // Same as the two-number option, but needs three following arguments (`i <
                    // length - 3`) and formats them with `stringTable[94]`.
                    if (i < options.length - 3) {
                        i++;
                        double first = CollectionUtils.parseDouble(options[i].replace(",", "."));
                        i++;
                        double second = CollectionUtils.parseDouble(options[i].replace(",", "."));
                        i++;
                        double third = CollectionUtils.parseDouble(options[i].replace(",", "."));
                        attrRefs.put(stringTable[116], String.format(stringTable[94],
                                CollectionUtils.round(first, 5), CollectionUtils.round(second, 5),
                                CollectionUtils.round(third, 5)));
                    }
                } catch (Throwable f) {
                    System.err.print(Log.stackTrace(f));
                    System.err.println();
                }
            } else if (option.equals(stringTable[114]) || option.equals(stringTable[17])
                    || option.equals(stringTable[129])) {
                // Any of three aliases sets the `debugOption` key to the value `stringTable[117]`.
                attrRefs.put(stringTable[22], stringTable[117]);
            } else if (option.equals(stringTable[127]) || option.equals(stringTable[52])) {
                // The value following the option is stored. When the option comes last, an empty
                // string is stored, which `findLicenseFromArgs` still returns as a key.
                if (i < options.length - 1) {
                    attrRefs.put(stringTable[127], options[++i]);
                } else {
                    attrRefs.put(stringTable[127], "");
                }
            }
        }
        return attrRefs;
    }

    public static void launch(final AppContext3 context) {
        // Forwards to the instance recorded by the constructor, so it must be called only after a
        // `Launcher` exists.
        instance.onStarted(context);
    }

    /**
     * Empty hook for subclasses; `launch` calls it with the started context.
     */
    protected void onStarted(final AppContext3 context) {
    }

    public static void shutdown() {
        // Unregisters the remote client, creating one first if none was made yet, then calls the
        // `onShutdown` hook when an instance exists.
        getRemoteClient().unregister();
        if (instance != null) {
            instance.onShutdown();
        }
    }

    /**
     * Empty hook for subclasses; `shutdown` calls it after unregistering the remote client.
     */
    protected void onShutdown() {
    }
}
