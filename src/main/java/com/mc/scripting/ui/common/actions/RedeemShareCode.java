/*
 * Redeems a share code typed into a dialog and retries until a redeem succeeds or the user
 * cancels. Each redeem subscribes to the project inside a data operation, then waits on a latch
 * until the progress listener reports completion, an error or a cancel. The subscribed projects
 * are then checked for name clashes with the customer's projects, and any clashing subscriptions
 * of the current Muser are deleted. A null result means success and closes the dialog; any other
 * string is shown as an error while the dialog stays open.
 */
package com.mc.scripting.ui.common.actions;

import com.mc.common.Log;
import com.mc.common.resource.Messages;
import com.mc.common.util.ProjectUtils;
import com.mc.common.util.SubscriptionUtils;
import com.mc.common.util.concurrency.ProgressListener;
import com.mc.obmodel.MuserProjectSubscription;
import com.mc.obmodel.Project;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.features.initializer.TestCenterInitializer;
import com.mc.scripting.ui.common.views.components.dialogs.RedeemShareCodeDialog;
import com.mc.ui.framework.CommonUIDefines;
import com.mc.ui.framework.components.dialogs.ViewMessageDialog;
import com.mc.ui.framework.controllers.DataOperation;
import com.mc.ui.framework.utils.DialogUtils;

import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.HashSet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

/**
 * This action accepts a Share Code for the associated Muser. If the code 
 * is valid, this action will subscribe the Muser to the associated project. 
 * Subscriptions that conflict with existing project names are removed again.
 */
public class RedeemShareCode extends ScriptingActionBase {
    private static final long serialVersionUID = 1L;

	public RedeemShareCode(ScriptingContext context) {
		super(context, Messages.MSG_COMPONENT_ENTER_SHARE_CODE_2 );
	}
	
	protected void execute(ActionEvent e) throws Exception { 
		final RedeemShareCodeDialog redeemShareCodeDialog = 
			new RedeemShareCodeDialog(m_context);
			redeemShareCodeDialog.setBusyLabel(Messages.MSG_COMPONENT_VALIDATING_SHARE_CODE);
			// Dispose on OK is turned off so the dialog stays visible, with its busy label, while
			// the code is checked, and the loop below decides when to close it.
			redeemShareCodeDialog.setDisposeOnOK(false);
			redeemShareCodeDialog.showDialog();

			boolean canDispose = false;
			while(!canDispose ) {
				// A true result leads to a redeem attempt; any other result ends the loop without
				// redeeming.
				boolean okClicked = redeemShareCodeDialog.waitUntilDisposeRequested();
				if( okClicked) {
					redeemShareCodeDialog.setBusy( true );
					String shareCode = redeemShareCodeDialog.getEnteredShareCode();
					String redeemError = null;

					try {
						redeemError = redeemShareCode( shareCode);
					} catch (Throwable ex) {
						m_context.reportException(Messages.MSG_COMPONENT_UNABLE_TO_REDEEM_SHARE_CODE, ex);
						redeemError = ex.getMessage();
					}

					if( redeemError == null) {
						canDispose = true;
					} else {
						redeemShareCodeDialog.setBusy(false);
						DialogUtils.showError(redeemError, redeemShareCodeDialog);
					}
				} 
				else {
					canDispose = true;
				}
			}
			redeemShareCodeDialog.hideDialog();
	}

