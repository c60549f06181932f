// Stand-in for the maker's scripting API: base of the runnable scripts; a run reports its steps to the callbacks and builds its ScriptResult.
package com.mc.api.script;

import com.mc.api.common.GlobalContext;
import com.mc.api.common.IScriptingJavaObjectBase;
import com.mc.api.device.Device;
import com.mc.api.device.exception.DeviceExecutionException;
import com.mc.api.project.Project;
import com.mc.api.script.ScriptReturn.ScriptReturnCode;
import com.mc.api.script.callback.ScriptCallback;
import com.mc.api.script.exception.ScriptFailureException;
import com.mc.api.script.helper.ScriptHelper;
import com.mc.api.script.result.ScriptResult;
import com.mc.api.script.result.ScriptResultCaptureDescriptor;
import com.mc.api.script.result.ScriptResultCaptureDescriptor.ScriptResultCaptureType;
import com.mc.api.script.result.ScriptResultProof;
import com.mc.api.script.result.ScriptResultProof.ProofType;
import com.mc.common.ensemble.DeviceIF;

import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.util.ArrayList;
import java.util.List;

public abstract class Script implements IScript, IScriptingJavaObjectBase {

    /** Project of code run outside a run on this thread (see initContext). */
    private static final ThreadLocal<Project> s_contextProject = new ThreadLocal<Project>();
    /** The run under way on this thread, if any. */
    private static final ThreadLocal<ScriptRunContext> s_runContext = new ThreadLocal<ScriptRunContext>();

    /**
     * Sets up, for the calling thread, the project that script code run outside a run (such as a
     * state detection) belongs to: the given one, else the project of the script class's package.
     */
    public static void initContext(String scriptClassName, Project project) {
        s_contextProject.set(project != null ? project
                : GlobalContext.findProject(scriptClassName, Thread.currentThread().getContextClassLoader()));
    }

    /** Ends what initContext set up. */
    public static void flushContext() {
        s_contextProject.remove();
    }

    /** The run under way on the calling thread, or null. */
    public static ScriptRunContext getRunContext() {
        return s_runContext.get();
    }

    @Override
    public String getName() {
        return getClass().getSimpleName();
    }

    public Project getProject() {
        return findProject();
    }

    /** The project of this script: the one set by initContext, else the one of its package. */
    protected Project findProject() {
        Project project = s_contextProject.get();
        return project != null ? project : GlobalContext.findProject(getClass());
    }

    /** Runs the script on the device with default settings. */
    public ScriptResult execute(Device device) throws ScriptFailureException, InterruptedException {
        ScriptHelper helper = new ScriptHelper() { };
        helper.setPrimaryDevice(device);
        return execute(helper);
    }

    /**
     * Runs the script with the helper's settings on the calling thread: tells the callbacks, runs
     * execute(device, context) and returns what it and its steps reported.
     */
    @Override
    public ScriptResult execute(ScriptHelper helper) throws ScriptFailureException, InterruptedException {
        Device device = helper.getPrimaryDevice();
        Project project = getProject();
        ScriptResult result = new ScriptResult(getResultPath(), project != null ? project.getID() : 0,
                helper.getProjectVersion(), device != null ? device.getID() : 0, helper.getParameters());
        ScriptRunContext context = new ScriptRunContext(this, getClass().getName(), helper, result);
        ScriptRunContext outer = s_runContext.get();
        s_runContext.set(context);
        for (ScriptCallback callback : helper.getCallbacks()) {
            callback.scriptStarted(context);
        }
        int firstFrame = device != null ? device.getModel().getDeviceIF().getVideoFrameID() : 0;
        try {
            context.checkpoint();
            ScriptReturn scriptReturn = execute(device, context);
            result.setReturn(scriptReturn != null ? new ScriptReturn(context, scriptReturn) : new ScriptReturn(context, ScriptReturnCode.NO_RESULT, "No result returned"));
        } catch (InterruptedException e) {
            result.setReturn(new ScriptReturn(context, ScriptReturnCode.NOT_COMPLETED, "Stopped", e));
        } catch (DeviceExecutionException e) {
            result.setReturn(new ScriptReturn(context, ScriptReturnCode.NOT_COMPLETED, e.getMessage(), e));
        } catch (ScriptFailureException e) {
            result.setReturn(new ScriptReturn(context, ScriptReturnCode.FAIL, e.getMessage(), e));
        } catch (RuntimeException e) {
            result.setReturn(new ScriptReturn(context, ScriptReturnCode.NOT_COMPLETED, String.valueOf(e), e));
        } finally {
            result.setEndTimestamp(System.currentTimeMillis());
            if (device != null) {
                captureProofs(result, device, firstFrame, helper.getCaptureDescriptor());
            }
            context.finished();
            if (outer != null) {
                s_runContext.set(outer);
            } else {
                s_runContext.remove();
            }
            for (ScriptCallback callback : helper.getCallbacks()) {
                callback.scriptFinished(context);
            }
        }
        return result;
    }

