/*
 * Property page that edits an AdbCommand element's parameter text and the variable that stores its
 * result, and can run the command on the slot's device. initData loads the element's values,
 * removing the '%' around the variable name. validateData parses the text into an
 * AndroidOnDeviceCommand and keeps the parsed command for Run Now. saveData writes the values back
 * with the '%' restored, then rebuilds the script element. Run Now validates first, then calls the
 * device on a worker thread while a busy spinner replaces the result area. updateResult puts the
 * result area back on the event thread.
 */
package com.mc.classic.script.panel.ui.panels.property;

import com.mc.classic.script.panel.commands.element.AdbCommand;
import com.mc.classic.ui.components.property.IPropertyPage;
import com.mc.classic.ui.components.property.IPropertyPeer;
import com.mc.classic.ui.deviceaccess.devicemodel.model.LegacyDeviceModel;
import com.mc.common.device_bridge.AndroidOnDeviceCommand;
import com.mc.common.ensemble.DeviceIF;
import com.mc.common.resource.Messages;
import com.mc.netobjects.OnDeviceCommandResponseMsg;
import com.mc.studio.MainFrame;
import com.mc.ui.framework.UIDefines;
import com.mc.ui.framework.utils.ComponentUtils;
import com.mc.ui.framework.utils.DialogUtils;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang.StringUtils;
import org.jdesktop.swingx.JXBusyLabel;

public class AdbCommandPanel extends JPanel implements IPropertyPage, ListSelectionListener, ActionListener {
	private static final long serialVersionUID = 1L;

	private static final ImageIcon IMG_VARIABLE = new ImageIcon(UIDefines.IMG_VARIABLE);
	private boolean m_readOnly = false;

	private final AdbCommand m_adbCommand;
	private final JTextField  m_commandToExecute;
	private final JTextArea m_result;
	private final JButton m_runNowButton;
	private final DeviceIF m_deviceIF;

	private final JLabel m_labelSelectedVariable = new JLabel("Save Result into Variable:");
	private final JTextField m_selectedVariable = new JTextField(10);
	private final JButton m_btnChooseVariable = new JButton(IMG_VARIABLE);
	
	private final JScrollPane m_resultPanel;
	private final JPanel m_waitingPanel = new JPanel();
	private final JLabel m_waitingLabel = new JLabel(Messages.MSG_COMPONENT_WAITING);
	private final JXBusyLabel m_busyLabel = new JXBusyLabel();
	private AndroidOnDeviceCommand m_commandValidator;

	public AdbCommandPanel(AdbCommand adbCommand) {
		if (adbCommand == null) {
			throw new IllegalArgumentException("Element cannot be null");
		}
		m_adbCommand = adbCommand;
		m_commandToExecute = new JTextField();
		m_result = new JTextArea("");
		m_runNowButton = new JButton(Messages.MSG_COMPONENT_RUN_NOW_3);
		m_resultPanel = new JScrollPane(m_result);
		// m_deviceIF is null when the slot has no device model. handleRunNow then does nothing, so
		// Run Now cannot reach a device.
		LegacyDeviceModel dm  = adbCommand.getMetaScriptModel().getSlotConfigModel().getSlotModel(adbCommand.getSlotIndex()).getSlotDeviceModel();
		if (dm!=null) {
			m_deviceIF = dm.getDeviceIF();
		}
		else {
			m_deviceIF = null;
		}
		initUI();
		initData();
	}

	private void initUI() {
		// Three columns with 10px gaps. The variable row fills all three: label, field and chooser
		// button. The parameter and result rows let their field span the last two columns.
		final JPanel rootPanel = new JPanel(new MigLayout("fillx", "10[]10[]10[]10")); // cols
		rootPanel.setBorder(BorderFactory.createTitledBorder(("ADB Command")));

		final JLabel parametersLabel = new JLabel("Parameters to ADB Command:");
		final JLabel resultLabel = new JLabel("Result:");

		rootPanel.add(m_labelSelectedVariable, "left");
		rootPanel.add(m_selectedVariable, "grow x");
		rootPanel.add(m_btnChooseVariable, "gapx 1px, wrap, left");		
		
		rootPanel.add(parametersLabel,"left");
		rootPanel.add(m_commandToExecute, "span 2, gapx 1px, wrap, growx, left");
		rootPanel.add(resultLabel,"top, left");
		rootPanel.add(m_resultPanel, "span 2, gapx 1px, wrap, growx, left, h 300!");
		rootPanel.add(m_runNowButton, "gapx 1px, wrap, span 3, center");

		// The spinner is set busy once here. It only shows while m_waitingPanel is the scroll
		// pane's viewport during a run.
		m_busyLabel.setBusy(true);
		m_waitingPanel.setLayout(new BoxLayout(m_waitingPanel, BoxLayout.Y_AXIS));
		m_waitingPanel.add(m_waitingLabel);
		m_waitingPanel.add(m_busyLabel);


		m_runNowButton.addActionListener(this);
		m_result.setEditable(false);
		this.setLayout(new BorderLayout());
		this.add(rootPanel, BorderLayout.NORTH);
		// A display-only model turns the page read-only, which disables every child through the
		// setEnabled override.
		if (m_adbCommand!=null && m_adbCommand.getMetaScriptModel()!=null  && m_adbCommand.getMetaScriptModel().isDisplayOnly()) {
			setReadOnly(true);
		}
		m_btnChooseVariable.addActionListener(this);
	}

