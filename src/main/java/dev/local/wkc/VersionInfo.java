package dev.local.wkc;

/** Contains the release version. */
final class VersionInfo {
    /**
     * A compile-time constant, so classes that read it inline its value.
     */
    static final String VERSION = "1.3.9";
}
