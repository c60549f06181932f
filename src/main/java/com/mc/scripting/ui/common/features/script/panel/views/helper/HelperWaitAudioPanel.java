/*
 * Edits a wait-for-audio helper through two mutually exclusive modes: detect any sound above a
 * volume sensitivity, or detect a typed DTMF tone sequence. Each control writes straight into
 * m_model and then fires an element-metadata change. doUpdateViewFromObject goes the other way: it
 * copies the model's audio type, threshold and sequence into the controls and makes the sub-panel
 * of the unselected mode read-only. The Play Tone button synthesizes the typed sequence and plays
 * it on a task queued through the script context's background task manager.
 */
package com.mc.scripting.ui.common.features.script.panel.views.helper;

import com.mc.classic.script.panel.commands.element.ElementVisual;
import com.mc.classic.script.panel.commands.element.HelperWaitAudio;
import com.mc.common.audio.dtmf.DTMFGenerator;
import com.mc.common.audio.util.AudioUtil;
import com.mc.common.util.DocumentListenerAdapter;
import com.mc.common.util.StringUtil;
import com.mc.scripting.ui.common.features.script.common.ScriptViewModel;
import com.mc.scripting.ui.common.features.script.panel.views.common.HelperPanelBase;
import com.mc.ui.framework.BackgroundTaskManager;
import com.mc.ui.framework.components.buttons.RoundRectButton;
import com.mc.ui.framework.components.text_inputs.IntegerTextField;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayInputStream;
import java.util.Dictionary;
import java.util.Hashtable;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;

import net.miginfocom.swing.MigLayout;

public class HelperWaitAudioPanel extends HelperPanelBase<HelperWaitAudio> {
    private static final long serialVersionUID = 1L;

    /**
     * IDs are the integers stored as the model's audio type. SPECIFIC (1) has no radio button
     * here, so a model holding 1 leaves both buttons unselected and both sub-panels read-only.
     */
    private enum AudioType {
        ANY(0),
        SPECIFIC(1),
        DTMF(2);

        final int ID;

        AudioType(int id) {
            ID = id;
        }
    }

    private final JRadioButton m_waitAnyAudioButton = new JRadioButton("Detect any sound");
    private final JPanel m_waitAnyAudioPanel;
    private final JSlider m_audioThresholdSlider;

    private final JRadioButton m_waitDtmfButton;
    private final JPanel m_waitDtmfAudioPanel;
    private final IntegerTextField m_dtmfToneField;

