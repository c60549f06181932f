// Stand-in for the maker's classic script command model: the branch of a wait command taken when its image is seen.
package com.mc.script.commands.branch;

import com.mc.script.commands.element.ElementInstance;
import com.mc.script.commands.element.HelperWaitImage;
import com.mc.test.script.ScriptBranchComponent;

public class BranchWaitImage extends BranchObject {
    public BranchWaitImage(ElementInstance parent, ScriptBranchComponent scriptBranch, boolean parseXMLData) {
        super(parent, scriptBranch, parseXMLData);
    }

    /** The branch's wait settings, kept in the branch node itself. */
    public HelperWaitImage getHelperWaitImage() {
        return HelperWaitImage.sharing(this);
    }
}
