// Stand-in for the maker's classic UI library: shared classic UI services (the global device model support, the slot colours).
package com.mc.classic.ui;

import com.mc.classic.ui.components.model.color.DCColorModel;
import com.mc.classic.ui.deviceaccess.devicemodel.globalsupport.GlobalDeviceModelSupport;

public class ClassicUICommons {

    /** Gives the colour model of a device slot. */
    public interface SlotColorProvider {
        DCColorModel getSlotColor(int slotIndex);
    }

    private static final ClassicUICommons s_instance = new ClassicUICommons();

    private GlobalDeviceModelSupport m_globalDeviceModelSupport;
    private volatile SlotColorProvider m_slotColorProvider;

    private ClassicUICommons() {
    }

    public static ClassicUICommons getInstance() {
        return s_instance;
    }

    /** Created on first use and shared by every classic editor. */
    public synchronized GlobalDeviceModelSupport getGlobalDeviceModelSupport() {
        if (m_globalDeviceModelSupport == null) {
            m_globalDeviceModelSupport = new GlobalDeviceModelSupport();
        }
        return m_globalDeviceModelSupport;
    }

    public void setSlotColorProvider(SlotColorProvider provider) {
        m_slotColorProvider = provider;
    }
}
