/*
 * Callback interface with one method, onSpaceReady, which receives an AdSpace.
 */
package com.cyrevan.adsdk;

import com.cyrevan.sdk.AdSpace;

public interface SpaceReadyCallback
{
  public void onSpaceReady(AdSpace adSpace);
}
