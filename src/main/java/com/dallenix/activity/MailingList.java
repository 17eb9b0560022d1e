/*
 * Shows a mailing-list sign-up form whose colours, background and icons depend on the app ID
 * passed in by the starting intent. onCreate reads the extras, then runs the init steps in a fixed
 * order, since later steps use values set by earlier ones. initFields wraps the ten inputs in
 * MailingListItem entries keyed by field name. initLabels then asks MaillistItem whether each
 * field is hidden or required, and shows and styles only the visible rows. Tapping Sign Up or the
 * send row first asks the server whether the user already subscribed; if not, required fields are
 * checked and SetSignUp posts all ten values.
 */
package com.dallenix.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dallenix.data.AppColors;
import com.dallenix.data.DataFetcher;
import com.dallenix.data.DataUploader;
import com.dallenix.data.GrathicFetcher;
import com.dallenix.data.items.MaillistItem;
import com.dallenix.data.items.SectionItem;
import com.dallenix.yellowpagesapp.R;
import com.ralrevan.MailingListItem;

import globaldata.SeoApplication;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import my.utils.Countries;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Sign-up form activity; its state is set up once in onCreate, read by the click handlers, and
 * torn down in onDestroy.
 */
public class MailingList extends Activity {

    private static final String TAG = "MailingList";

    private SeoApplication application;

    /**
     * Device height and width from the application object; height drives the button corner radius.
     */
    private int height, width;

    private String title;
    private String appID;

    private RelativeLayout mainlinerlayout;

    private GradientDrawable mainGradientDrawable;

    private int textColor;

    private int subTextColor;

    private String path;
    private String iconpath;

    private int buttonRadius;
    private GradientDrawable buttonRound;
    private int mainTransperentColor;
    private ImageView mainimg;

    /**
     * Calendar used only once, to seed the birthday picker with today's date.
     */
    private Calendar calendar;

    /**
     * Last birthday chosen (or today at start); the picker reopens on this date.
     */
    private int mYear;

    /**
     * Zero-based month as Calendar and DatePicker use it; it is shifted by one only when
     * formatted.
     */
    private int mMonth;

    private int mDay;

    /**
     * Created lazily by onCreateDialog the first time showDialog(0) runs, and reused afterwards.
     */
    private DatePickerDialog datePickerDialog;

    private EditText txtname;
    private EditText txtemail;
    private TextView txtbirthday;
    private EditText txtphone;
    private Spinner txtsex;
    private EditText txtcompany_name;
    private EditText txtaddress;
    private EditText txtpostal_code;
    private Spinner txtcountry;
    private EditText txtcomment;

    private LinearLayout V_sexEdit;
    private LinearLayout V_countryEdit;

    /**
     * First section whose key is "maillist", or null if the application has none.
     */
    SectionItem sectionItem;

    private TextView[] etString = new TextView[0];

    private EditText[] etArray = new EditText[0];

    /**
     * Field key to wrapper holding the view, its type letter ("e" edit text, "t" text view, "s"
     * spinner), the required flag, the label name and the content read at submit time.
     */
    HashMap<String, MailingListItem> mailingListItem;

