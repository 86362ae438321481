/*
 * Finds every compiled class file under the classes directory and turns each path into a class
 * name. It then initialises the classes one at a time on a pool of daemon threads, giving each
 * five seconds. A timeout, an ExceptionInInitializerError or a NoClassDefFoundError is recorded,
 * and the test fails with the class count and all the recorded failures.
 */
package ixnenia;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.Test;

/** Every class the build compiles initialises: no static initialiser fails or hangs on its hidden strings. */
public class ClassLoadingTest {

    @Test
    public void everyCompiledClassInitialises() throws Exception {
        // The directory that holds the compiled classes, found through the location one of them
        // was loaded from.
        Path classes = new File(ixnenia.annotation.Function.class.getProtectionDomain().getCodeSource().getLocation().toURI()).toPath();
        List<String> names;
        try (Stream<Path> walk = Files.walk(classes)) {
            names = walk.map(p -> classes.relativize(p).toString())
                    .filter(n -> n.endsWith(".class") && !n.contains("module-info"))
                    .map(n -> n.substring(0, n.length() - 6).replace(File.separatorChar, '.'))
                    .sorted().collect(Collectors.toList());
        }
        List<String> failures = new ArrayList<>();
        ExecutorService pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r);
            // Daemon threads, so an initialiser that never returns cannot keep the JVM from
            // exiting.
            t.setDaemon(true);
            return t;
        });
        for (String name : names) {
            Future<?> loading = pool.submit(() -> {
                Class.forName(name, true, ClassLoadingTest.class.getClassLoader());
                return null;
            });
            try {
                loading.get(5, TimeUnit.SECONDS);
            } catch (TimeoutException e) {
                failures.add(name + ": does not finish loading");
            } catch (java.util.concurrent.ExecutionException e) {
                Throwable cause = e.getCause();
                // Other causes, such as ClassNotFoundException, are not counted as failures.
                if (cause instanceof ExceptionInInitializerError || cause instanceof NoClassDefFoundError) {
                    failures.add(name + ": " + cause + (cause.getCause() != null ? " caused by " + cause.getCause() : ""));
                }
            }
        }
        pool.shutdownNow();
        assertTrue(names.size() + " classes, failures:\n" + String.join("\n", failures), failures.isEmpty());
    }
}
