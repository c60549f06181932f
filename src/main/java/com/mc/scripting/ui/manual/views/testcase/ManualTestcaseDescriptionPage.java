/*
 * Shows a property page holding one editable description text area, filled from the controller
 * when the page is built. The edited text goes back only through getDescription. The page name
 * comes from a message constant, and no tooltip is supplied.
 */
package com.mc.scripting.ui.manual.views.testcase;

import com.mc.common.resource.Messages;
import com.mc.scripting.ui.manual.controllers.ManualTestcaseController;
import com.mc.ui.framework.components.properties.PropertyPage;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import net.miginfocom.swing.MigLayout;

public class ManualTestcaseDescriptionPage extends PropertyPage
{
	private static final long serialVersionUID = 1L;

	private final JTextArea m_descriptionArea;
	
	public ManualTestcaseDescriptionPage(final ManualTestcaseController controller)
	{
		final JLabel descriptionLabel = new JLabel("Description:");
		m_descriptionArea = new JTextArea();
		// The text is copied once at construction, so later controller changes do not show here.
		m_descriptionArea.setText(controller.getDescription());
		final JScrollPane descriptionWrapper = new JScrollPane(m_descriptionArea);
		
		setLayout(new MigLayout("fill", "0[]0", "0[]5[]0"));
		add(descriptionLabel, "wrap");
		// The 18-pixel gap indents the scrolled area under the label; grow fills the remaining
		// space.
		add(descriptionWrapper, "gap 18, grow, wrap");
	}

	public String getDescription()
	{
		return m_descriptionArea.getText();
	}
	
	public String getPageName()
	{
		return Messages.MSG_COMPONENT_DESCRIPTION_11;
	}
	
	public String getPageTooltip()
	{
		return null;
	}
}
