/*
 * Adds a menu item labelled with a prefix and the plot plugin's legend name to the chart's
 * indicator menu. It records the item on the indicator and attaches a listener, so choosing the
 * item removes that indicator from the chart. Failures while building the item go to
 * ErrorReporter.
 */
package ixnenia;

import javax.swing.JMenuItem;

import ixnenia.plugin.Indicator;
import ixnenia.plugin.PlotPlugin;

class IndicatorMenuItemTask implements Runnable {
    final PlotPlugin plugin;
    final Indicator indicator;
    final ChartPanel2 chart;
    /**
     * Placed before the legend name in the item's text; the static initializer sets it once
     * through s.
     */
    private static final String labelPrefix;

    IndicatorMenuItemTask(final ChartPanel2 chartPanel, final PlotPlugin plotPlugin, final Indicator indicator) {
        this.chart = chartPanel;
        this.plugin = plotPlugin;
        this.indicator = indicator;
    }

    public void run() {
        try {
            final JMenuItem item = new JMenuItem(labelPrefix + this.plugin.getLegendName());
            ChartPanel2.getIndicatorMenu(this.chart).add(item);
            // Stored before the listener is attached. The listener later reads chart and indicator
            // back from this task's fields.
            this.indicator.setMenuItem(item);

            item.addActionListener(new IndicatorRemoveListener(this));
        } catch (Throwable t) {
        	ErrorReporter.reportException(t);
        }
    }

    private static final String s(String desc) {
        char[] chars = desc.toCharArray();
        int len = chars.length;
        boolean decode = len != 1;
        for(int i = 0; !decode || len > i; decode = true) {
            char key;
            switch (i % 5) {
                case 0: key = 5; break;
                case 1: key = 88; break;
                case 2: key = 120; break;
                case 3: key = 88; break;
                default: key = 75;
            }
            // Uses the same five-key XOR as the other classes with its own keys; index 3, for
            // example, uses key 88.
            chars[i++] ^= key;
        }
        return new String(chars).intern();
    }

    static {
      labelPrefix = s("");
   } 
}
