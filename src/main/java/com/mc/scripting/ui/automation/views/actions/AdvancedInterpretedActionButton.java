/*
 * A popup-menu button for the interpreted action editor that adds an entry for editing script
 * variables to the advanced button's standard menu. The base button is built from the controller's
 * parent, while the extra entry uses the action controller itself and its model.
 */
package com.mc.scripting.ui.automation.views.actions;

import com.mc.scripting.ui.automation.controllers.ActionScriptController;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.actions.EditScriptVariables;
import com.mc.scripting.ui.common.features.script.runner.views.buttons.AdvancedButton;
import com.mc.scripting.ui.common.views.components.editors.SingleItemEditorPanel;

import javax.swing.JPopupMenu;

public class AdvancedInterpretedActionButton extends AdvancedButton {

    private static final long serialVersionUID = 1L;

    private final ActionScriptController m_actionController;

    public AdvancedInterpretedActionButton(ActionScriptController controller, SingleItemEditorPanel<?> parent,
            ScriptingContext context) {
        super(controller.getParent(), parent, context);
        m_actionController = controller;
    }

    @Override
    protected JPopupMenu buildPopupMenu() {
        JPopupMenu menu = super.buildPopupMenu();
        // The variables entry is appended after the base menu items and is bound to this action's
        // model and controller.
        menu.add(new EditScriptVariables(m_actionController.getModel(), m_actionController, m_context));
        return menu;
    }
}
