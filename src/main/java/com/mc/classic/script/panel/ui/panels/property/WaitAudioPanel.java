/*
 * Shows and edits the wait-for-audio settings of a script step as a property page, for either a
 * branch (BranchWaitAudio) or a WaitAudio element. A constructor picks the HelperWaitAudio, builds
 * the widgets in jbInit and copies the helper's values into them in initData. The three radio
 * buttons stand for audio type codes 0, 1 and 2, and updateStates enables only the controls of the
 * chosen code. saveData reads the chosen code through getState, writes that mode's values back to
 * the helper and pushes the helper into the branch or element. The recording bytes and their
 * AudioFormat are kept in fields that the file chooser, playback, initData and saveRecordingData
 * all share.
 */
package com.mc.classic.script.panel.ui.panels.property;

import com.mc.classic.script.panel.commands.branch.BranchWaitAudio;
import com.mc.classic.script.panel.commands.element.ElementVisual;
import com.mc.classic.script.panel.commands.element.HelperResource;
import com.mc.classic.script.panel.commands.element.HelperWaitAudio;
import com.mc.classic.script.panel.commands.element.JavaCommand;
import com.mc.classic.script.panel.commands.element.WaitAudio;
import com.mc.classic.script.panel.scriptmodel.MetaScriptModel;
import com.mc.classic.ui.components.property.IPropertyPage;
import com.mc.classic.ui.components.property.IPropertyPeer;
import com.mc.classic.ui.util.FileChooserFileFilter;
import com.mc.common.Log;
import com.mc.common.audio.dtmf.DTMFGenerator;
import com.mc.common.audio.util.AudioUtil;
import com.mc.common.cache.AudioCache;
import com.mc.common.ensemble.DeviceIF;
import com.mc.common.resource.Messages;
import com.mc.common.util.product.DAFeature;
import com.mc.common.util.product.StaticCustomerModel;
import com.mc.obmodel.AudioHeader;
import com.mc.obmodel.DataAccess;
import com.mc.studio.MainFrame;
import com.mc.test.script.ScriptComponent;
import com.mc.ui.framework.UIDefines;
import com.mc.ui.framework.components.text_inputs.IntegerTextField;
import com.mc.ui.framework.deprecated.table_layout.TableLayout;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayInputStream;
import java.net.URL;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;

import org.apache.log4j.lf5.util.StreamUtils;

/**
 * Registers itself as the ActionListener of the three mode radio buttons, so actionPerformed
 * reacts to mode changes while the buttons' own handlers are anonymous classes.
 */
public class WaitAudioPanel extends JPanel implements IPropertyPage, ActionListener {

	/**
	 * Action commands that getState and actionPerformed turn into the helper's audio type codes:
	 * WaitAny is 0, WaitAudio is 1 and WaitDTMF is 2.
	 */
	public static final String ACTION_WAIT_ANY = "WaitAny";
	public static final String ACTION_WAIT_AUDIO = "WaitAudio";
	public static final String ACTION_WAIT_DTMF = "WaitDTMF";

	/**
	 * Only one of this and m_waitBranch is set, by whichever constructor ran; the load, save and
	 * tab-name code chooses its path by which one is non-null.
	 */
	protected ElementVisual m_waitAudio;
	protected BranchWaitAudio m_waitBranch;
	
	protected HelperWaitAudio m_helperWaitAudio;
	protected HelperResource m_helperResource;
	
	/**
	 * Cleared only when the branch's visual is a JavaCommand; the WaitAudio constructor leaves it
	 * true.
	 */
	boolean m_showResource = true;
	
	protected MetaScriptModel m_metaScriptModel;
	protected DataAccess m_dataAccess = null;
	protected DeviceIF m_deviceIF = null;

	protected ButtonGroup m_waitBG;
	protected JRadioButton m_waitAnyRB;
	protected JRadioButton m_waitAudioRB;
	protected JRadioButton m_waitDTMFRB;
	
