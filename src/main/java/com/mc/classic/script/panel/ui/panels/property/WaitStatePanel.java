/*
 * Property-dialog page that lets a user pick a wait state for a branch or a wait-aware element and
 * stores the state's path on that object's HelperWaitState. Each constructor captures the helper,
 * script model and data access, then builds the UI in jbInit, fills it from the stored path in
 * initData, and disables the page when the script model is display-only. The button triggers
 * actionPerformed, which prompts for a state and updates both the visible name and m_completePath.
 * saveData then writes m_completePath back to the helper and saves the script XML.
 */
package com.mc.classic.script.panel.ui.panels.property;

import com.mc.api.util.NameUtils;
import com.mc.classic.script.panel.commands.branch.BranchWaitState;
import com.mc.classic.script.panel.commands.element.ElementVisual;
import com.mc.classic.script.panel.commands.element.HelperWaitState;
import com.mc.classic.script.panel.commands.element.NavTo;
import com.mc.classic.script.panel.commands.element.SendKeys;
import com.mc.classic.script.panel.commands.element.WaitState;
import com.mc.classic.script.panel.scriptmodel.MetaScriptModel;
import com.mc.classic.ui.components.property.IPropertyPage;
import com.mc.classic.ui.components.property.IPropertyPeer;
import com.mc.common.Log;
import com.mc.common.resource.Messages;
import com.mc.obmodel.DataAccess;
import com.mc.scripting.ui.automation.controllers.JavaStateController;
import com.mc.scripting.ui.automation.controllers.StateController;
import com.mc.scripting.ui.automation.utils.AutomationSelectorUtils;
import com.mc.studio.MainFrame;
import com.mc.ui.framework.UIDefines;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.URL;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Common panel to configure an ElementObject to use or select a Wait State by invoking the state selection dialog
 */
public class WaitStatePanel extends JPanel implements IPropertyPage, ActionListener {
    /**
     * Element being edited when built from WaitState, SendKeys or NavTo; stays null for the branch
     * constructor. getSlotIndex and saveData use which of this field and m_waitBranch is non-null
     * to tell how the panel was built.
     */
    protected ElementVisual m_waitState = null;
    /**
     * Branch being edited when built from BranchWaitState; getTabName uses its name when set.
     */
    protected BranchWaitState m_waitBranch = null;
    protected MetaScriptModel m_metaScriptModel;
    protected DataAccess m_dataAccess = null;
    /**
     * Shows only the chosen state's short name; validateData rejects the page while it is blank.
     */
    protected JTextField m_selectStatePath = new JTextField();
    protected JButton m_selectActionButton = new JButton("Choose State");
    /**
     * Full state path that saveData writes to the helper; starts empty and is replaced by initData
     * and by each successful choice in actionPerformed.
     */
    protected String m_completePath = "";
    /**
     * Holder of the stored path; when null, initData shows nothing and saveData skips writing the
     * path but still saves the script XML.
     */
    protected HelperWaitState m_helperWaitState;
    /** Flag: Is this panel read only? */
    private boolean m_isReadOnly;

    /**
     * The arguments are dereferenced before the try block, so failures there leave the
     * constructor, while exceptions from jbInit or initData are only logged.
     */
    public WaitStatePanel(BranchWaitState waitBranch) {
        m_helperWaitState = waitBranch.getHelperWaitState();
        m_waitBranch = waitBranch;
        m_helperWaitState = m_waitBranch.getHelperWaitState();
        m_metaScriptModel = m_waitBranch.getElementVisual().getMetaScriptModel();
        m_dataAccess = m_waitBranch.getScriptBranch().getDataAccess();
        try {
            jbInit();
            initData();
            if (m_waitBranch != null && m_waitBranch.getElementVisual() != null
                    && m_waitBranch.getElementVisual().getMetaScriptModel() != null
                    && m_waitBranch.getElementVisual().getMetaScriptModel().isDisplayOnly()) {
                setReadOnly(true);
            }
        } catch (Exception ex) {
            Log.error("WaitStatePanel, Error", ex);
        }
    }

