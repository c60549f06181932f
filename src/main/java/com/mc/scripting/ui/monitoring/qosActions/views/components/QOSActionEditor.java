/*
 * Shows and edits one QoS alert action, meaning email and SNMP notification settings, as a Swing
 * panel. The constructor stores its collaborators, then jbInit places the widgets at fixed
 * coordinates and initData fills the lists, loads the given QOSActionData into the widgets,
 * attaches listeners and applies read-only state. After that, each edit the user makes calls
 * saveData, which builds a fresh QOSActionData from the widgets and reports it through
 * fireContentChanged unless the editor is read-only. refreshPanel runs jbInit and initData again
 * under the isRefresh flag, which keeps that repopulation from writing back.
 */
package com.mc.scripting.ui.monitoring.qosActions.views.components;

import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;
import com.mc.common.Log;
import com.mc.common.defines.Defines;
import com.mc.obmodel.Severity;
import com.mc.obmodel.SnmpServer;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.controllers.ProjectController;
import com.mc.scripting.ui.common.models.project.ProjectModel;
import com.mc.scripting.ui.monitoring.qosActions.controllers.QOSActionController;
import com.mc.scripting.ui.monitoring.qosActions.models.QOSActionData;
import com.mc.ui.framework.UIDefines;
import com.mc.ui.framework.components.editors.EditorBase;
import com.mc.ui.framework.components.menus.EditMenuModel;
import com.mc.ui.framework.components.menus.EditMenuProvider;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;

/**
 * Editor tab whose current value is the QOSActionData held in m_foundQosAction; it is replaced on
 * every save rather than changed in place.
 */
public class QOSActionEditor extends EditorBase<QOSActionData> implements EditMenuProvider, ActionListener
{
	private static final long serialVersionUID = 1L;

	private JLabel m_descriptionLabel;

	private JLabel m_theSlaThatLabel;

	private JLabel m_lastErrorCodeLabel;

	private JLabel m_errorCodeLabel;

	private JLabel m_selectedSeverity;

	private JLabel m_severityLabel;

	private JLabel m_snmpSectionText;

	/**
	 * Combo box whose items are the project's SnmpServer objects; saveData reads the selected
	 * server's ID from it.
	 */
	private JComboBox m_snmpServerIpLabel;

	private JLabel m_snmpServerLabel;

	private JCheckBox m_snmpCheckBox;

	private JTextArea m_emailBody;

	private JLabel m_emailBodyLabel;

	private JTextField m_emailSubject;

	private JLabel m_emailSubjectLabel;

	private JTextField m_emailTo;

	private JLabel m_emailToLabel;

	private JComboBox m_emailFrequency;

	private JLabel m_emailFrequencyLabel;

	private JCheckBox m_sendEmailCheckBox;

	private JComboBox m_errorSeverity;

	private JCheckBox m_overrideErrorSeverityCheckBox;

	private JCheckBox m_rerunScriptCheckBox;

	private JCheckBox m_overrideDescriptionCheckBox;

	private JTextField m_overrideDescriptionField;

	private JTextField m_nameDescription;

	private JLabel m_namedescriptionLabel;

	private JLabel m_subjectHintLabel;

	private JLabel m_descriptionHintLabel;

	/**
	 * Hint text shown under the Email to field; it suggests addresses separated by semicolons.
	 */
	private JLabel m_emailHint = new JLabel("(e.g.em@em.com;em2@test.com)");

	/**
	 * Set by the first call to addActionListeners, so the listeners are attached only once even
	 * though initData runs again on every refreshPanel.
	 */
	private boolean isinit = false;

	XYLayout xYLayout1;

	public JButton m_okButton;

	public JButton m_cancelButton;

	private final QOSActionController qosActionController;

	private final ScriptingContext m_context;

	/**
	 * Holds the loaded action at first, then the latest snapshot built by saveData; it is null if
	 * the editor was opened with no action.
	 */
	private QOSActionData m_foundQosAction;

	private final ProjectController m_projectController;

	private final ProjectModel m_projectModel;

	/**
	 * True while refreshPanel repopulates the widgets; saveData and the checkbox and SNMP
	 * listeners return at once while it is set, so programmatic changes are not saved back as user
	 * edits.
	 */
	private boolean isRefresh = false;

