package com.cyrevan.adsdk;

import android.view.MotionEvent;
import android.view.View;

final class StateTouchListener implements View.OnTouchListener
{
  private StateImageView stateImage;

  StateTouchListener(StateImageView paramStateImageView)
  {
    this.stateImage = paramStateImageView;
  }

  final public boolean onTouch(View paramView, MotionEvent paramMotionEvent)
  {
    switch (paramMotionEvent.getAction())
    {
    case MotionEvent.ACTION_DOWN:
      this.stateImage.setImageDrawable(this.stateImage.stateDrawables[1]);
      break;
    case MotionEvent.ACTION_UP:
      this.stateImage.setImageDrawable(this.stateImage.stateDrawables[0]);
    }

    // Returning false leaves the event unconsumed, so the view's other touch and click handling
    // still runs.
    return false;
  }
}
