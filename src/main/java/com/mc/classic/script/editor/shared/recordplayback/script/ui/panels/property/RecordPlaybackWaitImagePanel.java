package com.mc.classic.script.editor.shared.recordplayback.script.ui.panels.property;

import com.mc.classic.script.panel.commands.branch.BranchWaitImage;
import com.mc.classic.script.panel.commands.element.NavTo;
import com.mc.classic.script.panel.commands.element.SendKeys;
import com.mc.classic.script.panel.commands.element.WaitImage;
import com.mc.classic.script.panel.ui.panels.property.WaitImagePanel;

/**
 * Record/Playback implementation of WaitImagePanel.
 * 
 * The key difference (from the default version) is that
 * the {...} resource controls as well as the 
 * Snapshot and Import buttons are not visible.
 */
public class RecordPlaybackWaitImagePanel extends WaitImagePanel
{

	public RecordPlaybackWaitImagePanel(BranchWaitImage object)
	{
		super(object);
	}
	
	public RecordPlaybackWaitImagePanel(WaitImage object)
	{
		super(object);
	}
	
	public RecordPlaybackWaitImagePanel(SendKeys object)
	{
		super(object);
	}
	
	public RecordPlaybackWaitImagePanel(NavTo object)
	{
		super(object);
	}
	
	@Override
	protected void jbInit() throws Exception
	{
		super.jbInit();
		
		// Runs after super.jbInit so the controls it creates exist before they are hidden.
		m_btnSnapshot.setVisible(false);
		m_btnImportImage.setVisible(false);
		
		//hide the {...} resource controls
		m_resPanel.setVisible(false);
		labResource.setVisible(false);
		m_resourceBorderLabel.setVisible(false);
	}
	
}
