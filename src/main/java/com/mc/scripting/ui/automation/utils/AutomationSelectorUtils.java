package com.mc.scripting.ui.automation.utils;

import com.mc.common.resource.Messages;
import com.mc.scripting.ui.automation.controllers.InterpretedActionController;
import com.mc.scripting.ui.automation.controllers.JavaActionController;
import com.mc.scripting.ui.automation.controllers.StateController;
import com.mc.scripting.ui.automation.controllers.TestcaseController;
import com.mc.scripting.ui.common.controllers.ProjectController;
import com.mc.scripting.ui.common.controllers.ScriptingController;
import com.mc.scripting.ui.common.utils.ProjectFilter;
import com.mc.scripting.ui.common.utils.SelectorUtils;
import com.mc.scripting.ui.common.views.components.dialogs.SelectControllerDialog;
import com.mc.ui.framework.controllers.Controller;
import com.mc.ui.framework.controllers.ControllerFilter;

import java.util.Arrays;

/**
 * Collection of selection utility methods.
 * Wraps around the automation specific select dialog classes.
 */
public class AutomationSelectorUtils extends SelectorUtils {

    // filter for actions
    public static final ControllerFilter s_actionsFilter = new ControllerFilter() {
        // Refers to s_interpretedActionsFilter, which is declared below. The reference is only
        // followed when include runs, after class initialisation has set both fields, so moving
        // this call into an initialiser would hit a null field.
        @Override
        public boolean include(Controller controller) {
            // Accepts both interpreted and Java action controllers;
            // promptInterpretedActionController uses the narrower filter instead.
            return s_interpretedActionsFilter.include(controller) || controller instanceof JavaActionController;
        }
    };

    // filter for interpreted actions
    public static final ControllerFilter s_interpretedActionsFilter = new ControllerFilter() {
        @Override
        public boolean include(Controller controller) {
            return controller instanceof InterpretedActionController;
        }
    };

    // filter for states
    public static final ControllerFilter s_statesFilter = new ControllerFilter() {
        @Override
        public boolean include(Controller controller) {
            //All states are acceptable
            return (controller instanceof StateController);
        }
    };

    // filter for testcases
    public static final ControllerFilter s_testcasesFilter = new ControllerFilter() {
        @Override
        public boolean include(Controller controller) {
            return (controller instanceof TestcaseController);
        }
    };

    /**
     * Prompts the user to select a {@link ScriptingController} which represents an action
     * @param project The project controller
     * @param exclude The controller to exclude from the search
     * @return The selected controller
     */
    public static ScriptingController<?> promptActionController(ProjectController project, ScriptingController<?> exclude) {
        // The three filters are presumably all applied, so a controller appears in the dialog only
        // if it is an action, belongs to this project and is not the excluded one, for example the
        // action currently being edited.
        SelectControllerDialog<ScriptingController<?>> selectDialog = new SelectControllerDialog<>(project.getModel().getContext());
        selectDialog.setTitle(Messages.MSG_COMPONENT_SELECT_AN_ACTION);
        selectDialog.setFilters(Arrays.asList(s_actionsFilter, new ProjectFilter(project), new ExcludeControllerFilter(exclude)));
        // The result may be null if the user closes the dialog without choosing a controller, so
        // callers should handle that case.
        return selectDialog.promptSelection();
    }

    /**
     * Prompts the user to select a {@link ScriptingController} which represents a testcase
     *
     * @param project The project controller
     * @param exclude The controller to exclude from the search
     * @return The selected controller
     */
    public static ScriptingController<?> promptTestcaseController(ProjectController project, ScriptingController<?> exclude) {
        SelectControllerDialog<ScriptingController<?>> selectDialog = new SelectControllerDialog<>(project.getModel().getContext());
        // Unlike the other prompts, this title is a literal string rather than a Messages
        // constant.
        selectDialog.setTitle("Select a test case");
        selectDialog.setFilters(Arrays.asList(s_testcasesFilter, new ProjectFilter(project), new ExcludeControllerFilter(exclude)));
        return selectDialog.promptSelection();
    }

    /**
     * Prompts the user to select a {@link InterpretedActionController} which represents an interpreted action.
     * @param project The project controller
     * @return The selected controller
     */
    public static InterpretedActionController promptInterpretedActionController(ProjectController project) {
        // The dialog's type parameter is InterpretedActionController, so
        // s_interpretedActionsFilter must keep admitting only that type for the returned value to
        // have the declared type.
        SelectControllerDialog<InterpretedActionController> selectDialog = new SelectControllerDialog<>(project.getModel().getContext());
        selectDialog.setTitle(Messages.MSG_COMPONENT_SELECT_AN_ACTION);
        selectDialog.setFilters(Arrays.asList(s_interpretedActionsFilter, new ProjectFilter(project)));
        return selectDialog.promptSelection();
    }

    /**
     * Prompts the user to select a {@link StateController} which represents a state
     * @param project The project controller
     * @return The selected controller
     */
    public static StateController<?> promptStateController(ProjectController project) {
        // No exclusion filter is given here, so every state controller in the project is offered.
        SelectControllerDialog<StateController<?>> selectDialog = new SelectControllerDialog<>(project.getModel().getContext());
        selectDialog.setTitle(Messages.MSG_COMPONENT_SELECT_A_STATE);
        selectDialog.setFilters(Arrays.asList(s_statesFilter, new ProjectFilter(project)));
        return selectDialog.promptSelection();
    }


}
