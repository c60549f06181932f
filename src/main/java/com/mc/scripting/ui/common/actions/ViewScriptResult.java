/*
 * Shows a script result in a dialog and then either uploads it or opens the already uploaded copy
 * in a browser. execute shows the dialog and waits for the user's choice. uploadResults runs the
 * save on a CallableRunnerThread and blocks on a latch that the save callback releases. It then
 * hands the saved TestResult to handleResultsUploaded, which records its ID in
 * m_lastUploadedResultID. That field is the state shared across runs: once set, a later execute
 * relabels OK to view the result, and viewResults builds the portal URL from it.
 */
package com.mc.scripting.ui.common.actions;

import com.mc.api.script.result.ResultManager;
import com.mc.api.script.result.ScriptResult;
import com.mc.api.script.result.ScriptResultSaveCallback;
import com.mc.api.util.NameUtils;
import com.mc.common.Log;
import com.mc.common.resource.Messages;
import com.mc.common.util.BrowserControl;
import com.mc.obmodel.TestResult;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.ScriptingUIDefines;
import com.mc.scripting.ui.common.features.script.runner.utils.CallableRunnerThread;
import com.mc.scripting.ui.common.models.project.ProjectModel;
import com.mc.scripting.ui.common.views.results.ViewScriptResultDialog;
import com.mc.scripting.ui.testcycles.utils.TestcyclesURLBuilder;
import com.mc.ui.framework.UIDefines;
import com.mc.ui.framework.components.dialogs.AskConfirmationDialog;
import com.mc.ui.framework.components.tabs.TabManager;
import com.mc.ui.framework.utils.ComponentUtils;
import com.mc.ui.framework.utils.DialogUtils;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

/**
 * This action is intended to display {@link ScriptResult}
 * details to the user.
 */
public class ViewScriptResult extends ScriptingActionBase {


	private static final long serialVersionUID = 1L;
	
	protected final ScriptResult m_result;
	protected final ProjectModel m_project;
	/**
	 * ID of the last uploaded result as a decimal string; stays null until an upload returns a
	 * non-null TestResult, and isResultUploaded tests only this field.
	 */
	protected String m_lastUploadedResultID = null;

	public ViewScriptResult(ScriptResult result, ProjectModel project, ScriptingContext context) {
		super(context, "View Result...", null);
		if( result == null )
			throw new IllegalArgumentException("No result specified");
		if( project == null )
			throw new IllegalArgumentException("No project specified");
		m_result = result;
		m_project = project;
	}

	protected void execute(final ActionEvent e) throws Exception {
		// The wait cursor is requested before the dialog is built and is reset only after
		// showDialog returns, so it covers dialog construction.
		m_context.getMainFrame().getCursorManager().setCursorDelayed(UIDefines.s_waitCursor, 90L);
		// Both flags are read before the dialog opens, so the branch below acts on the state as it
		// was when the action started.
		boolean canUploadResults = m_project.getVersioning().isProjectWritable();
		boolean isResultUploaded = isResultUploaded();
		
		final ViewScriptResultDialog dialog = createViewScriptResultDialog(e);
		dialog.setDisposeOnOK(false); // In case if we need to upload the result then we might change the ok label, we shouldn't dispose the dialog
		// With a known result ID the OK button is repurposed to open the portal page instead of
		// starting an upload.
		if( isResultUploaded ) {
			dialog.setOkText("View Result...");
			dialog.setOkTooltip("View uploaded result on the portal");
			dialog.setOkVisible(true);
		}
			
		dialog.showDialog();
		m_context.getMainFrame().getCursorManager().resetCusor();
		// Blocks until the dialog asks to be disposed; a true return is taken as the OK choice.
		boolean shouldUploadOrView = dialog.waitUntilDisposeRequested();
		if( shouldUploadOrView ) {
			// An upload happens only when nothing was uploaded yet and the project is writable;
			// the dialog stays open in busy mode and uploadResults hides it when done.
			if( !isResultUploaded && canUploadResults ) {
				dialog.setBusyLabel("Uploading results...");
				dialog.setBusy(true);
				
				uploadResults(dialog);
			} else { // View already uploaded result
				// Hide display dialog and view the result on the portal
				dialog.hideDialog();
				
				viewResults(m_lastUploadedResultID);
			}
		} else {
			dialog.hideDialog();
		}
	}
	
	
	protected boolean isResultUploaded() {
		return m_lastUploadedResultID != null;
	}

	protected ViewScriptResultDialog createViewScriptResultDialog(ActionEvent e) {
		ViewScriptResultDialog dialog = new ViewScriptResultDialog(m_result,
				m_context.getMainFrame(), findTabManager(e), m_context);
		return dialog;
	}
	
	/**
	 * Wraps the database save in a Callable so it can run on a worker thread; the callback handed
	 * to ResultManager is what reports progress, completion or error back to uploadResults.
	 */
	protected Callable<TestResult> createSaveOperation(final ScriptResultSaveCallback saveCallback) {
		Callable<TestResult> saveOperation = new Callable<TestResult>() {

			@Override
			public TestResult call() throws Exception {
				ResultManager resultManager = new ResultManager(m_context.getDataAccess(),
						0, saveCallback);
				
				TestResult result = resultManager.saveToDatabase(m_result, false);
				return result;
			}
		};
		return saveOperation;
	}
	
