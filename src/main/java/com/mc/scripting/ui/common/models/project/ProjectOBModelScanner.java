package com.mc.scripting.ui.common.models.project;

import com.mc.common.Log;
import com.mc.obmodel.DataObject;
import com.mc.obmodel.Project;
import com.mc.obmodel.callback.IDataAdded;
import com.mc.scripting.ui.common.models.ContainerModel;
import com.mc.scripting.ui.common.models.scanners.OBModelScanner;
import com.mc.scripting.ui.common.models.scanners.Scanner;
import com.mc.scripting.ui.common.utils.ModelRetrievalUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Takes care of scanning/hooking all the objects
 */
public class ProjectOBModelScanner implements IDataAdded {
    //scanners
    private static final List<OBModelScanner> s_obModelScanners;

    static {
        // Built once per class load from the scanners known at that time; scanners registered
        // later are not picked up.
        s_obModelScanners = new ArrayList<OBModelScanner>();

        //populate scanners for object thingies
        for (Scanner scanner : ModelRetrievalUtils.retrieveScanners()) {
            if (scanner instanceof OBModelScanner) {
                // Order matters, because eventObjectAdded uses the first scanner that recognizes
                // an object.
                s_obModelScanners.add((OBModelScanner) scanner);
            }
        }
    }

    //members

    protected final ProjectModel m_project;

    /**
     * Create an object modelscanner for a specific <code>Project</code> object
     *
     * @param project
     *            The project that determines which objects should be tracked and
     *            which objects shouldn't be
     *
     * @throws IllegalArgumentException
     *             If the given project is null
     */
    ProjectOBModelScanner(ProjectModel project) {
        if (project == null) {
            throw new IllegalArgumentException("No project model specified");
        }

        m_project = project;
    }

    /**
     * Load all the objects already existing for the project and test whether
     * they should be added. This method does not attach a listener.
     * <p/>
     * <p/>
     * Should be only called from the associated ProjectModel object when it
     * needs to load all relevant objects
     */
    void loadExistingObjects() {
        // Existing objects go through the same path as newly added ones, so the duplicate check in
        // shouldTrackObject applies to both.
        Project project = m_project.getObProject();

        //retrieve all objects part of the project system
        for (DataObject object : project.getDataAccess().getAllTrackingObjects()) {
            try {
                eventObjectAdded(object);
            } catch (Throwable e) {
                //catch everything so that a single failing object
                //doesn't stop the remaining objects from loading
                Log.error("Unable to track " + object, e);
            }
        }
    }

    /**
     * Attach this scanner as a listener to the project object.
     * <p/>
     * <p/>
     * Should be only called from the associated ProjectModel object
     */
    void attachListener() {
        Project project = m_project.getObProject();
        //listen to all create calls for this project
        project.addListener(this);
    }

    /**
     * Detach a listener to the object owner and sub objects that was previously
     * attached through {@link #attachListener()}.
     * <p/>
     * <p/>
     * Should be only called from the associated ProjectModel object
     */
    void detachListener() {
        Project project = m_project.getObProject();

        // The customer listener is removed as well, although attachListener only registers on the
        // project; removing a listener that was never added is expected to be harmless.
        if (project.getCustomer() != null) {
            project.getCustomer().removeListener(this);
        }
        project.removeListener(this);
    }

    public void eventObjectAdded(DataObject dataObject) {
        // Objects the project already tracks are skipped, so loading the existing objects and then
        // receiving add events does not create duplicate models.
        if (shouldTrackObject(dataObject)) {
            OBModelScanner recognizedScanner = null;

            //find a scanner and let it create a model
            for (OBModelScanner scanner : s_obModelScanners) {
                if (scanner.isRecognizedObject(dataObject, m_project)) {
                    recognizedScanner = scanner;

                    // Only the first matching scanner creates a model; any later scanners that
                    // would also match are never asked.
                    break;
                }
            }

            ContainerModel createdModel = null;

            if (recognizedScanner != null) {
                createdModel = recognizedScanner.createModel(dataObject, m_project);
            }

            // A recognized object whose scanner returns no model is ignored without a log entry.
            if (createdModel != null) {
                m_project.trackModel(createdModel);
            }
        }
    }

    private boolean shouldTrackObject(DataObject dataObject) {
        boolean alreadyTracked = m_project.tracksObject(dataObject);

        return !alreadyTracked;
    }
}
