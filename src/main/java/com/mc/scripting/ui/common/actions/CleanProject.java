/*
 * Action that cleans one project's build output through AFSBuildProject and writes build text into
 * the context's shared output receiver. execute clears the receiver's streams, then runs the clean
 * with no progress listener, so failures surface only in the log. Whatever the outcome, the
 * project is marked dirty afterwards.
 */
package com.mc.scripting.ui.common.actions;

import com.mc.afsutils.AFSBuildProject;
import com.mc.api.common.io.OutputReceiver;
import com.mc.api.project.compile.CompilationOutput;
import com.mc.common.Log;
import com.mc.common.resource.Messages;
import com.mc.common.util.concurrency.ProgressListener;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.models.project.ProjectModel;

import java.awt.event.ActionEvent;
import java.util.Collection;

/**
 * Cleans specified project.
 * 
 */
public class CleanProject extends ScriptingActionBase {

    private static final long serialVersionUID = 1L;
    
    private final ProjectModel m_project;
    
    public CleanProject(ProjectModel project, ScriptingContext context) {
        super(context, Messages.MSG_COMPONENT_CLEAN_PROJECT, null);
        if (project == null) {
            throw new IllegalArgumentException("No project specified");
        }
        m_project = project;
    }
    
    @Override
    protected void execute(ActionEvent e) {
        OutputReceiver buildEnvironment = m_context.getOutputReciever();        
        buildEnvironment.clearStreams();
        // A null listener makes every notify call in cleanProject a no-op.
        cleanProject(buildEnvironment, null);
    }

    private void cleanProject(OutputReceiver buildEnvironment, ProgressListener progressListener) {
        try {
            buildEnvironment.clearStreams();
            Collection<CompilationOutput> result = AFSBuildProject.cleanProject(m_project.getAFSProject(), buildEnvironment, progressListener);
            // A non-empty result collection counts as a failure: both buffers are logged, and
            // their combined text goes to the listener if there is one.
            if (!result.isEmpty()) {
                Log.error(getClass(), "Clean command: \n" + buildEnvironment.getOutputBuffer() + "\n\nError:\n" + buildEnvironment.getErrorBuffer());
                String errorDetails = buildErrorDetails(buildEnvironment);
                if (progressListener != null) {
                    progressListener.notifyError(Messages.MSG_COMPONENT_UNABLE_TO_BUILD_THE_PROJECT + errorDetails);
                }
            }            
            // notifyCompleted is still reached after notifyError above, because a non-empty result
            // does not throw.
            if (progressListener != null) {
                progressListener.notifyCompleted();
            }
        }
        catch(Exception e) {
            Log.error("Unable to clean " + m_project, e);
            if (progressListener != null) {
                progressListener.notifyError(e.getMessage());
            }
        }
        // This runs after both success and a caught exception, so the project is always flagged
        // dirty.
        m_project.setDirty(true);
    }
    
    private String buildErrorDetails(OutputReceiver buildEnvironment) {
        String outputBuffer = buildEnvironment.getOutputBuffer();
        String errorBuffer = buildEnvironment.getErrorBuffer();
        // Output comes first, then a blank line, then errors; for example "ok" and "fail" give
        // "ok\n\nfail".
        return outputBuffer + "\n\n" + errorBuffer;
    }
}
