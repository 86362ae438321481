package ixnenia;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenuItem;

import org.jdesktop.swingx.JXBusyLabel;

import ixnenia.ui2.TiledDesktopPane;

/**
 * The main window as far as its charts and paper trading need it. {@code new Main()} stops at
 * engine/DatasetTablePanel.java:158 (a hidden layout spec of the docked views), so the frame is made without
 * Main's constructor and given the fields that the constructor sets for the chart desktop and the menus.
 */
public final class MainWindowFixture {

    private MainWindowFixture() {
    }

    public static Main create() throws Exception {
        Object factory = Class.forName("sun.reflect.ReflectionFactory").getMethod("getReflectionFactory").invoke(null);
        Constructor<?> constructor = (Constructor<?>) factory.getClass()
            .getMethod("newConstructorForSerialization", Class.class, Constructor.class)
            .invoke(factory, Main.class, JFrame.class.getDeclaredConstructor());
        Main main = (Main) constructor.newInstance();
        set(main, "desktop", new TiledDesktopPane());
        set(main, "charts", Collections.synchronizedList(new ArrayList<ChartPanel2>()));
        set(main, "chartFrameListener", new ChartFrameListener(main));
        set(main, "licensedItems", new ArrayList<JMenuItem>());
        set(main, "refreshButton", new JButton());
        set(main, "statusIndicator", new JXBusyLabel());
        set(main, "menus", main.new Menus());
        main.setContentPane(main.getDesktop());
        main.setSize(900, 600);
        return main;
    }

    private static void set(Main main, String name, Object value) throws Exception {
        Field field = Main.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(main, value);
    }
}
