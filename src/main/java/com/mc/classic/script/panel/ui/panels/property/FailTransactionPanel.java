/*
 * Provides the property page for a FailTransaction element, and hands all editing to an embedded
 * NewFailTransactionPanel when the element's meta script model has no script. The constructor
 * decides whether that inner panel exists. saveData and setReadOnly forward to it when it does.
 * Without it, the page shows nothing, saves nothing and only toggles its own enabled state.
 */
package com.mc.classic.script.panel.ui.panels.property;

import com.borland.jbcl.layout.XYLayout;
import com.mc.classic.script.panel.commands.element.FailTransaction;
import com.mc.classic.ui.components.property.IPropertyPage;
import com.mc.classic.ui.components.property.IPropertyPeer;
import com.mc.common.Log;
import com.mc.common.resource.Messages;
import com.mc.studio.MainFrame;
import com.mc.ui.framework.UIDefines;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.event.ActionEvent;
import java.net.URL;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class FailTransactionPanel extends JPanel implements IPropertyPage 
{
	private static final int ACTION_START = 1;
	private static final int ACTION_STOP = 2;
	private static final int ACTION_FAIL = 3;

	XYLayout xYLayout1 = new XYLayout();
	JLabel m_labelFailTxn = new JLabel();
	JLabel m_labelBorder = new JLabel();
	JLabel m_labelMessage1 = new JLabel();
    JLabel m_labelMessage2 =  new JLabel();
	protected FailTransaction m_failTransaction;
	JComboBox m_comboTransaction = new JComboBox();
	JLabel m_labelTxn = new JLabel();
	JRadioButton m_radioStart = new JRadioButton();
	JRadioButton m_radioStop = new JRadioButton();
	JRadioButton m_radioFail = new JRadioButton();
	protected int m_previouslySavedAction = 0;
	private boolean m_isReadOnly;
    NewFailTransactionPanel newPanel;

    /**
     * Any exception while reading the model or building the inner panel is logged and printed.
     * newPanel then stays null, so every later call takes its no-inner-panel path.
     */
    public FailTransactionPanel(FailTransaction failTransaction)
	{
		m_failTransaction = failTransaction;
		try
		{
            if (m_failTransaction.getMetaScriptModel().getScript() == null)
            {
                newPanel = new NewFailTransactionPanel(failTransaction);
                add(newPanel);
            }
		}
		catch(Exception ex)
		{
			Log.error("FailTransactionPanel, Error: " + ex);
			ex.printStackTrace();
		}
	}
	
	
	void jbInit() throws Exception 
	{
	}
    
    public void cleanup () {
    }
    public void setPropertyPeer (IPropertyPeer peer) {
    }

	public JPanel getJPanel ()
	{
		return this;
	}

	
	public String getTabName() {
        return Messages.MSG_COMPONENT_FAIL_TIMER_2;
	}

	
	public URL getIconPath()
	{
		return UIDefines.IMG_FAIL_TRANSACTION16;
	}

	/**
	 * Returns true whatever the panel shows, so this page never stops the dialog from saving.
	 */
	public boolean validateData(MainFrame intf) {
		boolean actionSelected = true;
		return actionSelected;
	}

	/**
	 * Only the inner panel writes data; when it is absent, nothing is copied into the element.
	 */
	public void saveData() {
        if (newPanel != null){
            newPanel.saveData();
            return;
        }
	}


	/**
	 * Index 0 disables all three action buttons. Any other index enables them and, if none is
	 * selected yet, selects Start, so an enabled group always has one choice.
	 */
	void m_comboTransaction_actionPerformed(ActionEvent e) {
		if (m_comboTransaction.getSelectedIndex() == 0) {
			m_radioStart.setEnabled(false);
			m_radioStop.setEnabled(false);
			m_radioFail.setEnabled(false);
		}
        else {
			m_radioStart.setEnabled(true);
			m_radioStop.setEnabled(true);
			m_radioFail.setEnabled(true);
	
			if (!m_radioStart.isSelected() && !m_radioStop.isSelected() && !m_radioFail.isSelected()) {
				m_radioStart.setSelected(true);
			}
        }
	}


	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		ComponentUtils.setEnabled(this, enabled);
	}

	/**
	 * @return Returns the m_isReadOnly.
	 */
	public boolean isReadOnly() {
		return m_isReadOnly;
	}

	/**
	 * @param readOnly The m_isReadOnly to set.
	 */
	public void setReadOnly(boolean readOnly) {
		// When the inner panel exists it applies read-only itself. Otherwise read-only is shown by
		// disabling this panel, so the enabled state is always the inverse of the flag.
		m_isReadOnly = readOnly;

        if (newPanel != null) { 
            newPanel.setReadOnly(readOnly);
        } else {
		    setEnabled (!m_isReadOnly);
		}
	}

}
