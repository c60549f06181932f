package com.mc.scripting.ui.common.views.project.properties;

import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.controllers.ProjectController;
import com.mc.scripting.ui.common.models.filesystem.FileOperation;
import com.mc.ui.framework.components.properties.PropertyPage;
import com.mc.ui.framework.controllers.DataOperation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;

import net.miginfocom.swing.MigLayout;

/**
 * Page that allows user to choose Record and Playback Support on a Project.
 * The state of this field cannot be unchecked after selection. It is irreversible.
 */
public class ProjectSupportRecordPlaybackPage extends PropertyPage
{
	private static final long serialVersionUID = 1L;

	protected final ProjectController m_project;
	private final JCheckBox m_recordPlaybackSupported;

	/**
	 * Create the page with the components.
	 * @param project The currently selected project.
	 * @param context The ScriptingContext.
	 */
	public ProjectSupportRecordPlaybackPage (ProjectController project, ScriptingContext context)
	{
		if (project == null)
			throw new IllegalArgumentException("No project specified");
		m_project = project;
		m_recordPlaybackSupported = new JCheckBox("Enable Record and Playback");
		boolean enableRecordAndPlayback = project.isRecordPlaybackSupported();
		m_recordPlaybackSupported.setSelected(enableRecordAndPlayback);
		handleRecordPlaybackEnabled (enableRecordAndPlayback);
		m_recordPlaybackSupported.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				handleRecordPlaybackEnabled(m_recordPlaybackSupported.isSelected());
			}
		});
		setLayout (new MigLayout("", "0[left]0", "0[][][]"));
		add(new JLabel ("<html><body>Record and Playback is an addition to the existing visual scripting interface that enables you to record scripts by directly interacting with a device. Please refer to the <i>User Guide</i> for details.</body></html>"), "wrap");
		add(m_recordPlaybackSupported, "wrap");
		add(new JLabel ("<html><body>Important: This action is permanent and cannot be undone. Enabling Record and Playback will<br\\>convert all your scripts in the project to the new format.</body></html>"), "wrap");
		// Once the project has it the box is locked, because the conversion is permanent.
		if(m_recordPlaybackSupported.isSelected()) {
			m_recordPlaybackSupported.setEnabled(false);
		}
	}

	@Override
	public String getPageName()
	{
		return "Record and Playback";
	}

	@Override
	public String getPageTooltip()
	{
		return "Configure this project to have Record & Playback support. This cannot be undone";
	}

	@Override
	public void saveChanges(FileOperation fileOperation, DataOperation dataOperation)
	{
		// The file operation goes along because enabling converts the project's scripts to the new
		// format.
		m_project.setRecordPlaybackSupported(m_recordPlaybackSupported.isSelected(), fileOperation);
	}

	private void handleRecordPlaybackEnabled(boolean enabled) {
		m_recordPlaybackSupported.setSelected(enabled);
	}
}
