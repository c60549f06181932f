// Stand-in for the maker's account model: the rights a user's roles give (see StaticCustomerModel).
package com.mc.common.util.product;

import com.mc.obmodel.Muser;

/**
 * Script rights come with the scripter, account admin or support role; monitor rights need the
 * bought monitoring feature as well. No signed-in user has no rights.
 */
public class SecurityRole {

    private static boolean canScript(Muser user) {
        return user != null
                && (StaticCustomerModel.isRoleScripter() || StaticCustomerModel.isRoleAccountAdmin()
                        || StaticCustomerModel.isRoleSupportUser());
    }

    private static boolean canMonitor(Muser user) {
        return canScript(user) && StaticCustomerModel.isFeatureAvailable(DAFeature.MONITORING);
    }

    public static boolean isScriptWriteEnabled(Muser user) {
        return canScript(user);
    }

    public static boolean isScriptCopyEnabled(Muser user) {
        return canScript(user);
    }

    public static boolean isScriptDeleteEnabled(Muser user) {
        return canScript(user);
    }

    public static boolean isScriptRunEnabled(Muser user) {
        return canScript(user);
    }

    public static boolean isMonitorCreateEnabled(Muser user) {
        return canMonitor(user);
    }

    public static boolean isMonitorStartEnabled(Muser user) {
        return canMonitor(user);
    }

    public static boolean isMonitorDeleteEnabled(Muser user) {
        return canMonitor(user);
    }
}
