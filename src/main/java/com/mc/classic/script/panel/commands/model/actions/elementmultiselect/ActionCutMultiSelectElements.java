/*
 * Cut action: the list is not passed on. Only its first element is used to reach the model's
 * control, which is asked to cut the selected objects. An empty list does nothing.
 */
package com.mc.classic.script.panel.commands.model.actions.elementmultiselect;

import com.mc.classic.script.panel.commands.element.ElementVisual;
import com.mc.common.resource.Messages;
import com.mc.ui.framework.UIDefines;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;

public class ActionCutMultiSelectElements extends ElementMultiSelectAction {
    public ActionCutMultiSelectElements() {
        super(Messages.MSG_COMPONENT_CUT_ALL_SELECTED, new ImageIcon(UIDefines.IMG_CUT));
    }

    public void actionPerformed(ActionEvent event) {
        if (m_allElements != null && m_allElements.size() > 0) {
        	((ElementVisual)m_allElements.get(0)).getMetaScriptModel().getMetaControl().cutSelectedObjects();
        }
    }
}
