/*
 * Keeps one text resource's wait-text settings in a HelperWaitText. That object is filled from the
 * instance's stored data on load and serialised whole by toDataNode. The single page edits the
 * resource that owns it.
 */
package com.mc.classic.script.editor.dos.model.resources;

import com.mc.classic.script.panel.commands.element.HelperWaitText;
import com.mc.classic.script.panel.ui.panels.property.WaitTextPanel;
import com.mc.classic.ui.components.property.IPropertyPage;
import com.mc.common.DataNode;
import com.mc.obmodel.ResourceBundle;
import com.mc.obmodel.ResourceInstance;

/**
 * A text resource: the wait text settings of one implementation.
 */
public class TextResource extends Resource {

    /**
     * Final and made once, so every caller and the page see the same settings object that
     * toDataNode writes.
     */
    private final HelperWaitText m_helperWaitText = new HelperWaitText();

    public TextResource(ResourceBundle resourceBundle) {
        super(resourceBundle);
    }

    public TextResource(ResourceInstance resourceInstance) {
        super(resourceInstance);
        DataNode data = readData();
        // Null means blank or unreadable data, so the helper keeps its defaults.
        if (data != null) {
            m_helperWaitText.fromDataNode(data);
        }
    }

    /** The settings; never null. */
    public HelperWaitText getAlwaysHelperWaitText() {
        return m_helperWaitText;
    }

    protected DataNode toDataNode() {
        // The helper produces the entire stored node.
        return m_helperWaitText.toDataNode();
    }

    public IPropertyPage[] getPropertyPages() {
        return new IPropertyPage[] {new WaitTextPanel(this)};
    }
}
