// Plain stand-in for the maker's studio host program: a view of script command icons laid out on a grid, from
// which commands are clicked or dragged; each names its command in a tooltip.
package com.mc.studio.components.jgoviews.scriptcommands;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import com.mc.obmodel.ScriptCommand;
import com.mc.ui.framework.utils.TextUtils;
import com.nwoods.jgo.JGoObject;
import com.nwoods.jgo.JGoView;

public class ScriptCommandView extends JGoView {
    private static final long serialVersionUID = 1L;

    /** Width and height of one grid cell; two cells make a palette row. */
    public static final int GRID_SIZE = 37;
    private static final int s_ICON_SIZE = 24;

    public ScriptCommandView() {
        getCanvas().addMouseMotionListener(new MouseMotionAdapter() {
            @Override
            public void mouseMoved(MouseEvent e) {
                JGoObject object = getDocument().pickObject(viewToDocCoords(e.getPoint()), true);
                getCanvas().setToolTipText(object instanceof CommandObject
                        ? TextUtils.unCamelCase(((CommandObject) object).getCommandType()) : null);
            }
        });
    }

    /** Puts the command's icon centred in the cell of the column and row. */
    public CommandObject addCommand(ScriptCommand command, int column, int row) {
        int margin = (GRID_SIZE - s_ICON_SIZE) / 2;
        CommandObject commandObject = new CommandObject(command, new Rectangle(column * GRID_SIZE + margin,
                row * GRID_SIZE + margin, s_ICON_SIZE, s_ICON_SIZE));
        getDocument().addObjectAtTail(commandObject);
        return commandObject;
    }
}
