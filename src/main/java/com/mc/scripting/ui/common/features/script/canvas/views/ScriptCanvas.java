package com.mc.scripting.ui.common.features.script.canvas.views;

import com.mc.common.util.ComponentSupportsReadOnly;
import com.mc.scripting.ui.common.features.script.canvas.controllers.ElementNodeController;
import com.mc.scripting.ui.common.features.script.canvas.controllers.ScriptCanvasController;
import com.mc.scripting.ui.common.features.script.canvas.views.listeners.ScriptCanvasDropListener;
import com.mc.ui.framework.UIDefines;
import com.mc.ui.framework.utils.dnd.DraggedObjectIdTransferable;
import com.nwoods.jgo.JGoPen;
import com.nwoods.jgo.JGoSelection;
import com.nwoods.jgo.JGoView;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.Collection;

import javax.swing.BorderFactory;
import javax.swing.JScrollBar;

/**
 * Script view for displaying scripts.
 * <p>
 * This class extends <code>JGoView</code> which is a highly complicated class.
 * It has a lot of methods and collaborates with many other classes.
 * Key methods include
 * <ul>
 * <li><code>paintView()</code>, which is used for painting the background
 * <li><code>createDefaultSelection</code>, which creates a custom selection
 * which will handle how scripts are displayed on the canvas.
 * </ul>
 * @see ScriptCanvasSelection
 * @see ScriptCanvasDndSupport
 * @see ScriptCanvasEventSupport
 */
