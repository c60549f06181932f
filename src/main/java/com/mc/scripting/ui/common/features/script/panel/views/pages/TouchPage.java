/*
 * Lets the user choose between a regular touch and a swipe for an AdvancedFindAndTouch element,
 * with one helper panel for each choice, registered under the helper class. The chosen option is
 * stored on the element as the helper class's simple name and read back through fromString. The
 * selected area, image and start point set from outside are pushed into both panels, so whichever
 * option is shown next already has them. Initialize, update and cleanup each run the base class
 * step first, then both panels.
 */
package com.mc.scripting.ui.common.features.script.panel.views.pages;

import com.mc.classic.script.panel.commands.element.AdvancedFindAndTouch;
import com.mc.classic.script.panel.commands.element.HelperRegularTouch;
import com.mc.classic.script.panel.commands.element.HelperSwipe;
import com.mc.scripting.ui.common.features.script.common.ElementInstanceChangeListener;
import com.mc.scripting.ui.common.features.script.common.ScriptViewModel;
import com.mc.scripting.ui.common.features.script.panel.views.common.MultiOptionPage;
import com.mc.scripting.ui.common.features.script.panel.views.helper.HelperRegularTouchPanel;
import com.mc.scripting.ui.common.features.script.panel.views.helper.HelperSwipePanel;
import com.mc.scripting.ui.common.features.script.panel.views.pages.advanced.ElementInstanceAdvancedPage;
import com.mc.ui.framework.utils.UIThreadUtils;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

public class TouchPage extends MultiOptionPage<AdvancedFindAndTouch> {

	private static final long serialVersionUID = 1L;

	private final HelperRegularTouchPanel m_regularTouchPanel;
	private final HelperSwipePanel m_swipePanel;

	public TouchPage(AdvancedFindAndTouch elementVisual, ScriptViewModel scriptModel) {
		super(elementVisual, scriptModel);
		
		m_regularTouchPanel = new HelperRegularTouchPanel(elementVisual.getAlwaysHelperRegularTouch(), elementVisual, scriptModel);
		// The panel is registered under the same class object that retrieveAllOptions returns,
		// which is how the base class matches an option to its panel.
		addOptionsPanel(HelperRegularTouch.class, m_regularTouchPanel);
		
		m_swipePanel = new HelperSwipePanel(elementVisual.getAlwaysHelperSwipe(), elementVisual, scriptModel);
		addOptionsPanel(HelperSwipe.class, m_swipePanel);
	}

	public void setSelectedArea(Rectangle selectedArea) {
		m_regularTouchPanel.setSelectedArea(selectedArea);
		m_swipePanel.setSelectedArea(selectedArea);
	}

	public void setSelectedImage(BufferedImage selectedImage) {
		m_regularTouchPanel.setSelectedImage(selectedImage);
		m_swipePanel.setSelectedImage(selectedImage);
		// The parent is refreshed later because a new image can change the panels' contents and
		// sizes.
		UIThreadUtils.refreshLater(getParent());
	}

	public void setTouchStartPoint(Point startPoint) {
		// A null start point does not clear the point. Instead it turns off area-based offset
		// calculation in both panels.
		if (startPoint == null) {
			m_regularTouchPanel.setCalculateOffsetByArea(false);
			m_swipePanel.setCalculateOffsetByArea(false);
		} else {
			m_regularTouchPanel.setSelectedStartPoint(startPoint);
			m_swipePanel.setSelectedStartPoint(startPoint);
		}
		UIThreadUtils.refreshLater(getParent());
	}

	@Override
	public void initialize() {
		super.initialize();
		m_regularTouchPanel.initialize();
		m_swipePanel.initialize();
		// Runs once both panels are initialized, so they can show the element's current values.
		// The null source means no particular object started the update.
		updateViewFromObject(null);
	}

	@Override
	public void populateAdvancedPage(ElementInstanceAdvancedPage page) {
	}

	@Override
	protected void handleOptionSelected(Class<?> selectedItem) {
		super.handleOptionSelected(selectedItem);
		// Stores the simple name, for example "HelperSwipe". retrieveSelectedOption later turns it
		// back into the class through fromString.
		m_model.setActiveTouchHelper(selectedItem.getSimpleName());
		fireElementMetadataChanged();
		// The advanced page is rebuilt because switching between touch and swipe changes which
		// helper is active.
		reinitializeAdvancedPage(); 
	}

	@Override
	protected Class<?>[] retrieveAllOptions() {
		// These two classes are the only options offered.
		return new Class<?>[] { HelperRegularTouch.class, HelperSwipe.class }; 
	}

	@Override
	protected Class<?> retrieveSelectedOption() {
		return fromString(m_model.getActiveTouchHelper());
	}

	@Override
	protected String retrieveOptionName(Class<?> option) {
		if (option == HelperRegularTouch.class) {
			return "Touch";
		} else if (option == HelperSwipe.class) {
			return "Swipe";
		}
		// Any class other than the two options has no display name and gets null.
		return null;
	}

	@Override
	protected void doUpdateViewFromObject(Object source, ElementInstanceChangeListener.ChangeType changeType) {
		super.doUpdateViewFromObject(source, changeType);
		m_regularTouchPanel.updateViewFromObject(source);
		m_swipePanel.updateViewFromObject(source);
	}

	/**
	 * Both panels get the same flag, the same way setTouchStartPoint does for a null point.
	 */
	public void setCalculateOffsetByArea(boolean setCalculateOffsetByArea) {
		m_swipePanel.setCalculateOffsetByArea(setCalculateOffsetByArea);
		m_regularTouchPanel.setCalculateOffsetByArea(setCalculateOffsetByArea);
	}

	@Override
	public void cleanup() {
		super.cleanup();
		m_regularTouchPanel.cleanup();
		m_swipePanel.cleanup();		
	}
}
