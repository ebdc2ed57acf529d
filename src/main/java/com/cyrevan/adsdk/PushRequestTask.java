package com.cyrevan.adsdk;

import com.cyrevan.sdk.AdLoader;

import java.util.TimerTask;

public final class PushRequestTask extends TimerTask
{
  final public void run()
  {
    String str1 = AdLoader.getInstance().buildQuery(100, "", Constants.reportProductType);
    String str2 = "https://api.adservice.example/push.ashx?" + str1;
    AdLoader.getInstance().request(str2, 0, new NotifyMessageHandler());
  }
}
