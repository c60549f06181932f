/*
 * Answers version-control questions for a file-based model and performs check-in, check-out,
 * release and rollback by acting on the AFS files that `ModelRetrievalUtils` returns for it. The
 * plain methods use the model's main file. The "Cascade" forms use its child files or all of its
 * files, and bulk check-in and check-out go through the project's `AFSReadWriteProject`.
 * `checkIn`, `checkOut` and their cascade forms notify listeners after success. `canModify` and
 * `canModifyCascade` combine these queries into one edit permission; a read failure is reported to
 * the scripting context and denies editing.
 */
package com.mc.scripting.ui.common.models.versioning;

import com.mc.afsclient.AFSException;
import com.mc.afsclient.AFSExternalProject;
import com.mc.afsclient.AFSFile;
import com.mc.afsclient.AFSProject;
import com.mc.afsclient.AFSReadWriteProject;
import com.mc.api.versioncontrol.RevisionItem;
import com.mc.api.versioncontrol.callback.VersionControlListener;
import com.mc.api.versioncontrol.exception.VersionControlException;
import com.mc.common.Log;
import com.mc.common.resource.Messages;
import com.mc.common.util.ListenerSupport;
import com.mc.netobjects.AFSFileHistory;
import com.mc.obmodel.DataAccess;
import com.mc.obmodel.Muser;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.models.ContainerModel;
import com.mc.scripting.ui.common.models.FileBasedModel;
import com.mc.scripting.ui.common.models.FileCollectionModel;
import com.mc.scripting.ui.common.models.FileModel;
import com.mc.scripting.ui.common.models.project.ProjectModel;
import com.mc.scripting.ui.common.utils.ModelRetrievalUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class VersioningSupport {
    /**
     * The model whose files every query and operation resolves, through `ModelRetrievalUtils` or
     * `m_model.getProject()`.
     */
    protected FileBasedModel m_model;
    protected final ListenerSupport<VersionControlStatusListener> m_listeners = new ListenerSupport("vesioning support");
    /**
     * A pending check-in comment. It is used when `checkIn` or `checkInCascade` receives null, and
     * cleared after a successful check-in.
     */
    protected String commentForCheckIn = null;
    protected VersionControlListener m_versionControlListener;

    public VersioningSupport(ProjectModel project) {
        // The project itself is the versioned model here, so it is passed as both arguments.
        this(project, project);
    }

    public VersioningSupport(FileBasedModel model, ProjectModel project) {
        // `project` is only checked for null. Later methods reach the project through
        // `m_model.getProject()`.
        if (model == null) {
            throw new IllegalArgumentException("No model specified");
        }
        if (project == null) {
            throw new IllegalArgumentException("No project specified");
        }
        m_model = model;
    }

    protected VersioningSupport(FileBasedModel model) {
        // This constructor skips both null checks of the public constructor.
        m_model = model;
    }

    public boolean isVersioned() {
        // Only `AFSExternalProject` counts as unversioned. Every other project type, and a null
        // project, since `instanceof` is false for null, counts as versioned.
        AFSProject afsProject = m_model.getProject().getAFSProject();
        return !(afsProject instanceof AFSExternalProject);
    }

    public boolean isEditable() throws VersionControlException {
        return isCheckedOutCascade();
    }

    public boolean isLocked() throws VersionControlException {
        // Locked means the current user does not hold the file and cannot check it out. Example:
        // not held by the user and other ID 42 gives read-only true and `canCheckOut` false, so
        // locked. Other ID 0 gives `canCheckOut` true, so not locked.
        return isReadOnly() && !canCheckOut();
    }

    /**
     * the file to check does not have other users operating on it, and does not have the current user directly on it.
     * @throws VersionControlException
     */
    public boolean isCheckedIn() throws VersionControlException {
        AFSFile afsFile = ModelRetrievalUtils.getMainFile(m_model);
        return (afsFile.getCheckedOutOtherID() == 0) && !afsFile.getIsCheckedOutToUser();
    }

    public boolean isCheckedInCascade() throws VersionControlException {
        // Returns false at the first null entry or at any file held by another user or by the
        // current user. An empty array gives true.
        for(AFSFile file : ModelRetrievalUtils.getChildFiles(m_model)) {
            if(file == null || file.getCheckedOutOtherID() != 0 || file.getIsCheckedOutToUser()) {
                return false;
            }
        }
        return true;
    }

    /**
     * get the version id of the type model
     */
    public String getVersion()  {
        AFSFile afsFile = ModelRetrievalUtils.getMainFile(m_model);
        // Concatenating with "" turns the numeric version into text, so version 7 becomes "7".
        return afsFile.getFileVersionID() + "";
    }

    /**
     * get whether the model is tracked in VersionControl.
     */
    public boolean isTracked()  {
        return true;
    }

    /**
     * check to see whether check out is allowed.
     * @throws VersionControlException
     */
    public boolean canCheckOutCascade() throws VersionControlException {
        for(AFSFile file : ModelRetrievalUtils.getChildFiles(m_model)) {
            // Unlike `isCheckedInCascade`, null children are skipped here. A file checked out to
            // the current user never blocks, and only a positive other-user ID does.
            if(file != null && file.getCheckedOutOtherID() > 0 && !file.getIsCheckedOutToUser()) {
                return false;
            }
        }
        return true;
    }

    public void checkOut() throws VersionControlException {

        try {
            final AFSFile afsFile = ModelRetrievalUtils.getMainFile(m_model);
            afsFile.checkoutFile();
        } catch (Exception e) {
            // Any failure is wrapped, and listeners are notified only when the checkout succeeded.
            throw new VersionControlException(e.getMessage(), e);
        }

        fireVCStatusChanged();
    }

    public void checkIn(String comment) throws VersionControlException {
        // An explicit comment wins over the pending one. With null, the pending comment is used,
        // or "" if none was set.
        final String checkinComment = comment != null ? comment : getComment();

        try {
            final AFSFile afsFile = ModelRetrievalUtils.getMainFile(m_model);
            afsFile.checkinFile(checkinComment);
        } catch (Exception e) {
            throw new VersionControlException(e.getMessage(), e);
        }

        fireVCStatusChanged();
        // This is reached only after success, so a failed check-in keeps the pending comment for a
        // retry.
        commentForCheckIn = null;
    }

    public void checkInCascade(String comment) throws VersionControlException {
        final String checkinComment = comment != null ? comment : getComment();

        AFSProject afsProject = m_model.getProject().getAFSProject();
        // Bulk operations need a read-write project. Any other project type fails with "Project
        // read-only." before any file is touched.
        if (afsProject instanceof AFSReadWriteProject) {
            try {
                ((AFSReadWriteProject)afsProject).checkInFiles(checkinComment, ModelRetrievalUtils.getAllFiles(m_model));
            } catch (AFSException e) {
                throw new VersionControlException(e);
            }
        } else {
            throw new VersionControlException("Project read-only.");
        }

        fireVCStatusChanged();
        // Cleared only after both the check-in and the notification succeed.
        commentForCheckIn = null;
    }


    public void checkOutCascade() throws VersionControlException {
        AFSProject afsProject = m_model.getProject().getAFSProject();
        if (afsProject instanceof AFSReadWriteProject) {
            try {
                ((AFSReadWriteProject)afsProject).checkOutFiles(ModelRetrievalUtils.getAllFiles(m_model));
            } catch (AFSException e) {
                throw new VersionControlException(e);
            }
        } else {
            throw new VersionControlException("Project read-only.");
        }

        fireVCStatusChanged();
    }

    public void checkOutCascadeUserEditableFiles() throws VersionControlException {
        AFSProject afsProject = m_model.getProject().getAFSProject();

        if (afsProject instanceof AFSReadWriteProject) {
            try {

                // Only the child files are used here, not all files.
                AFSFile[] childs = ModelRetrievalUtils.getChildFiles(m_model);

                // Checkout is skipped when the array is null, empty or starts with a null entry,
                // but listeners are still notified below.
                if (childs != null && childs.length > 0 && childs[0] != null) {
                    ((AFSReadWriteProject)afsProject).checkOutFiles(childs);
                }

            } catch (AFSException e) {
                throw new VersionControlException(e);
            }
        } else {
            throw new VersionControlException("Project read-only.");
        }

        fireVCStatusChanged();
    }

    public void uncheckOut() throws VersionControlException {
        try {
            AFSFile file = ModelRetrievalUtils.getMainFile(m_model);
            // Passes false, whereas the override methods pass true.
            file.uncheckoutFile(false);
        } catch (AFSException e) {
            throw  new VersionControlException(e);
        }


    }

    public void uncheckOutCascade() throws VersionControlException {

        // Only files held by the current user are released. The first failure stops the loop, and
        // files released before it stay released.
        for(AFSFile file : ModelRetrievalUtils.getAllFiles(m_model)) {
            try {
                if(file.getIsCheckedOutToUser()) {
                    file.uncheckoutFile(false);
                }
            } catch (Exception e) {
                throw new VersionControlException(e);
            }
        }
    }

    public void overrideCheckOut() throws VersionControlException {
        try {
            AFSFile file = ModelRetrievalUtils.getMainFile(m_model);
            // Release with true, then check out again, so the current user ends up holding the
            // main file. Any failure in either step is wrapped.
            file.uncheckoutFile(true);
            file.checkoutFile();
        } catch (Exception e) {
            throw new VersionControlException(e);
        }
    }

    public void overrideCheckOutCascade() throws VersionControlException {

        // Every file is released and re-checked out whoever holds it. A failure stops the loop,
        // and earlier files keep the new checkout.
        for(AFSFile file : ModelRetrievalUtils.getAllFiles(m_model)) {
            try {

                file.uncheckoutFile(true);
                file.checkoutFile();

            } catch (Exception e) {
                throw new VersionControlException(e);
            }
        }
    }

    public void setComment(String comment) throws VersionControlException {
        commentForCheckIn = comment;
    }

    public String getComment() throws VersionControlException {
        // Never returns null, so callers can pass the result straight to `checkinFile`.
        return commentForCheckIn == null ? "" : commentForCheckIn;
    }

    public void addListener(VersionControlStatusListener listener) {
        m_listeners.addListener(listener);
    }

    public void removeListener(VersionControlStatusListener listener) {
        m_listeners.removeListener(listener);
    }

    public void initialize() {
        // Only logs, with the runtime subclass name as the tag.
        Log.debug2(getClass().getSimpleName(), "versioning support intialized");
    }

    public void shutdown() {
        // do nothing
    }

    /**
     * Whether current user checked out this file.
     */
    public boolean isCheckedOut() throws VersionControlException{
        AFSFile afsFile = ModelRetrievalUtils.getMainFile(m_model);
        // Reflects only the current user, not whether another user holds the file.
        return afsFile.getIsCheckedOutToUser();
    }
    /**
     * Whether current user checked out this file.
     */
    public boolean isCheckedOutCascade() throws VersionControlException{
        // Delegates to the model rather than reading AFS files directly.
        return m_model.isCheckedOutCascade();
    }

    public List<RevisionItem> getRevisionItems() throws VersionControlException {
        ArrayList<RevisionItem> allItems = new ArrayList<>();
        AFSFile afsFile = ModelRetrievalUtils.getMainFile(m_model);
        AFSFileHistory[] history = afsFile.getCheckinHistory();
        // Relative IDs count from 0 in the order `getCheckinHistory` returns entries.
        int revisionRelativeID = 0;
        for(AFSFileHistory h : history) {
            // The version ID becomes base-10 text, for example 12 becomes "12", which `rollbackTo`
            // parses back.
            RevisionItem item = new RevisionItem(Integer.toString(h.getFileVersionID(), 10), h.getCheckinFileDate(), h.getCheckinUser(), h.getIsFileDeleted(), h.getCheckinComment(), revisionRelativeID++);
            allItems.add(item);
        }
        return allItems;
    }

    public void rollbackTo(RevisionItem item) throws VersionControlException, AFSException, ParseException {
        final AFSFile descriptor = ModelRetrievalUtils.getMainFile(m_model);

        // The main file is restored first by parsing the item's ID back to a version number.
        descriptor.updateFileFromHistory(Integer.parseInt(item.getId()));

        if(m_model instanceof FileCollectionModel) {
            FileCollectionModel fcModel = (FileCollectionModel) m_model;
            for(FileModel file : fcModel.getTrackedFiles()) {
                AFSFile f = file.getFile();
                // A reference comparison skips the tracked entry that is the main file, which was
                // already restored.
                if(f == descriptor) {
                    continue;
                }
                int rollbackId = 0;
                // The loop does not break, so the last matching entry wins. No match, or a matched
                // version of 0, throws after earlier files were already rolled back.
                for(AFSFileHistory history : f.getCheckinHistory()) {
                    if(item.matched(history)) {
                        rollbackId = history.getFileVersionID();
                    }
                }
                if(rollbackId > 0) {
                    f.updateFileFromHistory(rollbackId);
                } else {
                    throw new VersionControlException("Could not find child checkin history relavant to revision:" + item + " for " + f);
                }
            }
        }
    }

    protected boolean isReadOnly() throws VersionControlException {
        AFSFile afsFile = ModelRetrievalUtils.getMainFile(m_model);
        // True both when the file is free and when another user holds it. Only a checkout by the
        // current user makes it false.
        return !afsFile.getIsCheckedOutToUser();
    }

    /**
     * Check to see whether it can checked out back.
     * @throws VersionControlException
     */
    public boolean canCheckOut() throws VersionControlException {
        final AFSFile afsFile = ModelRetrievalUtils.getMainFile(m_model);
        // Example: a free file gives true. A file checked out to the current user, or held by
        // another user, gives false.
        return (afsFile.getCheckedOutOtherID() == 0) && !afsFile.getIsCheckedOutToUser();
    }

    /**
     * Get the user name that this is checked out by.
     * @throws VersionControlException
     */
    public String getCheckedOutBy() throws VersionControlException {
        final AFSFile afsFile = ModelRetrievalUtils.getMainFile(m_model);
        final int checkoutBy = afsFile.getCheckedOutOtherID();

        final DataAccess dataAccess = m_model.getProject().getContext().getDataAccess();
        // Looked up by the other user's ID. If no user is found the result is "", otherwise only
        // the first name is returned.
        Muser checkoutMUser = dataAccess.findObject(Muser.class, checkoutBy);
        String userCheckoutByName;
        if (checkoutMUser != null) {
            userCheckoutByName = checkoutMUser.getFirstName();
        } else {
            userCheckoutByName = "";
        }

        return userCheckoutByName;
    }

    /**
     * Get the name of the last user that has checked in this entry.
     * @throws VersionControlException
     */
    public String getLastCheckedInBy() throws VersionControlException {
        final AFSFile afsFile = ModelRetrievalUtils.getMainFile(m_model);
        final AFSFileHistory[] history = afsFile.getCheckinHistory();
        if (history != null && history.length > 0) {
            // The last history element is taken as the latest check-in. Null or empty history
            // gives "".
            final AFSFileHistory h = history[history.length - 1];
            return h.getCheckinUser();
        }
        return "";
    }

    public void fireVCStatusChanged() {
        // This instance's own listeners are notified first.
        m_listeners.fire(new ListenerSupport.FireOp<VersionControlStatusListener>() {
            @Override
            public void fire(VersionControlStatusListener listener) {
                listener.statusChanged();
            }
        });

        // Then each tracked file's versioning fires its own notification, so every member of a
        // collection also refreshes.
        if(m_model instanceof FileCollectionModel) {
            FileCollectionModel collection = (FileCollectionModel)m_model;
            for(ContainerModel  file : collection.getTrackedFiles()) {
                file.getVersioning().fireVCStatusChanged();
            }
        }
    }

    public boolean canModify(ScriptingContext context, ProjectModel project, boolean implicitCheckout) {
        try {
            // Checks in order: unversioned allows editing; a non-writable project denies it;
            // locked or untracked denies it. Next, `implicitCheckout` allows it without any
            // checkout. Otherwise the cascaded checkout state decides.
            if(!isVersioned()) {
                return true;
            }

            if(!project.getVersioning().isProjectWritable()) {
                return false;
            }
            if(isLocked() || !isTracked()) {
                return false;
            } else if(implicitCheckout) {
                return true;
            } else {
                return isEditable();
            }
        }catch(VersionControlException e) {
            // Any version-control read failure is reported to the context and treated as not
            // editable.
            context.reportException(Messages.MSG_COMPONENT_UNABLE_TO_READ_VERSIONING_INFORMATION, e);
            return false;
        }
    }

    public boolean canModifyCascade(ScriptingContext context, boolean implicitCheckout) {
        try {
            // Unlike `canModify`, project writability is not checked here.
            if(!isVersioned()) {
                return true;
            } else if(isLocked() || !isTracked()) {
                return false;
            } else if(isEditable()) {
                // if it can be modified.
                return true;
            } else if(implicitCheckout) {
                // it can be implicitly checked out.
                return canCheckOutCascade() || isCheckedOut();
            } else {
                // it has been checked out.
                return isCheckedOutCascade();
            }
        }catch(VersionControlException e) {
            context.reportException(Messages.MSG_COMPONENT_UNABLE_TO_READ_VERSIONING_INFORMATION, e);
            return false;
        }
    }

    public boolean supportsRollback() {
        return m_model.supportsRollback();
    }
}