	private void initData() {
		String strTemp = m_adbCommand.getCommandToExecute();
		if (StringUtils.isNotBlank(strTemp)) {
			m_commandToExecute.setText(strTemp);
		}
		else {
			m_commandToExecute.setText("");
		}
		strTemp = m_adbCommand.getVariable();
		if (StringUtils.isNotBlank(strTemp)) {
			// A stored variable such as "%count%" is shown without its delimiters, as "count".
			m_selectedVariable.setText(getVariable(strTemp));
		}
		else {
			m_selectedVariable.setText("");
		}
	}

	public void setReadOnly(boolean readOnly) {
		m_readOnly = readOnly;
		setEnabled(!m_readOnly);
	}

	public boolean isReadOnly() {
		return m_readOnly;
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		ComponentUtils.setEnabled(this, enabled);
	}

	// ListSelectionListener Interface

	@Override
	public void valueChanged(ListSelectionEvent e) {

	}

	public void cleanup() {
	}


	/**
	 * IPropertyPage (PropertyDialog) methods
	 */
	public void setPropertyPeer(IPropertyPeer peer) {
	}

	public JPanel getJPanel() {
		return this;
	}

	public URL getIconPath() {
		return UIDefines.IMG_ADB_COMMAND16;
	}

	@Override
	public String getTabName() {
		return "ADB Command";
	}


	/**
	 * Verify that all the values are correct for this element
	 * @return true if all data is ok
	 */
	public boolean validateData(MainFrame mainFrame) {
		try {
			// Besides checking the text, this stores the parsed command, which handleRunNow uses.
			// Invalid text throws IllegalArgumentException, and its message is shown as an error.
			m_commandValidator = new AndroidOnDeviceCommand(m_commandToExecute.getText());
			return true;
		} catch (IllegalArgumentException e) {
			DialogUtils.showError(e.getLocalizedMessage(), mainFrame);
			return false;
		}
	}

	public void saveData() {
		if (m_adbCommand!=null) {
			m_adbCommand.setCommandToExecute(m_commandToExecute.getText());
			// The delimiters go back on, so "count" is saved as "%count%". An empty field is saved
			// as "%%".
			m_adbCommand.setVariable(addVariable(m_selectedVariable.getText()));
			m_adbCommand.toScriptElement();
			m_adbCommand.getMetaScriptModel().getMetaControl().handleTransactionComplete();
		}
		m_adbCommand.cleanup();
	}
	
	// strips the surrounding '%' delimiters
	private String getVariable(String input) {
		String output = "";
		// Only the first and last characters are dropped, whatever they are. "%x%" gives "x",
		// while "%%" or anything shorter gives "".
		if (input.length()>2) {
			output = input.substring(1, input.length()-1);
		}
		return output;
	}

	private String addVariable(String input) {
		return "%"+input+"%";
	}

	protected void handleVarSelection(ActionEvent event) {
		VariableDialog varDialog = new VariableDialog(m_adbCommand.getMetaScriptModel());
		varDialog.setVisible(true);
		// On cancel the field keeps its old text. Otherwise the dialog's "%name%" is reduced to
		// "name".
		if (!varDialog.isCancelPressed()) {
			String var = varDialog.getInsertVariable();
			m_selectedVariable.setText(getVariable(var));
		}
	}

	public void handleRunNow(ActionEvent event) {
		// The device call runs on a worker thread so it does not block the UI; the spinner
		// replaces the result area until updateResult restores it.
		if (validateData(null) && m_deviceIF != null) {
			m_result.setText("");
			m_resultPanel.setViewportView(m_waitingPanel);
			// The final local keeps the command parsed in this call for the worker, even if a
			// later validateData replaces m_commandValidator.
			final AndroidOnDeviceCommand command = m_commandValidator;
			Thread thread = new Thread() {
				@Override
				public void run() {
					  OnDeviceCommandResponseMsg msg =  m_deviceIF.executeAdbCommand(command.type.getInputArgValue(), command.transformedArgs);
			        updateResult(msg);
				}
			};
			thread.start();
		}
	}

	private void updateResult(final OnDeviceCommandResponseMsg msg) {
		// Swing components are only touched on the event dispatch thread, so the swap back is
		// posted with invokeLater.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run()  {
				// The result area is restored even when msg is null, so the spinner never stays in
				// place after a run.
				m_resultPanel.setViewportView(m_result);
				if (msg != null) {
					byte r[] = msg.getOnDeviceCommandResponseNetObj().getresult();
					if (r!=null) {
						// The bytes are decoded with the platform default charset.
						m_result.setText(new String(r));
					}
				}
			}//End Of run()
		});
	}

	// ActionListener Interface
	@Override
	public void actionPerformed(ActionEvent e) {
		// One listener serves both buttons and picks the handler by event source.
		if (e.getSource() == m_btnChooseVariable) {
			handleVarSelection(e);
		}
		else if (e.getSource() == m_runNowButton) {
			handleRunNow(e);
		}
	}


}
