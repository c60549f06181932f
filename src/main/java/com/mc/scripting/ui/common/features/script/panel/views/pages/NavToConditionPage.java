/*
 * Builds the page where the user chooses how a navigate-to element knows it has arrived: by
 * waiting for an image, text, state or object. The constructor creates one helper panel per wait
 * kind and registers it under its helper class. The state and object panels exist only when the
 * script options report an available project, so those two fields can be null and each later use
 * checks them. Picking an option turns the helper class into a wait type, stores its ID on the
 * model and notifies listeners, and the stored ID is later mapped back to a class to restore the
 * choice.
 */
package com.mc.scripting.ui.common.features.script.panel.views.pages;

import com.mc.classic.script.panel.commands.element.HelperWaitImage;
import com.mc.classic.script.panel.commands.element.HelperWaitObjectBase;
import com.mc.classic.script.panel.commands.element.HelperWaitState;
import com.mc.classic.script.panel.commands.element.HelperWaitText;
import com.mc.classic.script.panel.commands.element.NavTo;
import com.mc.common.resource.Messages;
import com.mc.scripting.ui.common.features.script.common.ElementInstanceChangeListener;
import com.mc.scripting.ui.common.features.script.common.ScriptViewModel;
import com.mc.scripting.ui.common.features.script.panel.views.common.MultiOptionPage;
import com.mc.scripting.ui.common.features.script.panel.views.helper.HelperWaitImagePanel;
import com.mc.scripting.ui.common.features.script.panel.views.helper.HelperWaitObjectSelectionPanel;
import com.mc.scripting.ui.common.features.script.panel.views.helper.HelperWaitStatePanel;
import com.mc.scripting.ui.common.features.script.panel.views.helper.HelperWaitTextPanel;
import com.mc.scripting.ui.common.features.script.panel.views.pages.advanced.ElementInstanceAdvancedPage;
import com.mc.scripting.ui.common.features.script.panel.views.panels.NavToPanel;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;

public class NavToConditionPage extends MultiOptionPage<NavTo> {
	private static final long serialVersionUID = 1L;
	private final HelperWaitImagePanel m_waitImagePanel;
	private final HelperWaitTextPanel m_waitTextPanel;
	private final HelperWaitStatePanel m_waitStatePanel;
	private final HelperWaitObjectSelectionPanel m_waitObjectPanel;

	public NavToConditionPage(NavTo elementInstance, ScriptViewModel scriptModel) {
		super(elementInstance, scriptModel);
		m_waitImagePanel = new HelperWaitImagePanel(elementInstance.getAlwaysHelperWaitImage(), elementInstance, scriptModel);
		addOptionsPanel(HelperWaitImage.class, m_waitImagePanel);
		m_waitTextPanel = new HelperWaitTextPanel(elementInstance.getAlwaysHelperWaitText(), elementInstance, scriptModel);
		addOptionsPanel(HelperWaitText.class, m_waitTextPanel);
		// State and object waits need a project; without one both fields are set to null on the
		// else path.
		if (m_scriptModel.getOptions().isProjectAvailable()) {
			m_waitStatePanel = new HelperWaitStatePanel(elementInstance.getAlwaysHelperWaitState(), elementInstance, scriptModel);
			addOptionsPanel(HelperWaitState.class, m_waitStatePanel);
			m_waitObjectPanel = new HelperWaitObjectSelectionPanel(elementInstance.getAlwaysHelperWaitObjectBase(), elementInstance, scriptModel);
			addOptionsPanel(HelperWaitObjectBase.class, m_waitObjectPanel);
		} else {
			m_waitStatePanel = null;
			m_waitObjectPanel = null;
		}
	}

	@Override
	public void initialize() {
		super.initialize();

		m_waitImagePanel.initialize();
		m_waitTextPanel.initialize();
		if (m_waitStatePanel != null) {
			m_waitStatePanel.initialize();
		}
		if (m_waitObjectPanel != null) {
			m_waitObjectPanel.initialize();
		}
		// A null source pushes the model's current values into every panel once, after all of them
		// are initialized.
		updateViewFromObject(null);
	}

	@Override
	public void cleanup() {
		super.cleanup();

		if (m_waitImagePanel != null) {
			m_waitImagePanel.cleanup();
		}
		if (m_waitTextPanel != null) {
			m_waitTextPanel.cleanup();
		}
		if (m_waitStatePanel != null) {
			m_waitStatePanel.cleanup();
		}
		if (m_waitObjectPanel != null) {
			m_waitObjectPanel.cleanup();
		}
	}

