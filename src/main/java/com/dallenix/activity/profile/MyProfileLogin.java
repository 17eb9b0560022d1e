/*
 * Shows a login screen themed for one app ID and signs the user in with Facebook, then registers
 * that login with the app's server. onCreate reads the app ID and title from the launching intent
 * and builds sizes, colors, background and header from them. It then wraps the active Facebook
 * Session in newFBSession, whose state changes pass through SessionStatusCallback into updateView
 * and onSessionStateChange. Once the session is opening or opened, fetchUserInfo asks for the
 * user's profile. postFacebokInfo then uploads the id, token and profile JSON and, on success,
 * opens MyProfileWellCome. A broadcast receiver registered in onCreate and unregistered in
 * onDestroy swaps the background image when graphics are updated.
 */
package com.dallenix.activity.profile;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dallenix.data.AppColors;
import com.dallenix.data.DataUploader;
import com.dallenix.data.GrathicFetcher;
import com.dallenix.data.SessionStore;
import com.dallenix.facebook.FacebookButton;
import com.dallenix.facebook.SessionEvents;
import com.dallenix.yellowpagesapp.R;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.facebook.model.GraphUser;

import globaldata.SeoApplication;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import my.utils.FBSession;

import org.json.JSONException;
import org.json.JSONObject;

public class MyProfileLogin extends Activity {

	private SharedPreferences preferences;
	private ImageView IV_FB_Login,IV_FB_OK;
	private LinearLayout socialList;
	/**
	 * The iconpath default is replaced in onCreate by GrathicFetcher.getIconsPath, so only that
	 * per-app value is read afterwards.
	 */
	private String title, path, appID, iconpath = "/sdcard/saved_images/icons/";
	private TextView textInstructionsOrLink;
	private RelativeLayout mainRelative;
	private Handler handler;
	private SeoApplication application;
	/**
	 * Sizes are filled by initSizes from the device width, and colors by initColors from
	 * AppColors, both before any view is styled.
	 */
	private int height, width, padding, fbOkIconSize, mainColor, textColor, mainTransperentColor, subTextColor;
	private GradientDrawable headerGradient;
	private static final String TAG = "MyProfileLogin";
	private ImageView mainimg;

	//facebook
	private Facebook facebook;
	private BroadcastReceiver updateGraphicsReceiver;
	/**
	 * Created at field initialization so it already exists when onCreate hands it to newFBSession.
	 */
	private Session.StatusCallback statusCallback = new SessionStatusCallback();
	newFBSession fbSession;

