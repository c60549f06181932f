/*
 * Container model that names the script class it provides.
 */
package com.mc.scripting.ui.common.models;

public interface ScriptContainer extends ContainerModel
{
    public String getScriptClass();
}