    /**
     * Same set-up as the branch constructor, but the element itself supplies the model and its
     * script element supplies the data access.
     */
    public WaitStatePanel(WaitState waitState) {
        // m_helperWaitState ends up holding what getHelperWaitState returns, which may be null;
        // getAlwaysHelperWaitState is still called first.
        m_helperWaitState = waitState.getAlwaysHelperWaitState();
        m_waitState = waitState;
        m_helperWaitState = waitState.getHelperWaitState();
        m_metaScriptModel = m_waitState.getMetaScriptModel();
        m_dataAccess = m_waitState.getScriptElement().getDataAccess();
        try {
            jbInit();
            initData();
            if (m_waitState != null && m_waitState.getMetaScriptModel() != null
                    && m_waitState.getMetaScriptModel().isDisplayOnly()) {
                setReadOnly(true);
            }
        } catch (Exception ex) {
            Log.error("WaitStatePanel, Error", ex);
        }
    }

    /**
     * Same body as the WaitState constructor, for a SendKeys element.
     */
    public WaitStatePanel(SendKeys waitState) {
        m_helperWaitState = waitState.getAlwaysHelperWaitState();
        m_waitState = waitState;
        m_helperWaitState = waitState.getHelperWaitState();
        m_metaScriptModel = m_waitState.getMetaScriptModel();
        m_dataAccess = m_waitState.getScriptElement().getDataAccess();
        try {
            jbInit();
            initData();
            if (m_waitState != null && m_waitState.getMetaScriptModel() != null
                    && m_waitState.getMetaScriptModel().isDisplayOnly()) {
                setReadOnly(true);
            }
        } catch (Exception ex) {
            Log.error("WaitStatePanel, Error", ex);
        }
    }

    /**
     * Same body as the WaitState constructor, for a NavTo element.
     */
    public WaitStatePanel(NavTo waitState) {
        m_helperWaitState = waitState.getAlwaysHelperWaitState();
        m_waitState = waitState;
        m_helperWaitState = waitState.getHelperWaitState();
        m_metaScriptModel = m_waitState.getMetaScriptModel();
        m_dataAccess = m_waitState.getScriptElement().getDataAccess();
        try {
            jbInit();
            initData();
            if (m_waitState != null && m_waitState.getMetaScriptModel() != null
                    && m_waitState.getMetaScriptModel().isDisplayOnly()) {
                setReadOnly(true);
            }
        } catch (Exception ex) {
            Log.error("WaitStatePanel, Error", ex);
        }
    }

    /**
     * {@inheritDoc}
     * 
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent event) {
        StateController stateController = AutomationSelectorUtils.promptStateController(m_metaScriptModel
                .getProjectController());
        // If a state was chosen by the user
        if (stateController != null) {
            // The field gets the controller's plain name, while m_completePath is built separately
            // below so a save stores the full path.
            m_selectStatePath.setText(stateController.getName());
            String userFriendlyPath;
            // A Java state's path is its relative path without the file extension; any other state
            // joins its relative path and model name with the platform separator.
            if (stateController instanceof JavaStateController) {
                m_completePath = NameUtils.stripExtension(stateController.getRelativePath());
            } else {
                m_completePath = stateController.getRelativePath() + File.separator + stateController.getModel().getName();
            }

            // The path is then passed through NameUtils with "/src", and the tooltip shows a
            // friendlier form of that result.
            m_completePath = NameUtils.retrieveClasspath("/src", m_completePath);
            userFriendlyPath = NameUtils.toUserFriendlyPath(m_completePath);
            m_selectStatePath.setToolTipText(Messages.MSG_COMPONENT_STATE_PATH + ": " + userFriendlyPath);
        }
    }

    /**
     * Initialize this panel
     * 
     * @throws Exception Error initializing panel.
     */
    protected void jbInit() throws Exception {
        Box horizBox = Box.createHorizontalBox();
        Box verticalBox = Box.createVerticalBox();
        JLabel label = new JLabel("Selected State", SwingConstants.LEFT);

        horizBox.add(Box.createHorizontalStrut(15));
        horizBox.add(label);
        horizBox.add(Box.createHorizontalStrut(15));
        horizBox.add(m_selectStatePath);

        label.setAlignmentX(Box.LEFT_ALIGNMENT);
        label.setAlignmentY(Box.CENTER_ALIGNMENT);
        m_selectStatePath.setAlignmentX(Box.LEFT_ALIGNMENT);
        m_selectStatePath.setAlignmentY(Box.CENTER_ALIGNMENT);
        // The 175-pixel maximum width stops the box layout from stretching the field across the
        // whole dialog.
        m_selectStatePath.setPreferredSize(new Dimension(150, 25));
        m_selectStatePath.setMaximumSize(new Dimension(175, 25));

        verticalBox.add(Box.createVerticalStrut(20));
        verticalBox.add(horizBox);
        verticalBox.add(Box.createVerticalStrut(10));
        verticalBox.add(m_selectActionButton);

        // Placing the box at NORTH keeps the controls at the top at their preferred height instead
        // of filling the panel.
        this.setLayout(new BorderLayout());
        this.add(verticalBox, BorderLayout.NORTH);

        m_selectActionButton.addActionListener(this);

        // The path can change only through the chooser, which keeps the displayed name and
        // m_completePath in step.
        m_selectStatePath.setEditable(false);
    }

