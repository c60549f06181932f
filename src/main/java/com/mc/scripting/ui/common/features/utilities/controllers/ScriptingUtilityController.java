package com.mc.scripting.ui.common.features.utilities.controllers;

import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.features.utilities.views.ScriptingUtilityButton;
import com.mc.scripting.ui.common.features.utilities.views.ScriptingUtilityTab;
import com.mc.ui.framework.components.images.BadgeIcon;
import com.mc.ui.framework.controllers.Controller;
import com.mc.ui.framework.controllers.RepaintConsumerSupport;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JComponent;

import org.eclipse.osgi.util.NLS;

/**
 * ScriptingUtilityController provides functionality common to all scripting utilities. <br>
 * This is an abstract base class, each of the sub-classes handles its on type of utility.
 */
public abstract class ScriptingUtilityController implements Controller {

	/**
	 * Describes current utility state.
	 */
	public enum UtilityState {
		/** The utility has nothing important to show, it is in the default state. */
		DEFAULT,
		/** The utility has some unexamined data. */
		HAS_UNSEEN_EVENTS,
		/** There is an operation in progress. */
		IN_PROGRESS;
	}

	/** The context. */
	protected final ScriptingContext m_context;

	/** The utility panel with interface elements. */
	protected final ScriptingUtilityTab m_tab;

	/** The button that is used to request focus on the utility panel. */
	protected final ScriptingUtilityButton m_button;

	/** The button icon to show on the {@link ScriptingUtilityButton}. */
	protected final BadgeIcon m_buttonIcon;

	/** A list of UI elements that should be repainted when this utility refreshes its icon. */
	protected final RepaintConsumerSupport m_repaintConsumers = new RepaintConsumerSupport();

	/** The state of this utility. */
	protected UtilityState m_utilityState = UtilityState.DEFAULT;

	/** The number of unseen events. */
	protected int m_unseenEventsNumber = 0;

	/** The parent controller containing this utility controller. */
	protected ScriptingUtilitiesController m_parentController = null;

	/**
	 * A simple protected constructor that only requires the context. <br>
	 * Sub-classes needs to construct all their UI elements and refresh them appropriately.
	 * 
	 * @param context
	 *            - the context
	 */
	protected ScriptingUtilityController(ScriptingContext context) {
		// This check runs before the tab, icon and button are built, since each of those calls
		// back into this controller.
		if (context == null) {
			throw new IllegalArgumentException("No context specified");
		}

		m_context = context;
		// The tab constructor calls getName, getTooltip and getIcon16, which are abstract;
		// subclasses must answer them before their own fields are initialised.
		m_tab = new ScriptingUtilityTab(this);
		m_buttonIcon = new BadgeIcon(getIcon16());
		// The button must be created after the badge icon, because its constructor asks for that
		// icon through getButtonIcon.
		m_button = new ScriptingUtilityButton(this);
	}

	/**
	 * Returns the UI panel for this utility to be included inside the utility tab.
	 * 
	 * @return the utility panel
	 */
	public abstract Component getUtilityPanel();

	/**
	 * Returns the short name for this utility.
	 * 
	 * @return the short name
	 */
	public abstract String getShortName();

	/**
	 * Returns the 16x16 icon for the utility.
	 * 
	 * @return the icon
	 */
	public abstract Icon getIcon16();

	/**
	 * Returns the 24x24 icon for the utility.
	 * 
	 * @return the icon
	 */
	public abstract Icon getIcon24();

	/**
	 * Returns the icon to show on the button corresponding to this utility. <br>
	 * <b>Note:</b> This icon should change based on what the utility is doing (in progress, unseen events, etc).
	 * 
	 * @param consumer
	 *            - the consumer of the icon that should be repainted when the icon changes
	 * @return the icon to show on the utility's button
	 */
	public Icon getButtonIcon(JComponent consumer) {
		// Add to the list of elements that should be repainted when the utility status changes.
		m_repaintConsumers.addConsumer(consumer);
		return m_buttonIcon;
	}

	/**
	 * Returns the tooltip to use with the utility button.
	 * 
	 * @return the tooltip
	 */
	public String getTooltip() {
		return getUtiltiyTooltipBase();
	}

	/**
	 * Increases the number of unseen events for this utility.
	 * 
	 * @param eventIncrement
	 *            - the number of events to add to the unseen events count
	 */
	public void incrementUnseenEvents(int eventIncrement) {
		// Any increment, including zero or negative, marks the utility as having unseen events.
		m_utilityState = UtilityState.HAS_UNSEEN_EVENTS;
		// No lower bound is kept; the badge is shown only while the count is at least one.
		m_unseenEventsNumber += eventIncrement;
		refreshButtonIcon();
	}

