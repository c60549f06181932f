package com.mc.classic.script.panel.ui.panels.property;

import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;
import com.mc.classic.script.panel.commands.element.Wait;
import com.mc.classic.ui.components.property.IPropertyPage;
import com.mc.classic.ui.components.property.IPropertyPeer;
import com.mc.classic.ui.components.property.PropertyDialog;
import com.mc.common.Log;
import com.mc.common.resource.Messages;
import com.mc.common.util.NumberUtils;
import com.mc.studio.MainFrame;
import com.mc.ui.framework.UIDefines;
import com.mc.ui.framework.components.text_inputs.IntegerTextField;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * A Wait panel page for the properties dialog.
 */
public class WaitPanel extends JPanel implements IPropertyPage {
    /** Layout */
    XYLayout xYLayout1 = new XYLayout();
    /** Description label */
    JLabel m_labelGood1 = new JLabel();
    /** Number of seconds to wait for. */
    IntegerTextField m_editWait = new IntegerTextField();
    /** Etched frame around the timeout controls. */
    JLabel m_labelGood2 = new JLabel();
    /** Description label */
    JLabel m_waitForTextLabel = new JLabel();
    /** Description label */
    JLabel m_waitForImageLabel = new JLabel();
    /** Select image or text button. */
    JButton m_btnWaitText = new JButton();
    /** Select image. */
    JButton m_btnWaitImage = new JButton();
    /** Description label */
    JLabel m_changeCommandBorderLabel = new JLabel();
    /** Description label */
    JLabel m_changeCommandLabel = new JLabel();
    /** The wait instance. */
    protected Wait m_wait;
    /** Up Arrow. */
    JButton m_btnTimeUp = new JButton();
    /** Down Arrow. */
    JButton m_btnTimeDown = new JButton();
    /** Description label */
    JLabel m_labelGood3 = new JLabel();
    /** Flag: Is this panel read only? */
    private boolean m_isReadOnly;
    /** Up Image */
    private static final ImageIcon IMG_UP = new ImageIcon(UIDefines.IMG_UP);
    /** Down Image */
    private static final ImageIcon IMG_DOWN = new ImageIcon(UIDefines.IMG_DOWN);

    /**
     * Create a Wait panel
     * 
     * @param wait The wait instance to set up.
     */
    public WaitPanel(Wait wait) {
        // The Wait must be set before jbInit, which reads its meta script model to decide
        // read-only state, and before initData, which reads its timeout.
        m_wait = wait;
        // Any failure while building or loading the page is logged and swallowed, so the panel may
        // still be shown partly built.
        try {
            jbInit();
            initData();
        } catch (Exception ex) {
            Log.error("WaitPanel, Error: " + ex);
            ex.printStackTrace();
        }
    }

