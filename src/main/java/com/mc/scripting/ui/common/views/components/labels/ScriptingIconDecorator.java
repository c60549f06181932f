/*
 * Paints a base icon and then draws small status badges over its corners, driven by boolean flags
 * the caller sets. The reported size is always that of the base icon, so badges never widen the
 * layout. The lock, clock and tick badges appear only when the versioned flag is set. The
 * validation warning is drawn whatever the versioning state.
 */
package com.mc.scripting.ui.common.views.components.labels;

import com.mc.scripting.ui.common.ScriptingUIDefines;
import com.mc.ui.framework.UIDefines;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class ScriptingIconDecorator extends ImageIcon {
    private static final long serialVersionUID = 1L;

    /**
     * These badge icons are shared by every instance. The offsets of 8 in paintIcon assume each
     * badge is 8 pixels on a side.
     */
    private static final Icon s_lock = new ImageIcon(UIDefines.IMG_LOCK8);
    private static final Icon s_clock = new ImageIcon(UIDefines.IMG_CLOCK8);
    private static final Icon s_tick = new ImageIcon(UIDefines.IMG_DEC_TICK);
    private static final Icon s_warn = new ImageIcon(UIDefines.IMG_DEC_WARNING);

    /**
     * True if versioned.
     */
    private boolean m_isVersioned = false;

    /**
     * True if locked.
     */
    private boolean m_isLocked = false;

    /**
     * true if checked in.
     */
    private boolean m_isCheckedIn = false;

    /**
     * True if waiting.
     */
    private boolean m_isWaiting = false;

    /**
     * True if have validation errors.
     */
    private boolean m_hasValidationErrors = false;

    /**
     * The original icon, to decorate.
     */
    private Icon m_origialIcon = ScriptingUIDefines.s_document16;

    public ScriptingIconDecorator() {
    }

    public void setOriginalIcon(Icon icon) {
        if (icon == null) {
            throw new IllegalArgumentException("No icon specified");
        }
        m_origialIcon = icon;
    }

    public void setVersioned(boolean isVersioned) {
        m_isVersioned = isVersioned;
    }

    public boolean isVersioned() {
        return m_isVersioned;
    }

    public void setLocked(boolean isLocked) {
        m_isLocked = isLocked;
    }

    public void setCheckedIn(boolean isCheckedIn) {
        m_isCheckedIn = isCheckedIn;
    }

    public void setWaiting(boolean isWaiting) {
        m_isWaiting = isWaiting;
    }

    public void setHasValidationErrors(boolean hasValidationErrors) {
        m_hasValidationErrors = hasValidationErrors;
    }

    @Override
    public int getIconHeight() {
        return m_origialIcon.getIconHeight();
    }

    @Override
    public int getIconWidth() {
        return m_origialIcon.getIconWidth();
    }

    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
        // paint the base image
        m_origialIcon.paintIcon(c, g, x, y);

        // paint the decorators
        int w = m_origialIcon.getIconWidth();
        int h = m_origialIcon.getIconHeight();

        // Lock takes precedence over waiting, because both would draw at the top-left corner. With
        // versioning off, none of these three flags has any effect.
        if (m_isVersioned) {
            if (m_isLocked) {
                s_lock.paintIcon(c, g, x, y);
            } else if (m_isWaiting) {
                s_clock.paintIcon(c, g, x, y);
            }

            if (m_isCheckedIn) {
                // The tick sits in the bottom-left corner. For a 16-pixel base icon at y = 0, it
                // is drawn at y = 16 - 8 = 8.
                s_tick.paintIcon(c, g, x, y + (h - 8));
            }
        }

        if (m_hasValidationErrors) {
            // The warning sits in the top-right corner. For a 16-pixel base icon at x = 0, it is
            // drawn at x = 16 - 8 = 8, after every other badge, so it is on top.
            s_warn.paintIcon(c, g, x + (w - 8), y);
        }
    }
}
