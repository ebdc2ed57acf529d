package com.cyrevan.adsdk;

import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrevan.sdk.AdActivity;
import com.cyrevan.sdk.AdSpace;

import java.util.Timer;

public class CountdownOverlay
  implements SpaceReadyCallback
{
  AdActivity activity;
  private int duration;

  public CountdownOverlay(AdActivity activity, int duration)
  {
    this.activity = activity;
    this.duration = duration;
  }

  public CountdownOverlay()
  {
  }

  /**
   * Splits the id's eight-digit hex form into two path levels. For example, 305419896 (0x12345678)
   * gives /1234/5678, and a negative id uses its two's-complement hex.
   */
  public static String formatPath(int id)
  {
    String str = String.format("%08x", id);
    return String.format("/%s/%s", str.substring(0, 4), str.substring(4));
  }

  @Override
  final public void onSpaceReady(AdSpace paramAdSpace)
  {
    RelativeLayout mLayout = AdActivity.getControlBar(this.activity);
    // The activity's control bar is hidden while the overlay is shown.
    mLayout.setVisibility(View.INVISIBLE);

    TextView mTextView = new TextView(paramAdSpace.getContext());
    mTextView.setBackgroundColor(Color.parseColor("#9f000000"));
    mTextView.setTextColor(Color.WHITE);
    mTextView.setPadding(10, 10, 10, 10);
    mTextView.setText("广告剩余时间5秒");

    // the skip label only becomes clickable once the countdown reaches zero
    mTextView.setEnabled(false);
    mTextView.setOnClickListener(new SkipClickListener(this, mTextView));

    RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    mParams.setMargins(1, 1, 1, 1);
    mParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, paramAdSpace.getId());
    mParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, paramAdSpace.getId());
    mParams.addRule(RelativeLayout.BELOW, paramAdSpace.getId());
    paramAdSpace.addView(mTextView, mParams);

    Handler handler = new CountdownHandler(this, mTextView, this.duration);

    Timer mTimer = new Timer();
    // The first tick comes after one second and then one every second. The Timer thread only sends
    // messages, and the label is changed on the handler's thread.
    mTimer.schedule(new TickTask(this, handler), 1000L, 1000L);
  }
}
