/*
 * Callbacks for a first install or for an upgrade to a given version.
 */
package com.ralsavia.paperlitcore.utils.version;

public interface VersionListener {
    void onUpgrade(String toVersion);
    void onFirstInstall(String version);
}
