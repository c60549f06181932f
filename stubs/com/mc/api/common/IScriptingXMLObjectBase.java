// Stand-in for the maker's scripting API: an XML object of a project that validation checks (schedule, transaction, QoS policy or alert).
package com.mc.api.common;

import com.mc.api.project.Project;

public interface IScriptingXMLObjectBase extends IXMLObjectBase {

    /** The kind of the object: the special folder it lives in ("schedules", "transactions", ...). */
    String getKind();

    Project getProject();
}
