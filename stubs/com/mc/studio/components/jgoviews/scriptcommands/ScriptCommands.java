// Plain stand-in for the maker's studio host program: the palette of deployed script commands beside a script,
// two a row; a monitor script shows the commands that monitors take (IsMonitorSpecific), another script those that
// scripts take (IsScriptSpecific), and both show TieTogether.
package com.mc.studio.components.jgoviews.scriptcommands;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JPanel;

import com.mc.common.Config;
import com.mc.obmodel.DataAccess;
import com.mc.obmodel.ScriptCommand;
import com.mc.obmodel.Scriptset;
import com.mc.studio.DAStudioContext;

public class ScriptCommands extends JPanel {
    private static final long serialVersionUID = 1L;

    private final ScriptCommandView m_view = new ScriptCommandView();

    public ScriptCommands(Scriptset scriptset, boolean isMonitorEditor) {
        this(scriptset.getDataAccess(), isMonitorEditor);
    }

    /** For the test case, action and test cycle editors, which are not monitors. */
    public ScriptCommands(boolean isTestCaseEditor, boolean isActionEditor, boolean isTestcycleEditor) {
        this(((DAStudioContext) DAStudioContext.getDefaultContext()).getDataAccess(), false);
    }

    private ScriptCommands(DataAccess dataAccess, boolean isMonitorEditor) {
        super(new BorderLayout());
        int count = 0;
        for (Object object : dataAccess.getTrackingObjects(ScriptCommand.class)) {
            ScriptCommand command = (ScriptCommand) object;
            boolean accepted = (isMonitorEditor ? command.getIsMonitorSpecific() : command.getIsScriptSpecific())
                    || "TieTogether".equals(command.getID());
            if (command.getIsDeployed() && accepted) {
                m_view.addCommand(command, count % 2, count / 2);
                count++;
            }
        }
        Dimension size = new Dimension(2 * ScriptCommandView.GRID_SIZE, (count / 2 + count % 2) * ScriptCommandView.GRID_SIZE);
        m_view.setPreferredSize(size);
        add(m_view, BorderLayout.CENTER);
    }

    /** Where the palette goes beside the script (setting script.commands.anchor: West, East, North or South). */
    public String getAnchorName() {
        return Config.get("script.commands.anchor", BorderLayout.WEST);
    }
}
