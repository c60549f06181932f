/*
 * Property page for a script result element that edits either a Success or a Fail element. The
 * constructor picks the branch by the element's runtime type. It then builds the widgets, loads
 * the current data and disables the page when the model is display-only. For Success the page
 * edits a return message, with a button that inserts a chosen variable into the text. For Fail it
 * hosts an ErrorTypePanel. saveData writes the edits back and saves the script XML when the model
 * holds no script.
 */
package com.mc.classic.script.panel.ui.panels.property;

import com.mc.classic.script.panel.commands.element.ElementVisual;
import com.mc.classic.script.panel.commands.element.Fail;
import com.mc.classic.script.panel.commands.element.Success;
import com.mc.classic.ui.components.property.IPropertyPage;
import com.mc.classic.ui.components.property.IPropertyPeer;
import com.mc.common.Log;
import com.mc.common.dos.ResourceUtil;
import com.mc.common.resource.Messages;
import com.mc.studio.MainFrame;
import com.mc.ui.framework.UIDefines;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

public class ResultPanel2 extends javax.swing.JPanel implements IPropertyPage
{
    /**
     * Created only for Fail elements and stays null otherwise, so the fail branch of saveData
     * depends on the constructor having taken the Fail path.
     */
    ErrorTypePanel m_errorTypePanel = null;
	private boolean m_isReadOnly;

    /** Creates new form ResultPanel2 */
    public ResultPanel2(ElementVisual element) 
    {
        m_element = element;
        // An element that is neither Success nor Fail leaves both references null, so
        // initComponents adds nothing and getTabName and getIconPath report failure.
        if (element instanceof Success)
        {
            m_success = (Success)element;
            m_fail = null;
        }
        else if (element instanceof Fail)
        {
            m_success = null;
            m_fail = (Fail)element;
            m_errorTypePanel = new ErrorTypePanel(m_fail, this);
        }
        // initComponents must run before initData, because initData writes into m_textResult,
        // which is only created there. Exceptions are logged rather than rethrown, so a failed
        // build still yields a page, possibly partly filled.
        try 
        {
			initComponents();
			initData();
			// The model may be null, so it is checked before asking whether it is display-only.
			if (m_element.getMetaScriptModel() != null && m_element.getMetaScriptModel().isDisplayOnly())
			{
				setReadOnly(true);
			}
        }
		catch (Exception ex) 
        {
			Log.error("ResultPanel2, Error: " + ex);
		    ex.printStackTrace();
		}
    }
    
    public void cleanup() {}
    public void setPropertyPeer(IPropertyPeer peer){}
    public JPanel getJPanel()
    {
        return this;
    }
    
    @Override
    public String getTabName()
    {
        // Any page without a Success element, including one with neither type, gets the failure
        // tab name.
        if (m_success != null)
        {
            return Messages.MSG_COMPONENT_SUCCESS_12;
        } else
        {
            return Messages.MSG_COMPONENT_FAILURE_10;
        }
    }
    
    public URL getIconPath()
    {
        if (m_success != null)
        {
        
            return UIDefines.IMG_SUCCESS16;
        } else
        {
            return UIDefines.IMG_FAIL16;
        }
    }

    public boolean validateData(MainFrame  mainFrame)
    {
        return true;
    }

    
    /**
     * Only the Success message is loaded here; the Fail branch does nothing.
     */
    public void initData()
    {
        if (m_success != null)
        {
            m_textResult.setText(m_success.getResultMessage());
        }
        else if (m_fail != null)
        {
        }
    }
    
    public void saveData()
    {
        if (m_success != null)
        {
            m_success.setResultMessage(m_textResult.getText());
            // For Success the element is rebuilt from the edited message on every save, while the
            // script XML is written only when the model has no script.
            m_success.toScriptElement();
            if (m_success.getMetaScriptModel().getScript() == null) // If null, save the script XML.
            {
                m_success.getMetaScriptModel().getMetaControl().saveScriptXML();
            }
        }
        else if (m_fail != null)
        {
            // The error panel's state is saved first, but the Fail element is only rebuilt and the
            // XML written when the model has no script.
            m_errorTypePanel.saveData();
            if (m_fail.getMetaScriptModel().getScript() == null) // If null, save the script XML.
            {
                m_fail.toScriptElement();
                m_fail.getMetaScriptModel().getMetaControl().saveScriptXML();
            }
        }
    }
    
