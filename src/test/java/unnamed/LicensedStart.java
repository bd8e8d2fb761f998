package unnamed;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Path;
import java.util.Locale;
import java.util.Map;

import javax.swing.SwingUtilities;

import org.apache.logging.log4j.Level;

/**
 * A start that begins behind the licence: it goes through Launcher's steps after a valid licence (as launchProject does once the licence is valid), reaching Launcher's private steps by reflection; it stands for a licensed run in tests only, the real check stays in force.
 */
class LicensedStart extends Launcher {

    // the licence features of this licensed run: "-features name,name" (the enum names of Debug), test code only
    private static final java.util.List<Debug> features = new java.util.ArrayList<>();

    // stands for the valid licence of this licensed run
    @Override
    protected boolean checkLicense(RuntimeChecks licence, ConnectionInfo connection, AppContext context) {
        return true;
    }

    // the licence object set as Launcher sets a valid one, with the features of this run
    @Override
    protected RuntimeChecks createLicense(AppContext context) {
        RuntimeChecks licence = new RuntimeChecks(context, ProductType.MYSURVEYAPPLICATION);
        context.setLicense(licence);
        licence.setPromptEnabled(false);
        features.forEach(feature -> feature.setEnabled(true));
        return licence;
    }

    /** The arguments without "-features name,name", whose features this run's licence holds. */
    static String[] takeFeatures(String[] args) {
        var rest = new java.util.ArrayList<>(java.util.List.of(args));
        int at = rest.indexOf("-features");
        if (at >= 0 && at + 1 < rest.size()) {
            for (String name : rest.get(at + 1).split(","))
                features.add(Debug.valueOf(name.trim()));
            rest.subList(at, at + 2).clear();
        }
        return rest.toArray(String[]::new);
    }

