package com.mc.scripting.ui.monitoring.qosPolicies.MonitorPolicies.controllers.factory;

import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.controllers.ProjectController;
import com.mc.scripting.ui.common.controllers.ScriptingController;
import com.mc.scripting.ui.common.controllers.factory.ControllerFactory;
import com.mc.scripting.ui.common.models.ContainerModel;
import com.mc.scripting.ui.monitoring.qosPolicies.MonitorPolicies.controllers.QOSMonitorPolicyController;
import com.mc.scripting.ui.monitoring.qosPolicies.MonitorPolicies.models.QOSMonitorPolicyModel;

/**
 * Builds controllers only for QOSMonitorPolicyModel; any other model is not handled.
 */
public class QOSMonitorPolicyControllerFactory implements ControllerFactory {

    public QOSMonitorPolicyControllerFactory() {

    }

    @Override
    public ScriptingController<?> createController(ContainerModel model, ProjectController project, ScriptingContext context) {
        // Returns null for models this factory does not support; callers are expected to check
        // isModelSupported first.
        if (model instanceof QOSMonitorPolicyModel) {
            QOSMonitorPolicyController controller = QOSMonitorPolicyController.create((QOSMonitorPolicyModel) model, project,context);
            return controller;
        }
        return null;
    }

    @Override
    public boolean isModelSupported(ContainerModel containerModel) {
        if (containerModel instanceof QOSMonitorPolicyModel) {
            return true;
        }
        return false;
    }

}
