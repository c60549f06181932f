/*
 * Keeps one project's bookkeeping: a two-way mapping between container models and their scripting
 * controllers, a device-to-package map, and the set of dependency projects. Controllers are
 * tracked when addModel creates them through the factory, or when the context reports a loaded
 * controller belonging to this project. They are dropped from both maps when the context reports
 * them unloaded. Lookups can first search dependency projects recursively and then filter the
 * local controllers. Getters hand results out through CollectionUtils helpers instead of returning
 * the fields.
 */
package com.mc.scripting.ui.common.controllers;

import com.mc.common.Log;
import com.mc.common.util.CollectionUtils;
import com.mc.device.access.DeviceModelManager;
import com.mc.device.access.models.DeviceModel;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.controllers.factory.ProjectControllersFactory;
import com.mc.scripting.ui.common.models.ContainerModel;
import com.mc.scripting.ui.common.models.project.ProjectModel;
import com.mc.ui.framework.controllers.Controller;
import com.mc.ui.framework.controllers.ControllerFilter;
import com.mc.ui.framework.controllers.ControllerLoadStateListener;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

class ProjectControllerObjectTracker {

    private final ProjectController m_project;
    private final ScriptingContext m_context;

    /**
     * These two maps are inverses of each other, and both are changed only while holding the
     * m_trackedControllers lock.
     */
    protected final Map<ContainerModel, ScriptingController<?>> m_trackedControllers = new HashMap<>();
    protected final Map<ScriptingController<?>, ContainerModel> m_trackedModels = new HashMap<>();

    /**
     * Maps each device to its package ID; writes to it lock on this map.
     */
    protected final Map<DeviceModel, Integer> m_projectDevices = new HashMap<>();
    /**
     * A set, so a dependency listed twice is kept once.
     */
    protected final Collection<ProjectController> m_projectDependencies = new HashSet<>();

    ProjectControllerObjectTracker(ProjectController project, ScriptingContext context) {
        m_project = project;
        m_context = context;

        // The context reports every controller it loads or unloads, not only this project's. Loads
        // are filtered by project in handleControllerLoaded. Unloads of unknown controllers are
        // ignored because the reverse lookup finds no model.
        m_context.addControllerLoadStateListener(new ControllerLoadStateListener() {
            @Override
            public void controllerUnLoaded(Controller controller) {
                handleControllerRemoved(controller);
            }

            @Override
            public void controllerLoaded(Controller controller) {
                handleControllerLoaded(controller);
            }
        });
    }

    Collection<DeviceModel> getDeviceModels() {
        return CollectionUtils.copyKeysSyncronous(m_projectDevices);
    }

    Map<DeviceModel, Integer> getDevices() {
        return CollectionUtils.copySyncronous(m_projectDevices);
    }

    /**
     * Clears the map first, so an empty input empties it. Each device ID is resolved through the
     * DeviceModelManager, and entries with an unknown device or a package ID of zero or less are
     * logged and dropped. Example: {7→3, 8→0} keeps only device 7 with package 3, provided device
     * 7 resolves.
     */
    void setDevicesFromModel(Map<Integer, Integer> newDevices) {

        DeviceModelManager deviceModelManager = m_context.getDeviceManager();

        synchronized (m_projectDevices) {

            m_projectDevices.clear();

            for (Map.Entry<Integer, Integer> entry : newDevices.entrySet()) {
                int deviceMCD = entry.getKey();
                int packageID = entry.getValue();

                DeviceModel deviceModel = deviceModelManager.getDevice(deviceMCD);

                if (deviceModel != null && packageID > 0) {
                    m_projectDevices.put(deviceModel, packageID);
                } else {
                    Log.error("Unable to resolve device \"" + deviceMCD + "\" that is supposed to belong to package \"" + packageID + "\"");
                }
            }
        }
    }

    /**
     * Replaces the whole device map under its lock.
     */
    void setDevices(Map<DeviceModel, Integer> newDevices) {
        synchronized (m_projectDevices) {
            m_projectDevices.clear();
            m_projectDevices.putAll(newDevices);
        }
    }


    Collection<ProjectController> getDependencies() {
        return CollectionUtils.copySyncronous(m_projectDependencies);
    }

