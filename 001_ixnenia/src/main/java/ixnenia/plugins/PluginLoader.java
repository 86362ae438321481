/*
 * Discovers plugin classes by scanning a plugin directory, loading candidate classes through one
 * shared URLClassLoader, and keeping those that directly declare FunctionPlugin, PlotPlugin,
 * IDrawAdapter or InputPlugin. Each find method lists the directory, makes sure the loader exists
 * (findFunctionPlugins always rebuilds it, the others only when it is null), walks the entries of
 * each matching archive, and hands each class-named entry to the matching load method. The file,
 * entry and directory names all come from the lookupStrings table. When reloadRequested is true at
 * entry, every scan and check stops early, so callers get partial, empty or null results.
 * findDrawAdapters caches its list for createDrawAdapter.
 */
package ixnenia.plugins;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.logging.Level;
import java.util.logging.Logger;

import ixnenia.Main;
import ixnenia.annotation.Label;
import ixnenia.plugin.FunctionPlugin;
import ixnenia.plugin.IDrawAdapter;
import ixnenia.plugin.InputPlugin;
import ixnenia.plugin.PlotPlugin;

public class PluginLoader {

    /**
     * Cache filled only by findDrawAdapters; createDrawAdapter reads it and triggers a scan when
     * it is null.
     */
    private static List<Class<IDrawAdapter>> drawAdapterClasses;

    /**
     * Shared by every load method, so a find method must build it before any entry is loaded.
     */
    private static URLClassLoader pluginClassLoader;
    /**
     * Read once at the start of each method into a local, so changes made during a call do not
     * affect that call; createDrawAdapter is the only shown writer.
     */
    public static boolean reloadRequested;

    /**
     * Scans the function plugins and counts null entries in the returned list. If reloadRequested
     * is set and the list is not empty, it returns on the first element. A null list from
     * findFunctionPlugins makes size() throw NullPointerException.
     */
    public static void verifyPlugins(String[] args) throws Exception {
        boolean VB = reloadRequested;

        // This call rebuilds pluginClassLoader as a side effect, replacing any loader built by the
        // other find methods.
        List<Class<FunctionPlugin>> pluginClasses = findFunctionPlugins();
        int index = 0;
        int nullCount = 0;
        index = 0;
        while (index < pluginClasses.size()) {
            Class<FunctionPlugin> pluginClass = pluginClasses.get(index);
            if (VB) {
                return;
            }

            if (!VB) {
                if (pluginClass == null) {
                    nullCount = nullCount + 1;
                }
                index = index + 1;
            }
            if (VB) {
                Main.stateFlag = !Main.stateFlag;
                break;
            }
        }
        index = index - nullCount;
    }


    /**
     * Fills six slots in order; the array length of six set at the call site must match the
     * highest index used here.
     */
    private static String[] initLookupStrings(String[] sa) {
        sa[0] = decode("");
        sa[1] = decode("");
        sa[2] = decode("");
        sa[3] = decode("");
        sa[4] = decode("");
        sa[5] = decode("");

        return sa;
    }

    // XOR-decodes an obfuscated string literal with a five-value repeating key
    private static String decode(String Str) {

        // Works on a copy of the characters, so the argument string is left unchanged; a null
        // argument throws NullPointerException.
        final char[] chars = Str.toCharArray();
        final int length$ = chars.length;
        int i = 0;
        while (i < length$) {
            // The key value depends only on i % 5, so the same operation both encodes and decodes;
            // for example, the character at index 7 uses the same key value as index 2.
            chars[i] = (char) (chars[i] ^ ((i % 5)==0?90:((i%5)==1?53:((i%5)==2?44:((i%5)==3?47:'w')))));
            i++;
        }
        // Interning lets equal decoded strings share one instance.
        return new String(chars).intern();
    }


    /**
     * Indices in use: 0 is the log prefix, 1 is the URL prefix, 2 is the archive-name suffix, 3 is
     * the entry-name suffix, 4 is the plugin directory and 5 is a name fragment used only by
     * findInputPlugins.
     */
    private static final String[] lookupStrings = initLookupStrings(new String[6]);



