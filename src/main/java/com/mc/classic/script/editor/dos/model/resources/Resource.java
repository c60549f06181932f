package com.mc.classic.script.editor.dos.model.resources;

import com.mc.classic.script.editor.ClassicScriptingCommons;
import com.mc.classic.script.editor.dos.ResourceEditor;
import com.mc.classic.ui.components.phone.select.PhoneSelectModel;
import com.mc.classic.ui.components.property.IPropertyPage;
import com.mc.classic.ui.components.property.PropertyInternalFrame2;
import com.mc.classic.ui.util.ObjectMother;
import com.mc.common.DataNode;
import com.mc.common.Log;
import com.mc.common.dos.ResourceID;
import com.mc.obmodel.DataAccess;
import com.mc.obmodel.ResourceBundle;
import com.mc.obmodel.ResourceInstance;
import com.mc.studio.MainFrame;

import java.awt.Dimension;
import java.awt.Point;

/**
 * One implementation (resource instance) of a DOS resource. Its data is kept as XML in the
 * instance: read when the resource is made from an instance, written by toResourceInstance.
 */
public abstract class Resource {

    protected final ResourceBundle m_resourceBundle;
    protected final ResourceInstance m_resourceInstance;

    /** A new, not yet implemented instance of the bundle. */
    protected Resource(ResourceBundle resourceBundle) {
        m_resourceBundle = resourceBundle;
        m_resourceInstance = new ResourceInstance(resourceBundle.getDataAccess(), resourceBundle, true);
        m_resourceInstance.setResourceBundle(resourceBundle);
        // A new instance counts as not implemented until toResourceInstance stores its data.
        // displayEditor passes this state on to the frame.
        m_resourceInstance.setIsImplemented(false);
    }

    /** The resource of an existing instance. */
    protected Resource(ResourceInstance resourceInstance) {
        m_resourceInstance = resourceInstance;
        m_resourceBundle = resourceInstance.getResourceBundle();
    }

    /** The resource of the instance, of the kind of its bundle. */
    public static Resource create(ResourceInstance resourceInstance) {
        // Every type without a class of its own falls to the default and is made a macro.
        switch (ResourceID.getType(resourceInstance.getResourceBundle().getResourceType())) {
            case IMAGE:
                return new ImageResource(resourceInstance);
            case KEY:
                return new KeyResource(resourceInstance);
            case TEXT:
                return new TextResource(resourceInstance);
            case VARIABLE:
                return new VariableResource(resourceInstance);
            default:
                return new MacroResource(resourceInstance);
        }
    }

    /** The instance's data as a node, or null when it has none yet. */
    protected DataNode readData() {
        String xml = m_resourceInstance.getXmlData();
        // Blank data means a new instance, and the subclass keeps its defaults.
        if (xml == null || xml.trim().isEmpty()) {
            return null;
        }
        try {
            return DataNode.fromXML(xml);
        } catch (Exception e) {
            Log.error("Resource, unreadable data of resource instance " + m_resourceInstance.getID() + ": " + e);
            return null;
        }
    }

    /** The resource's data, as toResourceInstance stores it. */
    protected abstract DataNode toDataNode();

    /** Stores the resource's data in its instance and marks the instance implemented. */
    public void toResourceInstance() {
        // Data first, then the flag: if toDataNode or toXML throws, neither the data nor the flag
        // changes.
        m_resourceInstance.setXmlData(toDataNode().toXML());
        m_resourceInstance.setIsImplemented(true);
    }

    public ResourceBundle getResourceBundle() {
        return m_resourceBundle;
    }

    public ResourceInstance getResourceInstance() {
        return m_resourceInstance;
    }

    public DataAccess getDataAccess() {
        return m_resourceBundle.getDataAccess();
    }

    /** The devices selected in the resource editor. */
    public PhoneSelectModel getPhoneSelectModel() {
        ResourceEditor editor = ClassicScriptingCommons.getInstance().getResourceEditor();
        // Null when no resource editor is open.
        return editor != null ? editor.getCenterPanel().getPhoneSelectModel() : null;
    }

    /** The pages editing the resource; none for a resource that is not edited by pages. */
    public abstract IPropertyPage[] getPropertyPages();

    /**
     * Opens the resource's pages in a frame centred in the main window; null when the resource
     * has no pages.
     */
    public PropertyInternalFrame2 displayEditor() {
        IPropertyPage[] pages = getPropertyPages();
        // Subclasses must return an array, never null. An empty array means no frame is opened.
        if (pages.length == 0) {
            return null;
        }
        MainFrame mainFrame = ObjectMother.getInstance().getMainFrame();
        PropertyInternalFrame2 frame = new PropertyInternalFrame2(mainFrame, m_resourceBundle, m_resourceBundle.getName(),
                null, pages, !m_resourceInstance.getIsImplemented());
        Dimension mainSize = mainFrame.getSize();
        Dimension size = frame.getSize();
        // Centres the frame: a 600x400 frame in a 1000x800 window goes at (200, 200). A frame
        // larger than the window gets a negative offset.
        frame.showFrame(new Point((mainSize.width - size.width) / 2, (mainSize.height - size.height) / 2));
        return frame;
    }
}
