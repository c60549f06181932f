/*
 * Script container with parametrized instances, identified by a settable GUID.
 */
package com.mc.scripting.ui.common.models;

public interface TestcaseContainer extends ScriptContainer, ParametrizedInstanceContainer
{
    public String getGuid();

    public void setGuid(String guid);
}
