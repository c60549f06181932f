// Stand-in for the maker's common library: the product features an account may buy.
package com.mc.common.util.product;

public enum DAFeature {
    AUTOMATION,
    DOS,
    LIVE_TEST_DASHBOARD,
    MONITORING,
    PROOFCENTER,
    QTP_RECORD_PLAYBACK,
    RECORD_PLAYBACK,
    SCRIPTING,
    WEB_TEST;
}