    public HelperWaitAudioPanel(HelperWaitAudio model, ElementVisual parentElement, ScriptViewModel scriptModel) {
        super(model, parentElement, scriptModel);

        ComponentUtils.makeWhite(m_waitAnyAudioButton);
        m_waitAnyAudioButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                handleAudioTypeSelected(AudioType.ANY);
            }
        });

        // The 0..1000 range is passed unchanged to the model's threshold setter. It must be set
        // before createThresholdLabels runs, because that method reads the slider's minimum and
        // maximum.
        m_audioThresholdSlider = new JSlider(0, 1000);
        ComponentUtils.makeWhite(m_audioThresholdSlider);
        m_audioThresholdSlider.setOrientation(SwingConstants.VERTICAL);
        m_audioThresholdSlider.setBackground(Color.white);
        m_audioThresholdSlider.setFocusable(false);
        m_audioThresholdSlider.setLabelTable(createThresholdLabels(m_audioThresholdSlider));
        m_audioThresholdSlider.setPaintLabels(true);
        m_audioThresholdSlider.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                // While a drag is in progress getValueIsAdjusting is true, so the model gets one
                // write when the knob is released, not one per step. A programmatic setValue
                // during a view refresh is not adjusting, so it writes back and fires a change
                // when the value differs.
                if (!m_audioThresholdSlider.getModel().getValueIsAdjusting()) {
                    handleAudioThresholdUpdated(m_audioThresholdSlider.getValue());
                }
            }
        });

        JLabel noteLabel = new JLabel("<html>Note: use lower volume sensitivity to filter out ambient noise.");
        noteLabel.setForeground(Color.gray);

        m_waitAnyAudioPanel = new JPanel(new MigLayout("fillx", "0[]0", "0[]5[]0"));
        ComponentUtils.makeWhite(m_waitAnyAudioPanel);
        m_waitAnyAudioPanel.add(l("Volume sensitivity:"), "gap 36, gaptop 5, split, aligny top");
        m_waitAnyAudioPanel.add(m_audioThresholdSlider, "h 80!, wrap");
        m_waitAnyAudioPanel.add(noteLabel, "gap 36, h 50!");

        m_waitDtmfButton = new JRadioButton("Detect DTMF tone");
        ComponentUtils.makeWhite(m_waitDtmfButton);
        m_waitDtmfButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                handleAudioTypeSelected(AudioType.DTMF);
            }
        });
        m_dtmfToneField = new IntegerTextField();
        // Every document change, including the setText done during a view refresh, copies the
        // field text into the model's DTMF sequence and fires a metadata change for this field.
        m_dtmfToneField.getDocument().addDocumentListener(new DocumentListenerAdapter() {
            @Override public void documentChanged(DocumentEvent e) {
                m_model.setDTMFToneSequence(m_dtmfToneField.getText());
                fireElementMetadataChanged(m_dtmfToneField);
            }
        });
        JButton playDtmfButton = new RoundRectButton("Play Tone");
        playDtmfButton.addActionListener(new ActionListener() {
            @Override public void actionPerformed(ActionEvent e) {
                // Plays the text currently in the field, not the value stored in the model.
                playDtmfTone(m_dtmfToneField.getText());
            }
        });

        m_waitDtmfAudioPanel = new JPanel(new MigLayout("fillx", "0[]5[]0", "0[]5[]0"));
        ComponentUtils.makeWhite(m_waitDtmfAudioPanel);
        m_waitDtmfAudioPanel.add(l("Tone Sequence:"), "gap 36");
        m_waitDtmfAudioPanel.add(m_dtmfToneField, "growx, wrap");
        m_waitDtmfAudioPanel.add(playDtmfButton, "skip, align right");

        // Grouping makes selecting one radio button deselect the other, both on user clicks and on
        // setSelected during a refresh.
        ButtonGroup group = new ButtonGroup();
        group.add(m_waitAnyAudioButton);
        group.add(m_waitDtmfButton);

        setLayout(new MigLayout("fillx", "9[]9", "9[]0[]9[]5[]push"));
        ComponentUtils.makeWhite(this);
        add(m_waitAnyAudioButton, "growx, wrap");
        add(m_waitAnyAudioPanel, "growx, wrap");
        add(m_waitDtmfButton, "growx, wrap");
        add(m_waitDtmfAudioPanel, "growx, wrap");
    }

    @Override
    public void initialize() {
        super.initialize();
        // A null source pushes the model's current state into every control when the panel is
        // first initialized.
        updateViewFromObject(null);
    }

    @Override
    protected void doUpdateViewFromObject(Object source) {
        m_waitAnyAudioButton.setSelected(m_model.getAudioType() == AudioType.ANY.ID);
        ComponentUtils.setReadOnly(m_waitAnyAudioPanel, m_model.getAudioType() != AudioType.ANY.ID);
        m_audioThresholdSlider.setValue(m_model.getMinimumAudioDetectThreshold());

        m_waitDtmfButton.setSelected(m_model.getAudioType() == AudioType.DTMF.ID);
        ComponentUtils.setReadOnly(m_waitDtmfAudioPanel, m_model.getAudioType() != AudioType.DTMF.ID);
        m_dtmfToneField.setText(m_model.getDTMFToneSequence());
    }

    private void playDtmfTone(final String toneSequence) {
        BackgroundTaskManager taskManager = m_scriptModel.getContext().getBackgroundTaskManager();
        taskManager.executeQueuedTask("play dtmf", new Runnable() {
            @Override public void run() {
                // A blank sequence still queues a task, but the task returns without playing
                // anything.
                if (!StringUtil.isBlank(toneSequence)) {
                    int toneDuration = 50;
                    try {
                        DTMFGenerator toneGenerator = new DTMFGenerator(8000, toneDuration, 8000, 100);
                        byte[] generatedSound = toneGenerator.generateTone(toneSequence);
                        // 8000 Hz, 16-bit, mono, signed, big-endian. The generated bytes are
                        // played as if laid out this way.
                        AudioFormat audioFormat = new AudioFormat(8000.0f, 16, 1, true, true);
                        // A length of -1 means an unspecified frame count, so the stream simply
                        // ends when the byte array is exhausted.
                        AudioInputStream ais  =
                            new AudioInputStream(new ByteArrayInputStream(generatedSound), audioFormat, -1L);
                        AudioUtil.playAudioStream(ais, audioFormat);
                    } catch (Exception ex) {
                        m_scriptModel.getContext().reportException("Unable to play DTMF tone for " + toneSequence, ex);
                    }
                }
            }
        });
    }

    /**
     * Updates the read-only state of both sub-panels directly rather than through a full view
     * refresh, then stores the type ID and notifies listeners.
     */
    private void handleAudioTypeSelected(AudioType audioType) {
        ComponentUtils.setReadOnly(m_waitAnyAudioPanel, audioType != AudioType.ANY);
        ComponentUtils.setReadOnly(m_waitDtmfAudioPanel, audioType != AudioType.DTMF);
        m_model.setAudioType(audioType.ID);
        fireElementMetadataChanged();
    }

    /**
     * JSlider.setLabelTable requires a Dictionary. Only the two ends are keyed, so the slider
     * shows just "Low" at 0 and "High" at 1000.
     */
    private Dictionary<Integer, JLabel> createThresholdLabels(JSlider audioSlider) {
        Dictionary<Integer, JLabel> result = new Hashtable<>();
        result.put(audioSlider.getMaximum(), new JLabel("High"));
        result.put(audioSlider.getMinimum(), new JLabel("Low"));
        return result;
    }

    /**
     * Receives the settled slider value (0..1000) from the change listener.
     */
    private void handleAudioThresholdUpdated(int value) {
        m_model.setMinimumAudioDetectThreshold(value);
        fireElementMetadataChanged();
    }
}
