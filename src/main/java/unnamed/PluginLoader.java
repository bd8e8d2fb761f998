/*
 * Loads plugin classes from jar files and directories, creates each through reflection under its
 * own class loader, and keeps the results in a map keyed by plugin name. The constructor scans
 * each given path and, for watched directories, registers a WatchService and schedules
 * watchForChanges. Files reach the map through one chain: loadPluginFile builds an instance with
 * loadPluginJar, rejects invalid or duplicate plugins, copies the jar's resources into the plugin
 * directory, then registerPlugin stores the plugin and calls its init with the host. The static
 * initializer must fill STRINGS before anything else, since every message, file suffix and path
 * comes from that table. findAll and collectMatches let each registered plugin add menu entries
 * for a given object.
 */
package unnamed;

import Registry2.Nullable2;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.FileSystems;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;

public class PluginLoader {
    /**
     * Built at the end of the static initializer with a null host and no paths, so it starts with
     * no plugins.
     */
    public static final PluginLoader instance;

    /**
     * May be null; passed unchanged to every plugin's init.
     */
    @Nullable2
    private DialogRegistry host;
    /**
     * Keyed by Plugin.getName(); registerPlugin's put replaces any earlier entry with the same
     * name, so loadPluginFile checks isLoaded before registering.
     */
    private final Map<String, Plugin> plugins;
    /**
     * Slot i belongs to the i-th watched directory given to the constructor; empty when
     * registration failed with anything but NoSuchFileException.
     */
    private final WatchKey[] watchKeys;
    /**
     * Every log text, suffix and path in this class is read from this table by fixed index, so
     * indexes must match the order in which the static initializer fills it.
     */
    private static final String[] STRINGS;

