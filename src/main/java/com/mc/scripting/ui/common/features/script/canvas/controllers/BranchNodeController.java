/*
 * Controls the canvas node for an element that has child branches and draws it with a BranchNode
 * view. The elements inside its branches are resolved to controllers through the canvas
 * controller, so repeated lookups of the same element share one controller.
 */
package com.mc.scripting.ui.common.features.script.canvas.controllers;

import com.mc.classic.script.panel.commands.branch.BranchObject;
import com.mc.script.IBranchLink;
import com.mc.script.IElementLink;
import com.mc.scripting.ui.common.features.script.canvas.utils.ScriptElementUtils;
import com.mc.scripting.ui.common.features.script.canvas.views.nodes.BranchNode;
import com.mc.scripting.ui.common.features.script.canvas.views.nodes.CommandNode;
import com.mc.studio.DAStudioContext;

import java.util.ArrayList;
import java.util.List;

public class BranchNodeController extends ElementNodeController {

	/**
	 * Pairs one branch with the controller of its first element: branchRoot is null for an empty
	 * branch, while branchObject is always set.
	 */
	public static class BranchRootWrapper {
		
		public final ElementNodeController branchRoot;
		public final IBranchLink branchObject;
		
		private BranchRootWrapper(ElementNodeController branchRoot, IBranchLink branchObject) {
			if (branchObject == null) {
				throw new IllegalArgumentException("No branch object specified");
			}
			this.branchRoot = branchRoot;
			this.branchObject = branchObject;
		}
	}
	
	public BranchNodeController(IElementLink model, ScriptCanvasController canvasController, DAStudioContext context) {
		super(model, canvasController, context);
		// This check runs only after the super constructor has already built the BranchNode view
		// through createCommandNode.
		if (!model.supportsChildren()) {
			throw new IllegalArgumentException("Model " + model + " does not support branches");
		}
	}

	public List<BranchRootWrapper> getBranchRoots() {
		final IBranchLink[] branches = m_model.getElementBranches();
		final List<BranchRootWrapper> result = new ArrayList<BranchRootWrapper>(branches.length);
		for (final IBranchLink branch : branches) {
			// Each branch must be a BranchObject, or this cast throws ClassCastException.
			final IElementLink branchRoot = ((BranchObject) branch).getRootChild();
			final ElementNodeController rootController = branchRoot != null ? m_canvasController.retrieveNodeController(branchRoot) : null;
			result.add(new BranchRootWrapper(rootController, branch));
		}
		return result;
	}
	
	public List<ElementNodeController> getBranchEnds() {
		final List<IElementLink> branchEnds = ScriptElementUtils.retrieveBranchEnds(m_model);
		return m_canvasController.retrieveNodeControllers(branchEnds);
	}
	
	public List<ElementNodeController> getAllBranchNodes() {
		final List<IElementLink> branchEnds = ScriptElementUtils.retrieveAllElements(m_model);
		// List.remove drops the first element equal to this node's own model, so the result lists
		// only the other elements.
		branchEnds.remove(m_model);
		return m_canvasController.retrieveNodeControllers(branchEnds);
	}

	@Override
	public BranchNode getView() {
		return (BranchNode) super.getView();
	}

	@Override
	protected CommandNode createCommandNode() {
		return new BranchNode(this);
	}
	
}