	/**
	 * Returns null on success, the text passed to notifyError on failure, or "Unhandled exception"
	 * if the wait is interrupted.
	 */
	protected String redeemShareCode(final String shareCode) {
		final Collection<Project> subscribedProjects = new HashSet<Project>();
		
		final AtomicReference<String> errorMessage = new AtomicReference<String>(null);
		final CountDownLatch redeemLatch = new CountDownLatch(1);
		
		// Completed, error and canceled each count the latch down. Because the count is one, the
		// first of these callbacks releases the await below.
		final ProgressListener redeemListener = new ProgressListener() {
			public void notifyCompleted() {
				redeemLatch.countDown();
			}
			
			public void notifyError(String message) {
				errorMessage.set(message);
				redeemLatch.countDown();
			}
			
			public void notifyCanceled() {
				redeemLatch.countDown();
			}
			
			public void notifyProgress(int percent) {
			}
		};
		
		DataOperation subscribeOperation = createDataOperation("subscribe to project");
		subscribeOperation.addDataUpdate(new Runnable() {
			public void run() {
				subscribedProjects.addAll(
						SubscriptionUtils.subscribeToProject(
								m_context.getDataAccess(), shareCode,
								redeemListener));
			}
		});
		subscribeOperation.commit();
		// The subscribed set is filled inside the data update, so it is read only after the commit
		// has finished.
		subscribeOperation.waitUntilCommitted();
		
		try {
			// Blocks until the listener reports completion, an error or a cancel.
			redeemLatch.await();
			
			Project[] subscribedProjectsArray = subscribedProjects.toArray(new Project[0]);
			String[] conflictingNames = ProjectUtils.findConflictingProjects(m_context.getDataAccess().getCustomer(), subscribedProjectsArray);
			if (conflictingNames != null && conflictingNames.length > 0) {
	    		StringBuffer conflicts = new StringBuffer();
	    		// Joins the names with commas; for example, {"A", "B"} becomes "A, B".
	    		for (int i = 0; i < conflictingNames.length; i++) {
					conflicts.append(conflictingNames[i]);
					if (i < conflictingNames.length - 1) {
						conflicts.append(", ");
					}
				}
	    		
	    		String warningCaption = "Subscription Conflict";
	    		String warningDetails = "The share code cannot be redeemed because there is a name conflict with the project [" + 
		    			conflicts.toString() + "] in your customer account.  You must " + 
		    			"remove the conflicting project before you can redeem this share code.";
	    		
	    		ViewMessageDialog warningDialog = new ViewMessageDialog("Subscription Conflict", m_context.getMainFrame());
	    		warningDialog.setModal(true);
	    		warningDialog.setCaptionIcon(CommonUIDefines.s_warningIcon32);
	    		warningDialog.setCaptionMessage(warningCaption);
	    		warningDialog.setMessage(warningDetails);
	    		warningDialog.showDialog();
	    		
	    		// Runs after the modal warning is closed, so the subscriptions are removed only
	    		// once the user has seen the conflict.
	    		deleteSubscriptions(subscribedProjects);
			}
			
			// The project list is refreshed in both cases, whether or not a conflict was found.
			handleCodeRedeemed();
		} catch (InterruptedException e) {
			Log.error("Unable to wait for project subscription", e);
			return "Unhandled exception";
		}
		
		return errorMessage.get();
	}
	
	protected void handleCodeRedeemed() throws InterruptedException {
		TestCenterInitializer.getInstance().refreshProjectList();
	}
	
	protected boolean isShowBusy() {
		return false;
	}
	
	/**
	 * Deletes only the subscriptions whose Muser ID equals the current Muser of the project's data
	 * access. After that commit has completed, each project is forced out of its collection.
	 */
	private void deleteSubscriptions(final Collection<Project> subscribedProjects) {
		DataOperation deleteOperation = createDataOperation("delete project subscriptions");
		deleteOperation.addDataUpdate(new Runnable() {
			public void run() {
				for (Project project : subscribedProjects) {
					for (MuserProjectSubscription subscription : project.getMuserProjectSubscriptions()) {
						if (subscription.getMuserID() == project.getDataAccess().getMuser().getID()) {
							subscription.delete();
						}
					}
				}
			}
		});
		deleteOperation.commit();
		deleteOperation.waitUntilCommitted();
		
		for (Project project : subscribedProjects) {
			project.forceCollectionRemoval();
		}
	}
}
