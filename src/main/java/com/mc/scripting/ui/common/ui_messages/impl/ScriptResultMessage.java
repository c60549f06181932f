package com.mc.scripting.ui.common.ui_messages.impl;

import com.mc.api.script.ScriptReturn.ScriptReturnCode;
import com.mc.api.script.result.ScriptResult;
import com.mc.api.script.result.ScriptResultStep;
import com.mc.api.util.Position;
import com.mc.device.access.models.DeviceModel;
import com.mc.scripting.ui.common.ModelFilter;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.models.ContainerModel;
import com.mc.scripting.ui.common.models.ScriptContainer;
import com.mc.ui.framework.components.tabs.TabManager;
import com.mc.ui.framework.ui_messages.UIMessage;
import com.mc.ui.framework.utils.TextUtils;

import javax.swing.JLabel;

/**
 * The {@link ScriptResultMessage} provides all required information to provide the user with a
 * fully descriptive script result in a {@link javax.swing.JPanel} context.
 */
public class ScriptResultMessage extends UIMessage {
    /** The actual result this message is based on */
    protected final ScriptResult m_result;
    /** The original script which caused the result to be produced */
    protected final ScriptContainer m_sctipt;
    /** The tab manager; {@code null} if the script user interface is not displayed */
    protected final TabManager m_tabManager;

    /**
     * Constructor
     * <p>
     * Same as {@link #ScriptResultMessage(ScriptContainer, ScriptResult, TabManager, ScriptingContext)} except passing
     * {@code null} as {@link TabManager}
     * </p>
     * @param script the script the message belongs to
     * @param result the result to be displayed for the message
     * @param context the context providing access to core UI functionality
     */
    public ScriptResultMessage(ScriptContainer script, ScriptResult result, ScriptingContext context) {
        this(script, result, null, context);
    }

    /**
     * Constructor
     * @param script the script the message originated from
     * @param result the result to be displayed for the message
     * @param tabManager the tab manager providing access to the script user interface; {@code null} if user
     *        interface is not available
     * @param context the context providing access to core UI functionality
     */
    public ScriptResultMessage(ScriptContainer script, ScriptResult result, TabManager tabManager, ScriptingContext context) {
        // The display text is fixed from the return code before the fields are set, so result must
        // not be null here.
        super(retrieveResultMessage(result), context);

        m_result = result;
        m_sctipt = script;
        m_tabManager = tabManager;
    }

    /**
     * Retrieves the base result message to be displayed for the provided result
     * @param result the result to be used
     * @return the message to be displayed for the result
     */
    private static String retrieveResultMessage(ScriptResult result) {
        // Any code other than SUCCESS or FAIL, including null, falls to the generic error text.
        ScriptReturnCode returnCode = result.getReturn().getReturnCode();

        if (returnCode == ScriptReturnCode.SUCCESS) {
            return "Execution completed";
        } else if (returnCode == ScriptReturnCode.FAIL) {
            return "Execution failed";
        }

        return "An error has occurred while executing the script";
    }

    /**
     * @return the result
     */
    public ScriptResult getResult() {
        return m_result;
    }

    /**
     * @return the sctipt
     */
    public ScriptContainer getSctipt() {
        return m_sctipt;
    }

    /**
     * If the result caused an error this will retrieve the actual script which has caused the result error<br>
     * <br>
     * It is used to quickly navigate to a failed script.
     * @return the script which caused an executional error or {@code null} if no failed script exists
     */
    public ScriptContainer retrieveFailedScript() {
        // The failed step is searched for again on every call; nothing is cached.
        ScriptResultStep failedStep = findFailedStep(m_result);

        if (failedStep != null) {
            final String stepClasspath = failedStep.getScriptPath();

            // The step is matched to a script in the same project by comparing the step's script
            // path with each container's script class; the first match found is returned.
            return (ScriptContainer) m_sctipt.getProject().retrieveModel(true, new ModelFilter() {
                @Override
                public boolean include(ContainerModel model) {
                    if (model instanceof ScriptContainer) {
                        String classpath = ((ScriptContainer) model).getScriptClass();
                        // Calling equals on stepClasspath means a null step path throws rather
                        // than matching nothing.
                        return stepClasspath.equals(classpath);
                    }
                    return false;
                }
            });
        }

        return null;
    }

    /**
     * If the result caused an error this will retrieve the actual device which has caused the result error<br>
     * <br>
     * It is used to quickly navigate to a failed script.
     * @return the device which caused an executional error or {@code null} if no failed device exists
     */
    public DeviceModel retrieveFailedDevice() {
        ScriptResultStep failedStep = findFailedStep(m_result);

        if (failedStep != null) {
            // The cast relies on the message having been built with a ScriptingContext, which both
            // constructors require.
            ScriptingContext context = (ScriptingContext) m_context;
            return context.getDeviceManager().getDevice(failedStep.getPrimaryDeviceMCD());
        }
        return null;
    }

    /**
     * If the result caused an error this will retrieve the name of the step which has caused the result error<br>
     * <br>
     * It is mainly used to convey to the client where in the script code the exception actually was caused.
     * @return the name of the step which caused an executional error or "unknown step" if cannot be detected
     */
    public String retrieveFailedStepName() {
        ScriptResultStep failedStep = findFailedStep(m_result);

        if (failedStep != null) {
            // The step path is shortened to 100 for a plain JLabel, so long paths stay readable in
            // the panel.
            return TextUtils.trimText(failedStep.getStepPath(), new JLabel(), 100);
        }

        return "unknown step";
    }

    /**
     * If the result caused an error and the failed step has a position this will retrieve that position.
     * @return the position of the failed step or {@code null} if there is none
     */
    public Position retrieveFailedPosition() {
        ScriptResultStep failedStep = findFailedStep(m_result);

        if ((failedStep != null) && (failedStep.getPosition() != null)) {
            return failedStep.getPosition();
        }

        return null;
    }

    /* (non-Javadoc)
     * @see com.mc.ui.framework.ui_messages.UIMessage#getContext()
     */
    @Override
    public ScriptingContext getContext() {
        return (ScriptingContext) super.getContext();
    }

    /**
     * @return {@code true} if the result is success<br>
     *         {@code false} otherwise
     */
    public boolean isSuccess() {
        // The null check here guards only this method; the constructor has already dereferenced
        // the result.
        return ((m_result != null) && (m_result.getReturn().isSuccess()));
    }

    /**
     * @return the tabManager
     */
    public TabManager getTabManager() {
        return m_tabManager;
    }

    /**
     * Tries to retrieve the first child result which caused the execution to fail<br>
     * <br>
     * Children are searched deep first.
     * @param step the starting step which the search is performed based upon
     * @return the step which caused an execution failure or {@code null} if no failure was detected
     */
    protected ScriptResultStep findFailedStep(ScriptResultStep step) {
        // Only non-successful steps are entered, so a failing step with a successful ancestor is
        // never reached.
        if ((step != null) && (step.getScriptReturnCode() != ScriptReturnCode.SUCCESS)) {
            // A failing leaf is the reported cause; a failing parent defers to its first failing
            // child, in order.
            if (step.getChildSteps().isEmpty()) {
                return step;
            } else {
                for (ScriptResultStep child: step.getChildSteps()) {
                    ScriptResultStep failedInfo = findFailedStep(child);
                    if (failedInfo != null) {
                        return failedInfo;
                    }
                }
            }
        }
        // A failing parent whose children all succeeded yields null rather than the parent itself.
        return null;
    }
}
