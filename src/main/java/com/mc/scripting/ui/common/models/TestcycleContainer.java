/*
 * Script container with parametrized instances that lists its primary device IDs and retrieves its
 * testcases as strings; retrieval may throw ParserException.
 */
package com.mc.scripting.ui.common.models;

import com.mc.common.ParserException;

import java.util.Collection;

public interface TestcycleContainer extends ScriptContainer, ParametrizedInstanceContainer
{

    public Collection<Integer> getPrimaryDevices();

    public Collection<String> retrieveTestcases() throws ParserException;

}