	protected IntegerTextField m_minimumAudioDetectThreshold;
	protected JButton m_selectAudioRecording;
	protected JButton m_playAudioRecording; 
	/**
	 * Format of m_convertedRecordedAudioBytes, needed to rebuild a playable stream from the raw
	 * bytes and saved into the helper's encoding fields.
	 */
	protected AudioFormat m_convertedRecordedAudioFormat;
	/**
	 * Null means no recording is loaded or selected; saveRecordingData then returns without saving
	 * anything.
	 */
	protected byte[] m_convertedRecordedAudioBytes = null;
	
	protected PlayAudioPanel.PhonePadTextField m_dtmfToneSequence;
	protected IntegerTextField m_minimumDTMFToneWait;
	protected IntegerTextField m_maximumDTMFToneWait;
	protected JButton m_dtmfPlaySequence;

	/**
	 * Branch variant: the helper, model and data access come from the branch, and m_waitAudio
	 * stays null.
	 */
	public WaitAudioPanel(BranchWaitAudio audioBranch) {
		m_helperWaitAudio = audioBranch.getHelperWaitAudio();
		m_waitBranch = audioBranch;	
		m_metaScriptModel = m_waitBranch.getElementVisual().getMetaScriptModel();
		m_dataAccess = m_waitBranch.getScriptBranch().getDataAccess();	
		m_helperResource = m_helperWaitAudio.getAlwaysHelperResource();
		
		if (audioBranch.getElementVisual() instanceof JavaCommand)
			m_showResource = false;
		
		// jbInit must run before initData because initData writes into the widgets it creates.
		// setReadOnly comes last so that it overrides the controls that updateStates enabled. Any
		// exception is logged and printed, which can leave the panel partly built.
		try {
			jbInit();
			initData();
			
			if (StaticCustomerModel.isFeatureAvailable(DAFeature.DOS))
				initResourceData();
			
			// Branch panels take read-only state from the branch's meta script model.
			if ((m_metaScriptModel != null) && (m_metaScriptModel.isDisplayOnly()))
				setReadOnly(true);
		} catch (Exception ex) {
			Log.error("WaitAudioPanel, Error: " + ex);
			ex.printStackTrace();
		}
	}

	/**
	 * Element variant: everything comes from the WaitAudio element, and m_waitBranch stays null.
	 */
	public WaitAudioPanel(WaitAudio waitAudio) {
		m_helperWaitAudio = waitAudio.getAlwaysHelperWaitAudio();
		m_waitAudio = waitAudio;	
		m_metaScriptModel = m_waitAudio.getMetaScriptModel();
		m_dataAccess = m_waitAudio.getScriptElement().getDataAccess();	
		m_helperResource = m_helperWaitAudio.getAlwaysHelperResource();
		
		try {
			jbInit();
			initData();
			
			if (StaticCustomerModel.isFeatureAvailable(DAFeature.DOS))
				initResourceData();
			
			if ((m_waitAudio != null) && (m_waitAudio.getMetaScriptModel() != null) && (m_waitAudio.getMetaScriptModel().isDisplayOnly()))
				setReadOnly(true);
		} catch (Exception ex) {
			Log.error("WaitAudioPanel, Error: " + ex);
			ex.printStackTrace();
		}
	}
	
