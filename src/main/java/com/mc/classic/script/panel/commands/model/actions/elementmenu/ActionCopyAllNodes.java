/*
 * Selects the clicked element on its script display, then asks its meta control to select all of
 * that element's nodes. The action only changes the selection; nothing happens when no element is
 * set.
 */
package com.mc.classic.script.panel.commands.model.actions.elementmenu;

import com.mc.common.resource.Messages;

import java.awt.event.ActionEvent;

public class ActionCopyAllNodes extends ElementAction
{
    public ActionCopyAllNodes()
    {
        super(Messages.MSG_COMPONENT_COPY_221);
    }

    public void actionPerformed(ActionEvent event)
    {
        if (m_elementVisual != null)
        {
            // Select the element and then all of its nodes.
            m_elementVisual.getScriptDisplay().selectScriptElement(m_elementVisual);
            m_elementVisual.getMetaScriptModel().getMetaControl().selectAllNodes(m_elementVisual);
        }
    }
}
