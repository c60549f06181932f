/*
 * Turns each step of a manual step group into a generated interpreted action and links the step to
 * it. execute shows a dialog for the target folder and attribute type, then createActions walks
 * the steps in order. For each step that is not a subgroup reference, createAction ensures the
 * folder exists, generates the action class and returns its classpath, and updateStepAutomation
 * stores that path on the step. A DialogProgressListener reports progress in the dialog title and
 * closes the dialog when the run finishes or fails.
 */
package com.mc.scripting.ui.manual.actions;

import com.mc.afsclient.AFSDirectory;
import com.mc.afsclient.AFSException;
import com.mc.afsclient.AFSProject;
import com.mc.api.action.codegen.InterpretedActionGenerator;
import com.mc.api.common.codegen.Generator;
import com.mc.api.util.NameUtils;
import com.mc.api.versioncontrol.exception.VersionControlException;
import com.mc.common.util.concurrency.ProgressListener;
import com.mc.scripting.ui.common.ModelNotFoundException;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.actions.VersionedScriptingActionBase;
import com.mc.scripting.ui.manual.controllers.ManualStepGroupController;
import com.mc.scripting.ui.manual.models.ManualStepGroupModel;
import com.mc.scripting.ui.manual.models.file_access.ManualStepGroupReferenceWrapper;
import com.mc.scripting.ui.manual.models.file_access.ManualStepWrapper;
import com.mc.scripting.ui.manual.views.ManualTestcenterUIDefines;
import com.mc.scripting.ui.manual.views.StepGroupToActionsDialog;
import com.mc.ui.framework.components.dialogs.EditInstanceDialog;

import java.awt.event.ActionEvent;
import java.util.List;

public class StepGroupToActions extends VersionedScriptingActionBase {
    private static final long serialVersionUID = 1L;
    private final ManualStepGroupController m_stepGroup;

    public StepGroupToActions(ManualStepGroupController stepGroup,
	    ScriptingContext context) {
	super(context, "Create Actions...");

	if (stepGroup == null) {
	    throw new IllegalArgumentException("No step group specified");
	}

	m_stepGroup = stepGroup;
	// Enablement is computed once, here, from three conditions: the project can be modified, the
	// step group can be modified, and the group has at least one step.
	setEnabled(canModify(stepGroup.getProject())
		&& canModify(m_stepGroup) && (!m_stepGroup.getSteps().isEmpty()));
    }

    /**
     * Returns the classpath of the action derived from actionName, even if the generator itself
     * reports a failure. Example: if toClassName yields Login for folder F, folderPath is
     * F/Login/Login.
     */
    public String createAction(String actionName, String folder,
	    String attributeName) {
	if (actionName == null) {
	    throw new IllegalArgumentException("No step specified");
	}

	if (folder == null) {
	    throw new IllegalArgumentException("No folder specified");
	}

	if (attributeName == null) {
	    throw new IllegalArgumentException("No attribute name specified");
	}

	// create action
	String packageName = NameUtils.toPackageName(actionName);
	String className = NameUtils.toClassName(packageName);
	String folderPath = folder + "/" + className + "/" + className;
	String classpath = NameUtils.retrieveClasspath("/src", folderPath);

	AFSProject afsProject = m_stepGroup.getProject().getModel().getAFSProject();
	// If the folder is missing, findOrCreateDirectory builds every missing segment of it. An
	// AFSException during that is rethrown unchecked, which aborts the loop in createActions.
	AFSDirectory dir = afsProject.findDirectory(folder);
	// The default folder (actions/converted) is made on first use.
	if (dir == null) {
	    try {
		dir = findOrCreateDirectory(afsProject, folder);
	    } catch (AFSException e) {
		throw new IllegalStateException("Unable to create " + folder, e);
	    }
	}

	Generator generator = new InterpretedActionGenerator(dir, className,
		attributeName);
	generateAction(generator);
	return classpath;
    }

    public void updateStepAutomation(ManualStepWrapper step, String actionPath) {
	if (step == null) {
	    throw new IllegalArgumentException("No step specified");
	}

	if (actionPath == null) {
	    throw new IllegalArgumentException("No action path specified");
	}

	// A ModelNotFoundException from getScript counts as "no script", so such a step is treated
	// like an unautomated one and gets the new path.
	boolean hasScript = false;
	try {
	    hasScript = step.getScript() != null;
	} catch (ModelNotFoundException e) {
	    hasScript = false;
	}

	// Steps that already have a script keep it. Only unautomated steps are relinked, synced and
	// refreshed.
	if (!hasScript) {
	    // set action
	    step.setScriptPath(actionPath);

	    // sync steps content
	    m_stepGroup.syncStepsContent(null);

	    // refresh views to include the new action
	    m_stepGroup.refreshViews();
	}
    }

