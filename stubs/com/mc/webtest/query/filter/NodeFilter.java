// Stand-in for the web test node filter: decides whether a page node's attributes match.
package com.mc.webtest.query.filter;

import java.util.Map;

public interface NodeFilter {

    boolean accept(Map<String, String> attributes);
}
