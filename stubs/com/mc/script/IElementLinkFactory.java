// Stand-in for the maker's classic script command model: makes the element links of a ScriptLink.
package com.mc.script;

import com.mc.test.script.ScriptComponent;

public interface IElementLinkFactory {
    IElementLink newIElementLink(ScriptComponent scriptElement);

    boolean safeDelete(ScriptComponent scriptComponent);
}