    /**
     * Kept in a field so onDestroy can unregister the same instance that was registered.
     */
    private BroadcastReceiver updateGraphicsReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mailing_list_layout);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        application = (SeoApplication) getApplicationContext();

        // Linear scan that stops at the first match, so only the first "maillist" section is used.
        ArrayList<SectionItem> sections = application.getSections();
        for (SectionItem section : sections) {
            if (section.getKey().equals("maillist")) {

                sectionItem = section;
                break;
            }
        }

        // 번들 값을 얻어와 해당 액티비티에서 사용
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Without extras, title and appID stay null and every theme lookup below receives
            // null.
            title = extras.getString("KEY_TITLE");
            appID = extras.getString("APP_ID");
        }

        // The path lookups need appID, so they must follow the extras read.
        path = GrathicFetcher.getMainPath(appID);
        iconpath = GrathicFetcher.getIconsPath(appID);

        // Order matters: initSizes sets buttonRadius for initColors, initColors sets the colours
        // used by the later steps, and initFields builds mailingListItem and the sex and country
        // container views that initLabels reads.
        initSizes();
        initColors();
        initMain();
        initHeader();
        initFields();
        initLabels();

        // Registered last, after mainimg exists, so a broadcast can't reach a view that isn't
        // there yet.
        registerGraphicsReceiver();
    }

    /**
     * Looks up each input and gives it the theme text colour, sets up the birthday picker and both
     * spinners, and then builds the mailingListItem map that validation and the required flags
     * use.
     */
    private void initFields() {

        txtname = (EditText) findViewById(R.id.nameEdit);
        txtname.setTextColor(textColor);

        txtemail = (EditText) findViewById(R.id.emailEdit);
        txtemail.setTextColor(textColor);

        txtbirthday = (TextView) findViewById(R.id.birthdayEdit);
        txtbirthday.setTextColor(textColor);

        // birthday
        calendar = Calendar.getInstance();
        mYear = calendar.get(Calendar.YEAR);
        mMonth = calendar.get(Calendar.MONTH);
        mDay = calendar.get(Calendar.DAY_OF_MONTH);

        txtbirthday.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // showDialog(0) calls onCreateDialog only on the first use, and that call assigns
                // datePickerDialog, so it is non-null when updateDate runs; later taps reset the
                // reused dialog to the stored date.
                showDialog(0);
                datePickerDialog.updateDate(mYear, mMonth, mDay);

            }

        });

        txtphone = (EditText) findViewById(R.id.phoneEdit);
        txtphone.setTextColor(textColor);

        txtsex = (Spinner) findViewById(R.id.sexEdit);

        // The sex spinner offers two string-resource options, and index 0 is selected by default.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                R.layout.mailinglist_spinner,
                new String[] {
                        getResources().getString(R.string.MailingList_Sex_Boy),
                        getResources()
                                .getString(R.string.MailingList_Sex_Girl) });
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        txtsex.setAdapter(adapter);
        txtsex.setSelection(0);

        V_sexEdit = (LinearLayout) findViewById(R.id.V_sexEdit);

        txtcompany_name = (EditText) findViewById(R.id.company_nameEdit);
        txtcompany_name.setTextColor(textColor);

        txtaddress = (EditText) findViewById(R.id.addressEdit);
        txtaddress.setTextColor(textColor);

        txtpostal_code = (EditText) findViewById(R.id.postal_codeEdit);
        txtpostal_code.setTextColor(textColor);

        txtcountry = (Spinner) findViewById(R.id.countryEdit);

        Countries countries = new Countries();

        // Country names come from Countries.getArray(), and the first selection is the index
        // Countries.getIndex() reports.
        ArrayAdapter<String> countryadapter = new ArrayAdapter<String>(this,
                R.layout.mailinglist_spinner, countries.getArray());
        countryadapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        txtcountry.setAdapter(countryadapter);
        txtcountry.setSelection(countries.getIndex());

        V_countryEdit = (LinearLayout) findViewById(R.id.V_countryEdit);

        txtcomment = (EditText) findViewById(R.id.commentEdit);
        txtcomment.setTextColor(textColor);

        // Holds the seven free-text inputs only; the birthday view and both spinners are left out.
        EditText[] et = { txtname, txtemail, txtphone, txtcompany_name,
                txtaddress, txtpostal_code, txtcomment };

        etArray = et;

        // The name, typeObjects and type arrays are parallel: entry i of each describes the same
        // field, so all three must be changed together.
        String name[] = { "name", "email", "birthday", "phone", "sex",
                "company_name", "address", "postal_code", "country", "comment" };
        Object[] typeObjects = { txtname, txtemail, txtbirthday, txtphone,
                txtsex, txtcompany_name, txtaddress, txtpostal_code,
                txtcountry, txtcomment };
        String[] type = { "e", "e", "t", "e", "s", "e", "e", "e", "s", "e" };

        mailingListItem = new HashMap<String, MailingListItem>();

        // Each entry's type decides which view setter is used, so the right getter can read the
        // content back at submit time.
        for (int i = 0; i < name.length; i++) {
            MailingListItem item = new MailingListItem();
            item.setType(type[i]);
            if ("e".equals(type[i])) {
                item.setEditText((EditText) typeObjects[i]);
            } else if ("t".equals(type[i])) {
                item.setTextView((TextView) typeObjects[i]);
            } else if ("s".equals(type[i])) {
                item.setSpinner((Spinner) typeObjects[i]);
            }
            mailingListItem.put(name[i], item);
        }

    }

    /**
     * The id is ignored because this activity shows only one dialog, the birthday picker, seeded
     * with the stored year, month and day.
     */
    @Override
    protected Dialog onCreateDialog(int id) {

        datePickerDialog = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                            int monthOfYear, int dayOfMonth) {
                        // Stores the choice so the next tap reopens on it, and shows it formatted
                        // in the birthday view.
                        mYear = year;
                        mMonth = monthOfYear;
                        mDay = dayOfMonth;
                        txtbirthday.setText(setDateFormat(year, monthOfYear,
                                dayOfMonth));
                    }
                }, mYear, mMonth, mDay);

        return datePickerDialog;

    }

    /**
     * Builds "year-month-day" with the zero-based month shifted by one and no zero padding; month
     * index 0 and day 5 give a string ending in "-1-5".
     */
    private String setDateFormat(int year, int monthOfYear, int dayOfMonth) {

        return new StringBuilder(String.valueOf(year)).append("-")
                .append(String.valueOf(monthOfYear + 1)).append("-")
                .append(String.valueOf(dayOfMonth)).toString();
    }

    /**
     * Colours the ten labels, then splits the rows into two groups of five and runs checkShow and
     * SetVisible on each group, so each group gets its own first, middle and last styling.
     */
    private void initLabels() {

        TextView lblname = (TextView) findViewById(R.id.nameText);
        lblname.setTextColor(textColor);

        TextView lblbirthday = (TextView) findViewById(R.id.birthdayText);
        lblbirthday.setTextColor(textColor);

        TextView lblemail = (TextView) findViewById(R.id.emailText);
        lblemail.setTextColor(textColor);

        TextView lblphone = (TextView) findViewById(R.id.phoneText);
        lblphone.setTextColor(textColor);

        TextView lblsex = (TextView) findViewById(R.id.sexText);
        lblsex.setTextColor(textColor);

        TextView lblcompany_name = (TextView) findViewById(R.id.company_nameText);
        lblcompany_name.setTextColor(textColor);

        TextView lbladdress = (TextView) findViewById(R.id.addressText);
        lbladdress.setTextColor(textColor);

        TextView lblpostal_code = (TextView) findViewById(R.id.postal_codeText);
        lblpostal_code.setTextColor(textColor);

        TextView lblcountry = (TextView) findViewById(R.id.countryText);
        lblcountry.setTextColor(textColor);

        TextView lblcommenttxt = (TextView) findViewById(R.id.commentText);
        lblcommenttxt.setTextColor(textColor);

        TextView[] tv = { lblname, lblemail, lblbirthday, lblphone, lblsex,
                lblcompany_name, lbladdress, lblpostal_code, lblcountry,
                lblcommenttxt };

        etString = tv;

        LinearLayout LL_name = (LinearLayout) findViewById(R.id.LL_name);
        LinearLayout LL_email = (LinearLayout) findViewById(R.id.LL_email);
        LinearLayout LL_birthday = (LinearLayout) findViewById(R.id.LL_birthday);
        LinearLayout LL_phone = (LinearLayout) findViewById(R.id.LL_phone);
        LinearLayout LL_sex = (LinearLayout) findViewById(R.id.LL_sex);
        LinearLayout LL_company_name = (LinearLayout) findViewById(R.id.LL_company_name);
        LinearLayout LL_address = (LinearLayout) findViewById(R.id.LL_address);
        LinearLayout LL_postal_code = (LinearLayout) findViewById(R.id.LL_postal_code);
        LinearLayout LL_country = (LinearLayout) findViewById(R.id.LL_country);
        LinearLayout LL_comment = (LinearLayout) findViewById(R.id.LL_comment);

        String[] part1 = { "name", "email", "birthday", "phone", "sex" };
        LinearLayout[] LL1 = { LL_name, LL_email, LL_birthday, LL_phone, LL_sex };
        TextView[] TV1 = { lblname, lblemail, lblbirthday, lblphone, lblsex };
        // For sex and country, the container layout rather than the spinner is passed as the field
        // view, so the background and the "must" tag go on the container.
        View[] ET1 = { txtname, txtemail, txtbirthday, txtphone, V_sexEdit };
        String[] part2 = { "company_name", "address", "postal_code", "country",
                "comment" };
        LinearLayout[] LL2 = { LL_company_name, LL_address, LL_postal_code,
                LL_country, LL_comment };
        TextView[] TV2 = { lblcompany_name, lbladdress, lblpostal_code,
                lblcountry, lblcommenttxt };
        View[] ET2 = { txtcompany_name, txtaddress, txtpostal_code,
                V_countryEdit, txtcomment };
        SetVisible(checkShow(part1, LL1, TV1, ET1));
        SetVisible(checkShow(part2, LL2, TV2, ET2));
    }

    /**
     * Keeps each field whose MaillistItem setting is not the hide value. Required fields are
     * flagged in mailingListItem and take the label text as their name before the suffix is added.
     * Returns [label, field, row] lists in input order.
     */
    private ArrayList<ArrayList<View>> checkShow(String[] item,
            LinearLayout[] ll, TextView[] tv, View[] et) {

        ArrayList<ArrayList<View>> al = new ArrayList<ArrayList<View>>();
        for (int i = 0; i < item.length; i++) {
            if (!MaillistItem.String_Hide.equals(MaillistItem
                    .getMaillistItem(item[i]))) {
                ArrayList<View> little = new ArrayList<View>();
                if (MaillistItem.String_Required.equals(MaillistItem
                        .getMaillistItem(item[i]))) {
                    mailingListItem.get(item[i]).setMust(true);
                    // The name is read before the suffix is added, so the missing-field message
                    // shows the plain label.
                    mailingListItem.get(item[i]).setName(
                            tv[i].getText().toString());
                    // Appending the suffix changes the visible label only, not the name stored
                    // above.
                    tv[i].setText(tv[i].getText()
                            + getString(R.string.MailingList_must));
                    if (et[i] != null) {
                        et[i].setTag("must");
                    }
                }
                little.add(tv[i]);
                little.add(et[i]);
                little.add(ll[i]);

                al.add(little);
            }

        }
        return al;
    }

    /**
     * Index 2 of each triple is the row, index 0 the label and index 1 the field. The first
     * visible row gets the "1" backgrounds, the last the "3" ones and the rest the "2" ones. With
     * three rows that gives 1, 2, 3; with two, 1 and 3; a single row counts as first.
     */
    private void SetVisible(ArrayList<ArrayList<View>> arrayList) {

        for (int i = 0; i < arrayList.size(); i++) {
            arrayList.get(i).get(2).setVisibility(View.VISIBLE);

            if (i == 0) {
                if (arrayList.get(i).get(0) != null) {
                    arrayList.get(i).get(0)
                            .setBackgroundResource(R.drawable.mailing_list_1_left);
                }
                if (arrayList.get(i).get(1) != null) {
                    arrayList.get(i).get(1)
                            .setBackgroundResource(R.drawable.mailing_list_1_right);
                }
            } else if (i == arrayList.size() - 1) {
                if (arrayList.get(i).get(0) != null) {
                    arrayList.get(i).get(0)
                            .setBackgroundResource(R.drawable.mailing_list_3_left);
                }
                if (arrayList.get(i).get(1) != null) {
                    arrayList.get(i).get(1)
                            .setBackgroundResource(R.drawable.mailing_list_3_right);
                }
            } else {
                if (arrayList.get(i).get(0) != null) {
                    arrayList.get(i).get(0)
                            .setBackgroundResource(R.drawable.mailing_list_2_left);
                }
                if (arrayList.get(i).get(1) != null) {
                    arrayList.get(i).get(1)
                            .setBackgroundResource(R.drawable.mailing_list_2_right);
                }
            }
        }
    }

    /**
     * Reads the device size from the application object.
     */
    private void initSizes() {
        height = application.getdevHeight();
        width = application.getdevWidth();

        // The radius is 1.46% of the screen height, cut down to an int: a height of 1000 gives
        // 14.6, stored as 14.
        buttonRadius = (int) ((height * 1.46) / 100);
    }

    /**
     * Sets the app-specific background image and lays a light translucent colour frame over it; it
     * needs initColors to have run first.
     */
    private void initMain() {
        mainlinerlayout = (RelativeLayout) findViewById(R.id.mainRelative);
        mainimg = (ImageView) findViewById(R.id.mainimg);

        mainimg.setImageDrawable(AppColors.getMainBackground(this, appID));

        FrameLayout backgroundColorFrame = (FrameLayout) findViewById(R.id.backgroundColorFrame);
        backgroundColorFrame.setBackgroundColor(mainTransperentColor);

    }

    /**
     * Reads every theme colour and drawable for this app ID; the button drawable uses
     * buttonRadius, so initSizes must run first.
     */
    private void initColors() {

        mainGradientDrawable = AppColors.getMainGradient(this, appID);

        textColor = AppColors.getMainTextColor(this, appID);

        subTextColor = AppColors.getSubTextColor(this, appID);

        buttonRound = AppColors.getButtomDravable(this, appID, buttonRadius);

        mainTransperentColor = AppColors
                .getMainTransperentColor(this, appID, AppColors.TRANSPERENT_LIGHT);

    }

    /**
     * Themes the header and wires its buttons: back finishes the activity, and both the Sign Up
     * button and the send row start the same subscription check.
     */
    private void initHeader() {
        RelativeLayout header = (RelativeLayout) findViewById(R.id.headerInclude);
        header.setBackgroundDrawable(mainGradientDrawable);

        Button backButton = (Button) header.findViewById(R.id.backButton);
        // The back icon is loaded from the app's icon directory found in onCreate.
        Drawable backButtonDrawable = Drawable
                .createFromPath(iconpath + "special_home.png");
        backButton.setBackgroundDrawable(backButtonDrawable);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MailingList.this.finish();

            }
        });

        TextView titleTextView = (TextView) header
                .findViewById(R.id.titleText);
        titleTextView.setText(title);
        titleTextView.setTextColor(textColor);

        Button signupButton = (Button) header.findViewById(R.id.signupButton);
        signupButton.setText("Sign Up");
        signupButton.setTextColor(textColor);
        signupButton.setBackgroundDrawable(buttonRound);

        signupButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                GetIsSubscribeUser();

            }
        });

        LinearLayout LL_send = (LinearLayout) findViewById(R.id.LL_send);
        LL_send.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                GetIsSubscribeUser();

            }
        });

    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver that onCreate always registered; without this, the activity
        // would stay reachable from the broadcast system after it is destroyed.
        unregisterReceiver(updateGraphicsReceiver);
        super.onDestroy();
    }

    /**
     * Listens for graphics-update broadcasts sent with the update permission; only the
     * main-background update changes anything here.
     */
    private void registerGraphicsReceiver() {

        IntentFilter filter = new IntentFilter(
                "com.dallenix.action.UPDATE_GRAPHICS");

        updateGraphicsReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // The update type chooses the action, and the checks are independent ifs that
                // compare exact strings.
                String updateType = intent.getExtras().getString(
                        "KEY_UPDATE_TYPE");
                Log.i(TAG, "Receive message: " + updateType);

                if (updateType.compareTo("UPDATE_TYPE_MAIN") == 0) {
                    mainimg.setImageDrawable(AppColors.getMainBackground(
                            MailingList.this, appID));
                }

                if (updateType.compareTo("UPDATE_TYPE_BUTTONS") == 0) {

                }

                if (updateType.compareTo("UPDATE_TYPE_ICONS") == 0) {

                }

            }
        };
        // Passing the permission means only senders holding GrathicFetcher.UPDATE_PERMISSION can
        // deliver to this receiver.
        registerReceiver(updateGraphicsReceiver, filter, GrathicFetcher.UPDATE_PERMISSION, null);
    }

    /**
     * Posts all ten values whether or not their rows are visible, reading the current view
     * contents directly rather than the validated map; the comment field is sent under the key
     * "comments". On success it shows a toast and closes; on failure the form stays open so the
     * user can try again.
     */
    public void SetSignUp() {

        List<NameValuePair> postParams = new ArrayList<NameValuePair>();
        postParams.add(new BasicNameValuePair("name", txtname.getText()
                .toString()));
        postParams.add(new BasicNameValuePair("email", txtemail.getText()
                .toString()));
        postParams.add(new BasicNameValuePair("birthday", txtbirthday.getText()
                .toString()));
        postParams.add(new BasicNameValuePair("phone", txtphone.getText()
                .toString()));
        // getSelectedItem is read directly, so this relies on both spinners having adapters with
        // at least one item, which initFields sets up.
        postParams.add(new BasicNameValuePair("sex", txtsex.getSelectedItem()
                .toString()));
        postParams.add(new BasicNameValuePair("company_name", txtcompany_name
                .getText().toString()));
        postParams.add(new BasicNameValuePair("address", txtaddress.getText()
                .toString()));
        postParams.add(new BasicNameValuePair("postal_code", txtpostal_code
                .getText().toString()));
        postParams.add(new BasicNameValuePair("country", txtcountry
                .getSelectedItem().toString()));
        postParams.add(new BasicNameValuePair("comments", txtcomment.getText()
                .toString()));

        DataUploader.subscribe(application.getUrl(), appID,
                application.getUserID(), postParams,
                new DataUploader.DataUploaderCallback() {

                    @Override
                    public void onComplete(String result) {
                        Toast.makeText(getApplicationContext(), "Complete.",
                                Toast.LENGTH_SHORT).show();
                        finish();

                    }

                    @Override
                    public void onFailed() {
                        Toast.makeText(getApplicationContext(),
                                "Sorry something wrong...", Toast.LENGTH_SHORT)
                                .show();

                    }
                });

    }

    /**
     * Asks the server whether this user already subscribed, using the first Boolean in the result.
     * If not, it reads every field into its wrapper, collects the names of empty required fields,
     * and either submits or lists what is missing.
     */
    public void GetIsSubscribeUser() {

        DataFetcher.checkSubscibe(application.getUrl(), appID,
                application.getUserID(),
                new DataFetcher.DataFetcherCallback<Boolean>() {

                    @Override
                    public void onFailed() {
                        Toast.makeText(getApplicationContext(),
                                "Sorry something wrong...", Toast.LENGTH_SHORT)
                                .show();

                    }

                    @Override
                    public void onComplete(ArrayList<Boolean> arrayList) {

                        boolean isSubcibe = arrayList.get(0);
                        if (!isSubcibe) {
                            boolean send = true;
                            String lostString = "";
                            // The map is a HashMap, so missing names can appear in any order, not
                            // form order.
                            Iterator<Map.Entry<String, MailingListItem>> iter = mailingListItem
                                    .entrySet().iterator();
                            while (iter.hasNext()) {
                                Map.Entry<String, MailingListItem> entry = iter
                                        .next();
                                String key = entry.getKey();
                                MailingListItem val = entry.getValue();

                                // The content is refreshed from the live view on every attempt, so
                                // edits made after a failed check are picked up.
                                if ("e".equals(val.getType())) {
                                    val.setContent(val.getEditText().getText()
                                            .toString());
                                } else if ("t".equals(val.getType())) {
                                    val.setContent(val.getTextView().getText()
                                            .toString());
                                } else if ("s".equals(val.getType())) {
                                    val.setContent(val.getSpinner()
                                            .getSelectedItem().toString());
                                }
                                // Only fields that checkShow marked required can block sending.
                                // Each missing one adds "name, " to the list; for example, two
                                // missing fields give "Name, Email, " followed by the
                                // required-field suffix in the toast.
                                if (val.isMust()
                                        && val.getContent().length() <= 0) {
                                    lostString += val.getName() + ", ";
                                    send = false;
                                }
                            }
                            // One missing required field is enough to stop the upload; otherwise
                            // SetSignUp runs inside this server callback.
                            if (send) {
                                SetSignUp();
                            } else {
                                Toast.makeText(
                                        MailingList.this,
                                        " You must fill in " + lostString
                                                + getString(R.string.MailingList_must) + "!",
                                        Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // A user who already subscribed only gets a notice; nothing is
                            // validated or sent.
                            Toast.makeText(MailingList.this,
                                    "You already subscribed to Mailing List!",
                                    Toast.LENGTH_SHORT).show();
                        }

                    }
                });

    }

}