    //===================================================
    // Private Method 
    //===================================================
    private void initComponents() 
    {
        if (m_fail != null)
        {
            
            // The error panel fills the whole page through the CENTER region.
            setLayout(new java.awt.BorderLayout());
            setAlignmentX(LEFT_ALIGNMENT);
            setAlignmentY(TOP_ALIGNMENT);
            add(m_errorTypePanel, BorderLayout.CENTER);
        }
        if (m_success != null)
        {
            m_spacerLabel = new JLabel();
            m_returnPanel = new JPanel();

            // Success layout stacks the empty spacer label above the titled return panel
            // vertically.
            setLayout(new javax.swing.BoxLayout(this, javax.swing.BoxLayout.Y_AXIS));

            m_spacerLabel.setText("");
            add(m_spacerLabel);

            // Two columns and two rows: the message label, then the scroll pane, then the label
            // and variable button placed together on one row through "split 2".
            m_returnPanel.setLayout(new MigLayout("", "[][]", "[][]"));
            
            m_returnPanel.setBorder(new TitledBorder(new EtchedBorder(), Messages.MSG_COMPONENT_RETURN_FROM_SCRIPT_3, TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Microsoft Sans Serif", Font.PLAIN, 11), new Color(0, 0, 0)));
            m_returnPanel.setMaximumSize(new Dimension(300, 200));
            m_returnPanel.setPreferredSize(new Dimension(300, 200));
            m_resultScrollPane = new JScrollPane();
            m_textResult = new JTextArea();
            m_lblMessage = new JLabel();
            
            m_lblMessage.setText(Messages.MSG_COMPONENT_DETAIL_MESSAGE);

            m_returnPanel.add(m_lblMessage, "newline, wrap");
            
            m_resultScrollPane.setVerticalScrollBarPolicy(javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
            m_textResult.setLineWrap(true);
            m_resultScrollPane.setViewportView(m_textResult);

            // Minimum and maximum are both set, which pins the text area viewport at 250 by 100
            // pixels regardless of the panel size.
            m_returnPanel.add(m_resultScrollPane, "wmin 250, wmax 250, hmin 100, hmax 100");
            
            final JButton variableButton = new JButton(new ImageIcon(UIDefines.IMG_VARIABLE));
            
            // Inserts the chosen variable at the caret, or in place of the selected text
            variableButton.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    VariableDialog dialog = new VariableDialog(m_success.getMetaScriptModel());
                    // For scripts whose scriptset is a macro, the dialog's environment combo is
                    // disabled before it is shown.
                    if(m_success.getMetaScriptModel() != null && m_success.getMetaScriptModel().getScript() != null && 
                    		ResourceUtil.isMacro(m_success.getScriptElement().getScript().getScriptset()))
                    {
                    	dialog.getM_comboEnv().setEnabled(false);
                    }
                    dialog.setVisible(true);
                    String result = dialog.getInsertVariable();
                    
                    // The chosen variable replaces a non-empty selection; otherwise it is inserted
                    // at the caret. For example "abcd" with "bc" selected and result "X" gives
                    // "aXd". With no selection, caret 1 in "abc" gives "aXbc". A caret at 0 or at
                    // the end appends instead, so caret 0 in "abc" gives "abcX".
                    int caret = m_textResult.getCaretPosition();
                    int selStart = m_textResult.getSelectionStart();
                    String value = m_textResult.getText();
                    String sv = m_textResult.getSelectedText();
                    if(sv != null && sv.length() > 0)
                    {
                        value = value.substring(0, selStart) + result + value.substring(m_textResult.getSelectionEnd());
                    }
                    else
                    {
                        StringBuffer sb = new StringBuffer();
                        if(caret > 0 && caret < value.length())
                        {
                            sb.append(value.substring(0, caret));
                            sb.append(result);
                            sb.append(value.substring(caret, value.length()));
                        }
                        else
                        {
                            sb.append(value);
                            sb.append(result);
                        }
                        value = sb.toString();
                    }
                    m_textResult.setText(value);
                }
            });
            
            JLabel waitLabel = new JLabel("Select Variable:");
            m_returnPanel.add(waitLabel, "newline, split 2");
            m_returnPanel.add(variableButton, "wrap");

            add(m_returnPanel);
        }
    }

    /**
     * Swing does not pass setEnabled to children, so ComponentUtils applies it to the contained
     * components too.
     */
    @Override
    public void setEnabled(boolean enabled)
    {
  		super.setEnabled(enabled);
  		ComponentUtils.setEnabled(this, enabled);    	
    }

	public boolean isReadOnly() {
		return m_isReadOnly;
	}

	/**
	 * Read-only is implemented purely as disabling the whole component tree.
	 */
	public void setReadOnly(boolean isReadOnly) {
		m_isReadOnly = isReadOnly;
  		setEnabled(!m_isReadOnly);
	}
    
    private javax.swing.JLabel m_spacerLabel;
    private javax.swing.JPanel m_returnPanel;
    private javax.swing.JScrollPane m_resultScrollPane;
    private javax.swing.JLabel	   m_lblMessage;
    private javax.swing.JTextArea  m_textResult;
    /**
     * Set by the constructor's type check: at most one of these two is non-null.
     */
    protected Success 	   m_success;
    protected Fail         m_fail;
    
    protected ElementVisual m_element;
}
