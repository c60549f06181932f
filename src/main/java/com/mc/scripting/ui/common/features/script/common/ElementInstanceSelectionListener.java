/*
 * Receives the selection events ScriptViewModel fires to listeners registered with
 * addSelectionListener.
 */
package com.mc.scripting.ui.common.features.script.common;

import com.mc.classic.script.panel.commands.element.ElementVisual;

import java.util.Collection;

public interface ElementInstanceSelectionListener
{
    public void elementSelected( ElementVisual element, Object source );
    
    /**
     * The model rejects a null collection but passes an empty one through unchanged.
     */
    public void elementsSelected( Collection<ElementVisual> element, 
        Object source );

    public void elementSelectionCleared( Object source );
}
