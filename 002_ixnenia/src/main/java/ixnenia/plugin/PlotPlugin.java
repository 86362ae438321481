/*
 * A plotted series tied to a chart. It can draw itself, update from another plot plugin and remove
 * itself. It exposes its values as a DoubleArray, along with its legend name, dataset plot id,
 * colour and menu item.
 */
package ixnenia.plugin;

import com.sosnoski.util.array.DoubleArray;

import java.awt.Color;

import javax.swing.JMenuItem;

import ixnenia.core.IStockChart;

public interface PlotPlugin {

    public String getLegendName();

    public Integer getDatasetPlotId();

    public void execute(IStockChart stockChart);

    public void update(IStockChart stockChart, PlotPlugin plotPlugin);

    public DoubleArray getDoubleArray();

    public void remove(IStockChart stockChart);

    public JMenuItem getMenuItem();

    public void setMenuItem(JMenuItem menuItem);

    public void setColor(Color color);

    public Color getColor();

}
