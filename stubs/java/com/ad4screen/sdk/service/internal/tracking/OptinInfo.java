// Stand-in for the Accengage SDK opt-in record (com.ad4screen.sdk.service.internal.tracking.OptinInfo),
// which is not available.
package com.ad4screen.sdk.service.internal.tracking;

public final class OptinInfo {

    private String date;
    private Boolean optinData;
    private Boolean optinGeoloc;
    private String source;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public Boolean getOptinData() {
        return optinData;
    }

    public void setOptinData(boolean optinData) {
        this.optinData = optinData;
    }

    public Boolean getOptinGeoloc() {
        return optinGeoloc;
    }

    public void setOptinGeoloc(boolean optinGeoloc) {
        this.optinGeoloc = optinGeoloc;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
