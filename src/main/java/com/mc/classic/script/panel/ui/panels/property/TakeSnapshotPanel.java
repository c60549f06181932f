/*
 * Property page that lets a user choose what proof a TakeSnapshot step captures (a still image, a
 * scrolling image, images at a regular interval, or video) and edit the interval, duration,
 * frame-rate and audio settings for that choice. The constructor builds the Swing layout first.
 * initData then reads the capture type and settings from the TakeSnapshot and clicks the matching
 * radio button in code, so that actionPerformed unlocks only that choice's fields. saveData writes
 * the selected choice and its fields back, rebuilds the script element and saves the script XML.
 */
package com.mc.classic.script.panel.ui.panels.property;

import com.mc.api.script.result.ScriptResultCaptureDescriptor;
import com.mc.api.script.result.ScriptResultCaptureDescriptor.ScriptResultCaptureType;
import com.mc.classic.script.panel.commands.element.TakeSnapshot;
import com.mc.classic.ui.components.property.IPropertyPage;
import com.mc.classic.ui.components.property.IPropertyPeer;
import com.mc.classic.ui.components.property.PropertyInternalFrame2;
import com.mc.common.Log;
import com.mc.common.resource.Messages;
import com.mc.studio.MainFrame;
import com.mc.ui.framework.UIDefines;
import com.mc.ui.framework.components.text_inputs.IntegerTextField;
import com.mc.ui.framework.components.text_inputs.ReadOnlyTextField;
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
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

/**
 * Control property panel for the TakeSnapshot component class.
 **/
public class TakeSnapshotPanel extends JPanel implements IPropertyPage, ActionListener {

	private static final long serialVersionUID = -298879573285191020L;
	
	private static final int DEFAULT_DURATION = 30 * 1000;
	
	/**
	 * Model object that initData reads from and saveData writes to; it is fixed for the lifetime
	 * of the panel.
	 */
	private final TakeSnapshot m_takeSnapshot;
	
	// CAPTURE OPTIONS
	private final JRadioButton m_imageBtn = new JRadioButton("Image");
	private final JRadioButton m_scrollingImageBtn = new JRadioButton("Scrolling image");
	private final JRadioButton m_imageIntervalBtn = new JRadioButton("Images at regular interval");
	/**
	 * The interval and duration inputs start read-only; actionPerformed makes them editable only
	 * while the interval button is selected.
	 */
	private final IntegerTextField m_imageInterval = new IntegerTextField(false);
	private final IntegerTextField m_imageDuration = new IntegerTextField(false);
	private final JRadioButton m_videoBtn = new JRadioButton("Video");
	/**
	 * Shows a fixed video type; saveData never reads it.
	 */
	private final ReadOnlyTextField m_videoType = new ReadOnlyTextField("MPEG");
	/**
	 * Shares the TakeSnapshot interval property with the image interval, so saveData stores a
	 * frame rate of 2 through setInterval(2).
	 */
	private final IntegerTextField m_videoFrameRate = new IntegerTextField(false);
	private final IntegerTextField m_videoDuration = new IntegerTextField(false);
	private final JCheckBox m_includeAudio = new JCheckBox();
	private final JRadioButton m_audioBtn = new JRadioButton("Audio");
	private final IntegerTextField m_audioDuration = new IntegerTextField(false);	
	
	private boolean m_isReadOnly = false;
	
	/**
	 * Basic constructor.
	 * @param takeSnapshot
	 */
	public TakeSnapshotPanel(TakeSnapshot takeSnapshot) {
		
		m_takeSnapshot = takeSnapshot;
		
		// The order matters: the fields must exist before initData fills them, and setReadOnly
		// runs last so its disabling happens after doClick has re-enabled fields. If any step
		// throws, the error is logged and the panel is left partly built.
		try {
			buildCapturePanel();
			initData();
			if (m_takeSnapshot.getMetaScriptModel().isDisplayOnly()) {
				setReadOnly(true);
			}
		} catch (Exception e) {
			Log.error("TakeSnapshotPanel", e);	
		}
	}
	
