/*
 * Converts an HTML string into a styled Spanned on a worker thread, downloading each embedded
 * image, scaling it to the screen and centering it, then laying tappable spans over images and
 * links. The image getter, both image click handlers and the tag handler all use CutPhotoUrl to
 * split an image source into directory, encoded file name and extension. The tag handler stores
 * the Editable being built in the shared output field, which setOutput then scans. When run
 * finishes it broadcasts the intent action passed to the constructor, after html has been set for
 * getHtml.
 */
package my.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.xml.sax.XMLReader;

public class htmlThread extends Thread {
	Context mContext;
 	String htmlData,intent;
	Spanned html;
	Editable output;
	private String appID;
	
	public htmlThread(Context context,String htmlData,String intent,String appID){
		mContext = context;
		this.htmlData = htmlData;
		this.intent = intent;
		this.appID = appID;
	}
	
	@Override
	public void run() {
		// Both spacing variants are rewritten so the color moves into a font tag, whose color
		// attribute Html.fromHtml renders; the quote that closed the old style attribute now
		// closes the color attribute.
		htmlData = htmlData.replace("<span style=\"color: ", "<font color=\"");
		htmlData = htmlData.replace("<span style=\"color:", "<font color=\"");
		htmlData = htmlData.replace("</span>", "</font>");
		htmlData = htmlData.replace("<img", "  <img");
		// Html.fromHtml calls the image getter once per img tag and the tag handler for each tag
		// it does not handle itself.
		html = Html.fromHtml(htmlData, new Html.ImageGetter() {

			@Override
			public Drawable getDrawable(final String source) {
				InputStream is = null;
				// If CutPhotoUrl failed partway the list is shorter, so get() throws and control
				// falls through to the next candidate; the third fallback fetches the source
				// unchanged.
				ArrayList<String> photoUrl = CutPhotoUrl(source);

				// try the cut-down file name first, then with a .jpeg extension, then the original source
				try {
					is = (InputStream) new URL(photoUrl.get(0)+photoUrl.get(1)+photoUrl.get(2)).getContent();
					url = photoUrl.get(0)+photoUrl.get(1)+photoUrl.get(2);
					Log.e("first+secend+third", photoUrl.get(0)+photoUrl.get(1)+photoUrl.get(2));
				} catch (Exception e) {

					try {
						String third = ".jpeg";
						is = (InputStream) new URL(photoUrl.get(0)+photoUrl.get(1)+third).getContent();
						Log.e("first+secend+third", photoUrl.get(0)+photoUrl.get(1)+third);
						url = photoUrl.get(0)+photoUrl.get(1)+third;
					} catch (Exception e1) {

						try {
							is = (InputStream) new URL(source).getContent();
							url = source;
							Log.e("source" , source);
						} catch (Exception e2) {
							e2.printStackTrace();
							return null;
						}
					}

				}

				Drawable d = null;
				try {

					// If decoding yields null, the dereference below throws and the catch returns
					// null, so that image is left out.
					d = Drawable.createFromStream(is, "src");
					Log.e("htmlThread", "width: "+d.getIntrinsicWidth()+ " height: " + d.getIntrinsicHeight());
					ScreenInfo sc = Tools.getScreenInfo(mContext);
					// The box passed to zoomDrawable is the screen width by 600 px, at scale 0.
					d = Tools.zoomDrawable(d, sc.widthPixels, 600, 0, sc);
					Log.e("htmlThread", "width: "+d.getIntrinsicWidth()+ " height: " + d.getIntrinsicHeight());
					// center the image horizontally
					int left = (int) ((sc.getWidthPixels()  - d.getIntrinsicWidth())/2.0F);
					 
					 
					 // These bounds set the size ImageSpan draws; the 20 px top offset leaves a
					 // gap above the image.
					 d.setBounds(left, 20, left+d.getIntrinsicWidth(),
								d.getIntrinsicHeight() + 20); 
					
					is.close();
				} catch (Exception e) {
					e.printStackTrace();
					try { is.close(); } catch (IOException e1) { }
					return null;
				}

				return d;

			}

		}, new MTagHandler(mContext));
		
		// output is assigned only in MTagHandler.handleTag, so this works on the Editable the
		// parser last handed to the tag handler.
		setOutput(output);
		// Sent only after parsing and setOutput finish, so a receiver that calls getHtml sees the
		// finished result.
		Intent it = new Intent(intent);
		mContext.sendBroadcast(it);
	}
	/**
	 * Holds whichever candidate address the latest successful fetch used; the URLSpan loop's local
	 * url shadows it.
	 */
	String url="";
	/**
	 * Both span arrays are read before any span is added, so the new ClickableSpans are not
	 * revisited. Each ClickableSpan covers exactly its ImageSpan or URLSpan range, and exclusive
	 * flags keep text inserted at either edge outside it.
	 */
	public void setOutput( Editable output) {
		URLSpan[] urls = output.getSpans(0, output.length(), URLSpan.class);
		ClickableSpan[] spans = output.getSpans(0, output.length(), ClickableSpan.class);
		ImageSpan[] image_spans = output.getSpans(0, output.length(), ImageSpan.class);
        for(ImageSpan span : image_spans) {
            final String image_src = span.getSource();
            int start = output.getSpanStart(span);
            int end = output.getSpanEnd(span);
            Log.e("handleTag", start + " - " + end + " : " + image_src);
            // make the image open in PhotoShow when tapped
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override  
                public void onClick(View widget) { 
                	ArrayList<String> photoUrl = CutPhotoUrl(image_src);
                	
                	Intent it = new Intent(mContext,PhotoShow.class);
                	it.putExtra("KEY_BACK_BUTTON_TEXT","\u00cb\u00f8\u00ee\u00c2\u00f5\u00fb");
                	it.putExtra("APP_ID", appID);
                	it.putExtra("filepath", photoUrl);
                	it.putExtra("message", image_src);
                	mContext.startActivity(it);
                }
            };
            output.setSpan(clickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
		
		for (final URLSpan us : urls) {
			final String url = us.getURL();
			int start = output.getSpanStart(us);
			int end = output.getSpanEnd(us);
			output.setSpan(new ClickableSpan() {
				
				@Override
				public void onClick(View widget) {
					// ACTION_VIEW lets the system pick an app for the link's URI.
					Intent it = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
					mContext.startActivity(it);
				}
			}, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}

	/**
	 * handleTag does nothing but record the builder; if the HTML contains no tag that fromHtml
	 * passes on, output keeps its previous value.
	 */
	public class MTagHandler implements  Html.TagHandler{

		private final Context mContext;
		private int sIndex = 0;
		private int eIndex = 0;

		public MTagHandler(Context context) {
			super();
			mContext = context;
		}
		@Override
		public void handleTag(boolean opening, String tag, Editable output,
				final XMLReader xmlReader) {
			htmlThread.this.output = output;

		}

		/**
		 * Carries an image path and an index, and on tap opens PhotoShow with the same extras as
		 * the image spans in setOutput.
		 */
		private  class MSpan extends ClickableSpan implements View.OnClickListener{
			int index = 0;
			String path = "";
			MSpan(String p , int i){
				path = p;
				index = i;
			}
			@Override
			public void onClick(View widget) {
				ArrayList<String> photoUrl = CutPhotoUrl(path);
				Log.e("onClick", index + " " + path );
				
				
				Intent it = new Intent(mContext,PhotoShow.class);
				it.putExtra("KEY_BACK_BUTTON_TEXT","\u00cb\u00f8\u00ee\u00c2\u00f5\u00fb");
				it.putExtra("APP_ID", appID);
				it.putExtra("filepath", photoUrl);
				it.putExtra("message", path);
				mContext.startActivity(it);

			}

		}

	}
 

	
	/**
	 * Null until run has parsed the HTML.
	 */
	public Spanned getHtml() {
		return html;
	}


	// splits the source into directory, encoded file name (without a "-WxH" size suffix) and extension
	public ArrayList<String> CutPhotoUrl(String source ) {
		ArrayList<String> parts = new ArrayList<String>();
		try {
			parts.add(source.substring(0, source.lastIndexOf("/") + 1));
			int i = source.lastIndexOf("-");

			int w = source.lastIndexOf("x");
				// For "dir/pic-300x200.png" the hyphen is followed by an x, so the name is "pic";
				// for "dir/a-b.jpg" there is no x after the hyphen, so the name runs to the last
				// dot, giving "a-b". A hyphen right after the slash also takes the second branch.
				if (w>i&&i>source.lastIndexOf("/") + 1) {
				
					parts.add(URLEncoder.encode(source.substring(source.lastIndexOf("/") + 1,
							source.lastIndexOf("-"))));
				}else {
					parts.add(URLEncoder.encode(source.substring(source.lastIndexOf("/") + 1,
							source.lastIndexOf("."))));
				}
			// A source with no dot makes substring throw, and the catch returns the list with only
			// the parts added so far.
			parts.add(source.substring(source.lastIndexOf(".")));

		} catch (Exception e) {
			e.printStackTrace();
		}
		return parts;
	}

}
