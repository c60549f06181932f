/*
 * Action that ignores its event and asks the shared TestCenterInitializer instance to refresh the
 * project list.
 */
package com.mc.scripting.ui.common.actions;

import com.mc.common.resource.Messages;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.features.initializer.TestCenterInitializer;

import java.awt.event.ActionEvent;

public class RefreshProjects extends ScriptingActionBase {
    private static final long serialVersionUID = 1L;

	public RefreshProjects(ScriptingContext context) {
		super(context, Messages.MSG_COMPONENT_REFRESH_PROJECTS);
	}

	protected void execute(ActionEvent e) throws Exception {
		TestCenterInitializer.getInstance().refreshProjectList();
	}
}
