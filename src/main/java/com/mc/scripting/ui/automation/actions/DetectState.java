/*
 * Runs state detection for one state on one device, first rebuilding the state's project if it is
 * marked dirty. detectState flushes the data manager, clears the output streams and attempts the
 * rebuild; only if that succeeds does it run a StateDetector. The outcome is reported as a
 * DetectionResult, and execute calls detectState and discards the result.
 */
package com.mc.scripting.ui.automation.actions;

import com.mc.api.common.io.OutputReceiver;
import com.mc.api.script.StopInformer;
import com.mc.common.Log;
import com.mc.common.resource.Messages;
import com.mc.device.access.models.DeviceModel;
import com.mc.scripting.ui.common.BuildException;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.actions.BuildProject;
import com.mc.scripting.ui.common.actions.ScriptingActionBase;
import com.mc.scripting.ui.common.features.script.runner.utils.StateDetector;
import com.mc.scripting.ui.common.models.StateContainer;
import com.mc.scripting.ui.common.models.project.ProjectModel;

import java.awt.event.ActionEvent;

public class DetectState extends ScriptingActionBase {

    private static final long serialVersionUID = 1L;

    /**
     * Separates two outcomes: detectionPerformed is false when the build failed and detection
     * never ran, and in that case stateDetected is false as well.
     */
    public static class DetectionResult {
        public final boolean detectionPerformed;
        public final boolean stateDetected;

        private DetectionResult(boolean detectionPerformed, boolean stateDetected) {
            this.detectionPerformed = detectionPerformed;
            this.stateDetected = stateDetected;
        }
    }

    private final StateContainer m_state;
    private final DeviceModel m_device;
    /**
     * Passed to the detector unchanged; the constructor does not require it to be non-null.
     */
    private final StopInformer m_si;

    public DetectState(StateContainer state, DeviceModel device, ScriptingContext context, StopInformer si) {
        super(context, Messages.MSG_COMPONENT_DETECT_STATE);

        if (state == null) {
            throw new IllegalArgumentException("No state specified");
        }

        if (device == null) {
            throw new IllegalArgumentException("No device specified");
        }

        m_state = state;
        m_device = device;
        m_si = si;
    }

    public DetectionResult detectState() throws Exception {
        try {
            // Pending data is flushed and the output streams are cleared before the rebuild, so
            // this run's output starts on empty streams.
            m_context.getDataManager().flush();
            final OutputReceiver outputReciever = m_context.getOutputReciever();
            outputReciever.clearStreams();

            boolean projectBuilt = true;
            try {
                rebuildProject(m_state.getProject(), outputReciever);
            }
            catch (BuildException e) {
                projectBuilt = false;
                Log.error(e);
            }

            if (projectBuilt) {
                boolean stateDetected;
                StateDetector stateDetector = new StateDetector(m_context);
                stateDetected = stateDetector.detect(m_state, m_device, m_si);
                return new DetectionResult(true, stateDetected);
            }
            return new DetectionResult(false, false);
        }
        catch (Throwable th) {
            // Exceptions of any kind are rethrown unchanged; only Errors and other non-Exception
            // throwables are wrapped with the detection failure message.
            if (th instanceof Exception) {
                throw (Exception) th;
            }

            throw new Exception(Messages.MSG_COMPONENT_UNABLE_TO_RUN_STATE_DETECTION, th);
        }
    }

    @Override
    protected void execute(ActionEvent event) throws Exception {
        detectState();
    }

    private void rebuildProject(final ProjectModel project, final OutputReceiver outputReciever) throws Exception {
        // A project that is not dirty is used as it is, without a build.
        if (project.isDirty()) {
            BuildProject buildProject = new BuildProject(project, m_context);
            buildProject.buildProject(outputReciever, null);
        }
    }
}
