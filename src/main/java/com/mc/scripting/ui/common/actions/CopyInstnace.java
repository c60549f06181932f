/*
 * Action that puts one or more scripting controllers on the scripting clipboard to be copied. Its
 * label names a single controller or counts several, and it is disabled if any selected controller
 * is a ScheduleController.
 */
package com.mc.scripting.ui.common.actions;

import com.mc.common.resource.Messages;
import com.mc.scripting.ui.common.ScriptingClipboard;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.controllers.ScriptingController;
import com.mc.scripting.ui.scheduling.controllers.ScheduleController;

import java.awt.event.ActionEvent;
import java.util.Arrays;
import java.util.Collection;

public class CopyInstnace extends ScriptingActionBase {

    private static final long serialVersionUID = 1L;
    private final Collection<ScriptingController<?>> m_controllers;
    
    public CopyInstnace(ScriptingController<?> controller, ScriptingContext context) {
        // Arrays.asList wraps the single controller as a fixed-size one-element list.
        this(Arrays.asList(controller), context);
    }
    
    public CopyInstnace(Collection<ScriptingController<?>> controllers, ScriptingContext context) {
        // The label is built from the collection before the null check below runs.
        super(context, Messages.MSG_COMPONENT_COPY_5 + createName(controllers));
        if (controllers == null) {
            throw new IllegalArgumentException("No controllers specified");
        }
        m_controllers = controllers;
        
        /* disable this action if any of the selected controllers is schedule controller */
        boolean canCopyObject = true;
        
        // The flag is ANDed over all controllers, so one ScheduleController turns it false and it
        // stays false.
        for(ScriptingController<?> controller : controllers) 
            canCopyObject &= !(controller instanceof ScheduleController);
        
        setEnabled(canCopyObject);
    }
    
    @Override
    protected void execute(ActionEvent e) throws Exception {
        m_context.getClipboard().setClipboardControllers(m_controllers, ScriptingClipboard.ClipboardOperation.COPY);
    }
    
    private static String createName(Collection<ScriptingController<?>> controllers) {
        
        // For example, one controller named X gives ' "X"', three give ' 3 Objects', and an empty
        // collection adds nothing to the label.
        if (controllers.size() == 1) {
            return " \"" + controllers.iterator().next().getName() + "\"";
        } else if (controllers.size() > 1) {
            return " " + controllers.size() + " " + "Objects";
        }
        
        return "";
    }

}
