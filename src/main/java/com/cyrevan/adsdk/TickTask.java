package com.cyrevan.adsdk;

import android.os.Handler;
import android.os.Message;

import java.util.TimerTask;

final class TickTask extends TimerTask
{
  private final Handler handler;

  TickTask(CountdownOverlay paramCountdownOverlay, Handler paramHandler)
  {
    this.handler = paramHandler;
  }

  final public void run()
  {
    this.handler.sendMessage(new Message());
  }
}
