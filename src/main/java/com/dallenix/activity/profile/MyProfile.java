/*
 * Shows a user profile screen whose look is set per app id. onCreate reads the app id and title
 * from the launching intent and uses the id to choose a preferences file, the icon folder and the
 * colors. It then themes every label, divider and table before any data arrives. GetMyProfile
 * shows a progress dialog and asks DataFetcher for the profile; its callback fills the text views
 * from the first returned item and closes the dialog. A broadcast receiver, registered at the end
 * of onCreate and unregistered in onDestroy, swaps the main background when a permission-guarded
 * graphics update arrives.
 */
package com.dallenix.activity.profile;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dallenix.data.AppColors;
import com.dallenix.data.DataFetcher;
import com.dallenix.data.GrathicFetcher;
import com.dallenix.data.items.UserProfileItem;
import com.dallenix.yellowpagesapp.R;

import globaldata.SeoApplication;

import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Portrait-only activity that expects the extras APP_ID and KEY_TITLE and casts its application
 * context to SeoApplication. appID, the views and the progress dialog are fields shared by
 * onCreate, the fetch callback, the receiver and onDestroy.
 */
public class MyProfile extends Activity {

    protected static final String TAG = "MyProfile";
    /**
     * Eleven divider rows; onCreate gives all of them the same drawable built from line.png.
     */
    LinearLayout line, line1, line2, line3, line4, line5, line6, line7, line8, line9, line10;
    LinearLayout scrview;
    ImageView imgupdatestatus, imgcheckin, imgmsg, imgfacebook, imgfoursqr, imglikes, totalbadges, totalinvfriends, homeimg, arrowimg;
    Display display;
    /**
     * mainlindraw is reassigned for each icon decoded in onCreate, and views keep whichever
     * instance they were given. mainlindrawempty and mainlindrawpoint both wrap the one
     * empty_space.png bitmap.
     */
    Drawable mainlindraw, mainlindrawempty, mainlindrawpoint;
    Display displaymertic;
    int width, height;
    TextView txttitle, titleText, txtuserinfo, txtpointsval, txtranking, following_count, followers_count, txtpoints, txtcomment, txtlike,
            activesince, txtshares, txtfanwallpost, txttotBadgets;
    ImageView article_icon;
    TableLayout trpoints, trranking, tblbadget, tblfriends, tblaccounts, tblstats, tblMore;
    Drawable drawable;
    RelativeLayout titleheader;
    /**
     * Starting value only; onCreate replaces it with GrathicFetcher.getMainPath(appID).
     */
    String path = "/sdcard/saved_images/";
    JSONObject jObject;
    JSONArray jarray;
    private ProgressDialog process_dialog;
    String titlecolor;

    String appID;
    private String title;
    private BroadcastReceiver updateGraphicsReceiver;
    SharedPreferences preferences;
    private ImageView mainimg;
    LinearLayout mainlinerlayout;
    String webmethodurl;
    SeoApplication application;

    /**
     * bmp is reused for each file decoded in onCreate; bmpempty holds the empty_space.png bitmap.
     */
    Bitmap bmp, bmpempty;

    /**
     * Replaced in onCreate by GrathicFetcher.getIconsPath(appID); every icon file name below is
     * appended to it, so it must end with a separator.
     */
    String iconpath = "/sdcard/saved_images/icons/";

