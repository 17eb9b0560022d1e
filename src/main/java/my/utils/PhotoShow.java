/*
 * Sets the back button's text from the intent and loads one picture on an AsyncTask, trying
 * candidate URLs in order and showing the first that decodes. When the "filepath" extra holds
 * exactly three parts, their concatenation is tried first. The "message" extra is always the last
 * candidate. If nothing decodes, the view keeps whatever it showed.
 */
package my.utils;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.dallenix.yellowpagesapp.R;

/**
 * Shows a picture tapped in an HTML text at full size: the file without its size suffix first,
 * then the picture the text showed.
 */
public class PhotoShow extends Activity {

	private ImageView photo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_show);
		photo = (ImageView) findViewById(R.id.iv_photo);
		Button backButton = (Button) findViewById(R.id.backButton);
		backButton.setText(getIntent().getStringExtra("KEY_BACK_BUTTON_TEXT"));
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		ArrayList<String> parts = getIntent().getStringArrayListExtra("filepath");
		ArrayList<String> urls = new ArrayList<String>();
		// Any other number of parts, or none, skips this candidate rather than joining them in
		// some other way.
		if (parts != null && parts.size() == 3)
			urls.add(parts.get(0) + parts.get(1) + parts.get(2));
		urls.add(getIntent().getStringExtra("message"));
		new AsyncTask<String, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(String... urls) {
				// A null or malformed URL throws inside the try, and the loop simply moves on to
				// the next candidate.
				for (String url : urls) {
					try {
						InputStream in = new URL(url).openStream();
						Bitmap bitmap = BitmapFactory.decodeStream(in);
						in.close();
						if (bitmap != null)
							return bitmap;
					} catch (Exception e) {
						// try the next one
					}
				}
				return null;
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				if (bitmap != null)
					photo.setImageBitmap(bitmap);
			}
		}.execute(urls.toArray(new String[urls.size()]));
	}
}
