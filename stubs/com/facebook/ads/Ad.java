/*
 * Stand-in for the Audience Network SDK, whose ad service is not rebuilt here: it never serves an ad.
 */
package com.facebook.ads;

public interface Ad {
}
