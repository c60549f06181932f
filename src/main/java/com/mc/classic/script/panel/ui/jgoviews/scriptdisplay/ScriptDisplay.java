package com.mc.classic.script.panel.ui.jgoviews.scriptdisplay;

import com.mc.classic.script.panel.commands.element.ElementVisual;
import com.mc.classic.script.panel.commands.ui.DCElementMultiSelectPopup;
import com.mc.classic.script.panel.commands.ui.DCElementPopup;
import com.mc.classic.script.panel.scriptmodel.MetaControl;
import com.mc.classic.script.panel.scriptmodel.MetaScriptModel;
import com.mc.classic.ui.model.objectwrapper.ObjectWrapper;
import com.mc.classic.ui.model.objectwrapper.ObjectWrapperManager;
import com.mc.common.resource.Messages;
import com.mc.ui.framework.UIDefines;
import com.nwoods.jgo.JGoCopyEnvironment;
import com.nwoods.jgo.JGoObject;
import com.nwoods.jgo.JGoPen;
import com.nwoods.jgo.JGoSelection;
import com.nwoods.jgo.JGoView;

import java.awt.Color;
import java.awt.Cursor;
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
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JScrollBar;

import org.eclipse.osgi.util.NLS;

public class ScriptDisplay extends JGoView implements ComponentListener, MouseWheelListener, PropertyChangeListener
{
    protected int GRID_SIZE = 65;
    public static final int s_LEFT_OFF = 1;
    public static final int s_TOP_OFF = 1;
    public static final int s_NUMBER_OFF = 20;   // Size of the Number Labels on Panel when drawing grid
    private static final int s_VIEWRECT_MINUS_POSITION = 50; // Used for making viewRect bigger
    private static final int s_VIEWRECT_ADD_DIAMETER = 100;  // Used for making viewRect bigger
    private Dimension m_savedExtent;          // Used when panel is resized
    
    private MetaScriptModel m_metaScriptModel;
    private MetaControl     m_metaControl;
    private boolean         m_mouseEnabled;
    private DCElementPopup mElementPopup;
    private DCElementMultiSelectPopup mElementMultiSelectPopup;

    protected boolean mPaintDocumentObjects = true;
    
