/*
 * Property page for a visual script element's comment text and checkpoint flag. The constructor
 * lays out the controls in jbInit and fills them in initData. saveData writes the values back,
 * regenerates the script element and may also save the script XML. A display-only script model
 * puts the page in read-only mode, which disables the controls.
 */
package com.mc.classic.script.panel.ui.panels.property;

import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;
import com.mc.classic.script.panel.commands.element.ElementVisual;
import com.mc.classic.script.panel.commands.element.StartRecording;
import com.mc.classic.script.panel.commands.element.StopRecording;
import com.mc.classic.script.panel.commands.element.TakeSnapshot;
import com.mc.classic.ui.components.property.IPropertyPage;
import com.mc.classic.ui.components.property.IPropertyPeer;
import com.mc.common.Log;
import com.mc.common.resource.Messages;
import com.mc.studio.MainFrame;
import com.mc.ui.framework.UIDefines;
import com.mc.ui.framework.utils.ComponentUtils;

import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class CommentPanel extends JPanel implements IPropertyPage
{
	/**
	 * Fixed 400 by 255 canvas; children are placed at absolute positions by the XYConstraints in
	 * jbInit.
	 */
	XYLayout xYLayout1 = new XYLayout();
    JLabel jLabelCommentBoxTitle = new JLabel();
    JLabel jLabelCheckpointBorderTitle = new JLabel();
    JLabel jLabelCheckpointBorder = new JLabel();
    JLabel jLabelCheckpointMessage1 = new JLabel();
    JLabel jLabelCheckpointMessage2 = new JLabel();
    JCheckBox m_chkCheckPoint = new JCheckBox();
	protected ElementVisual m_elementVisual;
	/**
	 * Wrapped in a scroll pane in jbInit; the pane, not the text area, is what gets placed on the
	 * panel.
	 */
	JTextArea m_textComment = new JTextArea();
    private boolean m_isReadOnly;

	/**
	 * Errors from jbInit or initData are logged and printed instead of thrown, so a partly built
	 * panel can still be returned.
	 */
	public CommentPanel(ElementVisual eRenderer)
    {
	    m_elementVisual = eRenderer;
		
		try
        {
            jbInit();
            initData();
        }
		catch (Exception ex)
		{
		    Log.error("CommentPanel, Error: " + ex);
			ex.printStackTrace();
		}				
	}
	void jbInit() throws Exception
    {
        jLabelCommentBoxTitle.setOpaque(true);
        jLabelCommentBoxTitle.setText(Messages.MSG_COMPONENT_COMMENTS_3);
        
        jLabelCheckpointBorderTitle.setOpaque(true);
        jLabelCheckpointBorderTitle.setText(Messages.MSG_COMPONENT_CHECKPOINT_2);

        jLabelCheckpointMessage1.setText(Messages.MSG_COMPONENT_MARK_THE_FOLLOWING_CHECKBOX_IF_YOU_WANT_DEVICE_SCREEN_TO_BE);
        jLabelCheckpointMessage2.setText(Messages.MSG_COMPONENT_CAPTURED_BEFORE_AND_AFTER_THIS_STEP_DURING_SCRIPT_EXECUTION);
        m_chkCheckPoint.setText(Messages.MSG_COMPONENT_THIS_IS_A_CHECKPOINT_STEP_2);
        m_chkCheckPoint.setSelected(false);
        
        xYLayout1.setWidth(400);
        xYLayout1.setHeight(255);
        this.setLayout(xYLayout1);

        jLabelCheckpointBorder.setBorder(BorderFactory.createEtchedBorder());
        m_textComment.setBorder(BorderFactory.createLoweredBevelBorder());
        // Line wrap together with HORIZONTAL_SCROLLBAR_NEVER makes long lines wrap instead of
        // scrolling sideways. A vertical bar appears only when the text outgrows the 75-pixel-high
        // box.
        m_textComment.setLineWrap(true);
        // If anyone wants to scroll it, then lets allow that too.
        JScrollPane scrollPane = new JScrollPane(m_textComment, 
                JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        
        // The opaque title is added first so that it paints over the top edge of the border label,
        // at y 18 against y 26. The border label is added last, so it lies under every control.
        this.add( jLabelCheckpointBorderTitle, new XYConstraints( 36, 18, -1, -1 ) );
        this.add( jLabelCheckpointMessage1, new XYConstraints( 50, 44, 326, -1 ) );
        this.add( jLabelCheckpointMessage2, new XYConstraints( 50, 59, 326, -1 ) );
        this.add( m_chkCheckPoint, new XYConstraints( 50, 79, 326, 24 ) );
        this.add( jLabelCommentBoxTitle, new XYConstraints( 50, 114, -1, -1 ) );
        this.add( scrollPane, new XYConstraints( 50, 129, 312, 75 ) );
        this.add( jLabelCheckpointBorder, new XYConstraints( 24, 26, 360, 195 ) );
        
        // Set readOnly state.
        if (m_elementVisual.getMetaScriptModel() != null && m_elementVisual.getMetaScriptModel().isDisplayOnly())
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
        return Messages.MSG_COMPONENT_CHECKPOINT_3;
    }

    public URL getIconPath()
    {
        return UIDefines.IMG_COMMENT16;
    }
    
    public boolean validateData(MainFrame mainFrame)
    {
        return true;
    }

    /**
     * Loads the comment and the checkpoint flag. For snapshot and recording start or stop
     * elements, the checkbox still shows its stored value but is disabled so it can't be changed
     * here.
     */
    public void initData()
    {
        m_textComment.setText(m_elementVisual.getComment());
        m_chkCheckPoint.setSelected(m_elementVisual.getCheckPoint());
		if (m_elementVisual instanceof TakeSnapshot ||
		        m_elementVisual instanceof StartRecording ||
		        m_elementVisual instanceof StopRecording) {
			// initData runs after jbInit, so this disabling happens after any read-only disabling
			// applied there.
			m_chkCheckPoint.setEnabled(false);
		}
    }

    /**
     * toScriptElement runs before the XML save, so the saved XML carries the new values. The XML
     * is written only when the wrapped script element's own getScriptElement returns null;
     * otherwise nothing is saved here.
     */
    public void saveData()
    {
        m_elementVisual.setComment(m_textComment.getText());
        m_elementVisual.setCheckPoint(m_chkCheckPoint.isSelected());
        m_elementVisual.toScriptElement();
        
        //Save XML
        if (m_elementVisual != null && 
                m_elementVisual.getScriptElement().getScriptElement() == null) 
        {
            m_elementVisual.getMetaScriptModel().getMetaControl().saveScriptXML();
        }
    }
    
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
