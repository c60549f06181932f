/*
 * Editor tab for an implementable instance. It keeps the editor panel with its generic type, so
 * getEditorPanel can return it as ImplementableFileEditorBase rather than the base tab's panel
 * type.
 */
package com.mc.scripting.ui.common.views.tabs.impl;

import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.controllers.ImplementableInstanceController;
import com.mc.scripting.ui.common.controllers.ScriptingController;
import com.mc.scripting.ui.common.views.components.ScriptEditorTab;
import com.mc.scripting.ui.common.views.components.editors.ImplementableFileEditorBase;

public class ImplementableInstanceTab extends ScriptEditorTab {

    private static final long serialVersionUID = 1L;
    private final ImplementableFileEditorBase<?> m_editorPanel;

    public ImplementableInstanceTab(ImplementableInstanceController instanceController, ImplementableFileEditorBase<?> editorPanel,
            ScriptingContext context) {
        // If the controller is not also a ScriptingController, this cast throws ClassCastException
        // before the tab is built.
        super((ScriptingController) instanceController, editorPanel, context);
        m_editorPanel = editorPanel;
    }

    @Override
    public ImplementableFileEditorBase<?> getEditorPanel() {
        return m_editorPanel;
    }

}
