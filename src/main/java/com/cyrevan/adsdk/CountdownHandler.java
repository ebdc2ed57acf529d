package com.cyrevan.adsdk;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.cyrevan.sdk.AdActivity;

final class CountdownHandler extends Handler
{
  private final TextView label;
  private CountdownOverlay owner;
  private final int finishThreshold;

  CountdownHandler(CountdownOverlay owner, TextView label, int finishThreshold)
  {
    this.owner = owner;
    this.label = label;
    this.finishThreshold = finishThreshold;
  }

  final public void handleMessage(Message paramMessage)
  {
    AdActivity.setCountdown(this.owner.activity, AdActivity.getCountdown(this.owner.activity) - 1);
    if (AdActivity.getCountdown(this.owner.activity) > 0)
    {
      this.label.setText(String.format("广告剩余时间%d秒", AdActivity.getCountdown(this.owner.activity)));
    }
    else if (AdActivity.getCountdown(this.owner.activity) == 0)
    {

      this.label.setText("跳过广告");
      this.label.setEnabled(true);
    }
    else if (AdActivity.getCountdown(this.owner.activity) == -finishThreshold)
    {
      this.owner.activity.finish();
    }
  }
}