    /**
     * Builds the radio group, fields and buttons and places them with TableLayout; the constraint
     * strings are column,row or column,row,column,row cells.
     */
    void jbInit() throws Exception {
    	m_waitAnyRB = new JRadioButton(Messages.MSG_COMPONENT_WAIT_ANY);
		m_waitAnyRB.setActionCommand(ACTION_WAIT_ANY);
		m_waitAnyRB.addActionListener(this);

		m_waitAudioRB = new JRadioButton(Messages.MSG_COMPONENT_WAIT_AUDIO);
		m_waitAudioRB.setActionCommand(ACTION_WAIT_AUDIO);
		m_waitAudioRB.addActionListener(this);

		m_waitDTMFRB = new JRadioButton(Messages.MSG_COMPONENT_WAIT_DTMF_SEQUENCE);
		m_waitDTMFRB.setActionCommand(ACTION_WAIT_DTMF);
		m_waitDTMFRB.addActionListener(this);
		
		// The ButtonGroup keeps at most one mode selected; getState reads that selection back.
		m_waitBG = new ButtonGroup();
		m_waitBG.add(m_waitAnyRB);
		m_waitBG.add(m_waitAudioRB);
		m_waitBG.add(m_waitDTMFRB);
		
		// Layout components
		double[][] size = new double[][] {{15, TableLayout.PREFERRED, 10, TableLayout.PREFERRED, 15},
				{5, TableLayout.PREFERRED, 5, TableLayout.PREFERRED, 5, TableLayout.PREFERRED, 5, 
				TableLayout.PREFERRED, 5, TableLayout.PREFERRED, 5, TableLayout.PREFERRED, 5, 
				TableLayout.PREFERRED, 5, TableLayout.PREFERRED, 5, TableLayout.PREFERRED, 5, 
				TableLayout.PREFERRED, 5, TableLayout.PREFERRED, 5, TableLayout.FILL}};
		// Columns are a 15-pixel margin, a label column, a 10-pixel gap, a field column and a
		// 15-pixel margin. Rows alternate 5-pixel gaps with preferred-height rows, and a final
		// FILL row takes up any extra height.
		setLayout(new TableLayout(size));
			
		// Add to panel
		JPanel radioButtonsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT,20,5));
		radioButtonsPanel.setBorder(BorderFactory.createTitledBorder(Messages.MSG_COMPONENT_AUDIO_WAIT_MODE));
		radioButtonsPanel.add(m_waitAnyRB);
		radioButtonsPanel.add(m_waitDTMFRB);
		// Spans from column 1 to column 3, covering both the label and field columns.
		add(radioButtonsPanel, "1,1,3,1");

		// Audio Detect Threshold
		JLabel minimumAudioDetectThreshold = new JLabel(Messages.MSG_COMPONENT_AUDIO_DETECT_THRESHOLD);
		m_minimumAudioDetectThreshold = new IntegerTextField(false);
		add(minimumAudioDetectThreshold, "1,3");
		add(m_minimumAudioDetectThreshold, "3,3");
		
		new JSeparator(JSeparator.HORIZONTAL);		

		// Audio Record
		m_selectAudioRecording = new JButton(Messages.MSG_COMPONENT_SELECT_RECORDING_2);
		// Shows only files with the mp3 or avi extensions, converts the chosen file through
		// AudioUtil and reads the whole stream into memory. If an exception is thrown, it is
		// printed and the fields keep whatever had been assigned before it.
		m_selectAudioRecording.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JFileChooser chooser = new JFileChooser();
				String[] extensions = {"mp3", "avi"};
				FileChooserFileFilter filter = new FileChooserFileFilter(Messages.MSG_COMPONENT_AUDIO_FILES, extensions);
				chooser.setFileFilter(filter);
				int returnVal = chooser.showOpenDialog(null);
				if (returnVal == JFileChooser.APPROVE_OPTION) {
					try{
						AudioInputStream ais = AudioUtil.convertAudioFile(chooser.getSelectedFile());
						m_convertedRecordedAudioFormat = ais.getFormat();
						m_convertedRecordedAudioBytes = StreamUtils.getBytes(ais);
						if (m_convertedRecordedAudioBytes != null)
							m_selectAudioRecording.setEnabled(true);
					}catch(Exception ex){
						ex.printStackTrace();
					}
				}
			} 
		});

		m_playAudioRecording = new JButton(Messages.MSG_COMPONENT_PLAY_RECORDING_2);
		// Wraps the stored bytes in a fresh stream on every click, so each playback starts at the
		// beginning. A length of -1 is AudioSystem.NOT_SPECIFIED, so the frame count is left
		// unknown.
		m_playAudioRecording.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (m_convertedRecordedAudioBytes != null) {
					try {
						AudioInputStream ais = new AudioInputStream(
								new ByteArrayInputStream(m_convertedRecordedAudioBytes), m_convertedRecordedAudioFormat, -1);
						AudioUtil.playAudioStream(ais);
					} catch (Exception ex){
						ex.printStackTrace();
					}
				}
			} 
		});

		JSeparator sep2 = new JSeparator(JSeparator.HORIZONTAL);		
		add(sep2, "1,9,3,9");

		// DTMF Generation
		new JLabel(Messages.MSG_COMPONENT_MINIMUM_DTMF_TONE_WAIT);
		m_minimumDTMFToneWait = new IntegerTextField(false);

		new JLabel(Messages.MSG_COMPONENT_MAXIMUM_DTMF_TONE_WAIT);
		m_maximumDTMFToneWait = new IntegerTextField(false);

		JLabel DTMFSequence = new JLabel(Messages.MSG_COMPONENT_TARGET_DTMF_TONE_SEQUENCE);
		m_dtmfToneSequence = new PlayAudioPanel.PhonePadTextField();
		add(DTMFSequence, "1,15");
		add(m_dtmfToneSequence, "3,15");

		m_dtmfPlaySequence = new JButton(Messages.MSG_COMPONENT_PLAY_DTMF_SEQUENCE_2);
		// Does nothing for an empty sequence; otherwise it generates the tones in memory and plays
		// them.
		m_dtmfPlaySequence.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String toneSequence = m_dtmfToneSequence.getText();
				if ((toneSequence == null) || ("".equals(toneSequence)))
					return;				
				int toneDuration = 50;
				try{
					DTMFGenerator toneGenerator = new DTMFGenerator(8000, toneDuration, 8000, 100);
					byte[] generatedSound = toneGenerator.generateTone(toneSequence);
					// Describes the generated bytes as 8000 Hz, 16-bit, mono, signed and
					// big-endian. Each frame is 2 bytes, so one second of tones is 16000 bytes.
					AudioFormat audioFormat = new AudioFormat(8000.0F, 16, 1, true, true);
					AudioInputStream ais = new AudioInputStream(new ByteArrayInputStream(generatedSound), audioFormat, -1);
					AudioUtil.playAudioStream(ais, audioFormat);
				}catch (Exception ex){
					ex.printStackTrace();
				}
			} 
		});

		add(m_dtmfPlaySequence, "1,17");
	}

	/**
	 * The DTMF wait limits are loaded whatever the mode is, so switching to DTMF shows the stored
	 * values. A type outside 0 to 2 selects no radio button and skips updateStates.
	 */
	public void initData() {
		int audioType = m_helperWaitAudio.getAudioType();
		String rawData;
		m_minimumDTMFToneWait.setText(String.valueOf(m_helperWaitAudio.getMinimumDTMFToneWait()));
		m_maximumDTMFToneWait.setText(String.valueOf(m_helperWaitAudio.getMaximumDTMFToneWait()));

		switch (audioType) {
		case 0:
			m_waitAnyRB.setSelected(true);
			m_minimumAudioDetectThreshold.setText(String.valueOf(m_helperWaitAudio.getMinimumAudioDetectThreshold()));
			updateStates(0);
			break;
		case 1:			
			m_waitAudioRB.setSelected(true);
			rawData = m_helperWaitAudio.getRawAudioData();
			// With no inline raw data, the bytes are loaded from the audio cache through the
			// script component's AudioHeader.
			if ((rawData == null) || rawData.isEmpty()) {
				ScriptComponent element = null;
				if (m_waitBranch != null)
					element = m_waitBranch.getScriptBranch().getScriptComponent();
				else if (m_waitAudio != null)
					element = m_waitAudio.getScriptElement();
				AudioHeader header = element.getAudioHeader();
				if (header != null)
					m_convertedRecordedAudioBytes = AudioCache.loadAudio(header, false, true);
				// Rebuilds the format from the helper fields that saveRecordingData writes, so a
				// saved recording plays back with its own encoding.
				m_convertedRecordedAudioFormat = new AudioFormat(
						AudioUtil.getEncoding(m_helperWaitAudio.getAudioEncoding()),
						m_helperWaitAudio.getSampleRate(),
						m_helperWaitAudio.getSampleSizeInBits(),
						m_helperWaitAudio.getChannels(),
						m_helperWaitAudio.getFrameSize(),
						m_helperWaitAudio.getFrameRate(),
						m_helperWaitAudio.getIsBigEndian());				
				if ((m_convertedRecordedAudioBytes == null) || (m_convertedRecordedAudioBytes.length == 0)) {
					rawData = "";
					m_playAudioRecording.setEnabled(false);
				} else {
					rawData = new String(m_convertedRecordedAudioBytes);
					m_playAudioRecording.setEnabled(true);
				}
			}
			updateStates(1);
			break;
		case 2:
			m_waitDTMFRB.setSelected(true);
			m_dtmfToneSequence.setText(m_helperWaitAudio.getDTMFToneSequence());
			updateStates(2);
			break;
		}
	}

	public void cleanup() {
	}

	public void setPropertyPeer(IPropertyPeer dialog) {
	}

	public JPanel getJPanel() {
		return this;
	}

	public URL getIconPath() {
		return UIDefines.IMG_WAITAUDIO16;
	}

	/**
	 * A branch's tab shows the branch name; an element's tab uses the fixed message.
	 */
	public String getTabName() {
		if (m_waitBranch != null)
			return m_waitBranch.getName();
		
		return Messages.MSG_COMPONENT_WAIT_AUDIO_2;
	}

	/**
	 * Only the threshold in mode 0 is checked. For example, "12a" shows an error, logs it, resets
	 * the field to "0" and returns false, so the caller can keep the page open.
	 */
	public boolean validateData(MainFrame mainFrame) {
		if (getState() == 0) {
			try {
				Integer.parseInt(m_minimumAudioDetectThreshold.getText());
			} catch (NumberFormatException e) {
				String errorMsg = "Invalid number format: " + m_minimumAudioDetectThreshold.getText();
				mainFrame.getDialogCommon().errorMessage(errorMsg);
				Log.error(errorMsg);
				m_minimumAudioDetectThreshold.setText("0");
				return false;
			}			
		}
		return true;
	}

	/**
	 * Writes the mode code first and then only that mode's values, so the stored values of the
	 * other modes stay unchanged. The helper is then pushed into the branch or element.
	 */
	public void saveData() {
		int audioType = getState();
		m_helperWaitAudio.setAudioType(audioType);

		switch (audioType) {
		case 0:
			m_helperWaitAudio.setMinimumAudioDetectThreshold(Integer.parseInt(m_minimumAudioDetectThreshold.getText()));
			break;
		case 1:
			saveRecordingData();
			break;
		case 2:
			m_helperWaitAudio.setDTMFToneSequence(m_dtmfToneSequence.getText());
			m_helperWaitAudio.setMinimumDTMFToneWait(Integer.parseInt(m_minimumDTMFToneWait.getText()));
			m_helperWaitAudio.setMaximumDTMFToneWait(Integer.parseInt(m_maximumDTMFToneWait.getText()));
			break;
		}
		if (m_waitBranch != null)
			m_waitBranch.toScriptBranch();
		else if (m_waitAudio != null)
			m_waitAudio.toScriptElement();
	}

	/**
	 * Only re-toggles the controls; the ButtonGroup already handles which button is selected.
	 */
	public void actionPerformed(ActionEvent e) {

		String actionCommand = e.getActionCommand();
		if (actionCommand.equals(ACTION_WAIT_ANY))
			updateStates(0);
		else if (actionCommand.equals(ACTION_WAIT_AUDIO))
			updateStates(1);
		else if (actionCommand.equals(ACTION_WAIT_DTMF))
			updateStates(2);
	}

	/**
	 * Maps the selected button's action command back to 0, 1 or 2, or -1 if it matches none of
	 * them.
	 */
	private int getState() {
		String actionCommand = m_waitBG.getSelection().getActionCommand();
		if (actionCommand.equals(ACTION_WAIT_ANY))
			return 0;
		else if (actionCommand.equals(ACTION_WAIT_AUDIO))
			return 1;
		else if (actionCommand.equals(ACTION_WAIT_DTMF))
			return 2;
		else
			return -1;
	}

	/**
	 * Disables every mode control first and then enables the chosen mode's controls, so no control
	 * from the previous mode stays enabled. For example, 2 enables only the sequence and the two
	 * wait fields.
	 */
	private void updateStates(int selection) {
		m_minimumAudioDetectThreshold.setEnabled(false);
		m_selectAudioRecording.setEnabled(false);
		m_playAudioRecording.setEnabled(false);
		m_dtmfToneSequence.setEnabled(false);
		m_minimumDTMFToneWait.setEnabled(false);
		m_maximumDTMFToneWait.setEnabled(false);

		switch (selection) {
		case 0:
			m_minimumAudioDetectThreshold.setEnabled(true);
			break;
		case 1:
			m_selectAudioRecording.setEnabled(true);
			m_playAudioRecording.setEnabled(true);
			break;
		case 2:
			m_dtmfToneSequence.setEnabled(true);
			m_minimumDTMFToneWait.setEnabled(true);
			m_maximumDTMFToneWait.setEnabled(true);
			break;
		}
	}

	void initResourceData() {
	}

	/**
	 * Uses the branch's script component when built around a BranchWaitAudio, otherwise the
	 * WaitAudio element. With no loaded or selected recording it returns without touching the
	 * header or helper.
	 */
	private void saveRecordingData() {
		if (m_convertedRecordedAudioBytes == null)
			return;

		ScriptComponent element = (m_waitBranch != null) ? m_waitBranch.getScriptBranch().getScriptComponent() : m_waitAudio.getScriptElement();
		AudioHeader header = element.getAudioHeader();
		// A component without a header gets a new one, which is attached before the cache save
		// uses it.
		if (header == null) {
			header = new AudioHeader(m_dataAccess, true);
			element.setAudioHeader(header);
		}
		// Bumps the header version and commits before the cache write, which then runs in a new
		// transaction labelled with the edit-properties message.
		header.setAudioFormat("DAT");
		header.setVersion(header.getVersion() + 1);
		m_dataAccess.commit();

		m_dataAccess.beginTransaction(Messages.MSG_COMPONENT_EDIT_PROPERTIES_4);
		AudioCache.saveAudio(header, m_convertedRecordedAudioBytes, true);
		// Clearing the inline data makes initData take the cache path the next time the page
		// opens.
		m_helperWaitAudio.setRawAudioData("");
		
		element.setAudioHeader(header);

		// Stores every AudioFormat field so that initData can rebuild the same format later.
		m_helperWaitAudio.setAudioEncoding(m_convertedRecordedAudioFormat.getEncoding().toString());
		m_helperWaitAudio.setSampleRate(m_convertedRecordedAudioFormat.getSampleRate());
		m_helperWaitAudio.setSampleSizeInBits(m_convertedRecordedAudioFormat.getSampleSizeInBits());
		m_helperWaitAudio.setChannels(m_convertedRecordedAudioFormat.getChannels()); 
		m_helperWaitAudio.setFrameSize(m_convertedRecordedAudioFormat.getFrameSize());
		m_helperWaitAudio.setFrameRate(m_convertedRecordedAudioFormat.getFrameRate());
		m_helperWaitAudio.setIsBigEndian(m_convertedRecordedAudioFormat.isBigEndian());
		
		if (m_waitBranch != null)
			m_waitBranch.toScriptBranch();
		else
			m_waitAudio.toScriptElement();
		// After the helper is pushed into the branch or element, the script XML is saved through
		// the meta control.
		m_metaScriptModel.getMetaControl().saveScriptXML();
	}

	/**
	 * JPanel.setEnabled alone does not change child components, so ComponentUtils applies the
	 * state to the contained controls.
	 */
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		ComponentUtils.setEnabled(this, enabled);
	}
	
	private boolean m_isReadOnly;
	
	public boolean isReadOnly() {
		return m_isReadOnly;
	}
	
	/**
	 * Read-only is shown by disabling the panel and its controls through setEnabled.
	 */
	public void setReadOnly(boolean readOnly) {
		m_isReadOnly = readOnly;
		setEnabled(!m_isReadOnly);
	}
}
