/*
 * Shows one comment as a header above a list of comments fetched for an item, and lets the user
 * open a reply thread or write a new comment. onCreate reads the intent extras, then initSizes and
 * initColors fill the fields that initMain, initHeader, initList and initDetails use, so that
 * order matters. initList must run before initDetails because the details view is added to
 * commentsList. onResume fetches the comments each time the screen shows, filters them by parentID
 * and rebuilds the adapter. Tapping a row opens another CommentActivity for that comment, and a
 * broadcast receiver registered in onCreate and removed in onDestroy refreshes the background
 * image.
 */
package com.dallenix.activity.comment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.widgets.RoundedImageView;
import com.dallenix.adapters.CommentsAdapter;
import com.dallenix.data.AppColors;
import com.dallenix.data.BitmapManager;
import com.dallenix.data.DataFetcher;
import com.dallenix.data.GrathicFetcher;
import com.dallenix.data.items.CommentItem;
import com.dallenix.yellowpagesapp.R;

import globaldata.SeoApplication;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import my.utils.Utils;

public class CommentActivity extends Activity {

    private static final String TAG = "CommentActivity";

    private String backText;

    private SeoApplication application;

    private int height;
    private int width;

    private String path;
    private String iconpath;

    private String appID;

    private int textColor;
    private int contentTextColor;
    private int contentSubTextColor;
    private int contentBoxColor;

    private GradientDrawable headerGradient;

    private BroadcastReceiver updateGraphicsReceiver;

    private Button commentButton;

    private ImageView mainimg;

    private ProgressDialog process_dialog;

    private RoundedImageView avatarImage;
    private TextView nameText;
    private TextView dateText;
    private TextView commentText;
    protected CommentsAdapter adapter;

    private String name;
    private String avatarURL;
    private String message;
    private Date date;
    /**
     * "0" marks the top-level thread; any other value is the id of the comment whose replies this
     * screen lists, as the filter in getComments uses it.
     */
    private String parentID = "0";
    /**
     * Compared with "1" in getComments to decide whether the comment button stays visible on a
     * reply thread, and passed on unchanged to nested reply screens.
     */
    private String Replies;

    /**
     * Holds exactly the rows given to the adapter, in the same order, so a list position minus one
     * (for the header) indexes it; stays null until a fetch returns at least one item.
     */
    protected ArrayList<CommentItem> comments; 
    private RelativeLayout mainRelative;
    private ListView commentsList;