    static {
        // Unpacks the length-prefixed string table: first block with key 18, second block with key 99.
        String[] decoded = new String[57];
        // Next free slot in decoded; it must reach 57 exactly, or later reads hit nulls or the
        // array overflows.
        int count = 0;
        String packed = "L^M#L:x\177^Y7Vt;sGT \005:7h\022Z!\005=6oFY*Q=9hW\\\177\005=,o\022U!Q<7xA)HZ]dU8-{[VdC;4xWJdQ;xkSL'Mt<sWKdK;,<W@-V \026R]LdDt.}^Q \005$4iUQ*\037t}o\035_]M(At6sF\0306@5<<FP!\005$4iUQ*\005>9n!]\022H(P31r\022T+D0=n\022V!@0+<[L7\00527pV]6V\033_SV*J x}Q[!V'xl^M#L:x\177^Y7Vt _SV*J xu\\K0D:,uSL!\005$4iUQ*\00574}AKd\013U\\L!W29\177WK~\027KSL'M=6{\022H(P31r\022^+I0=n\022\0032\034\027\003vSJ\035R]\0304I!?u\\\030(J5<yV\030\"W;5<FP!\005>9n-I\\]<U1;hW\\d@&*s@\0303M=4y\022T+D01rU\0300M1xl^M#L:xvSJ(_]M(At6sF\030%A0x9A\0300Jt,tW\030'I5+o\022H%Q<xsT\030aV\013U\\L!W29\177WK~\012<\022U!Q<7x\010\030\003f[H\0042XY6\0309A\030-Vt6sF\030%\005$4iUQ*\00574}AK\036_SV*J x}Q[!V'xhZ]dU8-{[VdF89oA\003vSJ*L^M#L:xnWK+P&;yA\030!] *}QL!Aoxp[Z6D&!<BY0Mnx\012l^M#L:vvSJ\003p[Z\002<\022\033L^M#L:x9A\030-Vt9p@]%A-xp]Y @0\002=\035\0349A\030 J1+<\\W0\005=5l^])@:,<bT1B=6";
        int packedLength = "L^M#L:x\177^Y7Vt;sGT \005:7h\022Z!\005=6oFY*Q=9hW\\\177\005=,o\022U!Q<7xA)HZ]dU8-{[VdC;4xWJdQ;xkSL'Mt<sWKdK;,<W@-V \026R]LdDt.}^Q \005$4iUQ*\037t}o\035_]M(At6sF\0306@5<<FP!\005$4iUQ*\005>9n!]\022H(P31r\022T+D0=n\022V!@0+<[L7\00527pV]6V\033_SV*J x}Q[!V'xl^M#L:x\177^Y7Vt _SV*J xu\\K0D:,uSL!\005$4iUQ*\00574}AKd\013U\\L!W29\177WK~\027KSL'M=6{\022H(P31r\022^+I0=n\022\0032\034\027\003vSJ\035R]\0304I!?u\\\030(J5<yV\030\"W;5<FP!\005>9n-I\\]<U1;hW\\d@&*s@\0303M=4y\022T+D01rU\0300M1xl^M#L:xvSJ(_]M(At6sF\030%A0x9A\0300Jt,tW\030'I5+o\022H%Q<xsT\030aV\013U\\L!W29\177WK~\012<\022U!Q<7x\010\030\003f[H\0042XY6\0309A\030-Vt6sF\030%\005$4iUQ*\00574}AK\036_SV*J x}Q[!V'xhZ]dU8-{[VdF89oA\003vSJ*L^M#L:xnWK+P&;yA\030!] *}QL!Aoxp[Z6D&!<BY0Mnx\012l^M#L:vvSJ\003p[Z\002<\022\033L^M#L:x9A\030-Vt9p@]%A-xp]Y @0\002=\035\0349A\030 J1+<\\W0\005=5l^])@:,<bT1B=6".length();
        // The char is used as its numeric code: it is the length of the first entry, which has no
        // length character before it.
        char chunkLength = '3';
        // Starts at -1 because the loop increments before reading; on later passes that increment
        // steps over the length character that precedes each entry.
        int pos = -1;
        int key = 18;
        boolean lastBlock = false;
        while (true) {
            pos++;
            decoded[count++] = decode(packed.substring(pos, pos + chunkLength), key);
            // After the skip, pos sits on the next entry's length character; reaching the end
            // means the current block is used up.
            if ((pos += chunkLength) < packedLength) {
                chunkLength = packed.charAt(pos);
                continue;
            }
            // The second block was just finished, so the table is complete.
            if (lastBlock) {
                break;
            }
            // Switches to the second block with its own first length and key, and restarts pos at
            // -1 so the same loop handles it.
            packed = "9+,\0257IH\0360i\\'\005G\002c9Y!B@\003xi\\ V\011\000&=];AZ\003Cmf\011\026s4\025|^\030\020j\024!,(Q=KNM3%@3LGM% Y1\005\025> ([:LG\012c9Y!B@\003c9T M\011\022?&.\\'QL\037&-\025$I\\\012*'\025\001W\026=/<R=K\011\016/(F'\005G\0027iS;PG\011\016=/<R=K\011\016/(F'\037\011#.\"'[;Q\011\004-:A5K]\004\"=PtQA\010c9Y!B@\003c*Y5VZ\007\035/<R=KZ\016Mc:@$@[\016/(F'\037\011\021./(F'\005G\0027iS;PG\011yi\011\007\";\0172LE\010y\037>&*@&L]\024c,G&J[M,'\025$I\\\012*'\0257IH\0360i\023=/<R=K\011\004-:A5K]\004\"=P0\007\016/(F'@Z\003C0&+9+,\025$I\\\012*'\025#DZM ;P5QL\011c+@ \005O\014*%P0\005]\002c:P \005\\\035\021\007\"?TzI@\0171(G-\013Y\0147!,.,<Y0\005G\0027iP,Q[\014 =\025 MLM1,F;P[\016&:\025;C\011\035/<R=K\011H0%#,iE8PN\004-iV8DZ\036c'T9@MM*'\025 MLM.([=CL\0367!=/<R=K\011\016/(F'\005O\014*%P0\005F\003c*G1D]\004,'\017t\016\031\";R1Q\006\035/<R=KZ\003\026s4\014=/<R=K\004./(F'\016Mc:@$@[\016/(F'\037\011\022=/<R=K\011\001,(Q1W\011\031&:A\003C0&";
            packedLength = "9+,\0257IH\0360i\\'\005G\002c9Y!B@\003xi\\ V\011\000&=];AZ\003Cmf\011\026s4\025|^\030\020j\024!,(Q=KNM3%@3LGM% Y1\005\025> ([:LG\012c9Y!B@\003c9T M\011\022?&.\\'QL\037&-\025$I\\\012*'\025\001W\026=/<R=K\011\016/(F'\005G\0027iS;PG\011\016=/<R=K\011\016/(F'\037\011#.\"'[;Q\011\004-:A5K]\004\"=PtQA\010c9Y!B@\003c*Y5VZ\007\035/<R=KZ\016Mc:@$@[\016/(F'\037\011\021./(F'\005G\0027iS;PG\011yi\011\007\";\0172LE\010y\037>&*@&L]\024c,G&J[M,'\025$I\\\012*'\0257IH\0360i\023=/<R=K\011\004-:A5K]\004\"=P0\007\016/(F'@Z\003C0&+9+,\025$I\\\012*'\025#DZM ;P5QL\011c+@ \005O\014*%P0\005]\002c:P \005\\\035\021\007\"?TzI@\0171(G-\013Y\0147!,.,<Y0\005G\0027iP,Q[\014 =\025 MLM1,F;P[\016&:\025;C\011\035/<R=K\011H0%#,iE8PN\004-iV8DZ\036c'T9@MM*'\025 MLM.([=CL\0367!=/<R=K\011\016/(F'\005O\014*%P0\005F\003c*G1D]\004,'\017t\016\031\";R1Q\006\035/<R=KZ\003\026s4\014=/<R=K\004./(F'\016Mc:@$@[\016/(F'\037\011\022=/<R=K\011\001,(Q1W\011\031&:A\003C0&".length();
            chunkLength = '#';
            pos = -1;
            key = 99;
            lastBlock = true;
        }
        STRINGS = decoded;
        instance = new PluginLoader(null, new File[0], new File[0]);
    }

