/*
 * Property page for a toggle-transaction element. When the element's script model has no script,
 * it embeds a NewToggleTransactionPanel and hands saving and read-only handling to that panel.
 * Otherwise the page shows nothing of its own, and saving does nothing.
 */
package com.mc.classic.script.panel.ui.panels.property;

import com.borland.jbcl.layout.XYLayout;
import com.mc.classic.script.panel.commands.element.ToggleTransaction;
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

public class ToggleTransactionPanel
        extends JPanel implements IPropertyPage {

    private static final int ACTION_START = 1;
    private static final int ACTION_STOP = 2;
    private static final int ACTION_FAIL = 3;

    XYLayout xYLayout1 = new XYLayout();
    JLabel m_labelToggleTxn = new JLabel();
    JLabel m_labelBorder = new JLabel();
    JLabel m_labelMessage1 = new JLabel();
    JLabel m_labelMessage2 = new JLabel();
    protected ToggleTransaction m_toggleTransaction;
    JComboBox m_comboTransaction = new JComboBox();
    JLabel m_labelTxn = new JLabel();
    JRadioButton m_radioStart = new JRadioButton();
    JRadioButton m_radioStop = new JRadioButton();
    JRadioButton m_radioFail = new JRadioButton();
    protected int m_previouslySavedAction = 0;
    private boolean m_isReadOnly;
    NewToggleTransactionPanel newPanel;

    /**
     * The embedded panel is created only when getScript() returns null. Any exception thrown while
     * reading the model is logged and printed, and newPanel stays null.
     */
    public ToggleTransactionPanel(ToggleTransaction toggleTransaction) {

        m_toggleTransaction = toggleTransaction;

        try {
            if (m_toggleTransaction.getMetaScriptModel().getScript() == null) {
                newPanel = new NewToggleTransactionPanel(toggleTransaction);
                add(newPanel);
            }
        } catch (Exception ex) {
            Log.error("ToggleTransactionPanel, Error: " + ex);
            ex.printStackTrace();
        }
    }

    void jbInit() throws Exception {
    }

    public void cleanup() {
    }

    public void setPropertyPeer(IPropertyPeer peer) {
    }

    public JPanel getJPanel() {
        return this;
    }

    public String getTabName() {
        return Messages.MSG_COMPONENT_TOGGLE_TIMER_2;
    }

    public URL getIconPath() {
        return UIDefines.IMG_TOGGLE_TRANSACTION16;
    }

    public boolean validateData(MainFrame mainFrame) {
        return true;
    }

    /**
     * Only the embedded panel holds editable data. Without it there is nothing to save, so the
     * call returns without effect.
     */
    public void saveData() {
        if (newPanel != null) {
            newPanel.saveData();
            return;
        }
    }

    /**
     * Index 0 disables all three action radios. Any other index enables them and, if none is
     * selected, selects Start, so an enabled group always has one action chosen.
     */
    void m_comboTransaction_actionPerformed(ActionEvent e) {
        if (m_comboTransaction.getSelectedIndex() == 0) {
            m_radioStart.setEnabled(false);
            m_radioStop.setEnabled(false);
            m_radioFail.setEnabled(false);
        } else {
            m_radioStart.setEnabled(true);
            m_radioStop.setEnabled(true);
            m_radioFail.setEnabled(true);
            if (!m_radioStart.isSelected() && !m_radioStop.isSelected()
                    && !m_radioFail.isSelected()) {
                m_radioStart.setSelected(true);
            }
        }
    }

    /**
     * super.setEnabled runs first so this panel's own flag changes. The same flag is then passed
     * with this panel to ComponentUtils.setEnabled.
     */
    @Override
    public void setEnabled(boolean enable) {
        super.setEnabled(enable);

        ComponentUtils.setEnabled(this, enable);
    }

    public boolean isReadOnly() {
        return m_isReadOnly;
    }

    /**
     * The flag is always stored. It then goes to the embedded panel if one exists; otherwise this
     * panel is disabled when read-only (enabled = !readOnly).
     */
    public void setReadOnly(boolean val) {
        this.m_isReadOnly = val;

        if(newPanel != null) {
            newPanel.setReadOnly(val);
        }
        else {
            setEnabled(!m_isReadOnly);
        }
    }

}
