// Stand-in for de.javasoft.swing.JYDockingView (docking framework served by no registry); written from the project's callers.
package de.javasoft.swing;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import de.javasoft.swing.jydocking.DockingManager;
import de.javasoft.swing.jydocking.IDockable;
import de.javasoft.swing.jydocking.Perspective;

/**
 * A dockable view: a title bar (title and action buttons) above a content
 * pane. {@link #add(Component)} and {@link #remove(Component)} work on the
 * content pane's center.
 */
public class JYDockingView extends JComponent implements IDockable {

    private final String id;
    private final JPanel titlebar;
    private final JLabel titleLabel;
    private final JPanel buttons;
    private final Set<String> blockedTerritories = new HashSet<String>();
    private Container contentPane;

    public JYDockingView(String id, String title, String tip) {
        this.id = id;
        setLayout(new BorderLayout());
        setBorder(BorderFactory.createLineBorder(Color.GRAY));
        titleLabel = new JLabel(title);
        titleLabel.setBorder(BorderFactory.createEmptyBorder(1, 4, 1, 4));
        buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT, 1, 0));
        buttons.setOpaque(false);
        titlebar = new JPanel(new BorderLayout());
        titlebar.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Color.GRAY));
        titlebar.add(titleLabel, BorderLayout.CENTER);
        titlebar.add(buttons, BorderLayout.EAST);
        if (tip != null && tip.length() > 0) {
            titlebar.setToolTipText(tip);
        }
        super.addImpl(titlebar, BorderLayout.NORTH, -1);
        setContentPane(new JPanel(new BorderLayout()));
    }

    public String getID() {
        return id;
    }

    public String getTitle() {
        return titleLabel.getText();
    }

    public Component getComponent() {
        return this;
    }

    public boolean dock(IDockable dockable, Perspective perspective, String region, float proportion) {
        return DockingManager.dock(dockable, this, region, proportion);
    }

    public void setContentPane(Container content) {
        if (contentPane != null) {
            super.remove(contentPane);
        }
        contentPane = content;
        super.addImpl(content, BorderLayout.CENTER, -1);
        revalidate();
        repaint();
    }

    /** Adds to the content pane's center. */
    public Component add(Component component) {
        contentPane.add(component, BorderLayout.CENTER);
        contentPane.revalidate();
        contentPane.repaint();
        return component;
    }

    /** Removes from the content pane (or from the view itself). */
    public void remove(Component component) {
        if (component.getParent() == contentPane) {
            contentPane.remove(component);
            contentPane.revalidate();
            contentPane.repaint();
        } else {
            super.remove(component);
        }
    }

    /** Adds a title bar button for the action. */
    public void addAction(Action action) {
        JButton button = new JButton(action);
        button.setMargin(new Insets(0, 3, 0, 3));
        button.setFocusable(false);
        buttons.add(button);
        buttons.revalidate();
    }

    /** The title bar; its parent is this view. */
    public JComponent getTitlebar() {
        return titlebar;
    }

    /** Blocks (or allows) docking beside this view at a region; names that are no region block nothing. */
    public void setTerritoryBlocked(String region, boolean blocked) {
        String key = region == null ? "" : region.toUpperCase(Locale.ROOT);
        if (blocked) {
            blockedTerritories.add(key);
        } else {
            blockedTerritories.remove(key);
        }
    }

    public boolean isTerritoryBlocked(String region) {
        return region != null && blockedTerritories.contains(region.toUpperCase(Locale.ROOT));
    }
}
