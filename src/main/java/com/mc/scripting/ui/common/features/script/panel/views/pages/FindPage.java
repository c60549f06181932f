/*
 * Lets the user choose how an AdvancedFindAndTouch element finds its target: by image, by text,
 * or, when a project is available, by state. Each option is backed by a helper panel built on the
 * element's own helper object. Choosing an option writes the helper's simple class name into the
 * element, initializes the text and state panels lazily, and raises optionChanged. Callers read
 * the selected image, area and start point, which come from the panel matching the current option.
 * The page also listens to script-model changes to its own element, registering in the constructor
 * and unregistering in cleanup.
 */
package com.mc.scripting.ui.common.features.script.panel.views.pages;

import com.mc.classic.script.panel.commands.branch.BranchObject;
import com.mc.classic.script.panel.commands.element.AdvancedFindAndTouch;
import com.mc.classic.script.panel.commands.element.ElementVisual;
import com.mc.classic.script.panel.commands.element.HelperWaitImage;
import com.mc.classic.script.panel.commands.element.HelperWaitState;
import com.mc.classic.script.panel.commands.element.HelperWaitText;
import com.mc.scripting.ui.automation.views.states.editors.detectors.text.StateWaitObjectEditor;
import com.mc.scripting.ui.automation.views.states.editors.detectors.text.StateWaitTextObjectEditor;
import com.mc.scripting.ui.common.features.script.common.ElementInstanceChangeListener;
import com.mc.scripting.ui.common.features.script.common.ScriptViewModel;
import com.mc.scripting.ui.common.features.script.panel.views.common.MultiOptionPage;
import com.mc.scripting.ui.common.features.script.panel.views.helper.HelperWaitImagePanel;
import com.mc.scripting.ui.common.features.script.panel.views.helper.HelperWaitStatePanel;
import com.mc.scripting.ui.common.features.script.panel.views.helper.HelperWaitTextPanel;
import com.mc.scripting.ui.common.features.script.panel.views.pages.advanced.ElementInstanceAdvancedPage;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

public class FindPage extends MultiOptionPage<AdvancedFindAndTouch> implements ElementInstanceChangeListener {
	private static final long serialVersionUID = 1L;

	private final HelperWaitImagePanel m_waitImagePanel;
	private final HelperWaitTextPanel m_waitTextPanel;
	private final HelperWaitStatePanel m_waitStatePanel;
	/**
	 * Set to true on every option selection and when the selected area is cleared; it is reset
	 * only through setOptionChanged.
	 */
	private boolean optionChanged = false;
	/**
	 * Simple class name of the option last chosen in handleOptionSelected; it stays empty until
	 * the first selection.
	 */
	private String currentOptionName = "";

	public FindPage(AdvancedFindAndTouch elementInstance, ScriptViewModel scriptModel) {
		super(elementInstance, scriptModel);

		// Each panel wraps the helper returned by the matching getAlways accessor and is
		// registered under that helper's class, and the class later identifies the selected
		// option.
		m_waitImagePanel = new HelperWaitImagePanel(elementInstance.getAlwaysHelperWaitImage(),
				elementInstance, scriptModel);
		addOptionsPanel(HelperWaitImage.class, m_waitImagePanel);
		m_waitTextPanel = new HelperWaitTextPanel(elementInstance.getAlwaysHelperWaitText(),
				elementInstance, scriptModel);
		addOptionsPanel(HelperWaitText.class, m_waitTextPanel);
		m_waitStatePanel = new HelperWaitStatePanel(elementInstance.getAlwaysHelperWaitState(),
				elementInstance, scriptModel);
		addOptionsPanel(HelperWaitState.class, m_waitStatePanel);

		// Registered so elementChanged can track the selected area; cleanup removes the listener.
		m_scriptModel.addChangeListener(this);
	}

	@Override
	public void initialize() {
		super.initialize();
		// Only the image panel is initialized here; the text and state panels wait until their
		// option is first selected.
		m_waitImagePanel.initialize();
	}

	@Override
	public void populateAdvancedPage(ElementInstanceAdvancedPage page) {

	}

	public BufferedImage getSelectedImage() {
		// Delegates to the panel of the selected option and returns null when no known option is
		// selected.
		if (getSelectedOptionClass() == HelperWaitImage.class) {
			return m_waitImagePanel.getOriginalImage();
		} else if (getSelectedOptionClass() == HelperWaitText.class) {
			return m_waitTextPanel.getOriginalImage();
		} else if (getSelectedOptionClass() == HelperWaitState.class) {
			return m_waitStatePanel.getOriginalImage();
		}
		return null;
	}

	public Rectangle getSelectedArea() {
		if (getSelectedOptionClass() == HelperWaitImage.class) {
			return m_waitImagePanel.getSelectedArea();
		} else if (getSelectedOptionClass() == HelperWaitText.class) {
			return m_waitTextPanel.getSelectedArea();
		} else if (getSelectedOptionClass() == HelperWaitState.class) {
			return m_waitStatePanel.getSelectedArea();
		}
		return null;
	}

	public boolean isOptionChanged() {
		return optionChanged;
	}

	public void setOptionChanged(boolean optionChanged) {
		this.optionChanged = optionChanged;
	}

	public String getCurrentOptionName() {
		return currentOptionName;
	}

