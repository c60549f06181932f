/*
 * Menu action that opens a property frame for a macro resource bundle. The pages are built anew on
 * each run. Page 0 edits the macro itself, and each following page edits one of the bundle's
 * parameters, in array order. The frame is then centred on the main frame.
 */
package com.mc.classic.script.editor.dos.component.navigation.tree.menu.actions;

import com.mc.classic.script.editor.dos.component.navigation.tree.treemodel.ResourceBundleWrapper;
import com.mc.classic.script.editor.dos.component.resource.editors.MacroPanel;
import com.mc.classic.script.editor.dos.component.resource.editors.ResourceBundleParamProperty;
import com.mc.classic.script.panel.model.ScriptManager;
import com.mc.classic.ui.components.property.IPropertyPage;
import com.mc.classic.ui.components.property.PropertyInternalFrame2;
import com.mc.obmodel.ResourceBundle;
import com.mc.obmodel.ResourceBundleParameter;
import com.mc.studio.MainFrame;
import com.mc.ui.framework.UIDefines;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;

/**
 * Opens the macro's parameters for editing: the macro page, then one page per parameter.
 */
public class EditResourceParamsAction extends AbstractAction {
    private static final long serialVersionUID = 1L;

    private final ResourceBundleWrapper m_resourceBundleWrapper;
    private final ScriptManager m_scriptManager;

    public EditResourceParamsAction(ResourceBundleWrapper resourceBundleWrapper, ScriptManager scriptManager) {
        super("Edit Macro Parameters", new ImageIcon(UIDefines.IMG_RESOURCE_PROPERTIES));
        m_resourceBundleWrapper = resourceBundleWrapper;
        m_scriptManager = scriptManager;
    }

    public ScriptManager getScriptManager() {
        return m_scriptManager;
    }

    public void actionPerformed(ActionEvent event) {
        ResourceBundle bundle = m_resourceBundleWrapper.getResourceBundle();
        ResourceBundleParameter[] parameters = bundle.getResourceBundleParameters();
        // The array has one slot more than there are parameters, for the macro page. With 3
        // parameters there are 4 pages, and indices 1 to 3 hold parameters 0 to 2. With no
        // parameters only the macro page is shown.
        IPropertyPage[] pages = new IPropertyPage[parameters.length + 1];
        pages[0] = new MacroPanel(m_resourceBundleWrapper);
        for (int i = 0; i < parameters.length; i++) {
            pages[i + 1] = new ResourceBundleParamProperty(parameters[i]);
        }
        MainFrame mainFrame = m_resourceBundleWrapper.getMainFrame();
        PropertyInternalFrame2 frame = new PropertyInternalFrame2(mainFrame, bundle, bundle.getName(), null, pages, false);
        Dimension frameSize = mainFrame.getSize();
        Dimension size = frame.getSize();
        // Centring uses the frame's current size. A 1200x800 main frame and a 400x300 property
        // frame give the point (400, 250). A property frame larger than the main frame gets a
        // negative coordinate.
        frame.showFrame(new Point((frameSize.width - size.width) / 2, (frameSize.height - size.height) / 2));
    }
}
