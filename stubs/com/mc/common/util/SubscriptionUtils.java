// Stand-in for the maker's subscription service: redeeming a share code finds the shared projects that carry it.
package com.mc.common.util;

import java.util.ArrayList;
import java.util.Collection;

import com.mc.common.util.concurrency.ProgressListener;
import com.mc.obmodel.DataAccess;
import com.mc.obmodel.Project;

public class SubscriptionUtils {

    /**
     * The shared, not deleted projects whose share code is the given one. The listener hears
     * completion, or an error when no project has the code.
     */
    public static Collection<Project> subscribeToProject(DataAccess dataAccess, String shareCode,
            ProgressListener listener) {
        Collection<Project> projects = new ArrayList<Project>();
        String code = shareCode == null ? "" : shareCode.trim();
        for (Project project : dataAccess.getTrackingObjects(Project.class)) {
            if (project.getIsShared() && !project.getIsDeleted() && code.length() > 0
                    && code.equalsIgnoreCase(project.getShareCode())) {
                projects.add(project);
            }
        }
        if (projects.isEmpty()) {
            listener.notifyError("No shared project has the code " + code);
        } else {
            listener.notifyProgress(100);
            listener.notifyCompleted();
        }
        return projects;
    }
}
