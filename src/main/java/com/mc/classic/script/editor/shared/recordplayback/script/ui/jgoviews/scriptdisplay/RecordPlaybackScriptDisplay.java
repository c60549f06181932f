package com.mc.classic.script.editor.shared.recordplayback.script.ui.jgoviews.scriptdisplay;

import com.mc.classic.script.editor.shared.recordplayback.script.scriptmodel.script.RecordPlayBackScriptModel;
import com.mc.classic.script.panel.commands.element.ElementVisual;
import com.mc.classic.script.panel.scriptmodel.MetaScriptModel;
import com.mc.classic.script.panel.scriptmodel.RiggedJGoDocument;
import com.mc.classic.script.panel.ui.jgoviews.scriptdisplay.ScriptDisplay;
import com.nwoods.jgo.JGoDrawable;
import com.nwoods.jgo.JGoPen;
import com.nwoods.jgo.JGoSelection;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.dnd.DragSourceDragEvent;
import java.util.ArrayList;
import java.util.Formatter;

/**
 * Timeline view: elements are laid out top to bottom by time and may only be dragged vertically.
 */
public class RecordPlaybackScriptDisplay  extends ScriptDisplay {


    JGoPen m_solidPen = JGoPen.make(1, 2, new Color(0, 0, 153));
    MetaScriptModel m_metaScriptModel;
    /**
     * Drag offsets added up across moveSelection calls; both are reset on each dragEnter.
     */
    int m_moveY;
    int m_moveX;

    //  Construct
    public RecordPlaybackScriptDisplay(MetaScriptModel metaScriptModel) {
        super(metaScriptModel);
        m_metaScriptModel=metaScriptModel;
        setSnapMove(0);
        panelVisible();
        setDragsRealtime(false);
    }

    @Override
    // Snap move is always forced to 0, whatever value is requested
    public void setSnapMove(int snapMove) {
        super.setSnapMove(0);
    }

	@Override
	protected void paintView(Graphics2D g2, Rectangle clipRect) {
		g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_SPEED);
		g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
		paintPaperColor(g2, clipRect);
		paintBackgroundDecoration(g2, clipRect);
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        paintViewObjects(g2, clipRect);

		if (mPaintDocumentObjects)
			paintDocumentObjects(g2, clipRect);

