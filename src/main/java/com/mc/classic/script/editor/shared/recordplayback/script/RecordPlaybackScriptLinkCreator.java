/*
 * Supplies the script link for record/playback scripts: a RecordPlaybackScriptLink whose element
 * factory builds image-backed element visuals, and whose node sort orders nodes by recorded
 * timestamp and then renumbers them.
 */
package com.mc.classic.script.editor.shared.recordplayback.script;

import com.mc.classic.script.editor.shared.recordplayback.commands.element.ElementVisualWithImage;
import com.mc.script.IElementLink;
import com.mc.script.IElementLinkFactory;
import com.mc.script.IElementWithImage;
import com.mc.script.ScriptLink;
import com.mc.script.ScriptLinkDefaults;
import com.mc.script.comparator.IElementLinkYComparator;
import com.mc.test.script.ScriptComponent;

import java.util.Collections;

public class RecordPlaybackScriptLinkCreator implements ScriptLinkDefaults.ScriptLinkCreator {
	public ScriptLink createScriptLink() {
		return new RecordPlaybackScriptLink(
				new IElementLinkFactory() {
					@Override
					public IElementLink newIElementLink(
							ScriptComponent scriptElement) {
						return ElementVisualWithImage.elementFactory(null, scriptElement.getScriptElement(), true);
					}

					public boolean safeDelete(ScriptComponent scriptComponent) {
						// Every component is reported as deletable.
						return true;
					}

				}) {
			public void sortElementsByY() {
				m_elementLinkYComparator = new IElementLinkYComparator() {
					public int compare(Object o1, Object o2) {
						IElementLink element1 = (IElementLink) o1;
						IElementLink element2 = (IElementLink) o2;
						// Earlier timestamps sort first: timestamps 200 and 500 compare as -300,
						// which puts the 200 element ahead.
						return element1.getScriptElement().getScriptElementTimestamp()
								- element2.getScriptElement().getScriptElementTimestamp();
					}
				};

				Collections.sort(m_allNodes, m_elementLinkYComparator);
				// Rewrites the sort and add indexes to the new positions, so add-index comparisons
				// in linkPrevNext follow timestamp order; the loop bound is the cached
				// m_allNodesSize.
				for (int iNode = 0; iNode < m_allNodesSize; iNode++) {
					m_allNodes.get(iNode).setSortIndex(iNode);
					((IElementWithImage)m_allNodes.get(iNode)).setAddIndex(iNode);
				}
			}

		};
	}
}
