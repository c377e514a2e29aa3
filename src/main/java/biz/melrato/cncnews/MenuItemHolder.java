/*
 * Kept in a menu row's tag so MenuAdapter can reach the title view without searching again.
 */
package biz.melrato.cncnews;

import android.widget.TextView;

final class MenuItemHolder {
  TextView title;
}
