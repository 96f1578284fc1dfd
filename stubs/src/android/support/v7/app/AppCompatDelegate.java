// Stand-in for the support library's AppCompatDelegate (appcompat-v7): installs a Toolbar as the framework action bar.
package android.support.v7.app;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;

public class AppCompatDelegate {

    private final Activity activity;

    AppCompatDelegate(Activity activity) {
        this.activity = activity;
    }

    /**
     * The body is empty here, unlike AppCompat's, which prepares the window.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void setSupportActionBar(Toolbar toolbar) {
        activity.setActionBar(toolbar);
    }
}
