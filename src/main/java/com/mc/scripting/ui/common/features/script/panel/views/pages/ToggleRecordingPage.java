/*
 * Edits a ToggleRecording element through one HelperExtractVideoPanel, which is bound to the
 * element's extract-video helper and has its capture duration field hidden. After the base page
 * runs its own step, initialization and view updates are passed on to that panel. The advanced
 * page gets the element's general visual fields, then the helper's fields, which are tied back to
 * the same element.
 */
package com.mc.scripting.ui.common.features.script.panel.views.pages;

import com.mc.classic.script.panel.commands.element.ElementVisual;
import com.mc.classic.script.panel.commands.element.ToggleRecording;
import com.mc.scripting.ui.common.features.script.common.ElementInstanceChangeListener;
import com.mc.scripting.ui.common.features.script.common.ScriptViewModel;
import com.mc.scripting.ui.common.features.script.panel.views.common.AdvancedPageBuilder;
import com.mc.scripting.ui.common.features.script.panel.views.common.ElementInstancePageBase;
import com.mc.scripting.ui.common.features.script.panel.views.helper.HelperExtractVideoPanel;
import com.mc.scripting.ui.common.features.script.panel.views.pages.advanced.ElementInstanceAdvancedPage;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.Dimension;

import net.miginfocom.swing.MigLayout;

public class ToggleRecordingPage extends ElementInstancePageBase<ToggleRecording> implements AdvancedPageBuilder {
	private static final long serialVersionUID = 1L;

	private final HelperExtractVideoPanel m_extractVideoPanel;

	public ToggleRecordingPage(ToggleRecording startRecording, ScriptViewModel scriptModel) {
		super(startRecording, scriptModel);
		// The panel edits the helper that the element returns. It also gets the element and the
		// script model, so its changes are tied to this element instance.
		m_extractVideoPanel = new HelperExtractVideoPanel(startRecording.getAlwaysHelperExtractVideo(), startRecording, scriptModel);
		// Capture duration is hidden on this page, while the other extract-video settings stay
		// visible and editable.
		m_extractVideoPanel.setCaptureDurationVisible(false);

		setLayout(new MigLayout());
		ComponentUtils.makeWhite(this);
		add(m_extractVideoPanel);
		setPreferredSize(new Dimension(300, 400));
	}

	@Override
	public void initialize() {
		// The base page is initialized first. Only then does the helper panel initialize, so the
		// page's own setup is already in place for the panel.
		super.initialize();
		m_extractVideoPanel.initialize();
	}
	
	@Override
	public void populateAdvancedPage(ElementInstanceAdvancedPage page) {
		// The element's general visual fields come first. The helper's fields follow, added with
		// the element as their owner.
		page.addFields((ElementVisual) m_model);
		page.addFields(m_model.getAlwaysHelperExtractVideo(), (ElementVisual) m_model);
	}

	@Override
	protected void doUpdateViewFromObject(Object source, ElementInstanceChangeListener.ChangeType changeType) {
		// Only the source is passed on to the panel. The change type is ignored here, so every
		// kind of change triggers the same full panel refresh.
		m_extractVideoPanel.updateViewFromObject(source);
	}
}
