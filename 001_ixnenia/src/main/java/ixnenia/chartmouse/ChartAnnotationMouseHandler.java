/*
 * Tracks the mouse over drawn chart annotations and turns drags into moves of the points behind
 * them. handleMouseMove finds the hovered XYAnnotationEntity by its URL text in the registered
 * map, selects a bar from the annotation's first x, sets a move or hand cursor and remembers that
 * annotation as the drag target; leaving all annotations resets the cursor and the drag state.
 * handleMouseDrag then reads the cursor type to choose between shifting one click point or every
 * point of the ScriptDrawAdapter, by the data-space change since the previous drag event. register
 * must use the same key the entity carries as URL text, or hovering has no effect.
 */
package ixnenia.chartmouse;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.Map;

import org.jfree.chart.ChartMouseEvent;
import org.jfree.chart.ChartRenderingInfo;
import org.jfree.chart.entity.XYAnnotationEntity;

import ixnenia.ChartPanel2;
import ixnenia.jfreechart.draw.AbstractDrawAnnotation;
import ixnenia.jfreechart.draw.ClickAnnotation;
import ixnenia.jfreechart.draw.Line;

public class ChartAnnotationMouseHandler {
  private ChartPanel2 stockChart;
  /**
   * Set only on hover while no draw plugin is active, and cleared by clearDragState.
   */
  private AbstractDrawAnnotation draggedAnnotation;

  public ChartAnnotationMouseHandler(ChartPanel2 stockChart) {
    this.stockChart = stockChart;
  }

  /**
   * Keyed by legend label, which handleMouseMove matches against the entity's URL text.
   */
  private Map<String, AbstractDrawAnnotation> annotations = new HashMap<String, AbstractDrawAnnotation>();

  private static final String logPrefix = "";
  
  public void handleMouseMove(ChartMouseEvent event){
    int x = event.getTrigger().getX();
    int y = event.getTrigger().getY();

    // Hover handling runs only while no draw plugin is active, so it stays out of the way while
    // drawing.
    if (stockChart.getDrawPlugin() == null && event.getEntity() != null && event.getEntity() instanceof XYAnnotationEntity){
      XYAnnotationEntity annotationEntity = (XYAnnotationEntity) event.getEntity();
      AbstractDrawAnnotation annotation = annotations.get(annotationEntity.getURLText());
      if (annotation == null) {
        return;
      }
      
      annotation.onMouseOver();
      if (annotation instanceof Line){
        Line line = (Line) annotation;
        ChartRenderingInfo chartRenderingInfo = stockChart.getChartPanel().getChartRenderingInfo();
        Point2D pointJava2D = stockChart.getChartPanel().translateScreenToJava2D(new Point(x, y));
        Rectangle2D plotRec = chartRenderingInfo.getPlotInfo().getSubplotInfo(0).getDataArea();
        
        // The line's X1 timeline value is turned into milliseconds and then into a pixel x on the
        // first subplot's data area, and that pixel is passed to getItemIndexClosestTo to choose
        // the selected bar.
        double xJava2D = stockChart.getMainPlot().getDomainAxis().valueToJava2D(stockChart.getDateAxis().getTimeline().toMillisecond((long) line.getX1()), plotRec, stockChart.getMainPlot().getDomainAxisEdge());
        stockChart.setSelectedBar(stockChart.getItemIndexClosestTo(stockChart.getStockData(), (long) xJava2D));
        if (stockChart.getDrawPlugin() == null){
          stockChart.getChartPanel().setCursor(new Cursor(Cursor.MOVE_CURSOR));
          // The previous target's move coordinates are reset first, so a stale start point can't
          // make the next drag jump.
          clearDragState();
          draggedAnnotation = annotation;
        }
      } else if (annotation instanceof ClickAnnotation){
        ClickAnnotation clickAnnotation = (ClickAnnotation) annotation;
        ChartRenderingInfo chartRenderingInfo = stockChart.getChartPanel().getChartRenderingInfo();
        Point2D pointJava2D = stockChart.getChartPanel().translateScreenToJava2D(new Point(x, y));
        Rectangle2D plotRec = chartRenderingInfo.getPlotInfo().getSubplotInfo(0).getDataArea();
        double xJava2D = stockChart.getMainPlot().getDomainAxis().valueToJava2D(stockChart.getDateAxis().getTimeline().toMillisecond((long) clickAnnotation.getX1()), plotRec, stockChart.getMainPlot().getDomainAxisEdge());
        stockChart.setSelectedBar(stockChart.getItemIndexClosestTo(stockChart.getStockData(), (long) xJava2D));
        if (stockChart.getDrawPlugin() == null){
          stockChart.getChartPanel().setCursor(new Cursor(Cursor.HAND_CURSOR));
          clearDragState();
          draggedAnnotation = annotation;
        }
      }
      return;
    }
    
    // Resets every annotation on mouse out; clearDragState does nothing after its first call, and
    // with an empty map the cursor is left as it is.
    for (AbstractDrawAnnotation annotation : annotations.values()) {
      if (stockChart.getDrawPlugin() == null){
        stockChart.getChartPanel().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
      }
      clearDragState();
      annotation.onMouseOut();
    }
    stockChart.setSelectedEntity(null);
    stockChart.repaint();

  }
  
