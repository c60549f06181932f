/*
 * Edits a StartRecording command as a property page, choosing one proof to capture: video, images
 * at a regular interval, audio or the device log. The constructor builds the controls, loads the
 * stored settings through initData, and switches to read-only when the script model is display
 * only. The radio buttons share one ButtonGroup and this panel as their listener. actionPerformed
 * first locks every input through makeTextFieldsReadOnly and then unlocks only the inputs of the
 * chosen mode. saveData writes the mode and its settings back to the command and saves the script
 * XML.
 */
package com.mc.classic.script.panel.ui.panels.property;

import com.mc.api.device.helper.VideoHelper.VideoType;
import com.mc.api.script.result.ScriptResultCaptureDescriptor.ScriptResultCaptureType;
import com.mc.classic.script.panel.commands.element.StartRecording;
import com.mc.classic.ui.components.property.IPropertyPage;
import com.mc.classic.ui.components.property.IPropertyPeer;
import com.mc.classic.ui.components.property.PropertyInternalFrame2;
import com.mc.common.Log;
import com.mc.common.resource.Messages;
import com.mc.device.access.features.history.utils.VideoTypeRenderer;
import com.mc.scripting.ui.common.ScriptingUIDefines;
import com.mc.studio.MainFrame;
import com.mc.ui.framework.UIDefines;
import com.mc.ui.framework.components.text_inputs.IntegerTextField;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

/**
 * Start Recording property panel
 */
public class StartRecordingPanel extends JPanel implements IPropertyPage, ActionListener
{
	private static final long serialVersionUID = 6211362623068422057L;
	private final StartRecording m_startRecording;

	private final JRadioButton m_imageIntervalBtn = new JRadioButton("Images at regular interval");
	private final IntegerTextField m_imageInterval = new IntegerTextField(false);
	private final JRadioButton m_videoBtn = new JRadioButton("Video");
	private final IntegerTextField m_videoFrameRate = new IntegerTextField(false);
	private final JComboBox m_videoType = new JComboBox(VideoType.values());
	private final JCheckBox m_includeAudio = new JCheckBox();
	private final JRadioButton m_audioBtn = new JRadioButton("Audio");
	private final JRadioButton m_logBtn = new JRadioButton("Device Log");
	private boolean m_isReadOnly = false;

	/**
	 * Creates the panel for the given Start Recording command.
	 */
	public StartRecordingPanel(StartRecording startRecording)
	{
		// An unknown capture or video type name makes valueOf throw inside initData. The exception
		// is logged here, and the read-only check after it is skipped.
		m_startRecording = startRecording;
		try
		{
			buildCapturePanel();
			initData();

			if (m_startRecording.getMetaScriptModel().isDisplayOnly() == true)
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
		// limit the numeric fields to three digits
		m_imageInterval.setMaxDigits(3);
		// Three digits cap both fields at 999.
		m_videoFrameRate.setMaxDigits(3);

		String title = "Start recording the following proof...";
		Border border = BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.gray), title,
				TitledBorder.LEFT, TitledBorder.DEFAULT_POSITION);
		JPanel capturePanel = new JPanel();
		capturePanel.setBorder(border);
		capturePanel.setAlignmentX(LEFT_ALIGNMENT);
		capturePanel.setLayout(new MigLayout("", "align left", "[][][]1px[]1px[]"));

		m_videoBtn.addActionListener(this);

		capturePanel.add(m_videoBtn, "gaptop 1, wrap");

		JLabel frameRateLabel = new JLabel("Frame rate (FPS):", SwingConstants.LEFT);
		capturePanel.add(frameRateLabel, "gaptop 1, gapleft 30");
		m_videoFrameRate.setColumns(12);
		// The frame rate is fixed at 25 here, in the video type listener, in initData and in
		// saveData.
		m_videoFrameRate.setIntegerValue(25);
		m_videoFrameRate.setEditable(false);
		capturePanel.add(m_videoFrameRate, "align left, wrap");