    private String itemID;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.comment_layout);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        application = (SeoApplication) this.getApplicationContext();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {

            itemID = getIntent().getExtras().getString("KEY_ITEM_ID");

            try {
            	 parentID = getIntent().getExtras().getString("KEY_PARENT_ID");
            }catch(Exception e){
            	/*nothing*/
            }


            backText = getIntent().getExtras().getString("KEY_BACK_BUTTON_TEXT");
            name = getIntent().getExtras().getString("KEY_NAME");
            message = getIntent().getExtras().getString("message");
            avatarURL = getIntent().getExtras().getString("KEY_URL");

            // A missing KEY_DATE falls back to -1 ms, which Date takes as one millisecond before
            // the epoch.
            date = new Date(getIntent().getExtras().getLong("KEY_DATE",-1)); 


            appID = extras.getString("APP_ID");
            
            Replies = getIntent().getExtras().getString("KEY_REPLIES");
        }

        // Both paths are derived from appID, so appID must be read from the extras first; iconpath
        // is the prefix for the line.png and comment.png files loaded later.
        path = GrathicFetcher.getMainPath(appID);
        iconpath = GrathicFetcher.getIconsPath(appID);

        initSizes();
        initColors();

        initMain();

        initHeader();

        initList();

        initDetails();

        registerGraphicsReceiver();
    }

    @Override
    protected void onResume() {

        // onResume runs after onCreate and again whenever this screen returns to the front, for
        // example after CommentForm closes, so the list is refetched each time.
        getComments();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // The receiver is registered in every onCreate, so this unregister always has a matching
        // registration.
        unregisterReceiver(updateGraphicsReceiver);
        super.onDestroy();
    }

    private void initDetails() {

        LayoutInflater inflater = getLayoutInflater();

        // Inflating against commentsList with attach set to false gives the view list-style layout
        // params without adding it; addHeaderView attaches it at the end of this method.
        View appDetails = inflater.inflate(R.layout.comment_details_layout, commentsList, false);
        appDetails.setBackgroundColor(contentBoxColor);

        nameText = (TextView)appDetails.findViewById(R.id.nameText);
        nameText.setTextColor(contentTextColor);

        commentText = (TextView)appDetails.findViewById(R.id.commentText);
        commentText.setTextColor(contentTextColor);

        dateText = (TextView)appDetails.findViewById(R.id.dateText);
        dateText.setTextColor(contentSubTextColor);

        avatarImage = (RoundedImageView)appDetails.findViewById(R.id.avatarImage);

        nameText.setText(name);
        commentText.setText(message);

        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(date);

        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(new Date());

        // daysBetween counts whole-day steps, so a comment posted 3 days and 2 hours ago gives 3,
        // while one posted 5 hours ago gives 0.
        long days = daysBetween(cal1,cal2);

        dateText.setText(days+" Day ago");

        // The placeholder is set on the shared BitmapManager before loadBitmap, so the loading
        // icon shows in the 64 dp avatar until the image arrives.
        BitmapManager.INSTANCE.setPlaceholder(BitmapFactory.decodeResource(getResources(), R.drawable.loading_icon));
        BitmapManager.INSTANCE.loadBitmap(avatarURL, avatarImage, Utils.convertDpToPixel(64, this), Utils.convertDpToPixel(64, this));

        // Passing false for isSelectable keeps the details view from being clicked, but it still
        // occupies list position 0.
        commentsList.addHeaderView(appDetails, null, false);
    }

    private void initList() {

        commentsList = (ListView)findViewById(R.id.commentsList);
        commentsList.setDivider(Drawable.createFromPath(iconpath+ "line.png"));
        commentsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent(CommentActivity.this, CommentActivity.class);
                intent.putExtra("APP_ID", appID);
                intent.putExtra("KEY_BACK_BUTTON_TEXT", "Comments");

                // position is offset by one because of the details header view
                intent.putExtra("KEY_ITEM_ID", itemID);
                intent.putExtra("KEY_NAME", comments.get(position-1).getAuthor());
                intent.putExtra("message", comments.get(position-1).getMessage());
                intent.putExtra("KEY_DATE", comments.get(position-1).getDate().getTime());
                intent.putExtra("KEY_URL", comments.get(position-1).getAvatarUrl());

                // The tapped comment's id becomes the new screen's parentID, so that screen lists
                // only the replies to it.
                intent.putExtra("KEY_PARENT_ID", comments.get(position-1).getId());
                intent.putExtra("KEY_REPLIES", Replies);

                startActivity(intent);
            }
        });
    }

    private void initHeader() {

        RelativeLayout header = (RelativeLayout) findViewById(R.id.headerInclude);
        header.setBackgroundDrawable(headerGradient);

        Button backButton = (Button) header.findViewById(R.id.backButton);
        backButton.setText(backText);
        backButton.getLayoutParams().width = LayoutParams.WRAP_CONTENT;
        backButton.setTextColor(textColor);
        backButton.setSingleLine();

        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v){
                finish();
            }
        });

        backButton.setBackgroundDrawable(AppColors.getButtomDravable(this, appID, Utils.convertDpToPixel(7, this)));

        commentButton = (Button) header.findViewById(R.id.commentButton);

        commentButton.setBackgroundDrawable(Drawable.createFromPath(iconpath + "comment.png"));

        commentButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CommentActivity.this, CommentForm.class);
                intent.putExtra("APP_ID", appID);
                intent.putExtra("KEY_ITEM_ID", itemID);
                // The form gets this screen's parentID, so a post from the top-level screen goes
                // in with "0" and one from a reply screen goes under that comment.
                intent.putExtra("KEY_PARENT_ID", parentID);
                startActivity(intent);
            }
        });

        TextView titleText = (TextView) header.findViewById(R.id.titleText);
        titleText.setText("Replies");
        titleText.setTextColor(textColor);
    }

    private void initMain() {

        mainRelative = (RelativeLayout) findViewById(R.id.mainRelative);
        mainimg = (ImageView) findViewById(R.id.mainimg);
        mainimg.setImageDrawable(AppColors.getMainBackground(this, appID));
    }

    private void initSizes() {

        height = application.getdevHeight();
        width = application.getdevWidth();
    }

    private void initColors() {

        textColor = AppColors.getMainTextColor(this, appID);
        contentTextColor = AppColors.getContentTextColor(this, appID);
        contentSubTextColor = AppColors.getContentSubTextColor(this, appID);
        contentBoxColor = AppColors.getContentColor(this, appID);

        headerGradient = AppColors.getMainGradient(this, appID);
    }

    private void getComments() {

        // A new dialog is built on every fetch; being cancelable, the user can close it before the
        // callback runs.
        process_dialog = new ProgressDialog(this);
        process_dialog.setMessage("Please Wait....");
        process_dialog.setCancelable(true);
        process_dialog.show(); 


        DataFetcher.fetchComments(application.getUrl(), appID, itemID, 1, new DataFetcher.DataFetcherCallback<CommentItem>() {

			@Override
			public void onFailed() {
				 Toast.makeText(getApplicationContext(), "Sorry something wrong...", Toast.LENGTH_LONG).show();
                 process_dialog.dismiss();
			}

			@Override
			public void onComplete(ArrayList<CommentItem> items) {
				
				 // An empty result leaves the previous comments and adapter untouched, though the
				 // dialog is still dismissed below.
				 if(items.size()>0){

                     comments = new ArrayList<CommentItem>();
                    // On a reply screen only items whose parent id equals parentID are kept, in
                    // server order.
                    if(!"0".equals(parentID)){//if not main parent
                    	for(CommentItem cItem:items){
                    		if(cItem.getParentCommentID().equals(parentID))
                    			 comments.add(cItem);
                    	}
                    	 // On a reply screen the comment button is hidden unless the Replies extra
                    	 // is exactly "1".
                    	 if(!"1".equals(Replies))
                    		commentButton.setVisibility(View.INVISIBLE); 
                    	
                    }else{
                    	
                    	 for(CommentItem cItem:items){
                    		// The test reduces to show being "1" or parent id being "0": an item
                    		// with show "0" and parent "7" is dropped, while one with show "0" and
                    		// parent "0" is kept.
                    		if("1".equals(cItem.getShow())||(!"1".equals(cItem.getShow())&&"0".equals(cItem.getParentCommentID()))){
                    			 comments.add(cItem);
                    		}
                    	}
                    	 
                    	// The first kept comment's replies flag decides the button on the
                    	// top-level screen; with nothing kept the button stays as it is.
                    	if(comments.size()>0){
	                    	 CommentItem item = comments.get(0);
	                    	 if(!"1".equals(item.getReplies()))
	                     		commentButton.setVisibility(View.INVISIBLE);
                    	}
                    }
                   
                     // A new adapter is built over the freshly filtered list on each non-empty
                     // fetch.
                     adapter = new CommentsAdapter(CommentActivity.this, android.R.id.text1, comments,appID);
                     commentsList.setAdapter(adapter);
                }

                process_dialog.dismiss(); 
			}
		});
    }

    /*
     * Calculate days between dates  
     * */ 
    private static long daysBetween(Calendar startDate, Calendar endDate) { 

        // Working on a clone leaves the caller's Calendar unchanged.
        Calendar date = (Calendar) startDate.clone(); 

        // Starting at -1 means a start exactly 3 days before the end gives 2, one 3 days and 2
        // hours before gives 3, and any start not before the end gives -1.
        long daysBetween = -1; 

        while (date.before(endDate)) { 
            date.add(Calendar.DATE, 1); 
            daysBetween++; 
        } 

        return daysBetween; 
    } 

    private void registerGraphicsReceiver(){
        IntentFilter graphicsFilter = new IntentFilter("com.dallenix.action.UPDATE_GRAPHICS");
        updateGraphicsReceiver = new BroadcastReceiver(){

            @Override
            public void onReceive(Context arg0, Intent intent) {
                Bundle extras = intent.getExtras();
                // The update type arrives in the broadcast's KEY_UPDATE_TYPE extra.
                String type = extras.getString("KEY_UPDATE_TYPE");

                Log.i(TAG, "Receive message: " + type);

                // Only UPDATE_TYPE_MAIN changes the screen, by reloading the background image for
                // this appID.
                if(type.compareTo("UPDATE_TYPE_MAIN") == 0){

                    mainimg.setImageDrawable(AppColors.getMainBackground(CommentActivity.this, appID));
                }

                if(type.compareTo("UPDATE_TYPE_BUTTONS") == 0){

                }

                if(type.compareTo("UPDATE_TYPE_ICONS") == 0){

                }


            }
        };
        // Requiring GrathicFetcher.UPDATE_PERMISSION means only senders holding that permission
        // can reach this receiver.
        registerReceiver(updateGraphicsReceiver, graphicsFilter, GrathicFetcher.UPDATE_PERMISSION, null);
    }
}
