/*
 * Edits one wait-event branch. A card panel holds one editor for each helper type: image, text,
 * wait object, audio and web element, plus state when a project is available. handleOptionSelected
 * makes the chosen helper class the model's active helper and shows its card. Each card is
 * registered under the helper class's simple name, and that same name is later passed to
 * CardLayout.show. The constructor opens initialization with the script model and
 * doUpdateViewFromObject closes it, while the advanced page is filled from whichever helper is
 * active and rebuilt after each selection.
 */
package com.mc.scripting.ui.common.features.script.panel.views.pages.event;

import com.mc.classic.script.panel.commands.branch.BranchWaitEvent;
import com.mc.classic.script.panel.commands.element.AdvancedWaitEvent;
import com.mc.classic.script.panel.commands.element.ElementHelper;
import com.mc.classic.script.panel.commands.element.HelperWaitAudio;
import com.mc.classic.script.panel.commands.element.HelperWaitImage;
import com.mc.classic.script.panel.commands.element.HelperWaitObjectBase;
import com.mc.classic.script.panel.commands.element.HelperWaitState;
import com.mc.classic.script.panel.commands.element.HelperWaitText;
import com.mc.classic.script.panel.commands.element.HelperWebWait;
import com.mc.common.util.ComponentSupportsReadOnly;
import com.mc.scripting.ui.common.features.script.common.ScriptViewModel;
import com.mc.scripting.ui.common.features.script.panel.views.common.AdvancedPageBuilder;
import com.mc.scripting.ui.common.features.script.panel.views.common.BranchPanelBase;
import com.mc.scripting.ui.common.features.script.panel.views.helper.HelperWaitAudioPanel;
import com.mc.scripting.ui.common.features.script.panel.views.helper.HelperWaitImagePanel;
import com.mc.scripting.ui.common.features.script.panel.views.helper.HelperWaitObjectSelectionPanel;
import com.mc.scripting.ui.common.features.script.panel.views.helper.HelperWaitStatePanel;
import com.mc.scripting.ui.common.features.script.panel.views.helper.HelperWaitTextPanel;
import com.mc.scripting.ui.common.features.script.panel.views.helper.HelperWebWaitPanel;
import com.mc.scripting.ui.common.features.script.panel.views.pages.advanced.ElementInstanceAdvancedPage;
import com.mc.scripting.ui.common.features.script.panel.views.panels.DefaultElementInstancePanel;
import com.mc.ui.framework.components.editors.EditorBase;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.CardLayout;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;

import net.miginfocom.swing.MigLayout;

public class WaitEventBranchPanel extends BranchPanelBase<BranchWaitEvent> implements AdvancedPageBuilder {
	private static final long serialVersionUID = 1L;

	/**
	 * Card container whose CardLayout shows one helper editor at a time; cards are added to it
	 * only through addOptionsPanel.
	 */
	private final JPanel m_helperPanel;

	private final HelperWaitImagePanel m_waitImagePanel;
	private final HelperWaitTextPanel m_waitTextPanel;
	private final HelperWaitStatePanel m_waitStatePanel;
	private final HelperWaitAudioPanel m_waitAudioPanel;
	private final HelperWebWaitPanel m_waitWebPanel;
	private final HelperWaitObjectSelectionPanel m_waitObjectPanel;

	/**
	 * Maps each helper class to the component added as its card; for HelperWebWait this is the
	 * wrapping JScrollPane rather than the web panel itself, which is why handleOptionSelected
	 * casts it.
	 */
	private final Map<Class<?>, JComponent> m_optionPanels = new HashMap<>();

