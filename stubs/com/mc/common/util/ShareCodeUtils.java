// Stand-in for the maker's common library: share codes that let other users subscribe to a project.
package com.mc.common.util;

import java.security.SecureRandom;

public class ShareCodeUtils {

    private static final String s_alphabet = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
    private static final SecureRandom s_random = new SecureRandom();

    /** A new code: the customer id, a dash and ten random letters and digits. */
    public static String generateRandomCode(int customerID) {
        StringBuilder code = new StringBuilder().append(customerID).append('-');
        for (int i = 0; i < 10; i++) {
            code.append(s_alphabet.charAt(s_random.nextInt(s_alphabet.length())));
        }
        return code.toString();
    }
}