	public Point getSelectedStartPoint() {
		// Text uses the panel's ensemble start location, while image and state use the centre of
		// the selected area. For example, a rectangle at (10, 20) of size 40x30 gives (30, 35).
		// Null when there is no area or no option matches.
		if (getSelectedOptionClass() == HelperWaitText.class) {
			return m_waitTextPanel.getStartLocationFromEnsemble();
		} else if (getSelectedOptionClass() == HelperWaitImage.class) {
			Rectangle rect = m_waitImagePanel.getSelectedArea();
			if (rect != null) {
				// The start point is the centre of the selected rectangle.
				return new Point(rect.x + rect.width / 2, rect.y + rect.height / 2);
			}
		} else if (getSelectedOptionClass() == HelperWaitState.class) {
			Rectangle rect = m_waitStatePanel.getSelectedArea();
			if (rect != null) {
				// For the state option an all-zero rectangle counts as no selection, so it yields
				// null rather than the point (0, 0).
				if (rect.x != 0 || rect.y != 0 || rect.height != 0 || rect.width != 0) {
					return new Point(rect.x + rect.width / 2, rect.y + rect.height / 2);
				}
			}
		}
		return null;
	}

	public boolean isObjectState() {
		// Checks the state panel's active editor whatever option is currently selected.
		if (m_waitStatePanel.activeStatePanel instanceof StateWaitTextObjectEditor
				|| m_waitStatePanel.activeStatePanel instanceof StateWaitObjectEditor) {
			return true;
		}
		return false;
	}

	@Override
	protected void handleOptionSelected(Class<?> selectedItem) {
		super.handleOptionSelected(selectedItem);
		// The model stores the option as a simple class name, and retrieveSelectedOption maps it
		// back through fromString.
		m_model.setActiveFindHelper(selectedItem.getSimpleName());
		// The isInitialized checks keep each lazily created panel from being initialized twice
		// when its option is chosen again.
		if (selectedItem.getSimpleName().equals(HelperWaitText.class.getSimpleName())
				&& !m_waitTextPanel.isInitialized()) {
			m_waitTextPanel.initialize();
		}
		if (selectedItem.getSimpleName().equals(HelperWaitState.class.getSimpleName())
				&& !m_waitStatePanel.isInitialized()) {
			m_waitStatePanel.initialize();
		}
		// The flag and the name are updated before the metadata event and the advanced page
		// rebuild, so both already see the new option.
		optionChanged = true;
		currentOptionName = selectedItem.getSimpleName();
		fireElementMetadataChanged();
		reinitializeAdvancedPage();

	}

	@Override
	protected Class<?>[] retrieveAllOptions() {
		// The state option is offered only when the script options report a project, so scripts
		// without one list only two options.
		if (m_scriptModel.getOptions().isProjectAvailable()) {
			return new Class<?>[] { HelperWaitImage.class, HelperWaitText.class, HelperWaitState.class };
		} else {
			return new Class<?>[] { HelperWaitImage.class, HelperWaitText.class };
		}
	}

	/**
	 * Returns the option matching the model's active find helper.
	 */
	@Override
	protected Class<?> retrieveSelectedOption() {
		return fromString(m_model.getActiveFindHelper());
	}

	@Override
	public void cleanup() {
		super.cleanup();
		m_waitImagePanel.cleanup();
		m_waitTextPanel.cleanup();
		m_waitStatePanel.cleanup();
		m_scriptModel.removeChangeListener(this);
	}

	@Override
	protected String retrieveOptionName(Class<?> option) {
		// Labels for each option; any other class gets null.
		if (option == HelperWaitImage.class) {
			return "Find an Image";
		} else if (option == HelperWaitText.class) {
			return "Find Text";
		} else if (option == HelperWaitState.class) {
			return "Find a State";
		}
		return null;
	}

	@Override
	protected void doUpdateViewFromObject(Object source, ChangeType changeType) {
		super.doUpdateViewFromObject(source, changeType);
		// Panels refresh only for a non-null source, but the selected area is always recorded
		// afterwards.
		if (source != null) {
			m_waitImagePanel.updateViewFromObject(source);
			m_waitTextPanel.updateViewFromObject(source);
			m_waitStatePanel.updateViewFromObject(source);
		}
		// Recorded as the baseline that the next elementChanged compares against to detect a
		// cleared area.
		actualSelectedArea = getSelectedArea();
	}

	private Rectangle actualSelectedArea = null;

	@Override
	public void elementChanged(ElementVisual elementInstance, ChangeType changeType, Object source) {
		// Reacts only to changes on this page's own element, compared by reference.
		if (elementInstance == m_model) {
			// Going from an area to none counts as an option change. For example, a 50x50 area
			// cleared by the change sets optionChanged, while null followed by null does not.
			if (getSelectedArea() == null && actualSelectedArea != null) {
				optionChanged = true;
			}
			actualSelectedArea = getSelectedArea();
		}
	}

	@Override
	public void branchChanged(ElementVisual elementInstance, ChangeType changeType, Object source,
			BranchObject oldBranch, BranchObject newBranch) {

	}

	@Override
	public void recordingStarted() {
	}

	@Override
	public void recordingStopped() {
	}

	@Override
	public void slotChanged(ElementVisual elementInstance) {
	}

	@Override
	public ElementVisual getElementVisual() {
		return null;
	}

}
