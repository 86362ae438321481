/*
 * Base for chart indicators. A subclass gives its names, says whether it draws in the main chart,
 * supplies its input components, and computes and updates against a stock chart. The base class
 * stores raw results, plot plugins and a menu item.
 */
package ixnenia.plugin;

import java.util.List;

import javax.swing.JMenuItem;

import org.jfree.chart.renderer.xy.StandardXYItemRenderer;
import org.jfree.chart.renderer.xy.XYItemRenderer;

import ixnenia.core.IStockChart;

public abstract class Indicator {

    /**
     * Untyped. getInteger expects String elements.
     */
    private List results;
    private List<PlotPlugin> plotPlugins;
    private JMenuItem menuItem;

    public abstract String getName();

    public abstract String getIndicatorName();

    public abstract boolean drawInChart();

    public abstract List<InputPlugin> getInputComponents();

    public abstract void process(IStockChart stockChart);

    public abstract void update(IStockChart stockChart);

    @Override
    public String toString() {
        return getName();
    }

    public void setResults(List results) {
        this.results = results;
    }

    public List getResults() {
        return results;
    }

    /**
     * Parses the i-th result, so "14" gives 14. A non-String throws ClassCastException and a
     * non-numeric string throws NumberFormatException.
     */
    public Integer getInteger(int i) {
        return new Integer((String) getResults().get(i));
    }

    /**
     * Returns a new renderer on each call. Subclasses may override it.
     */
    public XYItemRenderer getRenderer() {
        return new StandardXYItemRenderer();
    }

    public List<PlotPlugin> getPlotPlugins() {
        return plotPlugins;
    }

    public void setPlotPlugins(List<PlotPlugin> plotPlugins) {
        this.plotPlugins = plotPlugins;
    }

    public JMenuItem getMenuItem() {
        return menuItem;
    }

    public void setMenuItem(JMenuItem menuItem) {
        this.menuItem = menuItem;
    }
}
