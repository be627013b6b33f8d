// Stand-in for the Sigmob ad SDK (not available): an error of a load or play.
package com.sigmob.windad;

public class WindAdError {
    private final String message;

    public WindAdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