    /**
     * {@inheritDoc}
     * 
     * @see java.awt.Component#setEnabled(boolean)
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Propagates the enabled state to the child controls, since disabling a Swing container
        // alone leaves its children usable.
        ComponentUtils.setEnabled(this, enabled);
    }

    /**
     * Init the UI for this panel.
     * 
     * @throws Exception Error initializing panel.
     */
    void jbInit() throws Exception {
        m_labelGood1.setOpaque(true);
        m_labelGood1.setText(Messages.MSG_COMPONENT_WAIT_2);
        xYLayout1.setWidth(400);
        xYLayout1.setHeight(255);
        setLayout(xYLayout1);
        // Placeholder only; initData runs next and overwrites it with the Wait's stored timeout.
        m_editWait.setText("10");
        m_labelGood2.setBorder(BorderFactory.createEtchedBorder());
        m_waitForTextLabel.setText(Messages.MSG_COMPONENT_WAIT_FOR_TEXT);
        m_waitForImageLabel.setText(Messages.MSG_COMPONENT_WAIT_FOR_IMAGE);
        m_changeCommandBorderLabel.setBorder(BorderFactory.createEtchedBorder());
        m_changeCommandLabel.setText(Messages.MSG_COMPONENT_CHANGE_COMMAND_TO);
        m_changeCommandLabel.setOpaque(true);
        m_btnWaitText.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                m_btnWaitText_actionPerformed(e);
            }
        });
        m_btnWaitImage.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                m_btnWaitImage_actionPerformed(e);
            }
        });
        m_btnTimeUp.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                m_btnTimeUp_actionPerformed(e);
            }
        });
        m_btnTimeDown.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                m_btnTimeDown_actionPerformed(e);
            }
        });
        m_labelGood3.setText(Messages.MSG_COMPONENT_WAIT_TIME_SECONDS_3);
        m_labelGood3.setHorizontalAlignment(SwingConstants.RIGHT);
        m_labelGood3.setOpaque(true);
        // Absolute XY positions: the up and down arrows stack at y 53 and 66 beside the edit
        // field, and the etched label at (32, 36) frames the timeout row.
        add(m_labelGood3, new XYConstraints(64, 59, 132, -1));
        add(m_editWait, new XYConstraints(203, 55, 40, 22));
        add(m_btnTimeUp, new XYConstraints(244, 53, 15, 13));
        add(m_btnTimeDown, new XYConstraints(244, 66, 15, 13));
        add(m_labelGood1, new XYConstraints(44, 28, -1, -1));
        add(m_labelGood2, new XYConstraints(32, 36, 337, 60));
        // Display-only models make the page read-only; a null model leaves it editable.
        if (m_wait.getMetaScriptModel() != null && m_wait.getMetaScriptModel().isDisplayOnly()) {
            setReadOnly(true);
        }
    }

    /**
     * Select Wait for Text button search.
     * 
     * @param e Action event
     */
    void m_btnWaitText_actionPerformed(ActionEvent e) {

    }

    /**
     * Select image for comparison.
     * 
     * @param e Action event
     */
    void m_btnWaitImage_actionPerformed(ActionEvent e) {

    }

    /**
     * {@inheritDoc}
     * 
     * @see com.mc.classic.ui.components.property.IPropertyPage#cleanup()
     */
    public void cleanup() {

    }

    /**
     * The dialog peer is not used by this page.
     * 
     * @param dialog The dialog peer.
     * 
     * @see IPropertyPage#setPropertyPeer(IPropertyPeer)
     */
    public void setPropertyPeer(IPropertyPeer dialog) {
    }

    /**
     * Return me as a JPanel.
     */
    public JPanel getJPanel() {
        return this;
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.mc.classic.ui.components.property.IPropertyPage#getTabName()
     */
    public String getTabName() {
        return Messages.MSG_COMPONENT_WAIT_TIME_4;
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.mc.classic.ui.components.property.IPropertyPage#getIconPath()
     */
    public URL getIconPath() {
        return UIDefines.IMG_WAIT16;
    }

    /**
     * Validate the Wait panel.
     * 
     * @param mainFrame The mainFrame being saved.
     * @return true Always.
     */
    public boolean validateData(MainFrame mainFrame) {
        return true;
    }

    /**
     * Init the dialog data
     */
    public void initData() {
        // Icons are set here rather than in jbInit, so they are applied after the layout is built.
        m_editWait.setText(Integer.toString(m_wait.getTimeout()));
        m_btnTimeUp.setIcon(IMG_UP);
        m_btnTimeDown.setIcon(IMG_DOWN);
    }

    /**
     * Save the dialog data
     */
    public void saveData() {
        // The typed text is parsed with NumberUtils; the field itself is not range-checked because
        // validateData always passes.
        m_wait.setTimeout(NumberUtils.intValue(m_editWait.getText()));
        // Rebuilds the script element from the updated Wait before checking whether the script
        // needs saving.
        m_wait.toScriptElement();
        // Only saves the script XML when the element's inner script element is null; otherwise
        // nothing is written here.
        if (m_wait.getScriptElement().getScriptElement() == null) {
            m_wait.getMetaScriptModel().getMetaControl().saveScriptXML();
        }
    }

    /**
     * User request for the timeout value to be incremented.
     * 
     * @param e the button pressed
     */
    void m_btnTimeUp_actionPerformed(ActionEvent e) {
        // Steps the number in the edit field; the change reaches the Wait only on saveData.
        PropertyDialog.incControl(m_editWait);
    }

    /**
     * User request for the timeout value to be decremented.
     * 
     * @param e the button pressed
     */
    void m_btnTimeDown_actionPerformed(ActionEvent e) {
        PropertyDialog.decControl(m_editWait);
    }

    /**
     * Are we setting this panel to read only?
     * 
     * @return true Yes, setting this panel to read only.
     */
    public boolean isReadOnly() {
        return m_isReadOnly;
    }

    /**
     * Set this panel to read only state.
     * 
     * @param readOnly Should this panel be read only.
     */
    public void setReadOnly(boolean readOnly) {
        m_isReadOnly = readOnly;
        // Read-only is implemented purely as disabling every control on the page.
        setEnabled(!m_isReadOnly);
    }

}
