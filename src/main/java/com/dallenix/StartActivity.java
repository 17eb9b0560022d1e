/*
 * Runs the app's startup: it looks up the app's server by code name, downloads the app graphics,
 * then opens either the agreement screen or the main view. onCreate starts getAppServer. Its
 * callback stores the server URL in the shared SeoApplication and calls
 * GrathicFetcher.fetchGraphics, whose success calls auth. GetMainData is a second path: it asks
 * the server for an app ID and then runs the same graphics-then-auth sequence. The static
 * preferences and ApplicationID_ fields are shared with the static version helpers, so
 * checkBaseVersion relies on onCreate having set preferences first.
 */
package com.dallenix;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.dallenix.activity.setting.AgreementActivity;
import com.dallenix.data.DataFetcher;
import com.dallenix.data.DataUploader;
import com.dallenix.data.DeviceUUID;
import com.dallenix.data.GrathicFetcher;
import com.dallenix.data.items.SectionItem;
import com.dallenix.data.items.SettingItem;
import com.dallenix.yellowpagesapp.R;
import com.google.android.gcm.GCMRegistrar;

import globaldata.SeoApplication;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import my.utils.LogActivity;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;

public class StartActivity extends LogActivity {

	private static final String TAG = "StartActivity";
    /**
     * Archive name handed to fetchGraphics only when graphics have to be loaded; otherwise null is
     * passed.
     */
    private static final String ZIPFileName = "131205-serialized-cache.zip";

	private static final String ApplicationName ="yellowpagesapp";//yours application code name
	private static final String ApplicationID = "6907";
	private static final boolean isSingleVersion = true;
	
	/**
	 * Static so the static checkBaseVersion can read it; it is assigned only in onCreate and stays
	 * null until then.
	 */
	static SharedPreferences preferences;
	SeoApplication application;
	 
	private EditText txtApporUser;
	private Button btnsubmit;
	private Dialog enterAppNamePopup;

	private int width;
	private int height;
	private ProgressBar progressBar;

	/**
	 * Intent extra key; a launch with this set to true closes the activity at once.
	 */
	public static final String FINISH = "FINISH";

