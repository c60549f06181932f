/*
 * Draws a project icon in one of two forms, loaded or unloaded, chosen by a flag the caller sets.
 * Both forms start as shared defaults, and either can be replaced with a non-null icon. Painting
 * hands off to whichever icon the flag selects.
 */
package com.mc.scripting.ui.common.views.components.labels;

import com.mc.scripting.ui.common.ScriptingUIDefines;
import com.mc.ui.framework.CommonUIDefines;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class ProjectIcon extends ImageIcon {

    private static final long serialVersionUID = 1L;

    /**
     * true if project is loaded.
     */
    private boolean m_isLoaded = false;

    /**
     * This icon fixes the reported size in both states, so a loaded icon of another size is still
     * laid out with the unloaded icon's dimensions.
     */
    private Icon m_unloadedIcon = ScriptingUIDefines.s_projectGrayIcon16;
    private Icon m_loadedIcon = CommonUIDefines.s_projectIcon16;

    public ProjectIcon() {
    }

    public void setUnLoadedIcon(Icon icon) {
        if (icon == null) {
            throw new IllegalArgumentException("No icon specified");
        }
        m_unloadedIcon = icon;
    }

    public void setLoadedIcon(Icon icon) {
        if (icon == null) {
            throw new IllegalArgumentException("No icon specified");
        }
        m_loadedIcon = icon;
    }

    public void setLoaded(boolean isLoaded) {
        m_isLoaded = isLoaded;
    }

    @Override
    public int getIconHeight() {
        // Size never depends on m_isLoaded, so switching state does not change the space a
        // renderer reserves for the icon.
        return m_unloadedIcon.getIconHeight();
    }

    @Override
    public int getIconWidth() {
        return m_unloadedIcon.getIconWidth();
    }

    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
        // The flag is read only at paint time, so a setLoaded call shows up on the next repaint of
        // the component.
        if (m_isLoaded) {
            m_loadedIcon.paintIcon(c, g, x, y);
        } else {
            m_unloadedIcon.paintIcon(c, g, x, y);
        }
    }
}
