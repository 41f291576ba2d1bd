package it.selrero.selreRo.Activities;

import android.app.Activity;

/**
 * A screen that other screens redirect to; its content is not part of this code.
 */
public class ParentLinkingTableActivity extends Activity {
}
