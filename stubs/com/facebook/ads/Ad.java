/*
 * Stand-in for the Facebook Audience Network SDK (not the real SDK): it fetches nothing and only
 * lets the theme screens' ad code run. See README.md.
 */
package com.facebook.ads;

/** An ad that a listener reports on. */
public interface Ad {
}
