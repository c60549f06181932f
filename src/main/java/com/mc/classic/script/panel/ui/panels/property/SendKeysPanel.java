/*
 * Edits one SendKeys script command in a Swing property dialog: the key text, hold and delay times
 * in milliseconds, key mode, a wait-image option, a run-next-command option and an optional
 * resource panel. The constructor sets up the widgets, loads them from the command and then
 * applies any resource state on top. saveData writes the widgets back, sets a total wait of (hold
 * + delay) times the key count, and rebuilds the script element. Selecting a bundle in the
 * ResourcePanel fires a property change that fills the fields from that resource and may lock
 * them. The wait-image checkbox adds or removes the Wait Image and Timeout tabs in the parent
 * dialog.
 */
package com.mc.classic.script.panel.ui.panels.property;

import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;
import com.mc.api.device.helper.KeyMode;
import com.mc.classic.script.editor.UIMessages;
import com.mc.classic.script.editor.dos.model.resources.KeyResource;
import com.mc.classic.script.panel.commands.element.HelperResource;
import com.mc.classic.script.panel.commands.element.SendKeys;
import com.mc.classic.script.panel.scriptmodel.MetaScriptModel;
import com.mc.classic.ui.components.property.IPropertyPage;
import com.mc.classic.ui.components.property.IPropertyPeer;
import com.mc.classic.ui.components.property.PropertyDialog;
import com.mc.classic.ui.components.property.PropertyInternalFrame2;
import com.mc.classic.ui.deviceaccess.devicemodel.model.LegacyDeviceModel;
import com.mc.common.DataNode;
import com.mc.common.Log;
import com.mc.common.dos.ResourceUtil;
import com.mc.common.resource.Messages;
import com.mc.common.util.NumberUtils;
import com.mc.common.util.product.DAFeature;
import com.mc.common.util.product.StaticCustomerModel;
import com.mc.obmodel.ResourceBundle;
import com.mc.obmodel.ResourceInstance;
import com.mc.studio.MainFrame;
import com.mc.ui.framework.UIDefines;
import com.mc.ui.framework.deprecated.table_layout.TableLayout;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;

import org.eclipse.osgi.util.NLS;

/**
 * Acts as a dialog page through IPropertyPage, supplies saveResource for the ResourcePanel, and
 * listens for that panel's property changes.
 */
