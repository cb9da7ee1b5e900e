// Stand-in for the ironSource SDK's IronSourceError: why a load or show failed.
package com.ironsource.mediationsdk.logger;

public class IronSourceError {
    private final String errorMessage;

    public IronSourceError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