    /**
     * XORs each char with key ^ mask, where mask cycles through seven values by position, so equal
     * chars at different positions change differently. Running the same key over the output again
     * restores the input. The do-while runs its body once before checking, so an empty chunk would
     * throw ArrayIndexOutOfBoundsException. The result is interned, so equal entries share one
     * String instance.
     */
    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 14;
                    break;
                case 1:
                    mask = 32;
                    break;
                case 2:
                    mask = 42;
                    break;
                case 3:
                    mask = 86;
                    break;
                case 4:
                    mask = 55;
                    break;
                case 5:
                    mask = 70;
                    break;
                default:
                    mask = 74;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    /**
     * FilenameUtils.getExtension returns the text after the last dot without the dot, and the
     * comparison is case sensitive. Debug mode accepts either of two extensions, otherwise just
     * one.
     */
    private FilenameFilter getFileFilter() {
        if (Setting.DebugMode.isEnabled()) {
            return (file2, str2) -> {
                if (STRINGS[20].equals(FilenameUtils.getExtension(str2))) {
                    return true;
                }
                return STRINGS[16].equals(FilenameUtils.getExtension(str2));
            };
        }
        return (file3, str3) -> STRINGS[10].equals(FilenameUtils.getExtension(str3));
    }

    /**
     * Any call, including a reflective one, throws IllegalAccessError.
     */
    private PluginLoader() {
        throw new IllegalAccessError(STRINGS[4]);
    }

