package com.mc.classic.script.panel.ui.panels.general;

import com.mc.classic.script.panel.ScriptPanelCommons;
import com.mc.classic.ui.components.phone.select.PhoneSelectPanel;
import com.mc.obmodel.DataObject;
import com.mc.obmodel.Project;
import com.mc.obmodel.Scriptset;
import com.mc.studio.components.swingx.pane.StackedBoxScrollable;
import com.mc.studio.views.sidebar.panels.PanelParent;
import com.mc.studio.views.sidebar.panels.PanelSelect;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.JViewport;
import javax.swing.Scrollable;

import org.jdesktop.swingx.JXCollapsiblePane;

/**
 * Expandable panel interface for choosing, adding, and updating preview script editors
 */
public class ScriptSelectPanel extends PanelSelect implements ComponentListener, Scrollable, StackedBoxScrollable
{
	protected int m_currProjectID = 0;
    protected AdHocPanel m_adHocPanel = null;
    
    protected PhoneSelectPanel m_phoneSelectPanel;
    
    Component m_containingParent;
    JXCollapsiblePane m_collapsiblePane;
    Dimension m_paneSize = new Dimension(10,10);

	/**
	 * Constructor
	 * @param parentPanel
	 */
	public ScriptSelectPanel(PanelParent parentPanel)
	{
		this(parentPanel, null);
	}
	
	/**
	 * Constructor
	 * @param parentPanel
	 * @param phoneSelectPanel
	 */
	public ScriptSelectPanel(PanelParent parentPanel, PhoneSelectPanel phoneSelectPanel)
	{
		this(parentPanel, phoneSelectPanel, null);
	}
	
	/**
	 * Constructor
	 * @param parentPanel
	 * @param phoneSelectPanel
	 * @param containingParent
	 */
	public ScriptSelectPanel(PanelParent parentPanel, PhoneSelectPanel phoneSelectPanel, Component containingParent)
	{
		super(parentPanel);
		m_phoneSelectPanel = phoneSelectPanel;
        m_adHocPanel = new AdHocPanel(m_parentPanel, this, phoneSelectPanel);
		m_containingParent = containingParent;
		if (m_containingParent != null)
			m_containingParent.addComponentListener(this);
	}
	
	/**
	 * Gets the currently selected ScriptPanel
	 * @return ScriptPanel
	 */
	public ScriptPanel getSelectedScriptPanel()
	{
		return m_selectedPanel instanceof ScriptPanel ? (ScriptPanel)m_selectedPanel : null;
	}
	
	/**
	 * Selects the parent panel in this interface by data object
	 * @param object
	 * @return PanelParent
	 */
	public PanelParent selectPanel(DataObject object)
    {
		PanelParent selectedPanel = null;
		if (object instanceof Scriptset)
		{
            Scriptset scriptset = (Scriptset)object;
            String strPrefix = "S" ;
            
			// A nonzero temp ID takes precedence, so panel names stay stable for objects not yet
			// saved, e.g. "S-3" rather than "S0".
			if (scriptset.getObjectTempID() != 0)
			    selectedPanel = selectPanel(strPrefix + Integer.toString(scriptset.getObjectTempID()));
			else
			    selectedPanel = selectPanel(strPrefix + Integer.toString(scriptset.getID()));			
		}
		else if (object instanceof Project)
		{				
			Project project = (Project)object;
			m_currProjectID = project.getID();
			// An empty name selects the panel that createPanel returns for non-"S" IDs, the ad hoc
			// panel.
			selectedPanel = selectPanel("");
	    }
		else if (m_selectedPanel instanceof ScriptPanel)
		{
			ScriptPanel scriptPanel = (ScriptPanel)m_selectedPanel;
			// Any null along the model, script or scriptset chain is treated like a deleted
			// scriptset and falls back to the ad hoc panel.
			try {
				Scriptset selectedScriptset = scriptPanel.getCommonModel().getScript().getScriptset();
				if ( selectedScriptset == null || selectedScriptset.isDeletedObject())
					selectedPanel = selectPanel("");				
            } catch (NullPointerException e) {
                selectedPanel = selectPanel("");
            }
	    }
	    else
            selectedPanel = selectPanel("");
		
		/**
		 *  Update m_paneSize on activation of any panel. Though not accurate every time, we can live
		 *  with it for now.
		 */
		componentResized ( null ) ;
		return selectedPanel;
    }
	
