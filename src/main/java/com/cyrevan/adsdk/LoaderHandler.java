package com.cyrevan.adsdk;

import android.os.Handler;
import android.os.Message;

import com.cyrevan.sdk.AdLoader;

public final class LoaderHandler extends Handler
{
  public LoaderHandler(AdLoader paramAdLoader)
  {
  }

  final public void handleMessage(Message paramMessage)
  {
    AdLoader.update();
  }
}
