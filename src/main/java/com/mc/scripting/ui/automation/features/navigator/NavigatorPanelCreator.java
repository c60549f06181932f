/*
 * Builds the navigator's display panels from runtime states and actions. Global and on-device
 * states get dedicated panels, and any other state is matched by class name against the project's
 * state containers. Actions are turned into panels the same way, are sorted with a shared
 * comparator, and are added to the given state panel in that order. Every action panel is given
 * the navigator model.
 */
package com.mc.scripting.ui.automation.features.navigator;

import com.mc.api.action.Action;
import com.mc.api.state.GlobalState;
import com.mc.api.state.State;
import com.mc.api.util.NameUtils;
import com.mc.scripting.ui.automation.features.navigator.panels.ActionModelPanel;
import com.mc.scripting.ui.automation.features.navigator.panels.GlobalStatePanel;
import com.mc.scripting.ui.automation.features.navigator.panels.NavigatorActionPanel;
import com.mc.scripting.ui.automation.features.navigator.panels.NavigatorStatePanel;
import com.mc.scripting.ui.automation.features.navigator.panels.OnDeviceActionPanel;
import com.mc.scripting.ui.automation.features.navigator.panels.OnDeviceStatePanel;
import com.mc.scripting.ui.automation.features.ondevice.OnDeviceAction;
import com.mc.scripting.ui.automation.features.ondevice.OnDeviceState;
import com.mc.scripting.ui.common.models.ActionContainer;
import com.mc.scripting.ui.common.models.StateContainer;
import com.mc.scripting.ui.common.models.project.ProjectModel;
import com.mc.scripting.ui.common.utils.Comparators;
import com.mc.scripting.ui.common.utils.ModelRetrievalUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Creates panels to display
 * 
 * 
 */
class NavigatorPanelCreator {

    /**
     * Model
     * 
     */
    private final NavigatorModel m_model;

    /**
     * Project
     * 
     */
    private final ProjectModel m_project;

    /**
     * Initializes the creator
     * 
     * @param model
     * @param project
     */
    NavigatorPanelCreator(final NavigatorModel model, final ProjectModel project) {

        m_model = model;

        m_project = project;
    }

    /**
     * Returns the state panel for the state
     * 
     * @param state
     * @return
     */
    NavigatorStatePanel createStatePanel(final State state) {

        // Type checks run in order: GlobalState first, then OnDeviceState, and any other state is
        // looked up in the project by its fully qualified class name.
        if (state instanceof GlobalState) {

            return new GlobalStatePanel();

        } else if (state instanceof OnDeviceState) {

            return new OnDeviceStatePanel((OnDeviceState) state);

        } else {

            final StateContainer stateContainer = ModelRetrievalUtils.retrieveState(state.getClass().getName(), m_project);

            if (stateContainer != null) {

                // The display name is made from the container name with its extension stripped and
                // then made user-friendly; the relative path is passed along with it.
                return new NavigatorStatePanel(NameUtils.toUserFriendlyName(NameUtils.stripExtension(stateContainer.getName())), stateContainer.getRelativePath());
            }
        }
        // Null is returned when a project state has no matching container, so callers must handle
        // a missing panel.
        return null;
    }

    /**
     * Adds the action panels
     * 
     * @param statePanel
     * @param activeActions
     */
    void addActionPanels(final NavigatorStatePanel statePanel, final Collection<Action> activeActions) {

        // Sized to the number of actions; an empty collection builds no panels and leaves the
        // state panel unchanged.
        final List<NavigatorActionPanel> actionPanels = new ArrayList<>(activeActions.size());

        for (final Action action : activeActions) {

            if (action instanceof OnDeviceAction) {

                actionPanels.add(new OnDeviceActionPanel((OnDeviceAction) action, m_model));

            } else {

                final ActionContainer actionContainer = ModelRetrievalUtils.retrieveAction(action.getClass().getName(), m_project);

                // Unlike states, a missing action model is an error: the exception stops the
                // method, so none of the panels already built are added.
                if (actionContainer == null) {

                    throw new IllegalStateException("Programming error: action model not found for " + action.getClass().getName());
                }

                actionPanels.add(new ActionModelPanel(actionContainer, m_model));
            }
        }

        // Sort them
        Collections.sort(actionPanels, Comparators.s_panelComparator);

        // Add them to the state panel
        for (final NavigatorActionPanel actionPanel : actionPanels) {

            // Panels are added in sorted order, so the comparator decides the order shown in the
            // state panel.
            statePanel.addActionPanel(actionPanel);
        }
    }
}
