/*
 * Lists and configures the return error codes of one selected script entity. setScriptEntity
 * rebuilds the map from error code name to ScriptControlLink, which was passed to the
 * ConditionTable at construction. It adds a link for every applicable code that has none and
 * records that link on the entity. The panel listens to each link for repaint requests, which
 * refresh the table. It also listens to the table model, where edits in column 2 trigger
 * background validation of the test suite's execution control.
 */
package com.mc.classic.script.panel.ui.testsuite.panels;

import com.mc.classic.script.panel.commonmodel.ICommonModel;
import com.mc.classic.script.panel.ui.testsuite.model.ReturnErrorCode;
import com.mc.classic.script.panel.ui.testsuite.model.ScriptControlLink;
import com.mc.classic.script.panel.ui.testsuite.model.ScriptEntity;
import com.mc.classic.script.panel.ui.testsuite.table.condition.ConditionTable;
import com.mc.classic.ui.components.borders.ClassicBorderFactory;
import com.mc.common.resource.Messages;
import com.mc.ui.framework.UIDefines;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.SystemColor;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;

import org.jdesktop.swingx.JXTitledPanel;
import org.jdesktop.swingx.painter.MattePainter;

public class ReturnCodePanel extends JXTitledPanel implements PropertyChangeListener, TableModelListener
{
	ScriptEntity m_scriptEntity;

	ConditionTable m_conditionTable;
	ArrayList<ReturnErrorCode> m_returnErrorCodes;
	/**
	 * Keyed by return error code name; the same map object is handed to the ConditionTable and is
	 * cleared and refilled by setScriptEntity.
	 */
	HashMap<String, ScriptControlLink> m_linksMap = new HashMap<String, ScriptControlLink>();
	JComboBox m_failComboBox;

	TestSuitePanel m_testSuitePanel;

	public ReturnCodePanel(ICommonModel commonModel, ArrayList<ScriptEntity> scriptEntities, TestSuitePanel testSuitePanel)
	{
		super(Messages.MSG_COMPONENT_CONFIGURE_SELECTED_SCRIPTMACRO);

		m_testSuitePanel = testSuitePanel;

		m_conditionTable = new ConditionTable(commonModel, scriptEntities, m_linksMap, testSuitePanel);

		JScrollPane scrollPane = new JScrollPane(m_conditionTable);
		scrollPane.setBorder(new EmptyBorder(0, 0, 0, 0));
		scrollPane.setBackground(UIDefines.COLOR_PANEL_BACKGROUND);
		scrollPane.getViewport().setBackground(UIDefines.COLOR_PANEL_BACKGROUND);

		this.setBorder(ClassicBorderFactory.getDropShadowBorder(this.getBorder()));
		setTitleForeground(Color.BLACK);
		setTitleFont(new Font("SansSerif", Font.BOLD, 11));

		GradientPaint gp = new GradientPaint(0.0f, 0.0f, SystemColor.controlShadow, 0.0f, 1.0f, SystemColor.control);
		MattePainter mp = new MattePainter(gp);
		mp.setPaintStretched(true);
		setTitlePainter(mp);

		JPanel mainPanel = new JPanel(new BorderLayout());
		mainPanel.setBackground(UIDefines.COLOR_PANEL_BACKGROUND);
		mainPanel.add(scrollPane, BorderLayout.CENTER);

		add(mainPanel);

		// Listens on the table model so changes to the fail column reach tableChanged.
		m_conditionTable.getModel().addTableModelListener(this);
	}

	public ConditionTable getConditionTable()
	{
		return m_conditionTable;
	}

	public ScriptEntity getScriptEntity()
	{
		return m_scriptEntity;
	}

	@Override
	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		// Also enables or disables the condition table along with the panel.
		m_conditionTable.setEnabled(enabled);
	}

	public void setScriptEntity(ScriptEntity scriptEntity)
	{
		m_scriptEntity = scriptEntity;
		// Links of the previous entity stop notifying this panel and are cleaned up before the map
		// is emptied; this runs even when the new entity is null.
		for (ScriptControlLink controlLink : m_linksMap.values())
		{
			controlLink.removePropertyChangeListener(this);
			controlLink.cleanup();
		}
		m_linksMap.clear();

		if (scriptEntity == null)
		{
			// A null entity leaves m_returnErrorCodes as it was and only empties the table.
			m_conditionTable.clear();
			return;
		}

		m_returnErrorCodes = scriptEntity.getApplicableReturnErrorCodes();

		// make sure all returnErrorCodes have a corresponding
		// controLink,even if it's a LinkSpacer
		ArrayList<ScriptControlLink> controlLinkList = scriptEntity.getScriptControlLinks();
		for (ScriptControlLink controlLink : controlLinkList)
		{
			// Keyed by error code name; a later link with the same name replaces an earlier one in
			// the map, although both get this listener.
			m_linksMap.put(controlLink.getReturnErrorCode(), controlLink);
			controlLink.addPropertyChangeListener(this);
		}

		for (ReturnErrorCode rec : m_returnErrorCodes)
		{
			String errorCode = rec.getName();
			// An applicable code with no configured link gets one created here, so every code
			// passed to the table has a link in the map.
			if (m_linksMap.get(errorCode) == null)
			{
				ScriptControlLink controlLink = ScriptControlLink.createScriptControlLink(rec,
						scriptEntity.getTestsuiteScript());

				controlLink.addPropertyChangeListener(this);
				m_linksMap.put(errorCode, controlLink);

				// add these implicit links to the scriptEntity controlLink list
				m_scriptEntity.addScriptControlLink(controlLink);
			}
		}

		// Called last, once every code has a link in the map.
		m_conditionTable.setReturnErrorCodes(m_returnErrorCodes);
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt)
	{
		String name = evt.getPropertyName();
		// Assumes the condition table's model is an AbstractTableModel; fireTableDataChanged
		// reports all columns, column value -1, so tableChanged does not revalidate on a repaint.
		if (name.equals("SCRIPT_CONTROL_LINK_REPAINT"))
		{
			((AbstractTableModel) m_conditionTable.getModel()).fireTableDataChanged();
			m_conditionTable.repaint();
		}
	}

	@Override
	public void tableChanged(TableModelEvent e)
	{
		// column 2 holds the fail setting
		if (e.getColumn() == 2)
		{
			// Runs on each edit of column 2; events covering all columns, column -1, do not
			// trigger it.
			m_testSuitePanel.getTestSuiteModel().getTestSuiteExecutionControl().validateBackground();
		}
	}
}
