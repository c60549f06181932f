package com.mc.scripting.ui.automation.views.states.editors.detectors;

import com.mc.script.commands.element.ElementInstance;

/**
 * Interface for editor panels containing Wait Element elements
 */
public interface StateDetectorPanel
{
    /**
     * Gets the current element instance being edited
     * @return the properties of the element being edited
     */
    ElementInstance getCurrentProperties();

    /**
     * Re-sets the data to the panel
     */
    void setupPanel();
}