		JLabel videoTypeLabel = new JLabel("Video type:", SwingConstants.LEFT);
		capturePanel.add(videoTypeLabel, "gaptop 1, gapleft 30");

		m_videoType.setRenderer(new VideoTypeRenderer());
		m_videoType.setEnabled(false);
		m_videoType.setSelectedItem(VideoType.MPEG);
		// Any change of video type resets the rate to 25 and locks the field, even after
		// actionPerformed made it editable for a non-MPEG type.
		m_videoType.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				m_videoFrameRate.setIntegerValue(25);
				m_videoFrameRate.setEditable(false);
			}
		});
		capturePanel.add(m_videoType, "align left, wrap");

		JLabel audioLabel = new JLabel("Include Audio:", SwingConstants.LEFT);
		capturePanel.add(audioLabel, "gaptop 1, gapleft 30");
		capturePanel.add(m_includeAudio, "align left, wrap");
		
		m_imageIntervalBtn.addActionListener(this);

		capturePanel.add(m_imageIntervalBtn, "gaptop 1, wrap");

		JLabel imageIntervalLabel = new JLabel("Interval in seconds:", SwingConstants.LEFT);
		capturePanel.add(imageIntervalLabel, "gaptop 1, gapleft 30");
		m_imageInterval.setColumns(12);
		m_imageInterval.setIntegerValue(5);
		capturePanel.add(m_imageInterval, "align left, gaptop 1, wrap");

		// the audio button is grouped but not shown
		m_audioBtn.addActionListener(this);
		
		m_logBtn.addActionListener(this);
		capturePanel.add(m_logBtn, "align left, wrap");		

		// All inputs start locked; the doClick in initData then unlocks the inputs of the stored
		// mode.
		makeTextFieldsReadOnly();

		ButtonGroup captureButtonGroup = new ButtonGroup();
		captureButtonGroup.add(m_imageIntervalBtn);
		captureButtonGroup.add(m_videoBtn);
		captureButtonGroup.add(m_audioBtn);
		captureButtonGroup.add(m_logBtn);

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

	private void makeTextFieldsReadOnly()
	{
		m_imageInterval.setEditable(false);
		m_videoFrameRate.setEditable(false);
		m_videoType.setEnabled(false);
		m_includeAudio.setEnabled(false);
	}

	public void initData()
	{
		String captureType = m_startRecording.getCaptureType();
		ScriptResultCaptureType capture = ScriptResultCaptureType.NONE;
		
		// A null type, or a name of three characters or fewer, stays NONE, and the default branch
		// maps NONE to video.
		if ((captureType != null) && (captureType.length() > 3))
		{
			capture = ScriptResultCaptureType.valueOf(captureType);
		}

		JRadioButton buttonToSelect = m_videoBtn;
		switch (capture)
		{
		case VIDEO:
			// The stored video type must exactly match a VideoType constant name, or valueOf
			// throws.
			VideoType videoType = VideoType.valueOf(m_startRecording.getVideoType());
						
			buttonToSelect = m_videoBtn;
			m_videoFrameRate.setIntegerValue(25);
			m_videoFrameRate.setEditable(false);
			m_videoType.setSelectedItem(videoType);
			m_includeAudio.setSelected(m_startRecording.getIncludeAudio());
			break;
		case INTERVAL_IMAGE:
			buttonToSelect = m_imageIntervalBtn;
			// The interval in seconds is kept in the command's frame rate property and is written
			// back the same way in saveData.
			m_imageInterval.setIntegerValue(m_startRecording.getFrameRate());
			break;
		case AUDIO:
			buttonToSelect = m_audioBtn;
			break;
		case DEVICE_LOG:
			buttonToSelect = m_logBtn;			
			break;
		default:
			buttonToSelect = m_videoBtn;
			break;
		}
		
		buttonToSelect.setSelected(true);
		// doClick fires actionPerformed, which sets the editable inputs for the stored mode;
		// setSelected alone fires no action event.
		buttonToSelect.doClick();
	}

	
	/**
	 * Only video mode is checked. FLV needs at least 4 frames per second, so a field value of 3
	 * fails and 4 passes; other video types and other modes always pass.
	 */
	public boolean validateData(MainFrame mainFrame)
	{
		if (m_videoBtn.isSelected())
		{
			VideoType videoType = (VideoType) m_videoType.getSelectedItem();
			int frameRate = m_videoFrameRate.getIntegerValue();
			if (videoType == VideoType.FLV && frameRate < 4)
			{
				JOptionPane.showMessageDialog(this, ScriptingUIDefines.MSG_COMPONENT_MINIMUM_FRAME_RATE_FOR_FLV_IS_4,
						"Frame Rate Error", JOptionPane.ERROR_MESSAGE);
				return false;
			}
		}
		return true;
	}

	
	/**
	 * Video always stores a frame rate of 25, whatever the field shows. Audio and device log set
	 * only the capture type and leave the command's other properties untouched here.
	 */
	public void saveData()
	{
		if (m_videoBtn.isSelected())
		{
			m_startRecording.setCaptureType(ScriptResultCaptureType.VIDEO.toString());
			m_startRecording.setFrameRate(25);
			m_startRecording.setVideoType(String.valueOf(m_videoType.getSelectedItem()));
			m_startRecording.setIncludeAudio(m_includeAudio.isSelected());
		}
		else if (m_imageIntervalBtn.isSelected())
		{
			m_startRecording.setCaptureType(ScriptResultCaptureType.INTERVAL_IMAGE.toString());
			m_startRecording.setFrameRate(m_imageInterval.getIntegerValue());
		}
		else if (m_audioBtn.isSelected())
		{
			m_startRecording.setCaptureType(ScriptResultCaptureType.AUDIO.toString());
		}
		else if (m_logBtn.isSelected())
		{
			m_startRecording.setCaptureType(ScriptResultCaptureType.DEVICE_LOG.toString());
		}		

		m_startRecording.toScriptElement();
		m_startRecording.getMetaScriptModel().getMetaControl().saveScriptXML();
	}

	
	public String getTabName()
	{
		return Messages.MSG_COMPONENT_START_RECORDING;
	}

	
	public URL getIconPath()
	{
		return UIDefines.IMG_START_CAPTURE16;
	}

	
	public void actionPerformed(ActionEvent event)
	{
		// Each branch requires both the source and its selected state, so only the button that is
		// now selected changes the inputs.
		if (event.getSource() == m_videoBtn && m_videoBtn.isSelected())
		{
			makeTextFieldsReadOnly();
			// The "Frame rate" field is editable only for non-MPEG video
			m_videoFrameRate.setEditable(m_videoType.getSelectedItem() != VideoType.MPEG);
			// enable the IncludeAudio checkbox when the type is "Video"
			m_includeAudio.setEnabled(true);
		}
		else if (event.getSource() == m_imageIntervalBtn && m_imageIntervalBtn.isSelected())
		{
			makeTextFieldsReadOnly();
			m_imageInterval.setEditable(true);
		}
		else if (event.getSource() == m_audioBtn && m_audioBtn.isSelected())
		{
			makeTextFieldsReadOnly();
		}
		else if (event.getSource() == m_logBtn && m_logBtn.isSelected())
		{
			makeTextFieldsReadOnly();
		}
	}

	
	public void cleanup()
	{
	}

	
	/**
	 * The peer must be a PropertyInternalFrame2, or the cast throws ClassCastException; the dialog
	 * height is set to 500.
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
		super.setEnabled(enabled);
		// Every child is enabled or disabled through ComponentUtils as well, so read-only mode
		// locks all controls, not just the panel itself.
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
