/*
 * Tracks a drag of the canvas selection and paints a preview of it. handleDragStarted copies the
 * selected controllers, records the cursor point and renders a half-transparent ghost image.
 * handleMouseMoved updates that point while dragging, and paintDraggedObjects, run from the canvas
 * paint, snaps it to a grid cell, draws a plus marker and the ghost there, and remembers that
 * cell. handleDragEnded stops the preview and, for a successful drop, reports the remembered cell,
 * so the drop lands in whichever cell was last painted.
 */
package com.mc.scripting.ui.common.features.script.canvas.views;

import com.mc.scripting.ui.common.features.script.canvas.controllers.ElementNodeController;
import com.mc.scripting.ui.common.features.script.canvas.views.nodes.BranchNode;
import com.mc.scripting.ui.common.features.script.canvas.views.nodes.CommandNode;
import com.nwoods.jgo.JGoLink;
import com.nwoods.jgo.JGoListPosition;
import com.nwoods.jgo.JGoObject;
import com.nwoods.jgo.JGoSelection;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.image.BufferedImage;
import java.util.Collection;

/**
 * Contains helper methods for drag-n-drop functionality used by the script
 * canvas.
 */
class ScriptCanvasDndSupport {
    /**
     * Paints the ghost at 50% opacity over what is already drawn.
     */
    private static final AlphaComposite s_alhpaComposite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f);
    private static final int DROP_CURSOR_SIZE = 40;

    private final ScriptCanvas m_canvas;

    private boolean m_isDragging = false;
    private Point m_lastDraggedPoint = null;
    /**
     * Set only by paintDraggedObjects and read when the drop completes.
     */
    private Point m_lastDraggedElement = null;
    private BufferedImage m_draggedGhost;
    /**
     * Snapshot taken when the drag starts; cleared only after a drop is reported.
     */
    private Collection<ElementNodeController> m_draggedCommands = null;

    ScriptCanvasDndSupport(ScriptCanvas canvas) {
        if (canvas == null) {
            throw new IllegalArgumentException("No canvas specified");
        }
        m_canvas = canvas;
    }

    void paintDraggedObjects(Graphics2D g) {
        if (m_isDragging) {
            if (m_lastDraggedPoint == null) {
                throw new IllegalStateException("No drag point");
            }

            // Integer division snaps to the cell holding the point: (150, 70) gives cell (2, 1),
            // so x = 20 + 2*65 = 150 and y = 20 + 65 = 85.
            m_lastDraggedElement = new Point(m_lastDraggedPoint.x / ScriptCanvas.GRID_SIZE, m_lastDraggedPoint.y / ScriptCanvas.GRID_SIZE);
            int x = ScriptCanvas.GRID_OFFSET + m_lastDraggedElement.x * ScriptCanvas.GRID_SIZE;
            int y = ScriptCanvas.GRID_OFFSET + m_lastDraggedElement.y * ScriptCanvas.GRID_SIZE;

            // Draw plus
            g.setColor(Color.lightGray);
            // Four arms of GRID_OFFSET pixels, each stopping one pixel short of the centre.
            g.drawLine(x - ScriptCanvas.GRID_OFFSET, y, x - 1, y);
            g.drawLine(x + 1, y, x + ScriptCanvas.GRID_OFFSET, y);
            g.drawLine(x, y - ScriptCanvas.GRID_OFFSET, x, y - 1);
            g.drawLine(x, y + 1, x, y + ScriptCanvas.GRID_OFFSET);

            // The ghost holds the selection's top-left corner at (GRID_OFFSET, 0), so drawing it
            // at x - GRID_OFFSET puts that corner on the plus centre.
            g.drawImage(m_draggedGhost, null, x - ScriptCanvas.GRID_OFFSET, y);
        } // if
    } // paintDraggedObjects

    void handleMouseMoved(Point point) {
        if (m_isDragging) {
            m_lastDraggedPoint = new Point(point.x, point.y);
            m_canvas.repaint();
        } // if
    } // handleMouseMoved

    void handleDragStarted(DragSourceDragEvent e) {
        ScriptCanvasSelection selection = (ScriptCanvasSelection) m_canvas.getSelection();
        // An empty selection starts no preview, which also keeps createDragGhost from running
        // without any bounds.
        if (! selection.isEmpty()) {
            m_draggedCommands = selection.getSelectedControllers();
            m_isDragging = true;
            m_lastDraggedPoint = new Point(e.getX(), e.getY());
            m_draggedGhost = createDragGhost(selection);
            m_canvas.repaint();
        } // if
    } // handleDragStarted

    /**
     * Receives the drop event when a drag ends and null when it leaves the canvas; both clear the
     * preview, but only a non-null successful drop is reported.
     */
    void handleDragEnded(DragSourceDropEvent e) {
        m_isDragging = false;
        m_draggedGhost = null;
        m_canvas.repaint();

        if ((e != null)
        && (m_draggedCommands != null)
        && (m_lastDraggedElement != null)
        && e.getDropSuccess()) {
            // Subtracting one matches createLocation, which adds one GRID_SIZE: cell (2, 1) is
            // reported as (1, 0), and createLocation(1, 0) gives (150, 85), the plus centre
            // painted for that cell.
            m_canvas.getEventSupport().fireDropCompleted(m_draggedCommands, m_lastDraggedElement.x - 1, m_lastDraggedElement.y - 1);
            m_draggedCommands = null;
        } // if
    } // handleDragEnded

    // -----------------------------------------------------------------------------------
    // Private Methods
    // -----------------------------------------------------------------------------------
    /*
     * Forms an image containing an image of what the user is about to drop
     */
    private BufferedImage createDragGhost(JGoSelection selection) {
        // Starts at the largest int so the first bounds replace it; it ends as the smallest x and
        // smallest y over all selected objects.
        Point selectedPoint = new Point(Integer.MAX_VALUE, Integer.MAX_VALUE);
        JGoListPosition position = selection.getFirstObjectPos();
        while (position != null) {
            JGoObject object = selection.getObjectAtPos(position);
            Rectangle bounds = object.getBoundingRect();
            if (selectedPoint.x > bounds.x) {
                selectedPoint.x = bounds.x;
            } // if
            if (selectedPoint.y > bounds.y) {
                selectedPoint.y = bounds.y;
            } // if
            position = selection.getNextObjectPos(position);
        } // while

        BufferedImage result = new BufferedImage(m_canvas.getWidth(), m_canvas.getHeight(), BufferedImage.TYPE_4BYTE_ABGR);
        Graphics2D g2 = (Graphics2D) result.getGraphics();
        // Moves the selection's top-left corner to (GRID_OFFSET, 0) in the image; the alpha
        // channel leaves everything else transparent.
        g2.translate(-selectedPoint.x + ScriptCanvas.GRID_OFFSET, -selectedPoint.y);
        g2.setComposite(s_alhpaComposite);

        // Let the selected objects paint themselves into the image.
        position = selection.getFirstObjectPos();
        while (position != null) {
            JGoObject object = selection.getObjectAtPos(position);
            object.paint(g2, m_canvas);
            if (object instanceof CommandNode) {
                // Also draw its next link, if it leads to a selected node
                CommandNode commandNode = (CommandNode) object;
                JGoLink nextLink = commandNode.getNextLink();
                // A link is drawn only when both of its ends are selected.
                if ((nextLink != null) && selection.isSelected(nextLink.getToPort().getParentNode())) {
                    nextLink.paint(g2, m_canvas);
                } // if
            } // if
            if (object instanceof BranchNode) {
                // Also draw its child links that lead to selected nodes
                BranchNode branchNode = (BranchNode) object;
                Collection<JGoLink> childLinks = branchNode.getChildLinks();
                for (JGoLink childLink : childLinks) {
                    if (selection.isSelected(childLink.getToPort().getParentNode())) {
                        childLink.paint(g2, m_canvas);
                    } // if
                } // for all child links
            } // if
            position = selection.getNextObjectPos(position);
        } // while

        return result;
    } // createDragGhost

} // class ScriptCanvasDndSupport
