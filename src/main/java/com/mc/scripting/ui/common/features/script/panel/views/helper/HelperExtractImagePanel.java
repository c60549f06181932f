/*
 * Edits an image-extraction helper through three radio buttons, one per capture type, plus two
 * seconds spinners for interval capture. Every user action writes straight into m_model and fires
 * a change notification. doUpdateViewFromObject goes the other way and copies the model's capture
 * type, interval and duration into the controls. Capture-type changes fire an element metadata
 * change, while spinner edits fire a content change carrying the model.
 */
package com.mc.scripting.ui.common.features.script.panel.views.helper;

import com.mc.api.script.result.ScriptResultCaptureDescriptor;
import com.mc.api.script.result.ScriptResultCaptureDescriptor.ScriptResultCaptureType;
import com.mc.classic.script.panel.commands.element.ElementVisual;
import com.mc.classic.script.panel.commands.element.HelperExtractImage;
import com.mc.scripting.ui.common.features.script.common.ScriptViewModel;
import com.mc.scripting.ui.common.features.script.panel.views.common.HelperPanelBase;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.miginfocom.swing.MigLayout;

public class HelperExtractImagePanel extends HelperPanelBase<HelperExtractImage>
{
    private static final long serialVersionUID = 1L;

    private static final int SEQUENCE_MIN_SECONDS = 1;
    private static final int SEQUENCE_MAX_SECONDS = 3600;
    
    /**
     * The three capture-type radio buttons share one ButtonGroup built in the constructor, so at
     * most one of them shows as selected.
     */
    private final JRadioButton                  m_regularSnapshot;
    private final JRadioButton                  m_scrollingSnapshot;
    private final JRadioButton                  m_intervalImage;
    private final JSpinner                      m_intervalSpinner;
    private final JSpinner                      m_durationSpinner;
    private JPanel m_captureSequencePanel;

