// Stand-in for the web test node selector: a selector kind and its value.
package com.mc.webtest.query.selector;

public interface NodeSelector {

    String getType();

    String getValue();
}
