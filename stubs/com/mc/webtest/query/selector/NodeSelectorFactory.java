// Stand-in for the web test node selector factory.
package com.mc.webtest.query.selector;

public class NodeSelectorFactory {

    public static NodeSelector newInstance(final String type, final String value) {
        if (type == null || value == null) {
            throw new IllegalArgumentException("A selector needs a type and a value");
        }
        return new NodeSelector() {
            @Override
            public String getType() {
                return type;
            }

            @Override
            public String getValue() {
                return value;
            }

            @Override
            public String toString() {
                return type + "=" + value;
            }
        };
    }
}
