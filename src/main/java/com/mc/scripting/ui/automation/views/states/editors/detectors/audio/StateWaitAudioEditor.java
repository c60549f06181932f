/*
 * Swing panel for editing a state's wait-audio detector. The user picks between waiting for any
 * audio, which uses a detection threshold, and waiting for a DTMF tone sequence, which uses the
 * sequence and minimum and maximum tone-wait values. setElementInstance loads a WaitAudio and
 * copies its helper's values into the fields. getCurrentProperties writes the field values back
 * into that helper and returns the same WaitAudio. Mode clicks and caret movement in the listened
 * fields notify the single ChangeListener. The play button synthesises the typed sequence and
 * plays it.
 */
package com.mc.scripting.ui.automation.views.states.editors.detectors.audio;

import com.mc.classic.script.panel.ui.panels.property.PlayAudioPanel;
import com.mc.common.DataNode;
import com.mc.common.ParserException;
import com.mc.common.audio.dtmf.DTMFGenerator;
import com.mc.common.audio.util.AudioUtil;
import com.mc.common.resource.Messages;
import com.mc.common.util.StringUtil;
import com.mc.device.access.DeviceProvider;
import com.mc.device.access.models.DeviceModel;
import com.mc.script.commands.element.HelperWaitAudio;
import com.mc.script.commands.element.WaitAudio;
import com.mc.scripting.ui.automation.views.states.editors.detectors.StateDetectorPanel;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.ui.framework.components.text_inputs.IntegerTextField;
import com.mc.ui.framework.utils.ComponentUtils;
import com.mc.ui.framework.utils.UIThreadUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayInputStream;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.miginfocom.swing.MigLayout;

public class StateWaitAudioEditor extends JPanel implements StateDetectorPanel, CaretListener {
	private static final long serialVersionUID = 1L;

	/**
	 * Parsed once when the class loads; every new editor's default WaitAudio is filled from this
	 * empty command node.
	 */
	private static DataNode s_emptyTextNode;
	static {
		try {
			s_emptyTextNode = DataNode.fromXML("<command name=\"WaitAudio\"></command>");
		} catch (ParserException e) {
			// A RuntimeException thrown from a static initializer surfaces as
			// ExceptionInInitializerError, so the class cannot be used at all if this fixed XML
			// fails to parse.
			throw new RuntimeException("Programming error: unable to parse default wait audio XML");
		}
	}

	private final DeviceProvider m_deviceProvider;
	private final ScriptingContext m_context;

	/**
	 * Element being edited; getCurrentProperties hands back this same instance, so callers receive
	 * the object the editor writes into.
	 */
	private WaitAudio m_waitAudio;
	private ChangeListener m_listener;
	/**
	 * Holds the actual detector values; it is re-read from m_waitAudio whenever a new element is
	 * loaded.
	 */
	private HelperWaitAudio m_helperWaitAudio;

	protected ButtonGroup m_waitBG;
	protected JRadioButton m_waitAnyRB;
	protected JRadioButton m_waitDTMFRB;
	protected IntegerTextField m_minimumAudioDetectThreshold;
	protected JButton m_selectAudioRecording;
	protected JButton m_playAudioRecording;
	protected AudioFormat m_convertedRecordedAudioFormat;
	protected byte[] m_convertedRecordedAudioBytes = null;
	protected PlayAudioPanel.PhonePadTextField m_dtmfToneSequence;
	protected IntegerTextField m_minimumDTMFToneWait;
	protected IntegerTextField m_maximumDTMFToneWait;
	protected JButton m_dtmfPlaySequence;

	protected JPanel m_optionsPanel;
	protected JPanel m_dtmfOptionsPanel;

	/**
	 * Last selection passed to updateStates: 0 means any audio, and 1 or 2 mean a DTMF sequence.
	 */
	private int m_audioType;

