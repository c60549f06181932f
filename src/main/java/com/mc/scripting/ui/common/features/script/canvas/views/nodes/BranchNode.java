/*
 * Command node that, besides its single next link, draws one link from its right port to each of
 * its child nodes. Children are kept in list order and their links in a map keyed by child, so
 * each updateLinks call first deletes the previous child links from the canvas document and then
 * rebuilds them from the current children. Changing the children has no visible effect until
 * updateLinks runs again.
 */
package com.mc.scripting.ui.common.features.script.canvas.views.nodes;

import com.mc.scripting.ui.common.features.script.canvas.controllers.BranchNodeController;
import com.mc.scripting.ui.common.features.script.canvas.views.ScriptCanvas;
import com.nwoods.jgo.JGoLink;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BranchNode extends CommandNode {
	private static final long serialVersionUID = 1L;

	protected final List<CommandNodeBase> m_childNodes = new ArrayList<>();
	protected final Map<CommandNodeBase, JGoLink> m_childNodeLinks = new HashMap<>();
	
	public BranchNode(BranchNodeController commandController) {
		super(commandController);
	}
	
	public void removeChildNodes() {
		m_childNodes.clear();
	}

	public void addChildNode(CommandNodeBase node) {
		m_childNodes.add(node);
	}
	
	public Collection<CommandNodeBase> getChildNodes() {
		return new ArrayList<>(m_childNodes);
	}
	
	public Collection<JGoLink> getChildLinks() {
		return new ArrayList<>(m_childNodeLinks.values());
	}
	
	@Override
	public void updateLinks(ScriptCanvas canvas) {
		super.updateLinks(canvas);
		
		for (JGoLink link : m_childNodeLinks.values()) {
			canvas.getDocument().removeObject(link);
		}
		m_childNodeLinks.clear();
		
		for (CommandNodeBase childNode : m_childNodes) {
			JGoLink nextLink = createLink(getRightPort(), childNode.getToPort(), canvas);
			updateLinkState(nextLink);
			
			m_childNodeLinks.put(childNode, nextLink);
		}
	}
}
