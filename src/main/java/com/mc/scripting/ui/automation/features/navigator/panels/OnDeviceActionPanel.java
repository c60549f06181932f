/*
 * Card for one on-device action in the navigator. It shows the trimmed action name and builds a
 * tooltip and component name from the start state and the action. Run-button clicks go to the
 * model together with the wrapped action.
 */
package com.mc.scripting.ui.automation.features.navigator.panels;

import com.mc.scripting.ui.automation.features.navigator.NavigatorModel;
import com.mc.scripting.ui.automation.features.ondevice.OnDeviceAction;
import com.mc.scripting.ui.common.ScriptingUIDefines;

import java.awt.event.ActionEvent;

public class OnDeviceActionPanel extends NavigatorActionPanel {
    private static final long serialVersionUID = 1L;

    private final OnDeviceAction m_action;

    public OnDeviceActionPanel(OnDeviceAction action, NavigatorModel model) {
        super(model);
        m_action = action;

        // Calculate the action name for display
        final String startState = action.getStartStateName();
        final String actionID = action.getID();
        final String actionName = action.getUserFriendlyName();

        // Card configuration
        setTitle(trim(actionName));
        // Combining start state, action name and ID gives distinct component names to actions that
        // share a display name.
        setName("OnDevice:" + startState + ":" + actionName + ":" + actionID);

        m_runButton.setToolTipText(createTooltip(startState, actionName));
        m_runButton.setIcon(ScriptingUIDefines.s_actionRun16);

        m_runButton.setName("OnDevice:" + startState + ":" + actionName + ":" + actionID);
    }

    private String createTooltip(String startState, String actionName) {
        // Takes the first word of the state's first 10 characters, split at a space or else at a
        // dot. For example, "Main menu screen" gives "Main:" plus the action name, "Settings.Wifi"
        // gives "Settings:", and "Home" gives "Home:".
        String first10 = startState.substring(0, Math.min(startState.length(), 10));
        int space = first10.indexOf(' ');
        if (space < 0) {
            space = first10.indexOf('.');
        }
        if (space < 0) {
            space = first10.length();
        }

        return first10.substring(0, space) + ':' + actionName;
    }

    @Override
    protected void handleRunButtonClicked(ActionEvent event) {
        m_model.runActionRequested(this, m_action);
    }

    /**
     * Shortens long action names for display.
     */
    private String trim(String actionName) {
        // Names over 45 characters become their first 42 characters plus "...", so the title never
        // exceeds 45 characters; a 50-character name shows as 45.
        if (actionName.length() > 45) {
            return actionName.substring(0, 42) + "...";
        }
        return actionName;
    }
}