	protected boolean isShowBusy() {
		return false;
	}

	
	/**
	 * Returns null when the event source is not a Component; that null is passed on to the dialog
	 * constructor.
	 */
	private TabManager findTabManager(ActionEvent e) {
		Object source = e.getSource();
 		if( source instanceof Component )
 			return ComponentUtils.findTabManager((Component)e.getSource());
 		return null;
	}
	

	/**
	 * Blocks the calling thread until the worker has finished and the callback has released the
	 * latch. The latch has a count of one, so either uploadComplete or uploadError ends the wait,
	 * and errorMessageRef decides whether success or an error is shown.
	 */
	private void uploadResults(final ViewScriptResultDialog dialog)
			throws InterruptedException {
		final AtomicReference<String> errorMessageRef = new AtomicReference<String>();
		final CountDownLatch resultsUploadedLatch = new CountDownLatch(1);
		final ScriptResultSaveCallback saveCallback = new ScriptResultSaveCallback() {

			public void uploadComplete() {
				resultsUploadedLatch.countDown();
			}

			@Override
			public void uploadError(String captureID, String errorMsg) {
				errorMessageRef.set(errorMsg);
				resultsUploadedLatch.countDown();
			}

			public void uploadProgress(int percent) {
				// Called from the upload side, e.g. 40 gives the label "Uploading results
				// (40%)...".
				dialog.setBusyLabel("Uploading results (" + percent + "%)" + "...");
			}
		};
		
		Callable<TestResult> saveOperation = createSaveOperation(saveCallback);
		CallableRunnerThread<TestResult> saveResultThread = new CallableRunnerThread<TestResult>(saveOperation, m_project.getName(), m_context);
		saveResultThread.start();
		
		TestResult testResult = null;
		try {
			saveResultThread.waitUntilComplete();
			testResult = saveResultThread.getResult();
		} catch (Exception e) {
			Log.error("Unable to save script result", e);
			// Routing the exception through uploadError releases the latch so the await below
			// cannot hang. The toString fallback matters: a null message would leave
			// errorMessageRef null and the failure would be reported as success.
			saveCallback.uploadError(null, e.getMessage() != null ? e.getMessage() : e.toString());
		}
		
		// Wait until the upload has completed or failed
		resultsUploadedLatch.await();
		dialog.hideDialog();
		// Success is decided only by the absence of an error message; testResult can still be null
		// here, which handleResultsUploaded tolerates.
		if( errorMessageRef.get() == null ) {
			handleResultsUploaded(testResult);
		} else {
			DialogUtils.showError(errorMessageRef.get(), m_context.getMainFrame());
		}
	}


	/**
	 * Records the new result ID when one was returned, otherwise keeps the previous ID. It then
	 * asks in a non-modal dialog whether to open the result and, on OK, opens the stored ID in the
	 * browser.
	 */
	protected void handleResultsUploaded(TestResult testResult) {
		if( testResult != null )
			m_lastUploadedResultID = Integer.toString(testResult.getID());
		// The script's display name is derived from the result's script path through NameUtils.
		String scriptName = NameUtils.toUserFriendlyName(NameUtils.retrieveExtension(m_result.getScriptPath()));
		AskConfirmationDialog resultDialog = new AskConfirmationDialog("Script Result Uploaded", m_context.getMainFrame());
		resultDialog.setCaptionIcon(ScriptingUIDefines.s_starYellow24);
		resultDialog.setCaptionMessage("Script result uploaded");
		resultDialog.setMessage("Script result for \"" + scriptName + "\" has been uploaded to central repository. Would you like to view uploaded result?");
		resultDialog.setOKCaption("View Result...");
		resultDialog.setCancelCaption(Messages.MSG_COMPONENT_CLOSE_12);
		resultDialog.setModal(false);
		resultDialog.setAllowClose(true);
		resultDialog.showDialog();
		boolean showResults;
		try {
			showResults = resultDialog.waitUntilDisposeRequested();
			if( showResults )
				viewResults(m_lastUploadedResultID);
		} catch (InterruptedException e) {
			Log.error("Unable to wait until dialog is disposed", e);
		}
	}

	/**
	 * Opens the portal page for the given ID in the system browser via BrowserControl.
	 */
	protected void viewResults(String resultID) {
		String url = createResultURL(resultID);
		Log.debug3("ViewScriptResult", "Following URL: " + url );
		BrowserControl.displayURL(url);
	}


	/**
	 * The URL is built for the current data-access user by TestcyclesURLBuilder.
	 */
	protected String createResultURL(String resultID) {
		TestcyclesURLBuilder urlBuilder = new TestcyclesURLBuilder( m_context.getDataAccess().getMuser() );
		return urlBuilder.buildResultUrl(resultID);
	}
	

}
