/*
 * Shows the contact layout under a toolbar titled from resources; Up is enabled, so the inherited
 * home case closes the screen with a fade.
 */
package biz.melrato.cncnews;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;

/**
 * The newsroom's contact details: its e-mail address and website, from the string resources.
 */
public class ContactUS extends ActivityController {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_us);
        Toolbar toolbar = (Toolbar) findViewById(R.id.actionbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.contact_cnc));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Returns true without inflating the shared menu, so this screen shows no search, share, rate
     * or contact items.
     */
    @Override
    public boolean onCreateOptionsMenu(android.view.Menu menu) {
        return true;
    }
}
