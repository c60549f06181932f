/*
 * Owns the script canvas and the mapping from script elements to their node controllers.
 * loadContent hands the script root and the out-of-script elements to a ScriptElementManager and
 * lays out the canvas again. initialize must be called to hook up drag-and-drop. After that, a
 * drop moves elements in the manager, lays out the canvas again and sends listeners a DataNode
 * regenerated from the new element tree. Controllers are cached per element link and rebuilt after
 * each relayout.
 */
package com.mc.scripting.ui.common.features.script.canvas.controllers;

import com.mc.classic.script.panel.commands.element.ElementVisual;
import com.mc.common.DataNode;
import com.mc.common.util.ListenerSupport;
import com.mc.script.IElementLink;
import com.mc.scripting.ui.common.features.script.canvas.ElementNodeControllerFactory;
import com.mc.scripting.ui.common.features.script.canvas.utils.ScriptCanvasLayoutManager;
import com.mc.scripting.ui.common.features.script.canvas.utils.ScriptElementManager;
import com.mc.scripting.ui.common.features.script.canvas.views.ScriptCanvas;
import com.mc.scripting.ui.common.features.script.canvas.views.listeners.ScriptCanvasDropListener;
import com.mc.scripting.ui.common.features.script.common.ScriptViewModel;
import com.mc.scripting.ui.common.features.script.common.parser.ScriptElementGenerator;
import com.mc.studio.DAStudioContext;
import com.mc.ui.framework.changes.ContentChangeListener;
import com.mc.ui.framework.utils.UIThreadUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScriptCanvasController {

	private final ScriptViewModel m_scriptModel;
	private final DAStudioContext m_context;
	private final ScriptElementManager m_treeManager;
	private final ElementNodeControllerFactory m_nodeControllerFactory;
	private final ListenerSupport<ContentChangeListener<DataNode>> m_contentListnerers = new ListenerSupport<ContentChangeListener<DataNode>>("content listeners");
	/**
	 * Holds one controller per element link. Every access locks this map, since layout runs
	 * through UIThreadUtils while other calls may come from the caller's thread.
	 */
	private final Map<IElementLink, ElementNodeController> m_elementControllers = new HashMap<IElementLink, ElementNodeController>();
	private final ScriptCanvas m_scriptCanvas;
	
	public ScriptCanvasController(ScriptViewModel scriptModel, DAStudioContext context) {
		if (scriptModel == null) {
			throw new IllegalArgumentException("No script model specified");
		}
		if (context == null) {
			throw new IllegalArgumentException("No context specified");
		}
		m_scriptModel = scriptModel;
		m_context = context;
		m_nodeControllerFactory = new ElementNodeControllerFactory(this, m_context);
		m_treeManager = new ScriptElementManager();
		m_scriptCanvas = new ScriptCanvas(this);
	}
	
	public void relayoutCanvas() {
		synchronized (m_elementControllers) {
			// Clearing first means the layout below creates fresh controllers, and so fresh views,
			// for every element instead of reusing those from the previous layout.
			m_elementControllers.clear();
		}
		UIThreadUtils.runInUIThread(new Runnable() {
			@Override
			public void run() {
				final ScriptCanvasLayoutManager layoutManager = new ScriptCanvasLayoutManager(m_scriptCanvas);
				// Old canvas contents are deleted before layout so nodes from the previous layout
				// do not remain beside the new ones.
				m_scriptCanvas.getDocument().deleteContents();
				layoutManager.layoutScriptNodes(retrieveNodeController(m_treeManager.getScriptRoot()));
				layoutManager.layoutOutOfScriptNodes(retrieveNodeControllers(m_treeManager.getOutOfScriptElements()));
			}
		});
	}
	
	public List<ElementNodeController> retrieveNodeControllers(List<IElementLink> elements) {
		if (elements == null) {
			throw new IllegalArgumentException("No elements specified");
		}
		synchronized (m_elementControllers) {
			// The lock is held for the whole loop, and the nested lock in retrieveNodeController
			// is reentrant, so the list is built from one consistent cache state.
			final List<ElementNodeController> result = new ArrayList<ElementNodeController>(elements.size());
			for (final IElementLink element : elements) {
				result.add(retrieveNodeController(element));
			}
			return result;
		}
	}
	
	public ElementNodeController retrieveNodeController(IElementLink element) {
		if (element == null) {
			throw new IllegalArgumentException("No element specified");
		}
		synchronized (m_elementControllers) {
			ElementNodeController result = m_elementControllers.get(element);
			// Creates the controller on first lookup. For example, two lookups of the same link
			// between relayouts return the same instance.
			if (result == null) {
				result = m_nodeControllerFactory.createElementNodeController(element);
			}
			m_elementControllers.put(element, result);
			return result;
		}
	}
	
	public ScriptCanvas getView() {
		return m_scriptCanvas;
	}
	
	public ScriptViewModel getScriptModel() {
		return m_scriptModel;
	}
	
	public void addContentChangeListener(ContentChangeListener<DataNode> listener) {
		m_contentListnerers.addListener(listener);
	}
	
	public void loadContent(ScriptViewModel model) {
		if (model == null) {
			throw new IllegalArgumentException("No script node specified");
		}
		final List<IElementLink> elementLinks = new ArrayList<IElementLink>();
		// The ElementVisual items are copied into a list of IElementLink because the manager takes
		// links.
		for(final ElementVisual element : model.getOutOfScriptElements()) {
			elementLinks.add(element);
		}
		m_treeManager.setScriptElements(model.getScriptElement(), elementLinks);
		relayoutCanvas();
	}

	public void initialize() {
		m_scriptCanvas.addDropListener(new ScriptCanvasDropListener() {

			@Override
			public void commandNodesDropped(Collection<ElementNodeController> nodes, int x, double y) {
				// x arrives as an int and y as a double and both are passed on unchanged.
				// moveElementsTo reports whether the tree actually changed; if it did not, nothing
				// is laid out again or fired.
				boolean contentChanged = m_treeManager.moveElementsTo(toElementInstances(nodes), x, y);
				if (contentChanged) {
					relayoutCanvas();
					fireContentUpdated();
				}
			}
		});
	}
	
	private void fireContentUpdated() {
		// The content is generated once, before firing, so every listener receives the same
		// DataNode.
		final DataNode newContent = ScriptElementGenerator.generate(m_treeManager.getScriptRoot(), m_treeManager.getOutOfScriptElements());
		m_contentListnerers.fire(new ListenerSupport.FireOp<ContentChangeListener<DataNode>>() {
			
			@Override
			public void fire(ContentChangeListener<DataNode> listener) {
				listener.contentChanged(newContent);
				
			}
		});
	}
	
	private static Collection<IElementLink> toElementInstances(Collection<ElementNodeController> nodes) {
		final Collection<IElementLink> result = new ArrayList<IElementLink>(nodes.size());
		for (final ElementNodeController controller : nodes) {
			result.add(controller.getModel());
		}
		return result;
	}
}