    void setDependencies(Collection<ProjectController> newDependencies) {
        synchronized (m_projectDevices) {
            m_projectDependencies.clear();
            m_projectDependencies.addAll(newDependencies);
        }
    }

    /**
     * Resolves each dependency model to its ProjectController through the context. Two models that
     * resolve to the same controller become one entry.
     */
    void setDependenciesFromModel(Collection<ProjectModel> dependencies) {

        Collection<ProjectController> controllers = new HashSet<>();

        for (ProjectModel dependency : dependencies) {
            ProjectController controller = m_context.resolveProject(dependency);

            controllers.add(controller);
        }

        setDependencies(controllers);
    }

    Collection<ScriptingController<?>> getAllControllers() {
        return CollectionUtils.copySyncronous(m_trackedControllers.values());
    }

    /**
     * Dependencies are searched first, each recursing with scanDependencies true, so transitive
     * dependencies are included. Then this project's controllers are added. A null filter accepts
     * everything, and the result is a set, so a controller reached by two paths appears once.
     */
    Collection<ScriptingController<?>> retrieveControllers(boolean scanDependencies, ControllerFilter filter) {
        Collection<ScriptingController<?>> result = new HashSet<>();

        if (scanDependencies) {
            Collection<ProjectController> dependencies = m_project.getDependencies();

            for (ProjectController dependency : dependencies) {
                result.addAll(dependency.retrieveControllers(true, filter));
            }
        }

        for (ScriptingController<?> controller : CollectionUtils.copySyncronous(m_trackedControllers.values())) {
            if (filter != null) {
                if (!filter.include(controller)) {
                    continue;
                }
            }

            result.add(controller);
        }

        return result;
    }

    /**
     * Uses the same order as retrieveControllers but returns the first match, so a match in a
     * dependency wins over a local one. Among local controllers, "first" follows HashMap iteration
     * order. Returns null when nothing matches.
     */
    ScriptingController<?> retrieveController(boolean scanDependencies, ControllerFilter filter) {
        if (scanDependencies) {
            Collection<ProjectController> dependencies = m_project.getDependencies();

            for (ProjectController dependency : dependencies) {
                ScriptingController<?> match = dependency.retrieveController(true, filter);

                if (match != null) {
                    return match;
                }
            }
        }

        for (ScriptingController<?> controller : CollectionUtils.copySyncronous(m_trackedControllers.values())) {
            if (filter != null) {
                if (!filter.include(controller)) {
                    continue;
                }
            }

            return controller;
        }

        return null;
    }

    /**
     * The factory may return null; trackController then logs it, and the null is still returned to
     * the caller.
     */
    ScriptingController<?> addModel(ContainerModel model) {
        ScriptingController<?> newController = ProjectControllersFactory.createController(model, m_project, m_context);

        trackController(model, newController);

        return newController;
    }


    /**
     * A controller already present under any model is ignored. Repeated load events therefore
     * neither re-register it nor attach a second version-control listener. A null controller is
     * only logged.
     */
    void trackController(ContainerModel model, ScriptingController<?> newController) {
        synchronized (m_trackedControllers) {
            if (newController != null) {
                if (!m_trackedControllers.containsValue(newController)) {

                    m_trackedControllers.put(model, newController);
                    m_trackedModels.put(newController, model);

                    if (newController instanceof VersionedScriptingController) {
                        ((VersionedScriptingController<?>) newController).attachVersionControlListener();
                    }
                }
            } else {
                Log.debug2("ProjectController", "No controller created for " + model);
            }
        }
    }

    /**
     * Looks the model up through the reverse map so both directions are cleared together. A
     * controller that is not tracked changes nothing.
     */
    void handleControllerRemoved(Controller controller) {
        synchronized (m_trackedControllers) {
            ContainerModel model = m_trackedModels.remove(controller);

            if (model != null) {
                m_trackedControllers.remove(model);
            }
        }
    }

    /**
     * The project is compared by identity, so only controllers created for this exact
     * ProjectController instance are tracked.
     */
    void handleControllerLoaded(Controller controller) {
        if (controller instanceof ScriptingController<?>) {
            ScriptingController<?> newController = (ScriptingController<?>) controller;
            if (newController.getProject() == m_project) {
                trackController(newController.getModel(), newController);
            }
        }

    }
}
