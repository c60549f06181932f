// Stand-in for the JGo diagram library: a Swing view that paints a document and lets the user select, move, drag and drop its objects and edit texts in place.
package com.nwoods.jgo;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.text.JTextComponent;

/**
 * The canvas shows the document from the view position at the view's scale; painting and the
 * mouse hooks get document coordinates (dc) and view coordinates (vc). A press on an object
 * selects it; dragging a draggable object of a modifiable layer moves the selection (snapped to
 * the grid when snapping is on); dragging any other selected object starts a drag and drop of the
 * selection. A click calls doMouseClick, a double click doMouseDblClick, a click on empty paper
 * doBackgroundClick. Texts are edited in place.
 */
public class JGoView extends JComponent implements DropTargetListener, DragSourceListener, DragGestureListener {

    private static final long serialVersionUID = 1L;

    public static final int GridInvisible = 0;
    public static final int GridCross = 2;
    public static final int GridLine = 3;

    /** The move events moveSelection is called for. */
    public static final int EventMouseMove = 2;
    public static final int EventMouseUp = 3;

    private JGoDocument m_document;
    private JGoSelection m_selection;
    private final JGoViewCanvas m_canvas = new JGoViewCanvas();
    private final JScrollBar m_verticalBar = new JScrollBar(JScrollBar.VERTICAL);
    private final JScrollBar m_horizontalBar = new JScrollBar(JScrollBar.HORIZONTAL);
    private final Point m_viewPosition = new Point(0, 0);
    private double m_scale = 1.0;
    private boolean m_adjustingBars;

    private int m_gridWidth = 50;
    private int m_gridHeight = 50;
    private int m_gridStyle = GridInvisible;
    private Point m_gridOrigin = new Point(0, 0);
    private int m_gridSpot = JGoObject.TopLeft;
    private JGoPen m_gridPen = JGoPen.makeStockPen(Color.lightGray);
    private int m_snapMove;

    private boolean m_mouseEnabled = true;
    private int m_internalMouseActions = 1;
    private boolean m_dragEnabled = true;
    private boolean m_dropEnabled = true;
    private boolean m_dragDropEnabled = true;
    private boolean m_hidingDisabledScrollbars;
    private Insets m_autoscrollInsets = new Insets(16, 16, 16, 16);
    private Color m_primarySelectionColor = Color.green;
    private Color m_secondarySelectionColor = Color.cyan;

    private MouseEvent m_currentMouseEvent;
    private Point m_pressDoc;
    private JGoObject m_pressObject;
    private Point m_pressSpot;
    private boolean m_moving;
    private boolean m_dragsRealtime = true;
    /** While a move that is not real-time goes on: the offset so far, shown as outlines. */
    private Point m_pendingMove;
    private Point m_dragOrigin;

    private final Map<JGoTextEdit, JComponent> m_editComponents = new IdentityHashMap<JGoTextEdit, JComponent>();
    private JGoTextEdit m_tempEdit;
    private final DropTarget m_dropTarget;

    public JGoView() {
        this(new JGoDocument());
    }

    public JGoView(JGoDocument document) {
        setLayout(new BorderLayout());
        add(m_canvas, BorderLayout.CENTER);
        add(m_verticalBar, BorderLayout.EAST);
        add(m_horizontalBar, BorderLayout.SOUTH);
        m_document = document;
        document.addView(this);

        AdjustmentListener scrolled = new AdjustmentListener() {
            public void adjustmentValueChanged(AdjustmentEvent e) {
                if (!m_adjustingBars) {
                    setViewPosition(new Point(m_horizontalBar.getValue(), m_verticalBar.getValue()));
                }
            }
        };
        m_verticalBar.addAdjustmentListener(scrolled);
        m_horizontalBar.addAdjustmentListener(scrolled);

        MouseAdapter mouse = new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                onMousePressed(e);
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                onMouseReleased(e);
            }

            @Override
            public void mouseClicked(MouseEvent e) {
                onMouseClicked(e);
            }

            @Override
            public void mouseMoved(MouseEvent e) {
                onMouseMoved(e);
            }