    @Override
    public PanelParent selectPanel( String panelName ) 
    {
        PanelParent parentPanel =  super.selectPanel( panelName );
        /**
         *  Update m_paneSize on activation of any panel. Though not accurate every time, we can live
         *  with it for now.
         */
        componentResized ( null ) ;
        
        return parentPanel ;
    }
	
	/**
	 * Gets the m_currProjectID
	 * @return the m_currProjectID
	 */
	public int getCurrProjectID()
	{
		return m_currProjectID;
	}

	/**
	 * Gets the m_currProject
	 * @return the m_currProject
	 */
	public Project getCurrProject()
	{
		return getDataAccess().findObject(Project.class, m_currProjectID);
	}
	
	/**
	 * Creates the parent panel for this interface
	 * @param objectID scriptset object ID prefixed with 'S'
	 * @return PanelParent
	 */
	public PanelParent createPanel(String objectID) // Scriptset Object ID
	{
		// Panel names starting with 'S' are scriptset IDs; anything else, including the empty
		// name, maps to the single shared ad hoc panel.
		if (!objectID.isEmpty() && objectID.charAt(0) == 'S')
			return new ScriptPanel(m_parentPanel, ScriptPanelCommons.getInstance().getScriptManager(), this, objectID, m_phoneSelectPanel);
		else
			return m_adHocPanel;	
	}

    public void cleanup()
    {
		m_adHocPanel.cleanup();
    }

	/**
	 * @see javax.swing.Scrollable#getPreferredScrollableViewportSize()
	 */
	@Override
	public Dimension getPreferredScrollableViewportSize()
	{
		// This is the same Dimension instance that the component listeners update in place, so
		// callers observe later height changes.
		return m_paneSize;
	}

	/**
	 * @see javax.swing.Scrollable#getScrollableBlockIncrement(java.awt.Rectangle, int, int)
	 */
	@Override
	public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction)
	{
		return 10;
	}

	/**
	 * @see javax.swing.Scrollable#getScrollableTracksViewportHeight()
	 */
	@Override
	public boolean getScrollableTracksViewportHeight()
	{
		// Stretch vertically only while the viewport is taller than the content; otherwise scroll.
		return getParent() instanceof JViewport && getParent().getHeight() > getPreferredSize().height;
	}

	/**
	 * @see javax.swing.Scrollable#getScrollableTracksViewportWidth()
	 */
	@Override
	public boolean getScrollableTracksViewportWidth()
	{
		return true;
	}

	/**
	 * @see javax.swing.Scrollable#getScrollableUnitIncrement(java.awt.Rectangle, int, int)
	 */
	@Override
	public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction)
	{
		return 10;
	}

	/**
	 * @see com.mc.studio.components.swingx.pane.StackedBoxScrollable#setCollapsiblePane(org.jdesktop.swingx.JXCollapsiblePane)
	 */
	public void setCollapsiblePane(JXCollapsiblePane collapsiblePane)
	{
		// Detach from the previous pane so resize events from only one pane update m_paneSize.
		if (m_collapsiblePane != null)
			m_collapsiblePane.removeComponentListener(this);
		m_collapsiblePane = collapsiblePane;
		m_collapsiblePane.addComponentListener(this);
	}

	/**
	 * @see java.awt.event.ComponentListener#componentHidden(java.awt.event.ComponentEvent)
	 */
	@Override
	public void componentHidden(ComponentEvent e)
	{
	}

	/**
	 * @see java.awt.event.ComponentListener#componentMoved(java.awt.event.ComponentEvent)
	 */
	@Override
	public void componentMoved(ComponentEvent e)
	{
		if (m_collapsiblePane != null)
		{
			// Visible height is the parent's height minus the pane's top offset, e.g. 600 - 150 =
			// 450.
			m_paneSize.height = m_parentPanel.getHeight() - m_collapsiblePane.getLocation().y;
			invalidate();
		}
	}

	/**
	 * @see java.awt.event.ComponentListener#componentResized(java.awt.event.ComponentEvent)
	 */
	@Override
	public void componentResized(ComponentEvent e)
	{
		if (m_collapsiblePane != null)
		{
			m_paneSize.height = m_parentPanel.getHeight() - m_collapsiblePane.getLocation().y;
			invalidate();
		}
	}

	/**
	 * @see java.awt.event.ComponentListener#componentShown(java.awt.event.ComponentEvent)
	 */
	@Override
	public void componentShown(ComponentEvent e)
	{
	}
}