	/**
	 * Creates every widget before calling jbInit and initData, because both reach these fields
	 * directly; a failure in either is logged and the panel stays partly built.
	 */
	public QOSActionEditor(ProjectModel projectModel, QOSActionController qosActionController, ProjectController projectController, QOSActionData actionData, ScriptingContext context)
	{
		m_descriptionLabel = new JLabel();
		m_theSlaThatLabel = new JLabel();
		m_lastErrorCodeLabel = new JLabel();
		m_errorCodeLabel = new JLabel();
		m_selectedSeverity = new JLabel();
		m_severityLabel = new JLabel();
		m_snmpSectionText = new JLabel();
		m_snmpServerIpLabel = new JComboBox<SnmpServer>();
		m_snmpServerLabel = new JLabel();
		m_snmpCheckBox = new JCheckBox();
		m_emailBody = new JTextArea();
		m_emailBodyLabel = new JLabel();
		m_emailSubject = new JTextField();
		m_emailSubjectLabel = new JLabel();
		m_emailTo = new JTextField();
		m_emailToLabel = new JLabel();
		m_emailFrequency = new JComboBox<String>();
		m_emailFrequencyLabel = new JLabel();
		m_sendEmailCheckBox = new JCheckBox();
		m_errorSeverity = new JComboBox<>();
		m_overrideErrorSeverityCheckBox = new JCheckBox();
		m_rerunScriptCheckBox = new JCheckBox();
		m_overrideDescriptionCheckBox = new JCheckBox();
		m_overrideDescriptionField = new JTextField();
		m_nameDescription = new JTextField();
		m_namedescriptionLabel = new JLabel();
		m_subjectHintLabel = new JLabel();
		m_descriptionHintLabel = new JLabel();
		xYLayout1 = new XYLayout();
		m_okButton = new JButton();
		m_cancelButton = new JButton();
		m_projectModel = projectModel;
		this.qosActionController = qosActionController;
		m_projectController = projectController;
		m_foundQosAction = actionData;
		m_context = context;
		try
		{
			jbInit();
			initData();
		}
		catch (Exception ex)
		{
			Log.error("QosActionProperty, Error: " + ex);
			ex.printStackTrace();
		}
	}

