/*
 * Picks the Swing icon shown for a script element on the canvas by testing the element's runtime
 * class against a fixed list of command types and falling back to an unknown-command icon. The
 * tests run in order and the first match wins, so an element that is an instance of more than one
 * listed type gets the icon of the earliest test. All returned icons are shared static fields of
 * ScriptPanelUIDefines rather than new objects.
 */
package com.mc.scripting.ui.common.features.script.canvas.utils;

import com.mc.classic.script.panel.commands.element.AdvancedFindAndTouch;
import com.mc.classic.script.panel.commands.element.AdvancedLoop;
import com.mc.classic.script.panel.commands.element.AdvancedUploadApp;
import com.mc.classic.script.panel.commands.element.AdvancedWaitEvent;
import com.mc.classic.script.panel.commands.element.Branch;
import com.mc.classic.script.panel.commands.element.Fail;
import com.mc.classic.script.panel.commands.element.FindAndTouch;
import com.mc.classic.script.panel.commands.element.Hardware;
import com.mc.classic.script.panel.commands.element.NavTo;
import com.mc.classic.script.panel.commands.element.PlayAudio;
import com.mc.classic.script.panel.commands.element.SendKeys;
import com.mc.classic.script.panel.commands.element.SendSMS;
import com.mc.classic.script.panel.commands.element.StartRecording;
import com.mc.classic.script.panel.commands.element.StopRecording;
import com.mc.classic.script.panel.commands.element.Success;
import com.mc.classic.script.panel.commands.element.TakeSnapshot;
import com.mc.classic.script.panel.commands.element.Wait;
import com.mc.classic.script.panel.commands.element.WaitEvent;
import com.mc.script.IElementLink;
import com.mc.scripting.ui.common.features.script.panel.ScriptPanelUIDefines;

import javax.swing.ImageIcon;

public class ElementInstanceIconProvider
{
	public static ImageIcon getIcon(IElementLink elementInstance)
	{
		if (elementInstance instanceof Success)
		{
			return ScriptPanelUIDefines.s_commandSuccess;
		}
		else if (elementInstance instanceof Fail)
		{
			return ScriptPanelUIDefines.s_commandFail;
		}
		else if (elementInstance instanceof SendKeys)
		{
			return ScriptPanelUIDefines.s_commandSendKeys;
		}
		else if (elementInstance instanceof FindAndTouch)
		{
			// The plain and advanced find-and-touch commands share one icon, so both tests return
			// the same field.
			return ScriptPanelUIDefines.s_commandFindandTouch;
		}
		else if (elementInstance instanceof AdvancedFindAndTouch)
		{
			return ScriptPanelUIDefines.s_commandFindandTouch;
		}
		else if (elementInstance instanceof WaitEvent)
		{
			// As with find-and-touch, the plain and advanced wait-event commands map to one shared
			// icon.
			return ScriptPanelUIDefines.s_commandWaitEvent;
		}
		else if (elementInstance instanceof AdvancedWaitEvent)
		{
			return ScriptPanelUIDefines.s_commandWaitEvent;
		}
		else if (elementInstance instanceof Hardware)
		{
			return ScriptPanelUIDefines.s_commandHardwareExtension;
		}
		else if (elementInstance instanceof Wait)
		{
			return ScriptPanelUIDefines.s_commandWait;
		}
		else if (elementInstance instanceof SendSMS)
		{
			return ScriptPanelUIDefines.s_commandSendSMS;
		}
		else if (elementInstance instanceof TakeSnapshot)
		{
			return ScriptPanelUIDefines.s_commandTakeSnapshot;
		}
		else if (elementInstance instanceof StartRecording)
		{
			return ScriptPanelUIDefines.s_commandStartRecording;
		}
		else if (elementInstance instanceof StopRecording)
		{
			return ScriptPanelUIDefines.s_commandStopRecording;
		}
		else if (elementInstance instanceof AdvancedUploadApp)
		{
			return ScriptPanelUIDefines.s_commandUploadApplication;
		}
		else if (elementInstance instanceof NavTo)
		{
			return ScriptPanelUIDefines.s_commandNavigateTo;
		}
		else if (elementInstance instanceof PlayAudio)
		{
			return ScriptPanelUIDefines.s_commandPlayAudio;
		}
		else if (elementInstance instanceof AdvancedLoop)
		{
			return ScriptPanelUIDefines.s_commandLoop;
		}
		else if (elementInstance instanceof Branch)
		{
			return ScriptPanelUIDefines.s_commandBranch;
		}
		else
		{
			// Any element matching none of the tests ends here, and so does a null element,
			// because instanceof is false for null.
			return ScriptPanelUIDefines.s_commandUnknown;
		}
	}
}
