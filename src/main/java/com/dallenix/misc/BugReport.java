/*
 * Gets a user's name, phone and problem text from a dialog, checks that none of them is blank,
 * then builds a bug-report email with app, device and network details and opens an email chooser.
 * The methods are static and take the calling Activity. showAlertDialog leads to
 * showSendEmailDialog, which uses currentInternetConnection for one line of the report.
 */
package com.dallenix.misc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.dallenix.data.DeviceUUID;
import com.dallenix.yellowpagesapp.R;

import globaldata.SeoApplication;

import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class BugReport extends Activity {

	/**
	 * Recipient address put in EXTRA_EMAIL for each report.
	 */
	private static final String kBugReportRecipientEmail = "bugreport@mailhost.example";

	/**
	 * Opens the input dialog and sends it to showSendEmailDialog once all three fields hold text
	 * other than spaces.
	 */
	public static void showAlertDialog(final Activity mActivity) {

		final View userInfoView = mActivity.getLayoutInflater().inflate(R.layout.usernamephonepopup, null);
		final EditText name = (EditText) userInfoView.findViewById(R.id.nameEditText);
		final EditText phone = (EditText) userInfoView.findViewById(R.id.phoneEditText);
		final EditText problem = (EditText) userInfoView.findViewById(R.id.problemEditText);

		final AlertDialog.Builder alertBuilder = new AlertDialog.Builder(mActivity).setView(userInfoView);

		// An empty listener is enough to create the positive button, and onShow replaces its click
		// handling later.
		alertBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(final DialogInterface dialog, final int which) {
				// leave this method empty
			}
		});
		alertBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(final DialogInterface dialog, final int id) {
				dialog.cancel();
			}
		});

		final AlertDialog alertDialog = alertBuilder.create();
		// Dialog buttons exist only after the dialog is shown, so getButton is called here and not
		// just after create.
		alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

			@Override
			public void onShow(final DialogInterface dialog) {

				final Button b = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
				// Setting the View's click listener replaces AlertDialog's own handling, so the
				// dialog stays open when input is invalid and closes only through the explicit
				// dismiss.
				b.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(final View view) {

						// first of all let's save user input
						final String nameString = name.getText().toString();
						final String phoneString = phone.getText().toString();
						final String problemString = problem.getText().toString();

						// user input validation
						// if our input is OK - let's dismiss our window & continue procedure
						// otherwise let's show alert and make focus onto incorrect text field
						if (nameString.replace(" ", "").length() == 0) {
							final AlertDialog.Builder emptyAlert = new AlertDialog.Builder(mActivity);
							emptyAlert.setMessage("Please enter Name");
							final AlertDialog alert = emptyAlert.create();
							alert.show();
							name.requestFocus();
						} else {
							if (phoneString.replace(" ", "").length() == 0) {
								final AlertDialog.Builder emptyAlert = new AlertDialog.Builder(mActivity);
								emptyAlert.setMessage("Please enter Telephone");
								final AlertDialog alert = emptyAlert.create();
								alert.show();
								phone.requestFocus();
							} else {
								if (problemString.replace(" ", "").length() == 0) {
									final AlertDialog.Builder emptyAlert = new AlertDialog.Builder(mActivity);
									emptyAlert.setMessage("Please enter Problem");
									final AlertDialog alert = emptyAlert.create();
									alert.show();
									problem.requestFocus();
								} else {
									((AlertDialog) dialog).dismiss();

									// The input dialog is dismissed before the email chooser
									// opens.
									showSendEmailDialog(mActivity, nameString, phoneString, problemString);
								}
							}
						}
					}
				});
			}
		});

		alertDialog.show();
	}

	/**
	 * The email body holds the problem text first, then the user info, then a "System Info" block
	 * built line by line.
	 */
	public static void showSendEmailDialog(final Activity mActivity, final String userName, final String userPhone,
			final String describedProblem) {

		final SeoApplication application = (SeoApplication) mActivity.getApplicationContext();

		final Intent i = new Intent(Intent.ACTION_SEND);
		// The message/rfc822 MIME type points the chooser at apps that handle email.
		i.setType("message/rfc822");
		i.putExtra(Intent.EXTRA_EMAIL, new String[] { kBugReportRecipientEmail });
		// For example, app ID 42 gives the subject "[42] Bug Report".
		i.putExtra(Intent.EXTRA_SUBJECT, String.format("[%s] Bug Report", application.getAppID()));

		String systemInfoString = "System Info:\n";
		systemInfoString = systemInfoString.concat(String.format("AppID: %s\n", application.getAppID()));
		systemInfoString = systemInfoString.concat(String.format("AppCode: %s\n", application.getAppCodeName()));
		systemInfoString = systemInfoString.concat(String.format("App Base Version: %s\n",
				application.getApplicationBaseVersion()));
		// append package & build information
		try {
			// Package info is looked up once for each line, and if the lookup throws, the
			// remaining package lines are left out while the rest of the report is still built.
			systemInfoString = systemInfoString.concat(String.format("Package: %s\n", application
					.getPackageManager().getPackageInfo(application.getPackageName(), 0).packageName));
			systemInfoString = systemInfoString.concat(String.format("Build Version Name: %s\n", application
					.getPackageManager().getPackageInfo(application.getPackageName(), 0).versionName));
			systemInfoString = systemInfoString.concat(String.format("Build Version Code: %d\n", application
					.getPackageManager().getPackageInfo(application.getPackageName(), 0).versionCode));
		} catch (final PackageManager.NameNotFoundException e) {
			// The failure is only logged, so the report still goes out without the package lines.
			Log.e("", "NameNotFoundException - Copyright Activity");
		}
		systemInfoString = systemInfoString.concat(String.format("Device OS Version: Android %s\n", Build.VERSION.RELEASE));
		systemInfoString = systemInfoString.concat(String.format("Device Model: %s\n", Build.MODEL));
		systemInfoString = systemInfoString.concat(String.format("UserID: %s\n", application.getUserID()));
		systemInfoString = systemInfoString.concat(String.format("UDID: %s\n", DeviceUUID.getUUID()));
		systemInfoString = systemInfoString
				.concat(String.format("Internet connection: %s\n", currentInternetConnection(mActivity)));
		systemInfoString = systemInfoString.concat(String.format("Language: %s\n", Locale.getDefault()
				.getDisplayLanguage()));
		systemInfoString = systemInfoString.concat(String.format("Timezone: %s\n", TimeZone.getDefault()
				.getDisplayName()));
		// Integer division by 3600000 ms drops any part of an hour, so +5:30 (19800000 ms) prints
		// as "+5 hours", and %+d always shows the sign.
		systemInfoString = systemInfoString.concat(String.format("Time offset: %+d hours\n", TimeZone.getDefault()
				.getOffset(new Date().getTime()) / 3600000));
		// getTimeFormat follows the device's 12- or 24-hour setting.
		final java.text.DateFormat df = DateFormat.getTimeFormat(application);
		final String currentTime = df.format(new Date());
		systemInfoString = systemInfoString.concat(String.format("Current Time: %s\n", currentTime));
		i.putExtra(Intent.EXTRA_TEXT, String.format("%s\nUser Info:\nName - %s\nTelephone - %s\n%s", describedProblem,
				userName, userPhone, systemInfoString));

		try {
			// When no app can take the intent, a toast is shown in place of a crash.
			mActivity.startActivity(Intent.createChooser(i, "Send mail..."));
		} catch (final ActivityNotFoundException ex) {
			Toast.makeText(mActivity, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Returns "WiFi", "3G", "GRPS" or "No Connection" as a label for the report.
	 */
	public static String currentInternetConnection(final Activity mActivity) {
		String internet;

		final ConnectivityManager conn = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo wifi = conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		final NetworkInfo mobile = conn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		final NetworkInfo info = conn.getActiveNetworkInfo();
		// no active network means there is no subtype to read
		final int netSubType = info != null ? info.getSubtype() : 0;

		// WiFi is checked first, so it wins when WiFi and mobile are both connected.
		if (wifi != null && wifi.isConnected()) {
			internet = "WiFi";
		} else if (mobile != null && mobile.isConnected()) {
			// Only the UMTS subtype maps to "3G", and any other subtype, including 0 when there is
			// no active network, gives "GRPS".
			if (netSubType == TelephonyManager.NETWORK_TYPE_UMTS) {
				internet = "3G";
			} else {
				internet = "GRPS";
			}
		} else {
			internet = "No Connection";
		}
		return internet;
	}
}