    /*
     * (non-Javadoc)
     * @see com.mc.scripting.ui.common.actions.ScriptingActionBase#
     * execute(java.awt.event.ActionEvent)
     */
    @Override
    protected void execute(ActionEvent event) throws Exception {
	StepGroupToActionsDialog dialog = new StepGroupToActionsDialog(
		"actions", m_stepGroup.getProject(), m_context);
	dialog.setIcon(ManualTestcenterUIDefines.s_actionIcon24);
	// With dispose-on-OK turned off, the dialog stays open after OK, so it can show the busy label
	// and progress while the actions are created.
	dialog.setDisposeOnOK(false);
	dialog.setDefaultFolder(createDefaultFolder());
	dialog.showDialog();
	// Blocks until the dialog asks to close. Only then are isOkClicked and the chosen folder and
	// attribute type read.
	dialog.waitUntilDisposeRequested();

	if (dialog.isOkClicked()) {
	    // set busy
	    dialog.setBusyLabel("Creating automated actions...");
	    dialog.setBusy(true);

	    // create action
	    ProgressListener listener = new DialogProgressListener(dialog);

	    try {
		createActions(dialog.getSelectedFolder(),
			dialog.getSelectedAttributeType(), listener);

	    } catch (Exception e) {
		// notifyError disposes the dialog, and finally disposes it again, so the dialog is closed
		// on both the success path and the failure path.
		listener.notifyError("Unable to create automated actions");
		m_context.reportException(
			"Unable to create automated actions", e);

	    } finally {
		// dispose dialog
		dialog.dispose();
	    }
	}
    }

    private void createActions(String folder, String attributeType,
	    ProgressListener listener) throws VersionControlException {
	ManualStepGroupModel model = m_stepGroup.getModel();

	// create actions for every step
	List<ManualStepWrapper> steps = model.getSteps();
	// Progress runs from 10 to 90. With 4 steps, round(current/4*80) gives 30, 50, 70 and 90 after
	// each step. With zero steps the loop body, including the division, never runs.
	listener.notifyProgress(10);

	int current = 0;
	int total = steps.size();
	for (ManualStepWrapper step : steps) {
	    // reference to a subgroup cannot be converted into an automation
	    if (!(step instanceof ManualStepGroupReferenceWrapper)) {
		// create action
		String actionPath = createAction(step.getName(), folder,
			attributeType);

		// update step
		updateStepAutomation(step, actionPath);
	    }

	    // Subgroup references are skipped but still counted, so the progress bar still reaches 90.
	    current++;
	    listener.notifyProgress(10 + Math.round((float) current / total * 80.0F));
	}

	// completed
	listener.notifyProgress(90);
	// notifyCompleted disposes the dialog through DialogProgressListener.
	listener.notifyCompleted();
    }

    private void generateAction(Generator generator) {
	try {
	    generator.create();
	} catch (Exception e) {
	    // Generation errors are reported through the context and not rethrown, so createAction
	    // still returns the classpath afterwards.
	    m_context.reportException("Unable to create automated actions"
		    + m_name, e);
	}
    }

    /**
     * Works recursively. If folder is missing, it makes sure the parent path (everything before
     * the last '/') exists, then creates the last segment in it. Example: /src/a exists and
     * /src/a/actions/converted does not, so actions is created first, then converted. Requires
     * some ancestor of folder to exist.
     */
    private AFSDirectory findOrCreateDirectory(AFSProject afsProject, String folder)
	    throws AFSException {
	AFSDirectory dir = afsProject.findDirectory(folder);
	if (dir == null) {
	    int slash = folder.lastIndexOf('/');
	    dir = findOrCreateDirectory(afsProject, folder.substring(0, slash))
		    .createUserFolder(folder.substring(slash + 1));
	}
	return dir;
    }

    /**
     * Builds /src/<package path>/actions/converted before normalization. For a package path of
     * com/acme, that is /src/com/acme/actions/converted.
     */
    private String createDefaultFolder() {
	String contentPath = m_stepGroup.getModel().getProject()
		.getPackagePath();
	String path = "/src/"
		+ contentPath
		+ "/"
		+ "actions"
		+ "/"
		+ "converted";

	return NameUtils.getNormalizedPath(path);
    }

    /**
     * Adapts progress callbacks to the dialog. Cancel, completion and error all just dispose it,
     * and each percentage is written into its title.
     */
    private static class DialogProgressListener implements ProgressListener {
	private final EditInstanceDialog m_dialog;

	private DialogProgressListener(EditInstanceDialog dialog) {
	    if (dialog == null) {
		throw new IllegalArgumentException("No dialog specified");
	    }
	    m_dialog = dialog;
	}

	/*
	 * (non-Javadoc)
	 * @see com.mc.common.util.concurrency.ProgressListener#notifyCanceled()
	 */
	@Override
	public void notifyCanceled() {
	    m_dialog.dispose();
	}

	/*
	 * (non-Javadoc)
	 * @see com.mc.common.util.concurrency.ProgressListener#notifyCompleted()
	 */
	@Override
	public void notifyCompleted() {
	    m_dialog.dispose();
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.mc.common.util.concurrency.ProgressListener#notifyError(java.lang.String)
	 */
	@Override
	public void notifyError(String message) {
	    m_dialog.dispose();
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.mc.common.util.concurrency.ProgressListener#notifyProgress(int)
	 */
	@Override
	public void notifyProgress(int percent) {
	    m_dialog.setTitle("Creating automated actions (" + percent + "%)"
		    + "...");
	}
    }
}
