package com.jk.openlink.remotectlui;

import android.app.Activity;

/**
 * Declares no members, so every lifecycle callback keeps Activity's default behavior.
 */
public class JK_RemoteControl extends Activity {
}