    /**
     * Load-only paths are scanned first. Then each watched path is scanned and registered for
     * ENTRY_CREATE and ENTRY_MODIFY on a single WatchService, which is created only when at least
     * one watched path is given.
     */
    public PluginLoader(@Nullable2 DialogRegistry dialogRegistry, File[] fileArr, File[] fileArr2) {
        this.plugins = new HashMap<>();
        this.host = dialogRegistry;
        for (File file : fileArr) {
            Log.logger.debug(STRINGS[32] + file);
            scanPath(file);
        }
        WatchKey[] watchKeyArr = new WatchKey[fileArr2.length];
        try {
            if (fileArr2.length > 0) {
                WatchService newWatchService = FileSystems.getDefault().newWatchService();
                for (int i = 0; i < fileArr2.length; i++) {
                    File file2 = fileArr2[i];
                    Log.logger.debug(STRINGS[8] + file2);
                    scanPath(file2);
                    watchKeyArr[i] = file2.toPath().register(newWatchService, StandardWatchEventKinds.ENTRY_CREATE, StandardWatchEventKinds.ENTRY_MODIFY);
                    // Called inside the loop, so Scheduler.schedule receives watchForChanges once
                    // per watched directory, and each run polls every key.
                    Scheduler.schedule(this::watchForChanges, 500L);
                }
            }
        } catch (NoSuchFileException e) {
            Log.logger.warn(STRINGS[1]);
        } catch (Exception e2) {
            Log.logger.error(Log.stackTraceOf(e2));
            // Any other failure drops all keys, so watchForChanges finds nothing to poll.
            watchKeyArr = new WatchKey[0];
        }
        this.watchKeys = watchKeyArr;
        if (DebugFlags.isEnabled()) {
            String[] pluginDirs = new String[0];
            for (String str : pluginDirs) {
                String[] split = str.split(STRINGS[34]);
                String str2 = split[0];
                String str3 = split[1];
                Path path = Paths.get(STRINGS[29] + str2, new String[0]);
                loadPluginFromDir(path, str3, split.length == 3 ? split[2] : null);
            }
        }
    }

    /**
     * pollEvents does not block; it only drains events already queued on each key. Created files
     * go through the full loadPluginFile chain. Events of other kinds, such as ENTRY_MODIFY, take
     * neither branch.
     */
    private void watchForChanges() {
        if (this.watchKeys == null) {
            return;
        }
        WatchKey[] watchKeyArr = this.watchKeys;
        int length = watchKeyArr.length;
        for (int i = 0; i < length; i++) {
            WatchKey watchKey = watchKeyArr[i];
            Iterator<WatchEvent<?>> it = watchKey.pollEvents().iterator();
            while (it.hasNext()) {
                WatchEvent<?> next = it.next();
                // An event's context is a path relative to the watched directory, so it is
                // resolved against the key's watchable to get the full file path.
                Path resolve = ((Path) watchKey.watchable()).resolve((Path) next.context());
                if (next.kind() == StandardWatchEventKinds.ENTRY_CREATE) {
                    loadPluginFile(resolve.toAbsolutePath().toFile());
                } else if (next.kind() == StandardWatchEventKinds.ENTRY_DELETE) {
                    unloadPlugin(pluginNameOf(resolve.toAbsolutePath().toFile()));
                }
            }
        }
    }

    /**
     * The name is used twice: first as a plugin name for isLoaded, then, after
     * ClassNameResolver.mapDescriptor, as a class name for this class's own loader. A newly built
     * plugin is registered even when its name differs from str; the method then returns false, but
     * the plugin stays in the map. When instantiatePlugin returns null, registerPlugin returns
     * null and str.equals(null) is false. Each reflective failure is logged at debug level and
     * yields false.
     */
    public boolean isPluginClass(String str) {
        if (isLoaded(str)) {
            return true;
        }
        ClassLoader classLoader = getClass().getClassLoader();
        try {
            Class<?> loadClass = classLoader.loadClass(ClassNameResolver.mapDescriptor(str));
            if (loadClass == null) {
                return false;
            }
            Plugin instantiatePlugin = instantiatePlugin(loadClass, classLoader);
            if (str.equals(registerPlugin(instantiatePlugin, classLoader))) {
                return instantiatePlugin.isEnabled();
            }
            return false;
        } catch (ClassNotFoundException e) {
            Log.logger.debug(STRINGS[40] + str);
            return false;
        } catch (IllegalAccessException e2) {
            Log.logger.debug(STRINGS[5] + str);
            return false;
        } catch (InstantiationException e3) {
            Log.logger.debug(STRINGS[6] + str);
            return false;
        } catch (SecurityException e4) {
            Log.logger.debug(STRINGS[42] + str);
            return false;
        } catch (IllegalArgumentException | InvocationTargetException e5) {
            Log.logger.debug(STRINGS[50] + str);
            return false;
        }
    }