public class SendKeysPanel extends javax.swing.JPanel implements
		IPropertyPage, IResourceEnabled, PropertyChangeListener {

    /**
     * Taken from the command; it decides macro-versus-slot device lookup, whether the resource
     * feature applies, and read-only mode.
     */
    protected MetaScriptModel m_metaScriptModel;
	protected XYLayout xYLayout1 = new XYLayout();
	protected JLabel m_textToSendLabel = new JLabel();
	protected JTextArea m_editKeys = new JTextArea();
	protected JLabel m_holdDownLabel = new JLabel();
	protected JTextField m_textHoldTime = new JTextField();
	protected JLabel m_defaultTimeValuesLabel = new JLabel();
	protected JLabel m_delayBetweenKeysLabel = new JLabel();
	protected JTextField m_textDelayTime = new JTextField();
	protected JButton m_btnAddVariable = new JButton();
	protected JLabel m_defaultTimeValuesBorderLabel = new JLabel();
	protected JLabel m_textToSendBorderLabel = new JLabel();
	/**
	 * The command being edited; every load and save goes through it.
	 */
	protected SendKeys m_sendKeys;
	protected JButton m_btnHoldUp = new JButton();
	protected JButton m_btnHoldDown = new JButton();
	protected JButton m_btnDelayUp = new JButton();
	protected JButton m_btnDelayDown = new JButton();
	protected JLabel m_keyModeBorderLabel = new JLabel();
	protected JLabel m_keyModeLabel = new JLabel();
	protected JComboBox m_comboKeyMode = new JComboBox();
	protected JButton m_btnAddVkey = new JButton();
	protected JCheckBox m_chkUseWaitImage = new JCheckBox(
			Messages.MSG_COMPONENT_USE_WAITIMAGE);
	/**
	 * Assigned only in setPropertyPeer; the wait-image checkbox handler dereferences it, so the
	 * page must be attached before the user can toggle that box.
	 */
	protected IPropertyPeer m_parentPeer;
	/**
	 * Created in jbInit and added to the layout only when the resource feature is available, but
	 * validateData and saveData call it in every case.
	 */
	protected ResourcePanel m_resPanel;
	protected HelperResource m_helperResource;
	/**
	 * Created in jbInit rather than here, so initData, which sets its state, must run after
	 * jbInit.
	 */
	protected JCheckBox m_runNextCommandImmediately;
	private boolean m_isReadOnly;

	private static final ImageIcon IMG_VARIABLE = new ImageIcon(
			UIDefines.IMG_VARIABLE);
	private static final ImageIcon IMG_UP = new ImageIcon(UIDefines.IMG_UP);
	private static final ImageIcon IMG_DOWN = new ImageIcon(UIDefines.IMG_DOWN);

	/**
	 * Order matters: m_helperResource must be set before jbInit builds the ResourcePanel with it,
	 * initData needs the widgets jbInit creates, and initResourceData runs last so resource values
	 * override the command's own values. Any exception is only logged, which can leave a
	 * half-built panel.
	 */
	public SendKeysPanel(SendKeys keys) {
		this.m_sendKeys = keys;
		this.m_metaScriptModel = this.m_sendKeys.getMetaScriptModel();
		this.m_helperResource = this.m_sendKeys.getAlwaysHelperResource();
		try {
			this.jbInit();
			this.initData();
			initResourceData();
		} catch (Exception ex) {
			Log.error("SendKeysPanel, Error: " + ex);
			ex.printStackTrace();
		}
	}

	protected void jbInit() throws Exception {

		// Placeholder values; initData replaces both with the command's stored times.
		this.m_textDelayTime.setText("100");
		this.m_delayBetweenKeysLabel.setText(Messages.MSG_COMPONENT_DELAY_BETWEEN_KEYS);
		this.m_defaultTimeValuesLabel.setOpaque(true);
		this.m_defaultTimeValuesLabel
				.setText(Messages.MSG_COMPONENT_DEFAULT_TIME_VALUES_MILISECONDS);
		this.m_textHoldTime.setText("100");
		this.m_holdDownLabel.setText(Messages.MSG_COMPONENT_HOLD_DOWN_EACH_KEY);
		// XYLayout places children at fixed pixel positions inside this 400 by 350 area.
		this.setPreferredSize(new Dimension(400, 350));
		this.xYLayout1.setWidth(400);
		this.xYLayout1.setHeight(350);
		this.setLayout(this.xYLayout1);
		this.m_textToSendBorderLabel.setBorder(BorderFactory.createTitledBorder(
				Messages.MSG_COMPONENT_TEXT_TO_SEND));
		this.m_defaultTimeValuesBorderLabel.setBorder(BorderFactory.createTitledBorder(
				Messages.MSG_COMPONENT_DEFAULT_TIME_VALUES_MILISECONDS));
		// Passing this lets the ResourcePanel call back into saveResource and the other
		// IResourceEnabled methods.
		this.m_resPanel = new ResourcePanel(this.m_sendKeys,
				this.m_helperResource, this);
		// Needed so propertyChange receives the RESOURCEPANEL_SELECT_BUNDLE event when a bundle is
		// picked.
		m_resPanel.addPropertyChangeListener(this);
		this.m_resPanel.setBorder(BorderFactory.createTitledBorder(
				Messages.MSG_COMPONENT_RESOURCE_4));
		this.m_btnAddVariable
				.addActionListener(new java.awt.event.ActionListener() {
					public void actionPerformed(ActionEvent e) {
						m_btnAddVariable_actionPerformed(e);
					}
				});
		this.m_btnHoldUp
				.addActionListener(new java.awt.event.ActionListener() {
					public void actionPerformed(ActionEvent e) {
						m_btnHoldUp_actionPerformed(e);
					}
				});
		this.m_btnHoldDown
				.addActionListener(new java.awt.event.ActionListener() {
					public void actionPerformed(ActionEvent e) {
						m_btnHoldDown_actionPerformed(e);
					}
				});
		this.m_btnDelayUp
				.addActionListener(new java.awt.event.ActionListener() {
					public void actionPerformed(ActionEvent e) {
						m_btnDelayUp_actionPerformed(e);
					}
				});
		this.m_btnDelayDown
				.addActionListener(new java.awt.event.ActionListener() {
					public void actionPerformed(ActionEvent e) {
						m_btnDelayDown_actionPerformed(e);
					}
				});
		this.m_chkUseWaitImage.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				m_chkUseWaitImage_actionPerformed(e);
			}
		});
		this.m_editKeys.setBorder(BorderFactory.createLoweredBevelBorder());
		this.m_editKeys.setLineWrap(true);
		this.m_editKeys.setWrapStyleWord(true);
		this.m_keyModeBorderLabel.setBorder(BorderFactory.createTitledBorder(
				Messages.MSG_COMPONENT_KEY_MODE));
		this.m_btnAddVkey
				.addActionListener(new java.awt.event.ActionListener() {
					public void actionPerformed(ActionEvent e) {
						m_btnAddVkey_actionPerformed(e);
					}
				});
		// Horizontal scrolling is off because the area wraps lines at word boundaries.
		final JScrollPane scroll1 = new JScrollPane(this.m_editKeys,
				ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		// XYConstraints take x, y, width and height, where -1 means preferred size. The
		// titled-border labels are added after the controls they frame; Swing paints earlier
		// children on top, so the borders stay behind.
		this.add(this.m_textToSendLabel, new XYConstraints(34, 24, -1, -1));
		this.add(scroll1, new XYConstraints(32, 49, 297, 45));
		this.add(this.m_holdDownLabel, new XYConstraints(42, 147, -1, -1));
		this.add(this.m_textDelayTime, new XYConstraints(172, 170, 40, 24));
		this.add(this.m_textHoldTime, new XYConstraints(172, 143, 40, 24));
		this.add(this.m_delayBetweenKeysLabel, new XYConstraints(42, 174, -1, -1));
		this.add(this.m_btnHoldUp, new XYConstraints(213, 141, 15, 13));
		this.add(this.m_btnHoldDown, new XYConstraints(213, 155, 15, 13));
		this.add(this.m_btnDelayDown, new XYConstraints(213, 183, 15, 13));
		this.add(this.m_btnDelayUp, new XYConstraints(213, 169, 15, 13));
		this.add(this.m_defaultTimeValuesBorderLabel, new XYConstraints(22, 122, 225, 92));
		this.add(this.m_btnAddVariable, new XYConstraints(344, 49, 22, 22));
		this.add(this.m_comboKeyMode, new XYConstraints(286, 140, 100, -1));
		this.add(this.m_keyModeBorderLabel, new XYConstraints(261, 122, 150, 55));
		this.add(this.m_textToSendBorderLabel, new XYConstraints(21, 31, 356, 75));
		this.add(this.m_chkUseWaitImage, new XYConstraints(280, 190, -1, -1));

		// In the size arrays, 5.0 gives a five-pixel gap, so the checkbox at cell "1, 1" sits in
		// the first preferred-size column and row after a gap.
		final JPanel m_runNextCommandPanel = new JPanel();
		// -2.0 is preferred size, -1.0 fills the remaining space
		double[][] nextCommandSize = {{5.0, -2.0, 5.0,
				-2.0, -1.0}, // columns
				{5.0, -2.0, 5.0, -2.0, 5.0,
						-2.0, 5.0, -2.0,
						-1.0		} }; // rows

		m_runNextCommandPanel.setLayout(new TableLayout(nextCommandSize));
		m_runNextCommandPanel.setBorder(BorderFactory.createTitledBorder(
				Messages.MSG_COMPONENT_SELECTRUN_OPTION));

		m_runNextCommandImmediately = new JCheckBox(
				Messages.MSG_COMPONENT_SELECTRUN_NEXT_COMMAND);
		m_runNextCommandImmediately.setSelected(false);
		m_runNextCommandPanel.add(m_runNextCommandImmediately, "1, 1");
		this.add(m_runNextCommandPanel, new XYConstraints(230, 225, -1, -1));

		// Without the feature the ResourcePanel is built but never shown.
		if (isByResourceFeatureAvailable()) {
			this.add(this.m_resPanel, new XYConstraints(22, 225, 200, 100));
		}

		// A display-only model disables the whole page through setReadOnly.
		if(m_sendKeys.getMetaScriptModel() != null)
		{
			if(m_sendKeys.getMetaScriptModel().isDisplayOnly())
			{
				this.setReadOnly(true);
			}
		}
	}

    /**
     * super.setEnabled affects only this container; ComponentUtils carries the state to the child
     * controls.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        ComponentUtils.setEnabled(this, enabled);
    }

	public void cleanup() {
	}

	/**
	 * Called when the dialog attaches this page; by then initData has set the checkbox from the
	 * command. When checked, the Wait Image page goes right after this tab and the Timeout page
	 * after that. When unchecked, both pages are removed by title. The peer must be a
	 * PropertyInternalFrame2, or the casts throw ClassCastException.
	 */
	public void setPropertyPeer(IPropertyPeer peer) {

		this.m_parentPeer = peer;
		if (this.m_chkUseWaitImage.isSelected()) {
			final JTabbedPane tabbedPane = this.m_parentPeer.getTabbedPane();
			// If no tab has this title, indexOfTab returns -1, so the two pages land at indices 0
			// and 1.
			final int sendKeysIndex = tabbedPane
					.indexOfTab(Messages.MSG_COMPONENT_SEND_KEYS_5);

			this.m_parentPeer.addPageAtIndex(new WaitImagePanel(
					this.m_sendKeys), sendKeysIndex + 1);
			((PropertyInternalFrame2) this.m_parentPeer).setDialogHeight(450);
			this.m_parentPeer.addPageAtIndex(
					new TimeoutPanel(this.m_sendKeys), sendKeysIndex + 2);
		} else {

			this.m_parentPeer.removePage(Messages.MSG_COMPONENT_WAIT_IMAGE_8);
			this.m_parentPeer.removePage(Messages.MSG_COMPONENT_TIMEOUT_8);

			// The 480 height only applies when the resource panel is shown.
			if(isByResourceFeatureAvailable())
				((PropertyInternalFrame2) peer).setDialogHeight(480);

		}

	}

	public JPanel getJPanel() {
		return this;
	}

	public String getTabName() {
		return Messages.MSG_COMPONENT_SEND_KEYS_6;
	}

	public URL getIconPath() {
		return UIDefines.IMG_SEND_KEYS16;
	}

	/**
	 * Stops at the first failure: bracket syntax is checked first, with an error dialog, then the
	 * resource panel validates its own state.
	 */
	public boolean validateData(MainFrame mainFrame) {

		final boolean isValid = SendKeysPanel
				.checkForInvalidSequence(this.m_editKeys.getText());

		if (!isValid) {
			JOptionPane
					.showMessageDialog(
							this,
							UIMessages.MSG_INVALID_SYNTAX,
							Messages.MSG_COMPONENT_ERROR_14,
							JOptionPane.ERROR_MESSAGE);
			return false;
		}

		if (!this.m_resPanel.validateResource(mainFrame)) {
			return false;
		}

		return true;
	}

	/**
	 * Each call appends every KeyMode name to the combo, so a second call would duplicate the
	 * entries. setSelectedItem on a non-editable JComboBox ignores a value that is not in the
	 * list, leaving the first entry selected.
	 */
	public void initData() {
		this.m_editKeys.setText(this.m_sendKeys.getVkeyString());
		this.m_textHoldTime
				.setText(Integer.toString(this.m_sendKeys.getHoldTime()));
		this.m_textDelayTime.setText(Integer.toString(this.m_sendKeys
				.getDelayTime()));

		for (final KeyMode keyMode : KeyMode.values()) {

			this.m_comboKeyMode.addItem(keyMode.getName());
		}

		this.m_comboKeyMode.setSelectedItem(this.m_sendKeys.getKeyMode());
		this.m_chkUseWaitImage.setSelected(this.m_sendKeys.getUseWaitImage());
		this.m_btnAddVariable.setIcon(SendKeysPanel.IMG_VARIABLE);
		this.m_btnAddVariable.setToolTipText(Messages.MSG_COMPONENT_INSERT_VARIABLE_4);
		this.m_btnHoldUp.setIcon(SendKeysPanel.IMG_UP);
		this.m_btnHoldDown.setIcon(SendKeysPanel.IMG_DOWN);
		this.m_btnDelayUp.setIcon(SendKeysPanel.IMG_UP);
		this.m_btnDelayDown.setIcon(SendKeysPanel.IMG_DOWN);
		m_runNextCommandImmediately.setSelected(m_sendKeys
				.getNoWaitForKeyPresses());
	}

	/**
	 * -1 signals that no command is attached.
	 */
	protected int getSlotIndex() {
		if (this.m_sendKeys != null) {
			return this.m_sendKeys.getSlotIndex();
		} else {
			return -1;
		}
	}

	public void setEditKeys(String vKeys) {
		this.m_editKeys.setText(vKeys);
	}

	/**
	 * Writes the widgets back into the command. The key string and mode are written here only when
	 * the resource is not enabled; otherwise the ResourcePanel's saveData stores them. A stored
	 * wait image is dropped once the option is unchecked.
	 */
	public void saveData() {
		this.m_sendKeys.setUseRecorded(false);
		this.m_sendKeys.setUseWaitImage(this.m_chkUseWaitImage.isSelected());
		this.m_sendKeys.setHoldTime(NumberUtils
				.intValue(this.m_textHoldTime.getText()));
		this.m_sendKeys.setDelayTime(NumberUtils
				.intValue(this.m_textDelayTime.getText()));
		m_sendKeys.setNoWaitForKeyPresses(m_runNextCommandImmediately
				.isSelected());

		if (!this.m_sendKeys.getUseWaitImage()
				&& this.m_sendKeys.getHelperWaitImage() != null) {
			this.m_sendKeys.setHelperWaitImage(null);
		}
		if (!this.m_resPanel.isResourceEnabled()) {
			this.m_sendKeys.setVkeyString(this.m_editKeys.getText());
			this.m_sendKeys.setKeyMode((String) this.m_comboKeyMode
					.getSelectedItem());
		}

		if (this.m_resPanel != null) {
			this.m_resPanel.saveData();
		}
		// Counts keys so the total wait can be set. Trace for "ab[ENTER]": a gives 1, b gives 2,
		// '[' gives 3 and enters a name, ENTER and ']' are skipped, and ']' closes the name, so
		// the count is 3. With 100 ms hold and 100 ms delay, the total wait is 600.
		final String vkeys = this.m_editKeys.getText();
		int iCount = 0;
		char curr;
		boolean inChar = false;

		// a bracketed key name such as [ENTER] counts as one key
		for (int iChar = 0; iChar < vkeys.length(); iChar++) {
			curr = vkeys.charAt(iChar);
			if (!inChar) {
				iCount++;
			}
			if (curr == '[') {
				inChar = true;
			} else if (curr == ']') {
				inChar = false;
			}
		}

		// The hold and delay times are read back from the command after the setters above, so they
		// reflect what NumberUtils parsed from the fields.
		this.m_sendKeys.setTotalWait((this.m_sendKeys.getHoldTime() + this.m_sendKeys
				.getDelayTime()) * iCount);
		// If the rebuilt element has no nested script element, the whole script XML is saved
		// through the meta control.
		this.m_sendKeys.toScriptElement();
		if (this.m_sendKeys != null
				&& this.m_sendKeys.getScriptElement().getScriptElement() == null) {
		    
			this.m_sendKeys.getMetaScriptModel().getMetaControl()
					.saveScriptXML();
		}
		m_sendKeys.getMetaScriptModel().cleanup();
    }

	/**
	 * Each arrow button changes its numeric field in place through PropertyDialog; nothing reaches
	 * the command until saveData.
	 */
	void m_btnHoldUp_actionPerformed(ActionEvent e) {
		PropertyDialog.incControl(this.m_textHoldTime);
	}

	void m_btnHoldDown_actionPerformed(ActionEvent e) {
		PropertyDialog.decControl(this.m_textHoldTime);
	}

	void m_btnDelayUp_actionPerformed(ActionEvent e) {
		PropertyDialog.incControl(this.m_textDelayTime);
	}

	void m_btnDelayDown_actionPerformed(ActionEvent e) {
		PropertyDialog.decControl(this.m_textDelayTime);
	}

	void m_btnAddVkey_actionPerformed(ActionEvent e) {

	}

	/**
	 * In macro scripts the environment selector of the dialog is disabled. The value is read from
	 * the dialog after setVisible returns and is appended to the end of the text, not at the
	 * caret.
	 */
	protected void m_btnAddVariable_actionPerformed(ActionEvent e) {

		final VariableDialog dialog = new VariableDialog(
				this.m_sendKeys.getMetaScriptModel());

		if (this.m_metaScriptModel.getScript() != null){
			if (ResourceUtil.isMacro((this.m_sendKeys.getScriptElement().getScript()).getScriptset())){
				dialog.getM_comboEnv().setEnabled(false);
			}
		}
		dialog.setVisible(true);
		final String result = dialog.getInsertVariable();
		this.m_editKeys.setText(this.m_editKeys.getText() + result);
	}

	/**
	 * Finds the device that would supply a wait image: the tracker's selected device for macro
	 * scripts, otherwise the device assigned to this command's slot.
	 */
	protected void m_chkUseWaitImage_actionPerformed(ActionEvent e) {

		LegacyDeviceModel legacyDeviceModel = null;
		if (this.m_metaScriptModel.isMacroScript()) {
			legacyDeviceModel = this.m_metaScriptModel.getDeviceTracker()
					.getSelectedDevice();
		} else {
			legacyDeviceModel = this.m_metaScriptModel.getSlotConfigModel()
					.getSlotModel(this.getSlotIndex()).getSlotDeviceModel();
		}

		// Without a device, the box is unchecked again and an error is shown. The message uses
		// slotIndex + 1 so slots read from one; for example, slot index 0 is shown as slot 1.
		if (this.m_chkUseWaitImage.isSelected()) {
			if (legacyDeviceModel == null) {
				this.m_chkUseWaitImage.setSelected(false);
				if (this.m_metaScriptModel.isMacroScript()) {
					JOptionPane
							.showMessageDialog(
									this.m_metaScriptModel.getMainFrame(),
									Messages.MSG_COMPONENT_THERE_IS_CURRENTLY_NO_SELECTED_DEVICE_PLEASE_ADDSELECT_A_DEVICE,
									Messages.MSG_COMPONENT_NO_SELECTED_DEVICE,
									JOptionPane.ERROR_MESSAGE);
				} 
				else {

					final String elementName = this.m_sendKeys
							.getScriptElement().getName();
					final int slotIndex = this.m_sendKeys.getSlotIndex();
					final String message = NLS
							.bind(
									Messages.MSG_COMPONENT_0_IS_ASSIGNED_TO_SLOT_1_AND_CURRENTLY_NO_DEVICE_IS_ASSOCIATED_WITH_THIS_SLOT_PLEASE_A_2,
									new Object[] { elementName,
											slotIndex + 1, slotIndex + 1 });
					final String title = NLS
							.bind(
									Messages.MSG_COMPONENT_0__NO_DEVICE_ASSOCIATED_FOR_SLOT_1_2,
									elementName, String.valueOf(slotIndex + 1));

					JOptionPane.showMessageDialog(
							this.m_metaScriptModel.getMainFrame(), message,
							title, JOptionPane.ERROR_MESSAGE);

				}
			}
		}

		// This tests the final checkbox state, so a check undone above falls through to page
		// removal.
		if (this.m_chkUseWaitImage.isSelected()) {
			final JTabbedPane tabbedPane = this.m_parentPeer.getTabbedPane();
			final int sendKeysIndex = tabbedPane
					.indexOfTab(Messages.MSG_COMPONENT_SEND_KEYS_7);

			this.m_parentPeer.addPageAtIndex(new WaitImagePanel(
					this.m_sendKeys), sendKeysIndex + 1);
			((PropertyInternalFrame2) this.m_parentPeer).setDialogHeight(450);
			this.m_parentPeer.addPageAtIndex(
					new TimeoutPanel(this.m_sendKeys), sendKeysIndex + 2);
		}

		else {
			this.m_parentPeer.removePage(Messages.MSG_COMPONENT_WAIT_IMAGE_9);
			this.m_parentPeer.removePage(Messages.MSG_COMPONENT_TIMEOUT_9);
		}

	}

	/**
	 * Checks whether the input string contains any invalid combination of
	 * Vkeys.
	 * 
	 * @param input
	 *            String representing the virtual key sequence
	 * @return true if valid, false otherwise
	 */
	public static boolean checkForInvalidSequence(String input) {
		// Tracks bracket depth and accepts only when it ends at 0 and never leaves 0 or 1; the
		// loop breaks as soon as it does. For example, "a[ENTER]b" ends at 0 and is valid; "[[x]]"
		// reaches 2 and "]" reaches -1, both invalid; "[abc" ends at 1, invalid. A null input is
		// valid.
		boolean looksValid = true;
		int count = 0;

		if (input != null) {
			final char[] chars = input.toCharArray();

			for (int i = 0; i < chars.length; i++) {
				if (chars[i] == '[') {
					count += 1;
				} else if (chars[i] == ']') {
					count -= 1;
				}

				if ((count == 0) || (count == 1)) {
					continue;
				} else {
					break;
				}
			}
		}

		looksValid = (count == 0);
		return looksValid;
	}

	/**
	 * When the resource box is checked, the fields are filled from the bundle's instance data
	 * under the keys KeyMode, VkeyString, HoldTime and DelayTime, or the key text and mode are
	 * reset if there is no bundle or data. The fields are locked only when the bundle is also
	 * implemented. Otherwise they are unlocked and the key text and mode are cleared, which also
	 * wipes text just loaded from an unimplemented bundle.
	 */
	void m_btn_checkResource(boolean resourceChecked, ResourceBundle resourceBundle) {

		if (resourceChecked) {
			if (resourceBundle != null) {
				DataNode resData = this.m_resPanel.getInstanceXML(resourceBundle);
				if (resData != null) {
					m_comboKeyMode.setSelectedItem(resData.getString("KeyMode"));
					m_editKeys.setText(resData.getString("VkeyString"));
					m_textHoldTime.setText(resData.getString("HoldTime"));
					m_textDelayTime.setText(resData.getString("DelayTime"));
				} else {
					resetControls();
				}
			} else {
				resetControls();
			}
		}

		if (resourceChecked && (resourceBundle != null)
				&& (this.m_resPanel.getIsResourceImplemented(resourceBundle))) {
			this.m_editKeys.setEnabled(false);
			this.m_comboKeyMode.setEnabled(false);
			this.m_btnAddVariable.setEnabled(false);
			this.m_textHoldTime.setEnabled(false);
			this.m_textDelayTime.setEnabled(false);
		} else {
			this.m_editKeys.setEnabled(true);
			this.m_comboKeyMode.setEnabled(true);
			this.m_btnAddVariable.setEnabled(true);
			this.m_textHoldTime.setEnabled(true);
			this.m_textDelayTime.setEnabled(true);
			this.m_editKeys.setText("");
			this.m_comboKeyMode.setSelectedIndex(0);
		}
	}

	/**
	 * Hold and delay times are left as they are; only the key text and mode go back to their
	 * defaults.
	 */
	void resetControls() {
		this.m_comboKeyMode.setSelectedIndex(0);
		this.m_editKeys.setText("");
	}

	/**
	 * Runs only when the resource was already enabled on the command, so the fields start filled
	 * and locked the same way a bundle selection would leave them.
	 */
	void initResourceData() {
		if (this.m_helperResource.getIsResourceEnabled()) {
			this.m_btn_checkResource(this.m_helperResource.getIsResourceEnabled(), this.m_resPanel
					.getResourceBundle());

		}
	}

	/**
	 * Reuses the given instance when there is one and otherwise starts a new one from the bundle.
	 * It counts keys exactly as saveData does, so "ab[ENTER]" with 100 ms hold and delay also
	 * gives a total wait of 600, then returns the rebuilt instance.
	 */
	public ResourceInstance saveResource(ResourceBundle resBund, ResourceInstance resInstance) {

		final KeyResource keyRes;
		if(resInstance == null)
		{
			keyRes = new KeyResource(resBund);
		}
		else
		{
			keyRes = new KeyResource(resInstance);
		}

		final String vkeys = this.m_editKeys.getText();
		keyRes.setVkeyString(vkeys);
		int iCount = 0;
		char curr;
		boolean inChar = false;
		for (int iChar = 0; iChar < vkeys.length(); iChar++) {
			curr = vkeys.charAt(iChar);
			if (!inChar) {
				iCount++;
			}
			if (curr == '[') {
				inChar = true;
			} else if (curr == ']') {
				inChar = false;
			}
		}

		keyRes.setKeyMode((String) this.m_comboKeyMode.getSelectedItem());
		keyRes.setHoldTime(NumberUtils.intValue(this.m_textHoldTime.getText()));
		keyRes.setDelayTime(NumberUtils.intValue(this.m_textDelayTime.getText()));
		keyRes.setTotalWait((keyRes.getHoldTime() + keyRes.getDelayTime()) * iCount);
		keyRes.toResourceInstance();
		return keyRes.getResourceInstance();
	}

	/**
	 * The event's new value is the chosen bundle and may be null, which leads to resetControls.
	 * The checkbox state comes from the ResourcePanel itself.
	 */
	public void propertyChange(PropertyChangeEvent event) {
		if ("RESOURCEPANEL_SELECT_BUNDLE".equals(event.getPropertyName())) {
			this.m_btn_checkResource(this.m_resPanel.m_checkResource.isSelected(),
					(ResourceBundle) event.getNewValue());
		}
	}

	/**
	 * Returns false when there is a model but no script. Otherwise, since && binds tighter than
	 * ||, the feature is on with DOS, or with AUTOMATION plus isHavingDAProLicense or the support
	 * role, or with isDA plus MONITORING plus the support role.
	 */
	protected boolean isByResourceFeatureAvailable(){

		boolean featureAvailable = false;

		if(this.m_metaScriptModel != null){
			if(this.m_metaScriptModel.getScript() == null){
				return false;
			}
		}

		if(StaticCustomerModel.isFeatureAvailable(DAFeature.DOS) ||
				(StaticCustomerModel.isFeatureAvailable(DAFeature.AUTOMATION) && (StaticCustomerModel.isHavingDAProLicense() ||
						 																StaticCustomerModel.isRoleSupportUser()))	||
								StaticCustomerModel.isDA() &&
								StaticCustomerModel.isFeatureAvailable(DAFeature.MONITORING) &&
								StaticCustomerModel.isRoleSupportUser()){
			featureAvailable = true;
		}
		return featureAvailable;
	}

	public boolean isReadOnly() {
		return m_isReadOnly;
	}

	/**
	 * Going through setEnabled reaches every child control, so clearing read-only also unlocks
	 * fields that resource selection had disabled.
	 */
	public void setReadOnly(boolean m_isReadOnly) {
		this.m_isReadOnly = m_isReadOnly;
		this.setEnabled(!m_isReadOnly);
	}
}
