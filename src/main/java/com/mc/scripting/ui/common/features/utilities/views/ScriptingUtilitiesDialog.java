package com.mc.scripting.ui.common.features.utilities.views;

import com.mc.scripting.ui.common.features.utilities.controllers.ScriptingUtilitiesController;
import com.mc.ui.framework.components.dialogs.DialogBase;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;

/**
 * Main dialog for the scripting utilities.
 */
public class ScriptingUtilitiesDialog extends DialogBase {

	private static final long serialVersionUID = 1L;

	/** The controller for the dialog. */
	private final ScriptingUtilitiesController m_controller;

	/**
	 * Constructs a ScriptingUtilitiesDialog.
	 * 
	 * @param controller
	 *            - the controller which is using this dialog
	 * @param parent
	 *            - the parent window for this dialog
	 */
	public ScriptingUtilitiesDialog(ScriptingUtilitiesController controller, Frame parent) {
		// The final false makes the dialog non-modal, so the main frame stays usable while it is
		// open.
		super(parent, "Handset Lab Scripting Console", false);
		m_controller = controller;
		setPreferredSize(new Dimension(600, 400));
		setMinimumSize(new Dimension(200, 100));
		setLayout(new BorderLayout());

		// The utilities controller already disables this button; it is set again before the panel
		// is added.
		m_controller.getTabManager().setAddOneTouchButton(false);
		add(m_controller.getTabManager().getTabbedPanel());

		// Packing after adding the panel sizes the dialog from its 600 by 400 preferred size.
		pack();
	}

	@Override
	public void dispose() {
		// Utilities are notified only after disposal so their focus handling sees the dialog as
		// already closed.
		super.dispose();
		m_controller.handleDialogDisposed();
	}

}
