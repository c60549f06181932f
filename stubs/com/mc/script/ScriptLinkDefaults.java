// Stand-in for the maker's classic script command model: process-wide defaults used by ScriptLink.
package com.mc.script;

import com.mc.obmodel.DataAccess;
import com.mc.obmodel.Device;
import com.mc.obmodel.Muser;

import java.util.Vector;

public class ScriptLinkDefaults {

    public interface ScriptLinkCreator {
        ScriptLink createScriptLink();
    }

    public interface RuntimeScriptValidator {
        void validateScript(ScriptLink scriptLink, Muser muser, Vector<Device> devices);
    }

    /**
     * Gives the branches a command exposes to the linker; Java commands may add their own.
     */
    public static class DefaultJavaCommandBranchProvider {
        public IBranchLink[] provideBranches(IElementLink currNode) {
            return currNode.getElementBranches();
        }
    }

    private static DataAccess s_defaultDataAccess;
    private static ScriptLinkCreator s_recordPlaybackScriptLinkCreator;
    private static IElementLinkFactory s_elementVisualLinkFactory;
    private static RuntimeScriptValidator s_runtimeScriptValidator;
    private static DefaultJavaCommandBranchProvider s_javaCommandBranchProvider = new DefaultJavaCommandBranchProvider();

    public static synchronized void setDefaultDataAccess(DataAccess dataAccess) {
        s_defaultDataAccess = dataAccess;
    }

    public static synchronized DataAccess getDefaultDataAccess() {
        return s_defaultDataAccess;
    }

    public static synchronized void setRecordPlaybackScriptLinkCreator(ScriptLinkCreator creator) {
        s_recordPlaybackScriptLinkCreator = creator;
    }

    public static synchronized ScriptLinkCreator getRecordPlaybackScriptLinkCreator() {
        return s_recordPlaybackScriptLinkCreator;
    }

    public static synchronized void setElementVisualLinkFactory(IElementLinkFactory factory) {
        s_elementVisualLinkFactory = factory;
    }

    public static synchronized void setRuntimeScriptValidator(RuntimeScriptValidator validator) {
        s_runtimeScriptValidator = validator;
    }

    public static synchronized void setJavaCommandBranchProvider(DefaultJavaCommandBranchProvider provider) {
        s_javaCommandBranchProvider = provider;
    }

    public static synchronized DefaultJavaCommandBranchProvider getJavaCommandBranchProvider() {
        return s_javaCommandBranchProvider;
    }
}
