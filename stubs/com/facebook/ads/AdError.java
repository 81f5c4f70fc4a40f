/*
 * Stand-in for the Facebook Audience Network SDK (not the real SDK): it fetches nothing and only
 * lets the theme screens' ad code run. See README.md.
 */
package com.facebook.ads;

/** Why an ad failed to load. The stand-in never fails. */
public class AdError {
    private final String errorMessage;

    public AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