    /**
     * Replaces pluginClassLoader with a new loader over every file whose name ends with
     * lookupStrings[2]. If reloadRequested is set and the array is not empty, it returns before
     * building, which leaves the previous loader, possibly null, in place. A null array throws
     * NullPointerException, which the find methods catch.
     */
    private static void buildClassLoader(File[] files) {

        boolean flag = reloadRequested;
        List<URL> urlList = new ArrayList<URL>();
        for (File file : files) {
            try {
                if (flag) {
                    return;
                }
                if (file.getName().endsWith(lookupStrings[2]) || flag) {
                    // A malformed URL is logged below and only that file is skipped; the loop goes
                    // on.
                    urlList.add(new URL(lookupStrings[1] + file.getPath()));
                    System.out.println(lookupStrings[0] + file.getPath());
                }
            } catch (MalformedURLException ex) {
                Logger.getLogger(PluginLoader.class.getName()).log(Level.SEVERE, null, ex);
            }
            if (flag) {
                break;
            }
        }

        // Built even when urlList is empty; loading a plugin class through such a loader then
        // throws ClassNotFoundException, which the load methods catch.
        pluginClassLoader = new URLClassLoader(urlList.toArray(new URL[0]));

    }



    /**
     * Returns the function plugin classes found, an empty list when none match, or null on any
     * exception, including a missing directory (listFiles gives null). Under reloadRequested it
     * returns after the first file, reading at most one entry.
     */
    public static List<Class<FunctionPlugin>> findFunctionPlugins() {
        boolean flag = reloadRequested;
        try {
            File pluginDir = new File(lookupStrings[4]);
            List<Class<FunctionPlugin>> classList = new ArrayList<Class<FunctionPlugin>>();
            buildClassLoader(pluginDir.listFiles());
            // listFiles is called again here, so files added after the loader was built are
            // scanned but cannot be loaded through it.
            for (File file : pluginDir.listFiles()) {
                if (file.getName().endsWith(lookupStrings[2]) || flag) {
                    JarFile jarFile = new JarFile(file);
                    Enumeration enumeration = jarFile.entries();
                    while (enumeration.hasMoreElements()) {
                        JarEntry entry = (JarEntry) enumeration.nextElement();
                        if (!flag) {
                            // Only entries whose names end with lookupStrings[3] become class
                            // names; others are skipped before loadFunctionPlugin, which would cut
                            // off six characters of any name.
                            if (!isClassEntry(entry.getName())) {
                                continue;
                            }
                        }
                        Class<FunctionPlugin> clazz = loadFunctionPlugin(entry);
                        if (clazz != null) {
                            classList.add(clazz);
                        }
                        if (flag) {
                            break;
                        }
                    }
                }
                if (flag) {
                    return classList;
                }
            }
            return classList;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }


    /**
     * Same scan as findFunctionPlugins, but it reuses an existing pluginClassLoader and collects
     * classes that directly implement PlotPlugin.
     */
    public static List<Class<PlotPlugin>> findPlotPlugins() {

        boolean flag = reloadRequested;

        try {
            File pluginDir = new File(lookupStrings[4]);
            List<Class<PlotPlugin>> classList = new ArrayList<Class<PlotPlugin>>();
            if (pluginClassLoader == null) {
                buildClassLoader(pluginDir.listFiles());
            }
            for (File file : pluginDir.listFiles()) {
                if (file.getName().endsWith(lookupStrings[2]) || flag) {

                    JarFile jarFile = new JarFile(file);
                    Enumeration enumeration = jarFile.entries();
                    while (enumeration.hasMoreElements()) {
                        JarEntry entry = (JarEntry) enumeration.nextElement();
                        if (!flag) {
                            if (!isClassEntry(entry.getName())) {
                                continue;
                            }
                        }
                        Class<PlotPlugin> clazz = loadPlotPlugin(entry);
                        if (clazz != null) {
                            classList.add(clazz);
                        }
                        if (flag) {
                            break;
                        }
                    }
                }
                if (flag) {
                    return classList;
                }
            }
            return classList;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }


    /**
     * Same scan for IDrawAdapter; it also stores the result in drawAdapterClasses, the cache that
     * createDrawAdapter reads.
     */
    public static List<Class<IDrawAdapter>> findDrawAdapters() {

        boolean flag = reloadRequested;

        try {
            File pluginDir = new File(lookupStrings[4]);
            List<Class<IDrawAdapter>> classList = new ArrayList<Class<IDrawAdapter>>();
            if (pluginClassLoader == null) {
                buildClassLoader(pluginDir.listFiles());
            }
            File[] files = pluginDir.listFiles();
            for (File file : files) {

                // Under reloadRequested it returns before any archive is read and without updating
                // drawAdapterClasses.
                if (flag) {
                    return classList;
                }
                if (file.getName().endsWith(lookupStrings[2]) || flag) {
                    JarFile jarFile = new JarFile(file);
                    Enumeration enumeration = jarFile.entries();
                    while (enumeration.hasMoreElements()) {
                        JarEntry entry = (JarEntry) enumeration.nextElement();
                        if (!flag) {
                            if (!isClassEntry(entry.getName())) {
                                continue;
                            }
                        }
                        Class<IDrawAdapter> clazz = loadDrawAdapter(entry);
                        if (clazz != null) {
                            classList.add(clazz);
                        }
                        if (flag) {
                            break;
                        }
                    }

                }
                if (flag) {
                    drawAdapterClasses = classList;
                    return classList;
                }
            }
            // The cache is replaced only after every file has been scanned; on an exception the
            // previous cache stays and null is returned.
            drawAdapterClasses = classList;
            return classList;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }


    /**
     * Unlike the other scans, this one lists its own directory literal, and it also accepts
     * archives whose names contain lookupStrings[5]. Only IOException is caught, so a
     * NullPointerException from a missing directory reaches the caller.
     */
    public static List<Class<InputPlugin>> findInputPlugins() {

        boolean flag = reloadRequested;

        try {
            File pluginDir = new File("");
            List<Class<InputPlugin>> classList = new ArrayList<Class<InputPlugin>>();
            if (pluginClassLoader == null) {
                buildClassLoader(pluginDir.listFiles());
            }
            for (File file : pluginDir.listFiles()) {
                boolean isPluginJar = file.getName().endsWith(lookupStrings[2]);
                if (!flag && !isPluginJar) {
                    // The second test runs only when the suffix test failed, so a file is matched
                    // if either its name suffix or the contained fragment fits.
                    isPluginJar = file.getName().contains(lookupStrings[5]);
                }
                if (isPluginJar || flag) {
                    JarFile jarFile = new JarFile(file);
                    Enumeration enumeration = jarFile.entries();
                    while (enumeration.hasMoreElements()) {
                        JarEntry entry = (JarEntry) enumeration.nextElement();
                        if (!flag) {
                            if (!isClassEntryName(entry.getName())) {
                                continue;
                            }
                        }
                        Class<InputPlugin> clazz = loadInputPlugin(entry);
                        if (clazz != null) {
                            classList.add(clazz);
                        }
                        if (flag) {
                            break;
                        }
                    }
                }
                if (flag) {
                    return classList;
                }
            }
            return classList;
        } catch (IOException ex) {
            Logger.getLogger(PluginLoader.class.getName()).log(Level.SEVERE, null, ex);
            return null;
        }
    }


    /**
     * Same test as isClassEntryName; the four scans use one or the other.
     */
    private static boolean isClassEntry(String name) {
        return name.endsWith(lookupStrings[3]);
    }

    private static boolean isClassEntryName(String name) {
        return name.endsWith(lookupStrings[3]);
    }

    /**
     * Turns a jar entry into a class name, loads it, and returns it only when FunctionPlugin is
     * among its directly declared interfaces. Interfaces inherited from a superclass are not seen
     * by getInterfaces, so such classes return null. Load failures are printed and give null.
     */
    private static Class<FunctionPlugin> loadFunctionPlugin(JarEntry entry) {
        boolean flag = reloadRequested;

        try {
            String className = entry.getName().replace("", "");
            // Drops the last six characters; a 10-character name keeps its first 4. A name shorter
            // than six characters throws StringIndexOutOfBoundsException, which is caught below
            // and gives null.
            className = className.substring(0, className.length() - 6);
            Class<FunctionPlugin> clazz = (Class<FunctionPlugin>) pluginClassLoader.loadClass(className);
            Class<?>[] interfaces = clazz.getInterfaces();
            for (Class<?> in : interfaces) {
                if (in == FunctionPlugin.class && (!flag)) {
                    return clazz;
                }
                if (flag) {
                    return null;
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }


    /**
     * Same conversion and check as loadFunctionPlugin, for PlotPlugin; under reloadRequested it
     * returns null at the first interface.
     */
    private static Class<PlotPlugin> loadPlotPlugin(JarEntry entry) {
        boolean flag = reloadRequested;

        try {
            String className = entry.getName().replace("", "");
            className = className.substring(0, className.length() - 6);
            Class<PlotPlugin> clazz = (Class<PlotPlugin>) pluginClassLoader.loadClass(className);
            Class<?>[] interfaces = clazz.getInterfaces();
            for (Class<?> inter : interfaces) {
                boolean isPlotPlugin = (inter == PlotPlugin.class);
                if (!flag) {

                    if (isPlotPlugin) {
                        return clazz;
                    } else {
                        continue;
                    }
                }
                if (flag) {
                    return null;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }


    /**
     * Same conversion and check for IDrawAdapter; under reloadRequested the loop exits at once and
     * null is returned.
     */
    private static Class<IDrawAdapter> loadDrawAdapter(JarEntry entry) {
        boolean spam = reloadRequested;

        try {
            String className = entry.getName().replace("", "");
            className = className.substring(0, className.length() - 6);
            Class<IDrawAdapter> clazz = (Class<IDrawAdapter>) pluginClassLoader.loadClass(className);
            Class<?>[] interfaces = clazz.getInterfaces();
            int i = 0;
            while (i < interfaces.length) {
                if (spam) {
                    break;
                }
                Class<?> in = interfaces[i];
                boolean isDrawAdapter = (in == IDrawAdapter.class);
                if (!spam) {

                    if (isDrawAdapter) {
                        return clazz;
                    }
                }
                i++;

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }


    /**
     * Same conversion and check for InputPlugin; under reloadRequested null is returned before any
     * interface is compared.
     */
    private static Class<InputPlugin> loadInputPlugin(JarEntry entry) {
        boolean flag = reloadRequested;
        try {
            String className = entry.getName().replace("", "");
            className = className.substring(0, className.length() - 6);
            Class<InputPlugin> clazz = (Class<InputPlugin>) pluginClassLoader.loadClass(className);
            Class<?>[] interfaces = clazz.getInterfaces();
            int i = 0;
            while (i < interfaces.length) {
                if (flag) {
                    return null;
                }
                Class<?> in = interfaces[i];
                boolean classIsInput = (in == InputPlugin.class);
                if (flag) {
                    break;
                }
                if (!flag) {

                    if (classIsInput) {
                        return clazz;
                    }
                }
                if (flag) {
                    return null;
                }
                i++;

            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }


    /**
     * Returns a new instance of the first cached draw adapter whose Label value equals
     * adapterName, or null when none matches. The class needs an accessible no-argument
     * constructor, or newInstance throws one of the declared exceptions.
     */
    public static IDrawAdapter createDrawAdapter(String adapterName) throws InstantiationException, IllegalAccessException {

        boolean flag = reloadRequested;

        List<Class<IDrawAdapter>> classList = drawAdapterClasses;
        // With reloadRequested set, the cache is used as it stands, so it must already be filled
        // or the loop below throws NullPointerException.
        if (!flag) {
            if (classList == null) {
                // findDrawAdapters can return null and leave the cache unchanged, so a failed
                // first scan leaves classList null here.
                findDrawAdapters();
            }
            classList = drawAdapterClasses;
        }

        for (Class<IDrawAdapter> adapterClass : classList) {
            Label label = adapterClass.getAnnotation(Label.class);
            // Classes without a Label are skipped, so only annotated adapters can be picked by
            // name.
            if (!flag && label == null) {
                continue;
            }
            Object value = label.value();
            if (flag) {
                return (IDrawAdapter) value;
            }
            // The match is exact and case-sensitive; with duplicate labels, the first class in
            // scan order wins.
            if (((String) value).equals(adapterName)) {
                return adapterClass.newInstance();
            }
        }
        // Reached only when no class matched; when Main.stateFlag is true, reloadRequested becomes
        // the inverse of its value at entry.
        if (Main.stateFlag) {
            reloadRequested = !flag;
        }
        return null;
    }


}