	public WaitEventBranchPanel(
		final BranchWaitEvent p_branch,
		final AdvancedWaitEvent p_elementInstance,
		final ScriptViewModel p_scriptModel
	) {
		super(p_branch, p_elementInstance, p_scriptModel);

		// Opens this panel's initialization with the script model; it is closed by the
		// initializationDone call at the end of doUpdateViewFromObject.
		p_scriptModel.initializationStarted(this);

		m_helperPanel = new JPanel(new CardLayout());

		m_waitImagePanel = new HelperWaitImagePanel(p_branch.retrieveHelper(HelperWaitImage.class), p_elementInstance, p_scriptModel);
		addOptionsPanel(HelperWaitImage.class, m_waitImagePanel);

		m_waitTextPanel = new HelperWaitTextPanel(p_branch.retrieveHelper(HelperWaitText.class), p_elementInstance, p_scriptModel);
		addOptionsPanel(HelperWaitText.class, m_waitTextPanel);

		m_waitObjectPanel = new HelperWaitObjectSelectionPanel(p_branch.retrieveHelper(HelperWaitObjectBase.class), p_elementInstance, p_scriptModel);
		addOptionsPanel(HelperWaitObjectBase.class, m_waitObjectPanel);

		// The state editor exists only when the project options report a project; otherwise the
		// field stays null, no card is registered for HelperWaitState, and resolveEditor returns
		// null for that class.
		if (m_scriptModel.getOptions().isProjectAvailable()) {
			m_waitStatePanel = new HelperWaitStatePanel(p_branch.retrieveHelper(HelperWaitState.class), p_elementInstance, p_scriptModel);
			addOptionsPanel(HelperWaitState.class, m_waitStatePanel);
		} else {
			m_waitStatePanel = null;
		}

		m_waitAudioPanel = new HelperWaitAudioPanel(p_branch.retrieveHelper(HelperWaitAudio.class), p_elementInstance, p_scriptModel);
		addOptionsPanel(HelperWaitAudio.class, m_waitAudioPanel);

		m_waitWebPanel = new HelperWebWaitPanel(p_branch.retrieveHelper(HelperWebWait.class), p_elementInstance, p_scriptModel);
		// The web editor is wrapped in a vertically scrolling pane with no horizontal bar and no
		// border, and the scroll pane, not the editor, becomes the card.
		final JScrollPane scrollPane = new JScrollPane(m_waitWebPanel);
		scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		ComponentUtils.makeWhite(m_waitWebPanel);
		ComponentUtils.removeBorder(scrollPane);
		addOptionsPanel(HelperWebWait.class, scrollPane);

		setLayout(new MigLayout("fill", "0[fill]0", "0[]7[]0"));

		ComponentUtils.makeWhite(this);

		add(m_helperPanel, "growx, growy");
	}

	@Override
	public void cleanup() {
		// Releases the base panel first, then each helper editor; the null checks let this run
		// when the state editor is null because no project is available.
		super.cleanup();

		if (m_waitImagePanel != null) m_waitImagePanel.cleanup();
		if (m_waitTextPanel != null) m_waitTextPanel.cleanup();
		if (m_waitStatePanel != null) m_waitStatePanel.cleanup();
		if (m_waitWebPanel != null) m_waitWebPanel.cleanup();
		if (m_waitAudioPanel != null) m_waitAudioPanel.cleanup();
		if (m_waitObjectPanel != null) m_waitObjectPanel.cleanup();
	}

	@Override
	public void initialize() {
		super.initialize();

		m_waitImagePanel.initialize();
		m_waitTextPanel.initialize();

		if (m_waitStatePanel != null) m_waitStatePanel.initialize();
		if (m_waitObjectPanel != null) m_waitObjectPanel.initialize();
	}

	@Override
	public void populateAdvancedPage(final ElementInstanceAdvancedPage p_page) {
		// Fields come from the currently active helper, so the page has to be rebuilt after a
		// selection change; handleOptionSelected does this through reinitializeAdvancedPage.
		final ElementHelper elementHelper = m_model.getActiveHelper();
		p_page.addFields(elementHelper, m_parentElement);
	}

	@Override
	protected void doUpdateViewFromObject(final Object p_source) {
		m_waitImagePanel.updateViewFromObject(p_source);
		m_waitTextPanel.updateViewFromObject(p_source);

		if (m_waitStatePanel != null) m_waitStatePanel.updateViewFromObject(p_source);

		m_waitAudioPanel.updateViewFromObject(p_source);
		if (m_waitObjectPanel != null) m_waitObjectPanel.updateViewFromObject(p_source);

		// Closes the initialization opened in the constructor, after the editors have loaded their
		// values.
		m_scriptModel.initializationDone(this);
	}

