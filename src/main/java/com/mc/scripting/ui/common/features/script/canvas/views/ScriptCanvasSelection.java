package com.mc.scripting.ui.common.features.script.canvas.views;

import com.mc.scripting.ui.common.features.script.canvas.controllers.BranchNodeController;
import com.mc.scripting.ui.common.features.script.canvas.controllers.ElementNodeController;
import com.mc.scripting.ui.common.features.script.canvas.views.nodes.CommandNode;
import com.nwoods.jgo.JGoBrush;
import com.nwoods.jgo.JGoHandle;
import com.nwoods.jgo.JGoObject;
import com.nwoods.jgo.JGoPen;
import com.nwoods.jgo.JGoSelection;
import com.nwoods.jgo.JGoView;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collection;

class ScriptCanvasSelection extends JGoSelection {
    private static final long serialVersionUID = 1L;

    private final ScriptCanvas m_canvas;
    protected final Rectangle m_rectangle;
    protected final Dimension m_dimention;
    protected final Collection<ElementNodeController> m_selectedObjects;

    protected static final int s_SELECTION_WIDTH = 3;

    public ScriptCanvasSelection(ScriptCanvas canvas) {
        super(canvas);
        m_canvas = canvas;
        m_rectangle = new Rectangle(ScriptCanvas.NODE_TOTAL_DIAMETER, ScriptCanvas.NODE_TOTAL_DIAMETER);
        m_dimention = new Dimension();
        m_selectedObjects = new ArrayList<ElementNodeController>();
    } // Constructor

    /**
     * @return A copy of the selected controllers. Never returns <code>null</code>.
     */
    public Collection<ElementNodeController> getSelectedControllers() {
        return new ArrayList<ElementNodeController>(m_selectedObjects);
    } // getSelectedControllers

    public JGoHandle createBoundingHandle(JGoObject obj) {
        Rectangle boundingRect = obj.getBoundingRect();
        // The handle is centred on the object, for example a 31-pixel-wide object gives x - 8. The
        // same rectangle is reused and then copied into a new ellipse for each handle.
        m_rectangle.x = boundingRect.x - (ScriptCanvas.NODE_TOTAL_DIAMETER - boundingRect.width) / 2;
        m_rectangle.y = boundingRect.y - (ScriptCanvas.NODE_TOTAL_DIAMETER - boundingRect.height) / 2;

        ScriptCanvasHandle handle = new ScriptCanvasHandle(m_rectangle, Cursor.DEFAULT_CURSOR);
        handle.setHandleType(-1);
        handle.setSelectable(false);

        Color selectionColor;
        JGoView view = getView();
        if (view != null) {
            if (getPrimarySelection() == obj) {
                selectionColor = view.getPrimarySelectionColor();
            } else {
                selectionColor = view.getSecondarySelectionColor();
            }
        } else {
            selectionColor = JGoBrush.ColorBlack;
        } // if

        // The pen is recreated only when the selection color changes.
        if ((myBoundingHandlePen == null) || ! myBoundingHandlePen.getColor().equals(selectionColor)) {
            myBoundingHandlePen = JGoPen.make(65535, s_SELECTION_WIDTH, selectionColor);
        }

        handle.setPen(myBoundingHandlePen);
        handle.setBrush(null);
        addHandle(obj, handle);

        return handle;
    } // createBoundingHandle

    // -----------------------------------------------------------------------------------
    // JGoSelection Overrides
    // -----------------------------------------------------------------------------------
    /**
     * Override to avoid setting of selection for children of selected objects
     */
    @Override
    protected void addToSelection(JGoObject obj) {
        // Only CommandNodes enter the selection; other objects are ignored.
        if (obj instanceof CommandNode) {
            CommandNode commandNode = (CommandNode) obj;
            ElementNodeController controller = commandNode.getController();
            addToSelection(controller, true);
        } // if
    } // addToSelection

    // --------------------------------------------------------
    // Private Methods
    // --------------------------------------------------------
    private void addToSelection(ElementNodeController controller, boolean isTopLevel) {
          // Add this command to our array of selected objects
          if (isTopLevel) {
              // Only top-level nodes go into our list; children of a BranchNode
              // are selected as well, but the users of this list expect it NOT to
              // include any children.
              m_selectedObjects.add(controller);
          } // if

        // If this is a branch node, then also select all of its children
        ElementNodeController parent = controller;
        // The children of a branch are also marked as selected through recursion, but they are
        // kept out of m_selectedObjects.
        if (parent instanceof BranchNodeController) {
            BranchNodeController branchController = (BranchNodeController) parent;
            for (ElementNodeController child : branchController.getAllBranchNodes()) {
                addToSelection(child, false);
            }
        } // if

        // Now tell the selection manager (which updates the editor with the new
        // command params)
        if (getNumObjects() == 0) {
              // When the selection was empty, a single-element event is fired; otherwise the whole
              // top-level list is sent.
              m_canvas.getEventSupport().fireControllerSelected(controller, m_canvas);
        } else {
              m_canvas.getEventSupport().fireControllersSelected(m_selectedObjects, m_canvas);
        } // if

        // Finally call superclass and select it
        super.addToSelection(controller.getView());
    } // addToSelection

    /**
     * Override to keep our array of selected objects up to date.
     */
    public void clearSelection() {
        super.clearSelection();
        // The list is cleared after the base class, so this selection and the library stay in step
        // before listeners are told.
        m_selectedObjects.clear();
        m_canvas.getEventSupport().fireSelectionCleared(m_canvas);
    } // clearSelection

} // class ScriptCanvasSelection
