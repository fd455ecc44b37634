package net.jalsaza.android.kanjidraw.jlpt5;

import android.app.Activity;

/**
 * Declares no members; all behaviour comes from Activity.
 */
public class MainActivityCanvas extends Activity { }
