package com.ixnevio.azubutv.global;

/**
 * List of active languages:
 * English
 * Korean
 * Portuguese
 * Simplified Chinese
 * Traditional Chinese
 * Russian
 * Vietnamese
 */
public enum ActiveLanguage {
    /**
     * Chinese variants carry a region suffix, as in ZH_CN and ZH_TW.
     */
    EN,
    KO,
    PT,
    ZH_CN,
    ZH_TW,
    RU,
    VI,
}
