// Plain stand-in for the maker's studio host program: the desktop of floating internal frames over the main frame,
// with virtual groups: frames opened while a group is current belong to it and are shown or hidden with it.
package com.mc.studio.views.frame.panes;

import java.awt.Component;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;

public class DCDesktopPane extends JDesktopPane {
    private static final long serialVersionUID = 1L;

    private final Map<String, List<JInternalFrame>> m_groups = new HashMap<String, List<JInternalFrame>>();
    private String m_currentGroup;

    public DCDesktopPane() {
        setOpaque(false);
        setVisible(false);
    }

    public void createVirtualGroup(String groupID) {
        if (!m_groups.containsKey(groupID)) {
            m_groups.put(groupID, new ArrayList<JInternalFrame>());
        }
    }

    /** Makes the group current, hides the frames of the other groups and, if asked, shows the group's frames. */
    public void switchVirtualGroup(String groupID, boolean show) {
        createVirtualGroup(groupID);
        for (Map.Entry<String, List<JInternalFrame>> group : m_groups.entrySet()) {
            boolean visible = show && group.getKey().equals(groupID);
            for (JInternalFrame frame : group.getValue()) {
                frame.setVisible(visible);
            }
        }
        m_currentGroup = groupID;
        updateVisibility();
    }

    public void hideVirtualGroup(String groupID) {
        List<JInternalFrame> frames = m_groups.get(groupID);
        if (frames != null) {
            for (JInternalFrame frame : frames) {
                frame.setVisible(false);
            }
        }
        updateVisibility();
    }

    /** Removes the group's frames, disposing them if asked. */
    public void clearVirtualGroup(String groupID, boolean dispose) {
        List<JInternalFrame> frames = m_groups.get(groupID);
        if (frames != null) {
            for (JInternalFrame frame : new ArrayList<JInternalFrame>(frames)) {
                remove(frame);
                if (dispose) {
                    frame.dispose();
                }
            }
            frames.clear();
        }
        updateVisibility();
        repaint();
    }

    @Override
    protected void addImpl(Component component, Object constraints, int index) {
        super.addImpl(component, constraints, index);
        if (component instanceof JInternalFrame && m_currentGroup != null) {
            m_groups.get(m_currentGroup).add((JInternalFrame) component);
        }
        component.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentShown(ComponentEvent e) {
                updateVisibility();
            }

            @Override
            public void componentHidden(ComponentEvent e) {
                updateVisibility();
            }
        });
        updateVisibility();
    }

    /** The desktop only takes room (and mouse clicks) while it shows a frame. */
    private void updateVisibility() {
        boolean anyVisible = false;
        for (Component component : getComponents()) {
            anyVisible |= component.isVisible();
        }
        setVisible(anyVisible);
    }
}
