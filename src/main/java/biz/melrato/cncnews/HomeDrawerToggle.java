/*
 * Drawer toggle bound to the Home toolbar; its open and close overrides only call the parent class
 * and add nothing.
 */
package biz.melrato.cncnews;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.View;

final class HomeDrawerToggle
  extends ActionBarDrawerToggle
{
  final Home home;
  
  HomeDrawerToggle(Home home, Activity activity, DrawerLayout drawerLayout, Toolbar toolbar)
  {
    // The two zeros fill ActionBarDrawerToggle's open and close description resource arguments.
    super(activity, drawerLayout, toolbar, 0, 0);
    this.home = home;
  }
  
  public final void onDrawerClosed(View drawerView)
  {
    super.onDrawerClosed(drawerView);
  }
  
  public final void onDrawerOpened(View drawerView)
  {
    super.onDrawerOpened(drawerView);
  }
}
