// Stand-in for the maker's common library: unique id generation.
package com.mc.common.util;

import java.util.UUID;

public class IDGenerator {

    /** A new id no other call returns. */
    public static String generateID() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
