// Stand-in for de.javasoft.swing.JYTabbedPane (docking framework served by no registry); the tabs of views docked together.
package de.javasoft.swing;

import javax.swing.JTabbedPane;

public class JYTabbedPane extends JTabbedPane {
}