    	// The timeline is drawn last, so it sits on top of the document objects.
    	drawTimeline(g2);
    	
	}
	
	// draw the timeline
	protected void drawTimeline(Graphics2D g2){
    	// Get all elements currently in the view
        ArrayList<ElementVisual> allElements = m_metaScriptModel.getAllElements();
        // Check to see if there are any elements to add to the grid
        if(allElements == null || allElements.size() == 0){
        	// With no elements there is no first or last Y to draw between.
        	return;
        }
        // Get the last element
        ElementVisual lastElement = allElements.get(allElements.size() - 1);
        // Draw the vertical line near the left side of the window
        JGoDrawable.drawLine(g2, m_solidPen, getGridOffset(), allElements.get(0).getYPos(), getGridOffset(), lastElement.getYPos());
        // Draw one horizontal line leading to each element
        for(int i = 0; i < allElements.size(); i++){
            // Each branch runs from x 60 to 120; the arrowhead spans x 120 to 133 and Y ±5 around
            // the element.
            JGoDrawable.drawLine(g2, m_solidPen, getGridOffset(), allElements.get(i).getYPos(), 2*getGridOffset(), allElements.get(i).getYPos());
            int[] xpoints = { 2*getGridOffset(), 2*getGridOffset(), 2*getGridOffset() + 13};
            int[] ypoints = { allElements.get(i).getYPos() - 5, allElements.get(i).getYPos() + 5, allElements.get(i).getYPos()};
            int npoints = 3;

        	g2.fillPolygon(xpoints, ypoints, npoints);
        }
	}
    
    protected void showGridNumbers(Graphics2D g2, Color pColor) {
     // Get all elements currently in the view
        ArrayList<ElementVisual> allElements = m_metaScriptModel.getAllElements();
        // Check to see if there are any elements to add to the grid
        if(allElements == null || allElements.size() == 0){
        	return;
        }
       
        // Get the maximum amount of time in Script
        int maxTime = 0;
        // The highest timestamp decides how many time labels are drawn.
        for(ElementVisual lastElement : allElements){
        	if(maxTime < lastElement.getScriptElement().getScriptElementTimestamp()){
        		maxTime = lastElement.getScriptElement().getScriptElementTimestamp();
        	}
        }
    	
        g2.setColor(Color.black);
        FontMetrics fontMetrics = g2.getFontMetrics();
        int i = 0;
        int j = 0;
        int timeStamp = 0;
        int ts = timeStamp;     // time in tenths of a second
        while(true){
        	// Timestamps are in tenths of a second, so with 5 seconds per line label 3 is 150
        	// (00:00:15).
        	timeStamp = i * m_metaScriptModel.getSecondsPerGridLine()*10;
        	ts = (timeStamp);
            // Labels keep going until one passes the last timestamp by more than one second.
            if((timeStamp - maxTime) > 10){
        		break;
        	}
            // Worked example: ts 37250 gives 1 hour, 2 minutes, 5 seconds, shown as 01:02:05.
            int hours = (ts/36000);
            int minutes = (ts/600)-(hours*60);
            int seconds = (ts/10)-(hours*3600)-(minutes*60);
            Formatter timeFormatter = new Formatter();
            Formatter timeString = timeFormatter.format("%02d:%02d:%02d", hours, minutes, seconds);
            String s1 = timeString.toString();
            int sslen = fontMetrics.stringWidth(s1);

            // Labels are right-aligned to end 5 pixels past the grid offset, one label per
            // GRID_SIZE row.
            g2.drawString(s1, getGridOffset() - sslen + 5, j + getGridOffset());
        	j = j + GRID_SIZE;
        	i++;
        }
        g2.setColor(pColor);
    }

    public int getGridOffset() {
        return 60;
    }
    
    
    /**
     * Only horizontal grid lines are drawn; the area is grown by one cell on each side so the edge
     * lines are not skipped.
     */
    protected void drawGridLines(Graphics2D g, Rectangle clipRect) {
        int gridW = getGridWidth();
        int gridH = getGridHeight();
        JGoPen pen = getGridPen();
        
        int grownLeft = clipRect.x - gridW;
        int grownTop = clipRect.y - gridH;
        int grownRight = clipRect.x + clipRect.width + gridW;
        int grownBottom = clipRect.y + clipRect.height + gridH;
        
        Point topleft = findNearestGridPoint(grownLeft, grownTop, null);
        Point bottomright = findNearestGridPoint(grownRight, grownBottom, null);

        for (int row = topleft.y; row < bottomright.y; row = row + gridH)
            JGoDrawable.drawLine(g, pen, clipRect.x, row, clipRect.x + clipRect.width, row);
	}

    //-----------------------------------------------------------------------------------
    // selects the element without scrolling to it --------------------------------------
    //-----------------------------------------------------------------------------------
    public void selectScriptElementWithoutScroll(ElementVisual element){
        JGoSelection selection = getSelection();
        selection.selectObject(element);
    }

    public boolean doMouseClick(int modifiers, Point dc, Point vc) {
        // 16 is the left-button mask; every other click is taken here and goes no further.
        if (modifiers == 16)
            return super.doMouseClick(modifiers, dc, vc);
        return true;
    }
    
	@Override
	public synchronized void dragEnter(DragSourceDragEvent e) {
		m_moveY = 0;
		m_moveX = 0;
		
		super.dragEnter(e);
	}
	
    @Override
    // disarm the document before cancelling the move
    public void doCancelMoveSelection(Point viewPt) {
        ((RiggedJGoDocument)getDocument()).setArmed(false);
        super.doCancelMoveSelection(viewPt);
        updateView();
    }
    
    @Override
    // Elements only move vertically, and only when the script model allows it
	public void moveSelection(JGoSelection sel, int modifiers, int dx, int dy, int code) {
		// if the element or the cursor is being moved purely to the right,
		// record the movement but do not move the element
		m_moveX = m_moveX + dx;
		// A drag purely to the right is recorded but never moves the element.
		if (dx > 0 && dy == 0) {
			m_metaScriptModel.needsRedisplay();
			return;
		} else if(code != 3) {
	        m_moveY = m_moveY + dy;
		} else {
			// For code 3 the offset is taken as the current dy, not a running total.
			m_moveY = dy;
		}
		
		// move only vertically if the accumulated offset is allowed, otherwise redisplay
		if(((RecordPlayBackScriptModel)m_metaScriptModel).canElementMove(sel, m_moveY))
			super.moveSelection(sel, modifiers, 0, dy, code);
		else
			m_metaScriptModel.needsRedisplay();
	}

}
