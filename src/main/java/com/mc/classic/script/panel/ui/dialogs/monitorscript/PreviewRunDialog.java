/*
 * Asks the user to confirm a preview run and records whether OK was pressed, along with a checkbox
 * preference kept in the main frame's config table. The constructor builds the layout once. Each
 * time the dialog is shown, the result flag is cleared, and OK or Cancel set it and hide the
 * dialog, after which callers read getSelection and getSwitchEditors. The checkbox writes its
 * state to the config as soon as it changes, whichever button later closes the dialog.
 */
package com.mc.classic.script.panel.ui.dialogs.monitorscript;

import com.mc.common.Stringtable;
import com.mc.common.resource.Messages;
import com.mc.studio.MainFrame;
import com.mc.ui.framework.components.dialogs.DialogBase;
import com.mc.ui.framework.deprecated.VerticalLayout;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class PreviewRunDialog extends DialogBase implements ActionListener, ItemListener {

	protected JButton m_okButton;
	protected JButton m_cancelButton;
	protected JCheckBox m_switchEditors;

	/**
	 * Config key under which the checkbox state persists between runs.
	 */
	private static final String s_SWITCH_EDITORS = "PREVIEW_RUN_SWITCH_EDITORS" ;
	/**
	 * Used only when the config has no entry for the key yet.
	 */
	private static final boolean s_SWITCH_EDITORS_DEFAULT = true;

	protected boolean m_selection;
	protected Stringtable m_config;

	public PreviewRunDialog(MainFrame mainFrame) {
		super(mainFrame,  Messages.MSG_COMPONENT_PREVIEW_RUN_8, true);
		m_config = mainFrame.getConfig();
		initializeGUI();
	}

	private void initializeGUI() {
		m_okButton = new JButton(Messages.MSG_COMPONENT_OK_31);
		m_okButton.addActionListener(this);
		m_cancelButton = new JButton(Messages.MSG_COMPONENT_CANCEL_59);
		m_cancelButton.addActionListener(this);
		m_switchEditors = new JCheckBox(Messages.MSG_COMPONENT_JUMP_TO_DASHBOARD_2);
		// Seeds the default so the getBool call below always has an entry to read, so on a first
		// run the box starts checked.
		if (!m_config.contains(s_SWITCH_EDITORS)) {
			m_config.putBool(s_SWITCH_EDITORS, s_SWITCH_EDITORS_DEFAULT);
		}
		m_switchEditors.setSelected(m_config.getBool(s_SWITCH_EDITORS));
		m_switchEditors.setFocusPainted(false);
		m_switchEditors.addItemListener(this);

		JPanel contentPanel = new JPanel(new VerticalLayout(5, 3, 0));
		JLabel label = new JLabel(Messages.MSG_COMPONENT_PREVIEW_RUN_MONITOR_SCRIPT_ON_LIVE_MONITOR_SERVER_3);
		label.setHorizontalAlignment(SwingConstants.CENTER);
		contentPanel.add(label);

		JPanel buttonPanel = new JPanel();
		buttonPanel.add(m_okButton);
		buttonPanel.add(m_cancelButton);
		buttonPanel.add(m_switchEditors);
		contentPanel.add(buttonPanel);

		JPanel rootPanel = new JPanel();
		rootPanel.setLayout(new BoxLayout(rootPanel, BoxLayout.X_AXIS));
		rootPanel.add(Box.createHorizontalStrut(4));
		rootPanel.add(contentPanel);
		rootPanel.add(Box.createHorizontalStrut(4));
		setContentPane(rootPanel);
		pack();
		centerInParent();
	}

	public boolean getSelection() {
		return m_selection;
	}

	public boolean getSwitchEditors() {
		return m_switchEditors.isSelected();
	}

	/**
	 * Showing the dialog resets the result to false, so if it is hidden by any path other than the
	 * OK button, getSelection reports false. It is also re-centered on each show.
	 */
	public void setVisible(boolean b) {
		if (b) {
			m_selection = false;
			centerInParent();
		}
		super.setVisible(b);
	}

	public void actionPerformed(ActionEvent ae) {
		if (ae.getSource() == m_okButton) {
			m_selection = true;
			setVisible(false);
		} else if (ae.getSource() == m_cancelButton) {
			m_selection = false;
			setVisible(false);
		}
	}

	/**
	 * Persists the new state right away, so a change made before pressing Cancel is still saved.
	 */
	public void itemStateChanged(ItemEvent e) {
		if (e.getItem() == m_switchEditors) {
			if (m_switchEditors.isSelected()) {
				m_config.putBool(s_SWITCH_EDITORS, true);
			} else {
				m_config.putBool(s_SWITCH_EDITORS, false);
			}
		}
	}

}
