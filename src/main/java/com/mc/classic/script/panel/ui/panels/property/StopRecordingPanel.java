/*
 * Property page for the StopRecording command, which has no settings to edit. The constructor
 * builds an empty scrollable panel and switches to read-only when the script model is display
 * only. Validation always passes, and saveData only rebuilds the command's script element and
 * saves the script XML.
 */
package com.mc.classic.script.panel.ui.panels.property;

import com.mc.classic.script.panel.commands.element.StopRecording;
import com.mc.classic.ui.components.property.IPropertyPage;
import com.mc.classic.ui.components.property.IPropertyPeer;
import com.mc.classic.ui.components.property.PropertyInternalFrame2;
import com.mc.common.Log;
import com.mc.common.resource.Messages;
import com.mc.studio.MainFrame;
import com.mc.ui.framework.UIDefines;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.Box;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import net.miginfocom.swing.MigLayout;

/**
 * Property panel for the Stop Recording command
 */
public class StopRecordingPanel extends JPanel implements IPropertyPage, ActionListener
{

	private static final long serialVersionUID = -1527837785519331383L;

	private final StopRecording m_stopRecording;
	private boolean m_isReadOnly = false;

	/**
	 * Creates the panel for the given Stop Recording command.
	 */
	public StopRecordingPanel(StopRecording stopRecording)
	{
		m_stopRecording = stopRecording;
		try
		{
			buildCapturePanel();
			initData();

			if (m_stopRecording.getMetaScriptModel().isDisplayOnly() == true)
			{
				setReadOnly(true);
			}
		}
		catch (Exception e)
		{
			Log.error("TakeSnapshotPanel", e);
		}
	}

	// Build the Capture Proof panel
	private void buildCapturePanel()
	{

		// The capture panel is left empty, but it is wrapped in the same scroll pane and vertical
		// box layout as the Start Recording page.
		JPanel capturePanel = new JPanel();
		capturePanel.setAlignmentX(LEFT_ALIGNMENT);
		capturePanel.setLayout(new MigLayout("", "align left", "[][][]1px[]1px[]"));

		JScrollPane captureScrollPane = new JScrollPane(capturePanel);
		captureScrollPane.setBorder(null);

		Box verticalBox = Box.createVerticalBox();
		verticalBox.add(Box.createVerticalStrut(5));
		verticalBox.add(captureScrollPane);
		verticalBox.setAlignmentX(LEFT_ALIGNMENT);

		removeAll();
		setLayout(new BorderLayout());
		add(verticalBox, BorderLayout.NORTH);
	}

	public void initData()
	{

	}

	
	public boolean validateData(MainFrame mainFrame)
	{

		return true;

	}

	
	public void saveData()
	{

		// toScriptElement runs before the save so that the written XML reflects the current
		// command.
		m_stopRecording.toScriptElement();
		m_stopRecording.getMetaScriptModel().getMetaControl().saveScriptXML();

	}

	
	public String getTabName()
	{
		return Messages.MSG_COMPONENT_STOP_RECORDING;
	}

	
	public URL getIconPath()
	{
		return UIDefines.IMG_STOP_CAPTURE16;
	}

	
	public void actionPerformed(ActionEvent event)
	{

	}

	
	public void cleanup()
	{

	}

	
	/**
	 * The peer must be a PropertyInternalFrame2, or the cast throws ClassCastException; the height
	 * is fixed at 500.
	 */
	public void setPropertyPeer(IPropertyPeer dialog)
	{
		((PropertyInternalFrame2) dialog).setDialogHeight(500);
	}

	
	public JPanel getJPanel()
	{
		return this;
	}

	
	public void setEnabled(boolean enabled)
	{
		// Children follow the enabled state through ComponentUtils, which is how setReadOnly locks
		// the page.
		super.setEnabled(enabled);
		ComponentUtils.setEnabled(this, enabled);
	}

	
	public boolean isReadOnly()
	{
		return m_isReadOnly;
	}

	
	public void setReadOnly(boolean readOnly)
	{
		m_isReadOnly = readOnly;
		setEnabled(!m_isReadOnly);
	}

}
