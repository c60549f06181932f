/*
 * Pulls pending project changes from the data network and, if the user agrees, applies them to a
 * ProjectModel, then reports the outcome back over the same network. synchronizeProject drives the
 * sequence. fetchProjectUpdates sends a synchronous ProjectUpdateRequest and returns the update
 * payload as a string, or null when nothing is pending or the request timed out. The confirmation
 * callback then decides whether ProjectModelSynchronizer parses and applies that payload. Once a
 * payload has been fetched, a ProjectUpdateCompleted message is always sent, carrying whether the
 * update succeeded.
 */
package com.mc.scripting.ui.common.features.initializer;

import com.mc.common.Log;
import com.mc.common.ParserException;
import com.mc.net.NetMessage;
import com.mc.netobjects.BinaryData;
import com.mc.netobjects.ProjectUpdateCompleted;
import com.mc.netobjects.ProjectUpdateRequest;
import com.mc.netobjects.ProjectUpdateResponse;
import com.mc.obmodel.DataAccess;
import com.mc.obmodel.Project;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.features.initializer.synchronization.ProjectModelSynchronizer;
import com.mc.scripting.ui.common.models.project.ProjectModel;

import java.util.concurrent.Callable;

class TestCenterProjectSynchronizationManager {

    private final static String TAG = "TCProjectSyncManager";

    private final ScriptingContext m_context;


    TestCenterProjectSynchronizationManager(ScriptingContext context) {
        if (context == null) {
            throw new IllegalArgumentException("No context specified");
        }
        m_context = context;
    }


    /**
     * Requires a non-null project. The callback is only consulted when updates exist. A null
     * callback, or any exception thrown by it or while applying changes, is caught here, logged
     * and reported as a failed update instead of propagating.
     */
    void synchronizeProject(ProjectModel project, Callable<Boolean> confirmSyncCallback) {
        if (project == null) {
            throw new IllegalArgumentException("No project specified");
        }
        Log.debug2(TAG, "Syncronizing " + project);


        // Get any updates
        final String changes = fetchProjectUpdates(project.getObProject());
        // A null payload means either no update is pending or the request timed out; in both cases
        // no completion message is sent.
        if (changes == null) {
            return;
        }

        // If we have changes, ask the user if they'd like to import them
        boolean updateSuccessful = false;
        try {
            if (confirmSyncCallback.call()) {
                applyProjectUpdates(changes, project);
                updateSuccessful = true;
            } else {
                Log.debug3(TAG, "User chose to ignore changes for " + project);
            }
        } catch (Exception e) {
            Log.error("Unable to update " + project, e);
            updateSuccessful = false;
        } finally {
            // Runs after acceptance, refusal and failure alike, so a declined update is reported
            // with updateSuccessful set to false.
            sendChangesApplied(project.getObProject(), updateSuccessful);
        }
    }


    private void applyProjectUpdates(String changes, ProjectModel project) throws ParserException {
        Log.debug3(TAG, "Applying updates for " + project + "...");
        ProjectModelSynchronizer modelSynchronizer = new ProjectModelSynchronizer(m_context);
        modelSynchronizer.popuplateChanges(project, changes);
    }


    private void sendChangesApplied(Project project, boolean updateSuccessful) {
        DataAccess dataAccess = m_context.getDataAccess();
        ProjectUpdateCompleted message = new ProjectUpdateCompleted();
        message.setProjectId(project.getID());
        message.setUpdateSuccessful(updateSuccessful);
        message.send(dataAccess.getDataNetwork());
    }


    private String fetchProjectUpdates(Project project) {
        DataAccess dataAccess = m_context.getDataAccess();
        ProjectUpdateRequest request = new ProjectUpdateRequest();
        request.setProjectId(project.getID());
        // A null response from sendSync is handled by the else branch as a timeout.
        NetMessage response = request.sendSync(dataAccess.getDataNetwork());
        if (response != null) {
            ProjectUpdateResponse projectUpdateResponse = ProjectUpdateResponse.factory(response);
            if (projectUpdateResponse == null) {
                // This is thrown before synchronizeProject's try block, so it escapes to the
                // caller and no completion message is sent.
                throw new RuntimeException("Programming error: unexpected response to project update request: " + response.getMessageType());
            }

            if (projectUpdateResponse.getShouldUpdate()) {
                BinaryData update = projectUpdateResponse.getBinaryData();
                // The resulting string is what ProjectModelSynchronizer later parses as XML.
                return new String(update.getData());
            }
        } else {
            Log.error("Project update request timed out for project " + project.getID());
        }
        return null;
    }
}
