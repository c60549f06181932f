// Stand-in for the device server kinds.
package com.mc.common.ensemble;

public enum EnsembleServerType {
    INDIVIDUAL_SERVER, SHARED_SERVER
}
