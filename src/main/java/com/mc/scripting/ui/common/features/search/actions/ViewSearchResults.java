package com.mc.scripting.ui.common.features.search.actions;

import com.mc.scripting.ui.automation.views.TestCenterAutomationEditor;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.actions.ScriptingActionBase;
import com.mc.scripting.ui.common.features.search.controllers.ScriptingSearchController;
import com.mc.scripting.ui.common.features.utilities.controllers.ScriptingUtilitiesController;
import com.mc.scripting.ui.common.views.TestCenterEditorBase;
import com.mc.studio.DAStudioContext;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.Component;
import java.awt.event.ActionEvent;

/**
 * Action that brings the search utility of the enclosing editor into focus.
 */
public class ViewSearchResults extends ScriptingActionBase {

	private static final long serialVersionUID = 1L;

	public ViewSearchResults(ScriptingContext context) {
		super(context, "View Search Results...");
	}

	@Override
	protected void execute(ActionEvent e) throws Exception {
		// For a search action the message container is used as the anchor, since the action
		// itself is not a Component.
		Component component = null;

		if (e.getSource() instanceof RunScriptingSearch) {
			if (((RunScriptingSearch) e.getSource()).m_container instanceof Component) {
				component = (Component) ((RunScriptingSearch) e.getSource()).m_container;
			}
		} else if (e.getSource() instanceof Component) {
			component = (Component) e.getSource();
		}

		// Other sources have no anchor of their own, so the automation editor from the main frame is used.
		if (component == null) {
			component = (Component) ((DAStudioContext) DAStudioContext.getDefaultContext()).getMainFrame()
					.retrieveEditor(TestCenterAutomationEditor.class);
		}

		if (component != null) {
			TestCenterEditorBase parentEditor =
					ComponentUtils.findComponent(component, TestCenterEditorBase.class);

			/* If no TestCenterEditorBase encloses the current component, fall back to the
			 * automation editor retrieved from the main frame
			 */
			if (parentEditor == null) {
				// Falls back to the automation editor from the main frame; the result may itself
				// be the editor, which findComponent is expected to match.
				component = (Component) ((DAStudioContext) DAStudioContext.getDefaultContext()).getMainFrame()
						.retrieveEditor(TestCenterAutomationEditor.class);

				if (component != null) {
					parentEditor =
							ComponentUtils.findComponent(component, TestCenterEditorBase.class);
				}
			}

			// If no editor or search utility is found, the action does nothing and gives no
			// notice.
			if (parentEditor != null) {
				ScriptingUtilitiesController utilitiesController = parentEditor.getUtilitiesController();
				ScriptingSearchController searchController =
						utilitiesController.getUtility(ScriptingSearchController.class);

				if (searchController != null) {
					searchController.requestFocus();
				}
			}
		}
	}
}