    // If display only:  No moving/linking, no dragging, not editable, etc.
    private boolean m_isDisplayOnly;
    
/**
* ScriptDisplay constructor.
*/
public ScriptDisplay(MetaScriptModel metaScriptModel)
{
    super();

    m_metaScriptModel = metaScriptModel;
    m_metaControl = m_metaScriptModel.getMetaControl();
    m_isDisplayOnly = m_metaScriptModel.isDisplayOnly();
    mElementPopup = new DCElementPopup(m_metaScriptModel.getMainFrame(),metaScriptModel);
    mElementMultiSelectPopup = new DCElementMultiSelectPopup(m_metaScriptModel.getMainFrame(),metaScriptModel.getSlotConfigModel());

    // The grid size from the model replaces the default of 65 before the grid is configured and
    // before paintView uses it for label positions.
    GRID_SIZE = m_metaScriptModel.getScriptDisplayGridSize();
    setGridWidth(GRID_SIZE);
    setGridHeight(GRID_SIZE);

    // Initialize properties
    setMouseEnabled(true);
    setGridStyle(3);
    // The grid starts after the number strip so cell 1 lines up with the labels drawn in
    // paintView.
    setGridOrigin(new Point(getGridOffset(), getGridOffset()));
    setSnapMove(1);
    setAutoscrollInsets(UIDefines.INSET_JGOVIEW_AUTOINSET);
    setAutoscrolls(true);
    // The scale is a fraction of the zoom percent, so 75 percent becomes 0.75.
    setScale(getZoom()/100.0);
    setGridSpot(0);
    setGridPen(JGoPen.makeStockPen(new Color(204,204,204)));  // Light Light Grey

    setHidingDisabledScrollbars(true);
    setBorder(javax.swing.BorderFactory.createMatteBorder(1,1,0,0,Color.lightGray)); // Outside border   LightLightGrey

    // Set Colors
    setDefaultPrimarySelectionColor(new Color(150,150,150));
    setDefaultSecondarySelectionColor(new Color(150,150,150));

    // Set Font
    setFont(new java.awt.Font("verdana", Font.PLAIN, 9));

    // Set some Restrictions if this panel is locked/Display only
    if(m_isDisplayOnly) {
        setDragEnabled(false);
        setDropEnabled(false);
        setDragDropEnabled(false);
        setInternalMouseActions(0);
    }
    
    // PANEL Size
    setPreferredSize(new Dimension(100,100)); 
    // Get values from metaScriptModel
    m_mouseEnabled = m_metaScriptModel.getMouseEnabled();
    // Only these two property names are handled in propertyChange; the listener is registered for
    // them alone.
    m_metaScriptModel.addPropertyChangeListener(this,"METASCRIPTMODEL_MOUSE_ENABLED");
    m_metaScriptModel.addPropertyChangeListener(this,"METASCRIPTMODEL_NEEDS_REDISPLAY");
    getCanvas().addComponentListener(this);

    // Add our MouseWheelListener
    getCanvas().addMouseWheelListener(this);

    // Baseline for componentResized; it must be set here or the first resize would compare against
    // null.
    m_savedExtent = getExtentSize();
}

public int getGridOffset()
{
    return s_NUMBER_OFF;
}

public JGoSelection createDefaultSelection() 
{
    return new DCSelection(this);
}

public DCElementPopup getElementPopup()
{
    return mElementPopup;
}

public DCElementMultiSelectPopup getElementMultiSelectPopup()
{
    return mElementMultiSelectPopup;
}

public int getGridSize()
{
    return GRID_SIZE;
}

/**
 * Drag over the view; rejected if display only.
 *
 */
public void dragOver(DropTargetDragEvent e)
{
    if(m_isDisplayOnly) {
        e.rejectDrag();
        return;
    }
    super.dragOver(e);
}

/**
 * Return true if DropTargetDragEvent is acceptable.
 *
 */
public boolean isDropFlavorAcceptable(DropTargetDragEvent e) 
{
    // JUST ALWAYS RETURN TRUE...
    return true;
}

public boolean getPaintDocumentObjects()
{
    return mPaintDocumentObjects;
}
/**
 * Drag source enters the view.
 *
 */
public synchronized void dragEnter(DragSourceDragEvent event)
{
    if(m_isDisplayOnly) {
        return;
    }
    m_metaControl.dragEnter(event);
}
/**
 * Start of drop gesture
 *
 */
public void dragEnter(DropTargetDragEvent event)
{
    if(m_isDisplayOnly) {
        event.rejectDrag();
        return;
    }
    m_metaControl.dragEnter(event);
}
/**
 * End of drag and drop gesture
 *
 */
public synchronized void dragDropEnd(DragSourceDropEvent event)
{
    if(m_isDisplayOnly) {
        return;
    }
    m_metaControl.dragDropEnd(event);
}
/**
 * Drag and drop is enabled unless display only.
 *
 */
public boolean isDragDropEnabled()
{
    return !m_isDisplayOnly;
}
public boolean isDragEnabled()
{
    return !m_isDisplayOnly;
}
public boolean isDropEnabled()
{
    return !m_isDisplayOnly;
}
/**
 * Drag gesture exits.
 *
 */
public void dragExit(DropTargetEvent event)
{
    if(m_isDisplayOnly) {
        return;
    }
    m_metaControl.dragExit(event);
    updateView();
}
/**
 * Drag gesture exits.
 *
 */
public void dragExit(DragSourceEvent event)
{
    if(m_isDisplayOnly) {
        return;
    }
    m_metaControl.dragExit(event);
    updateView();
}
public boolean doDrop(DropTargetDropEvent dropEvt, JGoCopyEnvironment copyenv)
{
    if(m_isDisplayOnly) {
        dropEvt.rejectDrop();
        return false;
    }
    return m_metaControl.doDrop(dropEvt,copyenv);
}
/**
 * onMousePressed.
 * 
 */
public void onMousePressed(MouseEvent event) 
{
    // Presses are ignored while the wait cursor shows or while the mouse is disabled; the
    // MetaControl sees the event before the view's default handling.
    if(m_mouseEnabled && (getCursor().getType() != Cursor.WAIT_CURSOR)) {
        m_metaControl.onMousePressed(event);
        super.onMousePressed(event);
    }
}

/**
 * onMouseRelease.
 * 
 */
public void onMouseReleased(MouseEvent event) 
{
    // A release with the mouse disabled only shows a message telling the user to lock the script
    // first, and is otherwise dropped.
    if(!m_mouseEnabled) {
        String title = NLS.bind(Messages.MSG_COMPONENT_THE_0_MUST_BE_LOCKED_BEFORE_IT_CAN_BE_MODIFIED_RIGHT_CLICK_ON_THE_1_FOR_A_LIST_OF_OPT,m_metaScriptModel.getScriptTypeNameUpper());
        String message = NLS.bind(Messages.MSG_COMPONENT_THE_0_MUST_BE_LOCKED_BEFORE_IT_CAN_BE_MODIFIED_RIGHT_CLICK_ON_THE_1_FOR_A_LIST_OF_OPT_2,m_metaScriptModel.getScriptTypeName(),m_metaScriptModel.getScriptTypeName());
        m_metaScriptModel.getMainFrame().getDialogCommon().simpleMessage(new ImageIcon(UIDefines.IMG_FAIL24),title,message);
        return;
    }
    if(getCursor().getType() != Cursor.WAIT_CURSOR)
    {
        m_metaControl.onMouseReleased(event);
        super.onMouseReleased(event);
    }
}

/**
 * doBackgroundClick.
 * Passed on to the MetaControl.
 */
public void doBackgroundClick(int modifiers, Point dc, Point vc) 
{
    m_metaControl.doBackgroundClick(modifiers,dc,vc);
}
public boolean doMouseDblClick(int modifiers, Point pnt1, Point pnt2,JGoView view)
{
    return m_metaControl.doMouseDblClick(modifiers,pnt1,pnt2,view);
}
public boolean doMouseClick(int modifiers, Point dc, Point vc) 
{
    return m_metaControl.doMouseClick(modifiers,dc,vc);
}
//-------------------------------------------------------
//         << METHOD >> : loadConfig
//-------------------------------------------------------
  public void loadConfig()
  {
  }
  
//-------------------------------------------------------
//         << METHOD >> : unloadConfig
//-------------------------------------------------------
  public void unloadConfig()
  {
  }
  
//-------------------------------------------------------
//         << METHOD >> : onMouseMoved
//-------------------------------------------------------
public void onMouseMoved(MouseEvent event) 
{
    // In display-only mode, move events carrying a button are consumed and not passed on; other
    // moves still reach the MetaControl.
    if(m_isDisplayOnly && event.getButton() != MouseEvent.NOBUTTON) {
        event.consume();
        return;
    }
    m_metaControl.onMouseMoved(event);
    super.onMouseMoved(event);
}

//-------------------------------------------------------
//         << METHOD >> : onKeyEvent
//-------------------------------------------------------