	/**
	 * Starts as the built-in ID and is overwritten in GetMainData with the server's answer, which
	 * may be null or "0"; checkBaseVersion builds its graphics path from it.
	 */
	static String ApplicationID_ = ApplicationID;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.main);

		application = (SeoApplication)getApplicationContext();

		Intent startIntent = getIntent();
		if (startIntent.getExtras() != null) {
			Bundle extras = startIntent.getExtras();
			// Checked before any fetching or preference access, so a finishing launch does no
			// network work.
			if(extras.getBoolean(FINISH, false)) {
				finish();
				return;
			}
		}
		
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		// The preferences file is named after the app ID; auth later reopens a file by the name
		// from application.getAppID().
		preferences = getSharedPreferences(ApplicationID, MODE_PRIVATE);

		application.setApplicationBaseVersion(getApplicationBaseVersion());
		
		// A missing key counts as a first load, which makes fetchGraphics use the cache archive.
		boolean first = preferences.getBoolean("FIRST_LOAD", true);
		// Asynchronous; the rest of onCreate runs before the server answers, and the progress bar
		// stays visible until another screen opens or the activity finishes.
		getAppServer(ApplicationName, first);

		application.setAppID(ApplicationID);
		application.setAppCodeName(ApplicationName);
		Log.v("AppID", ApplicationID);

		progressBar.setVisibility(View.VISIBLE);
	}


	private void auth(String appID)
	{
		GCMRegistrar.checkDevice(this);
		GCMRegistrar.checkManifest(this);
	
		GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
		// Records the current base version after GCM registration, so a later checkBaseVersion
		// finds a matching version.
		setBaseVersion(preferences);
			
		int prompt = 0;
		// Without a "settings" section prompt stays 0, so the agreement screen is skipped.
		SectionItem settings = SectionItem.getSectionItemByKey(application.getSections(), "settings");
		if(settings != null)
		{
			settings.getSettingItem();
			prompt = SettingItem.getAgreement_prompt();
		} 

		SharedPreferences tpr = getSharedPreferences(application.getAppID(), MODE_PRIVATE);

		boolean agreementAccepted = tpr.getBoolean("KEY_AGREEMENT_ACCEPT", false);

		// The agreement screen opens only when the settings ask for it (prompt 1) and
		// KEY_AGREEMENT_ACCEPT is still false; for example, prompt 1 with acceptance true goes
		// straight to MainView.
		if(prompt == 1 && agreementAccepted == false){

			Intent intentAgr = new Intent(StartActivity.this, AgreementActivity.class);
			intentAgr.putExtra("APP_ID", appID);
			intentAgr.putExtra("WITH_BUTTON", true);
			startActivity(intentAgr);

		}else{

			Intent intent = new Intent(StartActivity.this, MainView.class);
			startActivity(intent);
		}

	}

	private void getAppServer(String appname , final boolean first) {

		DataFetcher.fetchAppServer(appname, new DataFetcher.DataFetcherCallback<String>() {
			
			
			@Override
			public void onFailed() {
				Log.e(TAG, "fetchAppServer failed!");
				// Without the server the app cannot continue, so startup ends here.
				Toast.makeText(StartActivity.this.getApplicationContext(),"Sorry connetction down... Please retry again later.",Toast.LENGTH_LONG).show();
				finish();
			}

			@Override
			public void onComplete(ArrayList<String> serverUrl) {
				Log.v(TAG, "fetchAppServer complete: " + serverUrl);
				
				// An empty server list means the code name is unknown; the toast is shown but the
				// activity stays open.
				if(serverUrl.size()<1){
					Toast.makeText(StartActivity.this.getApplicationContext(),"Sorry Wrong Application Name...Please Enter Again",Toast.LENGTH_LONG).show();
					
				}else{
					// Only the first returned server is used.
					application.setUrl(serverUrl.get(0));
					
					// Graphics are reloaded on a first load, or later when the main graphics
					// directory for the built-in ID is missing; for example, first=false with the
					// directory present leaves fetch false.
					boolean fetch = first;
					if(!first) {
						File file = new File(GrathicFetcher.getMainPath(ApplicationID));
						if(!file.exists()) {
							fetch = true;
						}
					}
					// the bundled cache archive is only used when the graphics must be (re)loaded
					GrathicFetcher.fetchGraphics(StartActivity.this, application.getUrl(), ApplicationID, fetch ? ZIPFileName : null, new GrathicFetcher.GrathicFetcherCallback() {
						
						@Override
						public void onFailed() {
							// A graphics failure closes the activity without a message.
							finish();
						}

						@Override
						public void onComplete() {
							auth(ApplicationID);
						}
					});
				}
				

				}
		});
	}

	/**
	 * Registers this device for push with the stored server URL and user ID; on success it stores
	 * the base version and opens MainView.
	 */
	private void regiterPush(String regid,String DevID,String deviceName){

		Log.i(TAG, "Start push! devID: " + deviceName);
		DataUploader.registerForPush(application.getUrl(), regid, DevID, DeviceUUID.getUUID(), application.getUserID(), 
				getApplicationContext().getPackageName(), true, false, true, new DataUploader.DataUploaderCallback() {

					@Override
					public void onFailed() {
						Log.i(TAG, "Push failed!");
					}

					@Override
					public void onComplete(String result) {
						Log.i(TAG, "Push complete: " + result);

						setBaseVersion(preferences);

						Intent intent = new Intent(StartActivity.this, MainView.class);
						startActivity(intent);
					}
				});
	}
	/**
	 * Performs a blocking GET and returns the body, or null when the request throws.
	 * BasicResponseHandler also throws for status codes of 300 and above, so those return null
	 * too. Must run off the UI thread, as GetMainData does in doInBackground. A new client is made
	 * per call and its connection manager is shut down in finally, on success or failure.
	 */
	protected static String fetchString(String webmethod) {
		HttpClient httpclient = new DefaultHttpClient();
		
		String responseBody = null;

		try {
		    HttpGet httpget = new HttpGet(webmethod);
		    System.out.println("executing request " + httpget.getURI());
		   
		    ResponseHandler<String> responseHandler=new BasicResponseHandler();
		    responseBody = httpclient.execute(httpget, responseHandler);
		    Log.v(TAG, "fetchString -> "+"response : " + responseBody);
		} catch (ClientProtocolException e) {
		    Log.e(TAG, "fetchString("+webmethod+") -> failed : ");
			e.printStackTrace();
		}catch (IOException e) {
			 Log.e(TAG, "fetchString("+webmethod+") -> failed : ");
			e.printStackTrace();
		}

		finally{   
		    httpclient.getConnectionManager().shutdown();
		}
		
		return responseBody;
	}
	public void GetMainData()
	{


		AsyncTask<String, Void, String> DLString = new AsyncTask<String, Void, String>() {

			@Override
			protected void onPreExecute() {

				btnsubmit.setEnabled(false);

			}

			@Override
			protected String doInBackground(String... params) {

				// The stored server URL is joined directly to apps/getAppID/ and the code name, so
				// it has to end with a slash.
				String webmethodurl = application.getUrl() +"apps/getAppID/"+ application.getAppCodeName();
				String responseBody = fetchString(webmethodurl);
				// Written on the background thread before the result is checked, so a null or "0"
				// answer also replaces ApplicationID_.
				ApplicationID_ = responseBody;

				return responseBody;

			}

			@Override
			protected void onPostExecute(final String appid) {

				btnsubmit.setEnabled(true);
				// Null means fetchString failed, "0" is the server's answer for an unknown code
				// name, and anything else is taken as the app ID.
				if(appid==null){

					Toast.makeText(StartActivity.this.getApplicationContext(),"Sorry connetction down... Please retry again later.",Toast.LENGTH_LONG).show();
				}else if(appid.compareTo("0")==0){
					Toast.makeText(StartActivity.this.getApplicationContext(),"Sorry Wrong Application Name...Please Enter Again",Toast.LENGTH_LONG).show();

				}else{

					enterAppNamePopup.dismiss();
					progressBar.setVisibility(View.VISIBLE);

					application.setAppID(appid);
					Log.v("AppID", "" + appid);

					// No cache archive is passed here, so graphics come only from the server.
					GrathicFetcher.fetchGraphics(StartActivity.this, application.getUrl(), appid , null , new GrathicFetcher.GrathicFetcherCallback() {

						@Override
						public void onFailed() {

							Toast.makeText(StartActivity.this.getApplicationContext(),"Sorry connetction down... Please retry again later.",Toast.LENGTH_LONG).show();
							// On failure the name prompt reappears so the user can retry.
							enterAppNamePopup.show();
							progressBar.setVisibility(View.INVISIBLE);
						}

						@Override
						public void onComplete() {
							
							auth(appid);
						}
					});
				}


			}

		};

		DLString.execute("");
	}

	@Override
	public void onBackPressed() {
		// Sends the task to the background instead of finishing, so Back does not end the startup
		// sequence.
		moveTaskToBack(true);
	}
	
	public static String getApplicationBaseVersion() {
		return SeoApplication.ApplicationBaseVersion;
	}
	
	/**
	 * Uses commit, which writes synchronously, then reads the value back only to log it.
	 */
	public static void setBaseVersion(SharedPreferences preferences) {
		preferences.edit().putString("BaseVersion", getApplicationBaseVersion()).commit();
		String baseVersion = preferences.getString("BaseVersion", "");
		Log.e("setBaseVersion", baseVersion);
	}
	
	/**
	 * Returns true when the stored BaseVersion differs from the app's (a missing key reads as an
	 * empty string) or when the main graphics directory for ApplicationID_ is missing. Any
	 * exception, such as preferences still being null, is swallowed and yields false.
	 */
	public static boolean checkBaseVersion() {
		boolean reset = false;
		try {
			String baseVersion = preferences.getString("BaseVersion", "");
			if(!getApplicationBaseVersion().equals(baseVersion)) {
				reset = true;
			}
			
			if(!reset) {
				File file = new File(GrathicFetcher.getMainPath(ApplicationID_));
				if(!file.exists()) {
					reset = true;
					Log.e("Reset", reset + " " + file.toString());
				}
			}
			Log.e("Reset", reset + "");
		} catch (Exception e) {}
		return reset;
	}
}
