/*
 * Keeps one image resource's wait-image settings in a HelperWaitImage. When the resource is built
 * from an instance, that object is filled from the instance's stored data. When the base class
 * stores the resource, that same object is turned back into a node.
 */
package com.mc.classic.script.editor.dos.model.resources;

import com.mc.classic.script.editor.dos.component.resource.editors.WaitImagePanel;
import com.mc.classic.script.panel.commands.element.HelperWaitImage;
import com.mc.classic.ui.components.property.IPropertyPage;
import com.mc.common.DataNode;
import com.mc.obmodel.ResourceBundle;
import com.mc.obmodel.ResourceInstance;

/**
 * An image resource: the wait image settings of one implementation. The image itself is the
 * instance's image header.
 */
public class ImageResource extends Resource {

    /**
     * Made once and final, so getAlwaysHelperWaitImage hands out the same object each time; edits
     * made through it are exactly what toDataNode writes.
     */
    private final HelperWaitImage m_helperWaitImage = new HelperWaitImage();

    public ImageResource(ResourceBundle resourceBundle) {
        // The base class makes a new, not yet implemented instance, and the settings keep
        // HelperWaitImage's defaults.
        super(resourceBundle);
    }

    public ImageResource(ResourceInstance resourceInstance) {
        super(resourceInstance);
        DataNode data = readData();
        // readData gives null for an instance with blank or unparsable data, and the defaults then
        // stay.
        if (data != null) {
            m_helperWaitImage.fromDataNode(data);
        }
    }

    /** The settings; never null. */
    public HelperWaitImage getAlwaysHelperWaitImage() {
        return m_helperWaitImage;
    }

    protected DataNode toDataNode() {
        // The helper builds the whole node; the resource adds nothing of its own.
        return m_helperWaitImage.toDataNode();
    }

    public IPropertyPage[] getPropertyPages() {
        return new IPropertyPage[] {new WaitImagePanel(this)};
    }
}
