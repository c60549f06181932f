package com.mc.classic.script.panel.ui.testsuite.comparator;

import com.mc.obmodel.TestsuiteScript;

import java.util.Comparator;

/**
 * This class is used to compare test suite scripts by their script sequence
 *
 */
public class TestSuiteScriptComparator implements Comparator
{
    public TestSuiteScriptComparator()
    {
        super();
    }

    /**
     * Orders by ascending script sequence, e.g. sequences 2 and 5 give -3, so 2 sorts first.
     */
    public int compare(Object t1, Object t2)
    {
        return ((TestsuiteScript)t1).getScriptSequence() - ((TestsuiteScript)t2).getScriptSequence();
    }

    public boolean equals(Object obj)
    {
        return (obj instanceof TestSuiteScriptComparator);
    }
}
