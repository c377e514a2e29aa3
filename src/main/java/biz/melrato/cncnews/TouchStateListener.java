package biz.melrato.cncnews;

import android.view.MotionEvent;
import android.view.View;

/**
 * Tracks whether the user is touching the view in Home's isDragging flag.
 */
final class TouchStateListener
  implements View.OnTouchListener
{
  final Home home;
  
  TouchStateListener(Home paramHome)
  {
    this.home = paramHome;
  }
  
  public final boolean onTouch(View paramView, MotionEvent paramMotionEvent)
  {
    // Any touch event sets dragging; only ACTION_UP (1) or ACTION_CANCEL (3) clears it.
    // Returning false lets the view still handle the event.
    this.home.isDragging = true;
    switch (0xFF & paramMotionEvent.getAction())
    {
    case 1: 
    case 3: 
      this.home.isDragging = false;
      return false;
    default: 
      return false;
    }
  }
}