	@Override
	public void populateAdvancedPage(ElementInstanceAdvancedPage page) {
		// No advanced options here.
	}

	/**
	 * Only the image and text waits have a captured image. For a state or object wait, or no
	 * selection, the result is null, and getSelectedArea below follows the same rule.
	 */
	public BufferedImage getSelectedImage() {
		if (m_currentlySelected == HelperWaitImage.class) {
			return m_waitImagePanel.getSelectedImage();
		} else if (m_currentlySelected == HelperWaitText.class) {
			return m_waitTextPanel.getSelectedImage();
		} else {
			return null;
		}
	}

	public Rectangle getSelectedArea() {
		if (m_currentlySelected == HelperWaitImage.class) {
			return m_waitImagePanel.getSelectedArea();
		} else if (m_currentlySelected == HelperWaitText.class) {
			return m_waitTextPanel.getSelectedArea();
		} else {
			return null;
		}
	}

	@Override
	protected void handleOptionSelected(Class<?> selectedItem) {
		super.handleOptionSelected(selectedItem);

		NavToPanel.NavToWaitType waitType = retrieveWaitType(selectedItem);
		// A class with no matching wait type gives null, and then the model is left as it is and
		// nothing is fired.
		if (waitType != null) {
			m_model.setWaitType(waitType.ID);
			fireElementMetadataChanged();
			// The advanced page is rebuilt because the wait type it depends on has just changed.
			reinitializeAdvancedPage();
		}
	}

	@Override
	protected Class<?>[] retrieveAllOptions() {
		// This list tests the same flag as the constructor, so the options offered always match
		// the panels that were created.
		if (m_scriptModel.getOptions().isProjectAvailable()) {
			return new Class<?>[] {
				HelperWaitImage.class,
				HelperWaitText.class,
				HelperWaitState.class,
				HelperWaitObjectBase.class
			};
		} else {
			return new Class<?>[] {
				HelperWaitImage.class,
				HelperWaitText.class
			};
		}
	}

	@Override
	protected Class<?> retrieveSelectedOption() {
		// This reverses handleOptionSelected: the stored wait-type ID becomes a wait type and then
		// its helper class. A null wait type gives no selection.
		NavToPanel.NavToWaitType waitType = NavToPanel.NavToWaitType.valueOf(m_model.getWaitType());
		return (waitType != null) ? waitType.helperClass : null;
	}

	@Override
	protected String retrieveOptionName(Class<?> helperType) {
		NavToPanel.NavToWaitType waitType = retrieveWaitType(helperType);
		switch (waitType) {
			case IMAGE:
				return "Wait for image";

			case TEXT:
				return "Wait for text";

			case STATE:
				return "Wait for state";

			case OBJECT:
				return "Wait for object";

			default:
				// Reached for any wait type other than the four named cases.
				return Messages.MSG_COMPONENT_UNKNOWN;
		}
	}

	/**
	 * Classes are matched by identity, so a subclass of a helper class gives null.
	 */
	protected NavToPanel.NavToWaitType retrieveWaitType(Class<?> helperType) {
		if (helperType == HelperWaitImage.class) {
			return NavToPanel.NavToWaitType.IMAGE;
		} else if (helperType == HelperWaitText.class) {
			return NavToPanel.NavToWaitType.TEXT;
		} else if (helperType == HelperWaitState.class) {
			return NavToPanel.NavToWaitType.STATE;
		} else if (helperType == HelperWaitObjectBase.class) {
			return NavToPanel.NavToWaitType.OBJECT;
		} else {
			return null;
		}
	}

	@Override
	protected void doUpdateViewFromObject(Object source, ElementInstanceChangeListener.ChangeType changeType) {
		super.doUpdateViewFromObject(source, changeType);

		m_waitImagePanel.updateViewFromObject(source);
		m_waitTextPanel.updateViewFromObject(source);
		if (m_waitStatePanel != null) {
			m_waitStatePanel.updateViewFromObject(source);
		}
		if (m_waitObjectPanel != null) {
			m_waitObjectPanel.updateViewFromObject(source);
		}
		// Tells the script model that this page has finished initializing, once every panel has
		// been refreshed.
		m_scriptModel.initializationDone(this);
	}
}
