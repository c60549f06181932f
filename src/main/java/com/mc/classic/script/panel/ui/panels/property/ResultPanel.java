/*
 * Property page for a Success or Fail script element: it shows a message text area and a
 * success/failure radio pair with icons, and writes the edited message back to the element. The
 * constructor keeps the element in whichever typed field matches, builds the fixed layout, then
 * loads the element's message. The tab name, icon and save target all depend on which field is
 * non-null.
 */
package com.mc.classic.script.panel.ui.panels.property;

import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;
import com.mc.classic.script.panel.commands.element.ElementVisual;
import com.mc.classic.script.panel.commands.element.Fail;
import com.mc.classic.script.panel.commands.element.Success;
import com.mc.classic.ui.components.property.IPropertyPage;
import com.mc.classic.ui.components.property.IPropertyPeer;
import com.mc.common.Log;
import com.mc.common.resource.Messages;
import com.mc.studio.MainFrame;
import com.mc.ui.framework.UIDefines;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;

// This Panel can be used by Success and Fail Element.
public class ResultPanel extends JPanel implements IPropertyPage
{
    XYLayout xYLayout1 = new XYLayout();
    JLabel m_returnTitleLabel = new JLabel();
    JLabel m_borderLabel = new JLabel();
    /**
     * When the element is a Success or Fail, exactly one of these two fields is set; the methods
     * below treat a null m_success as meaning Fail.
     */
    protected Success m_success;
    protected Fail m_fail;
    JTextArea m_textResult = new JTextArea();
    JLabel m_labelDetail = new JLabel();
    JRadioButton m_radioFailure = new JRadioButton();
    JLabel m_labelDetail1 = new JLabel();
    JRadioButton m_radioSuccess = new JRadioButton();
    JLabel m_labelSuccess = new JLabel();
    JLabel m_labelFailure = new JLabel();
	private static final ImageIcon	IMG_SUCCESS24 = new ImageIcon(UIDefines.IMG_SUCCESS24);
	private static final ImageIcon	IMG_FAIL24 = new ImageIcon(UIDefines.IMG_FAIL24);

	public ResultPanel(ElementVisual element)
	{
		if (element instanceof Success)
		{
			m_success = (Success)element;
			m_fail = null;
		}
		else if (element instanceof Fail)
		{
			m_success = null;
			m_fail = (Fail)element;
		}
		// Any exception from building or loading, including an element of neither type reaching
		// initData, is logged and printed instead of thrown.
		try
		{
			jbInit();
			initData();
		}
		catch (Exception ex)
		{
            Log.error("ResultPanel, Error: " + ex);
			ex.printStackTrace();
		}
	}

    /**
     * Fixed 400 by 255 layout. The border label spans most of the panel and is added last, so it
     * is painted behind the other controls.
     */
    void jbInit() throws Exception
    {
		m_returnTitleLabel.setOpaque(true);
		m_returnTitleLabel.setText(Messages.MSG_COMPONENT_RETURN_FROM_SCRIPT_2);
		xYLayout1.setWidth(400);
		xYLayout1.setHeight(255);
		setLayout(xYLayout1);
		m_borderLabel.setBorder(BorderFactory.createEtchedBorder());
		m_textResult.setBorder(BorderFactory.createLoweredBevelBorder());
		// Placeholder text; initData replaces it with the element's message.
		m_textResult.setText(Messages.MSG_COMPONENT_SCRIPT_FAILED);
		m_textResult.setLineWrap(true);
		m_textResult.setWrapStyleWord(true);
		m_labelDetail.setHorizontalAlignment(SwingConstants.RIGHT);
		m_labelDetail.setText(Messages.MSG_COMPONENT_DETAILED_2);
		m_radioFailure.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						m_radioFailure_actionPerformed(e);
					}
				});
		m_labelDetail1.setText(Messages.MSG_COMPONENT_MESSAGE_6);
		m_labelDetail1.setHorizontalAlignment(SwingConstants.RIGHT);
		m_radioSuccess.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
				m_radioSuccess_actionPerformed(e);
            }
        });
		// The group keeps at most one of the two radios selected.
		javax.swing.ButtonGroup grp1 = new ButtonGroup();
		grp1.add(m_radioSuccess);
		grp1.add(m_radioFailure);
		add(m_radioSuccess,		new XYConstraints(93, 58, -1, -1));
		add(m_returnTitleLabel,	new XYConstraints(54, 30, -1, -1));
		add(m_radioFailure,		new XYConstraints(211, 58, -1, -1));
		add(m_labelSuccess,		new XYConstraints(120, 59, 30, 30));
		add(m_labelFailure,		new XYConstraints(244, 59, 30, 30));
		add(m_textResult,		new XYConstraints(155, 108, 180, 67));
		add(m_labelDetail1,		new XYConstraints(66, 128, 80, -1));
		add(m_labelDetail,		new XYConstraints(66, 113, 80, -1));
		add(m_borderLabel,		new XYConstraints(45, 37, 311, 160));
    }

	//<<Interface>> IPropertyPage
	public void cleanup()												{}
	public void setPropertyPeer(IPropertyPeer peer)						{}
	//<</Interface>> IPropertyPage


	public JPanel getJPanel()
	{
		return this;
	}
	/**
	 * The success tab name when m_success is set, otherwise the failure one.
	 */
	public String getTabName()
	{
		if (m_success != null)
			return Messages.MSG_COMPONENT_SUCCESS_11;
		return Messages.MSG_COMPONENT_FAILURE_9;	
	}
	public URL getIconPath()
	{
		if(m_success != null)
			return UIDefines.IMG_SUCCESS16;
		return UIDefines.IMG_FAIL16;
	}

	/**
	 * Always true, so any message text, empty included, is accepted.
	 */
	public boolean validateData(MainFrame mainFrame)
	{
		return true;
	}

    /**
     * The radios only mirror the element type; their handlers are empty, so clicking one doesn't
     * change what saveData writes.
     */
    public void initData()
    {
        if (m_success != null)
        {
            m_textResult.setText(m_success.getResultMessage());
            m_radioSuccess.setSelected(true);
            m_radioFailure.setSelected(false);
        }
        else
        {
            m_textResult.setText(m_fail.getResultMessage());
            m_radioSuccess.setSelected(false);
            m_radioFailure.setSelected(true);
        }
    	m_labelSuccess.setIcon(IMG_SUCCESS24);
    	m_labelFailure.setIcon(IMG_FAIL24);

    }

    /**
     * The message is set before toScriptElement is called, so that call sees the edited text.
     */
    public void saveData()
	{
        if (m_success != null)
        {
			m_success.setResultMessage(m_textResult.getText());
			m_success.toScriptElement();
        }
        else
        {
			m_fail.setResultMessage(m_textResult.getText());
			m_fail.toScriptElement();
        }
    }

    void m_radioFailure_actionPerformed(ActionEvent e)
	{
    }

    void m_radioSuccess_actionPerformed(ActionEvent e)
	{
    }

	public boolean isReadOnly()
	{
		return false;
	}

	/**
	 * Read-only mode is not supported: isReadOnly always returns false, and this throws
	 * UnsupportedOperationException for any argument.
	 */
	public void setReadOnly(boolean readOnly)
	{
		throw new UnsupportedOperationException("Operation not supported at this moment!");
	}

}
