package com.mc.classic.script.panel.commands.element;

import com.mc.classic.script.panel.scriptmodel.MetaControl;
import com.mc.classic.script.panel.scriptmodel.MetaScriptModel;
import com.mc.classic.script.panel.ui.jgoviews.scriptdisplay.DCLabeledLink;
import com.mc.classic.script.panel.ui.jgoviews.scriptdisplay.DCPort;
import com.mc.classic.script.panel.ui.jgoviews.scriptdisplay.ScriptDisplay;
import com.mc.classic.script.panel.ui.panels.property.CommentPanel;
import com.mc.classic.ui.components.property.IPropertyPage;
import com.mc.classic.ui.components.property.PropertyInternalFrame2;
import com.mc.common.Config;
import com.mc.common.DataNode;
import com.mc.common.Log;
import com.mc.obmodel.DataAccess;
import com.mc.obmodel.DataObject;
import com.mc.obmodel.Script;
import com.mc.obmodel.ScriptCommand;
import com.mc.obmodel.ScriptElement;
import com.mc.obmodel.callback.IDataInterest;
import com.mc.script.IBranchLink;
import com.mc.classic.script.panel.commands.branch.BranchObject;
import com.mc.script.IElementLink;
import com.mc.test.script.ScriptBranchComponent;
import com.mc.test.script.ScriptComponent;
import com.nwoods.jgo.JGoBrush;
import com.nwoods.jgo.JGoIconicNode;
import com.nwoods.jgo.JGoImage;
import com.nwoods.jgo.JGoLabeledLink;
import com.nwoods.jgo.JGoLink;
import com.nwoods.jgo.JGoObject;
import com.nwoods.jgo.JGoPen;
import com.nwoods.jgo.JGoPort;
import com.nwoods.jgo.JGoSelection;
import com.nwoods.jgo.JGoText;
import com.nwoods.jgo.JGoView;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.Constructor;
import java.net.URL;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * <code>ElementVisual</code> is a basic command visual.
 */