    /**
     * The main class name comes from a manifest main attribute. If that attribute is missing the
     * method returns null without logging. JarFile.getManifest returns null for a jar with no
     * manifest, and the resulting NullPointerException lands in the generic Exception handler. The
     * plugin is built but not registered here.
     */
    private Plugin loadPluginJar(File file) {
        try (JarFile jarFile = new JarFile(file)) {
            String value = jarFile.getManifest().getMainAttributes().getValue(STRINGS[53]);
            if (value == null) {
                return null;
            }
            // The new loader's parent is the thread's context class loader, so classes the parent
            // already has are shared with the host.
            URLClassLoader newInstance = URLClassLoader.newInstance(new URL[]{new URL(STRINGS[41] + file.getAbsolutePath() + STRINGS[26])}, Thread.currentThread().getContextClassLoader());
            if (value != null) {
                Class<?> loadClass = newInstance.loadClass(ClassNameResolver.mapDescriptor(value));
                Log.logger.debug(STRINGS[36] + describeClass(loadClass));
                return instantiatePlugin(loadClass, newInstance);
            }
            Log.logger.error(String.format(STRINGS[49], new Object[0]));
        } catch (ClassNotFoundException e2) {
            Log.logger.error(String.format(STRINGS[35], new Object[0]));
        } catch (IOException e4) {
            Log.logger.error(String.format(STRINGS[3], new Object[0]));
        } catch (InstantiationException e) {
            Log.logger.error(String.format(STRINGS[37], new Object[0]));
            Log.logger.error(Log.stackTraceOf(e));
        } catch (IllegalAccessException e5) {
            Log.logger.error(String.format(STRINGS[19], new Object[0]));
            Log.logger.error(Log.stackTraceOf(e5));
        } catch (Exception e3) {
            Log.logger.error(String.format(STRINGS[12], new Object[0]));
            Log.logger.error(Log.stackTraceOf(e3));
        }
        // Reached after any caught exception, so every failure path ends with this log and a null
        // result.
        Log.logger.error(String.format(STRINGS[11], new Object[0]));
        return null;
    }

    /**
     * The base URL resolved under path comes first in the class path, followed by the jars that
     * collectClassPath finds in each listed subdirectory. The named class is created and
     * registered. Every failure is printed to System.err and gives null.
     */
    private Plugin loadPluginFromDir(Path path, String str, String str2) {
        try {
            ArrayList arrayList = new ArrayList();
            arrayList.add(path.resolve(STRINGS[44]).toUri().toURL());
            if (str2 != null) {
                for (String str3 : str2.split("")) {
                    arrayList.addAll(collectClassPath(path.resolve(str3).toFile(), path.resolve(STRINGS[23]).toFile()));
                }
            }
            // URLClassLoader.newInstance takes an array, so the list is copied in order, which
            // keeps the base entry first.
            URL[] urlArr = new URL[arrayList.size()];
            for (int i = 0; i < arrayList.size(); i++) {
                urlArr[i] = (URL) arrayList.get(i);
            }
            URLClassLoader newInstance = URLClassLoader.newInstance(urlArr, Thread.currentThread().getContextClassLoader());
            Plugin instantiatePlugin = instantiatePlugin(newInstance.loadClass(ClassNameResolver.mapDescriptor(str)), newInstance);
            registerPlugin(instantiatePlugin, newInstance);
            return instantiatePlugin;
        } catch (MalformedURLException e) {
            e.printStackTrace(System.err);
            return null;
        } catch (ClassNotFoundException e2) {
            e2.printStackTrace(System.err);
            return null;
        } catch (IOException e3) {
            e3.printStackTrace(System.err);
            return null;
        } catch (IllegalAccessException e4) {
            e4.printStackTrace(System.err);
            return null;
        } catch (IllegalArgumentException e5) {
            e5.printStackTrace(System.err);
            return null;
        } catch (InstantiationException e6) {
            e6.printStackTrace(System.err);
            return null;
        } catch (InvocationTargetException e7) {
            e7.printStackTrace(System.err);
            return null;
        } catch (SecurityException e8) {
            e8.printStackTrace(System.err);
            return null;
        }
    }

