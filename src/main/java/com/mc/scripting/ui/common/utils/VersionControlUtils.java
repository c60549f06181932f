package com.mc.scripting.ui.common.utils;

import com.mc.api.versioncontrol.exception.VersionControlException;
import com.mc.common.Config;
import com.mc.common.Log;
import com.mc.common.resource.Messages;
import com.mc.common.util.ThreadUtils;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.models.ContainerModel;
import com.mc.scripting.ui.common.models.versioning.VersioningSupport;

public class VersionControlUtils
{
	/**
	 * Checks out the model, runs the file operation and checks the model back in.
	 * If the operation fails, the checkout is undone.
	 * 
	 * @param model The model used to obtain versioning support from
	 * @param fileOperation File operation to run
	 * @param context The scripting context used to report errors
	 * @param comment Comment to check-in with
	 */
	public static void executeWithImplicitCheckout(
		final ContainerModel model
		,Runnable fileOperation
		, ScriptingContext context
		, String comment)
	{
		executeWithImplicitCheckout(model, null, fileOperation, false, context, comment);
	}
		
	/**
	 * Checks out the model, runs the file and data operations and checks the model back in.
	 * If an operation fails, the checkout is undone; if the check-in fails, an undo of the
	 * checkout is attempted.
	 * 
	 * @param model The model used to obtain versioning support from
	 * @param dataOperation Data operation to run
	 * @param fileOperation File operation to run
	 * @param isCascade Should the operation be cascade ?
	 * @param context The scripting context used to report errors
	 * @param comment Comment to check-in with
	 */
	public static void executeWithImplicitCheckout(
		final ContainerModel model
		, Runnable dataOperation
		, Runnable fileOperation
		, boolean isCascade
		, ScriptingContext context
		, String comment)
	{
		VersioningSupport versioning = model.getVersioning();
		try
		{
			// An unversioned model is only logged, and the operations still run without a
			// checkout.
			if (versioning.isVersioned())
			{
				if(isCascade) {
					versioning.checkOutCascade();
				}
				else {
					versioning.checkOut();
				}
			}
			else
			{
				Log.error(
						VersionControlUtils.class
						, "Unable to checkout since versioning is not enabled for " + model);
			}
			
			try
			{
				// The file operation runs before the data operation.
				if (fileOperation != null) 
				{
					fileOperation.run();
				}
	
				if (dataOperation != null)
				{
					dataOperation.run();
				}
	
				try
				{
					if (versioning.isVersioned() && versioning.isCheckedOut())
					{
						if(isCascade) {
							versioning.checkInCascade(comment);
						}
						else {
							versioning.checkIn(comment);
						}
					}
					else
					{
						Log.error(
							VersionControlUtils.class
							, "Unable to checkout since versioning is "
								+ (versioning.isVersioned() ? "Enabled" : "Not enabled")
								+ " and is "
								+ (versioning.isCheckedOut() ? "checkedout" : "not checkedout")
								+ " not enabled for " + model);
					}
				}
				catch (VersionControlException e)
				{
					// On a failed check-in the checkout is undone so the model is not left checked
					// out; the message reports whether that undo worked.
					if(undoCheckout(versioning, isCascade))
					{
						context.reportException(
								"Unable to check-in. Changes were reverted back"
								, e);
					}
					else
					{
						context.reportException(
							Messages.MSG_COMPONENT_UNABLE_TO_CHECK_IN, e);
					}
				}
			} 
			catch (RuntimeException e)
			{
				context.reportException(e.getMessage(), e);
				try
				{
					if (versioning.isVersioned() && versioning.isCheckedOut())
					{
						if(isCascade) {
							versioning.uncheckOutCascade();
						}
						else
						{
							versioning.uncheckOut();
						}
					}
					else
					{
						Log.error(
								VersionControlUtils.class
								, "Unable to checkout since versioning is "
									+ (versioning.isVersioned() ? "Enabled" : "Not enabled")
									+ " and is "
									+ (versioning.isCheckedOut() ? "checkedout" : "not checkedout")
									+ " not enabled for " + model);
					}
				} 
				catch(VersionControlException ex) 
				{
					context.reportException(Messages.MSG_COMPONENT_UNABLE_TO_UNCHECK_OUT, ex);
				}
			}
		} 
		catch (VersionControlException e)
		{
			context.reportException(Messages.MSG_COMPONENT_UNABLE_TO_CHECK_OUT, e);
		} 
	}
	
	/**
	 * Read once when the class loads.
	 */
	private static int MAX_TRIES = Config.get("versionControl.undoTries", 3);
	
	private static boolean undoCheckout(VersioningSupport versioning, boolean isCascade)
	{
		boolean success = false;
		int tries  = 0;
		// The condition tries <= MAX_TRIES gives up to MAX_TRIES + 1 attempts, which is 4 with the
		// default of 3.
		while(!success && tries <= MAX_TRIES)
		{
			tries++;
			try
			{
				Log.info(VersionControlUtils.class
						, "Trying undo checkout for "
						+ versioning
						+ " try : " + tries);
				if(versioning.isVersioned() && versioning.isCheckedOut())
				{
					if(isCascade) 
					{
						versioning.uncheckOutCascade();
					}
					else
					{
						versioning.uncheckOut();	
					}
					
				}
				else
				{
					Log.error(
							VersionControlUtils.class
							, "Unable to checkout since versioning is "
								+ (versioning.isVersioned() ? "Enabled" : "Not enabled")
								+ " and is "
								+ (versioning.isCheckedOut() ? "checkedout" : "not checkedout")
								+ " not enabled ");
				}
				// Also counts as success when nothing was checked out, so a model already reverted
				// stops the loop.
				success = true;
			}
			catch(VersionControlException ex)
			{
				Log.error(VersionControlUtils.class, "Unable to undo checkout : " + versioning);
				// Waits one second between failed attempts. This blocks the calling thread.
				ThreadUtils.sleep(1000);
			}
		}
		return success;
	}
}
