/*
 * A base activity that writes one debug line on creation, tagged with the concrete subclass's
 * simple name, so subclasses log without extra code.
 */
package my.utils;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

/**
 * An Activity that logs its creation under its class name.
 */
public class LogActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(getClass().getSimpleName(), "onCreate");
	}
}
