/*
 * Swing editor page for a play-audio script command that offers three mutually exclusive sources:
 * an uploaded audio file, a generated DTMF tone sequence, or a DTMF key-press sequence with a key
 * mode. The radio buttons call handleAudioTypeSelected, which writes the IsDTMF, CacheAudio and
 * IsNumeric flags to the model and leaves only the matching sub-panel editable.
 * doUpdateViewFromObject reads those flags back to refresh the widgets. The text fields and the
 * combo push each edit straight into m_model and then fire metadata-change events. Choosing a file
 * runs a cancellable background task that converts the file, Speex-encodes it, saves an audio
 * header and the encoded bytes, and copies the audio format into the model. Playback reuses the
 * converted bytes held in fields, or reloads and decodes them from the audio cache.
 */
package com.mc.scripting.ui.common.features.script.panel.views.pages;

import com.mc.classic.script.panel.commands.element.PlayAudio;
import com.mc.classic.script.panel.ui.panels.property.PlayAudioPanel;
import com.mc.classic.ui.util.FileChooserFileFilter;
import com.mc.common.Log;
import com.mc.common.audio.dtmf.DTMFGenerator;
import com.mc.common.audio.util.AudioUtil;
import com.mc.common.cache.AudioCache;
import com.mc.common.defines.Defines;
import com.mc.common.ensemble.InputModeSupport;
import com.mc.common.resource.Messages;
import com.mc.common.util.ComponentSupportsCleanup;
import com.mc.common.util.DocumentListenerAdapter;
import com.mc.common.util.StringUtil;
import com.mc.common.util.concurrency.CancellableTask;
import com.mc.common.util.concurrency.ProgressListener;
import com.mc.device.access.models.DeviceModel;
import com.mc.obmodel.AudioHeader;
import com.mc.scripting.ui.common.features.script.common.ElementInstanceChangeListener;
import com.mc.scripting.ui.common.features.script.common.ScriptViewModel;
import com.mc.scripting.ui.common.features.script.panel.views.common.ElementInstancePageBase;
import com.mc.scripting.ui.common.features.script.panel.views.pages.advanced.editors.BooleanFieldEditor;
import com.mc.test.script.ScriptComponent;
import com.mc.ui.framework.BackgroundTaskManager;
import com.mc.ui.framework.Context;
import com.mc.ui.framework.components.buttons.RoundRectButton;
import com.mc.ui.framework.components.dialogs.ProgressDialog;
import com.mc.ui.framework.components.text_inputs.IntegerTextField;
import com.mc.ui.framework.utils.ComponentUtils;
import com.mc.ui.framework.utils.DialogUtils;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.Collection;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.event.DocumentEvent;

import net.miginfocom.swing.MigLayout;

import org.apache.log4j.lf5.util.StreamUtils;

/**
 * Holds one sub-panel per AudioType plus the run-next-command option. The three radio buttons
 * share a ButtonGroup, so at most one source is selected at a time.
 */
public class PlayAudioPage extends ElementInstancePageBase<PlayAudio> implements ComponentSupportsCleanup
{
    private static final long serialVersionUID = 1L;
    private final JRadioButton m_playAudioFileButton;
    private final JPanel m_playAudioFilePanel;
    /**
     * Shows the canonical path of the chosen recording. It is neither editable nor focusable, so
     * its text changes only through browseForRecording or doUpdateViewFromObject.
     */
    private final JTextField m_playAudioFileField;

    private final JRadioButton m_playDtmfButton;
    private final JPanel m_playDtmfAudioPanel;
    private final JTextField m_dtmfToneField;
    /**
     * m_dtmfToneDurationField and m_keyPressDtmfDurationField both write the same model property
     * through setToneDuration, just as the two sequence fields both use setToneSequence. Whichever
     * field was edited last sets the stored value.
     */
    private final IntegerTextField m_dtmfToneDurationField;

    private final JRadioButton m_pressKeysDtmfButton;
    private final JPanel  m_pressKeysDtmfPanel;
    /**
     * Starts with eight message-based items. handleDeviceChanged replaces the whole list with the
     * input modes of the current device.
     */
    private final JComboBox  m_keyMode;
    private final JTextField  m_pressKeyDtmfSequenceField;
    private final IntegerTextField  m_keyPressDtmfDurationField;
    private final JButton m_playRecordingButton;

    private final JPanel  m_runNextCommandPanel;
    private final JCheckBox   m_runNextCommandCheckBox;

    /**
     * The active audio source. handleAudioTypeSelected maps it onto the model flags, and
     * doUpdateViewFromObject derives it back from them.
     */
    private enum AudioType
    {
        FILE, DTMF, DTMF_KEY_PRESS
    }

