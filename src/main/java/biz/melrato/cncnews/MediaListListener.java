/*
 * Callback handed the current media list after it changes, such as after a removal.
 */
package biz.melrato.cncnews;

import java.util.ArrayList;

import org.json.JSONObject;

interface MediaListListener {
    void onListChanged(ArrayList<JSONObject> selectedMediaPaths);
}
