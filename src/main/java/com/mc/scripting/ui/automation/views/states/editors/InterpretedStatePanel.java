/*
 * Shows an interpreted state's detector implementations in a selector table, and opens the
 * matching detector's editor when a device becomes active. The constructor passes the controller's
 * model, cast to a file collection model, to the selector table and registers the table with the
 * base editor. refreshItems fills the table from the controller's detectors and the model's
 * unimplemented attribute values, then updates the filter panel. setActiveDevice relies on the
 * base class's findImplementation to map a device to a detector.
 */
package com.mc.scripting.ui.automation.views.states.editors;

import com.mc.device.access.models.DeviceModel;
import com.mc.scripting.ui.automation.controllers.InterpretedStateController;
import com.mc.scripting.ui.automation.controllers.StateDetectorController;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.models.ImplementableFileCollectionModel;
import com.mc.scripting.ui.common.views.components.editors.ImplementableFileEditorBase;
import com.mc.scripting.ui.common.views.components.tables.selector_table.ImplementableControllersSelectorTable;

import java.util.Collection;

/**
 * Implements panel for interpreted state controller
 */
public class InterpretedStatePanel extends ImplementableFileEditorBase<StateDetectorController>
{
    private static final long serialVersionUID = 1L;
    private final InterpretedStateController m_controller;
    private final ImplementableControllersSelectorTable<StateDetectorController> m_selectorTable;

    /**
     * Constructor
     * @param stateController is the controller for this class
     * @param context meant for this editor
     */
    public InterpretedStatePanel(InterpretedStateController stateController, ScriptingContext context)
    {
        super("edit_state", stateController, stateController.getProject(), context);
        m_controller = stateController;

        // The cast requires the controller's model to be an ImplementableFileCollectionModel. Any
        // other model type throws ClassCastException here, during construction.
        m_selectorTable = new ImplementableControllersSelectorTable<>(
                (ImplementableFileCollectionModel<?>)stateController.getModel(), context);
        setSelectorTable(m_selectorTable);
    }

    @Override
    public void setActiveDevice(DeviceModel device)
    {
        // The result is cast to StateDetectorController and may be null. When it is null, nothing
        // is opened and the current view is left as it was.
        StateDetectorController targetStateDetector = (StateDetectorController) findImplementation(device);
        if (targetStateDetector != null)
        {
            targetStateDetector.openEditor(this);
        }
    }

    @Override
    public void refreshItems()
    {
        Collection<StateDetectorController> stateDetectors = m_controller.getStateDetectors();
        Collection<String> unimplementedAttributes = m_controller.getModel().getUnimplementedAttributeValues();
        // Existing detectors and still-unimplemented attribute values go to the table in a single
        // call. The filter panel state is then refreshed so it matches the new items.
        m_selectorTable.setTableItems(stateDetectors, unimplementedAttributes);
        updateFilterPanelState();
    }
}
