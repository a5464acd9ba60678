// Stand-in for the ad network's SDK, which is an ad service and is not rebuilt here.
package com.facebook.ads;

/**
 * Empty in this stub, unlike the SDK's Ad, which declares methods such as destroy.
 */
public interface Ad {
}
