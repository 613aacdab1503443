/*
 * Collects user feedback and sends it as an XML document. onCreate binds the form, fills the
 * category spinner and prefills the email from a Google account on the device. A click checks
 * network access, a non-empty email and the email format, in that order, and shows a toast on the
 * first failure. On success, buildFeedbackXml copies the element structure of the feedback.xml
 * asset, fills each element from the form or device, stores the result in xmlBody and only then
 * starts FeedbackSubmitTask.
 */
package com.renbevio.androidcleaner;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.systemoptimizer.cleaner.AlarmSettings;
import com.android.systemoptimizer.util.NetworkUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public class Feedback extends BaseActivity implements View.OnClickListener {
	private EditText titleEdit;
	private EditText emailEdit;
	private EditText contentEdit;

	private CheckBox logsCheckBox;

	private String[] categoryNames;
	private Spinner feedbackTypeSpinner;
	private Button submitButton;
	/**
	 * Holds the serialized feedback document. It stays empty until a build completes and is
	 * overwritten on each submit.
	 */
	String xmlBody = "";

	private void bindViews() {
		submitButton = (Button) findViewById(R.id.feeedback);
		titleEdit = (EditText) findViewById(R.id.feedbacktitle_edit);
		emailEdit = (EditText) findViewById(R.id.email_edit);
		contentEdit = (EditText) findViewById(R.id.feedbacktbriefedit);
		logsCheckBox = (CheckBox) findViewById(R.id.chkbox_sflogs);
		feedbackTypeSpinner = (Spinner) findViewById(R.id.feedbacktype_sppiner);

	}

	/**
	 * The loop overwrites mailId on every pass, so the name of the last Google account is
	 * returned. No accounts, or any exception, gives an empty string.
	 */
	private String getAccountEmail() {
		String mailId = "";
		try {
			final AccountManager accountManager = AccountManager.get(this);
			final Account[] accounts = accountManager
					.getAccountsByType("com.google");

			if (accounts.length > 0) {

				Log.d("My email id that i want", accounts[0].toString());
				for (Account account : accounts) {
					mailId = account.name;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mailId;
	}

	private void buildFeedbackXml() {
		XmlPullParserFactory parserFactory;
		try {
			parserFactory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = parserFactory.newPullParser();
			// If the template asset is missing, IOException is caught below, so nothing is
			// submitted and the user sees no message.
			InputStream is = getBaseContext().getAssets().open("feedback.xml");
			// A null encoding lets the parser detect the encoding from the stream.
			parser.setInput(is, null);
			XmlSerializer mXmlSerializer = Xml.newSerializer();
			StringWriter mWriter = new StringWriter();
			mXmlSerializer.setOutput(mWriter);
			mXmlSerializer.startDocument("UTF-8", true);

			String text = "";
			int eventType = parser.getEventType();
			// Only start and end tags are copied. Template text, attributes and whitespace are
			// dropped, and elements are written with an empty namespace.
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					// The text is written right after each start tag, so an element with children
					// gets its text ahead of them.
					mXmlSerializer.startTag("", parser.getName());
					if (parser.getName().equals("appname")) {
						text = getString(R.string.app_name);
					} else if (parser.getName().equals("email")) {
						text = emailEdit.getText().toString();

					} else if (parser.getName().equals("feedback_type")) {
						// onCreate selects item 0, so there is a selected item to read as long as
						// the category array is not empty.
						text = feedbackTypeSpinner.getSelectedItem().toString();
					} else if (parser.getName().equals("content")) {
						text = contentEdit.getText().toString();
					} else if (parser.getName().equals("feedback_title")) {
						text = titleEdit.getText().toString();
					} else if (parser.getName().equals("logs_Data")) {
						text = "";
					} else if (parser.getName().equals("os_version")) {
						text = Build.VERSION.RELEASE;
					} else if (parser.getName().equals("proc_name")) {
						text = "";
					} else if (parser.getName().equals("ram_info")) {
						text = "";
					} else if (parser.getName().equals("keyvalue")) {
						text = "";
					} else if (parser.getName().equals("machineid")) {
						text = "";
					} else if (parser.getName().equals("registered_email_id")) {
						text = "";
					} else if (parser.getName().equals("affiliateid")) {
						text = "";
					} else if (parser.getName().equals("utm_campaign")) {
						text = "";
					} else if (parser.getName().equals("utm_content")) {
						text = "";
					} else if (parser.getName().equals("utm_medium")) {
						text = "";
					} else if (parser.getName().equals("utm_source")) {
						// text keeps the value written for the previous tag
					} else if (parser.getName().equals("utm_term")) {
						text = "";
					} else if (parser.getName().equals("x-at")) {
						text = "";
					} else if (parser.getName().equals("URL_BUYNOW")) {
						
						text = "";
					} else if (parser.getName().equals("app_ver")) {
						try {
						    // If the package info lookup fails, app_ver is written as empty.
						    text = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
						} catch (PackageManager.NameNotFoundException e) {
						    text = "";
						}
					}else {
						// Tag names not matched above get empty text, so new template elements
						// serialize as empty until they get a branch here.
						text = "";
					}
					mXmlSerializer.text(text);
					break;

				case XmlPullParser.END_TAG:
					mXmlSerializer.endTag("", parser.getName());
					break;
				}
				eventType = parser.next();
			}
			is.close();
			mXmlSerializer.endDocument();
			xmlBody = mWriter.toString();
			// Submission starts only after the document is complete. Either caught exception skips
			// it silently.
			submitFeedback();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	private void submitFeedback() {
		
		// Runs the submission as an AsyncTask, off the UI thread. The task receives this activity.
		new FeedbackSubmitTask(this).execute();
	}

	
	@Override
	public void onClick(View v) {
		// Each failed check shows its own toast and stops. Only a reachable network plus a
		// non-empty, valid email reaches buildFeedbackXml.
		if (NetworkUtils.isNetworkAvailable(this)) {
			if (!TextUtils.isEmpty(emailEdit.getText().toString().trim())) {
				if (AlarmSettings.isValidEmail(emailEdit.getText().toString()
						.trim())) {
					buildFeedbackXml();
				} else {
					Toast.makeText(
							this,
							getString((R.string.validemail)),
							Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(
						this,
						getString((R.string.enteremailfeedback)),
						Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(this, getString((R.string.no_internet_msg)),
					Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback_form_layout);
		setHeaderColor(getResources().getColor(R.color.header_color));
		setHeaderTitle(getResources().getString(R.string.feedback),
				false, "white");
		setBackIcon(R.drawable.back_white);
		bindViews();
		categoryNames = getResources().getStringArray(R.array.submit_feedback_array);
		ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
				this, android.R.layout.simple_spinner_item, categoryNames);
		spinnerArrayAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		feedbackTypeSpinner.setAdapter(spinnerArrayAdapter);
		feedbackTypeSpinner.setSelection(0);
		// INVISIBLE hides the logs option but keeps its space in the layout. The logs_Data element
		// is written empty in any case.
		logsCheckBox.setVisibility(View.INVISIBLE);
		// Looks up the account email for the test and again to fill the field. The field is left
		// alone when no account is found.
		if (!TextUtils.isEmpty(getAccountEmail())) {
			emailEdit.setText(getAccountEmail());
		}
		submitButton.setOnClickListener(this);

	}

}
