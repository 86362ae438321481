/*
 * Extends the JFreeChart panel so mouse drags reach scroll listeners, and draws a selection
 * overlay after the normal chart painting. paintComponent reads the selected legend entity,
 * selected bar and dataset from the IStockChart given through setStockChart, so that setter must
 * be called before the first paint. The overlay outlines the selected legend item and writes a
 * one-line date, open/high/low/close and volume readout across the top. The formatters are
 * instance fields shared by every paint, so their time zone is set again on each paint.
 */
package ixnenia.chart;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.Format;
import java.util.ConcurrentModificationException;
import java.util.Date;
import java.util.EventListener;
import java.util.TimeZone;

import org.jfree.chart.ChartMouseEvent;
import org.jfree.chart.ChartMouseListener;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.entity.LegendItemEntity;

import ixnenia.ChartPanel2;
import ixnenia.core.Dataset;
import ixnenia.core.IStockChart;
import ixnenia.core.ScrollChartMouseListener;

public class StockChartPanel extends ChartPanel
{
	/**
	 * Decoded once at class load. Indices 0 and 1 are the number-format patterns, 2 to 6 are the
	 * label prefixes drawn before each value, and 7 is the font name.
	 */
	private static final String[] strings = {
		decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode(""), decode("")
	};
    private Format priceFormat = new DecimalFormat(strings[0]);
    private Format volumeFormat = new DecimalFormat(strings[1]);
    private DateFormat dateTimeFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM);
    private DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.LONG);
	private IStockChart stockChart;
	private static final Font labelFont = new Font(strings[7], Font.PLAIN, 10);

	/** Reverses the character-wise XOR applied to the embedded string literals. */
	private static String decode(String encoded)
	{
		char[] chars = encoded.toCharArray();
		// Each character is XORed with a key picked by its position modulo five, so position 7
		// uses 7 % 5 = 2 and key 21. Applying the same pass twice gives back the input.
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 9;
					break;
				case 1:
					key = 62;
					break;
				case 2:
					key = 21;
					break;
				case 3:
					key = 53;
					break;
				default:
					key = 127;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	public StockChartPanel(JFreeChart chart)
	{
		super(chart);
	}
	public StockChartPanel(JFreeChart chart, boolean useBuffer)
	{
		super(chart, useBuffer);
	}
	public StockChartPanel(JFreeChart chart, boolean useBuffer,
			boolean properties, boolean save, boolean print, boolean zoom)
	{
		super(chart, useBuffer, properties, save, print, zoom);
	}
	public StockChartPanel(JFreeChart chart, int width, int height,
			int minimumDrawWidth, int minimumDrawHeight, int maximumDrawWidth,
			int maximumDrawHeight, boolean useBuffer, boolean properties,
			boolean save, boolean print, boolean zoom, boolean tooltips) {
		super(chart, width, height, minimumDrawWidth, minimumDrawHeight,
		  maximumDrawWidth, maximumDrawHeight, useBuffer, properties, save,
		  print, zoom, tooltips);
	}
	public void setStockChart(IStockChart stockChart)
	{
		this.stockChart = stockChart;
	}
	/**
	 * Builds one ChartMouseEvent with a null entity and walks the listeners from last to first.
	 * Only ScrollChartMouseListener instances receive chartMouseDragged, and nothing is built when
	 * no chart listeners are registered.
	 */
	public void mouseDragged(MouseEvent e) 
	{
        EventListener[] listeners = this.getListeners(
                ChartMouseListener.class);
        if (listeners.length == 0) {
            return;
        }

        ChartMouseEvent event = new ChartMouseEvent(
                getChart(), e, null);
        for (int i = listeners.length - 1; i >= 0; i -= 1) {
            if(listeners[i] instanceof ScrollChartMouseListener)
            	((ScrollChartMouseListener)listeners[i]).chartMouseDragged(event);
        }
	}
	public void addScrollChartMouseListener(ScrollChartMouseListener chartMouseListener)
	{
		// Uses the ordinary chart-mouse listener list, so mouseDragged finds these listeners by
		// type in that list.
		super.addChartMouseListener(chartMouseListener);
	}
	/** Ignores ConcurrentModificationExceptions thrown while the chart is painted. */
	@Override
	public void paintComponent(Graphics g) 
	{
        try 
        {
			// The chart is painted first, so the overlay drawn below lands on top of it.
			super.paintComponent(g);
		} 
        catch (ConcurrentModificationException e) {}

        // Outline the selected legend item

        Graphics2D g2 = (Graphics2D)g;
        LegendItemEntity legendEntity = (LegendItemEntity)this.stockChart.getSelectedEntity();
        if (legendEntity!=null)
        {
            g2.setColor(Color.GRAY);
       	    g2.setStroke(new BasicStroke(1));
       	    Rectangle area = legendEntity.getArea().getBounds();      	    
       	    // Width and height are reduced by one so the outline stays inside the entity bounds,
       	    // and scale maps chart coordinates to panel coordinates.
       	    g2.draw(this.scale(new Rectangle((int)area.getX(), (int)area.getY(), (int)area.getWidth()-1, (int)area.getHeight()-1)));
        }
        // The value -1 means no bar is selected, so only the legend outline is drawn.
        int bar = this.stockChart.getSelectedBar();
        if (bar == -1)
        	return; // no selected bar
        // draw price info at top
        Dataset dataset = this.stockChart.getDataset();
        // An index outside any price or time list ends the overlay without drawing the remaining
        // fields.
        try
        {
        	double priceOpen = dataset.getOpen().get(bar);
        	double priceClose = dataset.getClose().get(bar);
        	double priceHigh = dataset.getHigh().get(bar);
        	double priceLow = dataset.getLow().get(bar);
        	// Spacing grows with the digit count of the high price so the fields don't overlap.
        	// For a high of 2500, pad is 15, which places High at 195, Low at 280, Close at 360
        	// and Volume at 450.
        	int pad = 0;
        	if (priceHigh >= 100000000)
        		pad = 40;
	    	else if (priceHigh >= 10000000)
	    		pad = 35;
	    	else if (priceHigh >= 1000000)
	    		pad = 30;
	    	else if (priceHigh >= 100000)
	    		pad = 25;
	    	else if (priceHigh >= 10000)
	    		pad = 20;
	    	else if (priceHigh >= 1000)
	    		pad = 15;
	    	else if (priceHigh >= 100)
	    		pad = 15;
	    	else if (priceHigh >= 10)
	    		pad = 15;
	    	else 
	    		pad = 0;
        	g.setColor(Color.BLACK);
    		g.setFont(labelFont);
    		String tz = ((ChartPanel2)stockChart).getSymbolInfo().getTimeZoneId(dataset.getSymbol());
    		// The time list holds epoch milliseconds stored as numbers, so they are cast to long.
    		Date date = new Date((long)dataset.getTime().get(bar));
    		// intervals of a day or longer show the date only
    		if (dataset.getInterval().getSeconds() >= 86400)
            {
            	// The time zone comes from the symbol info for the dataset's symbol, so dates show
            	// in that symbol's zone rather than the JVM default.
            	dateFormat.setTimeZone(TimeZone.getTimeZone(tz));
                g.drawString(dateFormat.format(date.getTime()), 5, 15);
            }
    		else 
    		{
            	dateTimeFormat.setTimeZone(TimeZone.getTimeZone(tz));
                g.drawString(dateTimeFormat.format(date.getTime()), 5, 15);
    		}
    		g.drawString(strings[3] + priceFormat.format(priceOpen), 105, 15);
            g.drawString(strings[4] + priceFormat.format(priceHigh), 180+pad, 15);
            g.drawString(strings[5] + priceFormat.format(priceLow), 250+pad*2, 15);
            g.drawString(strings[2] + priceFormat.format(priceClose), 315+pad*3, 15);
            if (dataset.getVolume().size() <= bar)
            	return; // no volume for this bar
            // Volume is rounded to a whole number before the volume pattern formats it.
            long volume = Math.round(dataset.getVolume().get(bar));
            g.drawString(strings[6] + volumeFormat.format(volume), 390 + pad*4, 15);
        }
        catch (ArrayIndexOutOfBoundsException e) { }
    }
}
