// Stand-in for the maker's subscription service: redeeming a share code subscribes the user to the shared projects that carry it.
package com.mc.common.util;

import java.util.ArrayList;
import java.util.Collection;

import com.mc.common.resource.Messages;
import com.mc.common.util.concurrency.ProgressListener;
import com.mc.obmodel.DataAccess;
import com.mc.obmodel.MuserProjectSubscription;
import com.mc.obmodel.Project;

public class SubscriptionUtils {

    /**
     * Subscribes the signed-in user to the shared, not deleted projects whose share code is the given one, and
     * answers them. The listener hears completion, or the program's error when no project has the code.
     */
    public static Collection<Project> subscribeToProject(DataAccess dataAccess, String shareCode,
            ProgressListener listener) {
        Collection<Project> projects = new ArrayList<Project>();
        String code = shareCode == null ? "" : shareCode.trim();
        for (Project project : dataAccess.getTrackingObjects(Project.class)) {
            if (project.getIsShared() && !project.getIsDeleted() && code.length() > 0
                    && code.equalsIgnoreCase(project.getShareCode())) {
                projects.add(project);
                new MuserProjectSubscription(dataAccess, project, true).setMuser(dataAccess.getMuser());
            }
        }
        if (projects.isEmpty()) {
            listener.notifyError(Messages.MSG_COMPONENT_SHARE_CODE_NOT_VALID);
        } else {
            listener.notifyProgress(100);
            listener.notifyCompleted();
        }
        return projects;
    }
}
