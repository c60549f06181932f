// Stand-in for the maker's scripting API: an object described by an XML file of a project.
package com.mc.api.common;

public interface IXMLObjectBase {

    /** The project-relative path of the XML file ("/src/.../name.xml"). */
    String getPath();
}
