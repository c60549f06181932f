/*
 * Keeps a project's cleanup testcases, keyed by script path, together with its cleanup-project
 * flag. The data comes from the parsed descriptor through syncWithData and is written back through
 * generateToDisk on each setter. On each read, getCleanupTestCases reconciles the map with the
 * testcases and devices currently in the model, under the map's lock, and returns a copy.
 */
package com.mc.scripting.ui.common.models.project;

import com.mc.api.project.cleanup.CleanupTestCase;
import com.mc.common.Log;
import com.mc.scripting.ui.common.ModelVisitor;
import com.mc.scripting.ui.common.models.ContainerModel;
import com.mc.scripting.ui.common.models.TestcaseContainer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

/**
 *  CleanUps
 */
public class  ProjectModelCleanupSupport
{
    private final ProjectModel    m_project;

    /**
     * Insertion-ordered, so the list returned to callers follows descriptor order, with testcases
     * found only in the model added at the end.
     */
    final LinkedHashMap<String, CleanupTestCase>    m_cleanupMap             = new LinkedHashMap<String, CleanupTestCase>();
    boolean                         m_isCleanupProject       = false;

    ProjectModelCleanupSupport(ProjectModel project)
    {
        if (project == null)
        {
            throw new IllegalArgumentException("No project specified");
        }

        m_project = project;
    }

    /**
     * @return testcases list
     */
    List<CleanupTestCase> getCleanupTestCases()
    {
        m_project.ensureDescriptorLoaded();

        ArrayList<CleanupTestCase> list = null;

        synchronized (m_cleanupMap)
        {
            // Make sure the info about the tests/devices are up do date
            synWithModel();
            list = new ArrayList<CleanupTestCase>(m_cleanupMap.values());
        }

        return list;
    }

    void setCleanupTestCases(List<CleanupTestCase> cleanup)
    {
        update(cleanup);
        m_project.generateToDisk();
    }

    // Update the map from the collection
    private void update(List<CleanupTestCase> cleanup)
    {
        m_project.ensureDescriptorLoaded();

        synchronized (m_cleanupMap)
        {
            m_cleanupMap.clear();
            for (CleanupTestCase tc : cleanup)
            {
                m_cleanupMap.put(tc.getPath(), tc);
            }
        }
    }

    void syncWithData()
    {
        update(m_project.getDescriptor().getProjectParser().getCleanupTestCases());
        m_isCleanupProject = m_project.getObProject().getIsCleanup();

    }

    // Synchronizes cleanup testcases list with the one in the model
    private void synWithModel()
    {
        // Walk through testcases in the module
        final Set<String> testcases = new HashSet<String>();
        final Collection<Integer> devices = m_project.getDeviceMCDs();

        m_project.visitModels(false, new ModelVisitor()
        {
            @Override
            public void visit(ContainerModel model)
            {
                if (model instanceof TestcaseContainer)
                {
                    TestcaseContainer testcase = (TestcaseContainer)model;
                    String classpath = testcase.getScriptClass();
                    testcases.add(classpath);

                    if (classpath != null)
                    {
                        CleanupTestCase tc = m_cleanupMap.get(classpath);

                        // New testcase. Add it
                        if (tc == null)
                        {
                            Log.error("New testcase '" + classpath + "' in the project");
                            tc = new CleanupTestCase(classpath, Collections.<Integer,CleanupTestCase.Status>emptyMap());
                            m_cleanupMap.put(classpath, tc);
                        }

                        // A copy of the keys is taken because setStatus changes the status map
                        // while the loop walks through it.
                        Set<Integer> listedMCD = new HashSet<Integer>(tc.getStatus().keySet());

                        // Remove devices, which are no longer exist
                        for (Integer mcd : listedMCD)
                        {
                            if (!devices.contains(mcd))
                            {
                                tc.setStatus(mcd, null);
                            }
                        }

                        // Add new devices
                        for (Integer mcd : devices)
                        {
                            if (!listedMCD.contains(mcd))
                            {
                                tc.setStatus(mcd, CleanupTestCase.Status.DEFAULT);
                            }
                        }
                    }
                }
            }
        });

        // Remove testcases, which are no longer there
        for (Iterator<CleanupTestCase> it = m_cleanupMap.values().iterator(); it.hasNext();)
        {
            String path = it.next().getPath();

            if (!testcases.contains(path))
            {
                Log.error("Testcase '" + path + "', listed in project is not in the model.");
                it.remove();
            }
        }
    }

    public boolean isCleanupProject()
    {
        return m_isCleanupProject;
    }

    /**
     * Updates the object-model project as well as the local flag before regenerating the
     * descriptor.
     */
    public void setIsCleanupProject(boolean isCleanupProject)
    {
        m_isCleanupProject = isCleanupProject;
        m_project.getObProject().setIsCleanup(m_isCleanupProject);
        m_project.generateToDisk();
    }

}
