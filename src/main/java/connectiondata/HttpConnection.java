/*
 * Sends one form POST per call on a new thread. The keys and values are paired into name/value
 * pairs and posted through NetUtils. The outcome is then sent as a Message, so it arrives on the
 * handler's thread.
 */
package connectiondata;

import java.util.ArrayList;
import java.util.List;

import my.utils.NetUtils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import android.os.Handler;
import android.os.Message;

/**
 * Posts the key/value pairs on a background thread and reports to the handler: what 1 with the
 * exception, or what 2 with the response body.
 */
public class HttpConnection {

	private final Handler handler;
	private String[] keys = new String[0];
	private String[] values = new String[0];

	public HttpConnection(Handler handler) {
		this.handler = handler;
	}

	public void setkey(String[] keys) {
		this.keys = keys;
	}

	public void setvalue(String[] values) {
		this.values = values;
	}

	public void post(final String url, String mode) {
		new Thread() {
			public void run() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				// Values are paired with keys by index, so values must be at least as long as
				// keys. With both left at their empty defaults, the form is empty.
				for (int i = 0; i < keys.length; i++)
					params.add(new BasicNameValuePair(keys[i], values[i]));
				String body = url == null ? null : NetUtils.postNameValuePairs(url, params);
				if (body == null)
					handler.sendMessage(Message.obtain(handler, 1, new Exception("post failed: " + url)));
				else
					handler.sendMessage(Message.obtain(handler, 2, body));
			}
		}.start();
	}
}
