package com.cyrevan.adsdk;

import android.view.View;
import android.widget.TextView;

final class SkipClickListener
  implements View.OnClickListener
{
  private final TextView skipButton;
  private CountdownOverlay owner;

  SkipClickListener(CountdownOverlay paramCountdownOverlay, TextView paramTextView)
  {
    this.owner = paramCountdownOverlay;
    this.skipButton = paramTextView;
  }

  public final void onClick(View paramView)
  {
    if (this.skipButton.isEnabled())
      this.owner.activity.finish();
  }
}
