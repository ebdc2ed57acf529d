package com.cyrevan.adsdk;

import com.cyrevan.sdk.AdLoader;

import java.util.TimerTask;

public final class PushRequestTask extends TimerTask
{
  final public void run()
  {
    String query = AdLoader.getInstance().buildQuery(100, "", Constants.reportProductType);
    String url = "https://api.adservice.example/push.ashx?" + query;
    AdLoader.getInstance().request(url, 0, new NotifyMessageHandler());
  }
}
