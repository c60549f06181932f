/*
 * Controls a detector that belongs to an interpreted state, holding both its script text and an
 * element instance. Detection and stopping go to the parent state controller. A text edit is
 * parsed, and it is sent to the open editors only when parsing yields nodes. An element instance
 * edit runs SaveImageHeaderOperation, which stores images through the context's data access to
 * obtain header IDs, writes them into the helper objects, hands the instance to the model and
 * reloads the text from the model. A model change refreshes the cached instance and every open
 * panel, and refreshViews also updates the parent state's versioning and views.
 */
package com.mc.scripting.ui.automation.controllers;

import com.mc.api.script.StopInformer;
import com.mc.common.DataNode;
import com.mc.common.ParserException;
import com.mc.device.access.models.DeviceModel;
import com.mc.device.access.utils.ImageHeaderUtils;
import com.mc.netobjects.ImageHeaderObject;
import com.mc.script.commands.element.ElementInstance;
import com.mc.script.commands.element.HelperWaitImage;
import com.mc.script.commands.element.HelperWaitText;
import com.mc.script.commands.element.WaitImage;
import com.mc.script.commands.element.WaitImageLibraryItem;
import com.mc.script.commands.element.WaitText;
import com.mc.scripting.ui.automation.models.StateDetectorModel;
import com.mc.scripting.ui.automation.views.states.editors.detectors.StateDetectorEditorPanel;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.ScriptingUIDefines;
import com.mc.scripting.ui.common.controllers.ImplementableFileController;
import com.mc.scripting.ui.common.controllers.ProjectController;
import com.mc.scripting.ui.common.models.project.ProjectModel;
import com.mc.scripting.ui.common.views.ControllerIcon;
import com.mc.scripting.ui.common.views.RunnableContainer;
import com.mc.scripting.ui.common.views.components.editors.SingleItemEditorPanel;
import com.mc.test.common.adapters.WaitImageAdapter;
import com.mc.test.common.adapters.WaitImageLibraryItemAdapter;
import com.mc.test.common.adapters.WaitTextAdapter;
import com.mc.test.script.ScriptComponent;

import java.awt.image.BufferedImage;
import java.util.concurrent.atomic.AtomicReference;