    private int textColor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myprofile);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Throws ClassCastException unless the manifest's application class is SeoApplication.
        application = (SeoApplication) getApplicationContext();
        width = application.getdevWidth();
        height = application.getdevHeight();
        Bundle extras = getIntent().getExtras();
        // Without extras, appID and title stay null, and that null then reaches
        // getSharedPreferences, the path lookups and every AppColors call.
        if (extras != null) {
            appID = extras.getString("APP_ID");
            title = extras.getString("KEY_TITLE");
        }

        // Each app id keeps its own preferences file, and main_color is read from it below.
        preferences = getSharedPreferences(appID, MODE_PRIVATE);

        path = GrathicFetcher.getMainPath(appID);
        iconpath = GrathicFetcher.getIconsPath(appID);

        textColor = AppColors.getMainTextColor(MyProfile.this, appID);

        mainlinerlayout = (LinearLayout) findViewById(R.id.mainlinerlayout);
        txttitle = (TextView) findViewById(R.id.txttitle);
        txttitle.setText(title);

        txttitle.setTextColor(AppColors.getMainTextColor(MyProfile.this, appID));

        mainimg = (ImageView) findViewById(R.id.mainimg);
        mainimg.setImageDrawable(AppColors.getMainBackground(MyProfile.this, appID));

        titleheader = (RelativeLayout) findViewById(R.id.titleheader);
        titlecolor = preferences.getString("main_color", "nothing");
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so
        // onCreate depends on main_color holding a color such as #102030. The same string is
        // parsed again for each table background and cut after its first character further down.
        int c = Color.parseColor(titlecolor);
        // Pulls the 8-bit channels out of the packed ARGB int. For #102030 this gives red 16,
        // green 32 and blue 48, and the offsets below turn them into 56, 117 and 126.
        int red = (c >> 16) & 0xFF;
        int green = (c >> 8) & 0xFF;
        int blue = (c >> 0) & 0xFF;
        red = red + 40;
        green = green + 85;
        blue = blue + 78;
        // The header's gradient comes from AppColors, not from the channel values worked out
        // above.
        GradientDrawable gd = AppColors.getMainGradient(MyProfile.this, appID);
        titleheader.setBackgroundDrawable(gd);

        homeimg = (ImageView) findViewById(R.id.homeimg);
        // The home icon is read by file URI from the per-app icon folder, and tapping it ends this
        // activity.
        homeimg.setImageURI(Uri.parse(iconpath + "special_home.png"));
        homeimg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // One variable is reused to give the 24 numbered labels the main text color.
        TextView unKonwnLabel = (TextView) findViewById(R.id.unknowLabel1);
        unKonwnLabel.setTextColor(textColor);
        unKonwnLabel = (TextView) findViewById(R.id.unknowLabel2);
        unKonwnLabel.setTextColor(textColor);
        unKonwnLabel = (TextView) findViewById(R.id.unknowLabel3);
        unKonwnLabel.setTextColor(textColor);
        unKonwnLabel = (TextView) findViewById(R.id.unknowLabel4);
        unKonwnLabel.setTextColor(textColor);
        unKonwnLabel = (TextView) findViewById(R.id.unknowLabel5);
        unKonwnLabel.setTextColor(textColor);
        unKonwnLabel = (TextView) findViewById(R.id.unknowLabel6);
        unKonwnLabel.setTextColor(textColor);
        unKonwnLabel = (TextView) findViewById(R.id.unknowLabel7);
        unKonwnLabel.setTextColor(textColor);
        unKonwnLabel = (TextView) findViewById(R.id.unknowLabel8);
        unKonwnLabel.setTextColor(textColor);
        unKonwnLabel = (TextView) findViewById(R.id.unknowLabel9);
        unKonwnLabel.setTextColor(textColor);
        unKonwnLabel = (TextView) findViewById(R.id.unknowLabel10);
        unKonwnLabel.setTextColor(textColor);
        unKonwnLabel = (TextView) findViewById(R.id.unknowLabel11);
        unKonwnLabel.setTextColor(textColor);
        unKonwnLabel = (TextView) findViewById(R.id.unknowLabel12);
        unKonwnLabel.setTextColor(textColor);
        unKonwnLabel = (TextView) findViewById(R.id.unknowLabel13);
        unKonwnLabel.setTextColor(textColor);
        unKonwnLabel = (TextView) findViewById(R.id.unknowLabel14);
        unKonwnLabel.setTextColor(textColor);
        unKonwnLabel = (TextView) findViewById(R.id.unknowLabel15);
        unKonwnLabel.setTextColor(textColor);
        unKonwnLabel = (TextView) findViewById(R.id.unknowLabel16);
        unKonwnLabel.setTextColor(textColor);
        unKonwnLabel = (TextView) findViewById(R.id.unknowLabel17);
        unKonwnLabel.setTextColor(textColor);
        unKonwnLabel = (TextView) findViewById(R.id.unknowLabel18);
        unKonwnLabel.setTextColor(textColor);
        unKonwnLabel = (TextView) findViewById(R.id.unknowLabel19);
        unKonwnLabel.setTextColor(textColor);
        unKonwnLabel = (TextView) findViewById(R.id.unknowLabel20);
        unKonwnLabel.setTextColor(textColor);
        unKonwnLabel = (TextView) findViewById(R.id.unknowLabel21);
        unKonwnLabel.setTextColor(textColor);
        unKonwnLabel = (TextView) findViewById(R.id.unknowLabel22);
        unKonwnLabel.setTextColor(textColor);
        unKonwnLabel = (TextView) findViewById(R.id.unknowLabel23);
        unKonwnLabel.setTextColor(textColor);
        unKonwnLabel = (TextView) findViewById(R.id.unknowLabel24);
        unKonwnLabel.setTextColor(textColor);

        TextView txtmessage = (TextView) findViewById(R.id.txtmessage);
        txtmessage.setTextColor(textColor);

        article_icon = (ImageView) findViewById(R.id.article_icon);
        titleText = (TextView) findViewById(R.id.title);
        titleText.setTextColor(textColor);
        txtuserinfo = (TextView) findViewById(R.id.txtuserinfo);
        txtuserinfo.setTextColor(textColor);
        txtpointsval = (TextView) findViewById(R.id.txtpointsval);
        txtpointsval.setTextColor(textColor);
        txtranking = (TextView) findViewById(R.id.txtranking);
        txtranking.setTextColor(textColor);
        following_count = (TextView) findViewById(R.id.following_count);
        following_count.setTextColor(textColor);
        followers_count = (TextView) findViewById(R.id.followers_count);
        followers_count.setTextColor(textColor);
        txtpoints = (TextView) findViewById(R.id.txtpoints);
        txtpoints.setTextColor(textColor);
        txtcomment = (TextView) findViewById(R.id.txtcomment);
        txtcomment.setTextColor(textColor);
        txtlike = (TextView) findViewById(R.id.txtlike);
        txtlike.setTextColor(textColor);
        activesince = (TextView) findViewById(R.id.activesince);
        activesince.setTextColor(textColor);
        txtshares = (TextView) findViewById(R.id.txtshares);
        txtshares.setTextColor(textColor);
        txtfanwallpost = (TextView) findViewById(R.id.txtfanwallpost);
        txtfanwallpost.setTextColor(textColor);
        txttotBadgets = (TextView) findViewById(R.id.txttotBadgets);
        txttotBadgets.setTextColor(textColor);

        arrowimg = (ImageView) findViewById(R.id.arrowimg);

        titleText.setTextColor(textColor);

        trpoints = (TableLayout) findViewById(R.id.trpoints);

        // decodeFile returns null when the file is missing or cannot be decoded, so these
        // drawables may have no bitmap.
        bmpempty = BitmapFactory.decodeFile(iconpath + "empty_space.png");
        mainlindrawempty = new BitmapDrawable(getResources(), bmpempty);

        // This is a separate drawable over the same empty bitmap; only the points and ranking
        // tables use it.
        mainlindrawpoint = new BitmapDrawable(getResources(), bmpempty);
        trpoints.setBackgroundDrawable(mainlindrawpoint);
        trranking = (TableLayout) findViewById(R.id.trranking);
        trranking.setBackgroundDrawable(mainlindrawpoint);

        line = (LinearLayout) findViewById(R.id.line);
        // A single drawable instance is set as the background of all eleven dividers.
        bmp = BitmapFactory.decodeFile(iconpath + "line.png");
        mainlindraw = new BitmapDrawable(getResources(), bmp);
        line.setBackgroundDrawable(mainlindraw);

        line1 = (LinearLayout) findViewById(R.id.line1);
        line1.setBackgroundDrawable(mainlindraw);
        line2 = (LinearLayout) findViewById(R.id.line2);
        line2.setBackgroundDrawable(mainlindraw);
        line3 = (LinearLayout) findViewById(R.id.line3);
        line3.setBackgroundDrawable(mainlindraw);
        line4 = (LinearLayout) findViewById(R.id.line4);
        line4.setBackgroundDrawable(mainlindraw);
        line5 = (LinearLayout) findViewById(R.id.line5);
        line5.setBackgroundDrawable(mainlindraw);
        line6 = (LinearLayout) findViewById(R.id.line6);
        line6.setBackgroundDrawable(mainlindraw);
        line7 = (LinearLayout) findViewById(R.id.line7);
        line7.setBackgroundDrawable(mainlindraw);
        line8 = (LinearLayout) findViewById(R.id.line8);
        line8.setBackgroundDrawable(mainlindraw);
        line9 = (LinearLayout) findViewById(R.id.line9);
        line9.setBackgroundDrawable(mainlindraw);
        line10 = (LinearLayout) findViewById(R.id.line10);
        line10.setBackgroundDrawable(mainlindraw);

        imgupdatestatus = (ImageView) findViewById(R.id.imgupdatestatus);
        imgupdatestatus.setBackgroundDrawable(mainlindrawempty);
        imgcheckin = (ImageView) findViewById(R.id.imgcheckin);
        imgcheckin.setBackgroundDrawable(mainlindrawempty);

        imgmsg = (ImageView) findViewById(R.id.imgmsg);
        // The comment icon is set as the image of imgmsg, while the status and check-in views
        // above only get the empty background.
        bmp = BitmapFactory.decodeFile(iconpath + "comment.png");
        mainlindraw = new BitmapDrawable(getResources(), bmp);
        imgmsg.setImageBitmap(bmp);

        tblbadget = (TableLayout) findViewById(R.id.tblbadget);
        // The badge, friends, accounts, stats and more tables use the raw main color as a solid
        // background.
        tblbadget.setBackgroundColor(Color.parseColor(titlecolor));
        tblfriends = (TableLayout) findViewById(R.id.tblfriends);
        tblfriends.setBackgroundColor(Color.parseColor(titlecolor));

        totalbadges = (ImageView) findViewById(R.id.totalbadges);
        totalbadges.setBackgroundDrawable(mainlindrawempty);

        tblaccounts = (TableLayout) findViewById(R.id.tblaccounts);
        tblaccounts.setBackgroundColor(Color.parseColor(titlecolor));
        imgfacebook = (ImageView) findViewById(R.id.imgfacebook);
        imgfacebook.setBackgroundDrawable(mainlindrawempty);
        imgfoursqr = (ImageView) findViewById(R.id.imgfoursqr);
        imgfoursqr.setBackgroundDrawable(mainlindrawempty);
        tblstats = (TableLayout) findViewById(R.id.tblstats);
        tblstats.setBackgroundColor(Color.parseColor(titlecolor));

        imglikes = (ImageView) findViewById(R.id.imglikes);
        // The like icon and the arrow below each rebuild mainlindraw from a new file.
        bmp = BitmapFactory.decodeFile(iconpath + "like_thumb.png");
        mainlindraw = new BitmapDrawable(getResources(), bmp);
        imglikes.setImageDrawable(mainlindraw);

        tblMore = (TableLayout) findViewById(R.id.tblMore);
        tblMore.setBackgroundColor(Color.parseColor(titlecolor));
        bmp = BitmapFactory.decodeFile(iconpath + "right_trans.png");
        mainlindraw = new BitmapDrawable(getResources(), bmp);
        arrowimg.setImageDrawable(mainlindraw);

        totalinvfriends = (ImageView) findViewById(R.id.totalinvfriends);
        // Unlike the other placeholders, this view gets the empty drawable as its image, not as
        // its background.
        totalinvfriends.setImageDrawable(mainlindrawempty);

        scrview = (LinearLayout) findViewById(R.id.scrview);
        // The scroll content gets a see-through variant of the main color at the TRANSPERENT_LIGHT
        // level.
        scrview.setBackgroundColor(AppColors.getMainTransperentColor(MyProfile.this, appID, AppColors.TRANSPERENT_LIGHT));

        // Main color with 0x4B alpha (not used).
        String titlecolorTransparent = "#4B" + titlecolor.substring(1);

        // The fetch starts only after every view field is assigned, because its callback writes to
        // them. The receiver is registered last, so onDestroy can always unregister it.
        GetMyProfile();
        registerGraphicsReceiver(); // Register broad cast receiver for graphics updates
    }

    // Unregister the graphics update receiver.
    @Override
    protected void onDestroy() {
        // The receiver is unregistered before super.onDestroy; registerReceiver and
        // unregisterReceiver must stay paired, or Android reports a leaked receiver.
        unregisterReceiver(updateGraphicsReceiver);
        // A fetch still running when the screen closes leaves its dialog to go with the screen.
        if (process_dialog != null && process_dialog.isShowing())
            process_dialog.dismiss();
        super.onDestroy();
    }

    /**
     * Register a broadcast receiver for graphics update messages.
     */
    private void registerGraphicsReceiver() {
        // Register an intent filter for catching incoming data
        IntentFilter filter = new IntentFilter("com.dallenix.action.UPDATE_GRAPHICS");
        // Registered with a null scheduler, this runs on the main thread, so it can touch views
        // directly.
        updateGraphicsReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only this app's senders hold GrathicFetcher.UPDATE_PERMISSION, and they always
                // include a non-null KEY_UPDATE_TYPE.
                Bundle extras = intent.getExtras();
                // The type is read with no null check on the extras or on the value.
                String updateType = extras.getString("KEY_UPDATE_TYPE");
                Log.i(TAG, "Receive message: " + updateType);

                // compareTo returning 0 means exact string equality. Only the main update acts,
                // and it sets the background of mainlinerlayout, while onCreate drew the
                // background into mainimg.
                if (updateType.compareTo("UPDATE_TYPE_MAIN") == 0) {
                    mainlinerlayout.setBackgroundDrawable(AppColors.getMainBackground(MyProfile.this, appID));
                }
                // Button and icon updates are matched but cause no change on this screen.
                if (updateType.compareTo("UPDATE_TYPE_BUTTONS") == 0) {
                }
                if (updateType.compareTo("UPDATE_TYPE_ICONS") == 0) {
                }
            }
        };
        // Android only delivers broadcasts from senders holding GrathicFetcher.UPDATE_PERMISSION,
        // and the null handler keeps delivery on the main thread.
        registerReceiver(updateGraphicsReceiver, filter, GrathicFetcher.UPDATE_PERMISSION, null);
    }

    /**
     * Each call creates a new dialog and overwrites the field, so onDestroy only sees the most
     * recent one.
     */
    public void GetMyProfile() {

        process_dialog = new ProgressDialog(MyProfile.this);
        process_dialog.setMessage("Please Wait....");
        // Cancelable means Back can close the dialog without stopping the fetch. The callback
        // still runs later, and calling dismiss on a dialog already closed does nothing.
        process_dialog.setCancelable(true);
        process_dialog.show();

        // Sends the base URL and user id held by the application, together with appID; exactly one
        // of the two callback methods is expected to end the wait.
        DataFetcher.fetchProfile(this, application.getUrl(), appID, application.getUserID(), new DataFetcher.DataFetcherCallback<UserProfileItem>() {
            @Override
            public void onFailed() {
                // On failure, a short toast appears and the views keep whatever the layout put in
                // them.
                Toast.makeText(getApplicationContext(), "Sorry something wrong...", Toast.LENGTH_SHORT).show();
                process_dialog.dismiss();
                return;
            }

            @Override
            public void onComplete(ArrayList<UserProfileItem> profileItems) {

                // Only the first item is shown; an empty list would throw
                // IndexOutOfBoundsException here and leave the dialog open.
                UserProfileItem item = profileItems.get(0);
                // The avatar string is parsed as a URI and passed straight to setImageURI.
                article_icon.setImageURI(Uri.parse(item.getAvatarUrl()));
                titleText.setText(item.getName());
                titleText.setTextColor(textColor);
                // The user info is treated as HTML markup and rendered as styled text.
                txtuserinfo.setText(Html.fromHtml(item.getUserInfo()));
                txtuserinfo.setTextColor(textColor);
                // Points and ranking are passed as returned. The counts below have "" appended so
                // that they become text; a bare int would call setText(int), which treats the
                // number as a string resource id.
                txtpointsval.setText(item.getPoints());
                txtpointsval.setTextColor(textColor);
                txtranking.setText(item.getRanking());
                txtranking.setTextColor(textColor);
                following_count.setText(item.getFollowingCount() + "");
                following_count.setTextColor(textColor);
                followers_count.setText(item.getFollowerCount() + "");
                followers_count.setTextColor(textColor);
                // The label named for points shows the value of getFacebook.
                txtpoints.setText(item.getFacebook());
                txtpoints.setTextColor(textColor);
                txtcomment.setText(item.getCommentCount() + "");
                txtcomment.setTextColor(textColor);
                txtfanwallpost.setText(item.getFanwallPostCount() + "");
                txtfanwallpost.setTextColor(textColor);
                txtshares.setText(item.getShareCount() + "");
                txtshares.setTextColor(textColor);

                // Formats the date as year-month-day digits in the device's default time zone;
                // format(Object) throws IllegalArgumentException unless it gets a Date or a
                // Number.
                activesince.setText(new SimpleDateFormat("yyyy-MM-dd").format(item.getDate()));
                activesince.setTextColor(textColor);

                txtlike.setText(item.getLikeCount() + "");
                txtlike.setTextColor(textColor);

                // The dialog closes only after every field is filled, so an exception above leaves
                // it showing.
                process_dialog.dismiss();

            }
        });


    }


    /**
     * Opens the URL on the calling thread and blocks until the content arrives, then decodes the
     * stream into a drawable. Any exception, including a failed cast when getContent returns
     * something other than an InputStream, is printed, and null is returned.
     */
    private Drawable LoadImageFromWebOperations(String url) {
        Drawable d = null;
        try {
            InputStream is = (InputStream) new URL(url).getContent();
            d = Drawable.createFromStream(is, "src name");
            is.close();
        } catch (Exception e) {
            System.out.println("Exc=" + e);
        }
        return d;
    }

}
