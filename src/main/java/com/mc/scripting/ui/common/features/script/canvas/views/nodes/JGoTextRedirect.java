/*
 * Text that passes selection on to its parent node until disableRedirect is called; after that it
 * selects itself, and nothing turns redirection back on.
 */
package com.mc.scripting.ui.common.features.script.canvas.views.nodes;

import com.nwoods.jgo.JGoObject;
import com.nwoods.jgo.JGoText;

class JGoTextRedirect extends JGoText {
	private static final long serialVersionUID = 1L;
	
	private final CommandNodeBase m_parent;
	private boolean m_doRedirect = true;
	
	JGoTextRedirect(CommandNodeBase parent, String display) {
		super(display);
		
		m_parent = parent;
	}
	
	public void disableRedirect() {
		m_doRedirect = false;
	}
	
	public JGoObject redirectSelection() {
		if (m_doRedirect) {
			return m_parent;
		} else {
			return this;
		}
	}

}