	/**
	 * Sets the number of unseen events for this utility.
	 * 
	 * @param eventsNumber
	 *            - the new number of unseen events
	 */
	public void setUnseenEvents(int eventsNumber) {
		m_utilityState = UtilityState.HAS_UNSEEN_EVENTS;
		m_unseenEventsNumber = eventsNumber;
		refreshButtonIcon();
	}

	/**
	 * Sets this utility state in "in progress" state and refreshes all the utility views.
	 */
	public void setInProgress() {
		m_utilityState = UtilityState.IN_PROGRESS;
		// Entering progress clears the unseen count so the badge disappears.
		m_unseenEventsNumber = 0;
		refreshButtonIcon();
	}

	/**
	 * Resets this utility state to the default state and refreshes all the utility views.
	 */
	public void resetState() {
		// Nothing new, reset state and re-paint.
		m_utilityState = UtilityState.DEFAULT;
		m_unseenEventsNumber = 0;
		refreshButtonIcon();
	}

	@Override
	public void refreshViews() {
		refreshButtonIcon();
	}

	/**
	 * Returns the button for this utility.
	 * 
	 * @return the utility button
	 */
	public ScriptingUtilityButton getButton() {
		return m_button;
	}

	/**
	 * Returns the tab for this utility.
	 * 
	 * @return the utility tab
	 */
	public ScriptingUtilityTab getTab() {
		return m_tab;
	}

	/**
	 * Requests focus on this utility.
	 */
	public void requestFocus() {
		handleFocusChanged(null, true);
	}

	/**
	 * Handles focus request for the utility.
	 * 
	 * @param source
	 *            - source of the request
	 * @param isFocused
	 *            - flag indicating whether the utility should be focused or blured
	 */
	public void handleFocusChanged(Object source, boolean isFocused) {
		// When the tab itself reports focus it is not focused again, which would otherwise loop
		// back through handleTabFocusChanged.
		if ((m_tab != source) && isFocused) {
			m_tab.focusTab();
		}

		m_button.setSelected(isFocused);
		// Any focus change, gained or lost, clears unseen events and the badge.
		resetState();

		// Update the parent controller.
		if (isFocused && (m_parentController != null)) {
			m_parentController.requestFocus();
		}
	}

	@Override
	public String getName() {
		return getFullName();
	}

	/**
	 * Sets the parent controller which this utility belongs to.
	 * 
	 * @param parentController
	 *            - the parent controller
	 */
	void setParentController(ScriptingUtilitiesController parentController) {
		m_parentController = parentController;
	}

	/**
	 * Returns the full name for this utility.
	 * 
	 * @return the full name
	 */
	public abstract String getFullName();

	/**
	 * Returns the basic tool tip information for this utility's button. It does not have add-ons depending on the utility state.
	 * 
	 * @return the base tool tip to using for this utility
	 */
	protected abstract String getUtiltiyTooltipBase();

	/**
	 * Returns the description label to show during utility operations progress.
	 * 
	 * @return the progress label
	 */
	protected abstract String retrieveProgressLabel();

	/**
	 * Returns the progress label depending on the current utility state and data.
	 * 
	 * @return the progress label
	 */
	protected String getProgresLabel() {
		switch (m_utilityState) {
		case HAS_UNSEEN_EVENTS:
			String eventsStr;
			// A count of one, zero or a negative number all produce "One new message"; for example
			// 5 gives " [5 new messages]".
			if (m_unseenEventsNumber > 1) {
				eventsStr = NLS.bind("{0} new messages", Integer.valueOf(m_unseenEventsNumber));
			} else {
				eventsStr = "One new message";
			}
			return " [" + eventsStr + "]";
		case IN_PROGRESS:
			return retrieveProgressLabel();
		default:
			return "";
		}
	}

	/**
	 * Refreshes button icon.
	 */
	private void refreshButtonIcon() {
		// The badge is updated only while the tab is not showing, so events arriving during
		// viewing leave it unchanged.
		if (isTabHidden()) {
			if (m_unseenEventsNumber < 1) {
				m_buttonIcon.setBadgeVisible(false);
			} else {
				m_buttonIcon.setBadgeVisible(true);
				m_buttonIcon.setBadge(m_unseenEventsNumber);
			}
			m_repaintConsumers.refreshConsumers();
		}
	}

	/**
	 * Checks if utility's tab is not currently shown in the tab panel.
	 * 
	 * @return <code>true</code> if its tab is not shown, <code>false</code> otherwise
	 */
	private boolean isTabHidden() {
		return !m_tab.isShowing();
	}
}
