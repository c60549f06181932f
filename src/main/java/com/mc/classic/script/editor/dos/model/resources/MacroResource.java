package com.mc.classic.script.editor.dos.model.resources;

import com.mc.classic.script.editor.ClassicScriptingCommons;
import com.mc.classic.script.editor.dos.ResourceEditor;
import com.mc.classic.script.editor.dos.component.navigation.ResourceManager;
import com.mc.classic.script.editor.dos.component.navigation.tree.treemodel.ResourceBundleWrapper;
import com.mc.classic.script.editor.dos.component.resource.editors.MacroPanel;
import com.mc.classic.script.editor.dos.component.resource.editors.ResourceBundleParamProperty;
import com.mc.classic.ui.components.property.IPropertyPage;
import com.mc.common.DataNode;
import com.mc.obmodel.ResourceBundle;
import com.mc.obmodel.ResourceBundleParameter;
import com.mc.obmodel.ResourceInstance;
import com.mc.obmodel.Scriptset;

/**
 * A macro resource: its implementation is a script set; its pages edit the macro's parameters.
 */
public class MacroResource extends Resource {

    public MacroResource(ResourceBundle resourceBundle) {
        super(resourceBundle);
    }

    public MacroResource(ResourceInstance resourceInstance) {
        super(resourceInstance);
    }

    /** The macro's script set, or null before one is made. */
    public Scriptset getScriptset() {
        // Only the first script set counts. A null or empty array gives null.
        Scriptset[] scriptsets = m_resourceInstance.getScriptsets();
        return scriptsets != null && scriptsets.length > 0 ? scriptsets[0] : null;
    }

    /** The macro's script lives in its script set; the instance only keeps the macro's name. */
    protected DataNode toDataNode() {
        DataNode data = new DataNode("resource", "MacroResource");
        // The name comes from the bundle, not the instance.
        data.putString("Name", m_resourceBundle.getName());
        return data;
    }

    /** The macro page, then one page per parameter. */
    public IPropertyPage[] getPropertyPages() {
        // Without an open resource editor there is no tree to find the bundle's wrapper in, so the
        // macro has no pages.
        ResourceEditor editor = ClassicScriptingCommons.getInstance().getResourceEditor();
        if (editor == null) {
            return new IPropertyPage[0];
        }
        ResourceManager manager = editor.getNavigationPanel().getResourceCategoryManager();
        // Reuses the wrapper shown in the category tree. A bundle not found there gets a fresh
        // wrapper of its own.
        ResourceBundleWrapper wrapper = (ResourceBundleWrapper) manager.findWrapper(m_resourceBundle);
        if (wrapper == null) {
            wrapper = new ResourceBundleWrapper(manager, m_resourceBundle);
        }
        ResourceBundleParameter[] parameters = m_resourceBundle.getResourceBundleParameters();
        // One extra slot for the macro page at index 0. A bundle with no parameters gives just
        // that page.
        IPropertyPage[] pages = new IPropertyPage[parameters.length + 1];
        pages[0] = new MacroPanel(wrapper);
        for (int i = 0; i < parameters.length; i++) {
            pages[i + 1] = new ResourceBundleParamProperty(parameters[i]);
        }
        return pages;
    }
}
