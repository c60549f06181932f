/*
 * Callbacks that ScriptViewModel invokes on each listener added through addChangeListener, one
 * method per fired event: element, branch and slot changes, plus recording start and stop.
 */
package com.mc.scripting.ui.common.features.script.common;

import com.mc.classic.script.panel.commands.branch.BranchObject;
import com.mc.classic.script.panel.commands.element.ElementVisual;

public interface ElementInstanceChangeListener
{
    public enum ChangeType
    {
        SAVE,
        NAME,
        METADATA,
        STRUCTURE, 
        REMOVED,
        ADDED,
        DISCARD,
        RENAME_BRANCH,
        MOVE_BRANCH_UP,
        MOVE_BRANCH_DOWN,
        RECORDING_STARTED,
        RECORDING_STOPPED
    }
    
    /**
     * The model rejects a null element or change type before calling this; source is not checked
     * and may be null.
     */
    public void elementChanged( ElementVisual element, ChangeType changeType, Object source );
    
    public void slotChanged( ElementVisual element );

    public void branchChanged( ElementVisual element, ChangeType changeType,
			Object source,final BranchObject oldBranch,final BranchObject newBranch );
    public ElementVisual getElementVisual();
    
    public void recordingStarted();
    
    public void recordingStopped();
}