    /**
     * Accepts only a directory; for anything else it returns an empty list without touching the
     * disk. Files with one suffix are copied into the plugin directory, which is created if
     * needed. Files with another suffix are returned as URLs.
     */
    public Collection<? extends URL> collectClassPath(File file, File file2) throws IOException {
        ArrayList arrayList = new ArrayList();
        if (file.isDirectory()) {
            String[] libraries = file.list((file3, str) -> str.toLowerCase().endsWith(STRINGS[45]));
            Path path = getPluginDir();
            if (!path.toFile().exists()) {
                path.toFile().mkdirs();
            }
            Path path2 = file.toPath();
            for (String str2 : libraries) {
                File file4 = path2.resolve(str2).toFile();
                File file5 = path.resolve(str2).toFile();
                if (!file5.exists()) {
                    // Copies only when the target is absent, so an existing copy is never
                    // overwritten, even if the source has changed.
                    FileUtils.copyFile(file4, file5);
                }
            }
            String[] jars = file.list((file6, str3) -> str3.toLowerCase().endsWith(STRINGS[17]));
            file2.toPath();
            for (String str4 : jars) {
                // These URLs point at the jars in the source directory, not at anything copied
                // into the plugin directory.
                arrayList.add(path2.resolve(str4).toUri().toURL());
            }
        }
        return arrayList;
    }

    /**
     * Returns the new instance as a Plugin, or null when the object is not one. A class that is
     * not assignable to Plugin is only logged; creation still goes ahead. While newInstance runs,
     * the context class loader is set to the plugin's loader, so plugin code that looks up classes
     * through the context loader finds its own classes. The previous loader is restored on both
     * the normal and the throwing path. Class.newInstance needs an accessible no-argument
     * constructor.
     */
    private Plugin instantiatePlugin(Class<?> cls, ClassLoader classLoader) throws InstantiationException, IllegalAccessException, SecurityException, IllegalArgumentException, InvocationTargetException {
        Plugin plugin = null;
        ClassLoader contextClassLoader = Thread.currentThread().getContextClassLoader();
        try {
            if (DebugFlags.isEnabled() && cls.isAnnotationPresent(ScanPaths.class)) {
                File file = getPluginDir().toFile();
                for (String str : cls.getAnnotation(ScanPaths.class).paths()) {
                    File file2 = Paths.get(STRINGS[9] + str, new String[0]).toFile();
                    try {
                        collectClassPath(file2, file);
                    } catch (IOException e) {
                        Log.logger.debug(String.format(STRINGS[13], file2, file));
                    }
                }
            }
            if (!Plugin.class.isAssignableFrom(cls)) {
                Log.logger.error(String.format(STRINGS[18], describeClass(cls)));
            }
            // Set right before construction so the constructor runs with the plugin's loader as
            // context loader.
            Thread.currentThread().setContextClassLoader(classLoader);
            Object newInstance = cls.newInstance();
            if (Plugin.class.isInstance(newInstance)) {
                plugin = Plugin.class.cast(newInstance);
            } else {
                Log.logger.warn(String.format(STRINGS[27], describeClass(cls)));
            }
        } catch (Throwable th) {
            // Restored before logging and rethrowing, so the caller's thread never keeps the
            // plugin's loader after a failure.
            Thread.currentThread().setContextClassLoader(contextClassLoader);
            if (plugin == null) {
                Log.logger.debug(STRINGS[0]);
                for (Method method2 : cls.getDeclaredMethods()) {
                    Log.logger.debug(STRINGS[15] + describeMethod(method2));
                }
                Log.logger.debug(STRINGS[14]);
                for (Class<?> cls5 : cls.getInterfaces()) {
                    Log.logger.debug(STRINGS[24] + describeClass(cls5));
                }
                // Reassigns cls while walking up the superclass chain, logging each superclass in
                // turn, including Object itself on the last step.
                while (cls != null && !cls.equals(Object.class)) {
                    cls = cls.getSuperclass();
                    Log.logger.debug(STRINGS[39] + describeClass(cls));
                }
            } else {
                Log.logger.debug(STRINGS[46]);
            }
            // The original throwable goes to the caller after the diagnostics are logged.
            throw th;
        }
        // Restores the loader on the normal path; the catch block has already restored it on the
        // throwing path.
        Thread.currentThread().setContextClassLoader(contextClassLoader);
        // The created object was not a Plugin, so its methods, interfaces and superclasses are
        // logged before null is returned.
        if (plugin == null) {
            Log.logger.debug(STRINGS[28]);
            for (Method method : cls.getDeclaredMethods()) {
                Log.logger.debug(STRINGS[24] + describeMethod(method));
            }
            Log.logger.debug(STRINGS[7]);
            for (Class<?> cls3 : cls.getInterfaces()) {
                Log.logger.debug(STRINGS[24] + describeClass(cls3));
            }
            while (cls != null && !cls.equals(Object.class)) {
                cls = cls.getSuperclass();
                Log.logger.debug(STRINGS[54] + describeClass(cls));
            }
            return plugin;
        }
        Log.logger.debug(STRINGS[43]);
        return plugin;
    }

