/*
 * Tabbed panel for an ExtractTextObject element. It always holds the extraction page, and holds a
 * timeout tab only when the script model offers an error code provider. Initialize, save,
 * read-only and cleanup calls are passed on to each child, and a null timeout panel is skipped
 * each time.
 */
package com.mc.scripting.ui.common.features.script.panel.views.panels;

import com.mc.classic.script.panel.commands.element.ExtractTextObject;
import com.mc.common.resource.Messages;
import com.mc.scripting.ui.common.features.script.common.ScriptViewModel;

import java.awt.Dimension;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ExtractTextObjectPanel extends DefaultElementInstancePanel<ExtractTextObject> {
	
	private ExtractTextObjectPage extractTextObjectPage;
	private TimeoutPanel timeoutPanel;
	
	public ExtractTextObjectPanel(final ExtractTextObject element,
			ScriptViewModel scriptModel)
	{
		super(element, scriptModel);
		
		extractTextObjectPage = new ExtractTextObjectPage(element, scriptModel);
		m_contentPanel.add("Object Extract Text", extractTextObjectPage);
		if (m_scriptModel.getOptions().getErrorCodeProvider() != null)
		{
			timeoutPanel = new TimeoutPanel(element, scriptModel);
			m_contentPanel.add(Messages.MSG_COMPONENT_TIMEOUT, timeoutPanel);
		}
		
		// On every tab switch, the element's use-description flag is applied to the page's layout
		// view again.
		m_contentPanel.addChangeListener(new ChangeListener() {
			
			@Override
			public void stateChanged(ChangeEvent changeEvent) {
				extractTextObjectPage.setUseDescription(element.getUseDescription());
			}
		});

		setPreferredSize( new Dimension( 400, 950 ) );
	}

	public void initialize()
	{
		// Each child is initialized inside its own start/done bracket, nested inside this panel's
		// bracket, so saves that fire during loading return early.
		m_scriptModel.initializationStarted(this);
		
		super.initialize();
		
		m_scriptModel.initializationStarted(extractTextObjectPage);
		extractTextObjectPage.initialize();
		m_scriptModel.initializationDone(extractTextObjectPage);
		
		if (timeoutPanel != null)
		{
			m_scriptModel.initializationStarted(timeoutPanel);
			timeoutPanel.initData();
			m_scriptModel.initializationDone(timeoutPanel);
		}
				
		m_scriptModel.initializationDone(this);
	}
	
	@Override
	public void cleanup() 
	{
		super.cleanup();
		extractTextObjectPage.cleanup();
		if(timeoutPanel != null)
			timeoutPanel.cleanup();
    }
	
	@Override
	protected void savePage() 
	{
		// Order: timeout data first, then the page, then the base panel.
		if (timeoutPanel != null)
		{
			timeoutPanel.saveData();
		}
		extractTextObjectPage.savePage();
		super.savePage();
	}

	@Override
	public void setReadOnly(boolean readOnly)
	{
		super.setReadOnly(readOnly);
		extractTextObjectPage.setReadOnly(readOnly);
		if (timeoutPanel != null)
			timeoutPanel.setReadOnly(readOnly);
	}
}
