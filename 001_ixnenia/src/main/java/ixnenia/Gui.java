package ixnenia;

/**
 * The main window under the name some callers use.
 */
public class Gui {

    public static Main getMainWindow() {
        return AppContext.getMain();
    }
}
