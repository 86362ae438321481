/*
 * Colour input plug-in that keeps a committed colour apart from the combo box the user edits.
 * Edits stay in the combo until commit copies them into the input, and cancel puts the combo back
 * to the last committed colour.
 */
package ixnenia.inputcomponents;

import java.awt.Color;
import java.awt.Component;

import ixnenia.plugin.InputPlugin;

/**
 * Colour input component: a {@link ColorComboBox}. Its input is the chosen {@link Color}.
 */
public class ColorChooser implements InputPlugin {

    private String label;
    /**
     * Last committed colour; it stays null until setColor or commit sets it.
     */
    private Color input;
    private String varName;
    private ColorComboBox combo = new ColorComboBox();

    public ColorChooser(String label) {
        setLabel(label);
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public Color getInput() {
        return input;
    }

    public void setColor(Color color) {
        this.input = color;
        combo.setColor(color);
    }

    public Component getComponent() {
        return combo;
    }

    /**
     * Gives the label, the same value as getLabel.
     */
    public String getName() {
        return label;
    }

    public String getVar() {
        return varName;
    }

    public void setVar(String name) {
        this.varName = name;
    }

    public void commit() {
        input = combo.getColor();
    }

    public void cancel() {
        combo.setColor(input);
    }
}