	public StateWaitAudioEditor(DeviceProvider deviceProvider, ScriptingContext context) {
		// Both collaborators are required; construction fails fast on null instead of failing
		// later.
		if (deviceProvider == null)
			throw new IllegalArgumentException("No device provider specified");
		if (context == null)
			throw new IllegalArgumentException("No context specified");
		m_deviceProvider = deviceProvider;
		m_context = context;

		// initialize radio buttons
		m_waitAnyRB = new JRadioButton(Messages.MSG_COMPONENT_WAIT_ANY);
		m_waitAnyRB.setSelected(true);
		m_waitAnyRB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The listener is notified before the enabled state and radio selection are
				// updated.
				handleChangeMade();
				updateStates(0);
			}
		});
		m_waitDTMFRB = new JRadioButton(Messages.MSG_COMPONENT_WAIT_DTMF_SEQUENCE);
		m_waitDTMFRB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				handleChangeMade();
				// Passes 1, which updateStates treats like 2; getCurrentProperties stores the DTMF
				// mode as 2.
				updateStates(1);
			}
		});
		// The group keeps the two buttons exclusive; updateStates also clears both before
		// selecting one, so a programmatic load shows exactly one choice for types 0, 1 and 2.
		ButtonGroup group = new ButtonGroup();
		group.add(m_waitAnyRB);
		group.add(m_waitDTMFRB);

		JLabel captionLabel = new JLabel(Messages.MSG_COMPONENT_AUDIO_WAIT_MODE);
		ComponentUtils.makeBold(captionLabel);
		setLayout(new MigLayout("fillx", "9[left]0[left]5[left]push", "9[]7[]18[]7"));
		add(captionLabel, "spanx 3, alignx left, wrap");

		add(m_waitAnyRB);
		add(m_waitDTMFRB, "wrap");

		// The option panels are built before the default element exists, so every text field is
		// present before any load writes into it.
		m_optionsPanel = createAudioThesholdPanel();
		add(m_optionsPanel, "wrap");

		m_dtmfOptionsPanel = createDTMFOptionsPanel();
		add(m_dtmfOptionsPanel, "spanx 3, alignx left, wrap");

		// create a default wait audio element
		m_waitAudio = new WaitAudio(null, false);
		m_waitAudio.fromDataNode(s_emptyTextNode, false);
		m_waitAudio.setHelperWaitAudio(m_helperWaitAudio);
		// The helper is fetched after the element is filled from the empty node; the fields are
		// not populated from it until setElementInstance runs.
		m_helperWaitAudio = m_waitAudio.getAlwaysHelperWaitAudio();
	}

	@Override
	public WaitAudio getCurrentProperties() {

		// update the helper properties
		int waitType = 0;
		// If neither button is selected, the type stays 0 (any audio).
		if (m_waitAnyRB.isSelected())
			waitType = 0;
		else if (m_waitDTMFRB.isSelected())
			waitType = 2;

		if (m_helperWaitAudio != null) {
			// set the audio type wait-any or wait-dtmf-sequence
			m_helperWaitAudio.setAudioType(waitType);
			// Each field is applied only when non-blank, so a blank field keeps the helper's
			// previous value. Ten digits are allowed, so an entry such as 3000000000 exceeds int,
			// and parseInt throws. Any setters later in this block are then skipped.
			try {
				// set minimum audio detect threshold
				if (!StringUtil.isBlank(m_minimumAudioDetectThreshold.getText()))
					m_helperWaitAudio.setMinimumAudioDetectThreshold(Integer.parseInt(m_minimumAudioDetectThreshold.getText()));
				// set minimum dtmf tone wait
				if (!StringUtil.isBlank(m_minimumDTMFToneWait.getText()))
					m_helperWaitAudio.setMinimumDTMFToneWait(Integer.parseInt(m_minimumDTMFToneWait.getText()));
				// set maximum dtmf tone wait
				if (!StringUtil.isBlank(m_maximumDTMFToneWait.getText()))
					m_helperWaitAudio.setMaximumDTMFToneWait(Integer.parseInt(m_maximumDTMFToneWait.getText()));
			} catch (NumberFormatException e) {
				// Parse failures are only printed; the DTMF sequence below is still stored and the
				// element is still returned.
				e.printStackTrace();
			}
			// set dtmf sequence
			m_helperWaitAudio.setDTMFToneSequence(m_dtmfToneSequence.getText());
			// update the wait audio instance now
			m_waitAudio.setHelperWaitAudio(m_helperWaitAudio);
		}

		// Returned even when there is no helper, in which case no field values were applied.
		return m_waitAudio;
	}

	@Override
	public void setupPanel() {
		// nothing to do here...
	}

	/**
	 * Set the wait audio that should be edited
	 * @param waitAudio The wait audio to edit
	 */
	public void setElementInstance(WaitAudio waitAudio) {
		// A null element is accepted; the fields then keep whatever they already show.
		m_waitAudio = waitAudio;
		updateWaitAudioProperties();
	}

	/**
	 * Update the wait audio properties in this UI instance using properties
	 * from the companion WaitAudio instance itself.
	 */
	private void updateWaitAudioProperties() {
		// if no companion waitable instance has been set yet, do nothing...
		if (m_waitAudio != null) {
			// Re-reading the helper here makes later getCurrentProperties calls write into the
			// newly loaded element.
			m_helperWaitAudio = m_waitAudio.getAlwaysHelperWaitAudio();
			m_dtmfToneSequence.setText(m_helperWaitAudio.getDTMFToneSequence());
			m_minimumDTMFToneWait.setText(Integer.toString(m_helperWaitAudio.getMinimumDTMFToneWait()));
			m_maximumDTMFToneWait.setText(Integer.toString(m_helperWaitAudio.getMaximumDTMFToneWait()));
			m_minimumAudioDetectThreshold.setText(Integer.toString(m_helperWaitAudio.getMinimumAudioDetectThreshold()));
			// The stored type drives both the radio selection and which fields are enabled; a type
			// other than 0, 1 or 2 leaves all fields disabled and no button selected.
			updateStates(m_helperWaitAudio.getAudioType());
		}
	}

    /**
     * Set the change listener.  The change listener will be fired when the
     * old value is changed.
     * @param listener The set listener
     */
    public void setListener(ChangeListener listener) {
        // Only one listener is kept; a later call replaces the earlier one.
        this.m_listener = listener;
    }

    /**
     * Handle any change
     */
    private void handleChangeMade() {
    	// fire a change, if we have a listener
    	if (m_listener != null)
    		m_listener.stateChanged(new ChangeEvent(this));
    }

    /**
     * Handle a device being selected.
     * @param deviceModel The selected device model
     */
    @SuppressWarnings("unused")
    private void handleDeviceSelected(final DeviceModel deviceModel) {
    	// on the UI thread...
    	UIThreadUtils.runInUIThread(new Runnable() {
    		// The Swing fields are written on the UI thread; the device model argument isn't read,
    		// and only the values from m_waitAudio are redisplayed.
    		public void run() {
    			// refresh the displayed properties
    			updateWaitAudioProperties();
    		}
    	});
    }

    /**
     * Create DTMF options panel
     * @return The DTMF options panel
     */
    private JPanel createDTMFOptionsPanel() {
        JPanel		result = new JPanel(new MigLayout("", "5[left]5[]", "7[]5[]3[]7[][]"));

        JLabel		dtmfOptions = new JLabel(Messages.MSG_COMPONENT_DTMF_OTPIONS);
        ComponentUtils.makeBold(dtmfOptions);
        result.add(dtmfOptions, "wrap");

        m_minimumDTMFToneWait = new IntegerTextField(false);
        // Max digits is the length of "2147483647", which is 10.
        m_minimumDTMFToneWait.setMaxDigits(String.valueOf(Integer.MAX_VALUE).length());

        m_maximumDTMFToneWait = new IntegerTextField(false);
        m_maximumDTMFToneWait.setMaxDigits(String.valueOf(Integer.MAX_VALUE).length());

        JLabel      DTMFSequence = new JLabel(Messages.MSG_COMPONENT_TARGET_DTMF_TONE_SEQUENCE);
        m_dtmfToneSequence = new PlayAudioPanel.PhonePadTextField();
        result.add(DTMFSequence, "gapleft 5");
        result.add(m_dtmfToneSequence, "wrap, wmin 60");

        m_dtmfPlaySequence = new JButton(Messages.MSG_COMPONENT_PLAY_DTMF_SEQUENCE_2);
        m_dtmfPlaySequence.addActionListener(new ActionListener() {
        	public void actionPerformed(ActionEvent e) {
        		String	toneSequence = m_dtmfToneSequence.getText();
        		// A null or empty sequence plays nothing.
        		if (toneSequence != null && !"".equals(toneSequence)) {
        			int		toneDuration = 50;

        			try {
        				DTMFGenerator	toneGenerator = new DTMFGenerator(8000, toneDuration, 8000, 100);
        				byte        	generatedSound[] = toneGenerator.generateTone(toneSequence);

        				// create an audio format object
        				AudioFormat	audioFormat = new AudioFormat(8000.0F, 16, 1, true, true);

        				// create an audio input stream
        				AudioInputStream	ais = new AudioInputStream(new ByteArrayInputStream(generatedSound), audioFormat, -1L);

        				// play back the audio stream
        				AudioUtil.playAudioStream(ais, audioFormat);

        			} catch (Exception ex) {
        				// Generation or playback errors are only printed; the user gets no
        				// message.
        				ex.printStackTrace();
        			}
        		}
        	}
        });
        result.add(m_dtmfPlaySequence, "wrap");

        // add caret listeners
        m_dtmfToneSequence.addCaretListener(this);

        return result;
    }

    /**
     * Create audio detectionThreshold panel
     * @return The audio threshold panel
     */
    private JPanel createAudioThesholdPanel() {
        JPanel		result = new JPanel(new MigLayout("", "5[left]5[]", "7[]5[]7"));

        JLabel      audioThresholdOptions = new JLabel(Messages.MSG_COMPONENT_AUDIO_THRESHOLD_OPTIONS);
        ComponentUtils.makeBold(audioThresholdOptions);
        result.add(audioThresholdOptions, "wrap");

        JLabel      minimumAudioDetectThreshold = new JLabel(Messages.MSG_COMPONENT_AUDIO_DETECT_THRESHOLD);
        m_minimumAudioDetectThreshold = new IntegerTextField(false);
        // Same 10-digit limit as the DTMF wait fields.
        m_minimumAudioDetectThreshold.setMaxDigits(String.valueOf(Integer.MAX_VALUE).length());
        result.add(minimumAudioDetectThreshold, "gap 10");
        result.add(m_minimumAudioDetectThreshold, "wmin 165, gap 10, gapleft 15, wrap");

        // add caret listeners
        m_minimumAudioDetectThreshold.addCaretListener(this);

        return result;
    }

    /**
     * Update the states for the provided wait audio property.
     * @param selection The wait audio property selected by the user
     */
    private void updateStates(int selection) {
        // Everything is disabled and deselected first, so only the group chosen by the switch ends
        // up active.
        m_minimumAudioDetectThreshold.setEnabled(false);
        m_dtmfToneSequence.setEnabled(false);
        m_minimumDTMFToneWait.setEnabled(false);
        m_maximumDTMFToneWait.setEnabled(false);
        m_dtmfPlaySequence.setEnabled(false);

        m_waitAnyRB.setSelected(false);
        m_waitDTMFRB.setSelected(false);

		switch (selection) {
		case 0: // wait any
			m_minimumAudioDetectThreshold.setEnabled(true);
			// JPanel.setEnabled does not propagate to child components in Swing, so the per-field
			// calls are what actually enable or disable input.
			m_optionsPanel.setEnabled(true);

			m_dtmfOptionsPanel.setEnabled(false);
			m_dtmfPlaySequence.setEnabled(false);

			m_waitAnyRB.setSelected(true);
			break;
		case 1:
		case 2: // DTMF sequence options
			m_dtmfToneSequence.setEnabled(true);
			m_minimumDTMFToneWait.setEnabled(true);
			m_maximumDTMFToneWait.setEnabled(true);
			m_optionsPanel.setEnabled(false);

			m_dtmfOptionsPanel.setEnabled(true);
			m_dtmfPlaySequence.setEnabled(true);

			m_waitDTMFRB.setSelected(true);
			break;
		}

        // Recorded even for unrecognised selections.
        m_audioType = selection;
    }

	/**
	 * Caret events fire on any caret movement, including clicks without edits, so the listener can
	 * be notified when nothing changed.
	 */
	@Override
	public void caretUpdate(CaretEvent e) {
		// run this change higher up the chain
		handleChangeMade();
	}

}
