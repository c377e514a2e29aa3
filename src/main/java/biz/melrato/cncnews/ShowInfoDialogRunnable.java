/*
 * Runnable that creates and shows an AdSplashDialog for Home, using the JSON data given at
 * construction.
 */
package biz.melrato.cncnews;

import org.json.JSONObject;

final class ShowInfoDialogRunnable
  implements Runnable
{
  final Home home;
  private final JSONObject dialogData;
  
  ShowInfoDialogRunnable(Home home, JSONObject dialogData)
  {
    this.home = home;
    this.dialogData = dialogData;
  }
  
  public final void run()
  {
    new AdSplashDialog(this.home, this.dialogData).show();
  }
}
