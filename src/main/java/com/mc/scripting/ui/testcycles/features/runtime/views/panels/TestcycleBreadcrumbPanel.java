/*
 * Draws the breadcrumb trail root, project, test cycle, device, test case across the runtime view,
 * with a test cycle status text and icon at the right end. Each setter shows its own level, makes
 * that level's link inactive as the current position and enables the links above it; passing null
 * hides that level and every deeper one. Clicking a link asks the model to select again what it
 * already has selected at that level. setModel must be called before any link is clicked or
 * setTestcase runs.
 */
package com.mc.scripting.ui.testcycles.features.runtime.views.panels;

import com.mc.common.resource.Messages;
import com.mc.device.access.models.DeviceModel;
import com.mc.scripting.ui.common.ScriptingUIDefines;
import com.mc.scripting.ui.common.controllers.ProjectController;
import com.mc.scripting.ui.testcycles.controllers.TestcycleController;
import com.mc.scripting.ui.testcycles.controllers.TestcycleDeviceTestcaseController;
import com.mc.scripting.ui.testcycles.features.runtime.TestcycleRuntimeModel;
import com.mc.ui.framework.CommonUIDefines;
import com.mc.ui.framework.UIDefines;
import com.mc.ui.framework.components.labels.LinkLabel;
import com.mc.ui.framework.components.panels.GradientPanel;

import java.awt.Color;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

import net.miginfocom.swing.MigLayout;

public class TestcycleBreadcrumbPanel extends GradientPanel {

    private static final long serialVersionUID = 1L;

    protected final JLabel m_rootNameLabel;
    protected final JLabel m_toProjectLabel;
    protected final LinkLabel m_projectLabel;
    protected final JLabel m_toCycleLabel;
    protected final LinkLabel m_testcycleLabel;
    protected final JLabel m_toDeviceLabel;
    protected final LinkLabel m_deviceLabel;
    protected final JLabel m_toTestcase;
    protected final LinkLabel m_testcase;
    protected final JLabel m_statusMessage;
    protected final JLabel m_statusIcon;

    /**
     * setTestcycle passes each new active cycle to this listener, null included.
     */
    protected final TestcycleBreadcumbStatusListener m_statusListener = new TestcycleBreadcumbStatusListener(
            this);

    /**
     * Stays null until setModel; the link handlers and setTestcase read it without a null check.
     */
    protected TestcycleRuntimeModel m_model;

