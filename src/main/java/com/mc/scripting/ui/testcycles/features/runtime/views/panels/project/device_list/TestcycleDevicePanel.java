/*
 * Shows one device row of the testcycle list. The inherited name and carrier labels are rearranged
 * above a gray completion label. setSelected fills that label with an icon and message taken from
 * the testcycle's status for this device. refreshPanelState rebuilds the carrier text, adding the
 * device location. The renderer calls refreshPanelState and then setSelected each time it draws
 * the row, so the status is looked up again on every draw.
 */
package com.mc.scripting.ui.testcycles.features.runtime.views.panels.project.device_list;

import com.mc.common.resource.Messages;
import com.mc.common.util.StringUtil;
import com.mc.device.access.controllers.DeviceController;
import com.mc.device.access.models.DeviceModel;
import com.mc.device.access.views.device.DeviceInfoPanel;
import com.mc.scripting.ui.common.TestcycleTestcaseStatus;
import com.mc.scripting.ui.testcycles.controllers.TestcycleController;
import com.mc.ui.framework.CommonUIDefines;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * This panel contains the content of every single row on the testcycle panel.
 */
public class TestcycleDevicePanel extends DeviceInfoPanel
{
	private static final long serialVersionUID = 1L;

	protected final TestcycleController m_testcycle;
	protected final JLabel m_completionLabel;

	/**
	 * Creates a new panel for testcycle.
	 * @param deviceController {@link DeviceController} device for which the row is shown.
	 * @param testcycle {@link TestcycleController} model describing the state of execution of the testcycle.
	 */
	public TestcycleDevicePanel(DeviceController deviceController, TestcycleController testcycle)
	{
		super(deviceController);

		m_testcycle = testcycle;
		m_completionLabel = new JLabel();
		m_completionLabel.setForeground(Color.gray);

		// Empties the central panel so the name and carrier labels can be re-added in the layout
		// below.
		m_centralPanel.removeAll();

		// The layout is one column with no side gaps; the name row sits 5 pixels above the carrier
		// row, and the trailing push keeps both at the top.
		JPanel topPanel = new JPanel(new MigLayout("fill", "0[]0", "0[]5[]push"));
		topPanel.setBackground(null);
		topPanel.add(m_nameLabel, "hmin 18px, wrap");
		topPanel.add(m_carrierLabel, "wrap");

		m_centralPanel.setLayout(new BorderLayout());
		m_centralPanel.add(topPanel, BorderLayout.CENTER);
		m_centralPanel.add(m_completionLabel, BorderLayout.SOUTH);
	}

	@Override
	public void setSelected(boolean isSelected)
	{
		super.setSelected(isSelected);

		// The status is read here rather than in refreshPanelState, so every call from the
		// renderer picks up the current status.
		TestcycleTestcaseStatus status = m_testcycle.getStatus(m_deviceController.getModel());

		if (status == TestcycleTestcaseStatus.SUCCESS)
		{
			m_completionLabel.setIcon(CommonUIDefines.s_circleGreen14);
			m_completionLabel.setText(Messages.MSG_COMPONENT_COMPLETED_3);
		}
		else if (status ==  TestcycleTestcaseStatus.FAIL)
		{
			m_completionLabel.setIcon(CommonUIDefines.s_circleOrange14);
			m_completionLabel.setText(Messages.MSG_COMPONENT_FAILED_5);
		}
		else if (status ==  TestcycleTestcaseStatus.IN_PROGRESS)
		{
			m_completionLabel.setIcon(CommonUIDefines.s_circleYellow14);
			m_completionLabel.setText(Messages.MSG_COMPONENT_IN_PROGRESS);
		}
		else
		{
			// Any other status, including null, clears the icon and text, so a cached panel that
			// is drawn again shows no stale result.
			m_completionLabel.setIcon(null);
			m_completionLabel.setText("");
		}
	}

	@Override
	public void refreshPanelState()
	{
		super.refreshPanelState();

		// update carrier name
		DeviceModel deviceModel = m_deviceController.getModel();

		StringBuffer carrierName = new StringBuffer();

		// The carrier name needs either the full device or only its descriptor to be loaded, but
		// the location needs the device interface, so it is appended only when the device is fully
		// loaded. For example, carrier "X" with location "Lab 2" gives "X (Lab 2)", and with a
		// blank location it gives "X".
		if (deviceModel.isLoaded() || deviceModel.isDescriptorLoaded())
		{
			carrierName.append(deviceModel.getCarrierName());
		}
		if (deviceModel.isLoaded())
		{
			String location = deviceModel.getDeviceIF().getDeviceLocation();
			if (!StringUtil.isBlank(location))
				carrierName.append(" (").append(location).append(")");
		}

		// This runs after the super call, so it replaces whatever carrier text the base class
		// stored.
		m_carrierName = carrierName.toString();
	}
}
