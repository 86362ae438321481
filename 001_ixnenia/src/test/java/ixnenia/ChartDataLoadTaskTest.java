package ixnenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.GraphicsEnvironment;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Test;

import ixnenia.core.Dataset;
import ixnenia.dao.Script;
import ixnenia.plugin.Indicator;
import ixnenia.scripting.ScriptIndicator;

/** Chart > Indicators > a script: the script runs on the active chart's dataset and the chart keeps it. Needs a display. */
public class ChartDataLoadTaskTest {

    @Test
    public void theIndicatorScriptRunsOnTheActiveChart() throws Exception {
        Assume.assumeFalse("needs a display", GraphicsEnvironment.isHeadless());
        // the plug-in folder's name is hidden, so no plug-ins are found; a ScriptEvaluator waits for the search to end
        AppContext.setLoaded(true);
        final Dataset dataset = new Dataset();
        dataset.setSymbol("IND");
        for (int i = 0; i < 5; i++) {
            dataset.getTime().add(86400000.0 * i);
            dataset.getClose().add(10 + i);
        }
        final ChartPanel2[] chart = new ChartPanel2[1];
        final JFrame frame = new JFrame();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                chart[0] = new ChartPanel2(null, dataset, "IND");
                frame.add(chart[0]);
            }
        });
        Script script = new Script();
        script.setName("Tripled");
        script.setScript("var a; a = 2; if (a > 1) b = a * 3; else b = 0;");

        // what the menu item's StockFetchListener starts on its thread for the active chart (the refresh it then
        // posts goes to the main window, which is not built here)
        new ChartDataLoadTask(new StockFetchListener(null, script), chart[0]).run();

        assertEquals(1, chart[0].getIndicators().size());
        Indicator indicator = chart[0].getIndicators().iterator().next();
        assertEquals("Tripled", indicator.getName());
        // no plot plug-ins in the tree: nothing to draw, so no remove-menu item either
        assertTrue(indicator.getPlotPlugins().isEmpty());
        assertSame(dataset, ((ScriptIndicator) indicator).getContext().getDataset());
        frame.dispose();
    }
}