    /**
     * Arrow labels start hidden so only the root shows until a project is set; the link labels
     * have no text until their setters fill them.
     */
    public TestcycleBreadcrumbPanel() {
        super(0, 0, UIDefines.COLOR_ALMOST_WHITE, 0, 30,
                SystemColor.controlShadow.brighter());

        m_rootNameLabel = new JLabel(Messages.MSG_COMPONENT_TEST_CASE_RUNTIME);

        m_toProjectLabel = new JLabel(ScriptingUIDefines.s_arrowRight7);
        m_toProjectLabel.setVisible(false);
        m_projectLabel = new LinkLabel();
        m_projectLabel.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                m_model.selectProject(m_model.getSelectedProject());
            }
        });

        m_toCycleLabel = new JLabel(ScriptingUIDefines.s_arrowRight7);
        m_toCycleLabel.setVisible(false);
        m_testcycleLabel = new LinkLabel();
        m_testcycleLabel.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                m_model.selectTestcycle(m_model.getSelectedTestcycle());
            }
        });

        m_toDeviceLabel = new JLabel(ScriptingUIDefines.s_arrowRight7);
        m_toDeviceLabel.setVisible(false);
        m_deviceLabel = new LinkLabel();
        m_deviceLabel.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                m_model.selectDevice(m_model.getSelectedDevice());
            }
        });

        m_toTestcase = new JLabel(ScriptingUIDefines.s_arrowRight7);
        m_toTestcase.setVisible(false);
        m_testcase = new LinkLabel();
        m_testcase.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                m_model.selectTestcase(m_model.getSelectedTestcase());
            }
        });

        m_statusMessage = new JLabel();
        m_statusMessage.setVisible(false);
        m_statusIcon = new JLabel();
        m_statusIcon.setVisible(false);

        // layout the breadcrumb
        setLayout(new MigLayout("fillx", "10[]5[]5[]5[]5[]5[]5[]5[]5[]push[right]3[right]5", "7[]7"));

        // setup breadcrumb defaults
        setBackground(Color.white);
        setOpaque(true);
        setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Color.lightGray));

        // add the breadcrumb items
        add(m_rootNameLabel);

        // Add order must match the layout's columns: nine cells for the root and the four arrow
        // and link pairs, then, after the push gap, the status message and icon in the two
        // right-aligned cells.
        add(m_toProjectLabel);
        add(m_projectLabel);

        add(m_toCycleLabel);
        add(m_testcycleLabel);

        add(m_toDeviceLabel);
        add(m_deviceLabel);

        add(m_toTestcase);
        add(m_testcase);

        add(m_statusMessage);
        add(m_statusIcon);
    }

    /**
     * Null throws, so a model can be replaced but never cleared.
     */
    public void setModel(TestcycleRuntimeModel model) {
        if (model == null) {
            throw new IllegalArgumentException("No model specified");
        }
        m_model = model;
    }

    /**
     * A project alone is the deepest known level, so its link is shown but inactive; later setters
     * enable it. Null hides every label below the root, but leaves their text, which the next
     * setter call overwrites.
     */
    public void setProject(ProjectController project) {

        if (project != null) {
            m_toProjectLabel.setVisible(true);
            m_projectLabel.setVisible(true);
            m_projectLabel.setText(project.getName());
            m_projectLabel.setLinkEnabled(false);
        } else {
            m_toProjectLabel.setVisible(false);
            m_projectLabel.setVisible(false);
            m_toCycleLabel.setVisible(false);
            m_testcycleLabel.setVisible(false);
            m_toDeviceLabel.setVisible(false);
            m_deviceLabel.setVisible(false);
            m_toTestcase.setVisible(false);
            m_testcase.setVisible(false);
        }
    }

    /**
     * A cycle enables the project link and makes the cycle link inactive; null hides the cycle and
     * everything deeper. The status listener is updated in both cases.
     */
    public void setTestcycle(TestcycleController testcycle) {

        if (testcycle != null) {
            m_toCycleLabel.setVisible(true);
            m_testcycleLabel.setVisible(true);
            m_testcycleLabel.setText(testcycle.getName());
            m_projectLabel.setLinkEnabled(true);
            m_testcycleLabel.setLinkEnabled(false);
        } else {
            m_toCycleLabel.setVisible(false);
            m_testcycleLabel.setVisible(false);
            m_toDeviceLabel.setVisible(false);
            m_deviceLabel.setVisible(false);
            m_toTestcase.setVisible(false);
            m_testcase.setVisible(false);
        }

        m_statusListener.setActiveTestcycle(testcycle);
    }

    /**
     * A device enables the project and cycle links; null hides only the device and test case
     * levels.
     */
    public void setDevice(DeviceModel device) {

        if (device != null) {
            m_toDeviceLabel.setVisible(true);
            m_deviceLabel.setVisible(true);
            m_deviceLabel.setText(device.getDeviceName());
            m_projectLabel.setLinkEnabled(true);
            m_testcycleLabel.setLinkEnabled(true);
            m_deviceLabel.setLinkEnabled(false);
        } else {
            m_toDeviceLabel.setVisible(false);
            m_deviceLabel.setVisible(false);
            m_toTestcase.setVisible(false);
            m_testcase.setVisible(false);
        }
    }

    /**
     * Needs a model whose selected test cycle and device are set. Example: 3 test cases for the
     * selected device enable the device link so another can be picked; with exactly 1, the device
     * link stays inactive because there is nothing else to choose.
     */
    public void setTestcase(TestcycleDeviceTestcaseController testcase) {

        if (testcase != null) {
            // are there still more testcases to choose from
            boolean hasManyTestcases = m_model.getSelectedTestcycle().getTestcases(
                    m_model.getSelectedDevice()).size() > 1;

            m_toTestcase.setVisible(true);
            m_testcase.setVisible(true);
            m_testcase.setText(testcase.getName());
            m_projectLabel.setLinkEnabled(true);
            m_testcycleLabel.setLinkEnabled(true);
            m_deviceLabel.setLinkEnabled(hasManyTestcases);
            m_testcase.setLinkEnabled(false);
        } else {
            m_toTestcase.setVisible(false);
            m_testcase.setVisible(false);
        }
    }

    /**
     * Below 1, negatives included, reads "Test cycle not started" with an empty circle; 1 to 99,
     * e.g. 45, gives "Test cycle progress: 45%" with a yellow circle; 100 or more reads completed
     * with a green circle. The status is always made visible first.
     */
    public void setTestcycleProgress(int progress) {

        setTestcycleProgresVisible(true);

        if (progress < 1) {
            m_statusMessage.setText("Test cycle not started");
            m_statusIcon.setIcon(CommonUIDefines.s_circleEmpty16);
        } else if (progress < 100) {
            m_statusMessage.setText("Test cycle progress: " + progress + "%");
            m_statusIcon.setIcon(CommonUIDefines.s_circleYellow16);
        } else {
            m_statusMessage.setText("Test cycle completed");
            m_statusIcon.setIcon(CommonUIDefines.s_circleGreen16);
        }
    }

    /**
     * Text and icon are always shown or hidden together.
     */
    public void setTestcycleProgresVisible(boolean isVisible) {
        m_statusMessage.setVisible(isVisible);
        m_statusIcon.setVisible(isVisible);
    }
}
