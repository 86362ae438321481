package ixnenia.chartmouse;

import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

import org.antlr.runtime.ANTLRStringStream;
import org.antlr.runtime.CommonTokenStream;
import org.antlr.runtime.RecognitionException;
import org.antlr.runtime.tree.BufferedTreeNodeStream;
import org.antlr.runtime.tree.CommonTree;
import org.jfree.chart.ChartMouseEvent;
import org.jfree.chart.ChartRenderingInfo;

import ixnenia.core.IStockChart;
import ixnenia.dao.Script;
import ixnenia.exceptions.ScriptExecutionException;
import ixnenia.AppContext;
import ixnenia.jfreechart.draw.AbstractDrawAnnotation;
import ixnenia.jfreechart.draw.ClickAnnotation;
import ixnenia.script.ScriptParser;
import ixnenia.script.ScriptTreeWalker;
import ixnenia.script.ScriptTreeWalker2;
import ixnenia.script.Interpreter;
import ixnenia.script.ScriptLexer;
import ixnenia.ChartPanel2;
import ixnenia.plugin.IDrawAdapter;

public class ScriptDrawAdapter implements IDrawAdapter {

    //encoded message texts, decoded when the class is loaded.
    private static final String[] STRINGS = new String[20];

    static {
        String[] encoded = new String[] {
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", ""
        };
        for (int index = 0; index < encoded.length; index++) {
            STRINGS[index] = decode(encoded[index]);
        }
    }

    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for (int pos = 0; pos < chars.length; pos++) {
            int key;
            switch (pos % 5) {
                case 0:
                    key = 63;
                    break;
                case 1:
                    key = 56;
                    break;
                case 2:
                    key = 16;
                    break;
                case 3:
                    key = 100;
                    break;
                default:
                    key = 24;
                    break;
            }
            chars[pos] = (char) (chars[pos] ^ key);
        }
        return new String(chars).intern();
    }

	 //the script.
    private Script scriptSource;

    //script execution context for access to variables.
    private Interpreter context = new Interpreter();


    //container for the time values.
    private List<Double> timeValues = new java.util.ArrayList<Double>();

    //container for the price values.
    private List<Double> priceValues = new java.util.ArrayList<Double>();

    //chart on which user can draw.
    private ChartPanel2 chart;

    //parsing-related members
    private CommonTree tree;
    private CommonTokenStream tokens;
    public BufferedTreeNodeStream treeStream;

    private Boolean exitOnError = false; //the default exit after error is OFF
    private Boolean failed = false;


    //tracks the number of points drawn so far on the chart.
    private int pointCount;

    private int annotationCounter;

    //determines how many points must be drawn
    //before the drawing can be terminated.
    private int maxIndex;

    private String cursorImagePath = STRINGS[16];

    //keep references to all the annotations drawn on the chart.
    private Map<Integer, AbstractDrawAnnotation> annotations = new HashMap<Integer, AbstractDrawAnnotation>();

    public ScriptDrawAdapter(Script script) {

        System.out.println(STRINGS[15]);

        scriptSource = script;

        scanScript(script);

        //initialize interpreter context.
        context.setDataset(AppContext.getInstance().getMainChart().getDataset());
        context.getScope().setEnabled(false);

        System.out.println(STRINGS[17]);
    }

    /**
     * Handle mouse click events.
     * This adapter detects mouse clicks
     * and registers specific points on the chart.
     */
    @Override
    public void chartMouseClicked(ChartMouseEvent event) {

        
            if (chart.getDataset().getTime().size() == 0) {
                AppContext.getInstance().showWarning(STRINGS[14], STRINGS[13]);
                return;
            }

            int x = event.getTrigger().getX(); // screen x coordinate of the mouse
            int y = event.getTrigger().getY(); // screen y coordinate of the mouse
           

            ChartRenderingInfo info = chart.getChartPanel().getChartRenderingInfo();
            Point2D java2DPoint = chart.getChartPanel().translateScreenToJava2D(new Point(x,y));

            Rectangle2D plotArea = info.getPlotInfo().getSubplotInfo(0).getDataArea();

            // convert the Java2D x coordinate to a domain axis value
            double domainValue = chart.getPlot().getDomainAxis().java2DToValue(java2DPoint.getX(), plotArea, chart.getPlot().getDomainAxisEdge());

            //get the index of the chart bar that is closest to the x coordinate of this daraw operation.
            System.out.println(STRINGS[12]);
            int barIndex = chart.getItemIndexClosestTo(chart.getStockData(), (long)domainValue);
            chart.setSelectedBar(barIndex);

            //get the price coordinate.
            double rangeValue = chart.getPlot().getRangeAxis().java2DToValue(java2DPoint.getY(), plotArea, chart.getPlot().getRangeAxisEdge());

            //record the clicked point on the timeline
            if (timeValues.size() < pointCount){
                System.out.println(STRINGS[11] + timeValues.size());
                timeValues.add((double)chart.getDateAxis().getTimeline().toTimelineValue((long)domainValue));
                priceValues.add(rangeValue);
            }else{
                System.out.println(STRINGS[9] + (pointCount - 1));
                timeValues.set(pointCount - 1, (double)chart.getDateAxis().getTimeline().toTimelineValue((long)domainValue));
                priceValues.set(pointCount - 1, rangeValue);
            }
            pointCount++;
            runScriptSafely(chart);

            if (pointCount - 1 != maxIndex) { return; }
             System.out.println(STRINGS[10]);
            chart.unregisterDrawPlugin();

    }

    /**
     * Handle mouse move events.
     * The x-y coordinates of the mouse movement are
     * collected and saved so that the script engine
     * has access to them when evaluating expressions.
     */
    @Override
    public void chartMouseMoved(ChartMouseEvent event) {

        int x = event.getTrigger().getX();
        int y = event.getTrigger().getY();

        ChartRenderingInfo info = chart.getChartPanel().getChartRenderingInfo();
        Point2D java2DPoint = chart.getChartPanel().translateScreenToJava2D(new Point(x,y));

        Rectangle2D plotArea = info.getPlotInfo().getSubplotInfo(0).getDataArea();

        // convert the Java2D x coordinate to a domain axis value
        double domainValue = chart.getPlot().getDomainAxis().java2DToValue(java2DPoint.getX(), plotArea, chart.getPlot().getDomainAxisEdge());

        //get the index of the chart bar that is closest to the x coordinate of this daraw operation.
        int barIndex = chart.getItemIndexClosestTo(chart.getStockData(), (long)domainValue);
        chart.setSelectedBar(barIndex);

        double rangeValue = chart.getPlot().getRangeAxis().java2DToValue(java2DPoint.getY(), plotArea, chart.getPlot().getRangeAxisEdge());

        //always use the array index, not the array size for timeValues
        //and the priceVAlues lists.
        if (timeValues.size() < pointCount){
            timeValues.add((double)chart.getDateAxis().getTimeline().toTimelineValue((long)domainValue));
            priceValues.add(rangeValue);
        }else{
            timeValues.set(pointCount - 1, (double)chart.getDateAxis().getTimeline().toTimelineValue((long)domainValue));
            priceValues.set(pointCount - 1, rangeValue);
        }
        
        runScriptSafely(chart);

    }

    /**
    * Initialize the custom script annotation plugin object.
    */
    @Override
    public void init(IStockChart chart) {

        this.chart = (ChartPanel2)chart;

        //init the draw plugin reference on the chart.
        chart.setDrawPlugin(this);

        //change the chart cursor
        setCustomCursor(chart.getChartPanel(), 0, 15);

        pointCount = 1;

        annotationCounter = 1;
    }

    public void setCustomCursor(JPanel panel, int xHotSpot, int yHotSpot) {

        Toolkit toolkit = Toolkit.getDefaultToolkit();

        //get the crosshair image to use as point cursor.
        ImageIcon crosshairIcon = new ImageIcon(getClass().getResource(cursorImagePath));

        BufferedImage backgroundImage = new BufferedImage(32, 32, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = backgroundImage.createGraphics();
        g.drawImage(crosshairIcon.getImage(), 0, 0, null);
        g.dispose();

        Cursor cursor = toolkit.createCustomCursor(backgroundImage, new Point(xHotSpot, yHotSpot), STRINGS[0]);
        panel.setCursor(cursor);
    }


    public void exitIfFailed () {
		if (failed)
			System.exit(-1);
	}

	/*
	 * Reports a parsing/ lexing error.
	 *
	 * Exits the program only when exitOnError is set,
	 * otherwise marks the run as failed.
	 */
	public void reportError (String message) {

                if (this.treeStream != null) {
			message = STRINGS[19] + Integer.toString(
			((CommonTree)this.treeStream.LT(1)).getLine()) +
			"" + Integer.toString(
			((CommonTree)this.treeStream.get(this.treeStream.index())).getCharPositionInLine()) +
			" " + message;
		}
                System.err.println(STRINGS[18] + message);

                if (exitOnError) {
			System.exit(-1);
		}
		failed = true;
	}

    public void parseScript() {
        try {
            ANTLRStringStream in = new ANTLRStringStream (scriptSource.getScript());
            ScriptLexer lexer = new ScriptLexer ( in );
            tokens = new CommonTokenStream ( lexer );
            ScriptParser parser = new ScriptParser( tokens );
            parser.setTokenStream(tokens);
            parser.setInterpreter(context);
            context.setIndicator(this);
            //we create an AST and get its root node.
            tree = (CommonTree) parser.program().getTree();
            exitIfFailed();
        } catch (RecognitionException ex) {
            Logger.getLogger(ScriptDrawAdapter.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    public void reload(ChartPanel2 chart) {
        getAnnotations().clear();

        //re-initialize the draw plugin objects.
        init(chart );

        parseScript();
        runScript(chart);
    }


    public void runScript(IStockChart chart) {

        try {
            ScriptTreeWalker nodes = new ScriptTreeWalker( tree );
	    nodes.setTokenStream(tokens);
	    ScriptTreeWalker2 walker = new ScriptTreeWalker2( nodes );
            context.getScope().reset();
            walker.setInterpreter(context);
            //init the walker with the chart dataset.
            walker.setDataset(chart.getDataset());
            context.setStopped(true);
            context.setTitle(scriptSource.getScript());
            context.setLabel(scriptSource.getName());
            walker.execute(); 

            //clear the plots produced by this run.
            walker.getPlots().clear();
        } catch(ScriptExecutionException exScript) {
            //unregister the draw behavior on the chart.
            this.chart.unregisterDrawPlugin();
            if(exScript.getMessage() != null) {
                AppContext.getInstance().showError(STRINGS[8], STRINGS[7] + scriptSource.getName() + "\n" + exScript.getMessage());
            }
        } catch (RecognitionException ex) {
            Logger.getLogger(ScriptDrawAdapter.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    public void runScriptSafely(IStockChart chart) {

        try {
            ScriptTreeWalker nodes = new ScriptTreeWalker( tree );
	    nodes.setTokenStream(tokens);
	    ScriptTreeWalker2 walker = new ScriptTreeWalker2( nodes );
            context.getScope().reset();
            walker.setInterpreter(context);
            //init the walker with the chart dataset.
            walker.setDataset(chart.getDataset());
            context.setStopped(true);
            context.setTitle(scriptSource.getScript());
            context.setLabel(scriptSource.getName());
            walker.execute();

            //clear the plots produced by this run.
            walker.getPlots().clear();

        } catch(ScriptExecutionException exScript) {
            //unregister the draw behavior on the chart.
            this.chart.unregisterDrawPlugin();
		if(exScript.getMessage() != null) {
			AppContext.getInstance().showError(STRINGS[8], exScript.getMessage());
		}
		Logger.getLogger(ScriptDrawAdapter.class.getName()).log(Level.FINE, null, exScript);
		
        } catch (RecognitionException ex) {
            Logger.getLogger(ScriptDrawAdapter.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * @return the scriptSource
     */
    public Script getScriptSource() {
        return scriptSource;
    }

    /**
     * @param scriptSource the scriptSource to set
     */
    public void setScriptSource(Script scriptSource) {
        this.scriptSource = scriptSource;
    }

    /**
     * @return the context
     */
    public Interpreter getContext() {
        return context;
    }

    /**
     * @param context the context to set
     */
    public void setContext(Interpreter context) {
        this.context = context;
    }

    public void offsetTimes(Double timeOffset) {

        for (int i = 0; i < timeValues.size(); i++) {
            timeValues.set(i, (timeValues.get(i) + timeOffset));
        }
    }

     public void offsetValues(Double valueOffset) {

        for (int i = 0; i < priceValues.size(); i++) {
            priceValues.set(i, (priceValues.get(i) + valueOffset));
        }
    }

    public Double getTimeAt(int idx) {
        if (timeValues.size() < idx) return Double.NaN;

        return timeValues.get(idx - 1);
     }


    public Double getValueAt(int idx) {
        if (priceValues.size() < idx) return Double.NaN;

        return priceValues.get(idx - 1);
     }

    public void addTime(Double time) {
        timeValues.add(time);
     }

    public void addToTimeAt(int idx, Double delta) {
        timeValues.set(idx - 1, timeValues.get(idx - 1) + delta);
    }

     public void addToValueAt(int idx, Double delta) {
        priceValues.set(idx - 1, priceValues.get(idx - 1) + delta);
    }

    public void addValue(Double value) {
        priceValues.add(value);
    }

    /**
     * @return the chart
     */
    public ChartPanel2 getChart() {
        return chart;
    }

    /** The chart drawn on, as the script's plot functions ask for it: the same as {@link #getChart()}. */
    public ChartPanel2 getStockChart() {
        return getChart();
    }

    /**
     * @param chart the chart to set
     */
    public void setChart(ChartPanel2 chart) {
        this.chart = chart;
    }

    /*
     * This method examines the script text directly instead of
     * the abstract syntax tree.
     */
    private void scanScript(Script script) {

        //set the number of markers to display.
        trackMaxIndex(STRINGS[6], script.getScript());
        trackMaxIndex(STRINGS[5], script.getScript());
        trackMaxIndex(STRINGS[4], script.getScript());
        trackMaxIndex(STRINGS[3], script.getScript());

    }

    private void trackMaxIndex(String bindingVariable, String script) {

        int offset = script.indexOf(bindingVariable);

        while (offset != -1) {

            char firstDigit = script.charAt(offset + 2);
            char secondDigit = script.charAt(offset + 3);

            //a one or two digit index follows the binding variable.
            if ( (firstDigit >= '0') && (firstDigit <= '9')) {

                String number = String.valueOf(firstDigit);
                if ( (secondDigit >= '0') && (secondDigit <= '9')) {
                    number += secondDigit;
                }

                try {
                    int index =  Integer.valueOf(number);
                    if (index > maxIndex) {
                        maxIndex = index;
                        System.out.println(STRINGS[1] + maxIndex);
                    }
                } catch (NumberFormatException numEx){
                    // ignore
                }

            }

            //find the next occurrence
            offset = script.indexOf(bindingVariable, offset + 1);
        }

    }

    /**
     * @return the annotations
     */
    public Map<Integer, AbstractDrawAnnotation> getAnnotations() {
        return annotations;
    }

    /**
     * @param annotations the annotations to set
     */
    public void setAnnotations(Map<Integer, AbstractDrawAnnotation> annotations) {
        this.annotations = annotations;
    }

    public boolean containsAnnotationID(int id) {
        if (getAnnotations().containsKey(id)) {
            return true;
        }
        return false;
    }

    public AbstractDrawAnnotation getAnnotation(int id) {
        return getAnnotations().get(id);
    }

    public void addAnnotation(int id, AbstractDrawAnnotation ann) {

        ann.setURL(STRINGS[2] + chart.getNewFunctionId());

        //add annotation to the chart XYPlot.
        chart.getPlot().addAnnotation(ann);

        //register the annotation under its URL on the chart.
        chart.getAnnotationRegistry().register(ann.getURL(), ann);

        //give the annotation a reference to this plugin.
        ann.setDrawPlugin(this);

        getAnnotations().put(id, ann);

        if (ann instanceof ClickAnnotation) {
                ((ClickAnnotation)ann).setClickSequence(annotationCounter++);
        }
 
    }

	public static boolean disabled;
}
