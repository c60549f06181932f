/*
 * Holds a 16x16 and a 24x24 icon; the constructor rejects null for either, so neither getter
 * returns null.
 */
package com.mc.scripting.ui.common.views;

import javax.swing.Icon;

public class ControllerIcon
{
	private final Icon			m_icon16;
	private final Icon			m_icon24;

	public ControllerIcon(Icon icon16, Icon icon24)
	{
		if (icon16 == null)
		{
			throw new IllegalArgumentException("No 16x16 icon specified");
		}
		if (icon24 == null)
		{
			throw new IllegalArgumentException("No 24x24 icon specified");
		}

		m_icon16 = icon16;
		m_icon24 = icon24;
	}

	public Icon getIcon16()
	{
		return m_icon16;
	}

	public Icon getIcon24()
	{
		return m_icon24;
	}

}