public class ScriptCanvas extends JGoView
                          implements ComponentSupportsReadOnly {
    private static final long serialVersionUID = 1L;
    /**
     * How wide each grid cell is, in pixels. A number is drawn for each grid cell.
     */
    public static final int GRID_SIZE = 65;

    /** The distance from the top or left of this component where the grid should start */
    public static final int GRID_OFFSET = 20;

    /** How many grids there should be in the document */
    public static final int MAX_GRID_SIZE = 200;

    /**
     * How large a scripting node is. A scripting node is one with the command, port, etc.
     * This node is an ellipse, and this number is the total vertical height of the node
     * (or horizontal width, since its an ellipse).
     */
    public static final int NODE_TOTAL_DIAMETER = 47;

    /**
     * Color used for marking the background of this view when it's in read-only mode.
     */
    private static final Color DISABLED_BACKGROUND_COLOR = new Color(14540253);

    private static final Font s_displayFont = new Font("Verdana", Font.PLAIN, 9);

    private final ScriptCanvasDndSupport m_dndSupport;
    private final ScriptCanvasEventSupport m_eventSupport;
    private boolean m_isReadOnly = false;

    /**
     * Constructor
     *
     * @param controller The controller for this script view.
     */
    public ScriptCanvas(ScriptCanvasController controller) {
        // A null controller is rejected here because the event support below reads its script
        // model straight away.
        if (controller == null) {
            throw new IllegalArgumentException("No controller specified");
        }

        m_eventSupport = new ScriptCanvasEventSupport(controller.getScriptModel());
        m_dndSupport = new ScriptCanvasDndSupport(this);

        // Grid cells are GRID_SIZE pixels square, which must match the labels drawn in paintView
        // and the mapping in createLocation.
        setGridWidth(GRID_SIZE);
        setGridHeight(GRID_SIZE);
        setMouseEnabled(true);
        setGridStyle(3);
        // The grid starts GRID_OFFSET pixels in, leaving a margin on the top and left for the row
        // and column numbers.
        setGridOrigin(new Point(GRID_OFFSET, GRID_OFFSET));
        setSnapMove(1);
        setAutoscrollInsets(UIDefines.INSET_JGOVIEW_AUTOINSET);
        setAutoscrolls(true);
        setScale(1.0);
        setGridSpot(0);
        setGridPen(JGoPen.makeStockPen(new Color(204, 204, 204)));
        setHidingDisabledScrollbars(true);
        setBorder(BorderFactory.createMatteBorder(1, 1, 0, 0, Color.lightGray));
        setDefaultPrimarySelectionColor(new Color(150, 150, 150));
        setDefaultSecondarySelectionColor(new Color(150, 150, 150));
        setFont(s_displayFont);
        setPreferredSize(new Dimension(100, 100));

        // The wheel listener goes on the inner canvas, because that component receives the mouse
        // events rather than the view itself.
        getCanvas().addMouseWheelListener(new MouseWheelListener() {
            public void mouseWheelMoved(MouseWheelEvent e) {
                ScriptCanvas.this.handleMouseWheelMoved(e);
            }
        });
    } // Constructor

    @Override
    public boolean isDropFlavorAcceptable(DropTargetDragEvent e) {
        // Drops are accepted in the library's own flavors and also in the dragged-object-id
        // flavor, so ids dragged in from other components can land here.
        return super.isDropFlavorAcceptable(e)
           || e.isDataFlavorSupported(DraggedObjectIdTransferable.getDataFlavor());
    } // isDropFlavorAcceptable

    // -----------------------------------------------------------------------------------
    // ComponentSupportsReadOnly Interface
    // -----------------------------------------------------------------------------------
    /**
     * Sets this view to read-only mode or not, based on the property specified.
     *
     * @param readOnly True if we're placing this view in read-only mode, or false
     * if we are making it editable.
     */
    public void setReadOnly(boolean readOnly) {
        // All four drag, drop and mouse switches follow the one flag; paintView also reads it to
        // choose the background.
        m_isReadOnly = readOnly;
        setDragEnabled(! m_isReadOnly);
        setDropEnabled(! m_isReadOnly);
        setDragDropEnabled(! m_isReadOnly);
        setInternalMouseActions(m_isReadOnly ? 0 : 1);
    } // setReadOnly

    // -----------------------------------------------------------------------------------
    // Public Methods
    // -----------------------------------------------------------------------------------
    @Override
    public JGoSelection createDefaultSelection() {
          // The library calls this to build its selection, so getSelection() here always returns a
          // ScriptCanvasSelection, and the casts elsewhere rely on that.
          return new ScriptCanvasSelection(this);
    } // createDefaultSelection

    public boolean isReadOnly() {
        return m_isReadOnly;
    } // isReadOnly

    /**
    * Maps script-view specific x/y grid coordinates to the JGo view work space.
    */
    public Point createLocation(int xPos, int yPos) {
          // Grid index 0 maps to the first labelled cell. For example, (0, 0) gives (85, 85),
          // which is 65 + 20, and (2, 1) gives (215, 150).
          return new Point(GRID_SIZE + GRID_OFFSET + (xPos * GRID_SIZE),
                           GRID_SIZE + GRID_OFFSET + (yPos * GRID_SIZE));
    } // createLocation

    /**
     * Adds a listener for someone who wants to know when we dropped something on
     * our canvas. Typically this is when a command is being dropped.
     *
     * @param listener The listener to be notified when an object is dropped
     * onto the canvas.
     */
    public void addDropListener(ScriptCanvasDropListener listener) {
        m_eventSupport.addDropListener(listener);
    } // addDropListener

    // -----------------------------------------------------------------------------------
    // JGoView Overrides
    // -----------------------------------------------------------------------------------
    @Override
    public void dragEnter(DragSourceDragEvent e) {
        super.dragEnter(e);
        // The base class runs first, then the drag-ghost tracking starts.
        m_dndSupport.handleDragStarted(e);
    } // dragEnter

    @Override
    public void dragDropEnd(DragSourceDropEvent e) {
        super.dragDropEnd(e);
        m_dndSupport.handleDragEnded(e);
    } // dragDropEnd

    @Override
    public void dragExit(DragSourceEvent e) {
        super.dragExit(e);
        // Passing null means no drop happened, so no drop event is fired.
        m_dndSupport.handleDragEnded(null);
    } // dragExit

    @Override
    public boolean doMouseMove(int modifiers, Point dc, Point vc) {
        // The point is recorded before the base class handles the move, so the ghost follows the
        // cursor.
        m_dndSupport.handleMouseMoved(dc);
        return super.doMouseMove(modifiers, dc, vc);
    } // doMouseMove

    @Override
    public void dragEnter(DropTargetDragEvent e) {
        super.dragEnter(e);
    } // dragEnter

    /*
        Fires removal of the selected nodes when the DEL key is pressed
    */
    @Override
    public void onKeyEvent(KeyEvent event) {
        super.onKeyEvent(event);
        // Delete runs the base key handling first and then reports the selected top-level
        // controllers, which may be an empty list.
        if (event.getKeyCode() == KeyEvent.VK_DELETE) {
            ScriptCanvasSelection selection = (ScriptCanvasSelection) getSelection();
            // Remove all of the selected commands
            Collection<ElementNodeController> controllers = selection.getSelectedControllers();
            m_eventSupport.fireNodesRemoved(controllers);
        } // if
    } // onKeyEvent

    // -----------------------------------------------------------------------------------
    // Package Private Methods
    // -----------------------------------------------------------------------------------
    ScriptCanvasEventSupport getEventSupport() {
        return m_eventSupport;
    } // getEventSupport

    // -----------------------------------------------------------------------------------
    // Protected Methods
    // -----------------------------------------------------------------------------------
    /**
     * Override to paint grid
     *
     * @param g the graphics object on which to paint. The JGoView expects a
     * <code>Graphics2D</code> object.
     *
     * @param clip The rectangle that we must be sure to redraw, and no else. the idea is that
     * we only redraw the part of the screen that needs updating. For example, if the user is showing
     * some status over something. In order to do that we must only redraw this item, and nothing else (in fact
     * not even modify other areas outside this "clip" area".
     */
    protected void paintView(Graphics2D g, Rectangle clip) {

        // Set the global rendering style
        g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_SPEED);
        // Speed hints are set together with antialiasing for shapes and text.
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

        if (m_isReadOnly) {
            // If we're read-only, clear the background with the disabled color.
            Color oldBackground = g.getBackground();
            g.setBackground(DISABLED_BACKGROUND_COLOR);
            // Only the clip rectangle is cleared, and the previous background is restored
            // afterwards so later painting is unaffected.
            g.clearRect(clip.x, clip.y, clip.width, clip.height); // set to color
            g.setBackground(oldBackground);
        } else {
            paintPaperColor(g, clip);
        }

        // Call to base class
        paintBackgroundDecoration(g, clip);

        // Draw the grids
        Color oldColor = g.getColor();
        // Labels are drawn in black on every repaint, and the previous color is restored after the
        // loop.
        g.setColor(Color.black);
        FontMetrics fontMetrics = g.getFontMetrics();
        int gridNumber = 1;
        // MAX_GRID_SIZE labels are drawn along each axis. Label n sits at the end of cell n, so
        // label 1 is at 65 + 20 = 85.
        for (int i = 0; i < MAX_GRID_SIZE; i++) {
            int elementStart = (i * GRID_SIZE);
            String gridLabel = Integer.toString(gridNumber);
            int gridLabelWidth = fontMetrics.stringWidth(gridLabel);
            // The row number is right-aligned against the left margin.
            g.drawString(gridLabel, GRID_OFFSET - gridLabelWidth, (GRID_SIZE + elementStart) + GRID_OFFSET);
            // The column number is right-aligned against the end of its cell along the top margin.
            g.drawString(gridLabel, (GRID_SIZE + elementStart) + GRID_OFFSET - gridLabelWidth, GRID_OFFSET);
            gridNumber++;
        }
        g.setColor(oldColor);

        // Now paint all children
        paintViewObjects(g, clip);
        // The dragged objects are painted after the document so the ghost appears on top.
        paintDocumentObjects(g, clip);

        // Finally, draw the objects being dragged
        m_dndSupport.paintDraggedObjects(g);

    } // paintView


    // -----------------------------------------------------------------------------------
    // Private Methods
    // -----------------------------------------------------------------------------------
    private void handleMouseWheelMoved(MouseWheelEvent event) {
        JScrollBar vertScrollbar = getVerticalScrollBar();
        JScrollBar horzScrollbar = getHorizontalScrollBar();
        // The vertical scrollbar takes priority, and the horizontal one is scrolled only when
        // there is no usable vertical one. Each wheel notch moves by one unit increment.
        if ((vertScrollbar != null) && vertScrollbar.isEnabled()) {
            int newVerticalValue = vertScrollbar.getValue() + (vertScrollbar.getUnitIncrement() * event.getWheelRotation());
            vertScrollbar.setValue(newVerticalValue);
       } else if ((horzScrollbar != null) && horzScrollbar.isEnabled()) {
            int newHorizontalValue = horzScrollbar.getValue() + (horzScrollbar.getUnitIncrement() * event.getWheelRotation());
            horzScrollbar.setValue(newHorizontalValue);
        } // if
        updateScrollbars();
    } // handleMouseWheelMoved


} // class ScriptCanvas
