/*
 * Picks a controller for an automation model by testing the model's runtime type and calling the
 * matching controller's static create method. The multi-device branches come before the plain
 * testcase branches, so a multi-device model that is also a testcase model still gets the
 * multi-device controller. Models that match no branch get null.
 */
package com.mc.scripting.ui.automation.controllers;

import com.mc.scripting.ui.automation.models.InterpretedActionModel;
import com.mc.scripting.ui.automation.models.InterpretedMultiDeviceTestcaseModel;
import com.mc.scripting.ui.automation.models.InterpretedStateModel;
import com.mc.scripting.ui.automation.models.InterpretedTestcaseModel;
import com.mc.scripting.ui.automation.models.JavaActionModel;
import com.mc.scripting.ui.automation.models.JavaMultiDeviceTestcaseModel;
import com.mc.scripting.ui.automation.models.JavaStateModel;
import com.mc.scripting.ui.automation.models.JavaTestcaseModel;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.controllers.ProjectController;
import com.mc.scripting.ui.common.controllers.ScriptingController;
import com.mc.scripting.ui.common.controllers.factory.ControllerFactory;
import com.mc.scripting.ui.common.models.ContainerModel;
import com.mc.scripting.ui.scheduling.controllers.ScheduleController;
import com.mc.scripting.ui.scheduling.models.ScheduleModel;

public class AutomationControllerFactory implements ControllerFactory {
  @Override
  public ScriptingController<?> createController( ContainerModel model, ProjectController project, ScriptingContext context ) {
    // The order of the checks matters only where one model type extends another, because the first
    // branch that matches wins.
    if ( model instanceof InterpretedActionModel ) {
      return InterpretedActionController.create( (InterpretedActionModel) model, project, context );
    } else if ( model instanceof InterpretedStateModel ) {
      return InterpretedStateController.create( (InterpretedStateModel) model, project, context );
    } else if ( model instanceof InterpretedMultiDeviceTestcaseModel ) {
        return InterpretedMultiDeviceTestcaseController.create( (InterpretedMultiDeviceTestcaseModel) model, project, context );
    } else if ( model instanceof InterpretedTestcaseModel ) {
      return InterpretedTestcaseController.create( (InterpretedTestcaseModel) model, project, context );
    } else if ( model instanceof JavaActionModel ) {
      return JavaActionController.create( (JavaActionModel) model, project, context );
    } else if ( model instanceof JavaStateModel ) {
      return JavaStateController.create( (JavaStateModel) model, project, context );
    } else if ( model instanceof JavaMultiDeviceTestcaseModel ) {
      return JavaMultiDeviceTestcaseController.create( (JavaMultiDeviceTestcaseModel) model, project, context );
    } else if ( model instanceof JavaTestcaseModel ) {
      return JavaTestcaseController.create( (JavaTestcaseModel) model, project, context );
    } else if ( model instanceof ScheduleModel ) {
      return ScheduleController.create( (ScheduleModel) model, project, context );
    }
    // Null is the signal for an unsupported model, so callers must check for it.
    return null;
  }
  @Override
  public boolean isModelSupported( ContainerModel model ) {
    // Every type tested here has a matching branch in createController, so true means that a
    // create method will be called for this model.
    return model instanceof InterpretedActionModel || model instanceof InterpretedStateModel || model instanceof InterpretedTestcaseModel || model instanceof JavaActionModel || model instanceof JavaStateModel || model instanceof JavaTestcaseModel || model instanceof ScheduleModel;
  }
}
