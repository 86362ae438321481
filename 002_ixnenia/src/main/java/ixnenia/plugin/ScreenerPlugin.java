/*
 * Gives screening results: for each dataset, double series keyed by name.
 */
package ixnenia.plugin;

import com.sosnoski.util.array.DoubleArray;

import java.util.Map;

import ixnenia.core.Dataset;

public interface ScreenerPlugin {

    public Map<Dataset, Map<String, DoubleArray>> getMap();

}
