// Stand-in for the maker's common library: project look-ups in the data server's object model.
package com.mc.common.util;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import com.mc.obmodel.Customer;
import com.mc.obmodel.DataAccess;
import com.mc.obmodel.Device;
import com.mc.obmodel.Muser;
import com.mc.obmodel.MuserProjectSubscription;
import com.mc.obmodel.Project;
import com.mc.obmodel.ProjectDevice;
import com.mc.obmodel.ProjectPublish;

public class ProjectUtils {

    /** The subscription messages waiting to be shown to the user. */
    public static final List<ProjectSubscriptionMessage> projectSubscriptionMessages = new CopyOnWriteArrayList<ProjectSubscriptionMessage>();

    public static Customer getOwningCustomer(Project project) {
        return project.getCustomer();
    }

    /** The projects the customer owns, less the deleted ones. */
    public static Project[] getOwnedProjects(Customer customer) {
        List<Project> owned = new ArrayList<Project>();
        for (Project project : customer.getDataAccess().getTrackingObjects(Project.class)) {
            if (project.getCustomerID() == customer.getID() && !project.getIsDeleted()) {
                owned.add(project);
            }
        }
        return owned.toArray(new Project[0]);
    }

    /** The projects of the user's customer and the projects the user subscribed to. */
    public static Set<Project> getVisibleProjects(Muser user) {
        Set<Project> visible = new LinkedHashSet<Project>();
        Customer customer = user.getCustomer();
        for (Project project : user.getDataAccess().getTrackingObjects(Project.class)) {
            if (customer != null && project.getCustomerID() == customer.getID()) {
                visible.add(project);
                continue;
            }
            MuserProjectSubscription[] subscriptions = project.getMuserProjectSubscriptions();
            if (subscriptions != null) {
                for (MuserProjectSubscription subscription : subscriptions) {
                    if (subscription.getMuserID() == user.getID()) {
                        visible.add(project);
                        break;
                    }
                }
            }
        }
        return visible;
    }

    /** The names of the given projects that one of the customer's other projects already has. */
    public static String[] findConflictingProjects(Customer customer, Project[] projects) {
        List<String> conflicts = new ArrayList<String>();
        for (Project project : projects) {
            for (Project owned : getOwnedProjects(customer)) {
                if (owned != project && owned.getName() != null && owned.getName().equalsIgnoreCase(project.getName())) {
                    conflicts.add(project.getName());
                    break;
                }
            }
        }
        return conflicts.toArray(new String[0]);
    }

    /** The given names that one of the customer's projects already has. */
    public static String[] findConflictingProjects(Customer customer, String[] names) {
        List<String> conflicts = new ArrayList<String>();
        for (String name : names) {
            for (Project owned : getOwnedProjects(customer)) {
                if (owned.getName() != null && owned.getName().equalsIgnoreCase(name)) {
                    conflicts.add(name);
                    break;
                }
            }
        }
        return conflicts.toArray(new String[0]);
    }

    /** The project's publish with the latest time, or null when it was never published. */
    public static ProjectPublish getLatestPublish(Project project) {
        ProjectPublish latest = null;
        for (ProjectPublish publish : project.getDataAccess().getTrackingObjects(ProjectPublish.class)) {
            if (publish.getParentCollection() == project && (latest == null || publish.getTimestamp() > latest.getTimestamp())) {
                latest = publish;
            }
        }
        return latest;
    }

    /** The MCDs of the devices recorded for the publish's project with the publish's time stamp. */
    public static Set<Integer> getCleanupProjectDeviceMCDs(ProjectPublish publish) {
        Set<Integer> mcds = new HashSet<Integer>();
        DataAccess dataAccess = publish.getDataAccess();
        Project project = (Project) publish.getParentCollection();
        for (ProjectDevice projectDevice : dataAccess.getTrackingObjects(ProjectDevice.class)) {
            if (projectDevice.getProjectID() == project.getID() && projectDevice.getTimestamp() == publish.getTimestamp()) {
                Device device = dataAccess.findObject(Device.class, projectDevice.getDeviceID());
                if (device != null) {
                    mcds.add(device.getJumperPosition());
                }
            }
        }
        return mcds;
    }
}