   public void onKeyEvent(KeyEvent event) 
   {
    // Display-only panels swallow every key so nothing can be edited from the keyboard.
    if(m_isDisplayOnly) {
        event.consume();
        return;
    }
    m_metaControl.onKeyEvent(event);
    super.onKeyEvent(event);
   }
   
//-------------------------------------------------------
//         << METHOD >> : selectScriptElement
//-------------------------------------------------------
  public void selectScriptElement(ElementVisual element)
  {
    // The matching wrapper is selected in the manager first, when there is one, so other views
    // follow; the view then scrolls to the element and selects it.
    if(m_metaScriptModel.getManager() != null) {
        ObjectWrapper wrapper = m_metaScriptModel.getManager().findWrapper(element.getScriptElement().getScriptElement());
        if(wrapper != null) {
            wrapper.selectObject();
        }
    }
    JGoSelection selection = getSelection();
    // Scroll to at least get close to making this element visible in document area
    scrollRectToVisible(element.getBoundingRect());  
    selection.selectObject(element);
  }
  
//-------------------------------------------------------
//         << METHOD >> : setPaintDocumentObjects
//-------------------------------------------------------
  public void setPaintDocumentObjects(boolean b)
  {
    mPaintDocumentObjects = b;
  }
//-------------------------------------------------------
//         << METHOD >> : setSelectedObjects
//-------------------------------------------------------
  public void setSelectedObjects(List selectedList)
  {
    ObjectWrapper wrapper;
    ObjectWrapperManager manager = m_metaScriptModel.getManager();
    if(manager != null) {
        // Both the manager's and the view's selections are cleared first so the two stay in step
        // with the given list.
        manager.deselectAll();
    }
    JGoSelection sel = getSelection();
    sel.clearSelection();
    int length = selectedList.size();
    JGoObject obj;
    for (int iObj = 0;iObj < length;iObj++) {
        // Every entry must be a JGoObject or the cast throws; only ElementVisual entries are
        // mirrored to the manager.
        obj = (JGoObject)selectedList.get(iObj);
        sel.extendSelection(obj);
        if(obj instanceof ElementVisual) {
            if(manager != null) {
                wrapper = manager.findWrapper(((ElementVisual)obj).getScriptElement().getScriptElement());  // Get the real object
                // findWrapper may return null here and it is passed on as is.
                manager.addToSelection(wrapper);
            }
        }
    }
  }
   
//-------------------------------------------------------
//         << METHOD >> : setZoom
//-------------------------------------------------------
  public void setZoom(int zoom) {
    setScale(zoom / 100.0);
  }
//-------------------------------------------------------
//         << METHOD >> : panelVisible
//-------------------------------------------------------
  public void panelVisible() {
    setScale(getZoom() / 100.0);
  }
//-------------------------------------------------------
//         << METHOD >> : getZoom
//-------------------------------------------------------
  public int getZoom() {
    int zoomPercent = m_metaScriptModel.getMainFrame().getConfig().getInt("Zoom");
    // Any configured zoom outside 40..100 percent, including a missing value read as an
    // out-of-range number, falls back to 100.
    if(zoomPercent < 40 || zoomPercent > 100) {
        zoomPercent = 100;
    }
    return zoomPercent;
  }
//-------------------------------------------------------
//         << METHOD >> : paintDocumentObjects
//-------------------------------------------------------
protected void paintDocumentObjects(Graphics2D g, Rectangle r) {
    m_metaControl.paintDocumentObjects(g,r); 
    super.paintDocumentObjects(g,r);
}
//-------------------------------------------------------
//         << METHOD >> : updateView
//-------------------------------------------------------
  public void updateView(Rectangle viewRect) 
  {
      // Make our rectangle a bit bigger
      viewRect.x     -= s_VIEWRECT_MINUS_POSITION;
      viewRect.y     -= s_VIEWRECT_MINUS_POSITION;
      viewRect.width += s_VIEWRECT_ADD_DIAMETER;
      viewRect.height += s_VIEWRECT_ADD_DIAMETER;
      
      super.updateView(viewRect);
  }
//---------------------------------------------------------------------------
// Method:	public void paintView(Graphics2D g, Rectangle r)
//---------------------------------------------------------------------------
/**
* Paints the view: background, grid numbers and objects.
* @param g a Graphics2D to paint with.
* @param r the Rectangle that needs to be repainted, this is the
*		clip rectangle.
*/
   protected void paintView(Graphics2D g, Rectangle r) {
       
    // Speed hints are set before the background and grid so those draw cheaply; antialiasing is
    // switched on afterwards, only for the numbers and the objects painted after them.
    g.setRenderingHint(RenderingHints.KEY_RENDERING,RenderingHints.VALUE_RENDER_SPEED );
    g.setRenderingHint(RenderingHints.KEY_INTERPOLATION,RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
        
    //  Paint Background Color
    if(m_isDisplayOnly) {
        Color tempCol = g.getBackground();      
        // Display-only panels get a fixed background instead of the paper color; the previous
        // background is restored so later clearing is unaffected.
        g.setBackground(new Color(14540253));
        g.clearRect(r.x, r.y, r.width, r.height);
        g.setBackground(tempCol);
    } else{
        paintPaperColor(g,r);
    }
    // Paint onto document viewable area, 
    paintBackgroundDecoration(g, r);
    // Paint numbers
    g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
    g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    
    // The caller's color is saved and restored after the labels so the objects painted next do not
    // inherit black.
    Color pColor = g.getColor();
    g.setColor(Color.black);
    int i;
    int numSize =  m_metaScriptModel.getAllElements().size();
    // The label count is the element count rounded up to a multiple of 150, with a floor of 150:
    // 40 elements give 150 labels, 151 give 300, 301 give 450.
    int maxGridCells = numSize >= 150 ? (int) (150 * Math.ceil(numSize/150.0)) : 150;    // Draw at least 150 top and side numbers
    int j = 1;
    int elementStart;
    String ss;
    FontMetrics fontMetrics = g.getFontMetrics();
    for (i = 0; i < maxGridCells; i++) 
    {
        elementStart = i * GRID_SIZE;
        ss = Integer.toString(j++);
        int sslen = fontMetrics.stringWidth(ss);
        // Labels are right-aligned so they end at s_NUMBER_OFF; with a grid size of 65, label 1
        // has its left-side baseline at y = 65 + 0 + 20 = 85 and its top label ends at x = 85, so
        // label i sits one grid cell past cell i's start.
        g.drawString(ss,s_NUMBER_OFF-sslen,(GRID_SIZE + elementStart + s_NUMBER_OFF));   // Left side
        g.drawString(ss,(GRID_SIZE + elementStart + s_NUMBER_OFF-sslen),s_NUMBER_OFF);   // Top
    }
    // Restore old color
    g.setColor(pColor);
   
    // Now do the rest of the painting to document
    paintViewObjects(g, r);
    // Document objects are painted only when enabled; the MetaControl paints before the view's own
    // document objects.
    if(mPaintDocumentObjects) {
        paintDocumentObjects(g,r);
    }
}   

  /**
  * Called after this component is hidden.
  * @param e the ComponentEvent describing the change
  */
  public void componentHidden(ComponentEvent e) {
  }

  /**
  * Called after this component is shown.
  * @param e the ComponentEvent describing the change
  */
  public void componentShown(ComponentEvent e) {
    getDocumentSize();
  }

  /**
  * Called after this component is Moved.
  * @param e the ComponentEvent describing the change
  */
  public void componentMoved(ComponentEvent e) {
  }

  /**
  * Called after this component is resized; keeps the view position
  * within the document when the extent grows.
  * @param e the ComponentEvent describing the change
  */
  public void componentResized(ComponentEvent e) {
    Dimension dimDoc    = getDocumentSize();
    Dimension dimExtent = getExtentSize();
    Point     viewPoint = getViewPosition();
    int newX = 0, newY = 0;

    // Only a growing extent is handled: if the window widens past what remains of the document,
    // the view position is pulled back so no empty area shows beyond the document's right or
    // bottom edge. Shrinking leaves the position alone.
    if(dimExtent.width > m_savedExtent.width) {
        // Example: document 1000 wide, extent grown to 800 gives a largest x of 200; a view at x =
        // 350 moves to 200. Math.max keeps it at 0 when the extent exceeds the document.
        newX = Math.max(0, dimDoc.width - dimExtent.width);
        if(viewPoint.x > newX) {
            viewPoint.x = newX;
        }
    }
    if(dimExtent.height > m_savedExtent.height) {
        newY = Math.max(0, dimDoc.height - dimExtent.height);
        if(viewPoint.y > newY) {
            viewPoint.y = newY;
        }
    }
    // The new extent becomes the baseline, so the next resize compares against this size and not
    // the one at construction.
    m_savedExtent = dimExtent;
    setViewPosition(viewPoint);
    updateView();
  }

  /**
  * Called by implementers of MouseListener whenever the mouse wheel
  * configuration is actuated in a meaningful way.
  * @param e the MouseWheelEvent that characterizes the user's action
  */
  public void mouseWheelMoved(MouseWheelEvent e) 
  {
    JScrollBar vertScrollbar = getVerticalScrollBar();
    JScrollBar horzScrollbar = getHorizontalScrollBar();
    // The wheel scrolls vertically when possible and falls back to horizontal only when there is
    // no enabled vertical bar. Each notch moves one unit increment, negative rotation scrolling up
    // or left.
    if(vertScrollbar != null && vertScrollbar.isEnabled()) {
        vertScrollbar.setValue(vertScrollbar.getValue() + (vertScrollbar.getUnitIncrement()*e.getWheelRotation()));
    }
    else if(horzScrollbar != null && horzScrollbar.isEnabled()) {
        horzScrollbar.setValue(horzScrollbar.getValue() + (horzScrollbar.getUnitIncrement()*e.getWheelRotation()));
    }
    updateScrollbars();
  }
  /**
   * This method gets called when a bound property is changed.
   * @param evt A PropertyChangeEvent object describing the event source 
   *            and the property that has changed.
   */
  public void propertyChange(PropertyChangeEvent evt) 
  {
      String propertyName = evt.getPropertyName();
      if(propertyName.equals("METASCRIPTMODEL_MOUSE_ENABLED")) {
            // The new value must be a Boolean; any other type throws here.
            m_mouseEnabled = ((Boolean)evt.getNewValue()).booleanValue();
      }
      else if(propertyName.equals("METASCRIPTMODEL_NEEDS_REDISPLAY")) {
          repaint();
      }
  }

//-------------------------------------------------------
//         << METHOD >> : getTheMouseEvent
// Returns JGoView's current mouse event
//-------------------------------------------------------
public MouseEvent getTheMouseEvent() {
 return getCurrentMouseEvent();
}

public void cleanup() {
    // The document contents are deleted before the selection is cleared.
    getDocument().deleteContents();
    getSelection().clearSelection();
}

}  // End ScriptDisplay
