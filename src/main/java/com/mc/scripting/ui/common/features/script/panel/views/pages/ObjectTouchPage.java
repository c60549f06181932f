/*
 * Lets the user choose how an AdvancedFindAndTouch element interacts with its target, either as a
 * regular touch or as a swipe, and shows the settings panel for that choice. Each choice is a
 * helper class with its own panel, registered with the MultiOptionPage base under that class. The
 * chosen option is kept in the element as the helper's simple class name and read back through
 * fromString. Initialization, view refresh and cleanup are each passed on to both panels, after
 * the base class has done its own part.
 */
package com.mc.scripting.ui.common.features.script.panel.views.pages;

import com.mc.classic.script.panel.commands.element.AdvancedFindAndTouch;
import com.mc.classic.script.panel.commands.element.HelperRegularTouch;
import com.mc.classic.script.panel.commands.element.HelperSwipe;
import com.mc.scripting.ui.common.features.script.common.ElementInstanceChangeListener;
import com.mc.scripting.ui.common.features.script.common.ScriptViewModel;
import com.mc.scripting.ui.common.features.script.panel.views.common.MultiOptionPage;
import com.mc.scripting.ui.common.features.script.panel.views.helper.HelperObjectSwipePanel;
import com.mc.scripting.ui.common.features.script.panel.views.helper.HelperObjectTouchPanel;
import com.mc.scripting.ui.common.features.script.panel.views.pages.advanced.ElementInstanceAdvancedPage;

public class ObjectTouchPage extends MultiOptionPage<AdvancedFindAndTouch> {

	private static final long serialVersionUID = 1L;

	private final HelperObjectTouchPanel m_objectTouchPanel;
	private final HelperObjectSwipePanel m_objectSwipePanel;
	
	public ObjectTouchPage(AdvancedFindAndTouch elementVisual, ScriptViewModel scriptModel) {
		super(elementVisual, scriptModel);
		
		m_objectTouchPanel = new HelperObjectTouchPanel(elementVisual.getAlwaysHelperRegularTouch(), elementVisual, scriptModel);
		// The panel is registered under the same Class object that retrieveAllOptions returns, so
		// the base class can match a selected option to its panel.
		addOptionsPanel(HelperRegularTouch.class, m_objectTouchPanel);
		m_objectSwipePanel = new HelperObjectSwipePanel(elementVisual.getAlwaysHelperSwipe(), elementVisual, scriptModel);
		addOptionsPanel(HelperSwipe.class, m_objectSwipePanel);
	}

	@Override
	public void initialize() {
		super.initialize();
		
		m_objectTouchPanel.initialize();
		m_objectSwipePanel.initialize();
		
		// This runs after both panels are initialized, so the first fill of the page and of the
		// two panels happens only once every component exists; the source is null because no
		// change triggered it.
		updateViewFromObject(null);
	}

	@Override
	public void populateAdvancedPage(ElementInstanceAdvancedPage page) {
	}

	@Override
	protected void handleOptionSelected(Class<?> selectedItem) {
		super.handleOptionSelected(selectedItem);
		
		// Stores the simple name, e.g. "HelperSwipe", which retrieveSelectedOption later passes to
		// fromString to restore the selection.
		m_model.setActiveTouchHelper(selectedItem.getSimpleName());
		fireElementMetadataChanged();
		// The advanced page is rebuilt after the metadata event so that it reflects the helper
		// just chosen.
		reinitializeAdvancedPage();
	}
	
	@Override
	protected Class<?>[] retrieveAllOptions() {
		return new Class<?>[] { HelperRegularTouch.class , HelperSwipe.class };
	}
	
	@Override
	protected Class<?> retrieveSelectedOption() {
		return fromString(m_model.getActiveTouchHelper());
	}
	
	@Override
	protected String retrieveOptionName(Class<?> option) {
		
		// Class objects are compared by identity; any class other than these two gets a null name.
		if (option == HelperRegularTouch.class) {
			return "Touch";
		} else if (option == HelperSwipe.class) {
			return "Swipe";
		}
		
		return null;
	}

	@Override
	protected void doUpdateViewFromObject(Object source, ElementInstanceChangeListener.ChangeType changeType) {
		super.doUpdateViewFromObject(source, changeType);
		
		// Both panels are refreshed, not only the visible one, so switching options never shows
		// stale values.
		m_objectTouchPanel.updateViewFromObject(source);
		m_objectSwipePanel.updateViewFromObject(source);
	}
	
	@Override
	public void cleanup() {
		super.cleanup();
		
		m_objectTouchPanel.cleanup();
		m_objectSwipePanel.cleanup();
	}
	
}
