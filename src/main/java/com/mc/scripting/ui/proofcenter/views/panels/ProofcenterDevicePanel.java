/*
 * Extends the testcycle device panel with a comments area and returns no popup provider.
 * setComment either fills and expands the area or hides it. setDevice adds the area to the north
 * slot after the superclass has set up the device view.
 */
package com.mc.scripting.ui.proofcenter.views.panels;

import com.mc.device.access.DevicePopupProvider;
import com.mc.device.access.models.DeviceModel;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.models.project.ProjectModel;
import com.mc.scripting.ui.testcycles.features.runtime.views.panels.TestcycleDevicePanel;
import com.mc.ui.framework.components.panels.SlidingPanel;

import java.awt.BorderLayout;

import javax.swing.JTextArea;

public class ProofcenterDevicePanel extends TestcycleDevicePanel {
    private static final long serialVersionUID = 1L;

    private final SlidingPanel m_commentsPanel = new SlidingPanel();

    public ProofcenterDevicePanel(ScriptingContext context) {
        super(context);

        // The area stays hidden until setComment receives non-empty text, so a device with no
        // comment shows no empty bar.
        m_commentsPanel.setVisible(false);
    }

    public void setComment(String comment) {
        if (comment != null && comment.length() > 0) {
            // Each non-empty comment builds a new read-only, transparent, word-wrapping text area,
            // hands it to the sliding panel and expands it.
            JTextArea commentArea = new JTextArea();
            commentArea.setText(comment);
            commentArea.setEditable(false);
            commentArea.setOpaque(false);
            commentArea.setBackground(null);
            commentArea.setLineWrap(true);
            commentArea.setWrapStyleWord(true);
            m_commentsPanel.setComponent(commentArea);
            m_commentsPanel.setCollapsed(false);
            m_commentsPanel.setVisible(true);
        } else {
            m_commentsPanel.setVisible(false);
        }
    }

    @Override
    public void setDevice(DeviceModel device, ProjectModel project) {
        super.setDevice(device, project);

        // This runs on every setDevice call. Container.add moves a component that already has a
        // parent, so the area is never added twice.
        add(m_commentsPanel, BorderLayout.NORTH);
    }

    @Override
    protected DevicePopupProvider createPopupProvider() {
        return null;
    }
}
