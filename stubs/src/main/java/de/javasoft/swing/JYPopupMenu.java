// Stand-in for de.javasoft.swing.JYPopupMenu (library served by no registry); the project only declares fields of this type.
package de.javasoft.swing;

import javax.swing.JPopupMenu;

public class JYPopupMenu extends JPopupMenu {
}
