/*
 * Shows one action as a runnable row in the navigator. The constructor derives a readable title,
 * component names and a run tooltip from the action container. A click on the inherited run button
 * goes to the navigator model together with this panel, so the model can report the run back to
 * the row.
 */
package com.mc.scripting.ui.automation.features.navigator.panels;

import com.mc.api.util.NameUtils;
import com.mc.common.resource.Messages;
import com.mc.scripting.ui.automation.features.navigator.NavigatorModel;
import com.mc.scripting.ui.common.ScriptingUIDefines;
import com.mc.scripting.ui.common.models.ActionContainer;

import java.awt.event.ActionEvent;

public class ActionModelPanel extends NavigatorActionPanel {

    private static final long       serialVersionUID = 1L;
    
    private final ActionContainer   m_action; 

    public ActionModelPanel(ActionContainer action,
                            NavigatorModel model) {
        super(model);
        m_action = action;
        // The file extension is stripped before the name is made readable, so the title and the
        // run tooltip show the same text.
        setTitle(NameUtils.toUserFriendlyName(NameUtils.stripExtension(action.getName())));
        setName("Action:" + action.getRelativePath());
        m_runButton.setIcon(ScriptingUIDefines.s_actionRun16);
        m_runButton.setToolTipText(Messages.MSG_COMPONENT_EXECUTE +
                NameUtils.toUserFriendlyName(NameUtils.stripExtension(action.getName())));
        m_runButton.setName("Execute:" + NameUtils.retrieveClasspath("/src", action.getRelativePath()));
    }

    public ActionContainer getActionContainer() {
        return m_action;
    }
    
    @Override
    protected void handleRunButtonClicked(ActionEvent e) {
        m_model.runActionRequested(this, m_action);
    }

}