            @Override
            public void mouseDragged(MouseEvent e) {
                onMouseDragged(e);
            }
        };
        m_canvas.addMouseListener(mouse);
        m_canvas.addMouseMotionListener(mouse);
        m_canvas.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                onKeyEvent(e);
            }
        });
        m_canvas.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                updateScrollbars();
            }
        });
        if (GraphicsEnvironment.isHeadless()) {
            m_dropTarget = null;
        } else {
            DragSource.getDefaultDragSource().createDefaultDragGestureRecognizer(m_canvas,
                    DnDConstants.ACTION_COPY_OR_MOVE, this);
            m_dropTarget = new DropTarget(m_canvas, DnDConstants.ACTION_COPY_OR_MOVE, this, true);
        }
    }

    /** The component the document is painted on. */
    public class JGoViewCanvas extends JComponent {

        private static final long serialVersionUID = 1L;

        JGoViewCanvas() {
            setLayout(null);
            setFocusable(true);
            setOpaque(true);
        }

        /** In-place editors ask to be scrolled into sight; they already lie over the shown part. */
        @Override
        public void scrollRectToVisible(Rectangle r) {
        }

        @Override
        protected void paintComponent(Graphics g) {
            Graphics2D g2 = (Graphics2D) g.create();
            Rectangle clip = g.getClipBounds();
            if (clip == null) {
                clip = new Rectangle(0, 0, getWidth(), getHeight());
            }
            g2.scale(m_scale, m_scale);
            g2.translate(-m_viewPosition.x, -m_viewPosition.y);
            paintView(g2, viewToDoc(clip));
            g2.dispose();
        }
    }

    public JComponent getCanvas() {
        return m_canvas;
    }

    // ---- document and selection -----------------------------------------------------------------

    public JGoDocument getDocument() {
        return m_document;
    }

    public void setDocument(JGoDocument document) {
        getSelection().clearSelection();
        m_document.removeView(this);
        m_document = document;
        document.addView(this);
        documentChanged();
    }

    /** The selection kind the view uses; subclasses return their own. */
    public JGoSelection createDefaultSelection() {
        return new JGoSelection(this);
    }

    public JGoSelection getSelection() {
        if (m_selection == null) {
            m_selection = createDefaultSelection();
        }
        return m_selection;
    }

    public JGoLayer getFirstLayer() {
        return m_document.getFirstLayer();
    }

    public JGoLayer getNextLayer(JGoLayer layer) {
        return m_document.getNextLayer(layer);
    }

    void selectionChanged() {
        m_canvas.repaint();
    }

    /** The document changed: shows or hides text editors and repaints. */
    void documentChanged() {
        List<JGoObject> objects = m_document.allTopLevelObjects();
        for (JGoObject object : objects) {
            if (object instanceof JGoTextEdit) {
                JGoTextEdit edit = (JGoTextEdit) object;
                boolean shown = m_editComponents.containsKey(edit);
                boolean wanted = edit.isVisible() && edit.getLayer() != null && edit.getLayer().isVisible();
                if (wanted && !shown) {
                    showTextEdit(edit);
                } else if (!wanted && shown && edit != m_tempEdit) {
                    hideTextEdit(edit);
                }
            }
        }
        positionEditComponents();
        updateScrollbars();
        m_canvas.repaint();
    }

    void objectRemoved(JGoObject object) {
        if (m_selection != null && m_selection.isSelected(object)) {
            m_selection.clearSelection(object);
        }
        if (object instanceof JGoTextEdit && m_editComponents.containsKey(object)) {
            hideTextEdit((JGoTextEdit) object);
        }
    }

    // ---- coordinates ----------------------------------------------------------------------------

    public Point getViewPosition() {
        return new Point(m_viewPosition);
    }

    /** Scrolls so that the document point is at the top-left corner, kept inside the document. */
    public void setViewPosition(Point p) {
        Dimension doc = getDocumentSize();
        Dimension extent = getExtentSize();
        int x = Math.max(0, Math.min(p.x, Math.max(0, doc.width - extent.width)));
        int y = Math.max(0, Math.min(p.y, Math.max(0, doc.height - extent.height)));
        if (x != m_viewPosition.x || y != m_viewPosition.y) {
            m_viewPosition.setLocation(x, y);
            positionEditComponents();
            m_canvas.repaint();
        }
        updateScrollbars();
    }

    public double getScale() {
        return m_scale;
    }

    public void setScale(double scale) {
        if (scale > 0 && scale != m_scale) {
            m_scale = scale;
            positionEditComponents();
            updateScrollbars();
            m_canvas.repaint();
        }
    }

    /** The size of the document: from its origin to the far edges of its objects, at least the document's own size. */
    public Dimension getDocumentSize() {
        Dimension least = m_document.getDocumentSize();
        Point topLeft = m_document.getDocumentTopLeft();
        int width = Math.max(1, topLeft.x + least.width);
        int height = Math.max(1, topLeft.y + least.height);
        for (JGoObject object : m_document.allTopLevelObjects()) {
            if (object.isVisible()) {
                Rectangle r = object.getBoundingRect();
                width = Math.max(width, r.x + r.width);
                height = Math.max(height, r.y + r.height);
            }
        }
        return new Dimension(width, height);
    }

    /** The part of the document the canvas shows, in document units. */
    public Dimension getExtentSize() {
        return new Dimension((int) Math.ceil(m_canvas.getWidth() / m_scale), (int) Math.ceil(m_canvas.getHeight() / m_scale));
    }

    public Point viewToDocCoords(Point vc) {
        return new Point((int) Math.floor(vc.x / m_scale) + m_viewPosition.x, (int) Math.floor(vc.y / m_scale) + m_viewPosition.y);
    }

    public Point docToViewCoords(Point dc) {
        return new Point((int) Math.round((dc.x - m_viewPosition.x) * m_scale), (int) Math.round((dc.y - m_viewPosition.y) * m_scale));
    }

    Rectangle viewToDoc(Rectangle r) {
        Point p = viewToDocCoords(r.getLocation());
        return new Rectangle(p.x, p.y, (int) Math.ceil(r.width / m_scale) + 1, (int) Math.ceil(r.height / m_scale) + 1);
    }

    Rectangle docToView(Rectangle r) {
        Point p = docToViewCoords(r.getLocation());
        return new Rectangle(p.x, p.y, (int) Math.round(r.width * m_scale), (int) Math.round(r.height * m_scale));
    }

    /** Converts a size in view units to document units, in place. */
    public void convertViewToDoc(Dimension d) {
        d.width = (int) Math.round(d.width / m_scale);
        d.height = (int) Math.round(d.height / m_scale);
    }

    /** Scrolls so that the document rectangle is shown. */
    @Override
    public void scrollRectToVisible(Rectangle docRect) {
        Dimension extent = getExtentSize();
        Point p = getViewPosition();
        if (docRect.x < p.x) {
            p.x = docRect.x;
        } else if (docRect.x + docRect.width > p.x + extent.width) {
            p.x = docRect.x + docRect.width - extent.width;
        }
        if (docRect.y < p.y) {
            p.y = docRect.y;
        } else if (docRect.y + docRect.height > p.y + extent.height) {
            p.y = docRect.y + docRect.height - extent.height;
        }
        setViewPosition(p);
    }

    // ---- scroll bars ----------------------------------------------------------------------------

    public JScrollBar getVerticalScrollBar() {
        return m_verticalBar;
    }

    public JScrollBar getHorizontalScrollBar() {
        return m_horizontalBar;
    }

    public void setHidingDisabledScrollbars(boolean hiding) {
        m_hidingDisabledScrollbars = hiding;
        updateScrollbars();
    }

    /** Fits the scroll bars to the document size, the extent and the view position. */
    public void updateScrollbars() {
        Dimension doc = getDocumentSize();
        Dimension extent = getExtentSize();
        m_adjustingBars = true;
        try {
            fit(m_horizontalBar, m_viewPosition.x, extent.width, Math.max(doc.width, m_viewPosition.x + extent.width));
            fit(m_verticalBar, m_viewPosition.y, extent.height, Math.max(doc.height, m_viewPosition.y + extent.height));
        } finally {
            m_adjustingBars = false;
        }
    }

    private void fit(JScrollBar bar, int value, int extent, int maximum) {
        bar.setValues(value, Math.max(1, extent), 0, Math.max(1, maximum));
        bar.setUnitIncrement(Math.max(1, m_gridHeight / 2));
        bar.setBlockIncrement(Math.max(1, extent - 10));
        boolean needed = maximum > extent;
        bar.setEnabled(needed);
        if (m_hidingDisabledScrollbars && bar.isVisible() != needed) {
            bar.setVisible(needed);
            revalidate();
        } else if (!m_hidingDisabledScrollbars && !bar.isVisible()) {
            bar.setVisible(true);
            revalidate();
        }
    }

    public void setAutoscrollInsets(Insets insets) {
        m_autoscrollInsets = insets;
    }

    // ---- grid -----------------------------------------------------------------------------------

    public void setGridWidth(int width) {
        m_gridWidth = width;
        m_canvas.repaint();
    }

    public int getGridWidth() {
        return m_gridWidth;
    }

    public void setGridHeight(int height) {
        m_gridHeight = height;
        m_canvas.repaint();
    }

    public int getGridHeight() {
        return m_gridHeight;
    }

    /** GridInvisible, GridDot, GridCross or GridLine. */
    public void setGridStyle(int style) {
        m_gridStyle = style;
        m_canvas.repaint();
    }

    public void setGridOrigin(Point origin) {
        m_gridOrigin = new Point(origin);
        m_canvas.repaint();
    }

    /** The spot of an object that snapping puts on a grid point. */
    public void setGridSpot(int spot) {
        m_gridSpot = spot;
    }

    public JGoPen getGridPen() {
        return m_gridPen;
    }

    /** The grid point nearest to (x, y); fills in result when given. */
    public Point findNearestGridPoint(int x, int y, Point result) {
        Point p = snapPoint(new Point(x, y));
        if (result == null) {
            return p;
        }
        result.setLocation(p);
        return result;
    }

    public void setGridPen(JGoPen pen) {
        m_gridPen = pen;
        m_canvas.repaint();
    }

    /** 0 moves objects freely; any other value snaps moved objects to the grid. */
    public void setSnapMove(int snap) {
        m_snapMove = snap;
    }

    /** The grid point nearest to the document point. */
    Point snapPoint(Point p) {
        int gx = Math.max(1, m_gridWidth);
        int gy = Math.max(1, m_gridHeight);
        int x = m_gridOrigin.x + (int) Math.round((p.x - m_gridOrigin.x) / (double) gx) * gx;
        int y = m_gridOrigin.y + (int) Math.round((p.y - m_gridOrigin.y) / (double) gy) * gy;
        return new Point(x, y);
    }

    /** Moves the object so that its grid spot is on the nearest grid point. */
    public void snapObject(JGoObject object) {
        Point spot = object.getSpotLocation(m_gridSpot);
        Point snapped = snapPoint(spot);
        if (!snapped.equals(spot)) {
            object.setSpotLocation(m_gridSpot, snapped);
        }
    }

    // ---- options --------------------------------------------------------------------------------

    /** Whether dragged objects move while the mouse moves (true) or only when it is released. */
    public void setDragsRealtime(boolean realtime) {
        m_dragsRealtime = realtime;
    }

    public void setMouseEnabled(boolean enabled) {
        m_mouseEnabled = enabled;
    }

    /** 0 turns off selecting, moving and editing by mouse; the mouse hooks are still called. */
    public void setInternalMouseActions(int actions) {
        m_internalMouseActions = actions;
    }

    public void setDragEnabled(boolean enabled) {
        m_dragEnabled = enabled;
    }

    public boolean isDragEnabled() {
        return m_dragEnabled;
    }

    public void setDropEnabled(boolean enabled) {
        m_dropEnabled = enabled;
        if (m_dropTarget != null) {
            m_dropTarget.setActive(enabled);
        }
    }

    public boolean isDropEnabled() {
        return m_dropEnabled;
    }

    public void setDragDropEnabled(boolean enabled) {
        m_dragDropEnabled = enabled;
    }

    public boolean isDragDropEnabled() {
        return m_dragDropEnabled;
    }

    public void setDefaultPrimarySelectionColor(Color color) {
        m_primarySelectionColor = color;
    }

    public void setDefaultSecondarySelectionColor(Color color) {
        m_secondarySelectionColor = color;
    }

    public Color getPrimarySelectionColor() {
        return m_primarySelectionColor;
    }

    public Color getSecondarySelectionColor() {
        return m_secondarySelectionColor;
    }

    // ---- painting -------------------------------------------------------------------------------

    public void updateView() {
        m_canvas.repaint();
    }

    /** Repaints the document rectangle. */
    public void updateView(Rectangle docRect) {
        m_canvas.repaint(docToView(docRect));
    }

    /** Paints the paper, the grid, the document's objects and the selection handles. */
    protected void paintView(Graphics2D g, Rectangle clip) {
        paintPaperColor(g, clip);
        paintBackgroundDecoration(g, clip);
        paintDocumentObjects(g, clip);
        paintViewObjects(g, clip);
    }

    /** Fills the area with the view's background when one was set, else with the document's paper colour. */
    protected void paintPaperColor(Graphics2D g, Rectangle clip) {
        Color old = g.getColor();
        g.setColor(isBackgroundSet() ? getBackground() : m_document.getPaperColor());
        g.fillRect(clip.x, clip.y, clip.width, clip.height);
        g.setColor(old);
    }

    /** Draws the grid in its style. */
    protected void paintBackgroundDecoration(Graphics2D g, Rectangle clip) {
        if (m_gridStyle == GridInvisible || m_gridPen == null || m_gridWidth <= 0 || m_gridHeight <= 0) {
            return;
        }
        int startX = m_gridOrigin.x + (int) Math.floor((clip.x - m_gridOrigin.x) / (double) m_gridWidth) * m_gridWidth;
        int startY = m_gridOrigin.y + (int) Math.floor((clip.y - m_gridOrigin.y) / (double) m_gridHeight) * m_gridHeight;
        int endX = clip.x + clip.width;
        int endY = clip.y + clip.height;
        if (m_gridStyle == GridLine) {
            for (int x = startX; x <= endX; x += m_gridWidth) {
                JGoDrawable.drawLine(g, m_gridPen, x, clip.y, x, endY);
            }
            for (int y = startY; y <= endY; y += m_gridHeight) {
                JGoDrawable.drawLine(g, m_gridPen, clip.x, y, endX, y);
            }
            return;
        }
        for (int x = startX; x <= endX; x += m_gridWidth) {
            for (int y = startY; y <= endY; y += m_gridHeight) {
                if (m_gridStyle == GridCross) {
                    JGoDrawable.drawLine(g, m_gridPen, x - 2, y, x + 2, y);
                    JGoDrawable.drawLine(g, m_gridPen, x, y - 2, x, y + 2);
                } else {
                    JGoDrawable.drawLine(g, m_gridPen, x, y, x, y);
                }
            }
        }
    }

    /** Paints the visible objects of the visible layers that meet the area, first to last. */
    protected void paintDocumentObjects(Graphics2D g, Rectangle clip) {
        for (JGoLayer layer : m_document.layers()) {
            if (!layer.isVisible()) {
                continue;
            }
            for (JGoObject object : new ArrayList<JGoObject>(layer.objects())) {
                if (object.isVisible()) {
                    Rectangle r = object.getBoundingRect();
                    r.grow(4, 4);
                    if (r.intersects(clip)) {
                        object.paint(g, this);
                    }
                }
            }
        }
    }

    /** Paints the selection handles, and the outlines of objects being moved when the move is not real-time. */
    protected void paintViewObjects(Graphics2D g, Rectangle clip) {
        if (m_selection == null) {
            return;
        }
        if (m_pendingMove != null) {
            for (JGoObject object : m_selection.objects()) {
                Rectangle r = object.getBoundingRect();
                r.translate(m_pendingMove.x, m_pendingMove.y);
                JGoDrawable.drawRect(g, JGoPen.make(JGoPen.DASHED, 1, Color.gray), null, r);
            }
        }
        for (JGoHandle handle : m_selection.allHandles()) {
            if (handle.isVisible()) {
                handle.paint(g, this);
            }
        }
    }

    // ---- mouse and keys -------------------------------------------------------------------------

    /** The mouse event being handled, or the last one. */
    public MouseEvent getCurrentMouseEvent() {
        return m_currentMouseEvent;
    }

    /** The event's modifiers in the old form the hooks take (buttons and keys, e.g. 16 for the left button). */
    @SuppressWarnings("deprecation")
    private static int modifiersOf(MouseEvent e) {
        return e.getModifiers();
    }

    private boolean internalActions() {
        return m_mouseEnabled && m_internalMouseActions != 0;
    }

    public void onMousePressed(MouseEvent e) {
        m_currentMouseEvent = e;
        m_canvas.requestFocusInWindow();
        Point dc = viewToDocCoords(e.getPoint());
        m_pressDoc = dc;
        m_moving = false;
        m_pressObject = null;
        if (!internalActions()) {
            return;
        }
        JGoSelection selection = getSelection();
        JGoObject picked = m_document.pickObject(dc, true);
        if (picked == null) {
            if (!e.isControlDown() && !e.isShiftDown()) {
                selection.clearSelection();
            }
            return;
        }
        JGoObject target = picked.redirectSelection();
        if (e.isControlDown()) {
            if (selection.isSelected(target)) {
                selection.clearSelection(target);
                return;
            }
            selection.extendSelection(picked);
        } else if (e.isShiftDown()) {
            selection.extendSelection(picked);
        } else if (!selection.isSelected(target)) {
            selection.selectObject(picked);
        }
        m_pressObject = selection.isSelected(target) ? target : null;
        if (m_pressObject != null) {
            m_pressSpot = m_pressObject.getSpotLocation(m_gridSpot);
        }
    }

    public void onMouseDragged(MouseEvent e) {
        m_currentMouseEvent = e;
        Point dc = viewToDocCoords(e.getPoint());
        doMouseMove(modifiersOf(e), dc, e.getPoint());
        if (!internalActions() || m_pressObject == null || !canMove(m_pressObject)) {
            return;
        }
        Point target = new Point(m_pressSpot.x + dc.x - m_pressDoc.x, m_pressSpot.y + dc.y - m_pressDoc.y);
        if (m_snapMove != 0) {
            target = snapPoint(target);
        }
        Point start = m_pressObject.getSpotLocation(m_gridSpot);
        if (!m_dragsRealtime) {
            m_moving = true;
            m_pendingMove = new Point(target.x - start.x, target.y - start.y);
            m_canvas.repaint();
            return;
        }
        int dx = target.x - start.x;
        int dy = target.y - start.y;
        if (dx != 0 || dy != 0) {
            m_moving = true;
            moveSelection(getSelection(), modifiersOf(e), dx, dy, EventMouseMove);
        }
    }

    private boolean canMove(JGoObject object) {
        JGoLayer layer = object.getLayer();
        return object.isDraggable() && (layer == null || layer.isModifiable());
    }

    /**
     * Moves every selected object that may be moved by the offset: the step since the last call
     * while dragging in real time (EventMouseMove), or the whole offset on release otherwise
     * (EventMouseUp).
     */
    public void moveSelection(JGoSelection selection, int modifiers, int dx, int dy, int event) {
        for (JGoObject object : new ArrayList<JGoObject>(selection.objects())) {
            if (canMove(object) && object.getParent() == null) {
                Rectangle r = object.getBoundingRect();
                object.setLocation(r.x + dx, r.y + dy);
            }
        }
        selection.restoreSelectionHandles();
        m_canvas.repaint();
    }

    public void onMouseReleased(MouseEvent e) {
        m_currentMouseEvent = e;
        if (m_moving && m_pendingMove != null) {
            Point offset = m_pendingMove;
            m_pendingMove = null;
            moveSelection(getSelection(), modifiersOf(e), offset.x, offset.y, EventMouseUp);
        }
        if (m_moving) {
            m_document.update();
        }
        m_moving = false;
        m_pressObject = null;
    }

    /** Stops a move in progress: a move not yet applied is dropped, a real-time one is undone. */
    public void doCancelMoveSelection(Point viewPt) {
        if (m_moving && m_pendingMove == null && m_pressObject != null) {
            Point now = m_pressObject.getSpotLocation(m_gridSpot);
            int dx = m_pressSpot.x - now.x;
            int dy = m_pressSpot.y - now.y;
            if (dx != 0 || dy != 0) {
                moveSelection(getSelection(), 0, dx, dy, EventMouseMove);
            }
        }
        m_pendingMove = null;
        m_moving = false;
        m_pressObject = null;
        m_canvas.repaint();
    }

    void onMouseClicked(MouseEvent e) {
        m_currentMouseEvent = e;
        if (!m_mouseEnabled) {
            return;
        }
        Point dc = viewToDocCoords(e.getPoint());
        int modifiers = modifiersOf(e);
        if (e.getClickCount() >= 2) {
            doMouseDblClick(modifiers, dc, e.getPoint());
            return;
        }
        boolean handled = doMouseClick(modifiers, dc, e.getPoint());
        if (!handled && m_document.pickObject(dc, false) == null) {
            doBackgroundClick(modifiers, dc, e.getPoint());
        }
    }

    public void onMouseMoved(MouseEvent e) {
        m_currentMouseEvent = e;
        doMouseMove(modifiersOf(e), viewToDocCoords(e.getPoint()), e.getPoint());
    }

    /** A click: offered to an editable text, then to the object at the point; true when handled. */
    public boolean doMouseClick(int modifiers, Point dc, Point vc) {
        if (internalActions()) {
            JGoText text = m_document.pickText(dc);
            if (text != null && text.editsOnSingleClick()) {
                text.doStartEdit(this, vc);
                return true;
            }
        }
        JGoObject object = m_document.pickObject(dc, false);
        return object != null && object.doMouseClick(modifiers, dc, vc, this);
    }

    /** A double click: offered to an editable text, then to the object at the point; true when handled. */
    public boolean doMouseDblClick(int modifiers, Point dc, Point vc) {
        if (internalActions()) {
            JGoText text = m_document.pickText(dc);
            if (text != null && text.isEditable()) {
                text.doStartEdit(this, vc);
                return true;
            }
        }
        JGoObject object = m_document.pickObject(dc, false);
        return object != null && object.doMouseDblClick(modifiers, dc, vc, this);
    }

    /** A click on the paper where no object is. */
    public void doBackgroundClick(int modifiers, Point dc, Point vc) {
        m_canvas.requestFocusInWindow();
    }

    /** The mouse moved to the point: shows the hand over objects that can be selected; true over one. */
    public boolean doMouseMove(int modifiers, Point dc, Point vc) {
        boolean over = m_document.pickObject(dc, true) != null;
        m_canvas.setCursor(Cursor.getPredefinedCursor(over ? Cursor.HAND_CURSOR : Cursor.DEFAULT_CURSOR));
        return over;
    }

    /** A key pressed on the canvas: Escape ends an in-place edit or cancels a move. */
    public void onKeyEvent(KeyEvent e) {
        if (e.getKeyCode() != KeyEvent.VK_ESCAPE) {
            return;
        }
        if (m_tempEdit != null) {
            m_tempEdit.doEndEdit();
        } else if (m_moving) {
            doCancelMoveSelection(null);
        }
    }

    // ---- in-place text editing ------------------------------------------------------------------

    void startTextEdit(JGoText text) {
        if (m_tempEdit != null) {
            m_tempEdit.doEndEdit();
        }
        Rectangle r = text.getBoundingRect();
        r.width = Math.max(r.width, 60);
        r.height = Math.max(r.height, 18);
        JGoTextEdit edit = new JGoTextEdit(r, text.getText(), text.isMultiline(), text);
        m_tempEdit = edit;
        showTextEdit(edit);
    }

    void showTextEdit(final JGoTextEdit edit) {
        if (m_editComponents.containsKey(edit)) {
            return;
        }
        JComponent component = edit.createComponent(this);
        if (edit.autoRescale() && m_scale != 1.0) {
            java.awt.Font font = component.getFont();
            if (font != null) {
                component.setFont(font.deriveFont((float) (font.getSize2D() * m_scale)));
            }
        }
        m_editComponents.put(edit, component);
        edit.getShownIn().add(this);
        m_canvas.add(component);
        component.setBounds(docToView(edit.getBoundingRect()));
        JComponent focus = component instanceof JScrollPane
                && ((JScrollPane) component).getViewport().getView() instanceof JTextComponent
                        ? (JComponent) ((JScrollPane) component).getViewport().getView() : component;
        focus.requestFocusInWindow();
        m_canvas.revalidate();
        m_canvas.repaint();
    }

    void hideTextEdit(JGoTextEdit edit) {
        JComponent component = m_editComponents.remove(edit);
        edit.getShownIn().remove(this);
        if (edit == m_tempEdit) {
            m_tempEdit = null;
        }
        if (component != null) {
            m_canvas.remove(component);
            m_canvas.revalidate();
            m_canvas.repaint();
        }
    }

    private void positionEditComponents() {
        for (Map.Entry<JGoTextEdit, JComponent> entry : m_editComponents.entrySet()) {
            entry.getValue().setBounds(docToView(entry.getKey().getBoundingRect()));
        }
    }

    // ---- drag and drop --------------------------------------------------------------------------

    /** The objects of a drag, handed over as one JGoObjectSimpleCollection. */
    static final class DraggedObjects implements JGoObjectSimpleCollection, Transferable {

        private final List<JGoObject> m_objects;
        private final JGoView m_source;

        DraggedObjects(List<JGoObject> objects, JGoView source) {
            m_objects = new ArrayList<JGoObject>(objects);
            m_source = source;
        }

        public JGoListPosition getFirstObjectPos() {
            return m_objects.isEmpty() ? null : new JGoListPosition(m_objects, 0, null);
        }

        public JGoListPosition getNextObjectPos(JGoListPosition pos) {
            return pos == null ? null : pos.nextSibling();
        }

        public JGoObject getObjectAtPos(JGoListPosition pos) {
            return pos == null ? null : pos.object();
        }

        public boolean isEmpty() {
            return m_objects.isEmpty();
        }

        public DataFlavor[] getTransferDataFlavors() {
            return new DataFlavor[] { JGoDocument.getStandardDataFlavor() };
        }

        public boolean isDataFlavorSupported(DataFlavor flavor) {
            return JGoDocument.getStandardDataFlavor().equals(flavor);
        }

        public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
            if (!isDataFlavorSupported(flavor)) {
                throw new UnsupportedFlavorException(flavor);
            }
            return this;
        }
    }

    /** Starts dragging the selection when it can't be moved inside the view. */
    public void dragGestureRecognized(DragGestureEvent e) {
        if (!m_mouseEnabled || !isDragEnabled() || !isDragDropEnabled() || m_moving) {
            return;
        }
        JGoSelection selection = getSelection();
        Point dc = viewToDocCoords(e.getDragOrigin());
        JGoObject picked = m_document.pickObject(dc, true);
        if (picked == null || selection.isEmpty() || !selection.isSelected(picked.redirectSelection())) {
            return;
        }
        if (internalActions() && canMove(picked.redirectSelection())) {
            return;
        }
        m_dragOrigin = dc;
        e.startDrag(null, new DraggedObjects(selection.objects(), this), this);
    }

    public void dragEnter(DragSourceDragEvent e) {
        m_canvas.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }

    public void dragOver(DragSourceDragEvent e) {
        m_currentMouseEvent = null;
    }

    public void dropActionChanged(DragSourceDragEvent e) {
        m_currentMouseEvent = null;
    }

    public void dragExit(DragSourceEvent e) {
        m_canvas.setCursor(Cursor.getDefaultCursor());
    }

    public void dragDropEnd(DragSourceDropEvent e) {
        m_dragOrigin = null;
        m_canvas.setCursor(Cursor.getDefaultCursor());
    }

    /** Whether a drop of this kind is taken: JGo objects. */
    public boolean isDropFlavorAcceptable(DropTargetDragEvent e) {
        return e.isDataFlavorSupported(JGoDocument.getStandardDataFlavor());
    }

    private boolean dropWanted(DropTargetDragEvent e) {
        return isDropEnabled() && isDragDropEnabled() && isDropFlavorAcceptable(e);
    }

    public void dragEnter(DropTargetDragEvent e) {
        if (dropWanted(e)) {
            e.acceptDrag(e.getDropAction());
        } else {
            e.rejectDrag();
        }
    }

    /** Follows the drag: tells doMouseMove where it is and scrolls near the edges. */
    public void dragOver(DropTargetDragEvent e) {
        if (!dropWanted(e)) {
            e.rejectDrag();
            return;
        }
        e.acceptDrag(e.getDropAction());
        Point vc = e.getLocation();
        doMouseMove(0, viewToDocCoords(vc), vc);
        Point p = getViewPosition();
        int step = Math.max(1, m_gridWidth / 4);
        if (vc.x < m_autoscrollInsets.left) {
            p.x -= step;
        } else if (vc.x > m_canvas.getWidth() - m_autoscrollInsets.right) {
            p.x += step;
        }
        if (vc.y < m_autoscrollInsets.top) {
            p.y -= step;
        } else if (vc.y > m_canvas.getHeight() - m_autoscrollInsets.bottom) {
            p.y += step;
        }
        setViewPosition(p);
    }

    public void dropActionChanged(DropTargetDragEvent e) {
        dragEnter(e);
    }

    public void dragExit(DropTargetEvent e) {
        m_canvas.repaint();
    }

    public void drop(DropTargetDropEvent e) {
        if (!isDropEnabled() || !isDragDropEnabled() || !e.isDataFlavorSupported(JGoDocument.getStandardDataFlavor())) {
            e.rejectDrop();
            return;
        }
        if (!doDrop(e, new JGoCopyEnvironment())) {
            e.rejectDrop();
        }
    }

    /**
     * Takes dropped JGo objects: objects of this document are moved by the drag's offset, others
     * are copied in at the drop point. True when the drop was taken.
     */
    public boolean doDrop(DropTargetDropEvent e, JGoCopyEnvironment copyEnv) {
        JGoObjectSimpleCollection dropped;
        try {
            Object data = e.getTransferable().getTransferData(JGoDocument.getStandardDataFlavor());
            if (!(data instanceof JGoObjectSimpleCollection)) {
                return false;
            }
            dropped = (JGoObjectSimpleCollection) data;
        } catch (Exception ex) {
            return false;
        }
        if (dropped.isEmpty() || !m_document.getDefaultLayer().isModifiable()) {
            return false;
        }
        e.acceptDrop(e.getDropAction());
        Point dc = viewToDocCoords(e.getLocation());
        boolean internal = dropped instanceof DraggedObjects && ((DraggedObjects) dropped).m_source == this
                && m_dragOrigin != null;
        Rectangle area = null;
        for (JGoListPosition pos = dropped.getFirstObjectPos(); pos != null; pos = dropped.getNextObjectPos(pos)) {
            Rectangle r = dropped.getObjectAtPos(pos).getBoundingRect();
            area = area == null ? r : area.union(r);
        }
        int dx = internal ? dc.x - m_dragOrigin.x : dc.x - area.x;
        int dy = internal ? dc.y - m_dragOrigin.y : dc.y - area.y;
        JGoSelection selection = getSelection();
        if (!internal) {
            selection.clearSelection();
        }
        for (JGoListPosition pos = dropped.getFirstObjectPos(); pos != null; pos = dropped.getNextObjectPos(pos)) {
            JGoObject object = dropped.getObjectAtPos(pos);
            JGoObject placed = internal ? object : object.copyObject(copyEnv);
            Rectangle r = object.getBoundingRect();
            placed.setLocation(r.x + dx, r.y + dy);
            if (!internal) {
                m_document.addObjectAtTail(placed);
                selection.extendSelection(placed);
            }
        }
        selection.restoreSelectionHandles();
        completeDrop(e, true);
        return true;
    }

    public void completeDrop(DropTargetDropEvent e, boolean success) {
        e.dropComplete(success);
        m_canvas.repaint();
    }
}
