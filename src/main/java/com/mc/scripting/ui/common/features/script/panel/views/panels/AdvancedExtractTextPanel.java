/*
 * Builds a two-tab editor for an ExtractText element, one tab for OCR settings and one for
 * extraction options, with both pages sharing one wait-text helper panel whose text selector is
 * hidden. The helper panel is built from the element's always-present wait-text helper.
 * Initialization and cleanup cover this panel, both pages and the shared helper panel.
 */
package com.mc.scripting.ui.common.features.script.panel.views.panels;

import com.mc.classic.script.panel.commands.element.ExtractText;
import com.mc.scripting.ui.common.features.script.common.ScriptViewModel;
import com.mc.scripting.ui.common.features.script.panel.views.helper.HelperWaitTextPanel;
import com.mc.scripting.ui.common.features.script.panel.views.pages.ExtractTextOptionsPage;
import com.mc.scripting.ui.common.features.script.panel.views.pages.ExtractTextPage;

import java.awt.Dimension;

public class AdvancedExtractTextPanel extends DefaultElementInstancePanel<ExtractText> {
	private static final long serialVersionUID = 1L;

	private final ExtractTextPage m_extractTextPage;
	private final ExtractTextOptionsPage m_extractTextOptionsPage;
	private final HelperWaitTextPanel m_waitTextPanel;

	public AdvancedExtractTextPanel(ExtractText element, ScriptViewModel scriptModel) {
		super(element, scriptModel);

		// The helper panel is created before the pages because both pages are handed this same
		// instance.
		m_waitTextPanel = new HelperWaitTextPanel(m_model.getAlwaysHelperWaitText(), element, m_scriptModel);
		m_waitTextPanel.setTextSelectorVisisble(false);
		m_extractTextPage = new ExtractTextPage(element, scriptModel, m_waitTextPanel);
		m_extractTextOptionsPage = new ExtractTextOptionsPage(element, scriptModel, m_waitTextPanel);

		m_contentPanel.add("OCR Settings", m_extractTextPage);
		m_contentPanel.add("Text Extraction Options", m_extractTextOptionsPage);
		setPreferredSize(new Dimension(450, 950));
	}

	@Override
	public void initialize() {
		// All three components are marked as starting before any of them loads, and are marked
		// done only after both pages have initialized.
		m_scriptModel.initializationStarted(this);
		m_scriptModel.initializationStarted(m_extractTextPage);
		m_scriptModel.initializationStarted(m_extractTextOptionsPage);
		super.initialize();
		m_extractTextPage.initialize();
		m_extractTextOptionsPage.initialize();
		m_scriptModel.initializationDone(this);
		m_scriptModel.initializationDone(m_extractTextPage);
		m_scriptModel.initializationDone(m_extractTextOptionsPage);
	}

	@Override
	public void cleanup() {
		super.cleanup();
		m_extractTextPage.cleanup();
		m_extractTextOptionsPage.cleanup();
		// The shared helper panel is cleaned up here, after both pages that use it.
		m_waitTextPanel.cleanup();
	}

}
