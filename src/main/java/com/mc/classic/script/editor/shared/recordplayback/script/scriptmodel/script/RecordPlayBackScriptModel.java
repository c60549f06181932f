/*
 * Configures the record/playback script editor by overriding ScriptModel factory hooks to install
 * record/playback execution control, execution model, script control and display. The display gets
 * a document whose extent grows to enclose an object passed to updateDocumentSize, with the
 * computed width capped at 710. The model also fixes the grid values, reports no device slotting,
 * delegates move checks to the script control and holds the panel it is shown in.
 */
package com.mc.classic.script.editor.shared.recordplayback.script.scriptmodel.script;

import com.mc.classic.script.editor.shared.recordplayback.script.ui.jgoviews.scriptdisplay.RecordPlaybackScriptDisplay;
import com.mc.classic.script.editor.shared.recordplayback.script.ui.panels.general.RecordPlaybackScriptPanel;
import com.mc.classic.script.panel.model.ScriptManager;
import com.mc.classic.script.panel.scriptmodel.RiggedJGoDocument;
import com.mc.classic.script.panel.scriptmodel.script.ScriptModel;
import com.mc.studio.MainFrame;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

public class RecordPlayBackScriptModel extends ScriptModel
{

	public static final int RECORD_PLAYBACK_GRID_SIZE = 99;

	protected RecordPlaybackScriptPanel m_recordPlaybackScriptPanel;

	public RecordPlayBackScriptModel(MainFrame mainFrame, ScriptManager scriptManager)
	{
		this(mainFrame, scriptManager, false);
	}

	public RecordPlayBackScriptModel(MainFrame mainFrame, ScriptManager scriptManager, boolean displayOnly)
	{
		super(mainFrame, scriptManager, displayOnly );
	}
	
	protected void createScriptExecutionControl()
	{
		// The meta field and the specific field point at the same instance, so code using either
		// sees the same control.
		m_metaExecutionControl = m_scriptExecutionControl = new com.mc.classic.script.editor.shared.recordplayback.script.scriptmodel.script.RecordPlaybackScriptExecutionControl(this);
	}

	protected void setScriptExecutionModel()
	{
		m_metaExecutionModel = m_scriptExecutionModel = new com.mc.classic.script.editor.shared.recordplayback.script.scriptmodel.RecordPlaybackScriptExecutionModel(this);
	}

	protected void initScriptControl()
	{
		m_metaControl = m_scriptControl = new RecordPlayBackScriptControl(this);
	}

	public int getScriptDisplayGridSize()
	{
		return RecordPlayBackScriptModel.RECORD_PLAYBACK_GRID_SIZE;
	}

	protected void createScriptDisplay()
	{
		m_scriptDisplay = new RecordPlaybackScriptDisplay(this);
		RiggedJGoDocument doc = new RiggedJGoDocument(m_dataAccess)
		{
		
			protected void updateDocumentSize(com.nwoods.jgo.JGoObject obj)
			{
			

				// Worked example: a document at (0,0) sized 500x400 and an object at (-20,100)
				// sized 800x50 give newx -20, newy 0, right 780, bottom 400, width 800 capped to
				// 710, height 400; the top-left moves to (-20,0) and the size becomes 710x400.
				Dimension doc_dim = getDocumentSize();
				Point doc_pt = getDocumentTopLeft();
				Rectangle main_rect = obj.getBoundingRect();
			
				
				// Find the whole interior diagram region
				int newx = Math.min(doc_pt.x, main_rect.x);
				int newy = Math.min(doc_pt.y, main_rect.y);
				int newright = Math.max(doc_pt.x+doc_dim.width, main_rect.x+main_rect.width);
				int newbottom = Math.max(doc_pt.y+doc_dim.height, main_rect.y+main_rect.height);
				int newwidth = newright-newx;
				int newheight = newbottom-newy;
			
				// The width of the region is capped at 710
				if (newwidth>710)
				{
					newwidth = 710;
				}
				// Move the top-left corner out to include the object
				if (newx<doc_pt.x || newy<doc_pt.y)
				{
					setDocumentTopLeft(newx,newy);
				}
				// See if the document needs to change its document size
				if (newwidth>doc_dim.width || newheight>doc_dim.height)
				{
					setDocumentSize(newwidth, newheight);
				}
			}
				
		};

		// The script display has to exist before this call, which is why it is created first.
		m_scriptDisplay.setDocument(doc);

	}
		
	public boolean isDeviceSlotted()
	{
		return false;
	}
	
	public int getSecondsPerGridLine()
	{
		return 3;
	}

	public boolean canElementMove(com.nwoods.jgo.JGoSelection sel, int offsetY)
	{
		// The cast holds because initScriptControl assigns a RecordPlayBackScriptControl to
		// m_metaControl; it relies on that hook having run.
		return ((RecordPlayBackScriptControl) m_metaControl).canElementMove(sel, offsetY);
	}
	
	public void setScriptPanel(RecordPlaybackScriptPanel aPanel)
	{
		this.m_recordPlaybackScriptPanel = aPanel;
	}
	
	public RecordPlaybackScriptPanel getScriptPanel()
	{
		return m_recordPlaybackScriptPanel;
	}
}