    private static String describeMethod(Method method) {
        return MessageFormat.format(STRINGS[52], method.toGenericString());
    }

    /**
     * The pattern receives three arguments: simple name, canonical name and the Class itself.
     * getCanonicalName returns null for anonymous and local classes.
     */
    private static String describeClass(Class<?> cls) {
        return MessageFormat.format(STRINGS[30], cls.getSimpleName(), cls.getCanonicalName(), cls);
    }

    /**
     * Builds a whole new plugin from the jar just to read its name; that instance is never
     * registered. Returns null whenever loadPluginJar fails.
     */
    private String pluginNameOf(File file) {
        Plugin loadPluginJar = loadPluginJar(file);
        if (loadPluginJar != null) {
            return loadPluginJar.getName();
        }
        return null;
    }

    /**
     * In debug mode a fixed path from the table is used, which, if relative, resolves against the
     * working directory; otherwise a subdirectory of the data directory from Defaults.
     */
    private Path getPluginDir() {
        return DebugFlags.isEnabled() ? new File(STRINGS[51]).toPath() : Paths.get(Defaults.getInstance().getDataDir(), new String[0]).resolve(STRINGS[38]);
    }

    public void unloadPlugin(String str) {
    }

    /**
     * The name is read before setClassLoader and init, so getName must work straight after
     * construction. After the put, init receives the host and this loader. A null plugin returns
     * null and leaves the map unchanged.
     */
    private String registerPlugin(Plugin plugin, ClassLoader classLoader) {
        if (plugin == null) {
            return null;
        }
        this.plugins.put(plugin.getName(), plugin);
        plugin.setClassLoader(classLoader);
        plugin.init(this.host, this);
        Log.logger.debug(STRINGS[33] + plugin.getClass().getSimpleName());
        return plugin.getName();
    }

    /**
     * Returns the plugin's name on success, or null. For a duplicate it returns the already
     * registered name, and the newly built instance is dropped without registering. Resources are
     * extracted before registration, so init can find them in the plugin directory.
     */
    public String loadPluginFile(File file) {
        Log.logger.debug(STRINGS[31] + file);
        Plugin loadPluginJar = loadPluginJar(file);
        if (!isValidPlugin(loadPluginJar)) {
            Log.logger.error(String.format(STRINGS[2], file.toString()));
            return null;
        } else if (isLoaded(loadPluginJar.getName())) {
            Log.logger.error(String.format(STRINGS[25], loadPluginJar.getName()));
            return loadPluginJar.getName();
        } else if (!extractResources(file)) {
            Log.logger.error(String.format(STRINGS[48], loadPluginJar.getName()));
            return null;
        } else {
            // Registers with the loader that defined the plugin's class, which is the jar's
            // URLClassLoader unless the parent already supplied that class.
            return registerPlugin(loadPluginJar, loadPluginJar.getClass().getClassLoader());
        }
    }

