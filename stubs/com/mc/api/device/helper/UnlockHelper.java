// Stand-in for the device API's unlock helper: which locks of a device to release.
package com.mc.api.device.helper;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

public class UnlockHelper {

    private final Set<LockHelper.LockType> m_lockTypes = EnumSet.noneOf(LockHelper.LockType.class);
    private boolean m_disconnectFromEnsemble = true;

    public void addLockType(LockHelper.LockType lockType) {
        m_lockTypes.add(lockType);
    }

    public Set<LockHelper.LockType> getLockTypes() {
        return Collections.unmodifiableSet(m_lockTypes);
    }

    public void setDisconnectFromEnsemble(boolean disconnect) {
        m_disconnectFromEnsemble = disconnect;
    }

    public boolean isDisconnectFromEnsemble() {
        return m_disconnectFromEnsemble;
    }
}