    /**
     * File accepted by the most recent browse. The conversion task reads this field inside run
     * rather than capturing it, so the task converts whatever the field holds when it runs.
     */
    private File m_audioFile = null;
    
    /**
     * Uncompressed audio from the last conversion or cache load. Null means playback must first
     * call loadAudioFromDb. m_convertedRecordedAudioFormat describes how these bytes are to be
     * interpreted.
     */
    protected byte[] m_convertedRecordedAudioBytes = null;
    /**
     * Speex-encoded form of the same audio, written to and read from AudioCache. A null result
     * from encoding also clears m_convertedRecordedAudioBytes.
     */
    protected byte[] m_speexEncodedAudio = null;
    protected AudioFormat m_convertedRecordedAudioFormat;

    /**
     * Build the page for editing a play audio command
     *
     * @param playAudio the element to edit
     */
    public PlayAudioPage(
        PlayAudio playAudio,
        ScriptViewModel scriptModel
    )
    {
        // The base class receives the element and script model first; every listener below works
        // through the inherited m_model.
        super(playAudio, scriptModel);

        m_playAudioFileButton = new JRadioButton("Play audio file");
        ComponentUtils.makeWhite(m_playAudioFileButton);

        m_playAudioFileButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(final ActionEvent e)
            {
                handleAudioTypeSelected(AudioType.FILE);
            }
        });

        m_playAudioFileField = new JTextField();
        // The path field is display-only. Its text comes from the file chooser or from the model's
        // stored recording filename.
        m_playAudioFileField.setEditable(false);
        m_playAudioFileField.setBackground(Color.white);
        m_playAudioFileField.setFocusable(false);

        final JButton browseForFile = new RoundRectButton("Select Recording...");
        browseForFile.addActionListener(new ActionListener()
        {
            public void actionPerformed(final ActionEvent e)
            {
                browseForRecording();
            }
        });

        m_playRecordingButton = new RoundRectButton("Play File");
        m_playRecordingButton.setEnabled(false);
        m_playRecordingButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                playAudioRecording();
            }
        });

        JLabel playFileNote = new JLabel("<html>Selected audio file will be uploaded and saved with this command." );
        playFileNote.setForeground(Color.gray);

        m_playAudioFilePanel = new JPanel(new MigLayout("fillx", "36[]0", "0[]5[]0[]0"));
        ComponentUtils.makeWhite(m_playAudioFilePanel);
        m_playAudioFilePanel.add(m_playAudioFileField, "growx, wrap");
        m_playAudioFilePanel.add(m_playRecordingButton, "split, align right");
        m_playAudioFilePanel.add(browseForFile, "align right, wrap");
        m_playAudioFilePanel.add(playFileNote, "spanx 2, growx, h 40");


        m_playDtmfButton = new JRadioButton("Play generated DTMF tone");
        ComponentUtils.makeWhite(m_playDtmfButton);
        m_playDtmfButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(final ActionEvent e)
            {
                handleAudioTypeSelected(AudioType.DTMF);
            }
        });

        m_dtmfToneField = new JTextField();
        // Each edit copies the whole sequence text into the model and fires a change event that
        // names this field as the source.
        m_dtmfToneField.getDocument().addDocumentListener(new DocumentListenerAdapter()
        {
            public void documentChanged(final DocumentEvent e)
            {
                m_model.setToneSequence(m_dtmfToneField.getText());
                fireElementMetadataChanged(m_dtmfToneField);
            }
        });

        m_dtmfToneDurationField = new IntegerTextField();
        m_dtmfToneDurationField.getDocument().addDocumentListener(new DocumentListenerAdapter()
        {
            public void documentChanged(final DocumentEvent e)
            {
                // Blank text is skipped, so the model keeps its previous duration while the field
                // is being cleared. Text that still fails Integer.parseInt, such as a value beyond
                // the int range, is printed and ignored.
                try {
                    if(!StringUtil.isBlank(m_dtmfToneDurationField.getText())) {
                        m_model.setToneDuration(Integer.parseInt(m_dtmfToneDurationField.getText()));
                        fireElementMetadataChanged(m_dtmfToneDurationField);
                    }
                } catch (NumberFormatException ne) {
                    ne.printStackTrace();
                }
            }
        });

        m_pressKeyDtmfSequenceField = new JTextField();
        m_pressKeyDtmfSequenceField.getDocument().addDocumentListener(new DocumentListenerAdapter()
        {
            public void documentChanged(final DocumentEvent e)
            {
                // Writes the same tone-sequence property as m_dtmfToneField, so both DTMF modes
                // share one stored sequence.
                m_model.setToneSequence(m_pressKeyDtmfSequenceField.getText());
                fireElementMetadataChanged(m_pressKeyDtmfSequenceField);
            }
        });


        m_keyPressDtmfDurationField = new IntegerTextField();
        m_keyPressDtmfDurationField.getDocument().addDocumentListener(new DocumentListenerAdapter()
        {
            public void documentChanged(final DocumentEvent e)
            {
                // Same rule as the tone-duration field: blank text leaves the stored duration
                // unchanged, and unparsable text is printed and ignored.
                try {
                    if(!StringUtil.isBlank(m_keyPressDtmfDurationField.getText())) {
                        m_model.setToneDuration(Integer.parseInt(m_keyPressDtmfDurationField.getText()));
                        fireElementMetadataChanged(m_keyPressDtmfDurationField);
                    }
                } catch (NumberFormatException ne) {
                    ne.printStackTrace();
                }
            }
        });


        final JButton playDtmfButton = new RoundRectButton("Play Tone");
        playDtmfButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                // Plays the text currently in the tone field but takes the duration from the
                // model, which the duration listener last wrote. A blank or unparsable duration
                // edit therefore leaves the previous duration in effect.
                playDtmfTone(m_dtmfToneField.getText(),m_model.getToneDuration());
            }
        });


        m_pressKeysDtmfButton = new JRadioButton("Press Numeric Keys for DTMF");
        ComponentUtils.makeWhite(m_pressKeysDtmfButton);
        m_pressKeysDtmfButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(final ActionEvent e)
            {
                handleAudioTypeSelected(AudioType.DTMF_KEY_PRESS);
            }
        });


        m_runNextCommandCheckBox = new JCheckBox();
        m_runNextCommandCheckBox.setText(Messages.MSG_COMPONENT_SELECTRUN_NEXT_COMMAND);
        m_runNextCommandCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                // Stores the checkbox state directly on the model. doUpdateViewFromObject restores
                // it from getRunNextCommand.
                m_model.setRunNextCommand(m_runNextCommandCheckBox.isSelected());
                fireElementMetadataChanged(m_runNextCommandCheckBox);
            }
        });

        m_playDtmfAudioPanel = new JPanel(new MigLayout("fillx", "0[]5[]0", "0[]5[]0"));
        ComponentUtils.makeWhite(m_playDtmfAudioPanel);
        m_playDtmfAudioPanel.add(l("Tone Sequence:"), "gap 36");
        m_playDtmfAudioPanel.add(m_dtmfToneField, "growx, wrap");
        m_playDtmfAudioPanel.add(l("Tone Duration(ms):"), "gap 36");
        m_playDtmfAudioPanel.add(m_dtmfToneDurationField, "growx, wrap");
        m_playDtmfAudioPanel.add(playDtmfButton, "skip, align right");

        m_keyMode              = new JComboBox<>();
        m_keyMode.addItem(Messages.MSG_COMPONENT_ALPHA);
        m_keyMode.addItem(Messages.MSG_COMPONENT_NUMERIC);
        m_keyMode.addItem(Messages.MSG_COMPONENT_WEB);
        m_keyMode.addItem(Messages.MSG_COMPONENT_MESSAGING);
        m_keyMode.addItem(Messages.MSG_COMPONENT_EMAIL_MAP);
        m_keyMode.addItem(Messages.MSG_COMPONENT_CUSTOM1);
        m_keyMode.addItem(Messages.MSG_COMPONENT_CUSTOM2);
        m_keyMode.addItem(Messages.MSG_COMPONENT_CUSTOM3);

        // Starts disabled, like the other key-press inputs that are set non-editable further down.
        m_keyMode.setEnabled(false);
        m_keyMode.addActionListener(new ActionListener()
        {
            public void actionPerformed(final ActionEvent e)
            {
                final JComboBox source = (JComboBox) e.getSource();

                // Stores the selection's display text as the key mode. doUpdateViewFromObject and
                // handleDeviceChanged later reselect it by value, so the stored text appears
                // selected only if it matches an item in the current list.
                m_model.setKeyMode(source.getSelectedItem().toString());
                fireElementMetadataChanged(m_keyMode);
            }
        });

        m_pressKeysDtmfPanel = new JPanel(new MigLayout("fillx", "0[]5[]0", "0[]5[]0"));
        ComponentUtils.makeWhite(m_pressKeysDtmfPanel);
        m_pressKeysDtmfPanel.add(l("Tone Sequence:"), "gap 36");
        m_pressKeysDtmfPanel.add(m_pressKeyDtmfSequenceField, "growx, wrap");
        m_pressKeysDtmfPanel.add(l("Tone Duration(ms):"), "gap 36");
        m_pressKeysDtmfPanel.add(m_keyPressDtmfDurationField, "growx, wrap");
        m_pressKeysDtmfPanel.add(l("Key Mode:"), "gap 36");
        m_pressKeysDtmfPanel.add(m_keyMode, "growx, wrap");

        m_runNextCommandPanel= new JPanel(new MigLayout("fillx", "0[]5[]0", "0[]5[]0"));
        m_runNextCommandPanel.add(l(Messages.MSG_COMPONENT_SELECTRUN_OPTION + ":"), "growx, wrap");
        ComponentUtils.makeWhite(m_runNextCommandPanel);

        ComponentUtils.makeWhite(m_runNextCommandCheckBox);
        m_runNextCommandPanel.add(m_runNextCommandCheckBox, "growx, wrap");
        // The ButtonGroup deselects the other two radio buttons whenever one is chosen.
        final ButtonGroup group = new ButtonGroup();
        group.add(m_playAudioFileButton);
        group.add(m_playDtmfButton);
        group.add(m_pressKeysDtmfButton);

        
        setLayout(new MigLayout("fillx", "9[]9", "9[]5[]9[]5[]5[]9[]20[]push"));
        ComponentUtils.makeWhite(this);

        // The DTMF and key-press inputs start non-editable. doUpdateViewFromObject and
        // handleAudioTypeSelected then switch their panels with ComponentUtils.setReadOnly
        // according to the active AudioType.
        m_dtmfToneField.setEditable(false);
        m_dtmfToneDurationField.setEditable(false);
        // For the combo, this keeps it a pick list rather than a free-text box; it does not affect
        // the enabled state.
        m_keyMode.setEditable(false);
        m_pressKeyDtmfSequenceField.setEditable(false);
        m_keyPressDtmfDurationField.setEditable(false);

        // constraints
        add(m_playAudioFileButton, "growx, wrap");
        add(m_playAudioFilePanel, "growx, wrap");

        add(m_playDtmfButton, "growx, wrap");
        add(m_playDtmfAudioPanel, "growx, wrap");

        add(m_pressKeysDtmfButton, "growx, wrap");
        add(m_pressKeysDtmfPanel, "growx, wrap");

        add(m_runNextCommandPanel, "growx, wrap");

        setPreferredSize(new Dimension(300, 400));
    }

    /**
     * Every Swing component extends Container, so each direct child of this page goes to
     * componentReadOnly. That method changes only the child's own children, never the child
     * itself.
     */
    @Override
    public void setReadOnly(boolean readOnly) {
        for(int i = 0; i < getComponentCount(); i++) {
            if ((getComponent(i) instanceof JLabel) || (getComponent(i) instanceof Container) ) {
                if (getComponent(i) instanceof Container)  {

                    componentReadOnly((Container) getComponent(i), readOnly);
                }
            }  else {
                if(!readOnly && getComponent(i).isEnabled()) {
                    getComponent(i).setEnabled(!readOnly);
                }
            }
        }
        // The radio buttons are direct children of the page, so the loop above never changes their
        // enabled state; they are toggled here instead.
        m_playAudioFileButton.setEnabled(!readOnly);
        m_playDtmfButton.setEnabled(!readOnly);
        m_pressKeysDtmfButton.setEnabled(!readOnly);

    }

    /**
     * Recurses through labels, panels, scroll panes and viewports. Every other component that is
     * currently enabled is disabled when the flag is true, and every disabled one is enabled when
     * it is false.
     */
    public void componentReadOnly(Container component, boolean b) {

        // Example: with b true, a JPanel holding a JLabel and an enabled JTextField is descended
        // into, the label is descended into but has no children, and the text field is disabled.
        // With b false, the same field is re-enabled.
        for(int i = 0; i < component.getComponentCount(); i++) {
        	
            if ((component.getComponent(i) instanceof JLabel) || (component.getComponent(i) instanceof JPanel) || (component.getComponent(i) instanceof JScrollPane) || (component.getComponent(i) instanceof JViewport)) {
               
                // This is always true for these four Swing types, so each one is descended into
                // rather than toggled.
                if (component.getComponent(i) instanceof Container)  {
                    componentReadOnly((Container) component.getComponent(i), b);
                }
            } else {
                if(b && component.getComponent(i).isEnabled()) {
                    component.getComponent(i).setEnabled(!b);
                } else {
                    if(!b && !component.getComponent(i).isEnabled()) {
                        component.getComponent(i).setEnabled(!b);
                    }
                }

            }
        }
    }

    public String getPageName()
    {
        return Messages.MSG_COMPONENT_AUDIO;
    }

    /**
     * IsDTMF is checked before IsNumeric, so if both flags are set the DTMF tone panel is shown.
     * Only the fields of the chosen mode are refreshed from the model; the other mode's fields
     * keep their last text.
     */
    protected void doUpdateViewFromObject(Object source, ElementInstanceChangeListener.ChangeType changeType)
    {
        final AudioType audioType;

        if (m_model.getIsDTMF())
        {
            audioType = AudioType.DTMF;
            m_dtmfToneField.setText(m_model.getToneSequence());
            m_dtmfToneDurationField.setText(Integer.toString(m_model.getToneDuration()));
        }
        else if (m_model.getIsNumeric())
        {
            audioType = AudioType.DTMF_KEY_PRESS;
            m_pressKeyDtmfSequenceField.setText(m_model.getToneSequence());
            m_keyPressDtmfDurationField.setText(Integer.toString(m_model.getToneDuration()));
            m_keyMode.setSelectedItem(m_model.getKeyMode());
        }            
        else
        {
            audioType = AudioType.FILE;
        }

        // Each radio is selected, and each panel made editable, only for the matching type. Every
        // panel also stays read-only while the page itself is read-only.
        m_playDtmfButton.setSelected(audioType == AudioType.DTMF);
        ComponentUtils.setReadOnly(m_playDtmfAudioPanel, audioType != AudioType.DTMF || m_isReadOnly);

        m_playAudioFileButton.setSelected(audioType == AudioType.FILE);
        ComponentUtils.setReadOnly(m_playAudioFilePanel, audioType != AudioType.FILE || m_isReadOnly);

        m_pressKeysDtmfButton.setSelected(audioType == AudioType.DTMF_KEY_PRESS );
        ComponentUtils.setReadOnly(m_pressKeysDtmfPanel, audioType != AudioType.DTMF_KEY_PRESS || m_isReadOnly);
        m_runNextCommandCheckBox.setSelected(m_model.getRunNextCommand());

        // The filename is refreshed in every mode, so the file field keeps showing the stored
        // recording even while a DTMF mode is active.
        m_playAudioFileField.setText(m_model.getAlwaysHelperPlayAudio().getRecordingFilename());
        // When the change came from a BooleanFieldEditor that turned IsNumeric or IsDTMF on, the
        // other flag is cleared so the two DTMF modes stay exclusive. This runs after the widgets
        // above were refreshed from the flags as they stood.
        if (source instanceof BooleanFieldEditor) {

            String fieldName = ((BooleanFieldEditor) source).getName();
            if (fieldName.equals("IsNumeric")) {
                if( m_model.getIsNumeric() ) {
                    m_model.setIsDTMF(false);
                }
            } else {
                if (fieldName.equals("IsDTMF")) {
                    if( m_model.getIsDTMF() ) {
                        m_model.setIsNumeric(false);
                    }
                }

            }
                
        }
    }

    /**
     * Example for DTMF: IsDTMF becomes true, CacheAudio and IsNumeric become false, only
     * m_playDtmfAudioPanel stays editable unless the page is read-only, and one metadata event
     * fires with no source field.
     */
    private void handleAudioTypeSelected(final AudioType audioType)
    {
        m_model.setIsDTMF(audioType == AudioType.DTMF);
        m_model.setCacheAudio(audioType == AudioType.FILE);
        m_model.setIsNumeric(audioType == AudioType.DTMF_KEY_PRESS);
        ComponentUtils.setReadOnly(m_playAudioFilePanel, audioType != AudioType.FILE || m_isReadOnly);
        ComponentUtils.setReadOnly(m_playDtmfAudioPanel, audioType != AudioType.DTMF || m_isReadOnly);
        ComponentUtils.setReadOnly(m_pressKeysDtmfPanel, audioType != AudioType.DTMF_KEY_PRESS || m_isReadOnly);

        fireElementMetadataChanged();
    }

    private void browseForRecording()
    {
         // The chooser filter offers these three extensions. The size check below is what limits
         // which files are accepted.
         String[] extensions = {"mp3", "avi","wav"};
         
        final FileChooserFileFilter filter = new FileChooserFileFilter("Audio Files",extensions);

        final JFileChooser recordingChooser = new JFileChooser();
        recordingChooser.setFileFilter(filter);
        int ret = recordingChooser.showOpenDialog(null);
        
        if(ret == JFileChooser.APPROVE_OPTION) {
            final File selectedFile = recordingChooser.getSelectedFile();
            // Only files strictly smaller than Defines.MAXIMUM_UPLOAD_FILE_SIZE bytes are
            // accepted. Any other file shows an error and leaves the model unchanged.
            if (selectedFile.length() < Defines.MAXIMUM_UPLOAD_FILE_SIZE) {
                m_audioFile = selectedFile;
                m_playAudioFileButton.setEnabled(true);
                try {
                    // getCanonicalPath can throw IOException. That skips the conversion task and
                    // shows the error dialog, although m_audioFile has already been set at that
                    // point.
                    final String fileName = selectedFile.getCanonicalPath();
                    m_model.getAlwaysHelperPlayAudio().setRecordingFilename(fileName);
                    m_playAudioFileField.setText(fileName);
                    // The element is captured here, so the task stores its header on the component
                    // that was current when the file was chosen.
                    final ScriptComponent element = m_model.getScriptElement();
                    final ProgressDialog progressDialog = new ProgressDialog("Processing Audio File", "Processing", true, m_scriptModel.getContext().getMainFrame());
                    // run converts, encodes and stores the audio. cancel sets the volatile flag
                    // and notifies the dialog's progress listener.
                    final CancellableTask convertAudioTask = new CancellableTask() {
                        volatile boolean isCancelled = false;
                        final ProgressListener progressListener = progressDialog.getProgressListener();

                        public void cancel() {
                            isCancelled = true;
                            progressListener.notifyCanceled();
                        }

                        public boolean isCancelled() {
                            return isCancelled;
                        }

                        public void run() {
                            AudioInputStream ais = AudioUtil.convertAudioFile(m_audioFile);
                            // CacheAudio is forced on because the converted audio is kept in
                            // AudioCache rather than as raw data in the command.
                            m_model.setCacheAudio(true);
                            m_convertedRecordedAudioFormat = ais.getFormat();
                            try {
                                // The whole converted stream is read into memory. Both encoding
                                // and the play-time calculation work on this byte array.
                                m_convertedRecordedAudioBytes = StreamUtils.getBytes(ais);
                                m_speexEncodedAudio = AudioUtil.speexEncode(m_convertedRecordedAudioBytes);
                                // A null Speex result also clears the raw bytes. The check below
                                // then ends the task without saving, and later playback treats the
                                // audio as not loaded.
                                if(m_speexEncodedAudio == null)
                                    m_convertedRecordedAudioBytes = null;

                                if (m_convertedRecordedAudioBytes == null)
                                {
                                    progressListener.notifyCompleted();
                                    return;
                                }
                                AudioHeader header = element.getAudioHeader();

                                // The header is saved in its own transaction before any audio
                                // bytes, because the audio save below needs the header's ID.
                                m_model.getDataAccess().beginTransaction("SaveAudioHeader");


                                try {

                                    // A missing header is created inside the transaction. Either
                                    // way it is marked "DAT" and its version is incremented, so
                                    // every upload bumps the version; for example, 3 becomes 4.
                                    if (header == null) {
                                        header = element.newAudioHeader();
                                    }
                                    header.setAudioFormat("DAT");
                                    header.setVersion(header.getVersion() + 1);
                                    // Saves
                                    m_model.getDataAccess().commit();

                                } catch (Exception e) {

                                    // A failed header save is rolled back, and the task ends
                                    // without touching the audio data.
                                    m_model.getDataAccess().rollback();
                                    e.printStackTrace();
                                    progressListener.notifyCompleted();
                                    return;
                                }

                                // The loop below polls once a second until the header reports a
                                // positive ID, which is later stored in the model as the audio
                                // header ID. The wait has no upper bound.
                                try {

                                    // Ensure we have the header created before we save bytes
                                    while (header.getID() <= 0) {
                                        try {
                                            Thread.sleep(1000);
                                        } catch (java.lang.Exception ex) {
                                        }

                                    }
                                    // Second transaction: the encoded bytes and all format
                                    // metadata are committed together or rolled back together.
                                    m_model.getDataAccess().beginTransaction("SaveAudioData");

                                    try {
                                        // saveAudio stores the Speex bytes for this header. The
                                        // command's raw audio text is set empty, so
                                        // loadAudioFromDb later takes the cache path.
                                        AudioCache.saveAudio(header, m_speexEncodedAudio, false);
                                        // not storing the raw audio in the command
                                        m_model.getAlwaysHelperPlayAudio().setRawAudioData("");
                                        element.setAudioHeader(header);

                                        // The converted format is copied field by field, so
                                        // loadAudioFromDb can rebuild an equal AudioFormat without
                                        // the original file.
                                        m_model.getAlwaysHelperPlayAudio().setAudioEncoding(m_convertedRecordedAudioFormat.getEncoding().toString());
                                        m_model.getAlwaysHelperPlayAudio().setSampleRate(m_convertedRecordedAudioFormat.getSampleRate());
                                        m_model.getAlwaysHelperPlayAudio().setSampleSizeInBits(m_convertedRecordedAudioFormat.getSampleSizeInBits());
                                        m_model.getAlwaysHelperPlayAudio().setChannels(m_convertedRecordedAudioFormat.getChannels());
                                        m_model.getAlwaysHelperPlayAudio().setFrameSize(m_convertedRecordedAudioFormat.getFrameSize());
                                        m_model.getAlwaysHelperPlayAudio().setFrameRate(m_convertedRecordedAudioFormat.getFrameRate());
                                        m_model.getAlwaysHelperPlayAudio().setIsBigEndian(m_convertedRecordedAudioFormat.isBigEndian());

                                        m_model.getAlwaysHelperPlayAudio().setAudioHeaderId(header.getID());
                                        // The wait before the next command comes from the sample
                                        // rate, the frame size and the uncompressed byte count,
                                        // not from the size of the Speex data.
                                        m_model.getAlwaysHelperPlayAudio().setNextComWaitTime(PlayAudioPanel.calculateFilePlayTime(m_model.getAlwaysHelperPlayAudio().getSampleRate(), m_model.getAlwaysHelperPlayAudio().getFrameSize(), m_convertedRecordedAudioBytes.length));

                                        // Save the metadata
                                        m_model.getDataAccess().commit();

                                    } catch (Exception e) {
                                        // Rolls back the audio-data transaction only; the header
                                        // committed earlier stays saved with its incremented
                                        // version.
                                        m_model.getDataAccess().rollback();
                                        e.printStackTrace();
                                        DialogUtils.showError("Error Reading File",
                                                "Error Reading File Selected",
                                                m_scriptModel.getContext().getMainFrame());

                                    }
                                }catch(Exception ex) {
                                    ex.printStackTrace();
                                    DialogUtils.showError("Error Reading File",
                                            "Error Reading File Selected",
                                            m_scriptModel.getContext().getMainFrame());

                                }

                            } catch (IOException ieo) {

                                // An IOException from reading the converted stream is logged at
                                // debug level and then reported to the user.
                                Log.debug1(this.getClass().toString(),ieo.toString());
                                DialogUtils.showError("Error Reading File",
                                        "Error Reading File Selected",
                                        m_scriptModel.getContext().getMainFrame());

                            }
                            // Completes the dialog after the save steps, including when they
                            // failed and showed an error. The early returns above complete it
                            // themselves.
                            progressListener.notifyCompleted();
                        }
                    };
                    // The dialog is bound to the task before it is shown. The task is queued on
                    // the default context's background manager, not on the script model's context
                    // used for dialogs.
                    progressDialog.setTask(convertAudioTask);
                    progressDialog.showDialog();
                    Context.getDefaultContext().getBackgroundTaskManager().executeTask("ConvertAudioTask", convertAudioTask);



                } catch (IOException ioe) {
                    DialogUtils.showError("Error Reading File",
                            "Error Reading File Selected",
                            m_scriptModel.getContext().getMainFrame());
                }

                // Fires even when getCanonicalPath failed, because this call sits outside that try
                // block.
                fireElementMetadataChanged();
            } else {
                DialogUtils.showError("Recording Is Too Large",
                        "Please make sure that recording size does not exceed 10MB.",
                        m_scriptModel.getContext().getMainFrame());

            }
        }
    }


    /**
     * Play DTMF Tone
     */
    private void playDtmfTone(final String toneSequence, final int toneDuration)
    {
        final BackgroundTaskManager taskManager = m_scriptModel.getContext().getBackgroundTaskManager();

        taskManager.executeQueuedTask("play dtmf", new Runnable()
        {
            public void run()
            {
                // A blank sequence or a duration of zero or less is checked inside the queued
                // task, so such a request queues a task that plays nothing.
                if (!StringUtil.isBlank(toneSequence) && toneDuration > 0)
                {
                    try
                    {
                        final DTMFGenerator toneGenerator = new DTMFGenerator(8000, toneDuration, 8000, 100);
                        final byte[] generatedSound = toneGenerator.generateTone(toneSequence);
                        // The format is 8 kHz, 16-bit, mono, signed, big-endian PCM. It is used
                        // both to wrap the generated bytes and for playback.
                        final AudioFormat audioFormat = new AudioFormat(8000f, 16, 1, true, true);

                        // A length of -1 marks the frame count as unknown, so the stream is read
                        // until the byte array is exhausted.
                        final AudioInputStream ais = new AudioInputStream(new ByteArrayInputStream(generatedSound), audioFormat, -1);

                        // write the audio to the mixer
                        AudioUtil.playAudioStream(ais, audioFormat);

                    }
                    catch (Exception ex)
                    {
                        // Any failure while generating or playing is reported through the script
                        // context, with the sequence included in the message.
                        m_scriptModel.getContext().reportException("Unable to play DTMF tone for " + toneSequence, ex);
                    }
                }
            }

        });
    }

    /**
     * Play the recording in the selected audio file
     */
    private void playAudioRecording()
    {

        try
        {
            final ProgressDialog progressDialog = new ProgressDialog("Play Audio File", "Playing", true, m_scriptModel.getContext().getMainFrame());
            final ProgressListener progressListener = progressDialog.getProgressListener();

            CancellableTask playAudioTask = new CancellableTask()
            {

                volatile boolean isCancelled = false;

                public void cancel()
                {
                    // Besides the local flag, cancel sets a static stop setting on AudioUtil that
                    // is not tied to this task instance.
                    AudioUtil.setStopPlaying(true);
                    isCancelled = true;
                    progressListener.notifyCanceled();
                }

                public boolean isCancelled()
                {
                    return isCancelled;
                }

                public void run()
                {

                    AudioInputStream ais = null;
                    try
                    {
                        // Bytes from the last conversion are reused. Only when they are absent is
                        // the audio reloaded and decoded from the cache.
                        if (m_convertedRecordedAudioBytes == null) {
                            loadAudioFromDb();
                        }
                    
                        // If loading left the bytes null, the ByteArrayInputStream constructor
                        // throws and the catch ends the task silently. The finally block still
                        // closes any stream and completes the dialog.
                        ais = new AudioInputStream(new ByteArrayInputStream(m_convertedRecordedAudioBytes), m_convertedRecordedAudioFormat, -1);
                        AudioUtil.playAudioStream(ais);
                    }
                    catch (Exception e)
                    {
                        return;
                    }
                    finally
                    {
                        // The stream is null when the failure happened before it was created; a
                        // close failure is ignored so the dialog is still completed.
                        if (ais != null)
                        {
                            try
                            {
                                ais.close();
                            }
                            catch (IOException e)
                            {
                            }
                        }
                        progressListener.notifyCompleted();
                    }
                }
            };

            progressDialog.setTask(playAudioTask);
            progressDialog.showDialog();
            Context.getDefaultContext().getBackgroundTaskManager().executeTask("PlayAudioTask", playAudioTask);
        } catch (Exception ex) {
            // Covers failures while building the dialog or queueing the task. Failures inside the
            // task never reach this catch.
            m_scriptModel.getContext().reportException("Unable to play audio", ex);

        }
    }

    @Override
    protected void handleDeviceChanged(DeviceModel device) {
        // The base handling and the combo model swap run between initializationStarted and
        // initializationDone on the script model.
        m_scriptModel.initializationStarted(this);
        super.handleDeviceChanged(device);
        // With a null device, the combo keeps its current items.
        if(device != null) {
            InputModeSupport inputModeSupport = new InputModeSupport(device.getDevice());
            Collection<String> newModes = inputModeSupport.getAvailableInputModes();
            // If the device reports no input modes, the list falls back to Numeric, Alpha and Web.
            if(newModes.size() == 0) {
                newModes.add("Numeric");
                newModes.add("Alpha");
                newModes.add("Web");
            }
            m_keyMode.setModel(new DefaultComboBoxModel(newModes.toArray()));
            // The stored key mode is reselected only in key-press mode; in the other modes the
            // combo shows the first item of the new list.
            if (m_model.getIsNumeric()) {
                m_keyMode.setSelectedItem(m_model.getKeyMode());
            }
        }

        m_scriptModel.initializationDone(this);
    }

    /**
     * Loads audio only when the command holds no raw audio text, which is how the conversion task
     * leaves it. A load or decode failure sets both byte fields back to null.
     */
    private void loadAudioFromDb() {
        String rawData = m_model.getAlwaysHelperPlayAudio().getRawAudioData();
        if (rawData == null || rawData.isEmpty()) {
    
            // Load the speex-encoded audio from the cache and decode it
            final ScriptComponent element = m_model.getScriptElement();

            final AudioHeader header = element.getAudioHeader();
            if (header != null)
            {

                try
                {
                    m_speexEncodedAudio = AudioCache.loadAudio(header, false,false);
                    m_convertedRecordedAudioBytes = AudioUtil.speexDecode(m_speexEncodedAudio);
                }
                catch (java.lang.Exception ex)
                {
                    m_convertedRecordedAudioBytes = null;
                    m_speexEncodedAudio = null;
                }
            }

                // Rebuilds the format from the values the conversion task copied into the model,
                // so the decoded bytes are played with the same rate, sample size, channels, frame
                // layout and byte order. This also runs when there is no header.
                m_convertedRecordedAudioFormat = new AudioFormat(AudioUtil.getEncoding(m_model.getAlwaysHelperPlayAudio().getAudioEncoding()),
                    (float) m_model.getAlwaysHelperPlayAudio().getSampleRate(),
                    m_model.getAlwaysHelperPlayAudio().getSampleSizeInBits(),
                    m_model.getAlwaysHelperPlayAudio().getChannels(),
                    m_model.getAlwaysHelperPlayAudio().getFrameSize(),
                    m_model.getAlwaysHelperPlayAudio().getFrameRate(),
                    m_model.getAlwaysHelperPlayAudio().getIsBigEndian()  );
        }
    }
}
