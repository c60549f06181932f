// Plain stand-in for the maker's studio host program: the host's switches for optional panels, read from the settings.
package com.mc.studio.features;

import com.mc.common.Config;

public final class PanelFrame {

    private PanelFrame() {
    }

    /** Whether build, validate and clean and the JAR settings of projects are offered (setting studio.showProjectBuildProperties). */
    public static boolean showProjectBuildProperties() {
        return Config.get("studio.showProjectBuildProperties", true);
    }

    /** Whether manual steps may be tied to automated test cases (setting studio.showTestcaseAutomation). */
    public static boolean showTestcaseAutomation() {
        return Config.get("studio.showTestcaseAutomation", true);
    }
}
