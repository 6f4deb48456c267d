/* Stand-in for the JPush SDK (outside push service, not served): the Activity base class the
   app's WelcomeActivity extends; it adds no behaviour here. */
package cn.jpush.android.api;

import android.app.Activity;

public class InstrumentedActivity extends Activity {
}
