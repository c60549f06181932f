/*
 * Base Swing action for script commands. It holds two icon and tooltip pairs, primary and
 * alternate, and shows one of them through the action's SMALL_ICON and SHORT_DESCRIPTION values.
 * Subclasses switch between the pairs by calling setIconPrimary or setIconAlternate.
 */
package com.mc.classic.script.panel.commonmodel.actions;

import com.mc.common.Config;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;

public abstract class ScriptAction extends AbstractAction {
    protected ImageIcon m_iconPrimary;

    protected ImageIcon m_iconAlternate;

    protected String m_tooltipPrimary;

    protected String m_tooltipAlt;

    /**
     * Passes null for the alternate icon and tooltip, so a later setIconAlternate keeps the
     * primary icon but clears the description.
     */
    public ScriptAction(String commandText, String iconPrimary, String tooltipPrimary) {
        this(commandText, iconPrimary, null, tooltipPrimary, null);
    }

    public ScriptAction(String commandText, String iconPrimary, String iconAlt, String tooltipPrimary, String tooltipAlt) {
        super(commandText);
        // The primary icon is created only when its path resolves to a URL; otherwise no icon is
        // set.
        if (iconPrimary != null && Config.getFullUrl(iconPrimary) != null) {
            m_iconPrimary = new ImageIcon(Config.getFullUrl(iconPrimary));
        }
        if (iconAlt != null) {
            m_iconAlternate = new ImageIcon(Config.getFullUrl(iconAlt));
        }
        m_tooltipPrimary = tooltipPrimary;
        m_tooltipAlt = tooltipAlt;
        // Every subclass reports the same action command string.
        putValue(Action.ACTION_COMMAND_KEY, "action");
        // A new action always starts out showing its primary icon and tooltip.
        setIconPrimary();
    }

    public ImageIcon getIconAlternate() {
        return m_iconAlternate;
    }

    public ImageIcon getIconPrimary() {
        return m_iconPrimary;
    }

    /**
     * When no alternate icon exists the current icon stays, but the description is always
     * overwritten, even with null.
     */
    public void setIconAlternate() {
        if (m_iconAlternate != null) {
            putValue(Action.SMALL_ICON, m_iconAlternate);
        }
        putValue(Action.SHORT_DESCRIPTION, m_tooltipAlt);
    }

    public void setIconPrimary() {
        if (m_iconPrimary != null) {
            putValue(Action.SMALL_ICON, m_iconPrimary);
        }
        putValue(Action.SHORT_DESCRIPTION, m_tooltipPrimary);
    }

    /**
     * These setters only store the text; the shown description changes only on the next
     * setIconPrimary or setIconAlternate call.
     */
    public void setTooltipPrimary(String tooltipPrimary) {
        m_tooltipPrimary = tooltipPrimary;
    }

    public void setTooltipAlternate(String tooltipAlt) {
        m_tooltipAlt = tooltipAlt;
    }
}
