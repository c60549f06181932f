// Stand-in for the maker's project API: writes a project's own files: the descriptor project.xml, the Ant build.xml
// and the class Project of the project's package.
package com.mc.api.project.codegen;

import com.mc.afsclient.AFSDirectory;
import com.mc.afsclient.AFSException;
import com.mc.afsclient.AFSProject;
import com.mc.api.common.codegen.Generator;
import com.mc.api.common.codegen.GeneratorBase;
import com.mc.api.common.codegen.exception.GeneratorException;
import com.mc.api.util.NameUtils;
import com.mc.common.DataNode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

public class ProjectGenerator {

    private final AFSProject m_project;
    private final String     m_contentPath;
    private final DataNode   m_projectData;

    /**
     * @param contentPath the package folder below src, e.g. "com/acme/demo"
     * @param projectData the descriptor tree: a root node holding one "project" node
     */
    public ProjectGenerator(AFSProject project, String contentPath, DataNode projectData) {
        m_project = project;
        m_contentPath = contentPath;
        m_projectData = projectData;
    }

    /** Writes the descriptor text; its file is the project.xml in the project folder. */
    public Generator getProjectXMLGenerator() {
        return new RootFileGenerator("project.xml") {
            @Override
            public String generate() throws GeneratorException {
                DataNode[] projects = m_projectData.findChildren("project");
                DataNode project = projects.length > 0 ? projects[0] : m_projectData;
                project.put("content_path", m_contentPath);
                return m_projectData.toXML();
            }
        };
    }

    /**
     * The generators of every project file; the folders the project needs (lib/user, the package folder and its
     * special folders) are made first.
     *
     * @throws IOException when a folder cannot be made
     */
    public Collection<Generator> getGenerators() throws GeneratorException, IOException {
        if (m_project == null) {
            throw new GeneratorException("No project to write the files into");
        }
        AFSDirectory packageFolder = m_project.findDirectory("/src/" + m_contentPath);
        try {
            AFSDirectory lib = m_project.findDirectory("/lib");
            if (lib == null) {
                lib = m_project.getRootDirectory().createRootDirectories("lib");
            }
            if (lib.findSubDirectory("user") == null) {
                lib.createRootDirectories("user");
            }
            if (packageFolder == null) {
                packageFolder = m_project.getRootDirectory();
                for (String part : ("src/" + m_contentPath).split("/")) {
                    if (part.length() > 0) {
                        AFSDirectory child = packageFolder.findSubDirectory(part);
                        packageFolder = child != null ? child : packageFolder.createRootDirectories(part);
                    }
                }
            }
            for (String special : NameUtils.SPECIAL_FOLDER_NAMES) {
                if (packageFolder.findSubDirectory(special) == null) {
                    packageFolder.createRootDirectories(special);
                }
            }
        } catch (AFSException e) {
            throw new IOException("Unable to make the project folders: " + e.getMessage(), e);
        }
        Collection<Generator> result = new ArrayList<Generator>();
        result.add(getProjectXMLGenerator());
        result.add(new RootFileGenerator("build.xml") {
            @Override
            public String generate() throws GeneratorException {
                return buildXML();
            }
        });
        final String packageName = m_contentPath.replace('/', '.');
        result.add(new GeneratorBase(packageFolder, null, "Project.java") {
            @Override
            public String generate() throws GeneratorException {
                return "package " + packageName + ";\n\n"
                        + "public class Project extends com.mc.api.project.Project {\n"
                        + "}\n";
            }
        });
        return result;
    }

    private String buildXML() {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<project name=\"" + m_contentPath.replace('/', '.') + "\" default=\"compile\" basedir=\".\">\n"
                + "    <path id=\"project.classpath\">\n"
                + "        <fileset dir=\"lib\" includes=\"**/*.jar\"/>\n"
                + "    </path>\n"
                + "    <target name=\"compile\">\n"
                + "        <mkdir dir=\"classes\"/>\n"
                + "        <javac srcdir=\"src\" destdir=\"classes\" classpathref=\"project.classpath\""
                + " includeantruntime=\"false\" encoding=\"UTF-8\"/>\n"
                + "    </target>\n"
                + "    <target name=\"clean\">\n"
                + "        <delete dir=\"classes\"/>\n"
                + "    </target>\n"
                + "</project>\n";
    }

    /** A generator of a file in the project folder. */
    private abstract class RootFileGenerator extends GeneratorBase {

        RootFileGenerator(String fileName) {
            super(m_project != null ? m_project.getRootDirectory() : null, null, fileName);
        }
    }
}
