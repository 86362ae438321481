/*
 * One user input: label, name, value, bound variable name and Swing component, with commit and
 * cancel.
 */
package ixnenia.plugin;

import java.awt.Component;

public interface InputPlugin {

    public String getLabel();

    public String getName();

    public Object getInput();

    public String getVar();

    public void setVar(String var);

    public Component getComponent();

    public void commit();

    public void cancel();

}
