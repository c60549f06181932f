/*
 * Marker subtype of ScriptContainer that declares no members of its own.
 */
package com.mc.scripting.ui.common.models;

public interface ActionContainer extends ScriptContainer {
}
