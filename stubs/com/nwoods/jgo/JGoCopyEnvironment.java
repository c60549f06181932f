// Stand-in for the JGo diagram library: the map of originals to their copies while objects are copied.
package com.nwoods.jgo;

import java.util.HashMap;

public class JGoCopyEnvironment extends HashMap<Object, Object> {

    private static final long serialVersionUID = 1L;
}
