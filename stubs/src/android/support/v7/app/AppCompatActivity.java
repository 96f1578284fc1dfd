// Stand-in for the support library's AppCompatActivity (appcompat-v7): a framework Activity with one AppCompatDelegate.
package android.support.v7.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {

    private AppCompatDelegate delegate;

    public AppCompatDelegate getDelegate() {
        if (delegate == null) {
            delegate = new AppCompatDelegate(this);
        }
        return delegate;
    }
}