  /**
   * With the start nulled, the next drag event only records a new start instead of moving
   * anything.
   */
  private void clearDragState(){
    if (draggedAnnotation == null){
      return;
    }
    
    draggedAnnotation.setMoveStartX(null);
    draggedAnnotation.setMoveStartY(null);
    draggedAnnotation.setMoveEndX(null);
    draggedAnnotation.setMoveEndY(null);
    draggedAnnotation = null;
  }
  
  public void handleMouseDrag(ChartMouseEvent event){
    int x = event.getTrigger().getX();
    int y = event.getTrigger().getY();
    
    // Drags that start with no hovered annotation are ignored.
    if (draggedAnnotation == null)
      return;

    Point2D pointJava2D = stockChart.getChartPanel().translateScreenToJava2D(new Point(x, y));
    
    Rectangle2D dataArea = stockChart.getChartPanel().getChartRenderingInfo().getPlotInfo().getSubplotInfo(0).getDataArea();
    // Pixel position to data coordinates, measured against the first subplot's data area like the
    // hover code.
    double domainValue = stockChart.getMainPlot().getDomainAxis().java2DToValue(pointJava2D.getX(), dataArea, stockChart.getMainPlot().getDomainAxisEdge());
    double rangeValue = stockChart.getMainPlot().getRangeAxis().java2DToValue(pointJava2D.getY(), dataArea, stockChart.getMainPlot().getRangeAxisEdge());

    // the cursor set on mouse over tells which kind of annotation is dragged
    if (stockChart.getChartPanel().getCursor().getType() == Cursor.HAND_CURSOR){
      ClickAnnotation annotation = (ClickAnnotation) draggedAnnotation;
      // The first drag event only records the start. If the start is at timeline value 100 and the
      // next event is at 103, 3 is added; the start then becomes 103, so an event at 105 adds 2.
      if (annotation.getMoveStartX() == null) {
        // The domain axis gives milliseconds, which are turned into a timeline value to match the
        // X1 that hover converts the other way.
        annotation.setMoveStartX((double) stockChart.getDateAxis().getTimeline().toTimelineValue((long) domainValue));
        annotation.setMoveStartY(rangeValue);
        return;
      }

      
      // The annotation's draw plugin must be a ScriptDrawAdapter, or the cast throws
      // ClassCastException.
      ScriptDrawAdapter drawAdapter = (ScriptDrawAdapter) annotation.getDrawPlugin();
      
      annotation.setMoveEndX((double) stockChart.getDateAxis().getTimeline().toTimelineValue((long) domainValue));
      annotation.setMoveEndY(rangeValue);
      System.out.println(logPrefix + annotation.getClickSequence());
      // Only the point at this click sequence is shifted in time and value.
      drawAdapter.addToTimeAt(annotation.getClickSequence(), annotation.getMoveEndX() - annotation.getMoveStartX());
      drawAdapter.addToValueAt(annotation.getClickSequence(), annotation.getMoveEndY() - annotation.getMoveStartY());
      // The script is run again so the annotation is rebuilt at its shifted points.
      drawAdapter.runScriptSafely(stockChart);
      // End becomes the new start, so each event adds only its own change.
      annotation.setMoveStartX(annotation.getMoveEndX());
      annotation.setMoveStartY(annotation.getMoveEndY());
      stockChart.repaint();
      return;
    }
    
    // Any other cursor, such as the default after mouse out, stops the drag.
    if (stockChart.getChartPanel().getCursor().getType() != Cursor.MOVE_CURSOR){
      return;
    }
    Line line = (Line) draggedAnnotation;
    if (line.getMoveStartX() == null) {
      line.setMoveStartX((double) stockChart.getDateAxis().getTimeline().toTimelineValue((long) domainValue));
      line.setMoveStartY(rangeValue);
      return;
    }

    ScriptDrawAdapter drawAdapter = (ScriptDrawAdapter) line.getDrawPlugin();
    line.setMoveEndX((double) stockChart.getDateAxis().getTimeline().toTimelineValue((long) domainValue));
    line.setMoveEndY(rangeValue);
    // Every point of the line is shifted by the same change, so the whole line moves.
    drawAdapter.offsetTimes(line.getMoveEndX() - line.getMoveStartX());
    drawAdapter.offsetValues(line.getMoveEndY() - line.getMoveStartY());
    drawAdapter.runScriptSafely(stockChart);
    line.setMoveStartX(line.getMoveEndX());
    line.setMoveStartY(line.getMoveEndY());
    stockChart.repaint();
  }

  public boolean hasDraggedAnnotation() {
    return draggedAnnotation != null;
  }

  void register(String legendLabel, AbstractDrawAnnotation annotation) {
    annotations.put(legendLabel, annotation);
  }

}
