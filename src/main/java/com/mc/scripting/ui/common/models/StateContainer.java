/*
 * Container model that names the state class it provides.
 */
package com.mc.scripting.ui.common.models;

public interface StateContainer extends ContainerModel
{
    public String getStateClass();
}