    /**
     * {@inheritDoc}
     * 
     * @see java.awt.Component#setEnabled(boolean)
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // In Swing, disabling a container leaves its children enabled, so the panel is passed to
        // ComponentUtils as well, reaching the text field and button.
        ComponentUtils.setEnabled(this, enabled);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.mc.classic.ui.components.property.IPropertyPage#cleanup()
     */
    public void cleanup() {

    }

    /**
     * Returns the slot of the branch's element visual if a branch was given, otherwise the
     * element's own slot, or -1 when neither is set.
     */
    private int getSlotIndex() {
        if (m_waitBranch != null) {
            return m_waitBranch.getElementVisual().getSlotIndex();
        } else {
            if (m_waitState != null) {
                return m_waitState.getSlotIndex();
            }
        }
        return -1;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.mc.classic.ui.components.property.IPropertyPage#setPropertyPeer(com.mc.classic.ui.components.property.IPropertyPeer)
     */
    public void setPropertyPeer(IPropertyPeer peer) {
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.mc.classic.ui.components.property.IPropertyPage#getJPanel()
     */
    public JPanel getJPanel() {
        return this;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.mc.classic.ui.components.property.IPropertyPage#getTabName()
     */
    public String getTabName() {
        // Branch pages are titled by the branch name; element pages share one fixed wait-state
        // title.
        if (m_waitBranch != null) {
            return m_waitBranch.getName();
        }
        return Messages.MSG_COMPONENT_WAIT_STATE;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.mc.classic.ui.components.property.IPropertyPage#getIconPath()
     */
    public URL getIconPath() {
        return UIDefines.IMG_WAIT_IMAGE16;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.mc.classic.ui.components.property.IPropertyPage#validateData(MainFrame)
     */
    public boolean validateData(MainFrame mainFrame) {
        // A field holding only spaces counts as empty, so a page without a chosen state returns
        // false after the warning.
        if (m_selectStatePath.getText() == null || m_selectStatePath.getText().trim().length() == 0) {
            JOptionPane.showMessageDialog(this, "Please select a state.", "Error", JOptionPane.WARNING_MESSAGE);
            return false;
        }
        return true;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.mc.classic.ui.components.property.IPropertyPage#initData()
     */
    public void initData() {
        if (m_helperWaitState != null) {
            String path = m_helperWaitState.getPath();
            // Copied even when null or blank, so saving without choosing a new state writes the
            // same value back.
            m_completePath = path;
            if (path != null && path.trim().length() > 0) {
                // The split treats the dot literally; for example "a.b.Login" shows "Login". A
                // path of only dots such as "..." splits to an empty array, which the length check
                // skips.
                String[] paths = path.split("\\.");
                if (paths != null && paths.length >= 1) {
                    m_selectStatePath.setText(paths[paths.length - 1]);
                    m_selectStatePath.setToolTipText(Messages.MSG_COMPONENT_STATE_PATH + ": " + NameUtils.toUserFriendlyPath(m_completePath));
                }
            }
        }

    }

    /*
     * (non-Javadoc)
     * 
     * @see com.mc.classic.ui.components.property.IPropertyPage#saveData()
     */
    public void saveData() {
        if (m_helperWaitState != null) {
            // Only elements are re-serialised with toScriptElement; for a branch the path is set
            // on its helper and the XML save follows directly.
            m_helperWaitState.setPath(m_completePath);
            if (m_waitState != null) {
                m_waitState.toScriptElement();
            }
        }
        // Runs even when there is no helper, and depends on m_metaScriptModel having been set by
        // the constructor.
        m_metaScriptModel.getMetaControl().saveScriptXML();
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
        // The flag is stored first, then setEnabled applies the opposite value to the panel and
        // its children.
        m_isReadOnly = readOnly;
        setEnabled(!m_isReadOnly);
    }

}
