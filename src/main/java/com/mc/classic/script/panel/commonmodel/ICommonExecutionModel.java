package com.mc.classic.script.panel.commonmodel;

import com.mc.classic.script.panel.commonmodel.actions.ICompileStatus;
import com.mc.classic.script.panel.commonmodel.actions.ScriptAction;

import java.util.ArrayList;

/**
 *
 * This provides one common interface for sharing the data model
 * needed when executing a script or macro.
 */
public interface ICommonExecutionModel {
	public ScriptAction getAction(int index);
	/**
	 * Full ordered list of actions; getAction indexes into it.
	 */
	public ArrayList<ScriptAction> getActionList();
	/**
	 * The component that holds and shows the compile status without a slot check.
	 */
	public ICompileStatus getCompileStatusNoSlotCheckComponent();
}
