package com.mc.scripting.ui.common.features.testplan.views;

import com.mc.common.resource.Messages;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.ScriptingUIDefines;
import com.mc.ui.framework.components.dialogs.EditInstanceDialog;
import com.mc.ui.framework.components.labels.ReadOnlyHTMLLabel;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JScrollPane;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * Dialog for displaying HTML content of a testcase description on a separate dialog window.
 */
public class TestcaseDescriptionDialog extends EditInstanceDialog {
	
	private static final long serialVersionUID = 1L;

	/**
	 * Create a dialog for showing testcase description HTML.
	 * @param testcaseName the name of the testcase for dialog caption
	 * @param testcaseDescription testcase description HTML content
	 * @param context scripting context
	 */
	public TestcaseDescriptionDialog(String testcaseName, String testcaseDescription, ScriptingContext context) {
		super(testcaseName, false, context.getMainFrame());

		setCaption(testcaseName);
		setOkText(Messages.MSG_COMPONENT_CLOSE);
		setOkTooltip("Close this message");
		m_cancelButton.setVisible(false); // no need for cancel button

		ReadOnlyHTMLLabel messagePanel = new ReadOnlyHTMLLabel(context);
		// Caps the label width so long text wraps instead of widening the dialog beyond the 600
		// pixel preferred size set below.
		messagePanel.setMaximumWidth(500);
		ComponentUtils.makeWhite(messagePanel);
		// The description arrives HTML-escaped, so it is unescaped once here before being rendered
		// as markup; passing it through unchanged would show literal entity text.
		messagePanel.setHTML(StringEscapeUtils.unescapeHtml(testcaseDescription));
		JScrollPane messagePanelWrapper = new JScrollPane(messagePanel);
		ComponentUtils.removeBorder(messagePanelWrapper);
		ComponentUtils.makeWhite(messagePanelWrapper);

		// The inherited content panel is cleared first so that only the scroll pane fills it under
		// BorderLayout.
		m_contentPanel.removeAll();
		m_contentPanel.setLayout(new BorderLayout());
		m_contentPanel.add(messagePanelWrapper, BorderLayout.CENTER);
		
		setIcon(ScriptingUIDefines.s_testplanIcon24);
		setPreferredSize(new Dimension(600, 400));
		setResizable(true);
	}
}
