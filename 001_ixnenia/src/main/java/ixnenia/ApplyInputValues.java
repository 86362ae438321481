/*
 * Copies saved parameter values into a script indicator's input components. For each input plugin
 * it scans the whole settings list. Every parameter whose name equals the plugin's variable name
 * is parsed by component type (integer, double, text, colour or combobox) and written into that
 * component. The first exception, including a parse failure, goes to ErrorReporter and ends the
 * run, so later plugins stay unchanged.
 */
package ixnenia;

import java.awt.Color;
import java.util.Iterator;
import java.util.List;

import ixnenia.dao.IndicatorParameter;
import ixnenia.inputcomponents.ColorChooser;
import ixnenia.inputcomponents.Combobox;
import ixnenia.inputcomponents.DoubleInput;
import ixnenia.inputcomponents.IntegerInput;
import ixnenia.inputcomponents.TextInput;
import ixnenia.scripting.ScriptIndicator;
import ixnenia.plugin.InputPlugin;

class ApplyInputValues implements Runnable {
    final ScriptIndicator scriptIndicator;
    /**
     * Expected to hold IndicatorParameter elements. Any other element type throws
     * ClassCastException and ends the run.
     */
    final List settings;
    final ChartPanel2 chart;

    ApplyInputValues(
        final ChartPanel2 chartPanel,
        final ScriptIndicator scriptIndicator,
        final List settingList
    ) {
        this.chart = chartPanel;
        this.scriptIndicator = scriptIndicator;
        this.settings = settingList;
    }

    public void run() {
        // Read once at the start. All the work below happens only when it is zero; a non-zero
        // value returns before any component is changed.
        final int flag = AppContext.flag;

        try {
            final Iterator iterator = this.scriptIndicator.getInputComponents().iterator();

            pluginLoop:
            while(iterator.hasNext()) {
                final InputPlugin plugin = (InputPlugin)iterator.next();
                if (flag != 0) {
                    return;
                }

                final Iterator settingIterator = this.settings.iterator();

                while(settingIterator.hasNext()) {
                    IndicatorParameter parameter = (IndicatorParameter)settingIterator.next();
                    // Names must match exactly and case-sensitively. If several parameters share a
                    // name, each is applied in list order, so the last one wins.
                    boolean matches = plugin.getVar().equals(parameter.getName());
                    if (flag != 0) {
                        continue pluginLoop;
                    }

                    if (flag == 0) {
                        if (!matches) {
                            continue;
                        }

                        // From here on, matches holds the type test. The chain below tries the
                        // types in a fixed order and stops at the first one that fits.
                        matches = plugin instanceof IntegerInput;
                    }

                    if (flag == 0) {
                        // Integer inputs are parsed as Long, so a value such as 12.5 throws
                        // NumberFormatException and aborts all remaining parameters.
                        if (matches) {
                            ((IntegerInput)plugin).setInput(Long.valueOf(parameter.getValue()));
                            if (flag == 0) {
                                continue;
                            }
                        }

                        matches = plugin instanceof DoubleInput;
                    }

                    if (flag == 0) {
                        // Double.valueOf accepts plain and exponent forms, so both 12 and 1e3
                        // parse.
                        if (matches) {
                            ((DoubleInput)plugin).setInput(Double.valueOf(parameter.getValue()));
                            if (flag == 0) {
                                continue;
                            }
                        }

                        matches = plugin instanceof TextInput;
                    }

                    if (flag == 0) {
                        // Text inputs receive the stored string unchanged.
                        if (matches) {
                            ((TextInput)plugin).setInput(parameter.getValue());
                            if (flag == 0) {
                                continue;
                            }
                        }

                        matches = plugin instanceof ColorChooser;
                    }

                    InputPlugin componentPlugin;
                    if (flag == 0) {
                        // Colours are stored as a decimal packed-RGB int, and new Color(int)
                        // ignores the top byte. For example, 16711680 (0xFF0000) becomes (255, 0,
                        // 0), pure red.
                        if (matches) {
                            ((ColorChooser)plugin).setColor(new Color(Integer.valueOf(parameter.getValue()).intValue()));
                            if (flag == 0) {
                                continue;
                            }
                        }

                        componentPlugin = plugin;
                        if (flag != 0) {
                            ((Combobox)componentPlugin).setSelectedValue(parameter.getValue());
                            continue;
                        }

                        matches = componentPlugin instanceof Combobox;
                    }

                    // A parameter whose name matches but whose component is none of the five types
                    // is skipped without error.
                    if (matches) {
                        componentPlugin = plugin;
                        ((Combobox)componentPlugin).setSelectedValue(parameter.getValue());
                    }
                }

                if (flag != 0) {
                    return;
                }
            }

        } catch (Throwable t) {
            // Catching Throwable keeps every failure out of the thread that runs this task.
            ErrorReporter.reportException(t);
        }
    }
}
