package com.mc.classic.script.panel.ui.panels.property;

import com.mc.classic.script.panel.commands.element.HelperPlayAudio;
import com.mc.classic.script.panel.commands.element.PlayAudio;
import com.mc.classic.script.panel.scriptmodel.MetaScriptModel;
import com.mc.classic.ui.components.property.IPropertyPage;
import com.mc.classic.ui.components.property.IPropertyPeer;
import com.mc.classic.ui.util.FileChooserFileFilter;
import com.mc.common.Log;
import com.mc.common.audio.dtmf.DTMFDecoder;
import com.mc.common.audio.dtmf.DTMFGenerator;
import com.mc.common.audio.util.AudioUtil;
import com.mc.common.cache.AudioCache;
import com.mc.common.defines.Defines;
import com.mc.common.dos.ResourceUtil;
import com.mc.common.resource.Messages;
import com.mc.obmodel.AudioHeader;
import com.mc.obmodel.DataAccess;
import com.mc.studio.MainFrame;
import com.mc.test.script.ScriptComponent;
import com.mc.ui.framework.UIDefines;
import com.mc.ui.framework.components.borders.ComponentTitledBorder;
import com.mc.ui.framework.components.text_inputs.IntegerTextField;
import com.mc.ui.framework.deprecated.ModalProgressDialog;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.URL;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.event.ChangeListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

import net.miginfocom.swing.MigLayout;

import org.apache.log4j.lf5.util.StreamUtils;
import org.eclipse.osgi.util.NLS;

/**
 * PlayAudioPanel is a JPanel that implements the IPropertyPage interface.
 * It displays and edits the properties of a {@link PlayAudio} command: an
 * audio recording, a generated DTMF tone sequence or a numeric tone sequence.
 */
@SuppressWarnings("serial")
public class PlayAudioPanel extends JPanel implements IPropertyPage {
	/** A reference to the {@link DataAccess} object. */
	protected DataAccess m_dataAccess;

	/** A reference to the {@link IPropertyPeer} that owns this panel. */
	protected IPropertyPeer m_parentPeer;

	/** A reference to the {@link PlayAudio} object. */
	protected PlayAudio m_playAudio;

	/** A reference to the {@link HelperPlayAudio} object. */
	protected HelperPlayAudio m_helperPlayAudio;

	/** Selects playing the given recording. */
	protected JRadioButton m_recordingRB;

	/** Selects playing generated DTMF tones. */
	protected JRadioButton m_dtmfRB;
	
	/** Controls numeric DTMF tones */
	protected JRadioButton m_numericDtmf;
	
	/** Panel to hold all DTMF controls */
	private JPanel m_dtmfPanel;
	private JPanel m_recordedPanel;
	private JPanel m_numericKeyPanel;

	/** Allows the user to select an audio recording. */
	protected JButton m_selectAudioRecording;

	/** Plays the audio recording if fetched. */
	protected JButton m_playAudioRecording;

	/** Cancel button of the progress dialog shown while a selected recording is encoded. */
	protected JButton m_cancelSelectRecordingButton;

	/** Contains the filename of the recorded audio. */
	protected JLabel m_recordingFilename;

	/** Used to hold raw audio data leveraging this legacy member. */
	protected String m_rawAudio;

	/** A field to store the tone duration, in milliseconds. */
	protected IntegerTextField m_dtmfToneDuration;

	/** A field to store the tone sequence. */
	protected PhonePadTextField m_dtmfToneSequence;

	protected JPanel m_numericPanel;
	/** A field to store the tone duration, in milliseconds. */
	protected IntegerTextField m_dtmfNumericToneDuration;

	/** A field to store the tone sequence. */
	protected PhonePadTextField m_dtmfNumericToneSequence;
	
	protected JComboBox m_keyModes;
	
	protected JButton m_dtmfPlaySequence;

	protected JButton m_dtmfDecodeSequence;

	protected JTextField m_dtmfDecodedSequence;

	/** Stores audio on demand through the audio stream. */
	protected JRadioButton m_streamAudioRB;

	/** Stores audio recording in the audio cache. */
	protected JRadioButton m_cacheAudioRB;

	/** The converted (decoded) audio data of the recording. */
	protected byte[] m_convertedRecordedAudioBytes = null;

	/** Contains audio handling conversion info. */
	protected AudioFormat m_convertedRecordedAudioFormat;

	protected byte[] m_speexEncodedAudio;

	protected File m_audioFile;

	protected MainFrame m_mainFrame;

	protected boolean m_playRecording;

	/** Read only indicator. */
	private boolean m_isReadOnly;

	/** Run next command immediately. */
	protected JCheckBox m_runNextCommandImmediately;
	/** Select Run next command immediately panel. */
	private JPanel m_runNextCommandPanel;
	private JButton variableButton = new JButton(new ImageIcon(UIDefines.IMG_VARIABLE));
	private JButton variableButton2 = new JButton(new ImageIcon(UIDefines.IMG_VARIABLE));
	/**
	 * Constructor for the PlayAudioPanel class that takes a
	 * {@link PlayAudio} object.
	 * 
	 * @param playAudio
	 *            The PlayAudio object used to create this property panel.
	 */
	public PlayAudioPanel(PlayAudio playAudio) {
		m_playAudio = playAudio;
		// The helper is fetched once and shared by every save and load routine. Replacing
		// m_playAudio later would leave it stale.
		m_helperPlayAudio = m_playAudio.getAlwaysHelperPlayAudio();
		m_dataAccess = m_playAudio.getScriptElement().getDataAccess();
		
		m_mainFrame = m_playAudio.getMetaScriptModel().getMainFrame();
		try {
			// Controls must exist before initData fills them. Read-only mode is applied last so
			// that it disables the fully loaded controls.
			jbInit();
			initData();
			// Any exception during setup is only logged, so the panel can appear partly built.
			if ((m_playAudio.getMetaScriptModel() != null) && (m_playAudio.getMetaScriptModel().isDisplayOnly())) {
				setReadOnly(true);
			}
		} catch (Exception ex) {
			Log.error("PlayAudioPanel, Error: " + ex);
			ex.printStackTrace();
		}
	}

