/*
 * Contract for editors that take an active Position.
 */
package com.mc.scripting.ui.common.views;

import com.mc.api.util.Position;

public interface EditorSupportsActivePosition
{
	public void setActivePosition(Position activePosition);
}
