/*
 * Frames the test suite's script entity table under a gradient title bar. The table, taken from
 * TestSuitePanel, scrolls inside a panel with the test suite buttons below it, and that panel
 * scrolls again inside the titled panel. scrollToRow moves the view so a given row becomes
 * visible.
 */
package com.mc.classic.script.panel.ui.testsuite.panels;

import com.mc.classic.script.panel.ui.testsuite.table.scriptentities.ScriptEntitiesTable;
import com.mc.classic.ui.components.borders.ClassicBorderFactory;
import com.mc.common.resource.Messages;
import com.mc.ui.framework.UIDefines;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Rectangle;
import java.awt.SystemColor;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;
import javax.swing.border.MatteBorder;

import org.jdesktop.swingx.JXTitledPanel;
import org.jdesktop.swingx.painter.MattePainter;

public class CallScriptTablePanel extends JXTitledPanel
{
	ScriptEntitiesTable m_table;

	public CallScriptTablePanel(TestSuitePanel testSuitePanel)
	{
		super(Messages.MSG_COMPONENT_ADD_DELETE_AND_SEQUENCE_SCRIPTSMACROS);

		m_table = testSuitePanel.getScriptEntitiesTable();

		JScrollPane scrollPane = new JScrollPane(m_table);
		scrollPane.setBorder(new EmptyBorder(0, 0, 0, 0));
		scrollPane.setBackground(UIDefines.COLOR_PANEL_BACKGROUND);
		scrollPane.getViewport().setBackground(UIDefines.COLOR_PANEL_BACKGROUND);

		TestSuiteButtonPanel buttonPanel = new TestSuiteButtonPanel(testSuitePanel);

		// Wraps whatever border the titled panel already has in a drop shadow.
		this.setBorder(ClassicBorderFactory.getDropShadowBorder(this.getBorder()));
		setTitleForeground(Color.BLACK);
		setTitleFont(new Font("SansSerif", Font.BOLD, 11));

		// The gradient spans only 0 to 1 vertically, but the painter stretches it over the whole
		// title bar.
		GradientPaint gp = new GradientPaint(0.0f, 0.0f, SystemColor.controlShadow, 0.0f, 1.0f, SystemColor.control);
		MattePainter mp = new MattePainter(gp);
		mp.setPaintStretched(true);
		setTitlePainter(mp);

		JPanel mainPanel = new JPanel(new BorderLayout());
		mainPanel.setBackground(UIDefines.COLOR_PANEL_BACKGROUND);
		mainPanel.setBorder(new MatteBorder(1, 0, 0, 0, SystemColor.controlDkShadow));
		mainPanel.add(scrollPane, BorderLayout.CENTER);
		mainPanel.add(buttonPanel, BorderLayout.SOUTH);

		JScrollPane mainScrollPane = new JScrollPane(mainPanel);
		mainScrollPane.setBorder(new EmptyBorder(0, 0, 0, 0));

		add(mainScrollPane);
	}

	/**
	 * Sets the proper size and location to view the indicated row
	 * 
	 * @param row
	 */
	public void scrollToRow(int row)
	{
		// Column 0 with spacing included covers the row's start; scrollRectToVisible then asks the
		// enclosing scroll pane to bring that rectangle into view.
		Rectangle newBounds = m_table.getCellRect(row, 0, true);
		m_table.scrollRectToVisible(newBounds);
	}
}