	/**
	 * jbInit sets up the gui for this panel.
	 * 
	 * @throws Exception
	 *             An error to pass up the calling tree.
	 */
	void jbInit() throws Exception {

		this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		
		m_recordingRB = new JRadioButton(Messages.PLAYAUDIO_PANEL_AUDIO_FILE);
		m_dtmfRB = new JRadioButton(Messages.PLAYAUDIO_PANEL_SEND_GENERATED_DTMF_TONES);
		m_numericDtmf = new JRadioButton(Messages.PLAYAUDIO_PANEL_SEND_NUMERIC_TONES);
		ButtonGroup playBG = new ButtonGroup();
		playBG.add(m_recordingRB);
		playBG.add(m_dtmfRB);
		playBG.add(m_numericDtmf);

		/* Recording selection panel */
		m_recordingFilename = new JLabel();
		JPanel recordingPanel = new JPanel(new MigLayout("", "1", "1"));
		m_selectAudioRecording = new JButton(Messages.MSG_COMPONENT_SELECT_RECORDING);
		m_selectAudioRecording.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The file chooser and encoding run on a new thread, so the event thread is not
				// blocked while the modal progress dialog is shown.
				Runnable selectFile = new Runnable() {
					public void run() {
						JFileChooser chooser = new JFileChooser();
						String[] extensions = { "mp3", "avi", "wav" };
						FileChooserFileFilter filter = new FileChooserFileFilter("Audio Files", extensions);
						chooser.setFileFilter(filter);
						int returnVal = chooser.showOpenDialog(null);
						if (returnVal == JFileChooser.APPROVE_OPTION) {
							try {
								m_audioFile = chooser.getSelectedFile();
								// Files above Defines.MAXIMUM_UPLOAD_FILE_SIZE are rejected before
								// any conversion is attempted.
								if (m_audioFile.length() <= Defines.MAXIMUM_UPLOAD_FILE_SIZE) {
									TaskProcessSelectFileCommand task = new TaskProcessSelectFileCommand(
											Messages.MSG_COMPONENT_PROCESSING_AUDIO_DATA);
									ModalProgressDialog progressDialog = new ModalProgressDialog(m_mainFrame,
											Messages.MSG_COMPONENT_PROCESSING_AUDIO_DATA_2,
											Messages.MSG_COMPONENT_PROCESSING_AUDIO_DATA_3,
											Messages.MSG_COMPONENT_STORING_AUDIO_DATA, true);
									progressDialog.addTask(task);
									progressDialog.setIndeterminate(true);
									// The cancel button is kept hidden until the audio has been
									// converted. TaskProcessSelectFileCommand shows it only when
									// speex encoding begins, the one stage that
									// AudioUtil.setStopEncoding can interrupt.
									m_cancelSelectRecordingButton = progressDialog.getCancelButton();
									m_cancelSelectRecordingButton.setVisible(false);
									m_cancelSelectRecordingButton.addActionListener(new java.awt.event.ActionListener() {
										public void actionPerformed(ActionEvent e) {
											// Signal the audio engine to stop
											// encoding
											AudioUtil.setStopEncoding(true);
										}
									});
									progressDialog.run();
								} else {
									javax.swing.JOptionPane.showMessageDialog(m_playAudio.getMetaScriptModel()
											.getMainFrame(), Messages.MSG_COMPONENT_AUDIO_FILE_SIZE_EXCEEDS_10_MB_LIMIT,
											Messages.MSG_COMPONENT_FILE_SIZE_LIMIT, JOptionPane.ERROR_MESSAGE);
								}
							} catch (Exception ex) {
								ex.printStackTrace();
							}
						}
					}
				};
				Thread processAudio = new Thread(selectFile);
				processAudio.start();
			}
		});

		m_playAudioRecording = new JButton("Listen");
		m_playAudioRecording.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (m_convertedRecordedAudioBytes != null) {
					TaskProcessPlayFileCommand task = new TaskProcessPlayFileCommand(Messages.MSG_COMPONENT_PLAYING_AUDIO_DATA);
					ModalProgressDialog progressDialog = new ModalProgressDialog(m_mainFrame,
							Messages.MSG_COMPONENT_PLAYING_AUDIO_DATA_2, Messages.MSG_COMPONENT_PLAYING_AUDIO_DATA_3,
							Messages.MSG_COMPONENT_PLAYING_AUDIO_DATA_4, true);
					progressDialog.addTask(task);
					progressDialog.setIndeterminate(true);

					progressDialog.getCancelButton().addActionListener(new java.awt.event.ActionListener() {
						public void actionPerformed(ActionEvent e) {
							AudioUtil.setStopPlaying(true);
						}
					});
					// Tells TaskProcessPlayFileCommand to play the decoded recording rather than
					// generate DTMF tones. This flag must be set before run.
					m_playRecording = true;
					progressDialog.run();
				}
			}
		});

		recordingPanel.add(new JLabel("Audio File:"), "newline, split 4");
		recordingPanel.add(m_recordingFilename, "wmin 100");
		recordingPanel.add(m_selectAudioRecording);
		recordingPanel.add(m_playAudioRecording);
		recordingPanel.setPreferredSize(new Dimension(500, 70));
		// Setting the maximum size equal to the preferred size stops BoxLayout from stretching the
		// section vertically.
		recordingPanel.setMaximumSize(new Dimension(500, 70));
		
		/* Include recording in titled border */
		ComponentTitledBorder titledBorder = new ComponentTitledBorder(m_recordingRB, recordingPanel);
		recordingPanel.setBorder(titledBorder);
		this.add(recordingPanel);

		variableButton.setToolTipText(Messages.MSG_COMPONENT_INSERT_VARIABLE_4);
		variableButton.setPreferredSize(new Dimension(30, 20));
		variableButton.setMaximumSize(new Dimension(30, 20));
		variableButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				MetaScriptModel metaScriptModel = m_playAudio.getMetaScriptModel();
				VariableDialog dialog = new VariableDialog(metaScriptModel);
				if ((metaScriptModel.getScript() != null) && ((metaScriptModel.getScript() != null))
						&& (ResourceUtil.isMacro(metaScriptModel.getScript().getScriptset()))) {
					dialog.getM_comboEnv().setEnabled(false);
				}
				dialog.setVisible(true);
				String result = dialog.getInsertVariable();

				int caretPos = m_dtmfToneSequence.getCaretPosition();
				int selStart = m_dtmfToneSequence.getSelectionStart();
				String sequence = m_dtmfToneSequence.getText();
				String selectedText = m_dtmfToneSequence.getSelectedText();

				if ((selectedText != null) && (selectedText.length() > 0)) {
					StringBuffer newBuffer = new StringBuffer();
					/* Take from beginning to where the selection starts */
					newBuffer.append(sequence.substring(0, selStart));
					/* Add our insert text */
					newBuffer.append(result);
					/* Get the text that starts after the end of the selection */
					newBuffer.append(sequence.substring(selStart + selectedText.length(), sequence.length()));
					sequence = newBuffer.toString();
				} else {
					/* Insert the text at the carat position */
					StringBuffer buffer = new StringBuffer();
					// A caret at position 0 falls into the append branch. This means a variable
					// inserted at the very start of the text is added at the end instead.
					if ((caretPos > 0) && (caretPos < sequence.length())) {
						buffer.append(sequence.substring(0, caretPos));
						buffer.append(result);
						buffer.append(sequence.substring(caretPos, sequence.length()));
					} else {
						buffer.append(sequence);
						buffer.append(result);
					}
					sequence = buffer.toString();
				}
				m_dtmfToneSequence.setText(sequence);
			}
		});

		/* DTMF panel */
		m_dtmfPanel = new JPanel();

		m_dtmfPanel.setLayout(new MigLayout("", "[][]", "[][][][]"));
		/* Include DTMF in titled border */
		m_dtmfPanel.setBorder(new ComponentTitledBorder(m_dtmfRB, m_dtmfPanel));

		JLabel toneSequence = new JLabel(Messages.MSG_COMPONENT_TONE_SEQUENCE);
		m_dtmfPanel.add(toneSequence, "newline");
		m_dtmfToneSequence = new PhonePadTextField();
		m_dtmfPanel.add(m_dtmfToneSequence, "");
		m_dtmfPanel.add(variableButton, "wrap");
		m_dtmfPanel.setPreferredSize(new Dimension(500, 130));
		m_dtmfPanel.setMaximumSize(new Dimension(500, 130));

		JLabel toneDuration = new JLabel(Messages.MSG_COMPONENT_TONE_DURATION_MS);
		m_dtmfPanel.add(toneDuration, "newline");
		m_dtmfToneDuration = new IntegerTextField(false);
		m_dtmfToneDuration.setColumns(6);
		m_dtmfPanel.add(m_dtmfToneDuration, "wrap");

		m_dtmfPlaySequence = new JButton(Messages.MSG_COMPONENT_PLAY_DTMF_SEQUENCE);
		m_dtmfPlaySequence.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String toneSequence = m_dtmfToneSequence.getText();
				if ((toneSequence != null) && (!"".equals(toneSequence))) {
					TaskProcessPlayFileCommand task = new TaskProcessPlayFileCommand(Messages.MSG_COMPONENT_PLAYING_DTMF_TONES);
					ModalProgressDialog progressDialog = new ModalProgressDialog(m_mainFrame,
							Messages.MSG_COMPONENT_PLAYING_DTMF_TONES_2, Messages.MSG_COMPONENT_PLAYING_DTMF_TONES_3,
							Messages.MSG_COMPONENT_PLAYING_DTMF_TONES_4, true);
					progressDialog.addTask(task);
					progressDialog.setIndeterminate(true);

					progressDialog.getCancelButton().addActionListener(new java.awt.event.ActionListener() {
						public void actionPerformed(ActionEvent e) {
							AudioUtil.setStopPlaying(true);
						}
					});
					// Selects the DTMF branch of TaskProcessPlayFileCommand, which reads the tone
					// fields at play time.
					m_playRecording = false;
					progressDialog.run();
				}
			}
		});

		m_dtmfPanel.add(Box.createVerticalStrut(10), "newline, wrap");
		m_dtmfPanel.add(m_dtmfPlaySequence, "newline, skip 1, align left, wrap");
		this.add(m_dtmfPanel);
		
		// This replaces the button created in the field initializer. Only this instance is placed
		// in the numeric panel and toggled by the listeners.
		variableButton2 = new JButton(new ImageIcon(UIDefines.IMG_VARIABLE));
		variableButton2.setToolTipText(Messages.MSG_COMPONENT_INSERT_VARIABLE_4);
		variableButton2.setPreferredSize(new Dimension(30, 20));
		variableButton2.setMaximumSize(new Dimension(30, 20));
		variableButton2.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				MetaScriptModel metaScriptModel = m_playAudio.getMetaScriptModel();
				VariableDialog dialog = new VariableDialog(metaScriptModel);
				if ((metaScriptModel.getScript() != null) && ((metaScriptModel.getScript() != null))
						&& (ResourceUtil.isMacro(metaScriptModel.getScript().getScriptset()))) {
					dialog.getM_comboEnv().setEnabled(false);
				}
				dialog.setVisible(true);
				String result = dialog.getInsertVariable();

				int caretPos = m_dtmfNumericToneSequence.getCaretPosition();
				int selStart = m_dtmfNumericToneSequence.getSelectionStart();
				String sequence = m_dtmfNumericToneSequence.getText();
				String selectedText = m_dtmfNumericToneSequence.getSelectedText();

				if ((selectedText != null) && (selectedText.length() > 0)) {
					StringBuffer newBuffer = new StringBuffer();
					/* Take from beginning to where the selection starts */
					newBuffer.append(sequence.substring(0, selStart));
					/* Add our insert text */
					newBuffer.append(result);
					/* Get the text that starts after the end of the selection */
					newBuffer.append(sequence.substring(selStart + selectedText.length(), sequence.length()));
					sequence = newBuffer.toString();
				} else {
					/* Insert the text at the carat position */
					StringBuffer buffer = new StringBuffer();
					// A caret at position 0 appends the variable at the end rather than the start,
					// the same as in the first variable button.
					if ((caretPos > 0) && (caretPos < sequence.length())) {
						buffer.append(sequence.substring(0, caretPos));
						buffer.append(result);
						buffer.append(sequence.substring(caretPos, sequence.length()));
					} else {
						buffer.append(sequence);
						buffer.append(result);
					}
					sequence = buffer.toString();
				}
				m_dtmfNumericToneSequence.setText(sequence);
			}
		});
		/* Numeric DTMF panel */
		m_numericPanel = new JPanel();
		JLabel labelSequence = new JLabel(Messages.MSG_COMPONENT_TONE_SEQUENCE);
		m_dtmfNumericToneDuration = new IntegerTextField(false);
		m_dtmfNumericToneDuration.setColumns(6);		
		JLabel numericToneDuration = new JLabel(Messages.MSG_COMPONENT_TONE_DURATION_MS);
		m_dtmfNumericToneSequence = new PhonePadTextField();
		JLabel keyModeLabel = new JLabel("Key Mode:");
		m_keyModes = new JComboBox();
		m_keyModes.addItem(Messages.MSG_COMPONENT_ALPHA);
		m_keyModes.addItem(Messages.MSG_COMPONENT_NUMERIC);
		m_keyModes.addItem(Messages.MSG_COMPONENT_WEB);
		m_keyModes.addItem(Messages.MSG_COMPONENT_MESSAGING);
		m_keyModes.addItem(Messages.MSG_COMPONENT_EMAIL_MAP);
		m_keyModes.addItem(Messages.MSG_COMPONENT_CUSTOM1);
		m_keyModes.addItem(Messages.MSG_COMPONENT_CUSTOM2);
		m_keyModes.addItem(Messages.MSG_COMPONENT_CUSTOM3);
		// The numeric controls start disabled and are enabled only by the numeric radio's
		// listeners.
		m_keyModes.setEnabled(false);
		m_dtmfNumericToneDuration.setEnabled(false);
		m_dtmfNumericToneSequence.setEnabled(false);
		m_numericPanel.setLayout(new MigLayout("", "[][]", "[][][]"));
		m_numericPanel.add(labelSequence, "newline");
		m_numericPanel.add(m_dtmfNumericToneSequence, "");
		m_numericPanel.add(variableButton2, "wrap");
		m_numericPanel.add(numericToneDuration, "newline");
		m_numericPanel.add(m_dtmfNumericToneDuration, "wrap");
		m_numericPanel.add(keyModeLabel, "");
		m_numericPanel.add(m_keyModes, "");
		m_numericPanel.setBorder(new ComponentTitledBorder(m_numericDtmf, m_numericPanel));
		this.add(m_numericPanel);
		m_numericPanel.setPreferredSize(new Dimension(500, 130));
		m_numericPanel.setMaximumSize(new Dimension(500, 130));
		
		/* Select run next command in panel */
		m_runNextCommandPanel = new JPanel();
		m_runNextCommandPanel.setLayout(new MigLayout("", "[]", "[]"));
		m_runNextCommandPanel.setBorder(BorderFactory.createTitledBorder(Messages.MSG_COMPONENT_SELECTRUN_OPTION));
		m_runNextCommandImmediately = new JCheckBox(Messages.MSG_COMPONENT_SELECTRUN_NEXT_COMMAND);
		m_runNextCommandImmediately.setSelected(false);
		m_runNextCommandPanel.add(m_runNextCommandImmediately, "newline");
		
		m_runNextCommandImmediately.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				m_helperPlayAudio.setRunNextComImmediate(e.getStateChange() == ItemEvent.SELECTED);				
			}
		});
				
		m_runNextCommandPanel.setPreferredSize(new Dimension(500, 100));
		m_runNextCommandPanel.setMaximumSize(new Dimension(500, 100));
		this.add(m_runNextCommandPanel);
		/* Decode controls; created but not added to the panel */
		m_dtmfDecodeSequence = new JButton(Messages.MSG_COMPONENT_DECODE_SEQUENCE);
		m_dtmfDecodeSequence.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String toneSequence = m_dtmfToneSequence.getText();
				String toneDurationAsString = m_dtmfToneDuration.getText();
				if ((toneSequence != null) && (!"".equals(toneSequence))) {
					// 50 ms is the default tone duration when the field is empty. A non-numeric
					// value throws before the try block is entered.
					int toneDuration = 50;
					if ((toneDurationAsString != null) && (!"".equals(toneDurationAsString))) {
						toneDuration = Integer.parseInt(toneDurationAsString);
					}
					try {
						// The argument values match the generator used for playback, so decoding
						// tests the same audio that would be played.
						DTMFGenerator toneGenerator = new DTMFGenerator(8000, toneDuration, 8000, 100);
						byte[] generatedSound = toneGenerator.generateTone(toneSequence);
						DTMFDecoder.ToneDetectResults results = DTMFDecoder.detectTones(generatedSound);
						m_dtmfDecodedSequence.setText(results.getTones());
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}
		});
		m_dtmfDecodedSequence = new JTextField(20);
		m_dtmfDecodedSequence.setEnabled(false);
		/* All applicable to DTMF button selection  */
		m_dtmfRB.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				updateDTMFState();
			}
		});
		
		// This listener and the one registered further below both fire on every change, so both
		// sets of enables apply together.
		m_numericDtmf.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				boolean selected = m_numericDtmf.isSelected();
				m_dtmfNumericToneDuration.setEnabled(selected);
				m_dtmfNumericToneSequence.setEnabled(selected);
				m_keyModes.setEnabled(selected);
			}
		});
		
		/*
		 * All applicable to recording button selection
		 */
		m_recordingRB.setSelected(true);
		m_recordingRB.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				boolean selected = m_recordingRB.isSelected();
				m_selectAudioRecording.setEnabled(selected);
				m_playAudioRecording.setEnabled(selected);
			}
		});
		
		m_numericDtmf.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				boolean selected = m_numericDtmf.isSelected();
				m_dtmfNumericToneDuration.setEnabled(selected);
				m_dtmfNumericToneSequence.setEnabled(selected);
				variableButton2.setEnabled(selected);
			}
		});
	}

	/**
	 * Enables or disables the DTMF controls to match whether the DTMF radio button is selected.
	 */
	private void updateDTMFState() {
		boolean selected = m_dtmfRB.isSelected();
		m_dtmfPanel.setEnabled(selected);
		m_dtmfToneDuration.setEnabled(selected);
		m_dtmfToneSequence.setEnabled(selected);
		m_dtmfPlaySequence.setEnabled(selected);
		variableButton.setEnabled(selected);
	}

	/**
	 * Cleanup is called from the IPropertyPeer to cleanup this object in case
	 * referenced elsewhere.
	 */
	public void cleanup() {

	}

	/**
	 * Set the IPropertyPeer.
	 * 
	 * @param propertyPeer
	 *            The IPropertyPeer
	 */
	public void setPropertyPeer(IPropertyPeer propertyPeer) {
		m_parentPeer = propertyPeer;
	}

	/**
	 * This method is called by the PropertyFrame container that will display
	 * this page.
	 * 
	 * @return The JPanel to be displayed.
	 */
	public JPanel getJPanel() {
		return this;
	}

	/**
	 * Returns a string that will be used to place on the tab for this panel
	 * 
	 * @return The name of the tab for this panel.
	 */
	public String getTabName() {
		return "Play Audio";
	}

	/**
	 * Returns the URL to the icon that will be used in the tab for this panel.
	 * 
	 * @return The URL to the icon that will be used in the tab for this panel.
	 */
	public URL getIconPath() {
		return UIDefines.IMG_PLAYAUDIO16;
	}

	/**
	 * Validates the data for the fields in the panel.
	 * 
	 * @param mainFrame
	 *            The main gui frame for this application.
	 * @return true if data is acceptable, false if not. TODO: This method does
	 *         not currently validate the inputs.
	 */
	public boolean validateData(MainFrame mainFrame) {
		boolean result = true;

		return result;
	}

	/** Loads the current PlayAudio settings into the controls. */
	public void initData() {
		// The DTMF radio state is set before the recording check below. The recording radio starts
		// selected, so a stored recording is loaded only when neither DTMF mode replaces that
		// selection.
		m_dtmfRB.setSelected(m_playAudio.getIsDTMF());
		// Called explicitly because setSelected(false) on an unselected button fires no item
		// event, which would leave the DTMF controls enabled.
		updateDTMFState();
		if (m_playAudio.getIsNumeric()) {
			m_numericDtmf.setSelected(true);
			m_keyModes.setSelectedItem(m_playAudio.getKeyMode());
			m_dtmfNumericToneDuration.setText(Integer.toString(m_playAudio.getToneDuration()));
			m_dtmfNumericToneSequence.setText(m_playAudio.getToneSequence());
		} else {
			m_numericDtmf.setSelected(false);
		}
		
		// Listen stays disabled until a recording has been decoded or encoded successfully.
		m_playAudioRecording.setEnabled(false);
		// The load dialog is created without a cancel option, so loading runs to completion.
		if (m_recordingRB.isSelected()) {
			TaskProcessLoadFile task = new TaskProcessLoadFile(Messages.MSG_COMPONENT_LOADING_AUDIO_DATA);
			ModalProgressDialog progressDialog = new ModalProgressDialog(m_mainFrame,
					Messages.MSG_COMPONENT_LOADING_AUDIO_DATA_2, Messages.MSG_COMPONENT_LOADING_AUDIO_DATA_3,
					Messages.MSG_COMPONENT_LOADING_AUDIO_DATA_4, false);
			progressDialog.addTask(task);
			progressDialog.setIndeterminate(true);
			progressDialog.run();
		}

		if (m_playAudio.getIsDTMF()) {
			m_dtmfToneDuration.setText(String.valueOf(m_playAudio.getToneDuration()));
			m_dtmfToneSequence.setText(m_playAudio.getToneSequence());
		}
		
		// This fires the item listener, which copies the same value back into the helper.
		m_runNextCommandImmediately.setSelected(m_helperPlayAudio.getRunNextComImmediate());
	}

	private void saveNumericData() {
		m_playAudio.setIsNumeric(true);
		m_playAudio.setKeyMode((String) m_keyModes.getSelectedItem());
		// An empty duration takes the 50 ms default that playback uses.
		String duration = m_dtmfNumericToneDuration.getText();
		int n = "".equals(duration) ? 50 : Integer.parseInt(duration);
		m_playAudio.setToneDuration(n);
		m_playAudio.setToneSequence(m_dtmfNumericToneSequence.getText());
		m_helperPlayAudio.setNextComWaitTime(calculateDTMFPlayTime(
				m_playAudio.getToneDuration(), m_playAudio.getToneSequence()));
		m_helperPlayAudio.setRunNextComImmediate(m_runNextCommandImmediately.isSelected());
	}

	/**
	 * Writes the panel's settings back to the PlayAudio command.
	 */
	public void saveData() {
		// Clears all mode flags first so that only the selected mode's save routine sets its own
		// flags. If no radio button is selected, every flag stays false.
		m_playAudio.setIsDTMF(false);
		m_playAudio.setIsNumeric(false);
		m_playAudio.setCacheAudio(false);
		if (m_recordingRB.isSelected()) {
			saveRecordingData();
		} else if (m_dtmfRB.isSelected()) {
			saveDTMFData();
		} else if (m_numericDtmf.isSelected()) {
			saveNumericData();
		}
		Log.debug1("PlayAudio", "audio play time "
				+ m_helperPlayAudio.getNextComWaitTime());
		m_playAudio.toScriptElement();
		m_playAudio.getMetaScriptModel().cleanup();
	}

	/**
	 * Saves the speex encoded recording into the audio cache and stores the
	 * recording's audio format in the helper.
	 */
	private void saveRecordingData() {

		m_playAudio.setCacheAudio(true);

		/*
		 * Either the recording wasn't validated, or it is already saved in
		 * database
		 */
		if (m_convertedRecordedAudioBytes == null) {
			// With no decoded audio in memory there is nothing new to store. The cache flag set
			// above still marks the command as a cached recording.
			return;
		}

		ScriptComponent element = m_playAudio.getScriptElement();
		AudioHeader header = element.getAudioHeader();

		if (header == null) {
			header = element.newAudioHeader();
		}

		header.setAudioFormat("DAT");
		// Bumping the version on every save gives each saved recording a new header version.
		header.setVersion(header.getVersion() + 1);

		// The header must be committed before the audio is saved, because the cache entry is keyed
		// by the header's ID.
		m_dataAccess.commit();

		// Spins, sleeping one second per check, until the commit has given the header a positive
		// ID. It only exits once that happens. The ID is needed as the cache key and as the
		// helper's header reference below.
		while (header.getID() <= 0) {
			try {
				Thread.sleep(1000);
			} catch (Exception ex) {
			}
		}
		// The commit above ended the open transaction, so a new one is opened for the edits that
		// follow.
		m_dataAccess.beginTransaction(Messages.MSG_COMPONENT_EDIT_PROPERTIES_3);
		try {
			AudioCache.saveAudio(header, m_speexEncodedAudio, false);
			m_helperPlayAudio.setRawAudioData("");
			element.setAudioHeader(header);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// The format stored in the helper is the one TaskProcessLoadFile rebuilds the AudioFormat
		// from when the panel is opened again. These fields must stay in step with that
		// constructor call.
		m_helperPlayAudio.setAudioEncoding(m_convertedRecordedAudioFormat.getEncoding().toString());
		m_helperPlayAudio.setSampleRate(m_convertedRecordedAudioFormat.getSampleRate());
		m_helperPlayAudio.setSampleSizeInBits(m_convertedRecordedAudioFormat.getSampleSizeInBits());
		m_helperPlayAudio.setChannels(m_convertedRecordedAudioFormat.getChannels());
		m_helperPlayAudio.setFrameSize(m_convertedRecordedAudioFormat.getFrameSize());
		m_helperPlayAudio.setFrameRate(m_convertedRecordedAudioFormat.getFrameRate());
		m_helperPlayAudio.setIsBigEndian(m_convertedRecordedAudioFormat.isBigEndian());
		m_helperPlayAudio.setRecordingFilename(m_recordingFilename.getText());
		/*
		 * Set the audio header ID inside the helper to reference the saved
		 * audio.
		 */
		m_helperPlayAudio.setAudioHeaderId(header.getID());
		/*
		 * Now set the play time accordingly using our new audio data
		 */
		m_helperPlayAudio.setNextComWaitTime(calculateFilePlayTime(
				m_helperPlayAudio.getSampleRate(), m_helperPlayAudio.getFrameSize(), m_convertedRecordedAudioBytes.length));

		m_playAudio.toScriptElement();
		m_playAudio.getMetaScriptModel().getMetaControl().saveScriptXML();
	}

	/**
	 * This method commits the DTMF data to the persistent storage.
	 */
	private void saveDTMFData() {

		m_playAudio.setIsDTMF(true);
		m_playAudio.setToneSequence(m_dtmfToneSequence.getText());
		// An empty duration takes the 50 ms default that playback uses.
		String duration = m_dtmfToneDuration.getText();
		m_playAudio.setToneDuration("".equals(duration) ? 50 : Integer.parseInt(duration));
		m_playAudio.setCacheAudio(true);
		m_helperPlayAudio.setNextComWaitTime(calculateDTMFPlayTime(
				m_playAudio.getToneDuration(), m_playAudio.getToneSequence()));
		m_playAudio.toScriptElement();
		m_playAudio.getMetaScriptModel().getMetaControl().saveScriptXML();
	}

	/**
	 * This method calculates the amount of time it takes to play the given file
	 * in raw format.
	 * 
	 * @param sampleRate
	 *            The sample rate helper play audio
	 * @param sampleFrameSize
	 *            The sample frame size helper play audio
	 * @param fileSize
	 *            The size of the raw audio data, in bytes
	 * @return The amount of time to play the file, in seconds
	 */
	public static double calculateFilePlayTime(double sampleRate, float sampleFrameSize, long fileSize) {
		// A zero rate or frame size would divide by zero, so a fixed 0.9 second play time is
		// returned instead.
		if ((sampleRate == 0.0d) || (sampleFrameSize == 0.0f)) {
			return .9; // 900 ms
		}
		// Bytes divided by samples per second and by bytes per frame gives seconds. For example
		// 160000 bytes at 8000 Hz with a 2 byte frame gives 160000 / 8000 / 2 = 10.0 seconds.
		double fileDuration = (double) fileSize / sampleRate / sampleFrameSize;
		return fileDuration;
	}

	/**
	 * This method returns the time to play the DTMF sequence, so that the next
	 * step waits until the sequence has finished playing.
	 * 
	 * @param toneDuration
	 *            The duration of one tone, in milliseconds
	 * @param toneSequence
	 *            The tone sequence
	 * @return The play time of the sequence, rounded up to whole seconds.
	 */
	private long calculateDTMFPlayTime(double toneDuration, String toneSequence) {
		if (toneDuration == 0.0) {
			// A zero duration is treated as 1 ms per tone, so the product stays in seconds with
			// the same scale as the normal branch.
			toneDuration = .001D;
		} else {
			// Converts milliseconds to seconds. For example 250 ms becomes 0.25.
			toneDuration = .001D * toneDuration;
		}
		// Rounds up, so the result is in whole seconds only. For example 100 ms per tone over 25
		// characters gives 0.1 * 25 = 2.5, returned as 3. Any non-empty sequence shorter than one
		// second of tones yields 1.
		return (long) Math.ceil(toneDuration * toneSequence.length());
	}

	/**
	 * This class implements a text field that extends the functionality of a
	 * JTextField to allow only the digits 0-9, '%', '#' and '*' to be entered,
	 * plus any text between '%' variable markers.
	 */
	public static class PhonePadTextField extends JTextField {
		public PhonePadTextField() {
			super(20);
		}

		protected Document createDefaultModel() {
			return new PhonePadDocument(this);
		}

		class PhonePadDocument extends PlainDocument {
			JTextField parentField;

			PhonePadDocument(JTextField parent) {
				parentField = parent;
			}

			public void insertString(int offs, String text, AttributeSet attributes) throws BadLocationException {
				// A null insert is ignored rather than passed to the superclass.
				if (text == null) {
					return;
				}

				StringBuffer buffer = new StringBuffer();
				char[] chars = text.toCharArray();
				for (int i = 0; i < chars.length; i++) {
					// Digits and the characters '%', '#' and '*' are always accepted.
					if ((((chars[i] >= '0') && (chars[i] <= '9')) || (chars[i] == '%') || (chars[i] == '#') || (chars[i] == '*'))) {
						buffer.append(chars[i]);
					} else if (text.contains("%")) {
						buffer.append(chars[i]);
					} else {
						// Other characters are accepted only while an odd number of '%' characters
						// are already in the field, that is, while typing inside an open variable
						// marker. The whole field is counted, not just the text before the offset.
						int count = 0;
						for (int j = 0; j < parentField.getText().length(); j++) {
							if (parentField.getText().charAt(j) == '%') {
								count++;
							}
						}
						if (count % 2 != 0) {
							buffer.append(chars[i]);
						}
					}
				}

				// Skipping an empty insert leaves the document unchanged when every character was
				// filtered out.
				if (buffer.length() > 0) {
					super.insertString(offs, buffer.toString(), attributes);
				}
			}
		}
	}

	/**
	 * Plays the given audio data; currently does nothing.
	 * 
	 * @param audioData
	 *            The audio data to play.
	 */
	private void playAudio(byte[] audioData) {

	}

	/** Task that converts and encodes the selected audio file. */
	private class TaskProcessSelectFileCommand implements ModalProgressDialog.Task {
		/** The src application name. */
		protected String m_applicationName = null;

		/** The progress message. */
		protected String m_message = null;

		/** The percent complete. */
		protected int m_progress = 0;

		/** The change listener. */
		protected ChangeListener m_listener = null;

		/**
		 * Constructor.
		 * 
		 * @param applicationName
		 *            The app name.
		 */
		public TaskProcessSelectFileCommand(String applicationName) {
			m_applicationName = applicationName;
		}

		/**
		 * Return the message concerning the progress.
		 * 
		 * @return The message.
		 */
		public String getMessage() {
			return m_message;
		}

		/**
		 * Returns the percent done.
		 * 
		 * @return The percent done.
		 */
		public int getPercentComplete() {
			return m_progress;
		}

		/**
		 * Add a change listener to the task.
		 * 
		 * @param listener
		 *            The listener to notify on change.
		 */
		public void addChangeListener(ChangeListener listener) {
			m_listener = listener;
		}

		/**
		 * Notify the listener as to our status.
		 * 
		 * @param status
		 *            The status.
		 */
		protected void notifyListener(String status) {
			// Each notification adds 5 to the progress. The dialog is indeterminate, so the value
			// is not read as a true percentage.
			m_message = status;
			m_progress += 5;
			if (m_listener != null) {
				m_listener.stateChanged(null);
			}
		}

		/** The task to run. */
		public void run() {
			try {
				/* Set the audio file name as the label */
				m_recordingFilename.setText(m_audioFile.getName());
				/* Get the audio stream from the audio file */
				AudioInputStream ais = AudioUtil.convertAudioFile(m_audioFile);
				String userMessage = Messages.MSG_COMPONENT_LOADING_AUDIO_FILE_INTO_SCRIPT_ENVIRONMENT;
				notifyListener(userMessage);
				m_convertedRecordedAudioFormat = ais.getFormat();
				// Format and bytes are captured together; playback and the play time calculation
				// both depend on them matching.
				m_convertedRecordedAudioBytes = StreamUtils.getBytes(ais);
				m_cancelSelectRecordingButton.setVisible(true);
				userMessage = Messages.MSG_COMPONENT_ENCODING_AUDIO_FILE_THIS_MAY_TAKE_A_WHILE;
				notifyListener(userMessage);
				/*
				 * Encode audio immediately in order to calculate the accurate
				 * file size
				 */
				m_speexEncodedAudio = AudioUtil.speexEncode(m_convertedRecordedAudioBytes);
				// A failed encode clears the decoded bytes as well. This keeps the Listen button
				// disabled and makes saveRecordingData skip the save.
				if (m_speexEncodedAudio == null) {
					m_recordingFilename.setText("");
					m_convertedRecordedAudioBytes = null;
				}
				if ((m_convertedRecordedAudioBytes != null) && (m_speexEncodedAudio != null)) {
					m_playAudioRecording.setEnabled(true);
				}
			} catch (Exception e) {
				JOptionPane.showMessageDialog(m_mainFrame,
						NLS.bind(Messages.MSG_COMPONENT_ERROR_PROCESSING_AUDIO_FILE_0, m_audioFile.getName()));
			}
		}
	}

	/** Task that loads and decodes the stored recording. */
	private class TaskProcessLoadFile implements ModalProgressDialog.Task {
		/** The src application name. */
		protected String m_applicationName = null;

		/** The progress message. */
		protected String m_message = null;

		/** The percent complete. */
		protected int m_progress = 0;

		/** The change listener. */
		protected ChangeListener m_listener = null;

		/**
		 * Constructor.
		 * 
		 * @param applicationName
		 *            The app name.
		 */
		public TaskProcessLoadFile(String applicationName) {
			m_applicationName = applicationName;
		}

		/**
		 * Return the message concerning the progress.
		 * 
		 * @return The message.
		 */
		public String getMessage() {
			return m_message;
		}

		/**
		 * Returns the percent done.
		 * 
		 * @return The percent done.
		 */
		public int getPercentComplete() {
			return m_progress;
		}

		/**
		 * Add a change listener to the task.
		 * 
		 * @param listener
		 *            The listener to notify on change.
		 */
		public void addChangeListener(ChangeListener listener) {
			m_listener = listener;
		}

		/**
		 * Notify the listener as to our status.
		 * 
		 * @param status
		 *            The status.
		 */
		protected void notifyListener(String status) {
			m_message = status;
			m_progress += 5;
			if (m_listener != null) {
				m_listener.stateChanged(null);
			}
		}

		/** The task to run. */
		public void run() {
			try {
				m_recordingFilename.setText(m_helperPlayAudio.getRecordingFilename());

				String rawData = m_helperPlayAudio.getRawAudioData();
				// Decoding from the cache happens only when no raw data is held in the helper.
				// saveRecordingData clears that data to empty after caching, which routes later
				// loads through this branch.
				if ((rawData == null) || (rawData.isEmpty())) {
					ScriptComponent element = m_playAudio.getScriptElement();
					AudioHeader header = element.getAudioHeader();
					if (header != null) {
						try {
							String userMessage = Messages.MSG_COMPONENT_LOADING_AUDIO_FILE_INTO_SCRIPT_ENVIRONMENT_2;
							notifyListener(userMessage);
							m_speexEncodedAudio = AudioCache.loadAudio(header, false, false);
							userMessage = Messages.MSG_COMPONENT_DECODING_AUDIO_FILE_THIS_MAY_TAKE_A_WHILE;
							notifyListener(userMessage);
							m_convertedRecordedAudioBytes = AudioUtil.speexDecode(m_speexEncodedAudio);
							m_playAudioRecording.setEnabled(true);
						} catch (Exception ex) {
							m_convertedRecordedAudioBytes = null;
						}
					}

					/*
					 * Now regenerate the audio format based upon the helper
					 * attributes
					 */
					m_convertedRecordedAudioFormat = new AudioFormat(
							AudioUtil.getEncoding(m_helperPlayAudio.getAudioEncoding()),
							(float) m_helperPlayAudio.getSampleRate(), m_helperPlayAudio.getSampleSizeInBits(),
							m_helperPlayAudio.getChannels(), m_helperPlayAudio.getFrameSize(),
							m_helperPlayAudio.getFrameRate(), m_helperPlayAudio.getIsBigEndian());
					/*
					 * Use the decoded audio as raw data if any was loaded
					 */
					if ((m_convertedRecordedAudioBytes == null) || (m_convertedRecordedAudioBytes.length == 0)) {
						rawData = "";
					} else {
						String userMessage = Messages.MSG_COMPONENT_CONVERTING_AUDIO_FILE;
						notifyListener(userMessage);
						// The decoded bytes are turned into a String with the platform default
						// charset, purely to keep them in m_rawAudio.
						rawData = new String(m_convertedRecordedAudioBytes);
					}
				}
				m_rawAudio = rawData;
			} catch (Exception e) {
				Log.error(e);
				e.printStackTrace();
			}
		}
	}

	/** Task that plays the recording or the generated DTMF sequence. */
	private class TaskProcessPlayFileCommand implements ModalProgressDialog.Task {
		/** The src application name. */
		protected String m_applicationName = null;

		/** The progress message. */
		protected String m_message = null;

		/** The percent complete. */
		protected int m_progress = 0;

		/** The change listener. */
		protected ChangeListener m_listener = null;

		/**
		 * Constructor.
		 * 
		 * @param applicationName
		 *            The app name.
		 */
		public TaskProcessPlayFileCommand(String applicationName) {
			m_applicationName = applicationName;
		}

		/**
		 * Return the message concerning the progress.
		 * 
		 * @return The message.
		 */
		public String getMessage() {
			return m_message;
		}

		/**
		 * Returns the percent done.
		 * 
		 * @return The percent done.
		 */
		public int getPercentComplete() {
			return m_progress;
		}

		/**
		 * Add a change listener to the task.
		 * 
		 * @param listener
		 *            The listener to notify on change.
		 */
		public void addChangeListener(ChangeListener listener) {
			m_listener = listener;
		}

		/**
		 * Notify the listener as to our status.
		 * 
		 * @param status
		 *            The status.
		 */
		protected void notifyListener(String status) {
			m_message = status;
			m_progress += 5;
			if (m_listener != null) {
				m_listener.stateChanged(null);
			}
		}

		/** The task to run. */
		public void run() {
			AudioInputStream ais = null;
			try {
				if (m_playRecording) {
					// AudioSystem.NOT_SPECIFIED leaves the stream length unknown, so playback
					// reads until the byte array ends.
					ais = new AudioInputStream(new ByteArrayInputStream(m_convertedRecordedAudioBytes),
							m_convertedRecordedAudioFormat, AudioSystem.NOT_SPECIFIED);
					AudioUtil.playAudioStream(ais);
				} else {
					String toneSequence = m_dtmfToneSequence.getText();
					String toneDurationAsString = m_dtmfToneDuration.getText();
					if ((toneSequence != null) && (!"".equals(toneSequence))) {
						// The 50 ms default applies when the duration field is empty, matching the
						// decode button.
						int toneDuration = 50;
						if ((toneDurationAsString != null) && (!"".equals(toneDurationAsString))) {
							toneDuration = Integer.parseInt(toneDurationAsString);
						}

						/* Render the sequence and play it in the normal way */
						DTMFGenerator toneGenerator = new DTMFGenerator(8000, toneDuration, 8000, 100);
						byte[] generatedSound = toneGenerator.generateTone(toneSequence);
						// The format is 8000 Hz, 16 bit, mono, signed, big endian. It must match
						// the byte layout that DTMFGenerator produces.
						AudioFormat audioFormat = new AudioFormat(8000.0f, 16, 1, true, true);
						ais = new AudioInputStream(new ByteArrayInputStream(generatedSound), audioFormat, AudioSystem.NOT_SPECIFIED);
						AudioUtil.playAudioStream(ais, audioFormat);
					}
				}
			} catch (Exception e) {
				Log.error(e);
				e.printStackTrace();
			}
		}
	}

	@Override
	public void setEnabled(boolean enable) {
		super.setEnabled(enable);
		// JPanel.setEnabled does not cascade to children, so ComponentUtils applies it to the
		// contained controls.
		ComponentUtils.setEnabled(this, enable);
	}

	/** @return The read only indicator. */
	public boolean isReadOnly() {
		return m_isReadOnly;
	}

	/** @param readOnly
	 *            The read only. */
	public void setReadOnly(boolean readOnly) {
		m_isReadOnly = readOnly;
		// Routes through the overridden setEnabled, which propagates the state to every child
		// component.
		setEnabled(!m_isReadOnly);
	}
}
