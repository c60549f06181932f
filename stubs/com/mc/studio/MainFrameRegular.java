// Plain stand-in for the maker's studio host program: the main frame as the studio starts it, set up by start-up
// properties (hideFrame=true keeps it hidden).
package com.mc.studio;

import com.mc.classic.ui.util.ObjectMother;

import java.util.Properties;

public class MainFrameRegular extends MainFrame {
    private static final long serialVersionUID = 1L;

    private final Properties m_properties;

    /**
     * @param properties  the start-up properties (see CommandLinePropertiesReader)
     * @param commandLine the command line the program was started with, or null (not used by the stand-in)
     */
    public MainFrameRegular(Properties properties, String[] commandLine) {
        super("Studio");
        m_properties = properties;
        // The frame the plug-ins' libraries reach through the registry (device access, classic UI).
        ObjectMother.getInstance().setMainFrame(this);
    }

    public boolean isHidden() {
        return Boolean.parseBoolean(m_properties.getProperty("hideFrame", "false"));
    }
}
