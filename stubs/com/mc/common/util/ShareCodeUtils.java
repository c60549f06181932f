// Stand-in for the maker's common library: share codes that let other users subscribe to a project.
package com.mc.common.util;

import java.security.SecureRandom;

public class ShareCodeUtils {

    private static final SecureRandom s_random = new SecureRandom();

    /** A new code of ten digits, as the redeem dialog takes it: five of the customer id, then five random ones. */
    public static String generateRandomCode(int customerID) {
        return String.format("%05d%05d", Math.abs(customerID % 100000), s_random.nextInt(100000));
    }
}
