/*
 * Holds the drop-target icon and drop prompt text for the script canvas, added to the inherited
 * scripting UI definitions.
 */
package com.mc.scripting.ui.common.features.script.canvas;

import com.mc.scripting.ui.common.ScriptingUIDefines;

import javax.swing.ImageIcon;

public class ScriptCanvasUIDefines extends ScriptingUIDefines {

	public static final ImageIcon s_dropTarget24 = newIcon("images/DropTargetRed.png");
	
	 public static final String MSG_COMPONENT_DROP_HERE                               = "Drop command here";
}
