// Plain stand-in for the maker's studio host program: edition questions, answered by the customer model.
package com.mc.studio.utils;

import com.mc.common.util.product.StaticCustomerModel;

public final class StudioCommonUtils {

    private StudioCommonUtils() {
    }

    /** Whether this is the enterprise edition, which needs the pro licence. */
    public static boolean isTCE() {
        return StaticCustomerModel.isHavingDAProLicense();
    }
}
