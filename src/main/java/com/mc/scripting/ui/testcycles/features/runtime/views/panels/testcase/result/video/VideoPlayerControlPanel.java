/*
 * Toolbar for a video result with a record/stop toggle and a clear button, both forwarding clicks
 * to VideoResultController. The controller drives the look through setIsRecording, which swaps the
 * record label and locks clear while recording, and setBusy, which disables both buttons during
 * background work.
 */
package com.mc.scripting.ui.testcycles.features.runtime.views.panels.testcase.result.video;

import com.mc.common.resource.Messages;
import com.mc.ui.framework.components.buttons.FlatButton;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JToolBar;

import net.miginfocom.swing.MigLayout;

class VideoPlayerControlPanel extends JToolBar {
    private static final long serialVersionUID = 1L;
    private final VideoResultController m_controller;
    private final JButton m_recordButton;
    private final JButton m_clearButton;

    VideoPlayerControlPanel(VideoResultController controller) {
        if (controller == null) {
            throw new IllegalArgumentException("No controller specified");
        }
        m_controller = controller;

        m_recordButton = new FlatButton(Messages.MSG_COMPONENT_RECORD_5);
        m_recordButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                handleRecordClick();
            }
        });

        m_clearButton = new FlatButton(Messages.MSG_COMPONENT_CLEAR_4);
        m_clearButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                handleClearClick();
            }
        });

        setLayout(new MigLayout("fill", "5[]push[]5", "5[]5"));
        setFloatable(false);
        setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Color.lightGray));
        // hidemode 2 gives a hidden button zero size and zero gaps, so it leaves no empty slot in
        // the bar.
        add(m_recordButton, "wmin 40, hidemode 2");
        add(m_clearButton, "wmin 40, hidemode 2");
    }

    void setIsRecording(boolean isRecording) {
        m_recordButton.setText(isRecording ? Messages.MSG_COMPONENT_STOP_6 : Messages.MSG_COMPONENT_RECORD_5);
        m_clearButton.setEnabled(!isRecording);
    }

    /**
     * setBusy(false) enables clear again even while recording; a later setIsRecording(true)
     * disables it again.
     */
    void setBusy(boolean isBusy) {
        m_recordButton.setEnabled(!isBusy);
        m_clearButton.setEnabled(!isBusy);
    }

    private void handleRecordClick() {
        // The controller, not this panel, holds the recording state, so one button serves as both
        // record and stop.
        if (m_controller.isRecording()) {
            m_controller.stopRecording();
        } else {
            m_controller.startRecording();
        }
    }

    private void handleClearClick() {
        m_controller.clearRecording();
    }
}
