/*
 * Version-control support for projects with no versioning. It reports the model as unversioned,
 * checked out, writable and able to be checked out, and turns check-in, check-out and listener
 * registration into no-ops. Because `isVersioned` returns false, the inherited `canModify` and
 * `canModifyCascade` return true before any other check.
 */
package com.mc.scripting.ui.common.models.versioning;

import com.mc.api.versioncontrol.exception.VersionControlException;
import com.mc.scripting.ui.common.models.project.ProjectModel;

public class DummyVersioningSupport extends VersioningSupport {
    public DummyVersioningSupport(ProjectModel project) {

        super(project);
    }

    @Override
    public boolean isVersioned() {
        return false;
    }

    @Override
    public void addListener(VersionControlStatusListener listener) {
        // ignore it.
    }

    @Override
    public void removeListener(VersionControlStatusListener listener) {
        // ignore it.
    }

    @Override
    public boolean canCheckOut() throws VersionControlException {
        return true;
    }

    @Override
    public boolean isCheckedOut() throws VersionControlException {
        return true;
    }

    @Override
    public boolean isReadOnly() throws VersionControlException {
        return false;
    }

    @Override
    public void checkIn(String comment) throws VersionControlException {
        // ignore this
    }

    @Override
    public void checkOut() throws VersionControlException {
        // ignore this
    }
}