	/**
	 * Builds the absolute layout: labels at x 10 or 28 and inputs at x 180, 340 pixels wide, with
	 * the email block above the SNMP block. It can run again from refreshPanel.
	 */
	private void jbInit() throws Exception
	{
		// Clears the earlier children so a rerun from refreshPanel does not add every widget a
		// second time.
		this.removeAll();
		setLayout(xYLayout1);

		// Empties the three combo boxes because initData adds their items again; without this,
		// each refresh would duplicate the server, frequency and severity entries.
		m_snmpServerIpLabel.removeAllItems();
		m_emailFrequency.removeAllItems();
		m_errorSeverity.removeAllItems();

		m_namedescriptionLabel.setText("Name/Description");
		m_namedescriptionLabel.setFont(new Font("", Font.BOLD, 12));
		this.add(m_namedescriptionLabel, new XYConstraints(10, 20, 118, 20));
		this.add(m_nameDescription, new XYConstraints(180, 20, 340, 20));

		m_severityLabel.setFont(new Font("", Font.BOLD, 12));
		m_severityLabel.setText("Severity");
		this.add(m_severityLabel, new XYConstraints(10, 50, 118, 20));
		this.add(m_errorSeverity, new XYConstraints(180, 50, 340, 20));

		m_sendEmailCheckBox.setText("Send Email");
		m_sendEmailCheckBox.setFont(new Font("", Font.BOLD, 12));
		this.add(m_sendEmailCheckBox, new XYConstraints(10, 80, 118, 20));

		m_emailFrequencyLabel.setText("Email Frequency");
		this.add(m_emailFrequencyLabel, new XYConstraints(28, 105, 118, 20));
		this.add(m_emailFrequency, new XYConstraints(180, 105, 340, 20));

		m_emailToLabel.setText("Email to");
		this.add(m_emailToLabel, new XYConstraints(28, 130, 118, 20));
		this.add(m_emailTo, new XYConstraints(180, 130, 340, 20));
		this.add(m_emailHint, new XYConstraints(180, 150, 340, 20));

		m_emailSubjectLabel.setText("Email Subject");
		this.add(m_emailSubjectLabel, new XYConstraints(28, 175, 118, 20));
		// The tooltip lists the % placeholders that the subject and the SNMP description override
		// may contain; the same text is repeated on the description hint icon.
		m_subjectHintLabel.setIcon(new ImageIcon(Defines.HELP_ICON));
		m_subjectHintLabel.setToolTipText("<HTML>Hint: Use %cat for Category <br>" + "%desc for description<br>" + "%snmp for snmp error code<br>" + "%sev for severity code<br>"
				+ "%timername for performance timer<br>" + "%QOS criteria for transaction criteria<br>" + "%threshold for transaction threshold<br>" + "%monitor for monitor name<br>"
				+ "%script for script name<br>" + "%location for monitor (devices) location<br>" + "%timestamp for QoS violation<br>" + "%resultlink link to the results page (email body only)<br>"
				+ "%lastscreen include the last screen (email body only)<br>"
				+ "%deviceList for device name list" + "</HTML>");
		this.add(m_subjectHintLabel, new XYConstraints(525, 175, 20, 20));

		this.add(m_emailSubject, new XYConstraints(180, 175, 340, 20));

		m_emailBodyLabel.setText("Email Body");
		this.add(m_emailBodyLabel, new XYConstraints(28, 205, 118, 20));

		// Word wrapping together with the scroll pane's HORIZONTAL_SCROLLBAR_NEVER keeps long body
		// text inside the 340-pixel width, so it scrolls only vertically.
		m_emailBody.setLineWrap(true);
		m_emailBody.setWrapStyleWord(true);
		JScrollPane p1 = new JScrollPane(m_emailBody, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		this.add(p1, new XYConstraints(180, 200, 340, 88));

		m_snmpCheckBox.setText("SNMP");
		m_snmpCheckBox.setFont(new Font("", Font.BOLD, 12));
		this.add(m_snmpCheckBox, new XYConstraints(10, 295, 118, 20));

		m_snmpServerLabel.setText("SNMP Server");
		m_snmpServerLabel.setFont(new Font("", Font.BOLD, 12));
		this.add(m_snmpServerLabel, new XYConstraints(28, 320, 118, 20));
		this.add(m_snmpServerIpLabel, new XYConstraints(180, 320, 340, 20));

		m_snmpSectionText.setText("The following data will be sent in the SNMP packet.");
		this.add(m_snmpSectionText, new XYConstraints(28, 345, 310, 20));

		m_errorCodeLabel.setText("Error Code");
		m_errorCodeLabel.setFont(new Font("", Font.BOLD, 12));
		this.add(m_errorCodeLabel, new XYConstraints(38, 380, 118, 20));

		m_lastErrorCodeLabel.setText("Value associated with error type");
		this.add(m_lastErrorCodeLabel, new XYConstraints(180, 380, 170, 20));

		m_theSlaThatLabel.setText("Inherited from error type");
		this.add(m_theSlaThatLabel, new XYConstraints(180, 400, 170, 20));

		m_descriptionLabel.setText("Description");
		m_descriptionLabel.setFont(new Font("", Font.BOLD, 12));
		this.add(m_descriptionLabel, new XYConstraints(38, 400, 118, 20));

		m_overrideDescriptionCheckBox.setText("Override Description");
		this.add(m_overrideDescriptionCheckBox, new XYConstraints(38, 420, 125, 20));
		this.add(m_overrideDescriptionField, new XYConstraints(180, 420, 340, 20));
		m_descriptionHintLabel.setIcon(new ImageIcon(Defines.HELP_ICON));
		m_descriptionHintLabel.setToolTipText("<HTML>Hint: Use %cat for Category <br>" + "%desc for description<br>" + "%snmp for snmp error code<br>" + "%sev for severity code<br>"
				+ "%timername for performance timer<br>" + "%QOS criteria for transaction criteria<br>" + "%threshold for transaction threshold<br>" + "%monitor for monitor name<br>"
				+ "%script for script name<br>" + "%location for monitor (devices) location<br>" + "%timestamp for QoS violation<br>" + "%resultlink link to the results page (email body only)<br>"
				+ "%lastscreen include the last screen (email body only)<br>" + "%deviceList for device name list" + "</HTML>"

		);
		this.add(m_descriptionHintLabel, new XYConstraints(525, 420, 20, 20));
	}

	/**
	 * Attaches the listeners that turn user edits into saveData calls. Checkboxes and combo boxes
	 * save on action events, and text fields save when they lose focus.
	 */
	private void addActionListeners()
	{
		// Any second call returns here, so duplicate listeners, and with them repeated saves for a
		// single edit, never build up.
		if (!isinit)
			isinit = true;
		else
			return;
		m_sendEmailCheckBox.addActionListener(new ActionListener()
		{

			@Override
			public void actionPerformed(ActionEvent e)
			{
				// setSelectedItem on a combo box fires action events, so these guards stop
				// refresh-driven changes from reaching the handlers.
				if (isRefresh)
					return;
				m_sendEmailCheckBox_actionPerformed(e);

			}

		});

		m_overrideDescriptionCheckBox.addActionListener(new ActionListener()
		{

			@Override
			public void actionPerformed(ActionEvent e)
			{
				if (isRefresh)
					return;
				m_overrideDescriptionCheckBoxActionPerformed(e);

			}

		});

		m_overrideErrorSeverityCheckBox.addActionListener(new ActionListener()
		{

			@Override
			public void actionPerformed(ActionEvent e)
			{
				if (isRefresh)
					return;
				m_overrideErrorSeverityCheckBox_actionPerformed(e);

			}

		});

		m_snmpCheckBox.addActionListener(new ActionListener()
		{

			@Override
			public void actionPerformed(ActionEvent e)
			{
				if (isRefresh)
					return;
				m_snmpCheckBox_actionPerformed(e);

			}

		});

		m_snmpServerIpLabel.addActionListener(new ActionListener()
		{

			@Override
			public void actionPerformed(ActionEvent event)
			{
				if (isRefresh)
					return;
				saveData();

			}

		});

		// Each focus listener saves only when its field loses focus after it gained it; a
		// focus-lost event with no matching focus-gained does nothing.
		m_emailBody.addFocusListener(new FocusListener()
		{
			private boolean emailBodyfocusGained;

			@Override
			public void focusGained(FocusEvent arg0)
			{
				emailBodyfocusGained = true;
			}

			@Override
			public void focusLost(FocusEvent arg0)
			{
				if (emailBodyfocusGained)
				{
					emailBodyfocusGained = false;
					saveData();
				}
			}

		});

		m_emailSubject.addFocusListener(new FocusListener()
		{
			private boolean emailSubjectfocusGained;

			@Override
			public void focusGained(FocusEvent arg0)
			{
				emailSubjectfocusGained = true;
			}

			@Override
			public void focusLost(FocusEvent arg0)
			{
				if (emailSubjectfocusGained)
				{
					emailSubjectfocusGained = false;
					saveData();
				}
			}
		});

		m_emailTo.addFocusListener(new FocusListener()
		{
			private boolean emailTofocusGained;
			@Override
			public void focusGained(FocusEvent arg0)
			{
				emailTofocusGained = true;
			}

			@Override
			public void focusLost(FocusEvent arg0)
			{
				if (emailTofocusGained)
				{
					emailTofocusGained = false;
					saveData();
				}
			}
		});

		// This listener and the severity listener have no isRefresh check of their own; they still
		// do nothing during a refresh because saveData checks the flag itself.
		m_emailFrequency.addActionListener(new ActionListener()
		{

			@Override
			public void actionPerformed(ActionEvent event)
			{

				saveData();

			}

		});

		m_errorSeverity.addActionListener(new ActionListener()
		{

			@Override
			public void actionPerformed(ActionEvent event)
			{
				saveData();

			}

		});

		m_overrideDescriptionField.addFocusListener(new FocusListener()
		{

			private boolean overrideDescriptionGained;

			@Override
			public void focusGained(FocusEvent arg0)
			{
				overrideDescriptionGained = true;
			}

			@Override
			public void focusLost(FocusEvent arg0)
			{
				if (overrideDescriptionGained)
				{
					overrideDescriptionGained = false;
					saveData();
				}
			}

		});

		m_nameDescription.addFocusListener(new FocusListener()
		{
			private boolean nameDescriptionGainedFocus;
			
			@Override
			public void focusGained(FocusEvent arg0)
			{
				nameDescriptionGainedFocus = true;
			}

			@Override
			public void focusLost(FocusEvent arg0)
			{
				if (nameDescriptionGainedFocus)
				{
					nameDescriptionGainedFocus = false;
					saveData();
				}
			}
		});

	}

	@Override
	public void cleanup()
	{

	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
	}

	public String getTabName()
	{
		return "QoS Alert";
	}

	public URL getIconPath()
	{
		return UIDefines.IMG_COMMENT16;
	}

	/**
	 * Resets every widget to its defaults, fills the lists, and then, if an action is present,
	 * copies its values in. Listeners are attached only at the end, so on the first build none of
	 * these programmatic changes triggers a save.
	 */
	public void initData()
	{

		// These defaults apply to a new action: email and SNMP are off, their dependent fields are
		// disabled, and the override checkboxes are cleared.
		m_rerunScriptCheckBox.setSelected(false);
		m_sendEmailCheckBox.setSelected(false);
		m_emailFrequency.setEnabled(false);
		m_emailTo.setEnabled(false);
		m_emailBody.setEnabled(false);
		m_emailSubject.setEnabled(false);
		m_snmpCheckBox.setSelected(false);
		m_overrideDescriptionCheckBox.setSelected(false);
		m_overrideDescriptionCheckBox.setEnabled(false);
		m_snmpServerIpLabel.setEnabled(false);
		m_overrideDescriptionField.setEnabled(false);
		m_overrideErrorSeverityCheckBox.setSelected(false);
		m_overrideErrorSeverityCheckBox.setEnabled(false);

		// Set the SNMP for droplist
		for (SnmpServer snmp : m_projectModel.getObProject().getSnmpServers())
		{
			// JComboBox selects the first item added while nothing is selected, so the first SNMP
			// server becomes the default choice.
			m_snmpServerIpLabel.addItem(snmp);
		}

		// Set the EmailFreq
		m_emailFrequency.addItem("once until resolved");
		m_emailFrequency.addItem("every time until resolved");
		// Index 1 selects "every time until resolved" as the default for a new action; it is
		// stored as frequency 2 by saveData.
		m_emailFrequency.setSelectedIndex(1);

		// Set the subject and body text
		m_emailSubject.setText("Error:%cat:%subcat%sev");
		// Default templates use the % placeholders listed in the hint tooltips; a loaded action
		// overwrites them below.
		m_emailBody.setText("Error:%cat:%subcat%sev%desc");

		m_projectModel.getErrorCategories();

		Severity[] severities = m_context.getDataAccess().getGlobalData().allSeverity();

		// Severities whose name contains "Normal" are left out of the list the user can pick from.
		ArrayList<Severity> allSeverities = new ArrayList<Severity>();
		for (Severity sev : severities)
		{
			if (!sev.getName().contains("Normal"))
			{
				allSeverities.add(sev);
			}
		}
		// Sorts by ascending severity ID, so for example IDs 5, 2, 4 appear in the order 2, 4, 5.
		Collections.sort(allSeverities, new Comparator<Severity>()
		{

			@Override
			public int compare(Severity l, Severity r)
			{
				return l.getID() - r.getID();
			}
		});
		// A DefaultComboBoxModel built from a non-empty array selects its first element, so the
		// lowest ID becomes the preselected severity.
		m_errorSeverity.setModel(new DefaultComboBoxModel<>(allSeverities.toArray()));
		// Each entry is shown as ID-Name, for example "3-Minor" for a severity with ID 3 named
		// Minor, while the item itself stays a Severity object that saveData casts back.
		m_errorSeverity.setRenderer(new ListCellRenderer()
		{

			@Override
			public Component getListCellRendererComponent(JList jList, Object o, int i, boolean isSelected, boolean hasFocus)
			{

				Severity severity = (Severity) o;
				String val = severity.getID() + "-" + severity.getName();
				DefaultListCellRenderer renderer = new DefaultListCellRenderer();
				return renderer.getListCellRendererComponent(jList, val, i, isSelected, hasFocus);

			}
		});
		// The text comes from the selected position in the list (0 to 6), not from the severity
		// ID; any other index gives an empty string.
		m_selectedSeverity.setText(getSeverity(m_errorSeverity.getSelectedIndex()));
		// Everything below this line fills the widgets from an existing action; for a null action
		// the defaults above remain.
		if (m_foundQosAction != null)
		{
			m_nameDescription.setText(qosActionController.getName());
			m_nameDescription.setEnabled(false);
			m_rerunScriptCheckBox.setSelected(m_foundQosAction.isShouldRerunScript());
			m_sendEmailCheckBox.setSelected(m_foundQosAction.isShouldSendEmail());
			// The stored frequency is 1-based and the list is 0-based. A stored 2 selects index 1,
			// while a stored 0 or a negative value falls back to index 0.
			int frequencySelectedIndex = 0;
			if (m_foundQosAction.getEmailFrequency() > 0)
				frequencySelectedIndex = m_foundQosAction.getEmailFrequency() - 1;
			m_emailFrequency.setSelectedIndex(frequencySelectedIndex);
			m_emailSubject.setText(m_foundQosAction.getEmailSubject());
			m_emailTo.setText(m_foundQosAction.getEmailAddress());
			m_emailBody.setText(m_foundQosAction.getEmailBody());
			m_snmpCheckBox.setSelected(m_foundQosAction.isShouldSendSnmp());
			m_overrideErrorSeverityCheckBox.setSelected(m_foundQosAction.isShouldOverrideErrorSeverity());
			// Matching is by ID; if no listed severity has the stored ID, the first (lowest) one
			// stays selected.
			for (Severity sev : allSeverities)
			{
				if (sev.getID() == m_foundQosAction.getNewErrorSeverity())
				{
					m_errorSeverity.setSelectedItem(sev);
				}
			}

			// Sets the checkbox and the enabled state of the email fields together, so the fields
			// are editable only when sending email is on.
			if (m_foundQosAction.isShouldSendEmail())
			{
				m_sendEmailCheckBox.setSelected(true);
				m_emailFrequency.setEnabled(true);
				m_emailTo.setEnabled(true);
				m_emailBody.setEnabled(true);
				m_emailSubject.setEnabled(true);
			}
			else
			{
				m_sendEmailCheckBox.setSelected(false);
				m_emailFrequency.setEnabled(false);
				m_emailTo.setEnabled(false);
				m_emailBody.setEnabled(false);
				m_emailSubject.setEnabled(false);
			}
			// The override checkboxes are enabled only when SNMP is on; setReadOnly at the end may
			// still disable them.
			if (m_foundQosAction.isShouldSendSnmp())
			{
				m_snmpCheckBox.setSelected(true);
				m_snmpServerIpLabel.setEnabled(true);
				// Looks up the server by ID; if no server matches, the combo box keeps the first
				// server added above.
				int id = m_foundQosAction.getSNMPServerID();
				for (SnmpServer snmp : m_projectModel.getObProject().getSnmpServers())
				{
					if (id == snmp.getID())
					{
						m_snmpServerIpLabel.setSelectedItem(snmp);
						break;
					}
				}
				m_overrideErrorSeverityCheckBox.setEnabled(true);
				m_overrideDescriptionCheckBox.setEnabled(true);
			}
			else
			{
				m_snmpCheckBox.setSelected(false);
				m_snmpServerIpLabel.setEnabled(false);
			}
			// A non-blank stored SNMP description counts as an active override; saveData writes ""
			// when the override is off, so the two methods round-trip.
			m_overrideDescriptionField.setText(m_foundQosAction.getSnmpDescription());
			if (m_foundQosAction.getSnmpDescription() != null && m_foundQosAction.getSnmpDescription().trim().length() > 0)
			{
				m_overrideDescriptionCheckBox.setSelected(true);
				m_overrideDescriptionField.setEnabled(true);
			}
			else
			{
				m_overrideDescriptionCheckBox.setSelected(false);
				m_overrideDescriptionField.setEnabled(false);
			}
		}

		// Attached after loading, so the first load fires no saves; on later refreshes the
		// isRefresh flag does the same job.
		addActionListeners();
		// Reapplies the current read-only state, because the loading steps above may have enabled
		// fields that must stay locked.
		setReadOnly(isReadOnly());

	}

	/**
	 * Derives each widget's enabled state from the read-only flag together with the current
	 * checkbox selections.
	 */
	@Override
	public void setReadOnly(boolean readOnly)
	{
		m_isReadOnly = readOnly;
		// The name field is never editable here, whether the editor is read-only or not.
		m_nameDescription.setEnabled(false);	// always do
		m_sendEmailCheckBox.setEnabled(!readOnly);
		m_errorSeverity.setEnabled(!readOnly);
		// Email fields become editable only when the editor is writable and Send Email is ticked;
		// in every other case they are disabled.
		if (!readOnly && m_sendEmailCheckBox.isSelected())
		{
			m_emailFrequency.setEnabled(true);
			m_emailTo.setEnabled(true);
			m_emailSubject.setEnabled(true);
			m_emailBody.setEnabled(true);
		}
		else
		{
			m_emailFrequency.setEnabled(false);
			m_emailTo.setEnabled(false);
			m_emailSubject.setEnabled(false);
			m_emailBody.setEnabled(false);
		}
		m_snmpCheckBox.setEnabled(!readOnly);
		// When SNMP is unticked, its dependent widgets are left in whatever state initData or the
		// SNMP checkbox handler gave them.
		if(m_snmpCheckBox.isSelected())
		{
			m_snmpServerIpLabel.setEnabled(!readOnly);
			m_overrideErrorSeverityCheckBox.setEnabled(!readOnly);
			m_overrideDescriptionCheckBox.setEnabled(!readOnly);
			// The override text field needs both a ticked override checkbox and a writable editor.
			if(m_overrideDescriptionCheckBox.isSelected() && !readOnly)
				m_overrideDescriptionField.setEnabled(true);
			else
				m_overrideDescriptionField.setEnabled(false);

		}

	}

	/**
	 * Builds a new QOSActionData entirely from the current widget values, stores it as the
	 * editor's value and signals a content change.
	 */
	public void saveData()
	{
		if(isRefresh)
			return;
		// A new object is built on each call, so fields not set below keep whatever defaults
		// QOSActionData gives them.
		QOSActionData action = new QOSActionData();

		action.setShouldRerunScript(m_rerunScriptCheckBox.isSelected());
		action.setShouldSendEmail(m_sendEmailCheckBox.isSelected());

		// Converts the 0-based list index to the stored 1-based frequency: index 0 gives 1 and
		// index 1 gives 2, the inverse of the conversion in initData.
		action.setEmailFrequency(m_emailFrequency.getSelectedIndex() + 1);

		// The address, subject and body are copied only while email is on, so turning email off
		// drops them from the saved action.
		if (m_sendEmailCheckBox.isSelected())
		{
			action.setEmailAddress(m_emailTo.getText());
			action.setEmailSubject(m_emailSubject.getText());
			action.setEmailBody(m_emailBody.getText());
		}

		if (m_snmpCheckBox.isSelected())
		{
			action.setShouldSendSnmp(true);
			// The server ID is set only when SNMP is on and a server is selected; an empty server
			// list leaves it unset.
			if (m_snmpServerIpLabel.getSelectedItem() != null)
			{
				action.setSNMPServerID(((SnmpServer) m_snmpServerIpLabel.getSelectedItem()).getID());
			}
		}
		else
		{
			action.setShouldSendSnmp(false);
		}

		action.setShouldOverrideErrorSeverity(m_overrideErrorSeverityCheckBox.isSelected());
		// The severity is saved whether or not the override checkbox is ticked; the override flag
		// above records whether it applies.
		Severity sev = (Severity) m_errorSeverity.getSelectedItem();
		if(sev != null)
			action.setNewErrorSeverity(sev.getID());
		// An empty description marks the override as off; initData treats a blank value the same
		// way when it loads.
		if (m_overrideDescriptionCheckBox.isSelected())
		{
			action.setSnmpDescription(m_overrideDescriptionField.getText());
		}
		else
		{
			action.setSnmpDescription("");
		}

		// Replaces the held action before notifying, so getQOSActionData already returns this
		// snapshot when listeners react to the change.
		m_foundQosAction = action;
		handleContentChanged();
	}

	/**
	 * Maps a list position to a fixed name, for example 4 to "Minor" and 6 to "Critical"; any
	 * value outside 0 to 6, including -1 when nothing is selected, returns an empty string.
	 */
	private String getSeverity(int severity)
	{
		String severityString = new String();
		switch (severity)
		{
		case 0:
			severityString = "Notice";
			break;
		case 1:
			severityString = "Info";
			break;
		case 2:
			severityString = "Debug";
			break;
		case 3:
			severityString = "None";
			break;
		case 4:
			severityString = "Minor";
			break;
		case 5:
			severityString = "Major";
			break;
		case 6:
			severityString = "Critical";
			break;
		}
		return severityString;
	}

	/**
	 * Searches the global severities for the given ID and returns the matching severity's ID, or
	 * the argument itself when none matches.
	 */
	private int getActualSeverity(int severity)
	{
		Severity[] severities = m_context.getDataAccess().getGlobalData().allSeverity();
		for(Severity sev: severities)
		{
			if(sev.getID() == severity)
				return sev.getID();
		}
		return severity;
	}


	/**
	 * Enables the override text field to match the checkbox, then saves.
	 */
	private void m_overrideDescriptionCheckBoxActionPerformed(ActionEvent e)
	{

		if (m_overrideDescriptionCheckBox.isSelected())
		{
			m_overrideDescriptionField.setEnabled(true);
		}
		else
		{
			m_overrideDescriptionField.setEnabled(false);
		}
		// The save is queued with invokeLater, so it runs after the current event and any events
		// already waiting, such as a focus change.
		SwingUtilities.invokeLater(new Runnable()
		{

			@Override
			public void run()
			{
				saveData();

			}

		});

	}

	/**
	 * Enables or disables the four email fields to match the checkbox, then saves; saveData omits
	 * the email contents when the box is off.
	 */
	private void m_sendEmailCheckBox_actionPerformed(ActionEvent e)
	{

		if (m_sendEmailCheckBox.isSelected())
		{
			m_emailFrequency.setEnabled(true);
			m_emailTo.setEnabled(true);
			m_emailBody.setEnabled(true);
			m_emailSubject.setEnabled(true);
		}
		else
		{
			m_emailFrequency.setEnabled(false);
			m_emailTo.setEnabled(false);
			m_emailBody.setEnabled(false);
			m_emailSubject.setEnabled(false);
		}
		saveData();
	}


	/**
	 * Turning SNMP on re-enables its dependent widgets, and the severity list only if the editor
	 * is writable.
	 */
	private void m_snmpCheckBox_actionPerformed(ActionEvent e)
	{

		if (m_snmpCheckBox.isSelected())
		{
			m_snmpServerIpLabel.setEnabled(true);
			m_overrideErrorSeverityCheckBox.setEnabled(true);
			m_overrideDescriptionCheckBox.setEnabled(true);
			m_errorSeverity.setEnabled(!isReadOnly());
		}
		else
		{
			// Turning SNMP off also clears both override checkboxes, so the following save records
			// no severity override and an empty description.
			m_snmpServerIpLabel.setEnabled(false);
			m_overrideErrorSeverityCheckBox.setEnabled(false);
			m_overrideErrorSeverityCheckBox.setSelected(false);
			m_errorSeverity.setEnabled(false);
			m_overrideDescriptionCheckBox.setEnabled(false);
			m_overrideDescriptionCheckBox.setSelected(false);
			m_overrideDescriptionField.setEnabled(false);
		}
		saveData();
	}

	/**
	 * Makes the severity list editable only while the override is ticked, then saves the new flag.
	 */
	private void m_overrideErrorSeverityCheckBox_actionPerformed(ActionEvent e)
	{

		if (m_overrideErrorSeverityCheckBox.isSelected())
		{
			m_errorSeverity.setEnabled(true);
		}
		else
		{
			m_errorSeverity.setEnabled(false);
		}
		saveData();

	}

	/**
	 * Returns the latest snapshot from saveData, or the action passed to the constructor if
	 * nothing has been saved yet.
	 */
	public QOSActionData getQOSActionData()
	{
		return m_foundQosAction;

	}

	/**
	 * Written only by setReadOnly; handleContentChanged reads it to suppress change notifications.
	 */
	boolean m_isReadOnly = false;
	@Override
	public boolean isReadOnly()
	{
		return m_isReadOnly;
	}

	/**
	 * Rebuilds the layout and reloads the data. The flag makes a nested call return at once and
	 * keeps the repopulation from saving.
	 */
	public void refreshPanel()
	{
		if(isRefresh)
			return;
		isRefresh = true;
		try
		{
			// A failure while laying out is logged, and initData still runs afterward.
			jbInit();
		} catch (Exception e)
		{
			Log.error(e);
		}
		initData();
		isRefresh = false;


	}

	/**
	 * Read-only editors never report changes, even though saveData has already replaced the held
	 * action.
	 */
	public void handleContentChanged()
	{
		if(m_isReadOnly)
			return;
		fireContentChanged(getQOSActionData());
	}

	@Override
	public void buildEditMenu(EditMenuModel editMenuModel)
	{

	}
}
