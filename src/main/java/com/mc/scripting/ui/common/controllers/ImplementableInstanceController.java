package com.mc.scripting.ui.common.controllers;

import com.mc.device.access.models.DeviceModel;
import com.mc.scripting.ui.common.models.ImplementableFileCollectionModel;
import com.mc.scripting.ui.common.models.ImplementableFileModel;
import com.mc.scripting.ui.common.views.ControllerIcon;
import com.mc.ui.framework.components.tabs.TabManager;
import com.mc.ui.framework.controllers.Controller;

import java.util.Collection;

/**
 * Controller from which implementable instances are derived.
 *
 */
public interface ImplementableInstanceController extends Controller {

    /**
     * Open the editor for the specified model.
     *
     * @param modelToOpen The model that should open in the editor.
     */
    public void openEditor(ImplementableFileModel modelToOpen);

    /**
     * @return The icon that the controller wants to be represented in.
     */
    public ControllerIcon getIcon();

    /**
     * @return The tooltip to describe the controller when the user hovers over it.
     */
    public String getTooltip();

    /**
     * Called after the open tab for this implementable instance is closed.
     *
     * @param tabManager The tab manager on which the selected tab is opened
     */
    void onOpenTabClosed(TabManager tabManager);

    /**
     * @return The model that represents multiple implementable instances.
     */
    public ImplementableFileCollectionModel<?> getModel();

    /**
     * Clears the implementation from the specified model.
     *
     * @param implementation The implementation to clear.
     */
    public void clearImplementation(ImplementableFileModel implementation);

    /**
     * Retrieves the implementation for the specified device model.
     *
     * @param deviceModel The model of the device for which the implementation is retrieved.
     * @return The implementation controller for the retrieved implementation model, or a <code>null</code> value if the device is not implemented.
     */
    ImplementableFileController getImplementation(DeviceModel deviceModel);

    /**
     * @return The implementations controlled by this implementable instance controller.
     */
    Collection<? extends ImplementableFileController> getImplementations();
}