    /**
     * Same as containsKey here, because registerPlugin never stores a null plugin.
     */
    private boolean isLoaded(String str) {
        return this.plugins.getOrDefault(str, null) != null;
    }

    /**
     * Copies every jar entry whose name ends with a fixed suffix into the plugin directory,
     * keeping only the file name. If two entries in different folders share a file name, only the
     * first is written. Existing files are kept. A failure on one entry is logged and skipped;
     * false comes only when the jar cannot be opened or read. mkdir creates only the last level of
     * the path.
     */
    private boolean extractResources(File file) {
        try (JarFile jarFile = new JarFile(file)) {
            Enumeration<JarEntry> entries = jarFile.entries();
            Path pluginDir = getPluginDir();
            File file2 = pluginDir.toFile();
            if (!file2.exists()) {
                file2.mkdir();
            }
            while (entries.hasMoreElements()) {
                JarEntry nextElement = entries.nextElement();
                String name = nextElement.getName();
                if (name.endsWith(STRINGS[56])) {
                    Path resolve = pluginDir.resolve(FilenameUtils.getName(name));
                    File file3 = resolve.toFile();
                    if (!file3.exists()) {
                        try (InputStream inputStream = jarFile.getInputStream(nextElement)) {
                            file3.createNewFile();
                            // Buffers writes in 4096-byte blocks; the explicit close flushes them
                            // to the file.
                            OutputStream bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(file3), 4096);
                            IOUtils.copy(inputStream, bufferedOutputStream);
                            bufferedOutputStream.close();
                        } catch (Exception e2) {
                            Log.logger.debug(Log.stackTraceOf(e2));
                        }
                    }
                }
            }
            // Writes a system property, chosen by a table entry, to standard output.
            System.out.println(STRINGS[21] + System.getProperty(STRINGS[47]));
            return true;
        } catch (IOException e3) {
            Log.logger.debug(Log.stackTraceOf(e3));
            return false;
        }
    }

    /**
     * The null check runs first, so isValid is called only on a real plugin.
     */
    private boolean isValidPlugin(Plugin plugin) {
        return plugin != null && plugin.isValid();
    }

    /**
     * A missing path is ignored. A directory is listed one level deep through getFileFilter. A
     * single file is loaded whatever its extension.
     */
    public void scanPath(File file) {
        if (!file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            for (File file2 : file.listFiles(getFileFilter())) {
                loadPluginFile(file2);
            }
            return;
        }
        loadPluginFile(file);
    }

    /**
     * Loads nothing, watches nothing and sets up no watch service.
     */
    static PluginLoader create(DialogRegistry dialogRegistry) {
        return new PluginLoader(dialogRegistry, new File[0], new File[0]);
    }

    /**
     * Loads one fixed file, read from the table, with no host.
     */
    public static void main(String[] strArr) {
        System.out.println(STRINGS[55]);
        PluginLoader create = create(null);
        create.loadPluginFile(new File(STRINGS[22]));
    }

    /**
     * Returns a new list each call; collectMatches fills it.
     */
    public List<MenuEntry> findAll(Object obj) {
        ArrayList arrayList = new ArrayList();
        collectMatches(obj, arrayList);
        return arrayList;
    }

    /**
     * Appends to the caller's list; HashMap iteration order decides which plugin adds its entries
     * first.
     */
    public void collectMatches(Object obj, List<MenuEntry> list) {
        Iterator<Map.Entry<String, Plugin>> it = this.plugins.entrySet().iterator();
        while (it.hasNext()) {
            Plugin value = it.next().getValue();
            value.collectMatches(obj, list);
        }
    }

    /**
     * Only the copying of libraries into the plugin directory takes effect; the URL list that
     * collectClassPath returns is not kept.
     */
    public void loadFromPath(String str) throws IOException {
        collectClassPath(new File(str), new File(""));
    }
}
