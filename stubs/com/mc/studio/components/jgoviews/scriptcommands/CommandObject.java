// Plain stand-in for the maker's studio host program: one script command in a command palette, shown as its icon,
// which can be clicked or dragged onto a script.
package com.mc.studio.components.jgoviews.scriptcommands;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;

import com.mc.common.Config;
import com.mc.obmodel.ScriptCommand;
import com.nwoods.jgo.JGoIconicNode;
import com.nwoods.jgo.JGoImage;
import com.nwoods.jgo.JGoView;

public class CommandObject extends JGoIconicNode {

    /** Told of clicks on a command. */
    public interface CommandMouseListener {

        void mouseClicked(int modifiers, Point dc, Point vc, JGoView view);

        void mouseDblClicked(int modifiers, Point dc, Point vc, JGoView view);
    }

    private final ScriptCommand  m_command;
    private CommandMouseListener m_mouseListener;
    private boolean              m_selected;

    public CommandObject(ScriptCommand command, Rectangle iconBounds) {
        m_command = command;
        JGoImage icon = new JGoImage(iconBounds);
        icon.loadImage(Config.getFullUrl(command.getIconName()), true);
        setIcon(icon);
        setSelectable(true);
        setResizable(false);
        // Not moved inside the palette: a drag takes the command out onto a script.
        setDraggable(false);
    }

    /** The command's ID, e.g. "SendKeys", which names the element to create. */
    public String getCommandType() {
        return m_command.getID();
    }

    public void setMouseListener(CommandMouseListener listener) {
        m_mouseListener = listener;
    }

    /** Frames the icon while selected. */
    public void setSelected(boolean selected) {
        m_selected = selected;
        update();
    }

    @Override
    public boolean doMouseClick(int modifiers, Point dc, Point vc, JGoView view) {
        if (m_mouseListener == null) {
            return false;
        }
        m_mouseListener.mouseClicked(modifiers, dc, vc, view);
        return true;
    }

    @Override
    public boolean doMouseDblClick(int modifiers, Point dc, Point vc, JGoView view) {
        if (m_mouseListener == null) {
            return false;
        }
        m_mouseListener.mouseDblClicked(modifiers, dc, vc, view);
        return true;
    }

    @Override
    public void paint(Graphics2D g, JGoView view) {
        super.paint(g, view);
        if (m_selected) {
            Rectangle bounds = getBoundingRect();
            g.setColor(Color.BLUE);
            g.drawRect(bounds.x - 2, bounds.y - 2, bounds.width + 3, bounds.height + 3);
        }
    }
}
