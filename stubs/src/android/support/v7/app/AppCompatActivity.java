// Stand-in for the Android support library (appcompat-v7): AppCompatActivity, here only a FragmentActivity.
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

/**
 * Unlike appcompat, this has no support action bar.
 */
public class AppCompatActivity extends FragmentActivity {
}
