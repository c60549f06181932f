/*
 * Takes the first element of the selection, makes it the selected script element in its display,
 * then asks the model's control to select all nodes starting from it. Later elements in the list
 * are not used.
 */
package com.mc.classic.script.panel.commands.model.actions.elementmultiselect;

import com.mc.classic.script.panel.commands.element.ElementVisual;
import com.mc.common.resource.Messages;

import java.awt.event.ActionEvent;

public class ActionCopyAllNodesMulti extends ElementMultiSelectAction
{
    public ActionCopyAllNodesMulti()
    {
        super(Messages.MSG_COMPONENT_COPY_221);
    }

    public void	actionPerformed(ActionEvent event)
    {
        // An empty list or a null first entry does nothing.
        if (m_allElements != null && m_allElements.size() > 0) {
    	    ElementVisual el = (ElementVisual)m_allElements.get(0);
    	    if ( el != null ) {
    	    	el.getScriptDisplay().selectScriptElement(el);
    	    	el.getMetaScriptModel().getMetaControl().selectAllNodes(el);
    	    }
        }
    }
}
