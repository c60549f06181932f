/*
 * Test suite panel for record-and-playback scripts: it uses its parent's table, return code and
 * execution panels but swaps in record-and-playback versions of the script selection panel and the
 * add action. initModels creates the select panel, registers this panel as a property listener and
 * builds the action list, while initComponents assembles the Swing layout. initComponents places
 * the select panel that initModels creates, so initModels has to run first.
 */
package com.mc.classic.script.editor.shared.recordplayback.script.ui.testsuite.panels;

import com.mc.classic.script.editor.shared.recordplayback.script.ui.testsuite.actions.RecordPlaybackAddTestSuiteAction;
import com.mc.classic.script.panel.commonmodel.actions.ICompileStatus;
import com.mc.classic.script.panel.testsuitemodel.TestSuiteModel;
import com.mc.classic.script.panel.ui.testsuite.actions.DeleteButtonTestSuiteAction;
import com.mc.classic.script.panel.ui.testsuite.actions.DownButtonTestSuiteAction;
import com.mc.classic.script.panel.ui.testsuite.actions.MoveTestSuiteAction;
import com.mc.classic.script.panel.ui.testsuite.actions.UpButtonTestSuiteAction;
import com.mc.classic.script.panel.ui.testsuite.panels.CallScriptTablePanel;
import com.mc.classic.script.panel.ui.testsuite.panels.ReturnCodePanel;
import com.mc.classic.script.panel.ui.testsuite.panels.ScriptExecutionPanel;
import com.mc.classic.script.panel.ui.testsuite.panels.TestSuitePanel;
import com.mc.classic.script.panel.ui.testsuite.table.scriptentities.ScriptEntitiesTable;
import com.mc.common.resource.Messages;
import com.mc.studio.components.swingx.pane.StackedBox;
import com.mc.studio.views.sidebar.panels.PanelParent;
import com.mc.ui.framework.UIDefines;
import com.mc.ui.framework.deprecated.table_layout.TableLayout;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class RecordPlaybackTestSuitePanel extends TestSuitePanel
{
    public RecordPlaybackTestSuitePanel(PanelParent panelParent, TestSuiteModel testSuiteModel)
    {
        super(panelParent,testSuiteModel);
    }

    @Override
    protected void initComponents()
    {
        m_scriptEntitiesTable = new ScriptEntitiesTable(m_testSuiteModel, m_scriptEntities, this);
        
        m_callscriptTablePanel = new CallScriptTablePanel(this);
        
        m_returnCodePanel = new ReturnCodePanel(m_testSuiteModel, m_scriptEntities, this);
        
        m_scriptExecutionPanel = new ScriptExecutionPanel();
        
        // top panel
        double [][] topSize =
        {
            {
                10,  
                TableLayout.FILL,   
                10  
            },
            {
                5, // [0] 
                TableLayout.PREFERRED, // [1]
                5,
                TableLayout.PREFERRED, // [3]
                5,
            }
        };
        
        JPanel topPanel = new JPanel();
        topPanel.setBackground(UIDefines.COLOR_PANEL_BACKGROUND);
        topPanel.setLayout(new TableLayout(topSize));
        // Constraint "1, 1" is column 1 and row 1 of topSize: the filling column between the two
        // 10-pixel margins and the first preferred-height row below the 5-pixel top gap.
        topPanel.add(m_callscriptTablePanel, "1, 1");
        
        // Sections appear in the order they are added: suite configuration, script execution, then
        // the current script or macro selection.
        StackedBox box = new StackedBox();
        box.setBackgroundColor(UIDefines.COLOR_PANEL_BACKGROUND);
        box.setBackground(UIDefines.COLOR_PANEL_BACKGROUND);
        box.setSeparatorColor(Color.BLACK);
        box.addBox(Messages.MSG_COMPONENT_TESTSUITE_CONFIGURATION, topPanel);
        box.addBox(Messages.MSG_COMPONENT_SCRIPT_EXECUTION,m_scriptExecutionPanel);
        box.addBox(Messages.MSG_COMPONENT_CURRENT_SCRIPTMACRO, m_scriptEntitySelectPanel);
        
        // The scroll pane lets the stacked sections scroll when they are taller than the panel;
        // its border is removed so no extra frame is drawn around the content.
        JScrollPane scrollPane = new JScrollPane(box);
        scrollPane.setBorder(null);

        setLayout(new BorderLayout());
        add( scrollPane, BorderLayout.CENTER);

        // Called only after every component has been created and added, so the button state update
        // runs against a complete panel.
        this.updateButtonStates();
    }

    @Override
    protected void initModels(PanelParent panelParent)
    {
        // Created here rather than in initComponents because initComponents adds this panel to the
        // stacked box and needs it to exist already.
        m_scriptEntitySelectPanel = new RecordPlaybackBareScriptSelectPanel(panelParent, this);
        
        // This panel receives property changes from both the slot configuration model and the
        // device tracker.
        m_testSuiteModel.getSlotConfigModel().addPropertyChangeListener(this);
        m_testSuiteModel.getDeviceTracker().addPropertyChangeListener(this);

        // The record-and-playback add action takes the place of the parent's add action; delete,
        // up, down and move are the shared actions.
        m_testSuiteActions.add( new RecordPlaybackAddTestSuiteAction(m_testSuiteModel, this));
        m_testSuiteActions.add( new DeleteButtonTestSuiteAction(m_testSuiteModel, this));
        m_testSuiteActions.add( new UpButtonTestSuiteAction(m_testSuiteModel, this));
        m_testSuiteActions.add( new DownButtonTestSuiteAction(m_testSuiteModel, this));
        m_testSuiteActions.add( new MoveTestSuiteAction(m_testSuiteModel, this));

        // Action 0 of the execution model is cast to ICompileStatus, so if that action does not
        // implement ICompileStatus this line throws ClassCastException.
        m_testSuiteModel.getTestSuiteExecutionControl().setCompileStatusNoSlotCheckComponent((ICompileStatus) m_testSuiteModel.getTestSuiteExecutionModel().getAction(0));
    }

}
