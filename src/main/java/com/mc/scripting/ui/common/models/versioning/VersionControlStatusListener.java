/*
 * Receives a no-argument callback each time `VersioningSupport.fireVCStatusChanged` runs.
 */
package com.mc.scripting.ui.common.models.versioning;

public interface VersionControlStatusListener {

    void statusChanged();
}
