/*
 * Copies the selected elements. The whole list is set as the first element's display selection,
 * and only then is the model's control asked to copy the selected objects.
 */
package com.mc.classic.script.panel.commands.model.actions.elementmultiselect;

import com.mc.classic.script.panel.commands.element.ElementVisual;
import com.mc.common.resource.Messages;

import java.awt.event.ActionEvent;

public class ActionCopyMultiSelectElements extends ElementMultiSelectAction {
    public ActionCopyMultiSelectElements() {
        super(Messages.MSG_COMPONENT_COPY_ALL_SELECTED);
    }

    public void actionPerformed(ActionEvent event) {
        if (m_allElements != null && m_allElements.size() > 0) {
        	// Unlike the copy-all action, a null first entry is not checked and would throw
        	// NullPointerException.
        	ElementVisual el = (ElementVisual)m_allElements.get(0);

      	    el.getScriptDisplay().setSelectedObjects(m_allElements);
     	    el.getMetaScriptModel().getMetaControl().copySelectedObjects();
        }

    }
}
