// Stand-in for the maker's scripting API: helpers for the commands of interpreted scripts.
package com.mc.api.util;

import com.mc.script.commands.branch.BranchObject;
import com.mc.script.commands.element.ElementHelper;
import com.mc.script.commands.element.ElementInstance;

import java.lang.reflect.Method;

public class InterpreterUtils {

    /** The helpers that make a command or branch wait for something on the screen, in the order looked for. */
    private static final String[] s_WAIT_HELPERS = { "HelperWaitImage", "HelperWaitText", "HelperWaitAudio" };

    /** The wait helper (image, text or audio) of a command, or null when it has none. */
    public static ElementHelper findHelper(ElementInstance element) {
        return findWaitHelper(element);
    }

    /** The wait helper (image, text or audio) of a branch, or null when it has none. */
    public static ElementHelper findHelper(BranchObject branch) {
        return findWaitHelper(branch);
    }

    /** Asks the object's public getHelper<Kind>() of each wait helper kind. */
    private static ElementHelper findWaitHelper(Object settings) {
        for (String kind : s_WAIT_HELPERS) {
            try {
                Method getter = settings.getClass().getMethod("get" + kind);
                if (ElementHelper.class.isAssignableFrom(getter.getReturnType())) {
                    ElementHelper helper = (ElementHelper) getter.invoke(settings);
                    if (helper != null) {
                        return helper;
                    }
                }
            } catch (NoSuchMethodException e) {
                // this kind of command has no helper of that kind
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot read the " + kind + " of " + settings.getClass().getName(), e);
            }
        }
        return null;
    }
}