    /**
     * Adds to the result the proofs the capture descriptor asks for, taken from the frames the
     * device showed during the run.
     */
    private static void captureProofs(ScriptResult result, Device device, int firstFrame, ScriptResultCaptureDescriptor descriptor) {
        DeviceIF deviceIF = device.getModel().getDeviceIF();
        int lastFrame = deviceIF.getVideoFrameID();
        if (descriptor.getDuration() > 0 && result.getDuration() > descriptor.getDuration()) {
            // keep the share of the frames the capture may last, from the start
            long frames = (long) (lastFrame - firstFrame) * descriptor.getDuration() / result.getDuration();
            lastFrame = (int) (firstFrame + frames);
        }
        int mcd = device.getID();
        switch (descriptor.getCaptureType()) {
            case LAST_IMAGE:
                result.growProof(new ScriptResultProof.LocalImageProof(mcd, deviceIF.getScreen()));
                break;
            case FIRST_LAST_IMAGE:
                BufferedImage first = deviceIF.getFrame(firstFrame);
                if (first != null) {
                    result.growProof(new ScriptResultProof.LocalImageProof(mcd, first));
                }
                result.growProof(new ScriptResultProof.LocalImageProof(mcd, deviceIF.getScreen()));
                break;
            case INTERVAL_IMAGE:
            case SCROLLING_IMAGE:
                List<RenderedImage> images = new ArrayList<RenderedImage>(deviceIF.getFrames(firstFrame, lastFrame));
                if (!images.isEmpty()) {
                    result.growProof(new ScriptResultProof.LocalImageSequenceProof(
                            descriptor.getCaptureType() == ScriptResultCaptureType.INTERVAL_IMAGE ? ProofType.IMAGE_SEQUENCE
                                    : ProofType.SCROLLING_IMAGE_SEQUENCE, mcd, images));
                }
                break;
            case VIDEO:
                String videoID = deviceIF.saveVideo(firstFrame, lastFrame, false, null, null);
                GlobalContext context = GlobalContext.findGlobalContext();
                result.growProof(new ScriptResultProof.CaptureProof(context != null ? context.getDataAccess() : null, mcd, videoID,
                        ProofType.VIDEO));
                break;
            default:
                // no capture, or one a virtual device cannot make (audio, device log)
                break;
        }
    }

    /** The path results of this script are filed under. */
    protected String getResultPath() {
        return getClass().getName();
    }

    /**
     * What the script does on its primary device.
     */
    protected abstract ScriptReturn execute(Device device, IScriptContext context)
            throws ScriptFailureException, InterruptedException, DeviceExecutionException;

    protected ScriptReturn SUCCESS() {
        return new ScriptReturn(getRunContext(), ScriptReturnCode.SUCCESS, "");
    }

    protected ScriptReturn FAIL(String message) {
        return new ScriptReturn(getRunContext(), ScriptReturnCode.FAIL, message);
    }

    protected ScriptReturn ERROR() {
        return new ScriptReturn(getRunContext(), ScriptReturnCode.NOT_COMPLETED, getName() + " could not run");
    }

    @Override
    public String toString() {
        return getName();
    }
}
