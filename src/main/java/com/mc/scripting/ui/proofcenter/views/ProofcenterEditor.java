/*
 * Provides a sidebar editor for certification programs built on the manual test center editor,
 * limited to the manual test case and step group folders of a project. It fills an inherited card
 * pane with a runtime card and, only when the PROOFCENTER feature is available, an editor card
 * holding the tab manager's tabbed panel. The actions from createActions switch between these
 * cards, and getDefaultComponent names the card shown first. The New menu offers manual test
 * cases, step groups and projects, and the static block registers the message factory once, when
 * the class is loaded.
 */
package com.mc.scripting.ui.proofcenter.views;

import com.mc.afsclient.AFSDirectory;
import com.mc.afsclient.AFSProject;
import com.mc.common.Config;
import com.mc.common.resource.Messages;
import com.mc.common.util.CommonUtils;
import com.mc.common.util.product.DAFeature;
import com.mc.common.util.product.StaticCustomerModel;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.actions.CreateProject;
import com.mc.scripting.ui.common.controllers.ProjectController;
import com.mc.scripting.ui.common.features.utilities.controllers.ScriptingUtilitiesController;
import com.mc.scripting.ui.common.views.project.ProjectExplorerTree;
import com.mc.scripting.ui.manual.actions.CreateManualStepGroup;
import com.mc.scripting.ui.manual.actions.CreateManualTestcase;
import com.mc.scripting.ui.manual.views.TestCenterManualEditor;
import com.mc.scripting.ui.proofcenter.ProofcenterRuntimePanel;
import com.mc.scripting.ui.proofcenter.views.messages.ProofcenterMessageFactory;
import com.mc.studio.views.sidebar.panels.PanelParent;
import com.mc.studio.views.sidebar.panels.PanelSelect;
import com.mc.ui.framework.UIDefines;
import com.mc.ui.framework.components.tabs.TabManager;
import com.mc.ui.framework.ui_messages.MessagePanelCreator;

import java.awt.event.ActionEvent;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JMenu;

public class ProofcenterEditor extends TestCenterManualEditor {
	private static final long serialVersionUID = 1L;
	/**
	 * Card names shared by initializeChildPanels, the card-switching actions and
	 * getDefaultComponent; all three must use the same strings for a card to be found.
	 */
	private static final String PANEL_EDITOR = "PROOFCENTER:EDITOR";
	private static final String PANEL_RUNTIME = "PROOFCENTER:RUNTIME";

	static {
		MessagePanelCreator.registerFactory(new ProofcenterMessageFactory());
	}

	public ProofcenterEditor(final PanelParent parentPanel, final PanelSelect parentSelection) {
		super(parentPanel, parentSelection, "CERTIFICATION_PROGRAMS");
	}

	@Override
	public String getButtonText() {
		return Messages.MSG_COMPONENT_PROOF_CENTER;
	}

	@Override
	public URL getIcon16() {
		return UIDefines.IMG_VIEW_CERTIFICATION;
	}

	@Override
	public URL getIcon24() {
		return UIDefines.SIMG_CERTIFICATION24;
	}

	@Override
	public String getIconTooltip() {
		return Messages.MSG_COMPONENT_PROOF_CENTER_3;
	}

	@Override
	public String getMenuText() {
		return Messages.MSG_COMPONENT_PROOF_CENTER_2;
	}

	@Override
	protected Collection<String> getAcceptedFolders() {
		// The folder names here and the special directory types below restrict the editor to
		// manual test cases and step groups, in matching order.
		return Arrays.asList(new String[] { "manual_test_cases", "step_groups" });
	}

	@Override
	protected Collection<AFSDirectory.AFS_DIRECTORY_TYPE> getSpecialFolders() {
		return Arrays.asList(new AFSDirectory.AFS_DIRECTORY_TYPE[] { AFSDirectory.AFS_DIRECTORY_TYPE.SPECIAL_DIR_MANUAL_TESTCASE, AFSDirectory.AFS_DIRECTORY_TYPE.SPECIAL_DIR_STEP_GROUP });
	}