    public static void main(String[] args) {
        try {
            run(takeFeatures(args));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void run(String[] args) throws Exception {
        var launcher = new LicensedStart();
        AppContext3 env = launcher.parse(args);
        ExitStatus status = launcher.start(env, args);
        System.out.println("status " + status);
        if (status == ExitStatus.SUCCESS && MainFrame5.getInstance() != null) {
            SwingUtilities.invokeAndWait(() -> {
                MainFrame5 frame = MainFrame5.getInstance();
                System.out.println("window " + frame.getClass().getSimpleName() + " showing=" + frame.isShowing()
                        + " main=" + (env.getMainWindow() == frame));
                if (env instanceof AppContext4 viewerEnv && viewerEnv.getViewerWindow() != null) {
                    ViewerWindow viewer = viewerEnv.getViewerWindow();
                    System.out.println("viewer showing=" + viewer.isShowing() + " 3D docked="
                            + (viewer.getView3D().getDockParent() != null) + " title=" + viewer.getTitle());
                }
            });
        }
        System.out.flush();
        launcher.emit(status);
    }

    ExitStatus start(DialogRegistry env, String[] args) throws Exception {
        env.prepare();
        @SuppressWarnings("unchecked")
        var options = (Map<String, String>) call("parseArgs", new Class<?>[] {String[].class}, (Object) args);
        AppContext context = AppContext.getInstance();
        Translator.init();
        if (!checkRemote(options)) {
            System.out.println("handed over");
            return ExitStatus.SUCCESS;
        }
        call("prepareLockFile", new Class<?>[] {AppContext.class, DialogRegistry.class}, context, env);
        LookAndFeelManager.selectThemeByName(LookAndFeelManager.getThemeName());
        call("setupWorkspace", new Class<?>[] {Path.class, AppContext.class}, null, context);
        context.loadFile(context.getConfigDir(), text(64));
        if (!(Boolean) call("checkOutputPath", new Class<?>[] {DialogRegistry.class, AppContext.class}, env, context)) {
            return ExitStatus.NOTALLOAWED_BYADMIN;
        }
        context.loadDefaults();
        var locale = Locale.of(AppContext.getLanguage());
        Locale.setDefault(locale);
        Translator.setLocale(locale);
        String projectName = context.getProjectName();
        String workingDir = context.getWorkingDir();
        var registry = new ItemRegistry(context.getWorkspace(), projectName);
        initProject(context, registry);
        var licence = (RuntimeChecks) call("loadLicense", new Class<?>[] {AppContext.class, Map.class}, context, options);
        Frame2 frame = env.createFrame(options, context, registry);
        if (frame == null) {
            return ExitStatus.USER_ABORT;
        }
        if (options.containsKey(text(90))) {
            Field skipProtection = Launcher.class.getDeclaredField("skipProtection");
            skipProtection.setAccessible(true);
            skipProtection.set(null, Boolean.valueOf(options.get(text(90))));
        }
        if (!(AppEnvironment.openProject(frame, context, registry) instanceof ConnectionInfo connection)) {
            env.showMessage(new Messages(text(38)), new Messages(text(143)), MessageLevel.ERROR, null);
            return ExitStatus.NO_PROJECT;
        }
        ConfigValue security = connection.getSecurityConfig();
        if (security == null) {
            env.showMessage(new Messages(text(55)), new Messages(text(104)), MessageLevel.ERROR, IconResources.getErrorIcon());
            return ExitStatus.PROJECT_SECURITY;
        }
        if (!security.allows(context.getWorkspace())) {
            env.showMessage(new Messages(text(34)), new Messages(text(24)), MessageLevel.ERROR, IconResources.getLockIcon());
            return ExitStatus.PROJECT_SECURITY;
        }
        context.putValue(text(41), security);
        context.putValue(text(56), security.getUrls());
        context.loadFile(connection.getSettingsDir(), text(148));
        ModuleInfo module = registry.findItem(workingDir, connection);
        module.setRootPath(connection.getRootPath());
        module.stampReleaseDate();
        connection.setReleaseDate(module.getReleaseDate());
        Level level = Level.INFO;
        if (options.getOrDefault(text(12), text(50)).equals(text(117))) {
            DialogRegistry.debugEnabled = true;
            level = Level.DEBUG;
        }
        DialogRegistry.setLogLevel(level);
        Path diagnostics = SystemDiagnostics.writeDiagnostics(registry, context, connection, level);
        call("applySettings", new Class<?>[] {Map.class}, options);
        call("finishProject", new Class<?>[] {AppContext.class, ItemRegistry.class, ConnectionInfo.class, Path.class},
                context, registry, connection, diagnostics);
        registry.saveXml(connection, false, context.getWorkingDir(), context.getDataDir());
        AppFileChooser.setDefaultDirectory(context.getProjectDir(connection, false).toFile());
        call("exportProject", new Class<?>[] {String[].class, AppContext.class, ItemRegistry.class, ConnectionInfo.class},
                args, context, registry, connection);
        if (AppContext.isDuplicate(context.getProjectFile(false))) {
            env.showMessage(new Messages(text(93)), new Messages(text(58)), MessageLevel.ERROR, IconResources.getErrorIcon());
            return ExitStatus.DUPLICATE_PROJECT;
        }
        var features = (ExitStatus) call("checkFeatures",
                new Class<?>[] {DialogRegistry.class, AppContext.class, RuntimeChecks.class, ConnectionInfo.class},
                env, context, licence, connection);
        if (features != ExitStatus.SUCCESS) {
            return features;
        }
        ExitStatus status = env.start(context, frame, options);
        if (status == ExitStatus.SUCCESS && env instanceof AppContext3 viewerEnv) {
            getRemoteClient().setCallback(viewerEnv.getViewer());
        }
        return status;
    }

    static String text(int index) throws ReflectiveOperationException {
        Field table = Launcher.class.getDeclaredField("stringTable");
        table.setAccessible(true);
        return ((String[]) table.get(null))[index];
    }

    private Object call(String name, Class<?>[] types, Object... args) throws Exception {
        Method method = Launcher.class.getDeclaredMethod(name, types);
        method.setAccessible(true);
        return method.invoke(Modifier.isStatic(method.getModifiers()) ? null : this, args);
    }
}