	private static final String URL_PREFIX_ME = "https://graph.facebook.com/me?access_token=";

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_layout);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		handler = new Handler();
		application = (SeoApplication) getApplicationContext();
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			title = extras.getString("KEY_TITLE");
			appID = extras.getString("APP_ID");
		}
		// The preference file is named after the app ID, so each app ID keeps separate settings.
		preferences = getSharedPreferences(appID, MODE_PRIVATE);
		path = GrathicFetcher.getMainPath(appID);
		iconpath = GrathicFetcher.getIconsPath(appID);

		// Order matters: initColors must run before initHeader and initList, which read
		// headerGradient, textColor and mainTransperentColor; run later, those fields would still
		// hold null or 0.
		initSizes();
		initColors();
		initMain();
		initHeader();
		initList();
		// fbSession must be assigned before setSession runs, because the overridden setSession
		// calls updateView, which reads fbSession.currentSession.
		fbSession = new newFBSession(this, statusCallback);
		fbSession.setSession(savedInstanceState);
		registerGraphicsReceiver();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
		
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Hands the login activity's result to the active Session so it can finish opening, which
		// in turn fires SessionStatusCallback.
		Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);		
		
	}

	private void initSizes() {
		width = application.getdevWidth();
		height = application.getdevHeight();
		// Example: a width of 720 gives padding (int) 14.4 = 14 and fbOkIconSize (int) 86.4 = 86
		// pixels.
		padding = (int) (width * 0.02);
		fbOkIconSize = (int) (width * 0.12);
	}

	private void initList() {
		socialList = (LinearLayout) findViewById(R.id.socialList);
		socialList.setBackgroundColor(mainTransperentColor);

	}

	/**
	 * Builds a row with a full-width FacebookButton, plus a spinner and an ok icon that share the
	 * same top-right square params, so they overlap in one spot.
	 */
	private View createFacebookButton() {
		RelativeLayout layout = new RelativeLayout(this);
		RelativeLayout.LayoutParams trassformParams = new RelativeLayout.LayoutParams(fbOkIconSize, fbOkIconSize);
		trassformParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
		trassformParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 1);

		final ProgressBar pBar = new ProgressBar(this);
		pBar.setVisibility(View.INVISIBLE);
		
		final ImageView okIV = new ImageView(this);
	    okIV.setImageResource(R.drawable.ok_icon);
	    okIV.setVisibility(View.INVISIBLE);    


		facebook = new Facebook("YOUR_FACEBOOK_APP_ID");
		// If a saved session restores into the Facebook client, the ok icon shows at once, without
		// a new login.
		if (SessionStore.restore(facebook, this)) {
			okIV.setVisibility(View.VISIBLE);
		}
		
		// On auth success the spinner shows and a "me" request runs through AsyncFacebookRunner;
		// its reply is parsed for the user id. If parsing fails, uid and jsondata stay null.
		SessionEvents.addAuthListener(new SessionEvents.AuthListener() {
			public void onAuthSucceed() {
				Log.d(TAG, "Facebook onAuthSucceed");
                pBar.setVisibility(View.VISIBLE);
                AsyncFacebookRunner mAsyncRunner = new AsyncFacebookRunner(facebook);   
                mAsyncRunner.request("me", new AsyncFacebookRunner.RequestListener() {
                	
                    public void onComplete(String response, Object state) {
                    	
                       final  String fuid;
                       String uid=null;
                       final JSONObject response_json;
                       JSONObject jsondata = null;
                       final String token = facebook.getAccessToken();
                       
                        try {
                        	jsondata = new JSONObject(response);
                        	uid = jsondata.getString("id");
						} catch (JSONException e) {
							e.printStackTrace();
						}
                        // Copied into final locals so the Runnable below can capture them.
                        fuid = uid;
                       response_json = jsondata;
                       
                        
                        
                        // The runner calls its listener from its own worker thread, so view
                        // changes and the upload are posted to the UI thread.
                        runOnUiThread(new Runnable() {
                            public void run() {
                            	pBar.setVisibility(View.VISIBLE);
            					postFacebokInfo(pBar, okIV, token, fuid,response_json);
                            }
                        });
                                           
                    }                
                    public void onIOException(IOException e, Object state) {}
                    public void onFileNotFoundException(FileNotFoundException e,Object state) {}
                    public void onMalformedURLException(MalformedURLException e,Object state) {}
                    public void onFacebookError(FacebookError e, Object state) {}
                }, null);		
			}

			// Hides both spinner and ok icon so a failed attempt leaves no success mark.
			public void onAuthFail(String error) {
                pBar.setVisibility(View.INVISIBLE);
				Log.d(TAG, "Facebook onAuthFail");
				okIV.setVisibility(View.INVISIBLE);
			}
		});

		SessionEvents.addLogoutListener(new SessionEvents.LogoutListener() {
			public void onLogoutBegin() {
				Log.d(TAG, "Facebook onLogoutBegin");
			}

			public void onLogoutFinish() {
				Log.d(TAG, "Facebook onLogoutFinish");
				okIV.setVisibility(View.INVISIBLE);
				pBar.setVisibility(View.INVISIBLE);
			}
		});

		final FacebookButton fbButton = new FacebookButton(this);
		fbButton.init(this, facebook);
		fbButton.setProcessListenner(new FacebookButton.ProcessListenner() {

			public void onStart() {
				pBar.setVisibility(View.VISIBLE);
			}

			public void onStop() {

			}
		});
		RelativeLayout.LayoutParams fbButtonParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		fbButtonParams.setMargins(padding, padding, padding, padding);
		layout.addView(fbButton, fbButtonParams);
		layout.addView(pBar, trassformParams);
		layout.addView(okIV, trassformParams);

		return layout;
	}

	/**
	 * Shared by both login paths. The pBar and okIV passed in receive the progress and success
	 * states.
	 */
	private void postFacebokInfo(final ProgressBar pBar, final ImageView okIV, String token, String fuid,
			JSONObject response_json) {
	
		// Only an empty string is skipped. A null fuid passes this check, because "".equals(null)
		// is false.
		if (!"".equals(fuid)) {
			SessionStore.setFacebook_uid(fuid, this);
		
			// Sends the server URL, app ID, app user ID, Facebook id, access token and raw profile
			// JSON in one sign-in call.
			DataUploader.SigninFacebook(application.getUrl(), appID, application.getUserID(), fuid, token, response_json,
					new DataUploader.DataUploaderCallback() {
						public void onFailed() {
							pBar.setVisibility(View.INVISIBLE);
							Toast.makeText(getApplicationContext(), "Sorry something wrong...", Toast.LENGTH_SHORT).show();
						}
						public void onComplete(String data) {
							pBar.setVisibility(View.INVISIBLE);
			                okIV.setVisibility(View.VISIBLE);
			                // Waits 500 ms so the ok icon is seen, then opens the welcome screen
			                // with the same app ID. finish removes this screen, so Back does not
			                // return to login.
			                ScheduledExecutorService scheduleTaskExecutor = Executors.newSingleThreadScheduledExecutor();
			                scheduleTaskExecutor.schedule(new Runnable() {
			                    public void run() {
			                    	Intent intent = new Intent(MyProfileLogin.this, MyProfileWellCome.class);
				    				intent.putExtra("APP_ID", appID);
				    				intent.putExtra("KEY_TITLE", "My Profile");
				    				startActivity(intent);
			    					finish();		                    
			                    }
			                }, 500, TimeUnit.MILLISECONDS);
							
						}

					});
		}
	}

	private void initMain() {
		mainRelative = (RelativeLayout) findViewById(R.id.mainRelative);
		mainimg = (ImageView) findViewById(R.id.mainimg);
		mainimg.setImageDrawable(AppColors.getMainBackground(this, appID));
		
		IV_FB_Login = (ImageView) findViewById(R.id.IV_FB_Login);
		IV_FB_OK = (ImageView) findViewById(R.id.IV_FB_OK);
		textInstructionsOrLink = (TextView) findViewById(R.id.instructionsOrLink);

	}

	private void initHeader() {

		RelativeLayout header = (RelativeLayout) findViewById(R.id.headerInclude);

		header.setBackgroundDrawable(headerGradient);

		Button backBtn = (Button) header.findViewById(R.id.backButton);
		// The back button image is read from the app's downloaded icon folder, not from bundled
		// resources.
		Drawable d = Drawable.createFromPath(iconpath + "special_home.png");
		backBtn.setBackgroundDrawable(d);

		backBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});

		TextView titleTV = (TextView) header.findViewById(R.id.titleText);
		titleTV.setText(title);
		titleTV.setTextColor(textColor);
	}

	private void initColors() {
		subTextColor = AppColors.getSubTextColor(this, appID);
		textColor = AppColors.getMainTextColor(this, appID);
		mainColor = AppColors.getMainColor(this, appID);
		mainTransperentColor = AppColors.getMainTransperentColor(this, appID,AppColors.TRANSPERENT_LIGHT);
		headerGradient = AppColors.getMainGradient(this, appID);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(updateGraphicsReceiver);
		super.onDestroy();
	}

	private void registerGraphicsReceiver() {
		// Together with the permission passed at registration, only broadcasts with this action
		// from senders holding GrathicFetcher.UPDATE_PERMISSION reach the receiver.
		IntentFilter intentFilter = new IntentFilter("com.dallenix.action.UPDATE_GRAPHICS");

		updateGraphicsReceiver = new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {

				String updateType = intent.getExtras().getString("KEY_UPDATE_TYPE");
				Log.i(TAG, "Receive message: " + updateType);
				// Only the main-background update changes the screen here; the buttons and icons
				// branches do nothing.
				if (updateType.compareTo("UPDATE_TYPE_MAIN") == 0) {
					mainimg.setImageDrawable(AppColors.getMainBackground(MyProfileLogin.this, appID));
				}
				if (updateType.compareTo("UPDATE_TYPE_BUTTONS") == 0) {

				}
				if (updateType.compareTo("UPDATE_TYPE_ICONS") == 0) {

				}
			}
		};

		this.registerReceiver(this.updateGraphicsReceiver, intentFilter, GrathicFetcher.UPDATE_PERMISSION, null);
	}
	
	/**
	 * Each Session state change first rebinds the login image's click action, then decides whether
	 * to fetch the user.
	 */
	private class SessionStatusCallback implements Session.StatusCallback {
		@Override
		public void call(Session session, SessionState state, Exception exception) {
			updateView();
			onSessionStateChange(session, state, exception);
		}
	}
	
	class newFBSession extends FBSession {
	    public newFBSession (Context context, Session.StatusCallback callback) {
	        super(context, callback);
	    }

	    /**
	     * Refreshes the view right after the base class sets up the session, so the login image
	     * gets its click action on start.
	     */
	    @Override
	    public void setSession(Bundle savedInstanceState) {
	        super.setSession(savedInstanceState);
	        updateView();
	    }
	}
	
	private void updateView() {
	    // Caches the active session. onSessionStateChange and fetchUserInfo compare against this
	    // reference to ignore other sessions.
	    fbSession.currentSession = Session.getActiveSession();
	    // When open, a tap logs out. Otherwise the ok mark is hidden and a tap logs in.
	    if (fbSession.currentSession.isOpened()) {
	    	IV_FB_Login.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View view) {
	                fbSession.onClickLogout();
	            }
	        });
	    	
	    } else {
	    	IV_FB_OK.setVisibility(View.GONE);
	    	IV_FB_Login.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View view) {
	                fbSession.onClickLogin();
	            }
	        });
	    }
	}
	private void onSessionStateChange(Session session, SessionState state, Exception exception) {
	    // Callbacks from a session other than the cached one are ignored. Both the OPENING and
	    // OPENED states trigger a fetch, and a closed session does nothing.
	    if (session == fbSession.currentSession) {
	    	String state_str = session.getState().name();
	    	String OPENING = SessionState.OPENING.toString();
	    	String OPENED = SessionState.OPENED.toString();
	    
	        if(state_str.equals(OPENING) || state_str.equals(OPENED)){
	        	fetchUserInfo();
	        }else if(state.isClosed()){
	        	       	
	        }
	    }
	}
	
	private void fetchUserInfo() {
		// This spinner and ok icon are not attached to any layout here; they exist only as targets
		// for postFacebokInfo.
		final ProgressBar pBar = new ProgressBar(this);
		pBar.setVisibility(View.INVISIBLE);
		final ImageView okIV = new ImageView(this);
	    okIV.setImageResource(R.drawable.ok_icon);
	    
	    Request request = Request.newMeRequest(fbSession.currentSession, new Request.GraphUserCallback() {
	        @Override
	        public void onCompleted(GraphUser user, Response response) {
	        	// The reply is used only if it belongs to the current session, so a late answer
	        	// for a replaced session is dropped.
	        	if (user != null && response.getRequest().getSession() == fbSession.currentSession ) {
	        		Log.e("fetchUserInfo", "fetchUserInfo");
	        		IV_FB_OK.setVisibility(View.VISIBLE);
	        		
	        		final String fuid;
	        		final String uid = user.getId();
	        		final String token = fbSession.currentSession.getAccessToken();
	        		final JSONObject response_json = user.getInnerJSONObject();
	        		fuid = uid;
	        		
	        		
	        		// Granted permissions are stored per app ID before the upload starts.
	        		SessionStore.saveFacebookPermission(MyProfileLogin.this, appID, fbSession.currentSession.getPermissions());
	        		
	        		runOnUiThread(new Runnable() {
	                    public void run() {
	                    	pBar.setVisibility(View.VISIBLE);
	    					postFacebokInfo(pBar, okIV, token, fuid,response_json);
	                    }
	                });
	        	}
	        }
	    });
	    request.executeAsync();
	    
	  }
}
