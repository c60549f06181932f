// Stand-in for the maker's project API: base of the class Project that each project has in its package; at run time
// it answers the project's error types and dependencies from the project descriptor beside the compiled classes.
package com.mc.api.project;

import com.mc.api.project.codegen.ProjectParser;
import com.mc.common.ParserException;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public abstract class Project {

    /** The project folder that holds the jars a user adds. */
    public static final String USER_LIB_FOLDER = "/lib/user";

    private static final Map<Class<?>, Project> s_instances = new HashMap<Class<?>, Project>();

    private ProjectParser m_descriptor;

    /** The one instance of a project class. */
    public static synchronized <T extends Project> T get(Class<T> projectClass) {
        Project project = s_instances.get(projectClass);
        if (project == null) {
            try {
                project = projectClass.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Unable to create " + projectClass.getName(), e);
            }
            s_instances.put(projectClass, project);
        }
        return projectClass.cast(project);
    }

    /** The project's ID in the data store. */
    public int getID() {
        return descriptor().getProjectID();
    }

    public Collection<ErrorCode> getErrorCodes() {
        return descriptor().getErrorCodes();
    }

    /** The Project classes of the projects this one depends on that the class loader can reach. */
    public Collection<Project> getDependencies() {
        Collection<Project> result = new ArrayList<Project>();
        File workspace = projectFolder().getParentFile();
        File[] folders = workspace != null ? workspace.listFiles() : null;
        if (folders == null) {
            return result;
        }
        for (Integer id : descriptor().getDependentProjectIDs()) {
            for (File folder : folders) {
                File descriptorFile = new File(folder, "project.xml");
                if (!descriptorFile.isFile()) {
                    continue;
                }
                ProjectParser parser = new ProjectParser(descriptorFile);
                try {
                    parser.parse();
                } catch (ParserException e) {
                    continue;
                }
                if (id.intValue() == parser.getProjectID()) {
                    String className = parser.getContentPath().replace('/', '.') + ".Project";
                    try {
                        Class<?> type = Class.forName(className, true, getClass().getClassLoader());
                        result.add(get(type.asSubclass(Project.class)));
                    } catch (ClassNotFoundException e) {
                        // The dependency is not built into this class path.
                    }
                }
            }
        }
        return result;
    }

    /** The folder of the project: the compiled classes lie in its "classes" folder. */
    private File projectFolder() {
        try {
            File classes = new File(getClass().getProtectionDomain().getCodeSource().getLocation().toURI());
            return classes.getParentFile();
        } catch (URISyntaxException e) {
            throw new IllegalStateException("Unable to locate the project of " + getClass().getName(), e);
        }
    }

    private synchronized ProjectParser descriptor() {
        if (m_descriptor == null) {
            File file = new File(projectFolder(), "project.xml");
            try {
                ProjectParser parser = new ProjectParser(file);
                parser.parse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
                m_descriptor = parser;
            } catch (IOException | ParserException e) {
                throw new IllegalStateException("Unable to read " + file, e);
            }
        }
        return m_descriptor;
    }
}
