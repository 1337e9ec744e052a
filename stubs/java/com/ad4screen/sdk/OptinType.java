// Stand-in for the Accengage SDK opt-in states (com.ad4screen.sdk.OptinType), which is not available.
package com.ad4screen.sdk;

public enum OptinType {
    UNKNOWN
}
