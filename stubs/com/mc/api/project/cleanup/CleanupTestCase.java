// Stand-in for the maker's project API: a test case that may run to clean a device up, with its state per device
// (by MCD number): run on cleanup, shown but not run (passive), hidden (disabled), or run as the open-browser subscript.
package com.mc.api.project.cleanup;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class CleanupTestCase {

    public enum Status {
        DEFAULT(0, "Cleanup Script"), passive(0, "Cleanup Script"), disabled(0, "Cleanup Script"),
        openBrowser(1, "Open Browser");

        /** 0 for a plain cleanup script, else the kind of subscript. */
        public final int    scriptType;
        public final String humanReadableName;

        Status(int scriptType, String humanReadableName) {
            this.scriptType = scriptType;
            this.humanReadableName = humanReadableName;
        }

        /** The status whose script type has this display name; a plain cleanup script for any other name. */
        public static Status setSubscriptString(String name) {
            for (Status status : values()) {
                if (status.scriptType != 0 && status.humanReadableName.equals(name)) {
                    return status;
                }
            }
            return DEFAULT;
        }
    }

    private final String               m_path;
    private final Map<Integer, Status> m_status = new LinkedHashMap<Integer, Status>();

    public CleanupTestCase(String path, Map<Integer, Status> status) {
        m_path = path;
        m_status.putAll(status);
    }

    /** The test case's class path. */
    public String getPath() {
        return m_path;
    }

    public Map<Integer, Status> getStatus() {
        return m_status;
    }

    /** Sets the device's status; null forgets the device. */
    public void setStatus(Integer mcd, Status status) {
        if (status == null) {
            m_status.remove(mcd);
        } else {
            m_status.put(mcd, status);
        }
    }

    /** Whether the test case is shown for any of the devices. */
    public boolean isVisible(Collection<Integer> mcds) {
        for (Integer mcd : mcds) {
            Status status = m_status.get(mcd);
            if (status != null && status != Status.disabled) {
                return true;
            }
        }
        return false;
    }

    /** Whether the test case runs on cleanup for any of the devices. */
    public boolean isExecutable(Collection<Integer> mcds) {
        for (Integer mcd : mcds) {
            Status status = m_status.get(mcd);
            if (status == Status.DEFAULT || status == Status.openBrowser) {
                return true;
            }
        }
        return false;
    }

    public void setVisible(Boolean visible, Collection<Integer> mcds) {
        for (Integer mcd : mcds) {
            Status status = m_status.get(mcd);
            if (!visible.booleanValue()) {
                m_status.put(mcd, Status.disabled);
            } else if (status == null || status == Status.disabled) {
                m_status.put(mcd, Status.passive);
            }
        }
    }

    public void setExecutable(Boolean executable, Collection<Integer> mcds) {
        for (Integer mcd : mcds) {
            Status status = m_status.get(mcd);
            if (executable.booleanValue()) {
                if (status != Status.openBrowser) {
                    m_status.put(mcd, Status.DEFAULT);
                }
            } else if (status != Status.disabled) {
                m_status.put(mcd, Status.passive);
            }
        }
    }

    /** The subscript kind of the first of the devices that has one, else a plain cleanup script. */
    public Status subscriptType(Collection<Integer> mcds) {
        for (Integer mcd : mcds) {
            Status status = m_status.get(mcd);
            if (status != null && status.scriptType != 0) {
                return status;
            }
        }
        return Status.DEFAULT;
    }

    /** Makes the test case a subscript of the kind (0: a plain cleanup script) for the devices. */
    public void setSubscript(int scriptType, Collection<Integer> mcds) {
        Status subscript = Status.DEFAULT;
        for (Status status : Status.values()) {
            if (status.scriptType == scriptType && scriptType != 0) {
                subscript = status;
            }
        }
        for (Integer mcd : mcds) {
            m_status.put(mcd, subscript);
        }
    }
}
