// Plain stand-in for the maker's studio host program: a feature that could not be set up.
package com.mc.studio.features.manager;

public class FeatureException extends Exception {
    private static final long serialVersionUID = 1L;
}
