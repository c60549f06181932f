/*
 * A property page that shows a data object's description together with its creation and
 * last-modified times, and lets the user edit the description. The constructor lays out the
 * fixed-position widgets with jbInit and then fills them from the object with initData, and
 * saveData writes the edited text back. Both methods branch on the object's runtime type:
 * Scriptset, Project, Schedule, TestEnvironment and TestEnvironmentVar are read, but a Schedule
 * supplies only dates and gets nothing written back. Any other type leaves every field empty.
 */
package com.mc.classic.script.panel.model;

import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;
import com.mc.classic.ui.components.property.IPropertyPage;
import com.mc.classic.ui.components.property.IPropertyPeer;
import com.mc.common.Log;
import com.mc.common.resource.Messages;
import com.mc.obmodel.DataObject;
import com.mc.obmodel.Project;
import com.mc.obmodel.Schedule;
import com.mc.obmodel.Script;
import com.mc.obmodel.Scriptset;
import com.mc.obmodel.TestEnvironment;
import com.mc.obmodel.TestEnvironmentVar;
import com.mc.studio.MainFrame;
import com.mc.ui.framework.UIDefines;

import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;

public class ObjectInfoProperty extends JPanel
    implements IPropertyPage
{
    
    /**
     * Set once in the constructor; initData reads from it and saveData writes to it.
     */
    protected DataObject m_dataObject;
    XYLayout xYLayout1 = new XYLayout();
    JLabel m_labelCreateDate = new JLabel();
    JLabel m_labelModifiedDate = new JLabel();
    JLabel m_labelBorder = new JLabel();
    JTextArea m_textDescription = new JTextArea();
    JLabel m_labelTitle = new JLabel();
    JLabel m_labelLastModified = new JLabel();
    JLabel m_labelCreatedAt = new JLabel();
    JLabel m_labelDescription = new JLabel();
    
    public ObjectInfoProperty(DataObject dataObject)
    {
        m_dataObject = dataObject;
        
        // An exception during layout or loading is logged and printed but not rethrown, so the
        // page can come back partly built or partly filled.
        try
        {
            jbInit();
            initData();
        } catch (Exception ex)
        {
	    Log.error("ObjectInfoProperty, Error: "+ex);
            ex.printStackTrace();
        }
    }
    
    void jbInit() throws Exception
    {
        // A CharacterLimitDocument given 500 replaces the text area's document; this must happen
        // before any text is set, because installing a new document discards the earlier content.
        m_textDescription.setDocument( new CharacterLimitDocument( 500 ) );
        
	m_labelDescription.setHorizontalAlignment(SwingConstants.LEFT);
        m_labelDescription.setText(Messages.MSG_COMPONENT_DESCRIPTION_8);
        m_labelCreatedAt.setText(Messages.MSG_COMPONENT_CREATED_AT_3);
        m_labelCreatedAt.setHorizontalAlignment(SwingConstants.LEFT);
        m_labelLastModified.setHorizontalAlignment(SwingConstants.LEFT);
        m_labelLastModified.setText(Messages.MSG_COMPONENT_LAST_MODIFIED_2);
        m_labelTitle.setOpaque(true);
        m_labelTitle.setText(Messages.MSG_COMPONENT_GENERAL_INFORMATION);
        m_textDescription.setBorder(BorderFactory.createLoweredBevelBorder());
        m_textDescription.setLineWrap(true);
        m_labelBorder.setBorder(BorderFactory.createEtchedBorder());
        m_labelModifiedDate.setText("");
        m_labelModifiedDate.setBorder(BorderFactory.createLoweredBevelBorder());
        m_labelCreateDate.setBorder(BorderFactory.createLoweredBevelBorder());
        m_labelCreateDate.setText("");
        // Only vertical scrolling is offered, since line wrapping keeps the text within the area's
        // width.
        JScrollPane p1 = new JScrollPane( m_textDescription,
            JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
            JScrollPane.HORIZONTAL_SCROLLBAR_NEVER );
        // Absolute layout on a 400 by 255 panel; each constraint gives x, y, width and height, and
        // the etched border label added last sits behind the others, framing them from (25,29) at
        // 349 by 173.
        xYLayout1.setWidth(400);
        xYLayout1.setHeight(255);
        this.setLayout(xYLayout1);
        this.add(m_labelDescription, new XYConstraints(43, 40, 81, -1));
        this.add(p1, new XYConstraints(43, 62, 300, 70));
        this.add(m_labelTitle, new XYConstraints(35, 21, -1, -1));
        this.add(m_labelCreateDate, new XYConstraints(43, 165, 100, -1));
        this.add(m_labelCreatedAt, new XYConstraints(43, 144, 81, -1));
        this.add(m_labelLastModified, new XYConstraints(165, 144, 81, -1));
        this.add(m_labelModifiedDate, new XYConstraints(165, 165, 100, -1));
        this.add(m_labelBorder, new XYConstraints(25, 29, 349, 173));
    }
    
    public void cleanup()
    {
    }
    /** 
     * Sets the property peer; not used by this page
     */
    public void setPropertyPeer( com.mc.classic.ui.components.property.IPropertyPeer peer )
    {}
    /** 
     * Returns the frame or panel having the related objects
     *
     * @return JPanel
     */
    public JPanel getJPanel()
    { return this; }
    
    /** return the name used in tab with the property base */
    public String getTabName()
    { return Messages.MSG_COMPONENT_GENERAL_2; }
    
    /** return the icon to be used for this property */
    public java.net.URL getIconPath()
    { return UIDefines.IMG_COMMENT16; }
    
    public void initData()
    {
        String desc = "";
        String createDate = "";
        String modifyDate = "";
        
        // A Scriptset's modified date comes from its latest script; with no script the modified
        // field stays empty.
        if ( m_dataObject instanceof Scriptset )
        {
            Scriptset scriptset = (Scriptset)m_dataObject;
            Script script = scriptset.getLatestScript();
            
            desc = scriptset.getDescription();
            createDate = scriptset.getCreatedAtString();
            if ( script != null )
                modifyDate = script.getLastModifiedString();
        } else if ( m_dataObject instanceof Project )
        {
            Project proj = (Project)m_dataObject;
            
            desc = proj.getDescription();
            createDate = proj.getCreatedAtString();
            modifyDate = proj.getLastModifiedString();        
        }
        else if ( (Object)m_dataObject instanceof Schedule )
        {
            Schedule schedule = (Schedule)(Object)m_dataObject;
            
            createDate = schedule.getCreatedAtString();
            modifyDate = schedule.getLastModifiedString();        
        }
	else if ( m_dataObject instanceof TestEnvironment )
        {
            TestEnvironment testEnv = (TestEnvironment)m_dataObject;
            
            desc = testEnv.getDescription();
            createDate = testEnv.getCreatedAtString();
            modifyDate = testEnv.getLastModifiedString();        
        }
	else if ( m_dataObject instanceof TestEnvironmentVar )
        {
            TestEnvironmentVar testEnv = (TestEnvironmentVar)m_dataObject;
            
            desc = testEnv.getDescription();
            createDate = testEnv.getCreatedAtString();
            modifyDate = testEnv.getLastModifiedString();        
        }
        
        // A null description leaves the text area as it was, while both date labels are always
        // overwritten.
        if ( desc != null )
            m_textDescription.setText(desc);
        m_labelCreateDate.setText(createDate);
        m_labelModifiedDate.setText(modifyDate);
    }

    /** 
     * Validate the data of edits that happened in the property page
     */
    public boolean validateData(MainFrame m)
    { 
	
	// If Everything validated then return true
	return true;
    }

    public void saveData()
    {
        // The text is stored only for the four editable types; for a Schedule or any other type
        // the edit is discarded.
        String desc = m_textDescription.getText();
        
        if ( m_dataObject instanceof Scriptset )
        {
            Scriptset scriptset = (Scriptset)m_dataObject;
            scriptset.setDescription(desc);
        } else if ( m_dataObject instanceof Project )
        {
            Project proj = (Project)m_dataObject;
            proj.setDescription(desc);
        }
	else if ( m_dataObject instanceof TestEnvironment )
        {
            TestEnvironment testEnv = (TestEnvironment)m_dataObject;
            testEnv.setDescription(desc);
        }
	else if ( m_dataObject instanceof TestEnvironmentVar )
        {
            TestEnvironmentVar testEnv = (TestEnvironmentVar)m_dataObject;
            testEnv.setDescription(desc);
        }        
    }

    /** 
     * Style properties passed in can have both Editable, and ReadOnly versions,
     * This returns which one this property is.
     *
     * @return boolean
     */
    public boolean isReadOnly()
    { 
	// The page is always editable, and setReadOnly throws UnsupportedOperationException, so
	// callers cannot switch it to read-only.
	return false;
    }

    /** 
     * Turn this property to have a Editable, or ReadOnly style.
     */
    public void setReadOnly( boolean readOnly )
    { throw new UnsupportedOperationException("Operation not supported at this moment!"); }
}
