package com.mc.scripting.ui.common.models.project;

import com.mc.api.versioncontrol.callback.ProjectConflictListener;
import com.mc.common.Log;
import com.mc.obmodel.FileVersion;
import com.mc.obmodel.ProjectPublish;
import com.mc.scripting.ui.common.views.versioning.AskVersioningConfirmationDialog;
import com.mc.scripting.ui.common.views.versioning.ViewVersioningWarningDialog;

import java.io.File;
import java.util.Date;

/**
 * Answers the version-control callbacks for one project by showing dialogs over the project's main
 * frame. Blocking confirmations wait for the user before returning, so each call holds up its
 * caller until the dialog is disposed.
 */
class ProjectConflictListenerImpl
    implements ProjectConflictListener
{
    private final ProjectModel m_projectModel;

    ProjectConflictListenerImpl(ProjectModel projectModel)
    {
        m_projectModel = projectModel;
    }

    /**
     * Warns that a file has been removed from the remote repository and the local,
     * non-editable copy has been removed as well.
     *
     * @param projectID
     * @param relativePath
     * @param file
     */
    public void warnDelete(int projectID, String relativePath, File file)
    {
        String warningCaption = "File detele forced";
        String warningDetails = "File \"" + relativePath
            + " \" has been removed from remote repository. Local version of the file has been also removed since this file is not editable";

        ViewVersioningWarningDialog viewWarning =
            new ViewVersioningWarningDialog(warningCaption, warningDetails, m_projectModel.getContext().getMainFrame());

        viewWarning.showDialog();
    }

    /**
     * Warns that a file has been updated in the remote repository and the local,
     * non-editable copy has been updated as well.
     *
     * @param projectID
     * @param path
     * @param file
     */
    public void warnUpdate(int projectID, String path, File file)
    {
        String warningCaption = "File update forced";
        String warningDetails = "File \"" + path
            + " \" has been updated in remote repository. Local version of the file has been updated, because this file is not editable";

        ViewVersioningWarningDialog viewWarning =
            new ViewVersioningWarningDialog(warningCaption, warningDetails, m_projectModel.getContext().getMainFrame());

        viewWarning.showDialog();

    }

    /**
     * Confirms adding a file. Always confirms.
     *
     * @param projectID
     * @param relativePath
     * @param file
     * @return always true
     */
    public boolean confirmAdd(int projectID, String relativePath, File file)
    {
        return true;
    }

 /**
     * Asks the user how to resolve a file modified both locally and remotely.
     *
     * @param projectID
     * @param path
     * @param file
     * @param fileVersion
     * @return true if the remote version should be taken OR
     *         false to keep local changes
     */
    public boolean confirmUpdate(int projectID, String path, File file, FileVersion fileVersion)
    {
        String question = "File update conflict";
        String explanation = "The file \"" + path
            + "\" has been modified both locally and on the remote system. Would you like to keep local changes?";

        AskVersioningConfirmationDialog confirmationDialog =
            new AskVersioningConfirmationDialog(question, explanation, m_projectModel.getContext().getMainFrame());

        confirmationDialog.setOKCaption("Take Remote");
        confirmationDialog.setCancelCaption("Keep Local");

        // An interrupted wait returns true, which is read as taking the remote version and
        // dropping local changes.
        return showConfirmationDialog(confirmationDialog, true);
    }

    /**
     * Confirm what to do about an add or delete.
     *
     * @return always <code>Undelete.ADD_NEW</code>
     */
    public Undelete confirmUndelete(int projectID, String relativePath, File file)
    {
        // Every undelete is answered with ADD_NEW, so the user is never asked.
        return Undelete.ADD_NEW;
    }

    /**
     * Confirms upgrading an outdated subscription to the latest published version.  Returns
     * true if the subscription should be upgraded or false to keep the existing version.
     *
     * @param projectID
     * @param currentVersion
     * @param newPublish
     * @return
     */
    public boolean confirmUpgradeSubscription(int projectID, long currentVersion, ProjectPublish newPublish)
    {
        String question = "Upgrade Project Subscription?";
        String explanation = "A new version of this project has been published at "
            + new Date(newPublish.getTimestamp()) + ".  Would you like to upgrade to the latest version?";

        AskVersioningConfirmationDialog confirmationDialog =
            new AskVersioningConfirmationDialog(question, explanation, m_projectModel.getContext().getMainFrame());

        confirmationDialog.setOKCaption(
            "Upgrade Project");
        confirmationDialog.setCancelCaption(
            "Keep Existing Version");

        // An interrupted wait returns true, which is read as upgrading the subscription.
        return showConfirmationDialog(confirmationDialog, true);
    }

    /**
     * Notifies that a newly published version of a subscribed project is available.
     *
     * @param projectID
     * @param currentVersion
     * @param newPublishVersion
     */
    public void notifyProjectPublished(int projectID, long currentVersion, long newPublishVersion)
    {
        // This builds and captions a dialog but never shows it or waits for an answer, so no
        // upgrade decision is made here.
        String question = "Upgrade Project Subscription?";
        // newPublishVersion is passed to Date as if it were milliseconds since the epoch.
        String explanation = "A new version of this project has been published at " + new Date(newPublishVersion)
            + ".  Would you like to upgrade to the latest version?";

        AskVersioningConfirmationDialog confirmationDialog =
            new AskVersioningConfirmationDialog(question, explanation, m_projectModel.getContext().getMainFrame());

        confirmationDialog.setOKCaption(
            "Upgrade Project");
        confirmationDialog.setCancelCaption(
            "Keep Existing Version");

    }

    /**
     * Warns that the current version has been deleted from the server in favor of a newer version.
     * This will automatically upgrade the project with the latest published contents.
     *
     * @param projectID
     * @param currentVersion
     * @param newPublish
     */
    public void warnUpgradeSubscription(int projectID, long currentVersion, ProjectPublish newPublish)
    {
        String warningCaption = "Upgrade Project";
        String warningDetails = "A new version of this project has been published at "
            + new Date(newPublish.getTimestamp()) + ".  Your project will be upgraded with the latest contents.";

        ViewVersioningWarningDialog viewWarning = new ViewVersioningWarningDialog(warningCaption,
            warningDetails, m_projectModel.getContext().getMainFrame());

        viewWarning.showDialog();

    }

    /**
     * Warns that the current version has been deleted from the server and local files with the
     * project will be lost.
     *
     * @param projectID
     */
    public void warnProjectDeleted(int projectID)
    {
        String projectName = m_projectModel.getName();

        String warningCaption = "Project Deleted";
        String warningDetails = "\" " + projectName
            + "\" has been deleted by another user.  All local changes will be lost.";

        ViewVersioningWarningDialog viewWarning = new ViewVersioningWarningDialog(warningCaption,
            warningDetails, m_projectModel.getContext().getMainFrame());

        viewWarning.showDialog();
        // This runs only after showDialog returns, so the project is removed only after the
        // warning has been displayed.
        m_projectModel.handleProjectRemoved();
    }

    /**
     *
     * @param confirmationDialog
     * @return the dialog's answer, or <code>defaultAnswer</code> if waiting was interrupted
     */
    private boolean showConfirmationDialog(AskVersioningConfirmationDialog confirmationDialog, boolean defaultAnswer)
    {
        confirmationDialog.showDialog();

        try
        {
            return confirmationDialog.waitUntilDisposeRequested();
        }
        catch (InterruptedException e)
        {
            // The interrupt is logged and swallowed, and the thread's interrupted flag is not
            // restored.
            Log.error("Unable to wait until dialog is disposed", e);
            return defaultAnswer;
        }
    }
}
