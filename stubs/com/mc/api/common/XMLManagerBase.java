// Stand-in for the maker's scripting API: finds the XML object of a project file from the special folder it lives in.
package com.mc.api.common;

import com.mc.api.common.exception.NoSuchResourceException;
import com.mc.api.project.Project;
import com.mc.api.util.NameUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class XMLManagerBase {

    /** Special folders whose XML files are objects of the scripting API. */
    static final List<String> s_kinds = Collections.unmodifiableList(Arrays.asList("schedules", "monitors", "transactions",
            "alerts", "monitor policies", "transaction policies"));

    /**
     * The object of the XML file at the project-relative path; plain XML files (descriptors of
     * scripts, metadata) give an object that is not an IScriptingXMLObjectBase.
     */
    public static IXMLObjectBase xmlObjectFactory(final String path) throws NoSuchResourceException {
        final String normalized = NameUtils.getNormalizedPath(path);
        if (!normalized.toLowerCase().endsWith(".xml")) {
            throw new NoSuchResourceException("Not an XML file: " + path);
        }
        String[] parts = normalized.split("/");
        for (int i = parts.length - 2; i > 0; i--) {
            if (s_kinds.contains(parts[i])) {
                final String kind = parts[i];
                final String packageName = NameUtils.retrieveClasspath("/src", normalized);
                return new IScriptingXMLObjectBase() {
                    @Override
                    public String getPath() {
                        return normalized;
                    }

                    @Override
                    public String getKind() {
                        return kind;
                    }

                    @Override
                    public Project getProject() {
                        return GlobalContext.findProject(packageName, Thread.currentThread().getContextClassLoader());
                    }
                };
            }
        }
        return new IXMLObjectBase() {
            @Override
            public String getPath() {
                return normalized;
            }
        };
    }
}