	@Override
	protected List<Action> createActions() {
		final List<Action> result = new ArrayList<>();

		// The editor action is offered only under the same feature check that adds the editor card
		// in initializeChildPanels, so no action points at a card that was never added.
		if (StaticCustomerModel.isFeatureAvailable(DAFeature.PROOFCENTER)) {
			result.add(new AbstractAction("Program Editor") {
				@Override
				public void actionPerformed(final ActionEvent event) {
					// Clicks before the inherited m_initialized flag is set are ignored, so no
					// card is selected early.
					if (m_initialized.get()) {
						m_cardPane.select(PANEL_EDITOR);
					}
				}
			});
		}

		// The runtime action is always present, matching the runtime card that
		// initializeChildPanels adds unconditionally.
		result.add(new AbstractAction(Messages.MSG_COMPONENT_PROOF_CENTER_4) {
			@Override
			public void actionPerformed(final ActionEvent event) {
				if (m_initialized.get()) {
					m_cardPane.select(PANEL_RUNTIME);
				}
			}
		});

		return result;
	}

	@Override
	protected String getDefaultComponent() {
		// Holding the proof center package without any other package, or lacking the feature that
		// adds the editor card, selects the runtime card; every other combination the editor card.
		final boolean isDeveloper = StaticCustomerModel.hasProofCenterPackage() && !StaticCustomerModel.hasNonProofcenterPackage();
		// Because a missing feature always yields the runtime card, the default never names the
		// editor card in the case where that card was not added.
		if (isDeveloper || !StaticCustomerModel.isFeatureAvailable(DAFeature.PROOFCENTER)) {
			return PANEL_RUNTIME;
		} else {
			return PANEL_EDITOR;
		}
	}

	@Override
	protected void initializeChildPanels() {
		if (StaticCustomerModel.isFeatureAvailable(DAFeature.PROOFCENTER)) {
			m_cardPane.add(m_tabManager.getTabbedPanel(), PANEL_EDITOR);
		}
		// The runtime panel receives this editor's m_context and is added whether or not the
		// editor card exists.
		final ProofcenterRuntimePanel proofcenterRunPanel = new ProofcenterRuntimePanel(m_context);
		m_cardPane.add(proofcenterRunPanel, PANEL_RUNTIME);
	}

	@Override
	protected ProjectExplorerTree createExporerTree(final ScriptingContext context) {
		return new ManualProjectTree(context);
	}

	@Override
	protected String getWelcomePageURL() {
		// The URL is the getting-started server base with a path appended; the path comes from the
		// harmony.proofcenterGettingStartedUrl setting, or from the built-in path given as the
		// second argument.
		return CommonUtils.getGettingStartedSever() + Config.get("harmony.proofcenterGettingStartedUrl", "/support/KDA-Studio/Getting-Started-Automation.html");
	}

	@Override
	protected void populateUtilites(final ScriptingUtilitiesController utilitiesController, final ScriptingContext context) {
		// no utilities for this editor
	}

	@Override
	protected JMenu buildNewMenu(final ProjectController project, final TabManager tabManager) {
		final JMenu newMenu = new JMenu(Messages.MSG_COMPONENT_NEW);

		// Each create action receives the project's special directory of its own kind, looked up
		// in the project's AFS model, together with the tab manager and the shared context.
		final AFSProject afsProject = project.getModel().getAFSProject();
		final AFSDirectory manualDir = afsProject.findDirectory(AFSDirectory.AFS_DIRECTORY_TYPE.SPECIAL_DIR_MANUAL_TESTCASE);
		newMenu.add(new CreateManualTestcase(manualDir, project.getModel(), tabManager, m_context));

		final AFSDirectory stepgrouplDir = afsProject.findDirectory(AFSDirectory.AFS_DIRECTORY_TYPE.SPECIAL_DIR_STEP_GROUP);
		newMenu.add(new CreateManualStepGroup(stepgrouplDir, project.getModel(), tabManager, m_context));

		newMenu.addSeparator();
		newMenu.add(new CreateProject(m_context));

		return newMenu;
	}
}
