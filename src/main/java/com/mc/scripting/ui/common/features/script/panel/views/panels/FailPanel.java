/*
 * Tabbed panel for a Fail element: a Message tab, plus an error-type tab when the script model has
 * an error code provider. The error-type page is always built, but it is added and initialized
 * only when that provider exists.
 */
package com.mc.scripting.ui.common.features.script.panel.views.panels;

import com.mc.classic.script.panel.commands.element.Fail;
import com.mc.common.resource.Messages;
import com.mc.scripting.ui.common.features.script.common.ScriptViewModel;
import com.mc.scripting.ui.common.features.script.panel.views.pages.FailErrorTypePage;
import com.mc.scripting.ui.common.features.script.panel.views.pages.FailPage;

import java.awt.Dimension;

public class FailPanel extends DefaultElementInstancePanel<Fail> {

	private static final long serialVersionUID = 1L;

    private final FailPage m_failPage;
    
	/** Error type page */
	private final FailErrorTypePage m_errorTypePage;
	
	public FailPanel(final Fail element, ScriptViewModel scriptModel)
	{
		super( element, scriptModel );

		m_failPage = new FailPage(element, scriptModel);
		m_errorTypePage = new FailErrorTypePage(element, scriptModel);
		m_contentPanel.add("Message", m_failPage);
		if (m_scriptModel.getOptions().getErrorCodeProvider() != null) {
			m_contentPanel.add(Messages.MSG_COMPONENT_ERROR_10, m_errorTypePage);
		}

		setPreferredSize(new Dimension(300, 400));
	}
	@Override
	public void initialize() {
		super.initialize();

		m_failPage.initialize();
		// The same check as in the constructor, so only a page that was added is initialized.
		if ( m_scriptModel.getOptions().getErrorCodeProvider() != null)
		{
			m_errorTypePage.initialize();
		}

	}
}
