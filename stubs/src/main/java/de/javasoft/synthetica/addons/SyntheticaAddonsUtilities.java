// Stand-in for de.javasoft.synthetica.addons.SyntheticaAddonsUtilities (no registry serves this library); only the member the project calls.
package de.javasoft.synthetica.addons;

import java.awt.Color;

import javax.swing.UIManager;

public class SyntheticaAddonsUtilities {

    private SyntheticaAddonsUtilities() {
    }

    /** Whether the look and feel's text background is dark (false for the default Swing look). */
    public static boolean isDefaultTextBackgroundDark() {
        Color color = UIManager.getColor("TextField.background");
        if (color == null) {
            return false;
        }
        return color.getRed() * 299 + color.getGreen() * 587 + color.getBlue() * 114 < 128000;
    }
}
