package ixnenia;

import java.awt.Component;

class ComponentCreateTask
    implements Runnable {

    final String key;
    final String label;
    final Component comp;
	final Main main;

    ComponentCreateTask(Main main, String s, String s1, Component component) {
        super();
        this.main = main;
        key = s;
        label = s1;
        comp = component;
    }

    @Override
	public void run() {
        try {
            Main.setResult(main, (Object) Main.createComponent(main, key, label, comp));
        } catch(Throwable e) {
            ErrorReporter.reportException(e);
        }
    }
}
