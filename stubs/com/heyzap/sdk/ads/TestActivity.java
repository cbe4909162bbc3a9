/*
 * Stand-in for an ad SDK (an ad service, not rebuilt here): its test console, an empty screen.
 */
package com.heyzap.sdk.ads;

import android.app.Activity;

public class TestActivity extends Activity {
}