public class StateDetectorController
		extends ImplementableFileController
{
	protected final StateDetectorModel m_stateDetector;
	protected final InterpretedStateController m_parentStateController;
	/**
	 * Holds the current element instance so that setNewContent can swap in a new one and get the
	 * previous one in a single getAndSet.
	 */
	private AtomicReference<ElementInstance> m_elementInstance = new AtomicReference<>();

	protected StateDetectorController(
			final StateDetectorModel stateDetector,
			final InterpretedStateController parentState,
			final ProjectController project, final ScriptingContext context)
	{
		super(stateDetector, parentState, project, context);
		m_stateDetector = stateDetector;
		m_parentStateController = parentState;
		m_elementInstance.set(m_stateDetector.getElementInstance());
	}

	/**
	 * Detection belongs to the parent state; the detector only forwards the device, container and
	 * stop informer.
	 */
	public void detectState(DeviceModel device, RunnableContainer container, StopInformer si)
	{
		m_parentStateController.detectState(device, container, si);
	}

	public void stopDetection()
	{
		m_parentStateController.stopDetection();
	}

	/**
	 * m_content takes the new text before parsing, so it keeps the text even when parsing throws
	 * or yields no nodes, and in those cases the other editors are not updated. The file name is
	 * set on ParserException for the parse only. Exceptions go to the context's report instead of
	 * propagating.
	 */
	@Override
	public void setNewContent(final String newContent, Object sender)
	{
		m_content = newContent;
		try
		{
			ParserException.setFileName(getRelativePath());
			DataNode[] allNodes = ScriptComponent.getAllNodes(newContent);
			ParserException.clear();
			if (allNodes != null && allNodes.length > 0)
			{
				fireContentUpdated(newContent, sender);
			}
		}
		catch(Exception e)
		{
			m_context.reportException("Uncaught exception", e);
		}
	}

	/**
	 * The previous instance is swapped out and passed to the save operation so that its image
	 * header can be reused. The operation runs directly on the calling thread.
	 */
	public void setNewContent(final ElementInstance newContent, Object sender)
	{
		ElementInstance oldContent = m_elementInstance.getAndSet(newContent);
		new SaveImageHeaderOperation(newContent, m_project.getModel(), oldContent).run();
	}

	public InterpretedStateController getParent()
	{
		return m_parentStateController;
	}

	public ElementInstance getElementInstance()
	{
		return m_elementInstance.get();
	}

	@Override
	protected SingleItemEditorPanel<?> createEditor()
	{
		StateDetectorEditorPanel panel = new StateDetectorEditorPanel(this, m_context);
		enableVersioning(panel);
		return panel;
	}

	/**
	 * Here exclude is compared with each panel by identity, not with its editor, so a caller skips
	 * a panel by passing the panel itself.
	 */
	protected void fireContentUpdated(final ElementInstance newContent, final Object exclude)
	{
		for(SingleItemEditorPanel<?> editorPanel : m_openEditorPanels.listAll())
		{
			StateDetectorEditorPanel statePanel = (StateDetectorEditorPanel)editorPanel;
			if (statePanel != exclude)
			{
				statePanel.getEditor().setElementInstance(newContent);
			}
		}
	}

	@Override
	protected ControllerIcon getIconBase()
	{
		return new ControllerIcon(
				ScriptingUIDefines.s_stateIcon16,
				ScriptingUIDefines.s_stateIcon24);
	}

	/**
	 * The superclass handles the text content first; then the cached instance is replaced by the
	 * model's, and every open panel receives it.
	 */
	@Override
	public void contentChanged()
	{
		super.contentChanged();
		ElementInstance newContent = m_stateDetector.getElementInstance();
		m_elementInstance.set(newContent);
		fireContentUpdated(newContent, null);
	}

	public static StateDetectorController create(
			final StateDetectorModel stateDetector,
			final InterpretedStateController parentState,
			final ProjectController project,
			final ScriptingContext context)
	{
		// The detector, parent state and context are checked for null. The listener is added
		// before fireControllerLoaded, so model changes reach the controller from the moment it is
		// announced.
		if (stateDetector == null)
		{
			throw new IllegalArgumentException("No action script specified");
		}
		if (parentState == null)
		{
			throw new IllegalArgumentException("No parent state specified");
		}
		if (context == null)
		{
			throw new IllegalArgumentException("No context specified");
		}
		StateDetectorController newController = new StateDetectorController(stateDetector, parentState, project, context);
		stateDetector.addListener(newController);
		context.fireControllerLoaded(newController);

		return newController;
	}

	/**
	 * Inner class: it reads and writes the outer controller's model, context and m_content, and
	 * applies one instance change, using the old instance only for header reuse.
	 */
	private class SaveImageHeaderOperation
			implements Runnable
	{
		private final ElementInstance m_oldElementInstance;
		private final ElementInstance m_newElementInstance;
		private final ProjectModel m_project;

		SaveImageHeaderOperation(ElementInstance newElementInstance, ProjectModel project, ElementInstance oldElementInstance)
		{
			m_oldElementInstance = oldElementInstance;
			m_newElementInstance = newElementInstance;
			m_project = project;
		}

		/**
		 * Only WaitImageAdapter and WaitTextAdapter instances get image headers; any other
		 * instance goes straight to the model. m_content is reloaded afterwards so the text
		 * matches the instance the model now holds.
		 */
		@Override
		public void run()
		{
			if (m_newElementInstance instanceof WaitImageAdapter)
			{
				saveWaitImageProperties((WaitImageAdapter)m_newElementInstance);
			}
			else if (m_newElementInstance instanceof WaitTextAdapter)
			{
				saveWaitTextProperties((WaitTextAdapter)m_newElementInstance);
			}
			m_stateDetector.setElementInstance(m_newElementInstance);
			m_content = m_stateDetector.getContent();
		}

		/**
		 * The old header ID is reused only when the image is unchanged and the old instance was a
		 * WaitText; otherwise the image is saved and its new header ID is used. The image version
		 * is set to 1 in either case.
		 */
		private void saveWaitTextProperties(WaitTextAdapter waitText)
		{
			BufferedImage image = waitText.getImage();
			String headerID;
			if (!waitText.isImageChanged() && m_oldElementInstance != null && m_oldElementInstance instanceof WaitText)
			{
				WaitText oldWaitImage = (WaitText)m_oldElementInstance;
				headerID = oldWaitImage.getAlwaysHelperWaitText().getImageHeaderId();
			}
			else
			{
				ImageHeaderObject header = ImageHeaderUtils.saveImage(image, m_context.getDataAccess());
				headerID = header.getID();
			}

			HelperWaitText helperWaitText = waitText.getAlwaysHelperWaitText();
			helperWaitText.setImageHeaderId(headerID);
			helperWaitText.setImageVersion(1);
		}

		/**
		 * Besides the main image header, every library item of the adapter is written into the
		 * helper as a newly grown item.
		 */
		private void saveWaitImageProperties(WaitImageAdapter waitImage)
		{
			String headerID;
			// Reuses the old header only when the image is unchanged and the old instance was a
			// WaitImage; otherwise the image is saved again and gets a new header.
			if (!waitImage.isImageChanged() && m_oldElementInstance != null && m_oldElementInstance instanceof WaitImage)
			{
				WaitImage oldWaitImage = (WaitImage)m_oldElementInstance;
				headerID = oldWaitImage.getAlwaysHelperWaitImage().getImageHeaderId();
			}
			else
			{
				ImageHeaderObject header = ImageHeaderUtils.saveImage(waitImage.getImage(), m_context.getDataAccess());
				headerID = header.getID();
			}
			HelperWaitImage helperWaitImage = waitImage.getAlwaysHelperWaitImage();
			helperWaitImage.setImageHeaderId(headerID);
			helperWaitImage.setImageVersion(1);

			// add library items
			for (WaitImageLibraryItem libraryItem : waitImage.getLibraryItems())
			{
				boolean isMatch = libraryItem.getShouldMatch();
				String libraryItemHeaderID;
				// Header choice per item: an adapter with a header ID keeps it, an adapter without
				// one has its image saved for a new ID, and a plain item keeps its own ID. With
				// one item of each kind in that order, only the second causes an image save.
				if (libraryItem instanceof WaitImageLibraryItemAdapter)
				{
					WaitImageLibraryItemAdapter adapter = (WaitImageLibraryItemAdapter)libraryItem;
					if (adapter.getImageHeaderId() != null)
					{
						libraryItemHeaderID = adapter.getImageHeaderId();
					}
					else
					{
						ImageHeaderObject header = ImageHeaderUtils.saveImage(adapter.getImage(), m_context.getDataAccess());
						libraryItemHeaderID = header.getID();
					}
				}
				else
				{
					libraryItemHeaderID = libraryItem.getImageHeaderId();
				}
				// Only the header ID and the match flag are copied into the new item.
				WaitImageLibraryItem newItem = helperWaitImage.growWaitImageLibraryItem();
				newItem.setImageHeaderId(libraryItemHeaderID);
				newItem.setShouldMatch(isMatch);
			}
		}
	}

	/**
	 * After this controller's own views are refreshed, the parent state's versioning is updated
	 * before its views are refreshed.
	 */
	@Override
	public void refreshViews()
	{
		super.refreshViews();
		m_parentStateController.updateVersioning();
		m_parentStateController.refreshViews();
	}
}