	/**
	 * Stores the component in the map and adds it to the card panel under the class's simple name;
	 * cardLayout.show uses the same name, so both must come from the same Class.
	 */
	private void addOptionsPanel(final Class<?> p_optionClass, final JComponent p_optionPanel) {
		m_optionPanels.put(p_optionClass, p_optionPanel);
		m_helperPanel.add(p_optionPanel, p_optionClass.getSimpleName());
	}

	public void handleOptionSelected(final Class<?> p_selectedItem) {
		// Looks up the editor registered for the class and takes its model as the new helper; a
		// class with no editor gives null.
		final ElementHelper helper = resolveHelper(p_selectedItem);

		boolean fireChange = false;

		// Compared before setActiveHelper so it sees the previous helper: switching from
		// HelperWaitText to HelperWaitImage sets fireChange, while reselecting HelperWaitImage
		// does not, though the card is still shown and the advanced page rebuilt.
		if (m_model.getActiveHelper().getClass() != p_selectedItem) {
			fireChange = true;
		}
		m_model.setActiveHelper(helper);

		final CardLayout cardLayout = (CardLayout) m_helperPanel.getLayout();

		// For the web helper, walks the scroll pane's children to its JViewport and calls
		// showPanel on the HelperWebWaitPanel inside it before the card is shown.
		if (p_selectedItem != null && p_selectedItem == HelperWebWait.class && m_optionPanels.containsKey(HelperWebWait.class)) {
			final JScrollPane scrollPane = (JScrollPane) m_optionPanels.get(HelperWebWait.class);
			for (int inx = 0; inx < scrollPane.getComponentCount(); inx++) {
				if (scrollPane.getComponent(inx) instanceof JViewport) {
					for (int inxj = 0; inxj < ((JViewport) scrollPane.getComponent(inx)).getComponentCount(); inxj++) {
						if (((JViewport) scrollPane.getComponent(inx)).getComponent(inxj) instanceof HelperWebWaitPanel) {
							((HelperWebWaitPanel) ((JViewport) scrollPane.getComponent(inx)).getComponent(inxj)).showPanel();
						}

					}
				}
			}

		}

		// Read-only state is pushed to every card on each switch; the web card is a JScrollPane,
		// so the web panel inside it gets the state directly.
		for (int i = 0; i < m_helperPanel.getComponentCount(); i++) {
			if (m_helperPanel.getComponent(i) instanceof ComponentSupportsReadOnly) ((ComponentSupportsReadOnly) m_helperPanel.getComponent(i)).setReadOnly(m_isReadOnly);
		}
		m_waitWebPanel.setReadOnly(m_isReadOnly);
		// Shown by simple name, matching the key given in addOptionsPanel.
		cardLayout.show(m_helperPanel, p_selectedItem.getSimpleName());

		// A metadata change is reported only when the active helper type actually changed.
		if (fireChange) fireElementMetadataChanged();

		// The enclosing element panel, if one is found, rebuilds its advanced page so
		// populateAdvancedPage picks up the new active helper.
		final DefaultElementInstancePanel<?> panel = ComponentUtils.findComponent(this, DefaultElementInstancePanel.class);
		if (panel != null) panel.reinitializeAdvancedPage();

	}

	/**
	 * Matches by exact class identity, so a subclass of a listed helper type gets null.
	 */
	private EditorBase<? extends ElementHelper> resolveEditor(final Class<?> p_selectedItem) {
		if (p_selectedItem == HelperWaitImage.class) return m_waitImagePanel;
		if (p_selectedItem == HelperWaitText.class) return m_waitTextPanel;
		if (p_selectedItem == HelperWaitState.class) return m_waitStatePanel;
		if (p_selectedItem == HelperWaitAudio.class) return m_waitAudioPanel;
		if (p_selectedItem == HelperWebWait.class) return m_waitWebPanel;
		if (p_selectedItem == HelperWaitObjectBase.class) return m_waitObjectPanel;

		return null;
	}

	private ElementHelper resolveHelper(final Class<?> p_selectedItem) {
		final EditorBase<? extends ElementHelper> editor = resolveEditor(p_selectedItem);
		return editor != null ? editor.getModel() : null;
	}

	public void save() {
		// Only the web editor has an explicit save step, and it runs only while HelperWebWait is
		// the active helper; with any other helper active this does nothing.
		if (m_model.getActiveHelper() instanceof HelperWebWait) m_waitWebPanel.save();
	}

}
