/*
 * Contract for drawing-tool plugins, which are initialised with the chart they act on.
 */
package ixnenia.plugin;

import ixnenia.core.IStockChart;

public interface DrawFunctionPlugin {

    public void init(IStockChart stockChart);

}
