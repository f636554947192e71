/*
 * Server answer for the current-version call: an error flag and the listed app versions.
 */
package net.calvolia.ayeela.data;

import java.util.List;

public class ResponseAppVersion {
    private boolean error;
    private List<AppVersion> appVersions;

    public boolean isError() {
        return error;
    }

    public List<AppVersion> getAppVersions() {
        return appVersions;
    }
}
