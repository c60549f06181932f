package com.mc.classic.script.editor.dos.component.navigation.tree.menu.actions;

import com.mc.classic.script.editor.dos.component.navigation.tree.treemodel.ResourceBundleWrapper;
import com.mc.classic.script.panel.model.ScriptManager;
import com.mc.common.Log;
import com.mc.ui.framework.UIDefines;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;

/**
 * Pastes the script copied in the script manager into the macro resource, as a new
 * implementation of it.
 */
public class PasteResourceAction extends AbstractAction {
    private static final long serialVersionUID = 1L;

    private final ResourceBundleWrapper m_resourceBundleWrapper;
    private final ScriptManager m_scriptManager;

    public PasteResourceAction(ResourceBundleWrapper resourceBundleWrapper, ScriptManager scriptManager) {
        super("Paste Macro Script", new ImageIcon(UIDefines.IMG_PASTE));
        m_resourceBundleWrapper = resourceBundleWrapper;
        m_scriptManager = scriptManager;
    }

    public void actionPerformed(ActionEvent event) {
        // The bundle becomes the paste target; the copied script wrapper pastes itself into it.
        m_scriptManager.deselectAll();
        m_scriptManager.setPrimarySelected(m_resourceBundleWrapper);
        try {
            // Failures are logged so that an exception thrown by the paste doesn't escape the
            // Swing event handler.
            m_scriptManager.pasteObjects();
        } catch (RuntimeException ex) {
            Log.error(ex);
        }
    }
}
