/*
 * Edits a video-extraction helper. It always shows a capture-duration spinner, the fixed MPEG
 * video type and an include-audio checkbox. Unless the parent element is a CaptureFromDevice, it
 * also offers radio buttons for starting video recording, starting interval image capture or
 * stopping, plus an image-interval spinner. User edits write into m_model and fire a content
 * change. updateVideoType keeps button selection and enablement in line with the capture type;
 * model loads and capture-type clicks both call it. The optional controls stay null when
 * showAllControls is false, so each use of them checks that flag first.
 */
package com.mc.scripting.ui.common.features.script.panel.views.helper;

import com.mc.api.device.helper.VideoHelper;
import com.mc.api.script.result.ScriptResultCaptureDescriptor.ScriptResultCaptureType;
import com.mc.classic.script.panel.commands.element.CaptureFromDevice;
import com.mc.classic.script.panel.commands.element.ElementVisual;
import com.mc.classic.script.panel.commands.element.HelperExtractVideo;
import com.mc.classic.script.panel.commands.element.ToggleRecording;
import com.mc.scripting.ui.common.features.script.common.ScriptViewModel;
import com.mc.scripting.ui.common.features.script.panel.views.common.HelperPanelBase;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.miginfocom.swing.MigLayout;

public class HelperExtractVideoPanel extends HelperPanelBase<HelperExtractVideo>
{
    private static final long serialVersionUID = 1L;

    private static final int SEQUENCE_MIN_SECONDS = 1;
    private static final int SEQUENCE_MAX_SECONDS = 3600;

    private final JSpinner                      m_captureLengthSpinner;
    private final JPanel                        m_captureLengthPanel;
    
    private final JCheckBox                     m_includeAudio;

    /**
     * Fixed in the constructor from the parent element type; false means the five fields below are
     * never created.
     */
    private final boolean showAllControls;
    private JRadioButton m_captureVideo;
    private JRadioButton m_captureSequence;
    private JPanel m_captureSequencePanel;
    private JSpinner m_sequenceIntervalSpinner;
    private JRadioButton m_stop;

