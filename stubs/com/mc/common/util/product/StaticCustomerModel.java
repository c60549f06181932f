// Stand-in for the maker's account model (purchases and roles): the signed-in account bought nothing and its user has the plain scripter role only.
package com.mc.common.util.product;

import java.util.EnumSet;
import java.util.Set;

import com.mc.classic.ui.util.ObjectMother;
import com.mc.obmodel.DataAccess;
import com.mc.obmodel.TimeZone;

/**
 * The purchases and roles of the signed-in account. This stand-in knows no billing server: the
 * account has no purchased feature or package, no pro licence and no macro package, and its user
 * holds only the plain scripter role. Nothing here grants more.
 */
public class StaticCustomerModel {

    /** The roles a user of the account may hold. */
    enum Role {
        SCRIPTER,
        ACCOUNT_ADMIN,
        SUPPORT_USER,
        MC_ADMIN,
        MC_SUPER_USER,
        MC_PRIVILEGED_USER
    }

    /** The features the account bought: none. */
    private static final Set<DAFeature> s_purchasedFeatures = EnumSet.noneOf(DAFeature.class);
    private static final Set<Role> s_roles = EnumSet.of(Role.SCRIPTER);
    private static final boolean s_proLicense = false;
    private static final boolean s_macroPackage = false;
    /** Whether the account is a DA enterprise customer: it is not. */
    private static final boolean s_daCustomer = false;

    private static final FeatureManager s_featureManager = new FeatureManager();

    /** Answers which features the account bought. */
    public static class FeatureManager {

        public boolean isFeatureAvailable(DAFeature feature) {
            return s_purchasedFeatures.contains(feature);
        }
    }

    public static FeatureManager getFeatureManager() {
        return s_featureManager;
    }

    public static boolean isFeatureAvailable(DAFeature feature) {
        return s_featureManager.isFeatureAvailable(feature);
    }

    public static boolean hasProofCenterPackage() {
        return s_purchasedFeatures.contains(DAFeature.PROOFCENTER);
    }

    /** True when the account bought any feature besides the proof center. */
    public static boolean hasNonProofcenterPackage() {
        for (DAFeature feature : s_purchasedFeatures) {
            if (feature != DAFeature.PROOFCENTER) {
                return true;
            }
        }
        return false;
    }

    public static boolean isHavingDAProLicense() {
        return s_proLicense;
    }

    public static boolean isMacroAvailable() {
        return s_macroPackage;
    }

    public static boolean isDA() {
        return s_daCustomer;
    }

    /** Cleanup scripts come with the automation package. */
    public static boolean showCleanupScripts() {
        return isFeatureAvailable(DAFeature.AUTOMATION);
    }

    static boolean hasRole(Role role) {
        return s_roles.contains(role);
    }

    public static boolean isRoleScripter() {
        return hasRole(Role.SCRIPTER);
    }

    public static boolean isRoleAccountAdmin() {
        return hasRole(Role.ACCOUNT_ADMIN);
    }

    public static boolean isRoleSupportUser() {
        return hasRole(Role.SUPPORT_USER);
    }

    public static boolean isRoleMCAdmin() {
        return hasRole(Role.MC_ADMIN);
    }

    public static boolean isRoleMCSuperUser() {
        return hasRole(Role.MC_SUPER_USER);
    }

    public static boolean isMCPrivilegedUser() {
        return hasRole(Role.MC_PRIVILEGED_USER);
    }

    /** The signed-in customer's id; 0 (no customer) until the host has a data access. */
    public static int getCustomerID() {
        DataAccess session = ObjectMother.getInstance().getDataAccess();
        if (session != null && session.getCustomer() != null) {
            return session.getCustomer().getID();
        }
        return 0;
    }

    /** The signed-in user's time zone record; null until the host has a data access. */
    public static TimeZone getUserTimeZoneOB() {
        DataAccess session = ObjectMother.getInstance().getDataAccess();
        return session != null && session.getMuser() != null ? session.getMuser().getTimeZone() : null;
    }
}