    public HelperExtractImagePanel(HelperExtractImage model,
            ElementVisual parentElement, ScriptViewModel scriptModel)
    {
        super(model, parentElement, scriptModel);
        
        m_regularSnapshot = new JRadioButton("Take a single snapshot");
        ComponentUtils.makeWhite(m_regularSnapshot);
        m_regularSnapshot.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // Passing true makes a user click store the type in the model; a reload from the
                // model passes false instead.
                updateSelectedCapture(ScriptResultCaptureType.LAST_IMAGE, true);
            }
        });
        
        m_scrollingSnapshot = new JRadioButton("Images of scrolling screen");
        ComponentUtils.makeWhite(m_scrollingSnapshot);
        m_scrollingSnapshot.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                updateSelectedCapture(ScriptResultCaptureType.SCROLLING_IMAGE, true);
            }
        });
        
        m_intervalImage = new JRadioButton("Start Image Capturing");
        ComponentUtils.makeWhite(m_intervalImage);
        m_intervalImage.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                updateSelectedCapture(ScriptResultCaptureType.INTERVAL_IMAGE, true);
            }
        });
        
        // The spinner starts at 1 and steps by 1 between 1 and 3600 seconds, which is up to one
        // hour between captures.
        m_intervalSpinner = new JSpinner(new SpinnerNumberModel(1, SEQUENCE_MIN_SECONDS, SEQUENCE_MAX_SECONDS, 1));
        m_intervalSpinner.addChangeListener(new ChangeListener()
        {
            @Override
            public void stateChanged(ChangeEvent e)
            {
                // The cast holds because the SpinnerNumberModel was built from int arguments, so
                // its values are Integers.
                handleSequenceIntervalChanged((Integer)m_intervalSpinner.getValue());
            }
        });
        
        m_durationSpinner = new JSpinner(new SpinnerNumberModel(1, SEQUENCE_MIN_SECONDS, SEQUENCE_MAX_SECONDS, 1));
        m_durationSpinner.addChangeListener(new ChangeListener()
        {
            @Override
            public void stateChanged(ChangeEvent e)
            {
                handleSequenceLengthChanged((Integer)m_durationSpinner.getValue());
            }
        });
        
        // Two rows, "every N seconds" and "for N seconds", with labels indented 30 px and spinners
        // fixed at 50 px wide.
        m_captureSequencePanel = new JPanel(new MigLayout("fillx", "0[]5[]5[]push", "0[]7[]0"));
        ComponentUtils.makeWhite(m_captureSequencePanel);
        m_captureSequencePanel.add(l("Capture every:"), "gapleft 30");
        m_captureSequencePanel.add(m_intervalSpinner, "w 50!");
        m_captureSequencePanel.add(l("seconds."), "wrap");
        m_captureSequencePanel.add(l("Capture for:"), "gapleft 30");
        m_captureSequencePanel.add(m_durationSpinner, "w 50!");
        m_captureSequencePanel.add(l("seconds."));
        
        ButtonGroup snapshotGroup = new ButtonGroup();
        snapshotGroup.add(m_regularSnapshot);
        snapshotGroup.add(m_scrollingSnapshot);
        snapshotGroup.add(m_intervalImage);
        
        JLabel scrollingSnapshotHelpLabel = new JLabel("<html>A scrolling screen is captured in multiple screenshots taken till the screen stops scrolling. Resulting screenshots are series of image files.");
        scrollingSnapshotHelpLabel.setVerticalAlignment(JLabel.TOP);
        scrollingSnapshotHelpLabel.setForeground(Color.gray);
        
        setLayout(new MigLayout("fill", "0[]0", "0[]7[]0[]0[]0[]push"));
        ComponentUtils.makeWhite(this);
        add(m_regularSnapshot, "growx, wrap");
        add(m_scrollingSnapshot, "growx, wrap");
        // The help text sits indented under the scrolling option at a fixed 42 px height; hidemode
        // 2 drops its size and gaps if it is ever hidden.
        add(scrollingSnapshotHelpLabel, "gap 18, h 42!, hidemode 2, wrap");
        add(m_intervalImage, "growx, wrap");
        add(m_captureSequencePanel, "growx, wrap");
    }
    
    @Override
    protected void doUpdateViewFromObject(Object source)
    {
        // The model keeps the capture type as an enum constant name, so valueOf throws if the
        // stored string matches no ScriptResultCaptureType constant.
        ScriptResultCaptureDescriptor.ScriptResultCaptureType captureType = ScriptResultCaptureType.valueOf(m_model.getCaptureType());
        // Passing false only refreshes the buttons, so loading the view neither writes the type
        // back nor fires a metadata change.
        updateSelectedCapture(captureType, false);
        
        // JSpinner.setValue fires the change listener when the value differs, so loading can pass
        // the same interval and duration back through the handlers below.
        m_intervalSpinner.setValue(m_model.getInterval());
        m_durationSpinner.setValue(m_model.getDuration());
    }
    
    /**
     * Selects the button that matches captureType. A ButtonGroup ignores setSelected(false), so a
     * type outside these three leaves the current selection in place. When updateModel is true, it
     * also stores the type and notifies listeners.
     */
    private void updateSelectedCapture(ScriptResultCaptureType captureType, boolean updateModel)
    {
        m_regularSnapshot.setSelected(captureType == ScriptResultCaptureType.LAST_IMAGE);
        m_scrollingSnapshot.setSelected(captureType == ScriptResultCaptureType.SCROLLING_IMAGE);
        m_intervalImage.setSelected(captureType == ScriptResultCaptureType.INTERVAL_IMAGE);
        
        if(updateModel)
        {
            // The type is stored as its string form, which doUpdateViewFromObject parses with
            // valueOf, so the two must produce and accept the same text.
            m_model.setCaptureType(captureType.toString());
            fireElementMetadataChanged();
        }
    }
    
    private void handleSequenceIntervalChanged(int seconds)
    {
        // Stores the spinner value as the capture interval in seconds, then fires a content change
        // with the model.
        m_model.setInterval(seconds);
        fireContentChanged(m_model);
    }
    
    private void handleSequenceLengthChanged(int seconds)
    {
        // Stores the total capture length in seconds, the second value of the interval sequence.
        m_model.setDuration(seconds);
        fireContentChanged(m_model);
    }
}
