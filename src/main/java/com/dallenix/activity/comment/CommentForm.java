/*
 * Lets the user type a comment against a shown 250-character budget and post it for an item under
 * a parent comment id. onCreate reads the extras and may send the user to the login screen first,
 * then fills colors and sizes before building the button panel and text field, since the buttons
 * use headerGradient, textColor and buttonCornerRadius. Post disables its own button and calls
 * DataUploader; failure re-enables it, success closes the screen.
 */
package com.dallenix.activity.comment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dallenix.activity.profile.MyProfileLogin;
import com.dallenix.data.AppColors;
import com.dallenix.data.DataUploader;
import com.dallenix.data.SessionStore;
import com.dallenix.data.items.SectionItem;
import com.dallenix.yellowpagesapp.R;

import globaldata.SeoApplication;

public class CommentForm extends Activity {

	private SeoApplication application;

	private int height;
	private int width;

	private GradientDrawable headerGradient;

	private String appID;

	private int textColor;

	private TextView countText;

	private String itemID;
	private Button cancelButton;
	private Button clearButton;
	private Button postButton;

	private EditText commentEditText;

	private ProgressDialog process_dialog;

	private RelativeLayout mainRelative;

	private int buttonCornerRadius;
	private String parentID = "0";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.comment_form_layout);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		application = (SeoApplication) this.getApplicationContext();

		Bundle extras = getIntent().getExtras();
		if (extras != null) {

			itemID = getIntent().getExtras().getString("KEY_ITEM_ID");

			appID = extras.getString("APP_ID");
			
			parentID = getIntent().getExtras().getString("KEY_PARENT_ID");
			// A missing KEY_PARENT_ID makes the post a top-level comment.
			if (parentID == null) parentID = "0";
		}

		//showing user login before comment
		if(application.isLogin2comment()){
			// When the app requires login to comment, an empty Facebook uid from SessionStore
			// sends the user to MyProfileLogin.
			String uid = SessionStore.getFacebook_uid(this);
			if("".equals(uid)){
				Intent intent = new Intent(this, MyProfileLogin.class);

				intent.putExtra("APP_ID", appID);


				// The login screen's title is the label of the section keyed "profile" in the
				// application's sections.
				String label = SectionItem.getSectionItemByKey(
						application.getSections(), 
						"profile").getLabel();
				intent.putExtra("KEY_TITLE", label);


				startActivity(intent);
				// finish() does not return from onCreate, so the views below are still set up
				// before the activity closes.
				finish();
				
			}
		}

		initSizes();
		initColors();

		initMain();

		initButtonsPanel();

		initCommentText();

	}




	private void initColors() {

		textColor = AppColors.getMainTextColor(this, appID);
		headerGradient = AppColors.getMainGradient(this, appID);

	}



	private void initButtonsPanel() {

		RelativeLayout buttonsRelative = (RelativeLayout) findViewById(R.id.buttonsRelative);
		buttonsRelative.setBackgroundDrawable(headerGradient);

		countText = (TextView) findViewById(R.id.countText);
		countText.setText("250");
		countText.setTextColor(textColor);

		cancelButton = (Button) findViewById(R.id.cancelButton);
		cancelButton.setTextColor(textColor);
		cancelButton.setBackgroundDrawable(AppColors.getButtomDravable(this, appID, buttonCornerRadius));

		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		clearButton = (Button) findViewById(R.id.clearButton);
		clearButton.setTextColor(textColor);
		clearButton.setBackgroundDrawable(AppColors.getButtomDravable(this, appID, buttonCornerRadius));

		clearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				commentEditText.setText("");
			}
		});

		postButton = (Button) findViewById(R.id.postButton);
		postButton.setTextColor(textColor);
		postButton.setBackgroundDrawable(AppColors.getButtomDravable(this, appID, buttonCornerRadius));

		postButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((Button) v).setEnabled(false);
				// The button stays disabled until the upload fails, which blocks a second post
				// while one is in flight.
				addComments();

			}
		});

	}



	private void initCommentText() {

		commentEditText = (EditText)findViewById(R.id.commentEditText);

		commentEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// The counter shows 250 minus the current length, so 40 typed characters display
				// 210 and 260 display -10.
				int len = commentEditText.getText().toString().length();
				countText.setText((250 - len)+"");

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	private void initMain() {

		mainRelative = (RelativeLayout) findViewById(R.id.mainRelative);

	}

	private void initSizes() {

		height = application.getdevHeight();
		width = application.getdevWidth();
		// The corner radius is 1.46% of device height, so an 800 px screen gives 11.68, truncated
		// to 11; this must run before initButtonsPanel reads it.
		buttonCornerRadius = (int)(height * 1.46 / 100);
	}


	public void addComments() {

		process_dialog = new ProgressDialog(CommentForm.this);
		process_dialog.setMessage("Please Wait....");
		process_dialog.setCancelable(true);
		process_dialog.show();

		String user_id = application.getUserID();
		
		DataUploader.postComment(application.getUrl(), appID, itemID, parentID, application.getUserID(), application.getUserID(), commentEditText.getText().toString(), new DataUploader.DataUploaderCallback() {
			
			@Override
			public void onFailed() {
				 Toast.makeText(getApplicationContext(), "Sorry something wrong...", Toast.LENGTH_SHORT).show();
	        	 process_dialog.dismiss();
	        	 // Re-enabling the button after a failure lets the user try the same text again.
	        	 postButton.setEnabled(true);
			}
			
			@Override
			public void onComplete(String result) {
				 Toast.makeText(getApplicationContext(), "Comment succesfully done", Toast.LENGTH_LONG).show();
	        	 process_dialog.dismiss();
	        	 // Closing the form after success returns to the screen below it in the back
	        	 // stack.
	        	 finish();
			}
		});
	}






}