	/**
	 * Construct the capture panel.
	 */
	private void buildCapturePanel() {
		
		// CAPTURE PANEL
		
		String title = "Capture the following proof...";
		Border border = BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.gray), title, TitledBorder.LEFT, TitledBorder.DEFAULT_POSITION);				  
	
		JPanel capturePanel = new JPanel();
		capturePanel.setBorder(border);
		capturePanel.setAlignmentX(0);
		capturePanel.setLayout(new MigLayout("", "align left", "[][][]1px[]1px[]"));
		
		m_imageBtn.addActionListener(this);
		capturePanel.add(m_imageBtn, "wrap");
		
		m_scrollingImageBtn.addActionListener(this);
		capturePanel.add(m_scrollingImageBtn, "gaptop 1,wrap");
		
		m_imageIntervalBtn.addActionListener(this);
		capturePanel.add(m_imageIntervalBtn, "gaptop 1, wrap");
		
		JLabel imageIntervalLabel = new JLabel("Interval in seconds:", SwingConstants.LEFT);
		capturePanel.add(imageIntervalLabel, "gaptop 1, gapleft 30");
		m_imageInterval.setColumns(12);
		// These defaults (5 and 30) stay visible unless initData loads an interval capture type
		// and overwrites them.
		m_imageInterval.setIntegerValue(5);	
		capturePanel.add(m_imageInterval, "align left, gaptop 1, wrap");
		
		JLabel imageDurationLabel = new JLabel("Duration in seconds:", SwingConstants.LEFT);
		capturePanel.add(imageDurationLabel, "gaptop 1, gapleft 30");
		m_imageDuration.setColumns(12);
		m_imageDuration.setIntegerValue(30);	
		capturePanel.add(m_imageDuration, "align left, gaptop 1, wrap");
		
		m_videoBtn.addActionListener(this);
		capturePanel.add(m_videoBtn, "gaptop 1, wrap");
		
		JLabel videoTypeLabel = new JLabel("Video Type:", SwingConstants.LEFT);
		capturePanel.add(videoTypeLabel, "gapleft 30");
		m_videoType.setColumns(12);
		capturePanel.add(m_videoType, "align left, wrap");
		
		JLabel videoFrameRateLabel = new JLabel("Video Frame Rate:", SwingConstants.LEFT);
		capturePanel.add(videoFrameRateLabel, "gapleft 30");
		m_videoFrameRate.setColumns(12);
		m_videoFrameRate.setIntegerValue(2);
		capturePanel.add(m_videoFrameRate, "align left, wrap");
		
		JLabel videoDurationLabel = new JLabel("Duration in seconds:", SwingConstants.LEFT);
		capturePanel.add(videoDurationLabel, "gaptop 1, gapleft 30");
		m_videoDuration.setColumns(12);
		m_videoDuration.setIntegerValue(30);
		capturePanel.add(m_videoDuration, "align left, gaptop 1, wrap");
		
		JLabel includeAudioLabel = new JLabel("Include Audio:", SwingConstants.LEFT);
		capturePanel.add(includeAudioLabel, "gaptop 1, gapleft 30");
		capturePanel.add(m_includeAudio, "align left, gaptop 1, wrap");
		
		// the audio option is configured but not added to the panel
		m_audioBtn.addActionListener(this);
		
		m_audioDuration.setColumns(12);
		m_audioDuration.setIntegerValue(30);
		
		// Every input starts locked; a later radio button action unlocks only the fields of that
		// choice.
		makeTextFieldsReadOnly();
		
		// The group makes the capture choices mutually exclusive. It includes m_audioBtn so
		// initData can still select it for an AUDIO capture type.
		ButtonGroup captureButtonGroup = new ButtonGroup();
		captureButtonGroup.add(m_imageBtn);
		captureButtonGroup.add(m_imageIntervalBtn);
		captureButtonGroup.add(m_scrollingImageBtn);
		captureButtonGroup.add(m_videoBtn);
		captureButtonGroup.add(m_audioBtn);
		
		JScrollPane captureScrollPane = new JScrollPane(capturePanel);
		captureScrollPane.setBorder(null);
		
		Box verticalBox = Box.createVerticalBox();
		verticalBox.add(Box.createVerticalStrut(5));
		verticalBox.add(captureScrollPane);
		verticalBox.setAlignmentX(0);
		
		// Clears any existing children so that the panel holds only the box added below.
		removeAll();
		setLayout(new BorderLayout());
		add(verticalBox, BorderLayout.NORTH);
	}
	
	/**
	 * Make the input fields read only.
	 */
	private void makeTextFieldsReadOnly() {
		// Resets every input to locked. The checkbox is disabled rather than made non-editable,
		// because JCheckBox has no editable state.
		m_imageInterval.setEditable(false);
		m_imageDuration.setEditable(false);
		m_videoFrameRate.setEditable(false);
		m_videoDuration.setEditable(false);
		m_includeAudio.setEnabled(false);
		m_audioDuration.setEditable(false);
	}
	
	/**
	 * Allow the model to set the data in the UI.
	 */
	public void initData() {
		
		// CAPTURE PANEL
		
		String captureType = m_takeSnapshot.getCaptureType();
		// Null, empty or very short values (three characters or fewer) fall back to NONE and show
		// the image choice. Any longer string must match an enum constant name exactly, such as
		// "VIDEO", or valueOf throws IllegalArgumentException, which reaches the constructor's
		// catch.
		ScriptResultCaptureType capture = ScriptResultCaptureDescriptor.ScriptResultCaptureType.NONE;
		if (captureType != null && captureType.length() > 3)
			capture = ScriptResultCaptureType.valueOf(captureType);
		
		JRadioButton buttonToSelect = m_imageBtn;
		switch (capture) {
		case LAST_IMAGE:
			buttonToSelect = m_imageBtn;
			break;
		case SCROLLING_IMAGE:
			buttonToSelect = m_scrollingImageBtn;
			break;
		case INTERVAL_IMAGE:
			buttonToSelect = m_imageIntervalBtn;
			// Each case loads only the fields of its own type; the other fields keep the defaults
			// set while building the panel.
			m_imageInterval.setIntegerValue(m_takeSnapshot.getInterval());
			m_imageDuration.setIntegerValue(m_takeSnapshot.getDuration());
			break;	
		case VIDEO:
			buttonToSelect = m_videoBtn;
			// For video, the stored interval is shown as the frame rate.
			m_videoFrameRate.setIntegerValue(m_takeSnapshot.getInterval());
			m_videoDuration.setIntegerValue(m_takeSnapshot.getDuration());
			m_includeAudio.setSelected(m_takeSnapshot.getIncludeAudio());
			break;	
		case AUDIO:
			buttonToSelect = m_audioBtn;
			m_audioDuration.setIntegerValue(m_takeSnapshot.getDuration());
			break;	
		case NONE:
			buttonToSelect = m_imageBtn;
			break;
			default:
				buttonToSelect = m_imageBtn;
				break;
		}
		// setSelected alone notifies no ActionListener. doClick fires the action event, so
		// actionPerformed sets which fields are editable for the chosen type.
		buttonToSelect.setSelected(true);
		buttonToSelect.doClick();
	}
	
	/**
	 * Validate the data in the UI before allowing it to be saved into the model.
	 * @param mainFrame
	 */
	public boolean validateData(MainFrame mainFrame) {
		// No checks are made, so the field values are saved as entered.
		return true;
	}

	/**
	 * Save the data from the UI into the model.
	 */
	public void saveData() {
		
		// CAPTURE PANEL
		
		if (m_imageBtn.isSelected())
		{
			// Capture types are stored as enum constant names, which is the form initData's
			// valueOf parses back.
			m_takeSnapshot.setCaptureType(ScriptResultCaptureType.LAST_IMAGE.toString());
		}
		else if (m_scrollingImageBtn.isSelected())
		{
			m_takeSnapshot.setCaptureType(ScriptResultCaptureType.SCROLLING_IMAGE.toString());
		}
		else if (m_imageIntervalBtn.isSelected())
		{
			m_takeSnapshot.setCaptureType(ScriptResultCaptureType.INTERVAL_IMAGE.toString());
			m_takeSnapshot.setInterval(m_imageInterval.getIntegerValue());
			m_takeSnapshot.setDuration(m_imageDuration.getIntegerValue());
		}
		else if (m_videoBtn.isSelected())
		{
			m_takeSnapshot.setCaptureType(ScriptResultCaptureType.VIDEO.toString());
			// The frame rate goes into the interval property, mirroring how initData reads it for
			// VIDEO.
			m_takeSnapshot.setInterval(m_videoFrameRate.getIntegerValue());
			m_takeSnapshot.setDuration(m_videoDuration.getIntegerValue());
			m_takeSnapshot.setIncludeAudio(m_includeAudio.isSelected());
		}
		else if (m_audioBtn.isSelected())
		{
			m_takeSnapshot.setCaptureType(ScriptResultCaptureType.AUDIO.toString());
			m_takeSnapshot.setDuration(m_audioDuration.getIntegerValue());
		}
		
		// The script element is rebuilt from the updated properties before the script XML is
		// written, so the saved file includes this edit.
		m_takeSnapshot.toScriptElement();
		
		m_takeSnapshot.getMetaScriptModel().getMetaControl().saveScriptXML();
	}
	
	@Override
	public String getTabName() {
		return Messages.MSG_COMPONENT_TAKE_SNAPSHOT;
	}
	
	public URL getIconPath() {
		return UIDefines.IMG_TAKE_SNAPSHOT16;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		
		// CAPTURE
		
		if (event.getSource() == m_imageBtn && m_imageBtn.isSelected()) {
			makeTextFieldsReadOnly();
		} else if (event.getSource() == m_scrollingImageBtn && m_scrollingImageBtn.isSelected()) {
			makeTextFieldsReadOnly();
		} else if (event.getSource() == m_imageIntervalBtn && m_imageIntervalBtn.isSelected()) {
			makeTextFieldsReadOnly();
			m_imageInterval.setEditable(true);
			m_imageDuration.setEditable(true);
		} else if (event.getSource() == m_videoBtn && m_videoBtn.isSelected()) {
			makeTextFieldsReadOnly();
			m_videoFrameRate.setEditable(true);
			m_videoDuration.setEditable(true);
			m_includeAudio.setEnabled(true);
		} else if (event.getSource() == m_audioBtn && m_audioBtn.isSelected()) {
			makeTextFieldsReadOnly();
			m_audioDuration.setEditable(true);
		}
	}
	
	public void cleanup() {
	}
	
	public void setPropertyPeer(IPropertyPeer peer) {
		
		// adjust the height of the peer dialog
		((PropertyInternalFrame2) peer).setDialogHeight(500);
	}
	
	public JPanel getJPanel() {
	
		return this;
	}
	
	@Override
	public void setEnabled(boolean enabled) {
	
		super.setEnabled(enabled);
		// JComponent.setEnabled does not cascade to child components, so ComponentUtils.setEnabled
		// is also given this panel to cover its contents.
		ComponentUtils.setEnabled(this, enabled);
	}
	
	public boolean isReadOnly() {
		
		return m_isReadOnly;
	}
	
	public void setReadOnly(boolean readOnly) {
		
		// Read-only is shown by disabling the whole panel; clearing it re-enables every component,
		// including inputs that makeTextFieldsReadOnly had locked.
		m_isReadOnly = readOnly;
		setEnabled(!m_isReadOnly);
		
	}

}
