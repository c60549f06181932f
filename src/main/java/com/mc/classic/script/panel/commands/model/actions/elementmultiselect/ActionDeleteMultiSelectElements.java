/*
 * Delete action: only the first element is used, to reach the model's control and ask it to delete
 * the selected commands. An empty list does nothing.
 */
package com.mc.classic.script.panel.commands.model.actions.elementmultiselect;

import com.mc.classic.script.panel.commands.element.ElementVisual;
import com.mc.common.resource.Messages;

import java.awt.event.ActionEvent;

public class ActionDeleteMultiSelectElements extends ElementMultiSelectAction {
    public ActionDeleteMultiSelectElements() {
        super(Messages.MSG_COMPONENT_DELETE_ALL_SELECTED);
    }

    public void actionPerformed(ActionEvent event) {
        if (m_allElements != null && m_allElements.size() > 0) {
        	((ElementVisual)m_allElements.get(0)).getMetaScriptModel().getMetaControl().deleteSelectedCommands();
        }

    }
}
