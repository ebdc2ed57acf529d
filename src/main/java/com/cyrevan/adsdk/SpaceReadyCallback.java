package com.cyrevan.adsdk;

import com.cyrevan.sdk.AdSpace;

public interface SpaceReadyCallback
{
  public abstract void onSpaceReady(AdSpace adSpace);
}