    public HelperExtractVideoPanel(HelperExtractVideo model,
            ElementVisual parentElement, ScriptViewModel scriptModel)
    {
        super(model, parentElement, scriptModel);
        // A CaptureFromDevice parent gets only duration, video type and audio; every other parent
        // gets the full start and stop choices.
        showAllControls = !(parentElement instanceof CaptureFromDevice);
        // The default JSpinner model holds Integers starting at 0 with no bounds, unlike the 1 to
        // 3600 range used for the image interval.
        m_captureLengthSpinner = new JSpinner();
        m_captureLengthSpinner.addChangeListener(new ChangeListener()
        {
            @Override
            public void stateChanged(ChangeEvent e)
            {
                handleSequenceDurationChanged((Integer) m_captureLengthSpinner.getValue());
            }
        });

        JLabel caputreLengthHelp = new JLabel("<html>Note: execution will be paused while the video is captured.");
        caputreLengthHelp.setVerticalAlignment(JLabel.TOP);
        caputreLengthHelp.setForeground(Color.gray);

        // A 9 px top gap, then the "Capture for N seconds" row, then a help note spanning the row
        // beneath it.
        m_captureLengthPanel = new JPanel(new MigLayout("fillx", "0[]5[]5[]push", "9[]3[]0"));
        ComponentUtils.makeWhite(m_captureLengthPanel);
        m_captureLengthPanel.add(l("Capture for"));
        m_captureLengthPanel.add(m_captureLengthSpinner, "w 50!");
        m_captureLengthPanel.add(l("seconds"), "wrap");
        m_captureLengthPanel.add(caputreLengthHelp, "gap 18, h 20!, span 4");
        
        m_includeAudio = new JCheckBox();
        m_includeAudio.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                handleIncludeAudioChanged(m_includeAudio.isSelected());
            }
        });
        ComponentUtils.makeWhite(m_includeAudio);
        
        JPanel videoOptionsPanel = new JPanel(new MigLayout("fill", "0[]0", "0[]7[]22[]7[]0"));
        ComponentUtils.makeWhite(videoOptionsPanel);
        
        JPanel videoPanel = new JPanel();
        ComponentUtils.makeWhite(videoPanel);
        videoPanel.add(l("Video type:"));
        // The video type is shown as a plain label with the MPEG constant name; the panel offers
        // no other type.
        videoPanel.add(l(VideoHelper.VideoType.MPEG.name()));
        
        JPanel audioPanel = new JPanel();
        ComponentUtils.makeWhite(audioPanel);

        setLayout(new MigLayout("fill", "0[]0", "0[]11[]5[]push"));
        ComponentUtils.makeWhite(this);

        // hidemode 2 lets setCaptureDurationVisible(false) collapse this panel along with its
        // gaps.
        add(m_captureLengthPanel, "growx, hidemode 2, wrap");
        add(videoPanel, "wrap");
        
        if (showAllControls)
        {
            // The spinner must exist before initSequencePanel adds it, so these calls keep this
            // order.
            initVideoOption();
            initSequenceOption();
            initSequenceIntervalSpinner();
            initStopOption();
            initSequencePanel();

            audioPanel.add(l("Include Audio:"));
            audioPanel.add(m_includeAudio);
            
            videoOptionsPanel.add(m_captureVideo, "wrap");
            // The audio checkbox is indented under the video option because audio applies only to
            // video recording.
            videoOptionsPanel.add(audioPanel, "gapleft 30, wrap");
            videoOptionsPanel.add(m_captureSequence, "wrap");
            videoOptionsPanel.add(m_captureSequencePanel, "growx, wrap");
            videoOptionsPanel.add(m_stop, "wrap");
            
            // Grouping makes video, image capture and stop mutually exclusive in the UI.
            ButtonGroup snapshotGroup = new ButtonGroup();
            snapshotGroup.add(m_captureVideo);
            snapshotGroup.add(m_captureSequence);
            snapshotGroup.add(m_stop);
            
            add(videoOptionsPanel, "gap 18, grow");
        }
        else
        {
            // Without the radio buttons the capture type cannot be changed here, and the audio
            // option is the only choice left.
            audioPanel.add(l("Include Audio:"));
            audioPanel.add(m_includeAudio);
            videoOptionsPanel.add(audioPanel);
            add(videoOptionsPanel, "grow");
        }
    }

    private void initVideoOption()
    {
        m_captureVideo = new JRadioButton("Start Video Recording");
        ComponentUtils.makeWhite(m_captureVideo);
        m_captureVideo.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                handleCaptureTypeChanged(ScriptResultCaptureType.VIDEO);
            }
        });
    }

    private void initStopOption()
    {
        m_stop = new JRadioButton("Stop");
        ComponentUtils.makeWhite(m_stop);
        m_stop.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // Choosing stop stores NONE as the capture type.
                handleCaptureTypeChanged(ScriptResultCaptureType.NONE);
            }
        });
    }

    private void initSequenceOption()
    {
        m_captureSequence = new JRadioButton("Start Image Capturing");
        ComponentUtils.makeWhite(m_captureSequence);
        m_captureSequence.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                handleCaptureTypeChanged(ScriptResultCaptureType.INTERVAL_IMAGE);
            }
        });
    }

    private void initSequenceIntervalSpinner()
    {
        // Starts at 1 and steps by 1 between 1 and 3600 seconds.
        m_sequenceIntervalSpinner = new JSpinner(new SpinnerNumberModel(1, SEQUENCE_MIN_SECONDS, SEQUENCE_MAX_SECONDS, 1));
        m_sequenceIntervalSpinner.addChangeListener(new ChangeListener()
        {
            @Override
            public void stateChanged(ChangeEvent e)
            {
                handleSequenceIntervalChanged((Integer) m_sequenceIntervalSpinner.getValue());
            }
        });
    }

    private void initSequencePanel()
    {
        m_captureSequencePanel = new JPanel(new MigLayout("fillx", "0[]5[]5[]push", "0[]0"));
        ComponentUtils.makeWhite(m_captureSequencePanel);
        m_captureSequencePanel.add(l("Capture every:"), "gapleft 30");
        m_captureSequencePanel.add(m_sequenceIntervalSpinner, "w 50!");
        m_captureSequencePanel.add(l("seconds."));
    }

    /**
     * Hides or shows only the duration row; the other controls stay as they are.
     */
    public void setCaptureDurationVisible(boolean isVisible)
    {
        m_captureLengthPanel.setVisible(isVisible);
    }

    @Override
    public void setReadOnly(boolean readOnly)
    {
        super.setReadOnly(readOnly);
        
        // valueOf throws if the stored name matches no capture type constant.
        ScriptResultCaptureType captureType = ScriptResultCaptureType.valueOf(m_model.getCaptureType());
        // Audio is editable only for VIDEO on an editable panel; for example, INTERVAL_IMAGE
        // disables it even when not read-only.
        ComponentUtils.setEnabled(m_includeAudio, (captureType == ScriptResultCaptureType.VIDEO && !m_isReadOnly));
        if (showAllControls)
        {
            // The interval panel exists only with the full controls, so it is enabled or disabled
            // only inside this check.
            ComponentUtils.setEnabled(m_captureSequencePanel, 
                    (captureType == ScriptResultCaptureType.INTERVAL_IMAGE && !m_isReadOnly));
        }
    }
    
    @Override
    protected void doUpdateViewFromObject(Object source)
    {
        ScriptResultCaptureType captureType = ScriptResultCaptureType.valueOf(m_model.getCaptureType());
        updateVideoType(captureType);
        if (showAllControls)
        {
            // The interval spinner exists only with the full controls.
            m_sequenceIntervalSpinner.setValue(m_model.getImageInterval());
        }
        
        m_includeAudio.setSelected(m_model.getIncludeAudio());
        // setValue fires the spinner listener when the value differs, so loading may write the
        // same duration back and fire a content change.
        m_captureLengthSpinner.setValue(m_model.getCaptureDuration());
    }

    /**
     * Stores the type first, then updates the controls from it, and only then notifies listeners,
     * so they see the model and view already in step.
     */
    private void handleCaptureTypeChanged(ScriptResultCaptureType captureType)
    {
        m_model.setCaptureType(captureType.toString());
        updateVideoType(captureType);
        fireContentChanged(m_model);
    }
    
    private void handleIncludeAudioChanged(boolean checked)
    {
        m_model.setIncludeAudio(checked);
        fireContentChanged(m_model);
    }

    private void handleSequenceIntervalChanged(int seconds)
    {
        m_model.setImageInterval(seconds);
        fireContentChanged(m_model);
    }

    private void handleSequenceDurationChanged(int seconds)
    {
        m_model.setCaptureDuration(seconds);
        fireContentChanged(m_model);
    }

    /**
     * Sets selection and enablement from captureType. Audio is enabled only for VIDEO on an
     * editable panel; the radio buttons and interval panel are updated only with the full
     * controls.
     */
    private void updateVideoType(ScriptResultCaptureType captureType)
    {
        boolean isVideo = captureType == ScriptResultCaptureType.VIDEO;
        boolean enableCaptureVideo = isVideo && !m_isReadOnly;
        ComponentUtils.setEnabled(m_includeAudio, enableCaptureVideo);

        if (showAllControls)
        {
            // NONE is the type stored by the stop option.
            boolean isStop = (captureType == ScriptResultCaptureType.NONE);
            // A recording toggle that stops recording always shows the stop option
            if (m_parentElement instanceof ToggleRecording && !((ToggleRecording) m_parentElement).getIsRecordingStart())
            {
                // A stopping toggle overrides the stored type: stop is selected and video and
                // sequence are cleared.
                isStop = true;
                isVideo = false;
                enableCaptureVideo = false;
            }
            // The stop button itself stays enabled whenever the panel is editable, whatever the
            // type.
            m_stop.setSelected(isStop);
            ComponentUtils.setEnabled(m_stop, !m_isReadOnly);
            
            m_captureVideo.setSelected(isVideo);
            
            // Trace: a stopping ToggleRecording with INTERVAL_IMAGE stored gives isStop true, so
            // isSequence is false, the image button is cleared and the interval panel is disabled.
            boolean isSequence = !isStop && captureType == ScriptResultCaptureType.INTERVAL_IMAGE;
            m_captureSequence.setSelected(isSequence);
            
            boolean enableCaptureSequence = isSequence && !m_isReadOnly;
            ComponentUtils.setEnabled(m_captureSequencePanel, enableCaptureSequence);
        }
    }

}