public abstract class ElementVisual extends JGoIconicNode implements IElementLink,
        IDataInterest, PropertyChangeListener {
    protected MetaScriptModel m_metaScriptModel;
    protected DataAccess m_dataAccess;
    protected ScriptDisplay m_scriptDisplay;
    protected ScriptComponent m_scriptElement;
    protected int m_sortIndex;
    /**
     * The link fields form the element tree: previous, next, nested, parent, siblings and return.
     * The setters here store them without updating the visual links; updatePortLinks does that.
     */
    protected ElementVisual m_previousElement = null; // Previous element of
                                                      // current command.
    protected ElementVisual m_nextElement = null; // Current next of current
                                                  // command.
    protected String m_branchName;
    protected ElementVisual m_nestedElement = null; // Current child of current
                                                    // command.
    protected ElementVisual m_parentElement = null; // Parent of current
                                                    // command.
    protected JGoImage m_iconImage = null; // Visual icon for current command
    protected JGoImage m_alternateImage = null; // Alternate visual icon for
                                                // current command
    protected JGoLabeledLink m_parentVisualLink = null; // Visual parent link
                                                        // to this element
    protected JGoLink m_nextVisualLink = null; // Visual next link from this
                                               // element
    protected JGoLink m_returnVisualLink = null; // Visual return link from
                                                 // this element
    protected ElementVisual m_previousSibling = null; // Previous sibling of
                                                      // current command
    protected ElementVisual m_nextSibling = null; // Next sibling of current
                                                  // command
    protected ElementVisual m_returnElement = null; // Return element of
                                                    // current block

    protected boolean m_traversed = false; // temporary traversal flag
    protected boolean m_validReturn = false; // Signifies that this is a valid
                                             // return from a block
    // to an outer block which contains the block, otherwise if false, then is
    // an invalid path.
    protected boolean m_addInProgress = false; // add of multiple objects
                                               // in progress

    protected int m_maxXExtent = 0; // Element extent in X direction.
    protected int m_maxYExtent = 0; // Element extent in Y direction.

    protected int m_startX = 0;
    protected int m_startY = 0;

    protected boolean m_isSelected = false;
    protected int m_selOffsetX = 0;
    protected int m_selOffsetY = 0;
    protected ElementVisual m_primaryMovedElement = null;

    protected int m_lastX = 0;
    protected int m_lastY = 0;

    protected boolean m_watchForMove = false; // tells whether or not to watch
                                              // for movement

    protected boolean m_checkedOut = false;

    /**
     * The pens are shared by all elements. The solid pen marks active elements and the dashed pen
     * inactive ones.
     */
    protected static JGoPen m_solidPen = JGoPen.make(65535, 2, new Color(0, 0, 153));
    protected static JGoPen m_dashPen = JGoPen.make(1, 2, new Color(153, 153, 153));

    protected JGoPort m_centerPort = null;
    protected JGoPort m_rightPort = null;
    private int m_slotIndex;

    /**
     * This is set when a popup or a double-click with modifier 16 is handled.
     */
    boolean m_dataSaved = false;
    private boolean selected = false;

    protected PropertyInternalFrame2 m_guiFrame; // GUI panel for displaying
    // properties of element
    boolean m_resourceImplemented = true;

    ScriptBranchComponent m_scriptBranch;
    /**
     * A value of -1 means no traversal index has been assigned.
     */
    int m_traversalIndex = -1;

    /**
     * Creates a new <code>ElementVisual</code> instance.
     * 
     * @param metaScriptModel
     *            <code>MetaScriptModel</code> for form
     * @param scriptElement
     *            <code>ScriptElement</code> underlying visual element
     */
    public ElementVisual(MetaScriptModel metaScriptModel, ScriptElement scriptElement) {
        m_metaScriptModel = metaScriptModel; // set meta script model form
                                             // shortcut
        if (m_metaScriptModel != null) {
            // A null model leaves data access and display unset. Later calls that use them need a
            // model.
            m_dataAccess = m_metaScriptModel.getDataAccess(); // set data access
                                                              // shortcut
            m_scriptDisplay = m_metaScriptModel.getScriptDisplay();
        }

        if (scriptElement != null) {
            // The element is wrapped in a new ScriptComponent, and this visual listens to it until
            // cleanup.
            m_scriptElement = new ScriptComponent(scriptElement); // set script
                                                                  // element
                                                                  // component
            m_slotIndex = m_scriptElement.getSlotNum();
            m_scriptElement.addListener(this);
        }
    }

    /**
     * Creates a new <code>ElementVisual</code> instance.
     * 
     * @param metaScriptModel
     *            <code>MetaScriptModel</code> for form
     * @param scriptComponent
     *            <code>ScriptComponent</code> underlying visual element
     */
    public ElementVisual(MetaScriptModel metaScriptModel, ScriptComponent scriptComponent) {
        m_metaScriptModel = metaScriptModel; // set meta script model form
                                             // shortcut
        if (m_metaScriptModel != null) {
            m_dataAccess = m_metaScriptModel.getDataAccess(); // set data access
                                                              // shortcut
            m_scriptDisplay = m_metaScriptModel.getScriptDisplay();
        }

        // The given component is used directly rather than wrapped, so its listeners are shared.
        if (scriptComponent != null) {
            m_scriptElement = scriptComponent; // set script element
            m_slotIndex = m_scriptElement.getSlotNum();
            // When the model has no script, a stored slot number above zero is shifted down by
            // one. This undoes the +1 that setSlotIndex writes on the path without a persisted
            // ScriptElement; for example, a stored 3 becomes visual index 2. A stored 0 stays 0.
            if (metaScriptModel != null && metaScriptModel.getScript() == null && m_slotIndex > 0)
                m_slotIndex--;

            m_scriptElement.addListener(this);
        }
    }

    /**
     * Creates a new <code>ElementVisual</code> instance.
     * 
     * @param metaScriptModel
     *            <code>MetaScriptModel</code> for form
     * @param commandType
     *            <code>String</code> type of command to create
     */
    public ElementVisual(MetaScriptModel metaScriptModel, String commandType) {
        m_metaScriptModel = metaScriptModel; // set meta script model form
                                             // shortcut
        if (m_metaScriptModel != null) {
            m_dataAccess = m_metaScriptModel.getDataAccess(); // set data access
                                                              // shortcut
            m_scriptDisplay = m_metaScriptModel.getScriptDisplay();

            // With a script, a new ScriptElement is created under it. Without one, a standalone
            // component bound to the project is built instead, and the command is looked up by
            // commandType.
            Script parentScript = m_metaScriptModel.getScript();
            if (parentScript != null) {
                ScriptElement scriptElement = new ScriptElement(parentScript.getDataAccess(),
                        parentScript, true);
                scriptElement.setScript(parentScript);
                m_scriptElement = new ScriptComponent(scriptElement);
                m_scriptElement.setScript(parentScript);
            } else {
                ScriptCommand newObj = m_dataAccess.findObject(ScriptCommand.class,
                        commandType);

                // create script component without a parent script
                m_scriptElement = new ScriptComponent(m_dataAccess, (DataNode) null);
                m_scriptElement.setProject(metaScriptModel.getProject());

                // An unknown command type leaves the standalone component without a name or
                // command object, though the command ID is still set below.
                if (newObj != null) {
                    m_scriptElement.setName(newObj.getID());
                    m_scriptElement.setScriptCommand(newObj);
                }
            }

            m_scriptElement.setScriptCommandID(commandType);
            // New elements take the model's current slot index as their slot.
            m_slotIndex = metaScriptModel.getCurrentSlotIndex();
            m_scriptElement.setSlotNum(m_slotIndex);
            m_scriptElement.addListener(this);

            // initialize display information
            initDisplayInfo(true);
        }
    }

    /**
     * Releases listener registration and property frame
     */
    public void cleanup() {
        // This unregisters from the script element and disposes the property frame. The links in
        // the document are not removed here.
        if (m_scriptElement != null)
            m_scriptElement.removeListener(this);

        if (m_guiFrame != null)
            m_guiFrame.disposeFrame();
    }

    /**
     * Reads in data information from associated script element for command
     */
    public void fromScriptElement() {
        if (m_scriptElement == null)
            return;

        String xmlData = m_scriptElement.getXmlData();
        // A null XML payload leaves the visual unchanged. A parse or read failure is logged and
        // leaves whatever state fromDataNode had already set.
        if (xmlData != null) {
            try {
                DataNode dataNode = DataNode.fromXML(xmlData); // Try to parse
                                                               // the XML data
                fromDataNode(dataNode);
            } catch (Exception ex) {
                Log.error("ElementVisual, Error: " + ex);
                ex.printStackTrace();
            }
        }
    }

    /**
     * Returns associated data access instance
     * 
     * @return DataAccess data access
     */
    public DataAccess getDataAccess() {
        // Data access comes from the script element, not from the model shortcut field, and is
        // null without an element.
        if (m_scriptElement != null)
            return m_scriptElement.getDataAccess();

        return null;
    }

    /**
     * Returns associated meta script model
     * 
     * @return MetaScriptModel meta script model
     */
    public MetaScriptModel getMetaScriptModel() {
        return m_metaScriptModel;
    }

    /**
     * Returns slot index
     * 
     * @return int slot index
     */
    public int getSlotIndex() {
        return m_slotIndex;
    }

    /**
     * Sets slot index
     * 
     * @param slotIndex
     *            int slot index
     */
    public void setSlotIndex(int slotIndex) {
        if (m_scriptElement != null && m_scriptElement.getScriptElement() != null) {
            // The slot number is pushed back inside a transaction. m_slotIndex changes only after
            // setSlotNum returns, so a failure rolls back and the old index stays.
            try {
                // push back slot number to ScriptElement
                m_dataAccess.beginTransaction("Set Slot");
                m_scriptElement.setSlotNum(slotIndex);
                m_slotIndex = slotIndex;
                m_dataAccess.commit();
            } catch (Exception ex) {
                m_dataAccess.rollback();
                Log.error("ElementVisual, Error: " + ex);
                ex.printStackTrace();
            }
        } else {
            // This path has no persisted ScriptElement, so the component stores the slot one
            // higher than the visual index. For example, visual index 2 is stored as 3. The
            // ScriptComponent constructor subtracts that one again when the model has no script,
            // so the two must stay paired.
            m_scriptElement.setSlotNum(slotIndex + 1);
            m_slotIndex = slotIndex;
        }

        // validate script
        if (m_metaScriptModel != null)
            m_metaScriptModel.getMetaExecutionControl().validateBackground();
    }

    /**
     * initialize display information
     * 
     * @param checkedOut
     *            boolean whether or not command is checked out
     */
    public void initDisplayInfo(boolean checkedOut) {
        m_checkedOut = checkedOut;
        // The icon is fixed at 24 by 24. The script command must be non-null, or this throws.
        m_iconImage = new JGoImage(new Rectangle(0, 0, 24, 24));
        m_iconImage.loadImage(Config.getFullUrl(m_scriptElement.getScriptCommand().getIconName()),
                true);
        setIcon(m_iconImage);
        setSelectable(true);

        // Initialize port
        m_centerPort = new DCPort();
        // The center port is set as the node's main port. Next and parent links attach to it as
        // their target.
        m_centerPort.setStyle(0);
        m_centerPort.setFromSpot(6);
        m_centerPort.setToSpot(2);
        setPort(m_centerPort);

        // The right port is added at the head of the node. Child links start from it and return
        // links end at it.
        m_rightPort = new DCPort();
        m_rightPort.setStyle(0);
        m_rightPort.setFromSpot(4);
        m_rightPort.setToSpot(4);
        addObjectAtHead(m_rightPort);

        updateDisplayInfo();
    }

    /**
     * pick object from point
     * 
     * @param pointToCheck
     *            <code>Point</code> point
     * @param selectableOnly
     *            <code>boolean</code> whether or not only selectable objects
     *            should be picked
     * @return JGoObject this element if the point lies within it, otherwise null
     */
    public JGoObject pickObject(Point pointToCheck, boolean selectableOnly) {
        // Hit-testing ignores selectableOnly and returns only this whole node, never a part of it.
        if (isPointInObj(pointToCheck))
            return this;

        return null;
    }

    /**
     * Set alternative image
     * 
     * @param path
     *            <code>URL</code> path to image
     */
    public void setAlternateImage(URL path) {
        // load icon
        m_alternateImage = new JGoImage(new Rectangle(0, 0, 24, 24));
        // The alternate icon has the same fixed 24 by 24 bounds as the primary icon.
        m_alternateImage.loadImage(path, true);
    }

    /**
     * Set primary image
     */
    public void setIconPrimary() {
        setIcon(m_iconImage);
    }

    /**
     * Set alternate image
     */
    public void setIconAlternate() {
        // If setAlternateImage was never called, this passes null to setIcon.
        setIcon(m_alternateImage);
    }

    /**
     * Returns right port
     * 
     * @return JGoPort right port
     */
    public JGoPort getRightPort() {
        return m_rightPort;
    }

    /**
     * Returns return port
     * 
     * @return JGoPort return port
     */
    public JGoPort getReturnPort() {
        // Return links use the same port as child links.
        return m_rightPort;
    }

    /**
     * Returns comment info
     * 
     * @return String comment
     */
    public abstract String getComment();

    /**
     * Sets comment info
     * 
     * @param comment
     *            <code>String</code> comment
     */
    public abstract void setComment(String comment);

    /**
     * Returns whether or not checkpoint is set
     * 
     * @return boolean whether or not checkpoint is set
     */
    public abstract boolean getCheckPoint();

    /**
     * Sets checkpoint status
     * 
     * @param checkPoint
     *            boolean whether or not checkpoint is set
     */
    public abstract void setCheckPoint(boolean checkPoint);

    /**
     * Update display information
     */
    public void updateDisplayInfo() {
        // The label must be a JGoTextRedirect, or null, or this cast throws. After this call,
        // clicks on the label select the label itself instead of this element.
        JGoTextRedirect label = (JGoTextRedirect) getLabel();
        if (label != null)
            label.disableRedirect();
    }

    /**
     * Set text for element
     * 
     * @param metaControl
     *            <code>MetaControl</code> meta control for current tree
     */
    public void initText(MetaControl metaControl) {
        JGoText text = new JGoTextRedirect(this, "");

        // The default width and wrapping width are kept so that the unwrapped branch can restore
        // them after the temporary settings below.
        int width = text.getWidth();
        int wrappingWidth = text.getWrappingWidth();

        text.setWrappingWidth(70);
        text.setWidth(100);

        // Elements that are not checked out get a background colour. With the transparency set
        // below, it may not be visible.
        if (!m_checkedOut) {
            text.setBkColor(new Color(15790320));
        }

        // if there are horizontally neighbouring elements, wrap the text
        // over multiple lines
        if (getBranch() != null && metaControl != null
                && (metaControl.findElementAt(getXPos() + 1, getYPos()) || metaControl.findElementAt(getXPos() - 1, getYPos()))) {
            text.setWrapping(true);
            text.setWrappingWidth(70);
            text.setMultiline(true);
            text.setAlignment(2);
        } else {
            text.setAlignment(1);
            text.setWrappingWidth(wrappingWidth);
            text.setWidth(width);
            text.setAutoResize(false);
        }

        text.setTransparent(true);
        text.setFaceName("verdana");
        text.setTextColor(new Color(0, 0, 153));
        text.setFontSize(11);
        // The label text is the element's name. A null m_scriptElement throws here.
        text.setText(m_scriptElement.getName());

        setLabel(text);
    }

    public class JGoTextRedirect extends JGoText {
        ElementVisual m_parent;
        boolean m_doRedirect = true;

        public JGoTextRedirect(ElementVisual parent, String display) {
            super(display);

            m_parent = parent;
        }

        public void disableRedirect() {
            m_doRedirect = false;
        }

        /**
         * Return the object that should receive gainedSelection() and
         * lostSection() messages for this instance of JGoText. In this case, it
         * asks this instance's ElementVisual to get selections for it as well.
         * 
         * @return the ElementVisual associated w/ this text label
         */
        public JGoObject redirectSelection() {
            // While redirecting, selection on the text goes to the owning element, so clicking a
            // label selects the element.
            if (m_doRedirect)
                return m_parent;

            return this;
        }
    }

    /**
     * Updates next link appropriately
     */
    public void updatePortLinks() {
        updateParentLink(m_parentElement);

        // Elements that support children or returns do not draw next and return links here. Only
        // the parent link is refreshed for them.
        if (!(supportsChildren() || supportsReturn())) {
            // A missing next element removes any stale next link from the document.
            if (m_nextElement != null) {
                m_nextVisualLink = updateNextLink(m_nextElement, m_nextVisualLink,
                        m_nextElement.getPort());
            } else if (m_nextVisualLink != null) {
                m_scriptDisplay.getDocument().removeObject(m_nextVisualLink);
                m_nextVisualLink = null;
            }

            // Return links end at the return element's return port. That port is the same object
            // as its right port.
            if (m_returnElement != null) {
                m_returnVisualLink = updateNextLink(m_returnElement, m_returnVisualLink,
                        m_returnElement.getReturnPort());
            } else if (m_returnVisualLink != null) {
                m_scriptDisplay.getDocument().removeObject(m_returnVisualLink);
                m_returnVisualLink = null;
            }
        }
    }

    /**
     * Update the necessary links between two elements
     * 
     * @param destElement
     *            <code>ElementVisual</code> destination element
     * @param visualLink
     *            <code>JGoLink</code> current link
     * @param destPort
     *            <code>JGoPort</code> destination port
     * 
     * @return JGoLink either updated visual link or newly created
     */
    public JGoLink updateNextLink(ElementVisual destElement, JGoLink visualLink, JGoPort destPort) {
        if (visualLink != null) {
            // If the link no longer starts at this element's port, it is discarded and rebuilt.
            // The second check then tests the rebuilt link, so a link that changed at both ends is
            // rebuilt at most twice.
            if (visualLink.getFromPort() != getPort()) {
                m_scriptDisplay.getDocument().removeObject(visualLink);
                visualLink = createNextVisualLink(destPort);
            }

            // A link whose target port differs from destPort is replaced rather than re-pointed.
            if (visualLink.getToPort() != destPort) {
                m_scriptDisplay.getDocument().removeObject(visualLink);
                visualLink = createNextVisualLink(destPort);
            }

            // set color state of line segment
            visualLink.setPen(m_scriptElement.getIsActive() ? m_solidPen : m_dashPen);
            visualLink.setSelectable(false); // turn off direct selection of the
                                             // link
        } else
            visualLink = createNextVisualLink(destPort);

        return visualLink;
    }

    /**
     * Create a new visual link between two ports
     * 
     * @param destPort
     *            <code>JGoPort</code> destination port
     * @return JGoLink new visual link between ports
     */
    private JGoLink createNextVisualLink(JGoPort destPort) {
        // A link always starts at this element's center port.
        JGoLink visualLink = new JGoLink(getPort(), destPort);
        visualLink.setOrthogonal(true);

        // set color state of line segment
        visualLink.setPen(m_scriptElement.getIsActive() ? m_solidPen : m_dashPen);
        visualLink.setBrush(new JGoBrush(65534,
                m_scriptElement.getIsActive() ? new Color(0, 0, 153) : new Color(153, 153, 153)));
        visualLink.setArrowHeads(false, true); // arrowhead on the to port
        visualLink.calculateStroke();
        visualLink.setSelectable(false); // turn off direct selection of the
                                         // link
        visualLink.set4ResizeHandles(false);
        visualLink.setArrowAngle(60.0);

        // The link is added at the head of the document, and the document is updated at once so
        // that the new link is drawn.
        m_scriptDisplay.getDocument().addObjectAtHead(visualLink);
        m_scriptDisplay.getDocument().update();

        return visualLink;
    }

    /**
     * Update the necessary links for the parent link
     * 
     * @param parentElement
     *            <code>ElementVisual</code> parent element
     */
    public void updateParentLink(ElementVisual parentElement) {
        if (parentElement != null) {
            if (m_parentVisualLink != null) {
                // The existing parent link is re-pointed in place rather than recreated, so its
                // branch label survives.
                if (m_parentVisualLink.getFromPort() != parentElement.getRightPort())
                    m_parentVisualLink.setFromPort(parentElement.getRightPort());

                if (m_parentVisualLink.getToPort() != getPort())
                    m_parentVisualLink.setToPort(getPort());

                // set color state of line segment
                m_parentVisualLink.setPen(m_scriptElement.getIsActive() ? m_solidPen : m_dashPen);

                m_parentVisualLink.setSelectable(false); // turn off direct
                                                         // selection of the
                                                         // link
                m_parentVisualLink.set4ResizeHandles(false);
                m_parentVisualLink.setArrowAngle(60.0);
            } else {
                // A new parent link runs from the parent's right port to this element's center
                // port.
                m_parentVisualLink = new DCLabeledLink(parentElement.getRightPort(), getPort());

                // The branch label is attached only when the link is created. Later name changes
                // go through setBranchName.
                if (m_branchName != null) {
                    JGoText branchText = new JGoTextRedirect(this, "");
                    branchText.setWrapping(true);
                    branchText.setWrappingWidth(60);
                    branchText.setMultiline(true);
                    branchText.setWidth(60);
                    branchText.setAlignment(1);
                    branchText.setBetterPainting(true);
                    branchText.setText(m_branchName);
                    branchText.setTextColor(Color.BLUE);
                    branchText.setFaceName("verdana");
                    branchText.setTransparent(true);
                    branchText.setFontSize(10);

                    m_parentVisualLink.setToLabel(branchText);
                }

                m_parentVisualLink.setResizable(false);
                m_parentVisualLink.setSelectable(false); // turn off direct
                                                         // selection of the
                                                         // link
                m_parentVisualLink.set4ResizeHandles(false);
                m_parentVisualLink.setArrowAngle(60.0);
                m_parentVisualLink.setOrthogonal(true);

                // set color state of line segment
                m_parentVisualLink.setPen(m_scriptElement.getIsActive() ? m_solidPen : m_dashPen);
                m_parentVisualLink.setBrush(new JGoBrush(65534,
                        m_scriptElement.getIsActive() ? new Color(0, 0, 153) : new Color(153, 153,
                                153)));
                m_parentVisualLink.setArrowHeads(false, true); // arrowhead on
                                                               // the to port
                m_parentVisualLink.calculateStroke();

                m_scriptDisplay.getDocument().addObjectAtHead(m_parentVisualLink);
            }
        } else if (m_parentVisualLink != null) {
            // Redirection is switched off before the link is removed, so the detached label stops
            // forwarding selection to this element. The cast fails if the to-label is some other
            // JGoText type.
            JGoTextRedirect label = (JGoTextRedirect) m_parentVisualLink.getToLabel();
            if (label != null)
                label.disableRedirect();
            m_scriptDisplay.getDocument().removeObject(m_parentVisualLink);
            m_parentVisualLink = null;
        }
    }

    /**
     * Updates associated script element for command
     */
    public void toScriptElement() {
        // toDataNode runs even when m_scriptElement is null, but its result is stored only when an
        // element exists.
        DataNode dataNode = toDataNode();
        String xmlData = new String(dataNode.toXML());

        if (m_scriptElement != null)
            m_scriptElement.setXmlData(xmlData);
    }

    /**
     * returns branch links of element
     * 
     * @return <code>IBranchLink[]</code> branches within element
     */
    public IBranchLink[] getElementBranches() {
        // By default there are no branches. Branching subclasses override this.
        return new IBranchLink[0];
    }

    /**
     * Returns associated data node representation for command
     * 
     * @return DataNode data node representation
     */
    public abstract DataNode toDataNode();

    /**
     * Reads in component from specified data node
     * 
     * @param dataNode
     *            data node representation
     */
    public abstract void fromDataNode(DataNode dataNode);

    /**
     * Reads in component from specified data node
     * 
     * @param dataNode
     *            data node representation
     * @param fCopy
     *            boolean whether or not command is copied
     */
    public abstract void fromDataNode(DataNode dataNode, boolean fCopy);

    /**
     * Returns whether or not element supports children
     * 
     * @return boolean whether or not element supports children
     */
    public abstract boolean supportsChildren();

    /**
     * Returns whether or not returns are supported for element
     * 
     * @return boolean whether or not returns are supported for element
     */
    public abstract boolean supportsReturn();

    /**
     * Static factory method for command class instantiation.
     * 
     * @param metaScriptModel
     *            <code>MetaScriptModel</code> for form
     * @param scriptComponent
     *            <code>ScriptComponent</code> underlying script element
     * @param parseXMLData
     *            <code>boolean</code> whether or not to parse the XML data
     * @return ElementVisual command visual
     */
    public static ElementVisual elementFactory(MetaScriptModel metaScriptModel, ScriptComponent scriptComponent,
            boolean parseXMLData) {
        ElementVisual newCommand = null; // resulting command visual
        // scriptComponent must be non-null. Its command ID selects the subclass.
        String commandType = scriptComponent.getScriptCommandID(); // inspect
                                                                   // command
                                                                   // type

        if (commandType != null) {
            // Each type name is tested separately without else, but the names are distinct, so at
            // most one branch runs. A null or unknown type returns null.
            if (commandType.equals("Trace"))
                newCommand = new Trace(metaScriptModel, scriptComponent, parseXMLData);
            if (commandType.equals("GetQID"))
                newCommand = new GetQID(metaScriptModel, scriptComponent, parseXMLData);
            if (commandType.equals("SetQID"))
                newCommand = new SetQID(metaScriptModel, scriptComponent, parseXMLData);
            if (commandType.equals("Reset"))
                newCommand = new Reset(metaScriptModel, scriptComponent, parseXMLData);
            if (commandType.equals("SendKeys"))
                newCommand = new SendKeys(metaScriptModel, scriptComponent, parseXMLData);
            if (commandType.equals("FindAndTouch"))
                newCommand = new FindAndTouch(metaScriptModel, scriptComponent, parseXMLData);
            if (commandType.equals("FindTextAndTouch"))
                newCommand = new FindTextAndTouch(metaScriptModel, scriptComponent, parseXMLData);
            if (commandType.equals("FindStateAndTouch"))
                newCommand = new FindStateAndTouch(metaScriptModel, scriptComponent, parseXMLData);
            if (commandType.equals("Wait"))
                newCommand = new Wait(metaScriptModel, scriptComponent, parseXMLData);
            if (commandType.equals("Continue"))
                newCommand = new Continue(metaScriptModel, scriptComponent, parseXMLData);
            if (commandType.equals("WaitText"))
                newCommand = new WaitText(metaScriptModel, scriptComponent, parseXMLData);
            if (commandType.equals("WaitTextObject"))
                newCommand = new WaitTextObject(metaScriptModel, scriptComponent, parseXMLData);
            if (commandType.equals("WaitObject"))
                newCommand = new WaitObject(metaScriptModel, scriptComponent, parseXMLData);
            if (commandType.equals("ExtractText"))
                newCommand = new ExtractText(metaScriptModel, scriptComponent, parseXMLData);
            if (commandType.equals("WaitImage"))
                newCommand = new WaitImage(metaScriptModel, scriptComponent, parseXMLData);
            if (commandType.equals("WaitEvent"))
                newCommand = new WaitEvent(metaScriptModel, scriptComponent, parseXMLData);
            if (commandType.equals("SetVariable"))
                newCommand = new SetVariable(metaScriptModel, scriptComponent, parseXMLData);
            if (commandType.equals("Branch"))
                newCommand = new Branch(metaScriptModel, scriptComponent, parseXMLData);
            if (commandType.equals("Loop"))
                newCommand = new Loop(metaScriptModel, scriptComponent, parseXMLData);
            if (commandType.equals("LoopDataset"))
                newCommand = new LoopDataset(metaScriptModel, scriptComponent, parseXMLData);
            if (commandType.equals("Success"))
                newCommand = new Success(metaScriptModel, scriptComponent, parseXMLData);
            if (commandType.equals("Fail"))
                newCommand = new Fail(metaScriptModel, scriptComponent, parseXMLData);
            if (commandType.equals("Macro"))
                newCommand = new Macro(metaScriptModel, scriptComponent, parseXMLData);
            if (commandType.equals("Hardware"))
                newCommand = new Hardware(metaScriptModel, scriptComponent, parseXMLData);
            if (commandType.equals("WaitWeb"))
                newCommand = new WaitWeb(metaScriptModel, scriptComponent, parseXMLData);
            if (commandType.equals("WaitAgent"))
                newCommand = new WaitAgent(metaScriptModel, scriptComponent, parseXMLData);
            if (commandType.equals("WaitState"))
                newCommand = new WaitState(metaScriptModel, scriptComponent, parseXMLData);
            if (commandType.equals("ExecuteAction"))
                newCommand = new ExecuteAction(metaScriptModel, scriptComponent, parseXMLData);
            if (commandType.equals("JavaCommand"))
                newCommand = new JavaCommand(metaScriptModel, scriptComponent, parseXMLData);
            if (commandType.equals("ExtCommand"))
                newCommand = new ExtCommand(metaScriptModel, scriptComponent, parseXMLData);
            if (commandType.equals("ToggleTimer"))
                newCommand = new ToggleTimer(metaScriptModel, scriptComponent, parseXMLData);
            if (commandType.equals("TieTogether"))
                newCommand = new TieTogether(metaScriptModel, scriptComponent, parseXMLData);
            if (commandType.equals("JumpTerminal"))
                newCommand = new JumpTerminal(metaScriptModel, scriptComponent, parseXMLData);
            if (commandType.equals("NavTo"))
                newCommand = new NavTo(metaScriptModel, scriptComponent, parseXMLData);
            if (commandType.equals("VQMCommand"))
                newCommand = new VQMCommand(metaScriptModel, scriptComponent, parseXMLData);
            if (commandType.equals("ToggleTransaction"))
                newCommand = new ToggleTransaction(metaScriptModel, scriptComponent, parseXMLData);
            if (commandType.equals("PlayAudio"))
                newCommand = new PlayAudio(metaScriptModel, scriptComponent, parseXMLData);
            if (commandType.equals("WaitAudio"))
                newCommand = new WaitAudio(metaScriptModel, scriptComponent, parseXMLData);
            if (commandType.equals("TakeSnapshot"))
                newCommand = new TakeSnapshot(metaScriptModel, scriptComponent, parseXMLData);
            if (commandType.equals("StartRecording"))
                newCommand = new StartRecording(metaScriptModel, scriptComponent, parseXMLData);
            if (commandType.equals("StopRecording"))
                newCommand = new StopRecording(metaScriptModel, scriptComponent, parseXMLData);
            if (commandType.equals("SendSMS"))
                newCommand = new SendSMS(metaScriptModel, scriptComponent, parseXMLData);
            if (commandType.equals("UploadApplication"))
                newCommand = new UploadApplication(metaScriptModel, scriptComponent, parseXMLData);
            if (commandType.equals("InitWebTest"))
                newCommand = new InitWebTest(metaScriptModel, scriptComponent, parseXMLData);
            if (commandType.equals("ExecuteTestcase"))
                newCommand = new ExecuteTestcase(metaScriptModel, scriptComponent, parseXMLData);
            if (commandType.equals("ExecuteCleanupAction"))
                newCommand = new ExecuteCleanupAction(metaScriptModel, scriptComponent, parseXMLData);
            if (commandType.equals("WebFindAndClick"))
                newCommand = new WebFindAndClick(metaScriptModel, scriptComponent, parseXMLData);
            if (commandType.equals("WebClick"))
                newCommand = new WebClick(metaScriptModel, scriptComponent, parseXMLData);
            if (commandType.equals("WebElement"))
                newCommand = new WebElement(metaScriptModel, scriptComponent, parseXMLData);
            if (commandType.equals("WebWaitText"))
                newCommand = new WebWaitText(metaScriptModel, scriptComponent, parseXMLData);
            if (commandType.equals("WebWait"))
                newCommand = new WebWait(metaScriptModel, scriptComponent, parseXMLData);
            if (commandType.equals("BrowserOpen"))
                newCommand = new BrowserOpen(metaScriptModel, scriptComponent, parseXMLData);
            if (commandType.equals("BrowserClose"))
                newCommand = new BrowserClose(metaScriptModel, scriptComponent, parseXMLData);
            if (commandType.equals("WebForm"))
                newCommand = new WebForm(metaScriptModel, scriptComponent, parseXMLData);
            if (commandType.equals("AdbCommand"))
                newCommand = new AdbCommand(metaScriptModel, scriptComponent, parseXMLData);
            if (commandType.equals("AdvancedFindAndTouch"))
                newCommand = new AdvancedFindAndTouch(metaScriptModel, scriptComponent, parseXMLData);
            if (commandType.equals("AdvancedWaitEvent"))
                newCommand = new AdvancedWaitEvent(metaScriptModel, scriptComponent, parseXMLData);
            if (commandType.equals("SimpleWaitEvent"))
                newCommand = new SimpleWaitEvent(metaScriptModel, scriptComponent, parseXMLData);
            if (commandType.equals("AdvancedUploadApp"))
                newCommand = new AdvancedUploadApp(metaScriptModel, scriptComponent, parseXMLData);
            if (commandType.equals("AdvancedLoop"))
                newCommand = new AdvancedLoop(metaScriptModel, scriptComponent, parseXMLData);
            if (commandType.equals("AdvancedSetVariable"))
                newCommand = new AdvancedSetVariable(metaScriptModel, scriptComponent, parseXMLData);
            if (commandType.equals("ToggleRecording"))
                newCommand = new ToggleRecording(metaScriptModel, scriptComponent, parseXMLData);
            if (commandType.equals("ToggleExtractLog"))
                newCommand = new ToggleExtractLog(metaScriptModel, scriptComponent, parseXMLData);
            if (commandType.equals("FailTransaction"))
                newCommand = new FailTransaction(metaScriptModel, scriptComponent, parseXMLData);
            if (commandType.equals("CaptureFromDevice"))
                newCommand = new CaptureFromDevice(metaScriptModel, scriptComponent, parseXMLData);
            if (commandType.equals("LaunchApp"))
                newCommand = new LaunchApp(metaScriptModel, scriptComponent, parseXMLData);
            if (commandType.equals("CloseApp"))
                newCommand = new CloseApp(metaScriptModel, scriptComponent, parseXMLData);
            if (commandType.equals("ClickText"))
                newCommand = new ClickText(metaScriptModel, scriptComponent, parseXMLData);
            if (commandType.equals("EnterText"))
                newCommand = new EnterText(metaScriptModel, scriptComponent, parseXMLData);
            if (commandType.equals("ExtractTextObject"))
                newCommand = new ExtractTextObject(metaScriptModel, scriptComponent, parseXMLData);
            if (commandType.equals("PickData"))
                newCommand = new PickData(metaScriptModel, scriptComponent, parseXMLData);
        }

        return newCommand;
    }

    /**
     * Static factory method for command class instantiation.
     * 
     * @param metaScriptModel
     *            <code>MetaScriptModel</code> for form
     * @param scriptElement
     *            <code>ScriptElement</code> underlying script element
     * @param parseXMLData
     *            <code>boolean</code> whether or not to parse the XML data
     * @return ElementVisual command visual
     */
    public static ElementVisual elementFactory(MetaScriptModel metaScriptModel, ScriptElement scriptElement,
            boolean parseXMLData) {
        ElementVisual newCommand = null; // resulting command visual
        // scriptElement must be non-null. A null or unrecognised command ID yields null.
        String commandType = scriptElement.getScriptCommandID(); // inspect
                                                                 // command type

        if (commandType != null) {
            if (commandType.equals("Trace"))
                newCommand = new Trace(metaScriptModel, scriptElement, parseXMLData);
            if (commandType.equals("GetQID"))
                newCommand = new GetQID(metaScriptModel, scriptElement, parseXMLData);
            if (commandType.equals("SetQID"))
                newCommand = new SetQID(metaScriptModel, scriptElement, parseXMLData);
            if (commandType.equals("Reset"))
                newCommand = new Reset(metaScriptModel, scriptElement, parseXMLData);
            if (commandType.equals("SendKeys"))
                newCommand = new SendKeys(metaScriptModel, scriptElement, parseXMLData);
            if (commandType.equals("FindAndTouch"))
                newCommand = new FindAndTouch(metaScriptModel, scriptElement, parseXMLData);
            if (commandType.equals("FindTextAndTouch"))
                newCommand = new FindTextAndTouch(metaScriptModel, scriptElement, parseXMLData);
            if (commandType.equals("FindStateAndTouch"))
                newCommand = new FindStateAndTouch(metaScriptModel, scriptElement, parseXMLData);
            if (commandType.equals("Wait"))
                newCommand = new Wait(metaScriptModel, scriptElement, parseXMLData);
            if (commandType.equals("Continue"))
                newCommand = new Continue(metaScriptModel, scriptElement, parseXMLData);
            if (commandType.equals("WaitText"))
                newCommand = new WaitText(metaScriptModel, scriptElement, parseXMLData);
            if (commandType.equals("WaitTextObject"))
                newCommand = new WaitTextObject(metaScriptModel, scriptElement, parseXMLData);
            if (commandType.equals("WaitObject"))
                newCommand = new WaitObject(metaScriptModel, scriptElement, parseXMLData);
            if (commandType.equals("ExtractText"))
                newCommand = new ExtractText(metaScriptModel, scriptElement, parseXMLData);
            if (commandType.equals("WaitImage"))
                newCommand = new WaitImage(metaScriptModel, scriptElement, parseXMLData);
            if (commandType.equals("WaitEvent"))
                newCommand = new WaitEvent(metaScriptModel, scriptElement, parseXMLData);
            if (commandType.equals("SetVariable"))
                newCommand = new SetVariable(metaScriptModel, scriptElement, parseXMLData);
            if (commandType.equals("Branch"))
                newCommand = new Branch(metaScriptModel, scriptElement, parseXMLData);
            if (commandType.equals("Loop"))
                newCommand = new Loop(metaScriptModel, scriptElement, parseXMLData);
            if (commandType.equals("LoopDataset"))
                newCommand = new LoopDataset(metaScriptModel, scriptElement, parseXMLData);
            if (commandType.equals("Success"))
                newCommand = new Success(metaScriptModel, scriptElement, parseXMLData);
            if (commandType.equals("Fail"))
                newCommand = new Fail(metaScriptModel, scriptElement, parseXMLData);
            if (commandType.equals("Macro"))
                newCommand = new Macro(metaScriptModel, scriptElement, parseXMLData);
            if (commandType.equals("Hardware"))
                newCommand = new Hardware(metaScriptModel, scriptElement, parseXMLData);
            if (commandType.equals("WaitWeb"))
                newCommand = new WaitWeb(metaScriptModel, scriptElement, parseXMLData);
            if (commandType.equals("WaitAgent"))
                newCommand = new WaitAgent(metaScriptModel, scriptElement, parseXMLData);
            if (commandType.equals("WaitState"))
                newCommand = new WaitState(metaScriptModel, scriptElement, parseXMLData);
            if (commandType.equals("ExecuteAction"))
                newCommand = new ExecuteAction(metaScriptModel, scriptElement, parseXMLData);
            if (commandType.equals("JavaCommand"))
                newCommand = new JavaCommand(metaScriptModel, scriptElement, parseXMLData);
            if (commandType.equals("ExtCommand"))
                newCommand = new ExtCommand(metaScriptModel, scriptElement, parseXMLData);
            if (commandType.equals("ToggleTimer"))
                newCommand = new ToggleTimer(metaScriptModel, scriptElement, parseXMLData);
            if (commandType.equals("TieTogether"))
                newCommand = new TieTogether(metaScriptModel, scriptElement, parseXMLData);
            if (commandType.equals("JumpTerminal"))
                newCommand = new JumpTerminal(metaScriptModel, scriptElement, parseXMLData);
            if (commandType.equals("NavTo"))
                newCommand = new NavTo(metaScriptModel, scriptElement, parseXMLData);
            if (commandType.equals("VQMCommand"))
                newCommand = new VQMCommand(metaScriptModel, scriptElement, parseXMLData);
            if (commandType.equals("ToggleTransaction"))
                newCommand = new ToggleTransaction(metaScriptModel, scriptElement, parseXMLData);
            if (commandType.equals("PlayAudio"))
                newCommand = new PlayAudio(metaScriptModel, scriptElement, parseXMLData);
            if (commandType.equals("WaitAudio"))
                newCommand = new WaitAudio(metaScriptModel, scriptElement, parseXMLData);
            if (commandType.equals("TakeSnapshot"))
                newCommand = new TakeSnapshot(metaScriptModel, scriptElement, parseXMLData);
            if (commandType.equals("StartRecording"))
                newCommand = new StartRecording(metaScriptModel, scriptElement, parseXMLData);
            if (commandType.equals("StopRecording"))
                newCommand = new StopRecording(metaScriptModel, scriptElement, parseXMLData);
            if (commandType.equals("SendSMS"))
                newCommand = new SendSMS(metaScriptModel, scriptElement, parseXMLData);
            if (commandType.equals("UploadApplication"))
                newCommand = new UploadApplication(metaScriptModel, scriptElement, parseXMLData);
            if (commandType.equals("InitWebTest"))
                newCommand = new InitWebTest(metaScriptModel, scriptElement, parseXMLData);
            if (commandType.equals("ExecuteTestcase"))
                newCommand = new ExecuteTestcase(metaScriptModel, scriptElement, parseXMLData);
            if (commandType.equals("ExecuteCleanupAction"))
                newCommand = new ExecuteCleanupAction(metaScriptModel, scriptElement, parseXMLData);
            if (commandType.equals("WebFindAndClick"))
                newCommand = new WebFindAndClick(metaScriptModel, scriptElement, parseXMLData);
            if (commandType.equals("WebClick"))
                newCommand = new WebClick(metaScriptModel, scriptElement, parseXMLData);
            if (commandType.equals("WebElement"))
                newCommand = new WebElement(metaScriptModel, scriptElement, parseXMLData);
            if (commandType.equals("WebWaitText"))
                newCommand = new WebWaitText(metaScriptModel, scriptElement, parseXMLData);
            if (commandType.equals("WebWait"))
                newCommand = new WebWait(metaScriptModel, scriptElement, parseXMLData);
            if (commandType.equals("BrowserOpen"))
                newCommand = new BrowserOpen(metaScriptModel, scriptElement, parseXMLData);
            if (commandType.equals("BrowserClose"))
                newCommand = new BrowserClose(metaScriptModel, scriptElement, parseXMLData);
            if (commandType.equals("WebForm"))
                newCommand = new WebForm(metaScriptModel, scriptElement, parseXMLData);
            if (commandType.equals("AdbCommand"))
                newCommand = new AdbCommand(metaScriptModel, scriptElement, parseXMLData);
            if (commandType.equals("AdvancedFindAndTouch"))
                newCommand = new AdvancedFindAndTouch(metaScriptModel, scriptElement, parseXMLData);
            if (commandType.equals("AdvancedWaitEvent"))
                newCommand = new AdvancedWaitEvent(metaScriptModel, scriptElement, parseXMLData);
            if (commandType.equals("SimpleWaitEvent"))
                newCommand = new SimpleWaitEvent(metaScriptModel, scriptElement, parseXMLData);
            if (commandType.equals("AdvancedUploadApp"))
                newCommand = new AdvancedUploadApp(metaScriptModel, scriptElement, parseXMLData);
            if (commandType.equals("AdvancedLoop"))
                newCommand = new AdvancedLoop(metaScriptModel, scriptElement, parseXMLData);
            if (commandType.equals("AdvancedSetVariable"))
                newCommand = new AdvancedSetVariable(metaScriptModel, scriptElement, parseXMLData);
            if (commandType.equals("ToggleRecording"))
                newCommand = new ToggleRecording(metaScriptModel, scriptElement, parseXMLData);
            if (commandType.equals("ToggleExtractLog"))
                newCommand = new ToggleExtractLog(metaScriptModel, scriptElement, parseXMLData);
            if (commandType.equals("FailTransaction"))
                newCommand = new FailTransaction(metaScriptModel, scriptElement, parseXMLData);
            if (commandType.equals("CaptureFromDevice"))
                newCommand = new CaptureFromDevice(metaScriptModel, scriptElement, parseXMLData);
            if (commandType.equals("LaunchApp"))
                newCommand = new LaunchApp(metaScriptModel, scriptElement, parseXMLData);
            if (commandType.equals("CloseApp"))
                newCommand = new CloseApp(metaScriptModel, scriptElement, parseXMLData);
            if (commandType.equals("ClickText"))
                newCommand = new ClickText(metaScriptModel, scriptElement, parseXMLData);
            if (commandType.equals("EnterText"))
                newCommand = new EnterText(metaScriptModel, scriptElement, parseXMLData);
            if (commandType.equals("ExtractTextObject"))
                newCommand = new ExtractTextObject(metaScriptModel, scriptElement, parseXMLData);
            if (commandType.equals("PickData"))
                newCommand = new PickData(metaScriptModel, scriptElement, parseXMLData);
        }

        return newCommand;
    }

    /**
     * Static factory method for command class instantiation.
     * 
     * @param metaScriptModel
     *            <code>MetaScriptModel</code> for form
     * @param commandType
     *            <code>String</code> command type
     * @return ElementVisual command visual
     */
    public static ElementVisual elementFactory(MetaScriptModel metaScriptModel, String commandType) {
        ElementVisual newCommand = null; // set meta visual component
                                         // reference

        if (commandType != null) {
            // create stored command if necessary
            if (commandType.equals("Trace"))
                newCommand = new Trace(metaScriptModel);
            if (commandType.equals("GetQID"))
                newCommand = new GetQID(metaScriptModel);
            if (commandType.equals("SetQID"))
                newCommand = new SetQID(metaScriptModel);
            if (commandType.equals("Reset"))
                newCommand = new Reset(metaScriptModel);
            if (commandType.equals("SendKeys"))
                newCommand = new SendKeys(metaScriptModel);
            if (commandType.equals("FindAndTouch"))
                newCommand = new FindAndTouch(metaScriptModel);
            if (commandType.equals("FindTextAndTouch"))
                newCommand = new FindTextAndTouch(metaScriptModel);
            if (commandType.equals("FindStateAndTouch"))
                newCommand = new FindStateAndTouch(metaScriptModel);
            if (commandType.equals("Wait"))
                newCommand = new Wait(metaScriptModel);
            if (commandType.equals("Continue"))
                newCommand = new Continue(metaScriptModel);
            if (commandType.equals("WaitText"))
                newCommand = new WaitText(metaScriptModel);
            if (commandType.equals("WaitTextObject"))
                newCommand = new WaitTextObject(metaScriptModel);
            if (commandType.equals("WaitObject"))
                newCommand = new WaitObject(metaScriptModel);
            if (commandType.equals("ExtractText"))
                newCommand = new ExtractText(metaScriptModel);
            if (commandType.equals("WaitImage"))
                newCommand = new WaitImage(metaScriptModel);
            if (commandType.equals("WaitEvent"))
                newCommand = new WaitEvent(metaScriptModel);
            if (commandType.equals("SetVariable"))
                newCommand = new SetVariable(metaScriptModel);
            if (commandType.equals("Branch"))
                newCommand = new Branch(metaScriptModel);
            if (commandType.equals("Loop"))
                newCommand = new Loop(metaScriptModel);
            if (commandType.equals("LoopDataset"))
                newCommand = new LoopDataset(metaScriptModel);
            if (commandType.equals("Success"))
                newCommand = new Success(metaScriptModel);
            if (commandType.equals("Fail"))
                newCommand = new Fail(metaScriptModel);
            if (commandType.equals("Macro"))
                newCommand = new Macro(metaScriptModel);
            if (commandType.equals("Hardware"))
                newCommand = new Hardware(metaScriptModel);
            if (commandType.equals("WaitWeb"))
                newCommand = new WaitWeb(metaScriptModel);
            if (commandType.equals("WaitAgent"))
                newCommand = new WaitAgent(metaScriptModel);
            if (commandType.equals("WaitState"))
                newCommand = new WaitState(metaScriptModel);
            if (commandType.equals("ExecuteAction"))
                newCommand = new ExecuteAction(metaScriptModel);
            if (commandType.equals("JavaCommand"))
                newCommand = new JavaCommand(metaScriptModel);
            if (commandType.equals("ExtCommand"))
                newCommand = new ExtCommand(metaScriptModel);
            if (commandType.equals("ToggleTimer"))
                newCommand = new ToggleTimer(metaScriptModel);
            if (commandType.equals("TieTogether"))
                newCommand = new TieTogether(metaScriptModel);
            if (commandType.equals("JumpTerminal"))
                newCommand = new JumpTerminal(metaScriptModel);
            if (commandType.equals("NavTo"))
                newCommand = new NavTo(metaScriptModel);
            if (commandType.equals("VQMCommand"))
                newCommand = new VQMCommand(metaScriptModel);
            if (commandType.equals("ToggleTransaction"))
                newCommand = new ToggleTransaction(metaScriptModel);
            if (commandType.equals("PlayAudio"))
                newCommand = new PlayAudio(metaScriptModel);
            if (commandType.equals("WaitAudio"))
                newCommand = new WaitAudio(metaScriptModel);
            if (commandType.equals("TakeSnapshot"))
                newCommand = new TakeSnapshot(metaScriptModel);
            if (commandType.equals("StartRecording"))
                newCommand = new StartRecording(metaScriptModel);
            if (commandType.equals("StopRecording"))
                newCommand = new StopRecording(metaScriptModel);
            if (commandType.equals("SendSMS"))
                newCommand = new SendSMS(metaScriptModel);
            if (commandType.equals("UploadApplication"))
                newCommand = new UploadApplication(metaScriptModel);
            if (commandType.equals("InitWebTest"))
                newCommand = new InitWebTest(metaScriptModel);
            if (commandType.equals("ExecuteTestcase"))
                newCommand = new ExecuteTestcase(metaScriptModel);
            if (commandType.equals("ExecuteCleanupAction"))
                newCommand = new ExecuteCleanupAction(metaScriptModel);
            if (commandType.equals("WebFindAndClick"))
                newCommand = new WebFindAndClick(metaScriptModel);
            if (commandType.equals("WebClick"))
                newCommand = new WebClick(metaScriptModel);
            if (commandType.equals("WebElement"))
                newCommand = new WebElement(metaScriptModel);
            if (commandType.equals("WebWaitText"))
                newCommand = new WebWaitText(metaScriptModel);
            if (commandType.equals("WebWait"))
                newCommand = new WebWait(metaScriptModel);
            if (commandType.equals("BrowserOpen"))
                newCommand = new BrowserOpen(metaScriptModel);
            if (commandType.equals("BrowserClose"))
                newCommand = new BrowserClose(metaScriptModel);
            if (commandType.equals("WebForm"))
                newCommand = new WebForm(metaScriptModel);
            if (commandType.equals("AdbCommand"))
                newCommand = new AdbCommand(metaScriptModel);
            if (commandType.equals("AdvancedFindAndTouch"))
                newCommand = new AdvancedFindAndTouch(metaScriptModel);
            if (commandType.equals("AdvancedWaitEvent"))
                newCommand = new AdvancedWaitEvent(metaScriptModel);
            if (commandType.equals("SimpleWaitEvent"))
                newCommand = new SimpleWaitEvent(metaScriptModel);
            if (commandType.equals("AdvancedUploadApp"))
                newCommand = new AdvancedUploadApp(metaScriptModel);
            if (commandType.equals("AdvancedLoop"))
                newCommand = new AdvancedLoop(metaScriptModel);
            if (commandType.equals("AdvancedSetVariable"))
                newCommand = new AdvancedSetVariable(metaScriptModel);
            if (commandType.equals("ToggleRecording"))
                newCommand = new ToggleRecording(metaScriptModel);
            if (commandType.equals("ToggleExtractLog"))
                newCommand = new ToggleExtractLog(metaScriptModel);
            if (commandType.equals("FailTransaction"))
                newCommand = new FailTransaction(metaScriptModel);
            if (commandType.equals("CaptureFromDevice"))
                newCommand = new CaptureFromDevice(metaScriptModel);
            if (commandType.equals("LaunchApp"))
                newCommand = new LaunchApp(metaScriptModel);
            if (commandType.equals("CloseApp"))
                newCommand = new CloseApp(metaScriptModel);
            if (commandType.equals("ClickText"))
                newCommand = new ClickText(metaScriptModel);
            if (commandType.equals("EnterText"))
                newCommand = new EnterText(metaScriptModel);
            if (commandType.equals("ExtractTextObject"))
                newCommand = new ExtractTextObject(metaScriptModel);
            if (commandType.equals("PickData"))
                newCommand = new PickData(metaScriptModel);
        }

        return newCommand;
    }

    /**
     * Static factory method for command class instantiation.
     * 
     * @param metaScriptModel
     *            <code>MetaScriptModel</code> for form
     * @param element
     *            <code>ElementVisual</code> current element
     * @return ElementVisual command visual
     */
    public static ElementVisual elementFactory(MetaScriptModel metaScriptModel, ElementVisual element) {
        ElementVisual newCommand = null; // set meta visual component
                                         // reference

        if (element != null) {
            // create stored command if necessary
            if (element.getClass().equals(Trace.class)) {
                // The source is serialised in copy form and read into a new visual bound to
                // metaScriptModel. The copy shares no ScriptElement with the original.
                DataNode dataNode = element.toDataNode(true);
                newCommand = new Trace(metaScriptModel);
                newCommand.fromDataNode(dataNode);
            }

            if (element.getClass().equals(GetQID.class)) {
                DataNode dataNode = element.toDataNode(true);
                newCommand = new GetQID(metaScriptModel);
                newCommand.fromDataNode(dataNode);
            }

            if (element.getClass().equals(SetQID.class)) {
                DataNode dataNode = element.toDataNode(true);
                newCommand = new SetQID(metaScriptModel);
                newCommand.fromDataNode(dataNode);
            }

            if (element.getClass().equals(Reset.class)) {
                DataNode dataNode = element.toDataNode(true);
                newCommand = new Reset(metaScriptModel);
                newCommand.fromDataNode(dataNode);
            }

            if (element.getClass().equals(SendKeys.class)) {
                DataNode dataNode = element.toDataNode(true);
                newCommand = new SendKeys(metaScriptModel);
                newCommand.fromDataNode(dataNode);
            }

            if (element.getClass().equals(FindAndTouch.class)) {
                DataNode dataNode = element.toDataNode(true);
                newCommand = new FindAndTouch(metaScriptModel);
                newCommand.fromDataNode(dataNode);
            }

            if (element.getClass().equals(FindTextAndTouch.class)) {
                DataNode dataNode = element.toDataNode(true);
                newCommand = new FindTextAndTouch(metaScriptModel);
                newCommand.fromDataNode(dataNode);
            }

            if (element.getClass().equals(FindStateAndTouch.class)) {
                DataNode dataNode = element.toDataNode(true);
                newCommand = new FindStateAndTouch(metaScriptModel);
                newCommand.fromDataNode(dataNode);
            }

            if (element.getClass().equals(Wait.class)) {
                DataNode dataNode = element.toDataNode(true);
                newCommand = new Wait(metaScriptModel);
                newCommand.fromDataNode(dataNode);
            }

            if (element.getClass().equals(Continue.class)) {
                DataNode dataNode = element.toDataNode(true);
                newCommand = new Continue(metaScriptModel);
                newCommand.fromDataNode(dataNode);
            }

            if (element.getClass().equals(WaitText.class)) {
                DataNode dataNode = element.toDataNode(true);
                newCommand = new WaitText(metaScriptModel);
                newCommand.fromDataNode(dataNode);
            }

            if (element.getClass().equals(WaitTextObject.class)) {
                DataNode dataNode = element.toDataNode(true);
                newCommand = new WaitTextObject(metaScriptModel);
                newCommand.fromDataNode(dataNode);
            }

            if (element.getClass().equals(WaitObject.class)) {
                DataNode dataNode = element.toDataNode(true);
                newCommand = new WaitObject(metaScriptModel);
                newCommand.fromDataNode(dataNode);
            }

            if (element.getClass().equals(ExtractText.class)) {
                DataNode dataNode = element.toDataNode(true);
                newCommand = new ExtractText(metaScriptModel);
                newCommand.fromDataNode(dataNode);
            }

            if (element.getClass().equals(WaitImage.class)) {
                DataNode dataNode = element.toDataNode(true);
                newCommand = new WaitImage(metaScriptModel);
                newCommand.fromDataNode(dataNode);
            }

            if (element.getClass().equals(WaitEvent.class)) {
                DataNode dataNode = element.toDataNode(true);
                newCommand = new WaitEvent(metaScriptModel);
                newCommand.fromDataNode(dataNode);
            }

            if (element.getClass().equals(SetVariable.class)) {
                DataNode dataNode = element.toDataNode(true);
                newCommand = new SetVariable(metaScriptModel);
                newCommand.fromDataNode(dataNode);
            }

            if (element.getClass().equals(Branch.class)) {
                DataNode dataNode = element.toDataNode(true);
                newCommand = new Branch(metaScriptModel);
                newCommand.fromDataNode(dataNode);
            }

            if (element.getClass().equals(Loop.class)) {
                DataNode dataNode = element.toDataNode(true);
                newCommand = new Loop(metaScriptModel);
                newCommand.fromDataNode(dataNode);
            }

            if (element.getClass().equals(LoopDataset.class)) {
                DataNode dataNode = element.toDataNode(true);
                newCommand = new LoopDataset(metaScriptModel);
                newCommand.fromDataNode(dataNode);
            }

            if (element.getClass().equals(Success.class)) {
                DataNode dataNode = element.toDataNode(true);
                newCommand = new Success(metaScriptModel);
                newCommand.fromDataNode(dataNode);
            }

            if (element.getClass().equals(Fail.class)) {
                DataNode dataNode = element.toDataNode(true);
                newCommand = new Fail(metaScriptModel);
                newCommand.fromDataNode(dataNode);
            }

            if (element.getClass().equals(Macro.class)) {
                DataNode dataNode = element.toDataNode(true);
                newCommand = new Macro(metaScriptModel);
                newCommand.fromDataNode(dataNode);
            }

            if (element.getClass().equals(Hardware.class)) {
                DataNode dataNode = element.toDataNode(true);
                newCommand = new Hardware(metaScriptModel);
                newCommand.fromDataNode(dataNode);
            }

            if (element.getClass().equals(WaitWeb.class)) {
                DataNode dataNode = element.toDataNode(true);
                newCommand = new WaitWeb(metaScriptModel);
                newCommand.fromDataNode(dataNode);
            }

            if (element.getClass().equals(WaitAgent.class)) {
                DataNode dataNode = element.toDataNode(true);
                newCommand = new WaitAgent(metaScriptModel);
                newCommand.fromDataNode(dataNode);
            }

            if (element.getClass().equals(WaitState.class)) {
                DataNode dataNode = element.toDataNode(true);
                newCommand = new WaitState(metaScriptModel);
                newCommand.fromDataNode(dataNode);
            }

            if (element.getClass().equals(ExecuteAction.class)) {
                DataNode dataNode = element.toDataNode(true);
                newCommand = new ExecuteAction(metaScriptModel);
                newCommand.fromDataNode(dataNode);
            }

            if (element.getClass().equals(JavaCommand.class)) {
                DataNode dataNode = element.toDataNode(true);
                newCommand = new JavaCommand(metaScriptModel);
                newCommand.fromDataNode(dataNode);
            }

            if (element.getClass().equals(ExtCommand.class)) {
                DataNode dataNode = element.toDataNode(true);
                newCommand = new ExtCommand(metaScriptModel);
                newCommand.fromDataNode(dataNode);
            }

            if (element.getClass().equals(ToggleTimer.class)) {
                DataNode dataNode = element.toDataNode(true);
                newCommand = new ToggleTimer(metaScriptModel);
                newCommand.fromDataNode(dataNode);
            }

            if (element.getClass().equals(TieTogether.class)) {
                DataNode dataNode = element.toDataNode(true);
                newCommand = new TieTogether(metaScriptModel);
                newCommand.fromDataNode(dataNode);
            }

            if (element.getClass().equals(JumpTerminal.class)) {
                DataNode dataNode = element.toDataNode(true);
                newCommand = new JumpTerminal(metaScriptModel);
                newCommand.fromDataNode(dataNode);
            }

            if (element.getClass().equals(NavTo.class)) {
                DataNode dataNode = element.toDataNode(true);
                newCommand = new NavTo(metaScriptModel);
                newCommand.fromDataNode(dataNode);
            }

            if (element.getClass().equals(VQMCommand.class)) {
                DataNode dataNode = element.toDataNode(true);
                newCommand = new VQMCommand(metaScriptModel);
                newCommand.fromDataNode(dataNode);
            }

            if (element.getClass().equals(ToggleTransaction.class)) {
                DataNode dataNode = element.toDataNode(true);
                newCommand = new ToggleTransaction(metaScriptModel);
                newCommand.fromDataNode(dataNode);
            }

            if (element.getClass().equals(PlayAudio.class)) {
                DataNode dataNode = element.toDataNode(true);
                newCommand = new PlayAudio(metaScriptModel);
                newCommand.fromDataNode(dataNode);
            }

            if (element.getClass().equals(WaitAudio.class)) {
                DataNode dataNode = element.toDataNode(true);
                newCommand = new WaitAudio(metaScriptModel);
                newCommand.fromDataNode(dataNode);
            }

            if (element.getClass().equals(TakeSnapshot.class)) {
                DataNode dataNode = element.toDataNode(true);
                newCommand = new TakeSnapshot(metaScriptModel);
                newCommand.fromDataNode(dataNode);
            }

            if (element.getClass().equals(StartRecording.class)) {
                DataNode dataNode = element.toDataNode(true);
                newCommand = new StartRecording(metaScriptModel);
                newCommand.fromDataNode(dataNode);
            }

            if (element.getClass().equals(StopRecording.class)) {
                DataNode dataNode = element.toDataNode(true);
                newCommand = new StopRecording(metaScriptModel);
                newCommand.fromDataNode(dataNode);
            }

            if (element.getClass().equals(SendSMS.class)) {
                DataNode dataNode = element.toDataNode(true);
                newCommand = new SendSMS(metaScriptModel);
                newCommand.fromDataNode(dataNode);
            }

            if (element.getClass().equals(UploadApplication.class)) {
                DataNode dataNode = element.toDataNode(true);
                newCommand = new UploadApplication(metaScriptModel);
                newCommand.fromDataNode(dataNode);
            }

            if (element.getClass().equals(InitWebTest.class)) {
                DataNode dataNode = element.toDataNode(true);
                newCommand = new InitWebTest(metaScriptModel);
                newCommand.fromDataNode(dataNode);
            }

            if (element.getClass().equals(ExecuteTestcase.class)) {
                DataNode dataNode = element.toDataNode(true);
                newCommand = new ExecuteTestcase(metaScriptModel);
                newCommand.fromDataNode(dataNode);
            }

            if (element.getClass().equals(ExecuteCleanupAction.class)) {
                DataNode dataNode = element.toDataNode(true);
                newCommand = new ExecuteCleanupAction(metaScriptModel);
                newCommand.fromDataNode(dataNode);
            }

            if (element.getClass().equals(WebFindAndClick.class)) {
                DataNode dataNode = element.toDataNode(true);
                newCommand = new WebFindAndClick(metaScriptModel);
                newCommand.fromDataNode(dataNode);
            }

            if (element.getClass().equals(WebClick.class)) {
                DataNode dataNode = element.toDataNode(true);
                newCommand = new WebClick(metaScriptModel);
                newCommand.fromDataNode(dataNode);
            }

            if (element.getClass().equals(WebElement.class)) {
                DataNode dataNode = element.toDataNode(true);
                newCommand = new WebElement(metaScriptModel);
                newCommand.fromDataNode(dataNode);
            }

            if (element.getClass().equals(WebWaitText.class)) {
                DataNode dataNode = element.toDataNode(true);
                newCommand = new WebWaitText(metaScriptModel);
                newCommand.fromDataNode(dataNode);
            }

            if (element.getClass().equals(WebWait.class)) {
                DataNode dataNode = element.toDataNode(true);
                newCommand = new WebWait(metaScriptModel);
                newCommand.fromDataNode(dataNode);
            }

            if (element.getClass().equals(BrowserOpen.class)) {
                DataNode dataNode = element.toDataNode(true);
                newCommand = new BrowserOpen(metaScriptModel);
                newCommand.fromDataNode(dataNode);
            }

            if (element.getClass().equals(BrowserClose.class)) {
                DataNode dataNode = element.toDataNode(true);
                newCommand = new BrowserClose(metaScriptModel);
                newCommand.fromDataNode(dataNode);
            }

            if (element.getClass().equals(WebForm.class)) {
                DataNode dataNode = element.toDataNode(true);
                newCommand = new WebForm(metaScriptModel);
                newCommand.fromDataNode(dataNode);
            }

            if (element.getClass().equals(AdbCommand.class)) {
                DataNode dataNode = element.toDataNode(true);
                newCommand = new AdbCommand(metaScriptModel);
                newCommand.fromDataNode(dataNode);
            }

            if (element.getClass().equals(AdvancedFindAndTouch.class)) {
                DataNode dataNode = element.toDataNode(true);
                newCommand = new AdvancedFindAndTouch(metaScriptModel);
                newCommand.fromDataNode(dataNode);
            }

            if (element.getClass().equals(AdvancedWaitEvent.class)) {
                DataNode dataNode = element.toDataNode(true);
                newCommand = new AdvancedWaitEvent(metaScriptModel);
                newCommand.fromDataNode(dataNode);
            }

            if (element.getClass().equals(SimpleWaitEvent.class)) {
                DataNode dataNode = element.toDataNode(true);
                newCommand = new SimpleWaitEvent(metaScriptModel);
                newCommand.fromDataNode(dataNode);
            }

            if (element.getClass().equals(AdvancedUploadApp.class)) {
                DataNode dataNode = element.toDataNode(true);
                newCommand = new AdvancedUploadApp(metaScriptModel);
                newCommand.fromDataNode(dataNode);
            }

            if (element.getClass().equals(AdvancedLoop.class)) {
                DataNode dataNode = element.toDataNode(true);
                newCommand = new AdvancedLoop(metaScriptModel);
                newCommand.fromDataNode(dataNode);
            }

            if (element.getClass().equals(AdvancedSetVariable.class)) {
                DataNode dataNode = element.toDataNode(true);
                newCommand = new AdvancedSetVariable(metaScriptModel);
                newCommand.fromDataNode(dataNode);
            }

            if (element.getClass().equals(ToggleRecording.class)) {
                DataNode dataNode = element.toDataNode(true);
                newCommand = new ToggleRecording(metaScriptModel);
                newCommand.fromDataNode(dataNode);
            }

            if (element.getClass().equals(ToggleExtractLog.class)) {
                DataNode dataNode = element.toDataNode(true);
                newCommand = new ToggleExtractLog(metaScriptModel);
                newCommand.fromDataNode(dataNode);
            }

            if (element.getClass().equals(FailTransaction.class)) {
                DataNode dataNode = element.toDataNode(true);
                newCommand = new FailTransaction(metaScriptModel);
                newCommand.fromDataNode(dataNode);
            }

            if (element.getClass().equals(CaptureFromDevice.class)) {
                DataNode dataNode = element.toDataNode(true);
                newCommand = new CaptureFromDevice(metaScriptModel);
                newCommand.fromDataNode(dataNode);
            }

            if (element.getClass().equals(LaunchApp.class)) {
                DataNode dataNode = element.toDataNode(true);
                newCommand = new LaunchApp(metaScriptModel);
                newCommand.fromDataNode(dataNode);
            }

            if (element.getClass().equals(CloseApp.class)) {
                DataNode dataNode = element.toDataNode(true);
                newCommand = new CloseApp(metaScriptModel);
                newCommand.fromDataNode(dataNode);
            }

            if (element.getClass().equals(ClickText.class)) {
                DataNode dataNode = element.toDataNode(true);
                newCommand = new ClickText(metaScriptModel);
                newCommand.fromDataNode(dataNode);
            }

            if (element.getClass().equals(EnterText.class)) {
                DataNode dataNode = element.toDataNode(true);
                newCommand = new EnterText(metaScriptModel);
                newCommand.fromDataNode(dataNode);
            }

            if (element.getClass().equals(ExtractTextObject.class)) {
                DataNode dataNode = element.toDataNode(true);
                newCommand = new ExtractTextObject(metaScriptModel);
                newCommand.fromDataNode(dataNode);
            }

            if (element.getClass().equals(PickData.class)) {
                DataNode dataNode = element.toDataNode(true);
                newCommand = new PickData(metaScriptModel);
                newCommand.fromDataNode(dataNode);
            }
        }

        return newCommand;
    }

    /**
     * Returns associated script element
     * 
     * @return ScriptComponent script element
     */
    public ScriptComponent getScriptElement() {
        return m_scriptElement;
    }

    /**
     * Returns sort index
     * 
     * @return int sort index
     */
    public int getSortIndex() {
        return m_sortIndex;
    }

    /**
     * Sets sort index
     * 
     * @param sortIndex
     *            int sort index
     */
    public void setSortIndex(int sortIndex) {
        m_sortIndex = sortIndex;
    }

    /**
     * Returns starting device number for command
     * 
     * @return int starting device number for command
     */
    public int getStartDevice() {
        // This requires a script element. A null m_scriptElement throws.
        return m_scriptElement.getStartPhoneNum();
    }

    /**
     * Returns absolute X position of element
     * 
     * @return int absolute x position
     */
    public int getXPos() {
        return m_scriptElement.getXPos();
    }

    /**
     * Sets x position for element
     * 
     * @param xPos
     *            int x position for element
     */
    public void setXPos(int xPos) {
        m_scriptElement.setXPos(xPos);
    }

    /**
     * Returns absolute Y position of element
     * 
     * @return int absolute y position
     */
    public int getYPos() {
        return m_scriptElement.getYPos();
    }

    /**
     * Sets y position for element
     * 
     * @param yPos
     *            int y position for element
     */
    public void setYPos(int yPos) {
        m_scriptElement.setYPos(yPos);
    }

    /**
     * Store and retain start x,y position for move/copy lines
     * 
     * @param isSelected
     *            <code>boolean</code> whether or not element is selected
     * @param primaryObject
     *            <code>ElementVisual</code> primary object
     */
    public void saveStartXY(boolean isSelected, ElementVisual primaryObject) {
        m_primaryMovedElement = primaryObject;
        m_isSelected = isSelected;
        m_startX = getXPos();
        m_startY = getYPos();

        if (m_isSelected) {
            // Offsets are kept relative to the primary moved element, so a multi-selection keeps
            // its shape. For example, this element at (140, 80) with the primary at (100, 60)
            // gives an offset of (40, 20).
            m_selOffsetX = getXPos() - m_primaryMovedElement.getXPos();
            m_selOffsetY = getYPos() - m_primaryMovedElement.getYPos();
        }
    }

    /**
     * Restore start x,y position of for move/copy lines
     */
    public void restoreStartXY() {
        // This puts back the position captured by saveStartXY. If saveStartXY was never called,
        // both values are 0.
        setXPos(m_startX);
        setYPos(m_startY);
    }

    /**
     * Restore offset x,y position of for move/copy lines
     */
    public void restoreOffsetXY() {
        if (m_isSelected) {
            // This only applies to elements that were selected in saveStartXY. Others keep their
            // current position.
            setXPos(m_primaryMovedElement.getXPos() + m_selOffsetX);
            setYPos(m_primaryMovedElement.getYPos() + m_selOffsetY);
        }
    }

    /**
     * Sets whether or not element has been traversed
     * 
     * @param value
     *            boolean whether or not element has been traversed
     */
    public void setTraversed(boolean value) {
        m_traversed = value;
    }

    /**
     * Returns whether or not element has been traversed
     * 
     * @return boolean whether or not element has been traversed
     */
    public boolean getTraversed() {
        return m_traversed;
    }

    /**
     * Sets add in progress status of element
     * 
     * @param addInProgress
     *            boolean add in progress status of element
     */
    public void setAddInProgress(boolean addInProgress) {
        m_addInProgress = addInProgress;
    }

    /**
     * Returns add in progress status of element
     * 
     * @return boolean add in progress status of element
     */
    public boolean getAddInProgress() {
        return m_addInProgress;
    }

    /**
     * Sets whether or not this is a valid return
     * 
     * @param value
     *            boolean whether or not this is a valid return
     */
    public void setValidReturn(boolean value) {
        m_validReturn = value;
    }

    /**
     * Returns whether or not this is a valid return
     * 
     * @return boolean whether or not this is a valid return
     */
    public boolean getValidReturn() {
        return m_validReturn;
    }

    /**
     * Sets link to previous block element
     * 
     * @param prevNode
     *            IElementLink previous link node
     */
    public void setPreviousLink(IElementLink prevNode) {
        // The argument must be an ElementVisual or null; other IElementLink types throw
        // ClassCastException. The other link setters follow the same rule.
        m_previousElement = (ElementVisual) prevNode;
    }

    /**
     * Returns link to previous block element
     * 
     * @return IElementLink previous link node
     */
    public IElementLink getPreviousLink() {
        return m_previousElement;
    }

    /**
     * Sets link to next block element
     * 
     * @param nextNode
     *            IElementLink next link node
     */
    public void setNextLink(IElementLink nextNode) {
        m_nextElement = (ElementVisual) nextNode;
    }

    /**
     * Returns link to next block element
     * 
     * @return IElementLink next link node
     */
    public IElementLink getNextLink() {
        return m_nextElement;
    }

    /**
     * Sets link to specified block element
     * 
     * @param returnNode
     *            IElementLink return node
     */
    public void setReturnLink(IElementLink returnNode) {
        m_returnElement = (ElementVisual) returnNode;
    }

    /**
     * Returns link to return block element
     * 
     * @return IElementLink return link node
     */
    public IElementLink getReturnLink() {
        return m_returnElement;
    }

    /**
     * Sets name of current node
     * 
     * @param branchName
     *            <code>String</code> branch name of current node
     */
    public void setBranchName(String branchName) {
        // The label is replaced only when a parent link exists and the name actually changes.
        // Otherwise the name is just stored and used when updateParentLink first builds the link.
        if (m_parentVisualLink != null && branchName != null && (!branchName.equals(m_branchName))) {
            // The old label stops redirecting selection before it is replaced.
            JGoTextRedirect label = (JGoTextRedirect) m_parentVisualLink.getToLabel();
            if (label != null)
                label.disableRedirect();

            JGoText branchText = new JGoTextRedirect(this, "");
            branchText.setTextColor(new Color(0, 0, 153));
            branchText.setWrapping(true);
            branchText.setWrappingWidth(60);
            branchText.setTransparent(true);
            branchText.setFontSize(9);
            branchText.setFaceName("verdana");
            branchText.setText(branchName);
            m_parentVisualLink.setToLabel(branchText);
        }

        m_branchName = branchName;
    }

    /**
     * Returns name of current node
     * 
     * @return <code>String</code> branch name of current node
     */
    public String getBranchName() {
        return m_branchName;
    }

    /**
     * Sets link to nested block element
     * 
     * @param nestedNode
     *            IElementLink nested node
     */
    public void setNestedLink(IElementLink nestedNode) {
        m_nestedElement = (ElementVisual) nestedNode;
    }

    /**
     * Returns link to nested block element
     * 
     * @return IElementLink nested link node
     */
    public IElementLink getNestedLink() {
        return m_nestedElement;
    }

    /**
     * Sets link to parent block element
     * 
     * @param parentNode
     *            IElementLink parent node
     */
    public void setParentLink(IElementLink parentNode) {
        m_parentElement = (ElementVisual) parentNode;
    }

    /**
     * Returns link to parent block element
     * 
     * @return IElementLink parent link node
     */
    public IElementLink getParentLink() {
        return m_parentElement;
    }

    /**
     * Sets link to previous sibling block element
     * 
     * @param siblingNode
     *            IElementLink previous sibling node
     */
    public void setPreviousSiblingLink(IElementLink siblingNode) {
        m_previousSibling = (ElementVisual) siblingNode;
    }

    /**
     * Returns link to previous sibling block element
     * 
     * @return IElementLink sibling link node
     */
    public IElementLink getPreviousSiblingLink() {
        return m_previousSibling;
    }

    /**
     * Sets link to next sibling block element
     * 
     * @param siblingNode
     *            IElementLink next sibling node
     */
    public void setNextSiblingLink(IElementLink siblingNode) {
        m_nextSibling = (ElementVisual) siblingNode;
    }

    /**
     * Returns link to next sibling block element
     * 
     * @return IElementLink sibling link node
     */
    public IElementLink getNextSiblingLink() {
        return m_nextSibling;
    }

    /**
     * Sets current maximum x extent for element
     * 
     * @param maxXExtent
     *            int current maximum x extent for block
     */
    public void setMaxXExtent(int maxXExtent) {
        m_maxXExtent = maxXExtent;
    }

    /**
     * Returns current maximum x extent for element
     * 
     * @return int current maximum x extent for block
     */
    public int getMaxXExtent() {
        return m_maxXExtent;
    }

    /**
     * Sets current maximum y extent for element
     * 
     * @param maxYExtent
     *            int current maximum y extent for block
     */
    public void setMaxYExtent(int maxYExtent) {
        m_maxYExtent = maxYExtent;
    }

    /**
     * By default no variable is referenced. Subclasses that hold variables override this and
     * renameVariable.
     */
    public boolean containsVariable(String variable) {
        return false;
    }

    public void renameVariable(String variable, String replace) {

    }

    /**
     * Returns current maximum y extent for element
     * 
     * @return int current maximum y extent for block
     */
    public int getMaxYExtent() {
        return m_maxYExtent;
    }

    /**
     * Event indicating that associated data object has been modified
     * 
     * @param dataOldObject
     *            old object that has been modified
     * @param dataNewObject
     *            new object that has been modified
     */
    public void eventObjectDataChange(DataObject dataOldObject, DataObject dataNewObject) {
        // Only a ScriptElement replacement is handled. The listener is removed from the old
        // component before the field is replaced, so events from the stale object stop reaching
        // this visual.
        if (dataNewObject instanceof ScriptElement && m_scriptElement != null) {
            m_scriptElement.removeListener(this); // remove from old object

            ScriptElement scriptElement = (ScriptElement) dataNewObject;
            m_scriptElement = new ScriptComponent(scriptElement); // set script
                                                                  // element
                                                                  // visual and
                                                                  // synchronize
            m_scriptElement.addListener(this); // add to new object

            // The visual state and the slot index are reloaded from the new element, and the raw
            // slot number is taken without the no-script adjustment.
            fromScriptElement();
            m_slotIndex = m_scriptElement.getSlotNum();
            // A redisplay is requested only when a script display exists.
            if (m_scriptDisplay != null)
                m_metaScriptModel.getMetaControl().needsRedisplay();
        }
    }

    /**
     * If script element being deleted, delete element from model
     * 
     * @param dataObject <code>DataObject</code> object that has been deleted
     */
    public void eventObjectDeleted(DataObject dataObject) {
        // Only deletion of this visual's own underlying ScriptElement is acted on.
        if (m_scriptElement != null && dataObject == m_scriptElement.getScriptElement()) {
            if (m_metaScriptModel != null) {
                // The element is removed from the model before this visual unregisters. Without a
                // model, the listener is left registered.
                m_metaScriptModel.getMetaDBControl().deleteElement(this);
                dataObject.removeListener(this); // let's remove ourselves from
                                                 // the listening list
            }
        }
    }

    /**
     * Handles a mouse click on the element, showing the popup menu for
     * modifier value 4
     * 
     * @param modifiers
     *            key modifier
     * @param pnt1
     *            document point
     * @param pnt2
     *            view point
     * @param view
     *            current view
     * @return boolean whether mouse-click event was handled
     */
    public boolean doMouseClick(int modifiers, Point pnt1, Point pnt2, JGoView view) {
        // Only modifier value 4 opens the popup, and it is placed at the view point rather than
        // the document point.
        if (modifiers == 4) {
            m_dataSaved = true;
            showPopup(view, pnt2.x, pnt2.y);
            return true;
        }

        return false;
    }

    /**
     * Handles a double mouse click on the element
     * 
     * @param modifiers
     *            key modifier
     * @param pnt1
     *            document point
     * @param pnt2
     *            view point
     * @param view
     *            current view
     * @return boolean whether double mouse-click event was handled
     */
    public boolean doMouseDblClick(int modifiers, Point pnt1, Point pnt2,
            JGoView view) {
        // A double-click on a TieTogether is consumed with no further action.
        if (this instanceof TieTogether) {
            return true;
        } else if (modifiers == 16) {
            // The double-click is handled only for modifier value 16. It opens the property pages,
            // refreshes the display and links and reports the click as handled.
            m_dataSaved = true;
            displayProperties(pnt2, view);
            updateDisplayInfo();
            updatePortLinks();
            m_metaScriptModel.getMetaControl().needsRedisplay();
            return true;
        } else {
            // Other double-clicks still refresh the links and request a redisplay, but they return
            // false so the view can handle the event as well.
            updatePortLinks();
            m_metaScriptModel.getMetaControl().needsRedisplay();
        }

        return false;
    }

    /**
     * Retrieves the property pages: the panel made for this kind of command (a Wait's WaitPanel, built
     * from the element, or from the script model and the element; a Success's or Fail's ResultPanel2) and the checkpoint page.
     */
    public IPropertyPage[] getPropertyPages() {
        Vector<IPropertyPage> pages = new Vector<IPropertyPage>();
        try {
            Class<?> panel = Class.forName(CommentPanel.class.getPackage().getName() + "." + (this instanceof Success || this instanceof Fail ? "ResultPanel2" : getClass().getSimpleName() + "Panel"));
            for (Constructor<?> constructor : panel.getConstructors()) {
                Class<?>[] types = constructor.getParameterTypes();
                if (types.length == 1 && types[0].isInstance(this)) {
                    pages.add((IPropertyPage) constructor.newInstance(this));
                    break;
                } else if (types.length == 2 && types[0] == MetaScriptModel.class && types[1].isInstance(this)) {
                    pages.add((IPropertyPage) constructor.newInstance(m_metaScriptModel, this));
                    break;
                }
            }
        } catch (ClassNotFoundException e) {
            // a command without a panel of its own has the checkpoint page only
        } catch (ReflectiveOperationException e) {
            Log.error(e);
        }
        for (IBranchLink branch : getElementBranches()) {
            if (branch instanceof BranchObject) {
                pages.add(((BranchObject) branch).getPropertyPage());
            }
        }
        pages.add(new CommentPanel(this));
        return pages.toArray(new IPropertyPage[pages.size()]);
    }

    /**
     * Displays the property pages at the click (in the view), or centered in the main frame; an
     * open frame of this element is brought to the front instead.
     */
    public void displayProperties(Point mouseClick, JGoView view) {
        if (m_guiFrame != null && !m_guiFrame.isClosed()) {
            m_guiFrame.activateFrame();
            return;
        }
        if (m_guiFrame != null)
            m_guiFrame.disposeFrame();
        String status = m_scriptElement.getIsActive() ? null : "Command not currently in script";
        m_guiFrame = new PropertyInternalFrame2(m_metaScriptModel.getMainFrame(), m_scriptElement,
                m_scriptElement.getName(), status, getPropertyPages(), !m_dataSaved);
        Dimension screensize = m_metaScriptModel.getMainFrame().getSize();
        Dimension frameDim = m_guiFrame.getSize();
        if (mouseClick != null && view != null)
            m_guiFrame.showFrame(SwingUtilities.convertPoint(view, mouseClick, m_metaScriptModel.getMainFrame().getDesktopPane()));
        else
            m_guiFrame.showFrame(new Point((screensize.width - frameDim.width) / 2, (screensize.height - frameDim.height) / 2));
    }

    /**
     * Display popup menu
     * 
     * @param invoker
     *            component that invoked menu
     * @param dX
     *            x corresponding actual document point
     * @param dY
     *            y corresponding actual document point
     */
    public void showPopup(Component invoker, int dX, int dY) {
        ArrayList objectsList = m_metaScriptModel.getSelectedObjects();

        // A selection of one or none shows this element's own menu. Larger selections get the
        // multi-select menu for all selected objects.
        if (objectsList.size() <= 1)
            m_scriptDisplay.getElementPopup().show(this, invoker, dX, dY);
        else
            m_scriptDisplay.getElementMultiSelectPopup().show(objectsList, invoker, dX, dY);

        // update entire view
        updatePortLinks();
        m_metaScriptModel.getMetaControl().needsRedisplay();
    }

    /**
     * Display popup menu
     * 
     * @param invoker
     *            component that invoked menu
     */
    public void showPopup(Component invoker) {
        ArrayList objectsList = m_metaScriptModel.getSelectedObjects();

        if (objectsList.size() <= 1)
            m_scriptDisplay.getElementPopup().show(this, invoker);
        else
            m_scriptDisplay.getElementMultiSelectPopup().show(objectsList, invoker);
    }

    /**
     * Safe method to snap object to grid without firing a move event
     */
    public synchronized void snapObjectSafe() {
        // The flag is dropped so that the snap's own setBoundingRect call is applied without grid
        // checks or a move event. It is set back to true afterwards, not to its earlier value.
        m_watchForMove = false;
        m_scriptDisplay.snapObject(this);
        m_watchForMove = true;
    }

    /**
     * Safe method to set location w/o firing move event
     * 
     * @param left
     *            new left point
     * @param top
     *            new top point
     */
    public synchronized void setLocationSafe(int left, int top) {
        // The flag is dropped so that this location change does not reach handleElementMove.
        m_watchForMove = false;
        setSpotLocation(0, left, top);
        m_watchForMove = true;
    }

    /**
     * Clear visual links: the parent, next and return links this element draws are taken off the display
     */
    public void clearVisualLinks() {
        for (JGoLink link : new JGoLink[] { m_parentVisualLink, m_nextVisualLink, m_returnVisualLink }) {
            if (link != null)
                m_scriptDisplay.getDocument().removeObject(link);
        }
        m_parentVisualLink = null;
        m_nextVisualLink = null;
        m_returnVisualLink = null;
    }

    /**
     * Set location
     * 
     * @param left
     *            int left
     * @param top
     *            int top
     */
    public synchronized void setBoundingRect(int left, int top, int width, int height) {
        // Grid checks apply only to user-driven moves. The Safe setters and the handleElementMove
        // callback clear m_watchForMove, so their positions are applied unchecked.
        if (m_watchForMove) {
            int gridSize = m_scriptDisplay.getGridSize();
            // The left edge is rounded to the nearest grid cell, counting from 0. For example,
            // with gridSize 20, left 31 gives (30 + 10) / 20 - 1 = 1, and left 1 gives (0 + 10) /
            // 20 - 1 = -1. A left that rounds below the first cell ignores the whole
            // call.
            int gridX = ((left - 1) + gridSize / 2) / gridSize - 1;
            // A negative left is rejected as well. Integer division
            // truncates toward zero, so for example left -5 gives (-6 + 10) / 20 - 1 = -1.
            if (gridX < 0)
                return;

            // The top edge uses the same rounding as the left edge. Any negative cell rejects the
            // move, whatever the sign of top.
            int gridY = ((top - 1) + gridSize / 2) / gridSize - 1;
            if (gridY < 0)
                return;
        }

        // During a watched move, only the primary moved element changes its own bounds here. Other
        // elements keep their bounds, and only handleElementMove below is told of the move.
        if ((!m_watchForMove) || (this == m_primaryMovedElement))
            super.setBoundingRect(left, top, width, height);

        if (m_watchForMove) {
            // The flag is cleared while MetaControl handles the move, so any setBoundingRect it
            // triggers applies directly instead of recursing into handleElementMove. It is set
            // back to true afterwards, whatever it was before.
            m_watchForMove = false;
            m_metaScriptModel.getMetaControl().handleElementMove(this, left, top);
            m_watchForMove = true;
        }
    }

    /**
     * Returns associated meta script display
     * 
     * @return ScriptDisplay meta script display
     */
    public ScriptDisplay getScriptDisplay() {
        return m_scriptDisplay;
    }

    /**
     * Display selection handles around object
     * 
     * @param selection
     *            current selection of objects
     */
    public void showSelectionHandles(JGoSelection selection) {
        // Handles are redrawn by dropping and regaining selection through the superclass only.
        // This bypasses the overrides below, so MetaControl is not notified.
        super.lostSelection(selection);
        super.gainedSelection(selection);
    }

    /**
     * Hide selection handles around object
     * 
     * @param selection
     *            current selection of objects
     */
    public void hideSelectionHandles(JGoSelection selection) {
        // The superclass is called directly, so the selected flag and MetaControl are left
        // unchanged.
        super.lostSelection(selection);
    }

    /**
     * Handle gained selection event
     * 
     * @param sel
     *            selection
     */
    public void gainedSelection(JGoSelection sel) {
        super.gainedSelection(sel);
        m_metaScriptModel.getMetaControl().gainedSelection(this);
    }

    /**
     * Handle lost selection event
     * 
     * @param sel
     *            selection
     */
    public void lostSelection(JGoSelection sel) {
        super.lostSelection(sel);
        // Losing selection clears the selected flag before MetaControl is told.
        setSelected(false);
        m_metaScriptModel.getMetaControl().lostSelection(this);
    }

    /**
     * Orders elements by y position, then by x position
     */
    public int compareTo(Object obj) {
        // Ordering is by row (Y), then column (X). For example, (5, 10) comes before (3, 12), and
        // (2, 10) comes before (5, 10). The argument must be an IElementLink.
        IElementLink element = (IElementLink) obj;

        if (getYPos() == element.getYPos())
            return getXPos() - element.getXPos();

        return (getYPos() - element.getYPos());
    }

    public void propertyChange(PropertyChangeEvent e) {
    }

    /**
     * Returns whether or not element is selected
     * 
     * @return boolean whether or not element is selected
     */
    public boolean isSelected() {
        return selected;
    }

    /**
     * Set whether or not item is selected
     * 
     * @param selected
     *            <code>boolean</code> whether or not item is selected
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Sets whether or not resource background has been implemented
     * 
     * @param value
     *            boolean whether or not resource background has been
     *            implemented
     */
    public void setResourceImplemented(boolean value) {
        m_resourceImplemented = value;
    }

    /**
     * Returns boolean whether or not resource background has been implemented
     * 
     * @return boolean whether or not resource background has been implemented
     */
    public boolean getResourceImplemented() {
        return m_resourceImplemented;
    }

    /**
     * Sets branch for current node
     * 
     * @param branchObject
     *            <code>ScriptBranchComponent</code> branch for current node
     */
    public void setBranch(ScriptBranchComponent branchObject) {
        m_scriptBranch = branchObject;
    }

    /**
     * Returns branch node for current node
     * 
     * @return <code>ScriptBranchComponent</code> branch for current node
     */
    public ScriptBranchComponent getBranch() {
        return m_scriptBranch;
    }

    /**
     * Sets traversal index for individual element
     * 
     * @param index
     *            <code>int</code> index to add
     */
    public void setTraversalIndex(int index) {
        m_traversalIndex = index;
    }

    /**
     * Returns the traversal index for element
     * 
     * @return <code>int</code> index to add
     */
    public int getTraversalIndex() {
        return m_traversalIndex;
    }

    /**
     * Saves script element values
     */
    public void saveToScriptElement() {
        // update script element
        m_scriptElement.saveToScriptElement();
    }

    /**
     * Returns set of additional parameter text visiblie for element
     * 
     * @return <code>String[]</code> visible parameter text for element
     */
    public abstract String[] getVisisbleFields();

    public abstract DataNode toDataNode(boolean isCopy);
}
