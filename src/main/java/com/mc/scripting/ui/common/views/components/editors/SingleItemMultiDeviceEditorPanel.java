/*
 * Variant of the single-item panel whose right side shows a multi-device panel instead of the
 * docked device selector. Slot names are supplied from outside through setSlotNames, since slot
 * editing in the panel is switched off. A refresh updates both the inherited selector and the
 * multi-device panel. The left side is built the same way as in the parent class.
 */
package com.mc.scripting.ui.common.views.components.editors;

import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.controllers.ProjectController;
import com.mc.scripting.ui.common.views.components.panels.multi_device.MultiDevicePanel;

import java.awt.BorderLayout;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

public class SingleItemMultiDeviceEditorPanel<T extends JComponent> extends SingleItemEditorPanel<T>
{
	private static final long serialVersionUID = 1L;

	protected final MultiDevicePanel m_multiDevicePanel;

	/**
	 * @param propertyPrefix property prefix to use to track content
	 * @param project project to reference
	 */
	public SingleItemMultiDeviceEditorPanel(String propertyPrefix, ProjectController project,
		ScriptingContext context)
	{
		super(propertyPrefix, project, context);
		m_multiDevicePanel = new MultiDevicePanel(project.getModel(),
			m_propertyPrefix + ".multi_device", context);
		m_multiDevicePanel.setCanEditSlots(false);
	}

	public void setSlotNames(Map<Integer, String> newSlotNames)
	{
		m_multiDevicePanel.setSlotNames(newSlotNames);
	}

	@Override
	public void refreshPanel()
	{
		super.refreshPanel();
		m_multiDevicePanel.refreshDevices();
	}

	/**
	 * Unlike the parent version, no dock listener is added, because the device selector's docked
	 * component is not part of this split; the divider location is still saved through
	 * createHorizontalSplitPane.
	 */
	@Override
	protected JComponent createEditorSplit(JComponent editorComponent)
	{
		JPanel editorWrapper = new JPanel(new BorderLayout());
		editorWrapper.add(m_messagesHome, BorderLayout.NORTH);
		editorWrapper.add(editorComponent, BorderLayout.CENTER);

		JPanel editorPanel = new JPanel(new BorderLayout());
		editorPanel.add(m_toolbar, BorderLayout.NORTH);
		editorPanel.add(editorWrapper, BorderLayout.CENTER);

		final JSplitPane mainSplit = createHorizontalSplitPane(editorPanel,
			m_multiDevicePanel);
		return mainSplit;
	}
}
