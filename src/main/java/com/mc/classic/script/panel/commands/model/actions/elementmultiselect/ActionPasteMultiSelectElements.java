/*
 * Paste action: the first selected element only supplies the route to the model's control, which
 * performs the paste. An empty list does nothing.
 */
package com.mc.classic.script.panel.commands.model.actions.elementmultiselect;

import com.mc.classic.script.panel.commands.element.ElementVisual;
import com.mc.common.resource.Messages;

import java.awt.event.ActionEvent;

public class ActionPasteMultiSelectElements extends ElementMultiSelectAction  {
    public ActionPasteMultiSelectElements() {
        super(Messages.MSG_COMPONENT_PASTE_3);
    }

    public void actionPerformed(ActionEvent event) {
         if (m_allElements != null && m_allElements.size() > 0) {
            ((ElementVisual)m_allElements.get(0)).getMetaScriptModel().getMetaControl().pasteObjects();
        }

    }
}
