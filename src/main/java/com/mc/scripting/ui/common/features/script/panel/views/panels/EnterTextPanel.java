/*
 * Builds the editor for an EnterText element from an EnterTextPage plus, when the options supply
 * an error code provider, a TimeoutPanel. initialize, savePage, setReadOnly and cleanup each pass
 * through to both children, using a null check for the optional timeout panel.
 */
package com.mc.scripting.ui.common.features.script.panel.views.panels;

import com.mc.classic.script.panel.commands.element.EnterText;
import com.mc.common.resource.Messages;
import com.mc.scripting.ui.common.features.script.common.ScriptViewModel;

import java.awt.Dimension;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class EnterTextPanel extends DefaultElementInstancePanel<EnterText>
{
	private EnterTextPage enterTextPage;
	private TimeoutPanel timeoutPanel;

	public EnterTextPanel( final EnterText element, ScriptViewModel scriptModel )
	{
		super( element, scriptModel );

		enterTextPage = new EnterTextPage(element, scriptModel);
		m_contentPanel.add("Object Edit", enterTextPage);

		if (m_scriptModel.getOptions().getErrorCodeProvider() != null) {
			timeoutPanel = new TimeoutPanel(element, scriptModel);
			m_contentPanel.add(Messages.MSG_COMPONENT_TIMEOUT, timeoutPanel);
		}

		// Whenever the content panel's state changes, the page's description display is resynced
		// to the element's current flag.
		m_contentPanel.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent changeEvent) {
				enterTextPage.setUseDescription(element.getUseDescription()) ;
			}
		}) ;

		setPreferredSize(new Dimension(400, 950));
	}

	@Override
	public void initialize()
	{
		// Each child is loaded inside its own initializationStarted/initializationDone pair,
		// nested inside this panel's own pair, so their listeners do not save while loading.
		m_scriptModel.initializationStarted(this) ;
		super.initialize();

		m_scriptModel.initializationStarted(enterTextPage) ;
		enterTextPage.initialize();
		m_scriptModel.initializationDone(enterTextPage);

		if (timeoutPanel != null ) {
			m_scriptModel.initializationStarted(timeoutPanel);
			timeoutPanel.initData();
			m_scriptModel.initializationDone(timeoutPanel);
		}
		m_scriptModel.initializationDone(this) ;
	}

	@Override
	public void cleanup() {
		super.cleanup();
		enterTextPage.cleanup();
		if (timeoutPanel != null) {
			timeoutPanel.cleanup();
		}
	}

	@Override
	protected void savePage()
	{
		// The children save before the parent class's savePage runs.
		if (timeoutPanel != null){
			timeoutPanel.saveData();
		}
		enterTextPage.savePage();
		super.savePage();
	}

	@Override
	public void setReadOnly(boolean isReadOnly) {
		super.setReadOnly(isReadOnly);
		enterTextPage.setReadOnly(isReadOnly);
		if (timeoutPanel != null) {
			timeoutPanel.setReadOnly(isReadOnly);
		}
	}
}
