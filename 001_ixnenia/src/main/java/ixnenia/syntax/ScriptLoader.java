/*
 * Collects source files from the jars in one directory into a qdox JavaDocBuilder. loadScripts
 * lists the directory named by strings[4]. On the first call by any instance, it also builds one
 * static URLClassLoader over the jars found there, which every instance then shares. Each jar
 * entry whose name ends with strings[2] is located through that loader and added as source, and
 * the loader is registered on the builder's class library. Work happens only when Database.mode is
 * 0, and any exception stops the scan and is printed.
 */
package ixnenia.syntax;

import com.thoughtworks.qdox.JavaDocBuilder;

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

import ixnenia.plugins.PluginLoader;

/**
 * Loads sources from jar file resources for static class analysis using qdox
 * library.
 */
public class ScriptLoader {

    private JavaDocBuilder builder = new JavaDocBuilder();

    /**
     * Scans given files for jar files and builds a class loader over them.
     * 
     * @param files files to scan for jars
     */
    private static void loadJarUrls(File[] files) {
        // Files whose names end with strings[0] become URLs by putting strings[1] before their
        // path; a malformed URL is logged and that file skipped. When mode is not 0, the method
        // returns at the first file without creating a loader. With no files, a loader with no
        // URLs is still created.
        int mode = Database.mode;
        List<URL> urls = new ArrayList<URL>();
        for (File jar : files) {
            try {
                if (mode != 0) {
                    return;
                }
                boolean isJar = jar.getName().endsWith(strings[0]);
                if (mode == 0 && (isJar || mode != 0)) {
                    urls.add(new URL(strings[1] + jar.getPath()));
                }
            } catch (MalformedURLException ex) {
                Logger.getLogger(PluginLoader.class.getName()).log(Level.SEVERE, null, ex);
            }
            if (mode != 0) {
                break;
            }
        }
        classLoader = new URLClassLoader(urls.toArray(new URL[]{}));
    }
    /**
     * Static, so one loader serves every ScriptLoader; it stays null until loadJarUrls runs to its
     * end.
     */
    private static URLClassLoader classLoader;

    /**
     * Scans for library classess, and scripts in the library dir.
     */
    public void loadScripts() {
        // mode is read once, so a change to Database.mode during the scan has no effect on this
        // call.
        int mode = Database.mode;
        try {
            File libsDir = new File(strings[4]);
            System.out.println(strings[3] + libsDir.getAbsolutePath());
            if (classLoader == null) {
                // listFiles returns null when the path is not a readable directory; the
                // NullPointerException that follows is caught below and printed.
                loadJarUrls(libsDir.listFiles());
            }
            // The directory is listed a second time here, and on later calls this is the only
            // listing, because the loader from the first call is reused even if the jars have
            // since changed.
            for (File file : libsDir.listFiles()) {
                if (mode != 0) {
                    return;
                }
                boolean isJar = file.getName().endsWith(strings[0]);
                if (isJar || mode != 0) {
                    JarFile jar = new JarFile(file);
                    Enumeration<JarEntry> entries = jar.entries();
                    while (entries.hasMoreElements()) {
                        JarEntry entry = entries.nextElement();
                        boolean isScript = isScriptEntry(entry.getName());
                        // With mode 0 only script entries are loaded, and the inner break and the
                        // outer return never fire, so every entry of every jar is examined.
                        if (mode != 0 || isScript) {
                            loadEntry(entry);
                        }
                        if (mode != 0) {
                            break;
                        }
                    }
                }
                if (mode != 0) {
                    return;
                }
            }
        } catch (Exception x) {
            x.printStackTrace();
        }
    }

    private void loadEntry(JarEntry entry) throws IOException {
        // The shared loader is registered again for every entry. getResource searches the parent
        // loader first, then the jars in URL order, so a same-named entry found earlier is the one
        // whose URL addSource receives.
        getBuilder().getClassLibrary().addClassLoader(classLoader);
        getBuilder().addSource(classLoader.getResource(entry.getName()));
    }

    private boolean isScriptEntry(String name) {
        // Matches on the name suffix only, so an entry in any folder of the jar qualifies.
        return name.endsWith(strings[2]);
    }

    public JavaDocBuilder getBuilder() {
        return builder;
    }

    /**
     * Sources added so far stay with the old builder; later loadScripts calls add to the new one.
     */
    public void setBuilder(JavaDocBuilder builder) {
        this.builder = builder;
    }
    private static final String[] strings = decode(new String[]{
                "", // [0]
                "", // [1]
                "", // [2]
                "", // [3]
                "" // [4]
            });

    /** Reverses the XOR masking of the string constants. */
    private static String[] decode(String[] masked) {
        // Same repeating five-value XOR as the other string tables: character i uses key[i % 5].
        int[] key = {24, 52, 79, 40, 110};
        for (int n = 0; n < masked.length; n++) {
            char[] chars = masked[n].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                chars[i] = (char) (chars[i] ^ key[i % key.length]);
            }
            masked[n] = new String(chars).intern();
        }
        return masked;
    }
}
