package com.mc.scripting.ui.common.models;

/** A container which has a Java script attached to it. */
public interface JavaScriptContainer extends ScriptContainer
{
}
