/*
 * Property page for an external command step: the command path, its arguments, whether to wait for
 * it to finish and whether to store its result in a variable. The constructor builds the
 * fixed-position layout in jbInit and then copies the ExtCommand's values into the controls with
 * initData. saveData writes them back and calls toScriptElement. When the element's script model
 * is display-only, jbInit puts the page in read-only mode, which disables the controls through
 * setEnabled.
 */
package com.mc.classic.script.panel.ui.panels.property;

import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;
import com.mc.classic.script.panel.commands.element.ExtCommand;
import com.mc.classic.ui.components.property.IPropertyPage;
import com.mc.classic.ui.components.property.IPropertyPeer;
import com.mc.common.Log;
import com.mc.common.resource.Messages;
import com.mc.studio.MainFrame;
import com.mc.ui.framework.UIDefines;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class CommandPanel extends JPanel implements IPropertyPage
{
	/**
	 * Fixed 400 by 255 canvas; every child is placed at an absolute position by the XYConstraints
	 * in jbInit.
	 */
	XYLayout xYLayout1 = new XYLayout();
    protected ExtCommand m_extCommand;
	JButton m_btnAddVariable = new JButton();
    JLabel m_labelCommandBorder = new JLabel();
    JLabel m_labelCommandTitle = new JLabel();
    JTextField m_editCommand = new JTextField();
    JButton m_btnSearch = new JButton();
    JCheckBox m_chkWait = new JCheckBox();
    JCheckBox m_chkStoreResult = new JCheckBox();
    /**
     * Holds at most the one variable name that initData loads; saveData reads its selected item
     * back as the result variable.
     */
    JComboBox<String> m_comboTargetVariable = new JComboBox<String>();
    JLabel m_labelRunOptionsBorder = new JLabel();
    JLabel m_labelRunOptionsTitle = new JLabel();
    JTextField m_editParams = new JTextField();
    JLabel m_labelCommand = new JLabel();
    JLabel m_labelArguments = new JLabel();

    /**
     * Changed only through setReadOnly, which also enables or disables the controls.
     */
    private boolean m_isReadOnly;

    private static final ImageIcon IMG_VARIABLE_NEW = new ImageIcon (UIDefines.IMG_VARIABLE_NEW);
    
	/**
	 * A failure in jbInit or initData is logged and printed rather than thrown, so the panel is
	 * still returned, possibly with only part of its layout or data.
	 */
	public CommandPanel (ExtCommand extCommand)
    {
	    m_extCommand = extCommand;
		
		try
        {
            jbInit ();
            initData();
        }
		catch (Exception ex)
		{
			Log.error ("CommandPanel, Error: " + ex);
			ex.printStackTrace();
		}				
	}
	/**
	 * XYConstraints take x, y, width and height, where -1 keeps the component's preferred size.
	 */
	void jbInit () throws Exception
    {
	    m_chkWait.setText(Messages.MSG_COMPONENT_WAIT_FOR_COMMAND_TO_COMPLETE);
        m_chkWait.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                m_chkWait_actionPerformed(e);
            }
        });
        m_labelCommandTitle.setText(Messages.MSG_COMPONENT_LOCAL_COMMAND_TO_EXECUTE);
        m_labelCommandTitle.setOpaque(true);
        m_labelCommandBorder.setBorder(BorderFactory.createEtchedBorder());
        m_btnAddVariable.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                m_btnAddVariable_actionPerformed(e);
            }    
        });
        xYLayout1.setWidth(400);
        xYLayout1.setHeight(255);
        this.setLayout(xYLayout1);
        m_btnSearch.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                m_btnSearch_actionPerformed(e);
            }
        });
        m_btnSearch.setText("...");
        m_chkStoreResult.setText(Messages.MSG_COMPONENT_STORE_RESULT_IN_VARIABLE);
        m_chkStoreResult.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                m_chkStoreResult_actionPerformed(e);
            }    
        });
        m_labelRunOptionsBorder.setBorder(BorderFactory.createEtchedBorder());
        m_labelRunOptionsTitle.setOpaque(true);
        m_labelRunOptionsTitle.setText(Messages.MSG_COMPONENT_RUN_OPTIONS);
        m_labelCommand.setHorizontalAlignment(SwingConstants.RIGHT);
        m_labelCommand.setHorizontalTextPosition(SwingConstants.LEADING);
        m_labelCommand.setText(Messages.MSG_COMPONENT_COMMAND_2);
        m_labelArguments.setHorizontalAlignment(SwingConstants.RIGHT);
        m_labelArguments.setHorizontalTextPosition(SwingConstants.LEADING);
        m_labelArguments.setText(Messages.MSG_COMPONENT_ARGUMENTS);
        // The titles are added before the border labels, and Swing paints earlier-added children
        // on top. Because the titles are opaque, each one masks the etched line of its frame
        // behind its text. For example, the command title sits at y 26 across the frame's top edge
        // at y 33.
        this.add( m_labelCommandTitle, new XYConstraints( 36, 26, -1, -1 ) );
        this.add( m_labelRunOptionsTitle, new XYConstraints( 36, 126, -1, -1 ) );
        this.add( m_editParams, new XYConstraints( 124, 80, 198, -1 ) );
        this.add( m_editCommand, new XYConstraints( 124, 49, 198, -1 ) );
        this.add( m_labelCommand, new XYConstraints( 39, 51, 76, -1 ) );
        this.add( m_labelArguments, new XYConstraints( 39, 82, 76, -1 ) );
        this.add( m_btnSearch, new XYConstraints( 333, 48, 22, 22 ) );
        this.add( m_btnAddVariable, new XYConstraints( 333, 79, 22, 22 ) );
        this.add( m_chkStoreResult, new XYConstraints( 74, 177, -1, -1 ) );
        this.add( m_chkWait, new XYConstraints( 74, 146, -1, -1 ) );
        this.add( m_comboTargetVariable, new XYConstraints( 228, 179, 86, -1 ) );
        // These border-only labels frame the two groups. They are added last so that they lie
        // beneath every other control.
        this.add( m_labelRunOptionsBorder, new XYConstraints( 23, 133, 356, 81 ) );
        this.add( m_labelCommandBorder, new XYConstraints( 23, 33, 356, 86 ) );
        
        // Set readOnly state.
        if (m_extCommand.getMetaScriptModel() != null && m_extCommand.getMetaScriptModel().isDisplayOnly())
            setReadOnly(true);
    }
    
    public void cleanup()
    {
    }
    
    public void setPropertyPeer(IPropertyPeer peer)
    {
    }
    
    public JPanel getJPanel()
    {
        return this;
        }

    public String getTabName()
    {
        return Messages.MSG_COMPONENT_LOCAL_COMMAND;
    }

    public URL getIconPath()
    {
        return UIDefines.IMG_COMMAND16;
    }
    
    public boolean validateData(MainFrame mainFrame)
    {
        return true;
    }

    /**
     * Copies the element's values into the controls. The constructor calls it once, after jbInit.
     */
    public void initData()
    {
        m_editCommand.setText(m_extCommand.getBinaryPath());
        m_editParams.setText(m_extCommand.getArguments());
        m_chkWait.setSelected(m_extCommand.getWaitComplete());
        
        m_chkStoreResult.setSelected(m_extCommand.getStoreResult());
        // The combo box is otherwise never filled, so the stored variable name is added as its
        // only item so that it can be selected.
        String resultVariable = m_extCommand.getResultVariable();
        // The combo is cleared and given only the stored name. When getResultVariable returns
        // null, the combo stays empty and setSelectedItem(null) leaves nothing selected, so
        // saveData passes null back to setResultVariable.
        m_comboTargetVariable.removeAllItems();
        if (resultVariable != null)
            m_comboTargetVariable.addItem(resultVariable);
        m_comboTargetVariable.setSelectedItem(resultVariable);
        
        m_btnAddVariable.setIcon(IMG_VARIABLE_NEW);
    }

    /**
     * Writes the controls back to the ExtCommand and regenerates its script element. Nothing is
     * checked first, since validateData always returns true.
     */
    public void saveData()
    {
        m_extCommand.setBinaryPath(m_editCommand.getText());
        m_extCommand.setArguments(m_editParams.getText());
        
        // getSelectedObjects returns null when the box is unchecked and a one-element array when
        // it is checked, so this comparison gives the checked state.
        m_extCommand.setWaitComplete(m_chkWait.getSelectedObjects() != null);
        m_extCommand.setStoreResult(m_chkStoreResult.getSelectedObjects() != null);
        // The cast holds because only String items are ever added; an empty combo yields null
        // here.
        m_extCommand.setResultVariable((String)m_comboTargetVariable.getSelectedItem());
        m_extCommand.toScriptElement();
    }
    
    void m_btnAddVariable_actionPerformed(ActionEvent e)
    {
        
    }        
    void m_btnSearch_actionPerformed(ActionEvent e)
    {
        
    }
    void m_chkWait_actionPerformed(ActionEvent e)
    {
        
    }
    void m_chkStoreResult_actionPerformed(ActionEvent e)
    {
        
    }
    
    /**
     * Overridden so that enabling or disabling the panel also reaches its child controls through
     * ComponentUtils, not only the panel itself.
     */
    public void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled);
        ComponentUtils.setEnabled(this, enabled);
    }
    
    public boolean isReadOnly()
    {
        return m_isReadOnly;
    }

    /**
     * Read-only maps directly to disabled: true disables the controls and false enables them
     * again.
     */
    public void setReadOnly(boolean readOnly)
    {
        m_isReadOnly = readOnly;
        setEnabled(!m_isReadOnly);
    }
}
