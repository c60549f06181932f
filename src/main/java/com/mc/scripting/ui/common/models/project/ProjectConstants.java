/*
 * Holds deprecated project path constants: a source folder, a build file path and a main Java file
 * name.
 */
package com.mc.scripting.ui.common.models.project;

@Deprecated
public interface ProjectConstants {

    @Deprecated
    public static final String SOURCE_FOLDER = "/src";
    public static final String BUILD_XML_PATH = "build.xml";
    public static final String PROJECT_JAVA = "Project.java";

}
