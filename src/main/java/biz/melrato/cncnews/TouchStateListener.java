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
  
  TouchStateListener(Home home)
  {
    this.home = home;
  }
  
  public final boolean onTouch(View view, MotionEvent event)
  {
    // Any touch event sets dragging; only ACTION_UP or ACTION_CANCEL clears it.
    // Returning false lets the view still handle the event.
    this.home.isDragging = true;
    switch (MotionEvent.ACTION_MASK & event.getAction())
    {
    case MotionEvent.ACTION_UP: 
    case MotionEvent.ACTION_CANCEL: 
      this.home.isDragging = false;
      return false;
    default: 
      return false;
    }
  }
}
