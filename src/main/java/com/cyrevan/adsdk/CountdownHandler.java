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

  CountdownHandler(CountdownOverlay paramCountdownOverlay, TextView paramTextView, int paramInt)
  {
    this.owner = paramCountdownOverlay;
    this.label = paramTextView;
    this.finishThreshold = paramInt;
  }

  final public void handleMessage(Message paramMessage)
  {
    CountdownOverlay localCountdownOverlay = this.owner;
    AdActivity localAdActivity = localCountdownOverlay.activity;
    int i = AdActivity.getCountdown(localCountdownOverlay.activity) - 1;
    AdActivity.setCountdown(localAdActivity, i);
    if (AdActivity.getCountdown(this.owner.activity) > 0)
    {
      TextView localTextView3 = this.label;
      Object[] arrayOfObject = new Object[1];
      arrayOfObject[0] = Integer.valueOf(AdActivity.getCountdown(this.owner.activity));
      localTextView3.setText(String.format("广告剩余时间%d秒", arrayOfObject));
    }
    else if (AdActivity.getCountdown(this.owner.activity) == 0)
    {

      TextView localTextView2 = this.label;
      localTextView2.setText("跳过广告");
      TextView localTextView1 = this.label;
      localTextView1.setEnabled(true);
    }
    else if (AdActivity.getCountdown(this.owner.activity) == -finishThreshold)
    {
      this.owner.activity.finish();
    }
  }
}
