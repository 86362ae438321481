/*
 * Base for chart annotations that react to hover and selection and can be dragged. It holds an
 * integer id, the pending drag as start and end coordinates, and the draw adapter it belongs to.
 * Subclasses implement the mouse hooks and redraw, which applies the pending drag.
 */
package ixnenia.jfreechart.draw;

import org.jfree.chart.annotations.AbstractXYAnnotation;

import ixnenia.plugin.IDrawAdapter;

public abstract class AbstractDrawAnnotation extends AbstractXYAnnotation {

    private int id;
    /**
     * The drag coordinates are null until set, and ClickAnnotation unboxes them in redraw, so all
     * four must be set before it is called.
     */
    private Double moveStartX;
    private Double moveStartY;
    private Double moveEndX;
    private Double moveEndY;
    private IDrawAdapter drawPlugin;

    public abstract void onMouseOver();

    public abstract void onMouseOut();

    public abstract void onSelect();


    public Double getMoveStartX() {
        return moveStartX;
    }

    public void setMoveStartX(Double moveStartX) {
        this.moveStartX = moveStartX;
    }

    public Double getMoveStartY() {
        return moveStartY;
    }

    public void setMoveStartY(Double moveStartY) {
        this.moveStartY = moveStartY;
    }

    public Double getMoveEndX() {
        return moveEndX;
    }

    public void setMoveEndX(Double moveEndX) {
        this.moveEndX = moveEndX;
    }

    public Double getMoveEndY() {
        return moveEndY;
    }

    public void setMoveEndY(Double moveEndY) {
        this.moveEndY = moveEndY;
    }



    /**
     * Called after the move fields change. ClickAnnotation shifts its point by end minus start
     * here.
     */
    public abstract void redraw();

    public IDrawAdapter getDrawPlugin() {
        return drawPlugin;
    }

    public void setDrawPlugin(IDrawAdapter drawPlugin) {
        this.drawPlugin = drawPlugin;
    }


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
