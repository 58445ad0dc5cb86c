// Stand-in for the Android appcompat-v7 library's AppCompatActivity (android.support.v7.app), written from this app's callers.
package android.support.v7.app;

import android.app.Activity;

/** The app's callers use only the plain Activity members. */
public class AppCompatActivity extends Activity {
}
