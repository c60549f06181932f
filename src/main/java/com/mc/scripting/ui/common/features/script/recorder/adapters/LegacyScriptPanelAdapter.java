/*
 * Adds recorded script elements to the model behind a legacy script panel. The base adaptor feeds
 * each returned point back in as the next start, so consecutive steps follow one another. With
 * nothing selected, the meta control places the element at the start point. Otherwise the element
 * goes at the last selected element's location and becomes the new selection.
 */
package com.mc.scripting.ui.common.features.script.recorder.adapters;

import com.mc.classic.script.panel.commands.element.ElementVisual;
import com.mc.classic.script.panel.scriptmodel.MetaControl;
import com.mc.classic.script.panel.scriptmodel.script.ScriptModel;
import com.mc.script.commands.element.ElementInstance;
import com.mc.script.commands.element.HelperWaitImage;
import com.mc.scripting.ui.automation.views.components.scripting.ScriptPanel;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.controllers.ProjectController;
import com.mc.ui.framework.controllers.DataOperation;

import java.awt.Point;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

/**
 * Edits legacy scripts in the old style
 * 
 */
public class LegacyScriptPanelAdapter extends ScriptPanelAdaptor {
	private final ScriptPanel m_panel;

	/**
	 * Creates this adapter
	 * 
	 * @param panel Panel that represents the currently edited script
	 * @param project Project to use for converting elements
	 * @param context Context to use
	 */
	public LegacyScriptPanelAdapter(ScriptPanel panel, ProjectController project, ScriptingContext context) {
		super(project, context);
		m_panel = panel;
	}

	@Override
	protected void scheduleSaveImage(BufferedImage image, HelperWaitImage helper) {
		DataOperation saveImageOperation = createSaveImageOperation(image, helper);
		saveImageOperation.commit();
		// Unlike the base version, which only commits, this waits until the image header has been
		// written and the helper updated.
		saveImageOperation.waitUntilCommitted();
	}

	@Override
	protected Point insertElementInstance(ElementInstance element, Point start) {
		ScriptModel scriptModel = m_panel.getCommonModel();

		MetaControl metaControl = scriptModel.getMetaControl();

		ArrayList<ElementVisual> selectedElements = scriptModel.getSelectedObjects();

		Point newPosition = new Point();

		ElementVisual createdElement;

		if ((selectedElements == null) || (selectedElements.size() == 0)) {
			newPosition = metaControl.insertElement(element, start);

		} else {
			//insert into location after last selected element;
			ElementVisual selectedElement = selectedElements.get(selectedElements.size()-1);
			// With elements [a, b] selected, the new element is created at b's location.
			newPosition = selectedElement.getLocation();
			newPosition.setLocation(newPosition.getX(),  newPosition.getY());

			createdElement = metaControl.createElement(element, newPosition, true);
			scriptModel.getMetaControl().handleTransactionComplete();

			scriptModel.clearAndAddSelection(createdElement);
		}


		// Both paths save the script XML before the panel fires its content change, so listeners
		// see the stored element.
		metaControl.saveScriptXML();

		m_panel.fireContentChanged(scriptModel);

		return newPosition;
	}

}
