/*
 * Property page for the timeout of a WaitEvent, laid out with absolute XYLayout positions. The
 * constructor builds the controls and loads the current timeout into a text field, then disables
 * the page when the script model is display-only. The up and down buttons change the text field
 * through PropertyDialog, and the two radio buttons switch which of the branch-name and
 * failure-message controls are enabled. saveData parses the field text as a number, stores it as
 * the timeout and rebuilds the WaitEvent's script element.
 */
package com.mc.classic.script.panel.ui.panels.property;

import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;
import com.mc.classic.script.panel.commands.element.WaitEvent;
import com.mc.classic.ui.components.property.IPropertyPage;
import com.mc.classic.ui.components.property.IPropertyPeer;
import com.mc.classic.ui.components.property.PropertyDialog;
import com.mc.common.Log;
import com.mc.common.resource.Messages;
import com.mc.common.util.NumberUtils;
import com.mc.studio.MainFrame;
import com.mc.ui.framework.UIDefines;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class TimeoutEventPanel extends JPanel implements IPropertyPage {
	/**
	 * Preferred panel size is 400 by 255 pixels, and every child is placed at fixed coordinates.
	 */
	XYLayout xYLayout1 = new XYLayout();
	JLabel m_labelGood2 = new JLabel();
	JTextField m_editWait = new JTextField();

	/**
	 * Model whose timeout this page reads in initData and writes in saveData.
	 */
	protected WaitEvent m_waitEvent;
	JButton m_btnTimeUp = new JButton();
	JButton m_btnTimeDown = new JButton();
	JLabel m_labelGood3 = new JLabel();
	JLabel m_labelGood1 = new JLabel();
	JRadioButton m_radioBranch = new JRadioButton();
	JRadioButton m_radioFail = new JRadioButton();
	JLabel m_borderLabel = new JLabel();
	JLabel m_timeoutActionLabel = new JLabel();
	JLabel m_labelName = new JLabel();
	JTextField m_editName = new JTextField();
	JTextArea m_textFail = new JTextArea();
	JLabel m_labelDetail = new JLabel();
	JLabel m_labelDetail1 = new JLabel();

	private boolean m_isReadOnly;

	/**
	 * Arrow icons are loaded once when the class is initialised and shared by all instances.
	 */
	private final static ImageIcon IMG_UP = new ImageIcon(UIDefines.IMG_UP);
	private final static ImageIcon IMG_DOWN = new ImageIcon(UIDefines.IMG_DOWN);

	public TimeoutEventPanel(WaitEvent waitEvent) {
		m_waitEvent = waitEvent;
		
		// A failure while building or loading is logged with its stack trace, and the panel stays
		// partly set up.
		try {
			jbInit();
			initData();
			
			// Each link of the model chain is checked for null, so a WaitEvent without a script
			// model stays editable.
			if (m_waitEvent != null && m_waitEvent.getMetaScriptModel() != null
					&& m_waitEvent.getMetaScriptModel().isDisplayOnly()) {
				setReadOnly(true);
			}
		}
		catch(Exception ex) {
			Log.error("TimeoutEventPanel, Error: " + ex);
			ex.printStackTrace();
		}
	}
	
	void jbInit() throws Exception {
		m_labelGood2.setOpaque(true);
		
		
		m_labelGood2.setHorizontalAlignment(SwingConstants.RIGHT);
		m_labelGood2.setText(Messages.MSG_COMPONENT_WAIT_TIME_SECONDS);
		xYLayout1.setWidth(400);
		xYLayout1.setHeight(255);
		this.setLayout(xYLayout1);
		// Placeholder text that initData replaces with the event's actual timeout.
		m_editWait.setText("30");
		
		
		
		m_btnTimeUp.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				m_btnTimeUp_actionPerformed(e);
			}
		});
		m_btnTimeDown.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				m_btnTimeDown_actionPerformed(e);
			}
		});
		m_labelGood3.setBorder(BorderFactory.createEtchedBorder());
		m_labelGood1.setText(Messages.MSG_COMPONENT_TIMEOUT_EVENT);
		m_labelGood1.setOpaque(true);
		m_radioBranch.setText(Messages.MSG_COMPONENT_FOLLOW_TIMEOUT_PATH_IN_SCRIPT);
		m_radioBranch.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				m_radioBranch_actionPerformed(e);
			}
		});
		m_radioFail.setText(Messages.MSG_COMPONENT_RETURN_FAILURE_IMMEDIATELY_2);
		m_radioFail.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				m_radioFail_actionPerformed(e);
			}
		});
		m_borderLabel.setBorder(BorderFactory.createEtchedBorder());
		m_timeoutActionLabel.setText(Messages.MSG_COMPONENT_TIMEOUT_ACTION_5);
		m_timeoutActionLabel.setOpaque(true);
		m_labelName.setHorizontalAlignment(SwingConstants.RIGHT);
		m_labelName.setText(Messages.MSG_COMPONENT_BRANCH_NAME);
		m_editName.setText(Messages.MSG_COMPONENT_TIMEOUT_10);
		m_textFail.setBorder(BorderFactory.createLoweredBevelBorder());
		m_textFail.setText(Messages.MSG_COMPONENT_TIMED_OUT_WAITING_FOR_TEXT_OR_IMAGES);
		m_textFail.setLineWrap(true);
		m_textFail.setWrapStyleWord(true);
		m_labelDetail.setHorizontalAlignment(SwingConstants.RIGHT);
		m_labelDetail.setText(Messages.MSG_COMPONENT_DETAILED_3);
		m_labelDetail1.setText(Messages.MSG_COMPONENT_MESSAGE_7);
		m_labelDetail1.setHorizontalAlignment(SwingConstants.RIGHT);
		ButtonGroup grp1 = new ButtonGroup();
		grp1.add(m_radioBranch);
		grp1.add(m_radioFail);
		// XYConstraints take x, y, width and height; a width or height of -1 uses the component's
		// preferred size.
		this.add(m_labelGood2, new XYConstraints(59, 53, 132, -1));
		this.add(m_labelGood1, new XYConstraints(46, 25, -1, -1));
		this.add(m_btnTimeUp, new XYConstraints(236, 48, 15, 13));
		this.add(m_btnTimeDown, new XYConstraints(236, 61, 15, 13));
		this.add(m_editWait, new XYConstraints(195, 50, 40, 22));
		// This etched frame covers the label, field and buttons above. Added last, it has the
		// highest z-order index, so Swing paints it beneath them.
		this.add(m_labelGood3, new XYConstraints(39, 33, 323, 68));
			}
	public void cleanup(){
	}
	public void setPropertyPeer(IPropertyPeer peer) {
	}
 	public JPanel getJPanel(){
    	return this;
    }
 	public String getTabName() {
        return Messages.MSG_COMPONENT_TIMEOUT_11;
    }
    public URL getIconPath(){
        return UIDefines.IMG_WAIT16;
    }
	public boolean validateData(MainFrame mainFrame) {
		return true;
	}

	public void initData() {
		// The timeout is shown through Double.toString, so a timeout of 30 appears as "30.0".
		m_editWait.setText(Double.toString(m_waitEvent.getTimeout()));
		m_btnTimeUp.setIcon(IMG_UP);
		m_btnTimeDown.setIcon(IMG_DOWN);
		
		// setSelected fires no ActionEvent, so the handler is called directly with a null event,
		// which it never reads.
		m_radioBranch.setSelected(true);
		m_radioBranch_actionPerformed(null);
		
	}

	public void saveData() {
		
		// NumberUtils.doubleValue turns the text back into the timeout, which must be set before
		// toScriptElement rebuilds the element from it.
		m_waitEvent.setTimeout(NumberUtils.doubleValue(m_editWait.getText()));
		m_waitEvent.toScriptElement();
	}

	void m_btnTimeUp_actionPerformed(ActionEvent e) {
		PropertyDialog.incControl(m_editWait);
	}

	void m_btnTimeDown_actionPerformed(ActionEvent e) {
		PropertyDialog.decControl(m_editWait);
	}

	void m_radioBranch_actionPerformed(ActionEvent e) {
		// getSelectedObjects returns null when the button is not selected, so this tests whether
		// the branch option is chosen. Choosing branch enables the name controls and disables the
		// failure-message controls; otherwise the reverse applies.
		if (m_radioBranch.getSelectedObjects() != null) {
			m_labelName.setEnabled(true);
			m_editName.setEnabled(true);
			m_labelDetail.setEnabled(false);
			m_labelDetail1.setEnabled(false);
			m_textFail.setEnabled(false);
		}
		else {
			m_labelName.setEnabled(false);
			m_editName.setEnabled(false);
			m_labelDetail.setEnabled(true);
			m_labelDetail1.setEnabled(true);
			m_textFail.setEnabled(true);
		}
	}

	void m_radioFail_actionPerformed(ActionEvent e) {
		// Both radio buttons are in one group, so selecting fail deselects branch, and the shared
		// handler derives the state from the branch button alone.
		m_radioBranch_actionPerformed(e);
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// JComponent.setEnabled does not reach child components, so ComponentUtils.setEnabled is
		// also given this panel.
		ComponentUtils.setEnabled(this, enabled);
	}
	
	public boolean isReadOnly() {
		return m_isReadOnly;
	}
	
	public void setReadOnly(boolean readOnly) {
		// Read-only is applied by disabling the panel, and clearing it enables everything again.
		m_isReadOnly = readOnly;
		setEnabled(!m_isReadOnly);
	}
}
