package com.renbevio.androidcleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.android.systemoptimizer.cleaner.AlarmSettings;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.w3c.dom.Document;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

// Drawer, Right Backup, rate, FAQ, About, feedback (against stubs/servers/FeedbackServer) and promo code (stubs/servers/ReferralServer)
@RunWith(RobolectricTestRunner.class)
public class ShellTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	private final Application app = RuntimeEnvironment.getApplication();
	private final List<Process> servers = new ArrayList<Process>();

	@After
	public void stopServers() {
		for (Process p : servers) p.destroy();
	}

	@Test
	public void drawerItemsOpenTheirScreens() {
		SliderMenu menu = Robolectric.buildActivity(SliderMenu.class).create().start().resume().get(); // not laid out: no drawer animation
		ListView list = (ListView) menu.findViewById(R.id.list_slidermenu);
		DrawerLayout drawer = (DrawerLayout) menu.findViewById(R.id.drawer_layout);
		drawer.openDrawer(list, false);
		pick(menu, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, list.getCheckedItemPosition()); // the row picked, below the header
		assertFalse(drawer.isDrawerOpen(list));
		assertTrue(menu.getFragmentManager().findFragmentById(R.id.frame_container) instanceof MainFragment);

		assertEquals("market://details?id=com.rightbackup", pick(menu, 1).getDataString());
		Class<?>[] screens = {Feedback.class, ApplicationSetting.class, FAQ.class, About.class, ImageDuplicate.class};
		for (int i = 0; i < screens.length; i++) {
			assertEquals(screens[i].getName(), pick(menu, 3 + i).getComponent().getClassName());
		}
		pick(menu, 2);
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.ok_rate_us));
	}

	@Test
	public void rateOpensStorePageOrWebPage() {
		SliderMenu menu = Robolectric.buildActivity(SliderMenu.class).setup().get();
		shadowOf(app).checkActivities(true);
		Intent web = view("https://play.google.com/store/apps/details?id=com.renbevio.androidcleaner");
		Intent store = view("market://details?id=com.renbevio.androidcleaner");
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, handler("com.browser"));
		assertEquals(web.getData(), rate(menu).getData()); // no store app: the web page
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(store, handler("com.android.vending"));
		assertEquals(store.getData(), rate(menu).getData());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void rightBackupLaunchesInstalledAppOrStoreAndNeedsNetwork() {
		SliderMenu menu = Robolectric.buildActivity(SliderMenu.class).setup().get();
		assertEquals("market://details?id=com.rightbackup", pick(menu, 1).getDataString());

		ComponentName main = new ComponentName("com.rightbackup", "com.rightbackup.Main");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
		assertEquals(main, pick(menu, 1).getComponent());
		menu.findViewById(R.id.cloud_btn).performClick(); // the dashboard's cloud tile
		assertEquals(main, shadowOf(menu).getNextStartedActivity().getComponent());

		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertNull(pick(menu, 1));
		assertEquals(app.getString(R.string.no_internet_msg), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void faqShowsSevenGroupsWithAnswers() {
		FAQ faq = (FAQ) open(5, FAQ.class);
		ExpandableListView list = (ExpandableListView) faq.findViewById(R.id.expand_list);
		assertEquals(7, list.getExpandableListAdapter().getGroupCount());
		for (int g = 0; g < 7; g++) {
			View row = list.getExpandableListAdapter().getGroupView(g, false, null, list);
			assertEquals(app.getResources().getStringArray(R.array.group)[g], ((TextView) row.findViewById(R.id.title)).getText().toString());
			assertTrue(list.getExpandableListAdapter().getChildrenCount(g) > 0);
		}
		View answer = list.getExpandableListAdapter().getChildView(0, 0, false, null, list);
		assertEquals(Html.fromHtml(app.getString(R.string.phone_boost_first_faq)).toString(),
				((TextView) answer.findViewById(R.id.text)).getText().toString());
	}

	@Test
	public void aboutShowsVersionAndOpensLink() {
		About about = (About) open(6, About.class);
		assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.version_code)).getText().toString());
		assertTrue(((TextView) about.findViewById(R.id.copyrighttext)).getText().toString()
				.contains("" + Calendar.getInstance().get(Calendar.YEAR)));
		about.findViewById(R.id.about_rb_link).performClick();
		assertEquals(app.getString(R.string.about_url), shadowOf(about).getNextStartedActivity().getDataString());
	}

	@Test
	public void feedbackArrivesStoredWithTheFormValues() throws Exception {
		File stored = tmp.newFolder();
		prefs("feedbackUrl", startServer("FeedbackServer.java", "0", stored.getPath()));
		shadowOf(AccountManager.get(app)).addAccount(new Account("owner@mail.example.com", "com.google"));
		final Feedback form = (Feedback) open(3, Feedback.class);
		EditText email = (EditText) form.findViewById(R.id.email_edit);
		assertEquals("owner@mail.example.com", email.getText().toString());
		((Spinner) form.findViewById(R.id.feedbacktype_sppiner)).setSelection(1);
		((EditText) form.findViewById(R.id.feedbacktitle_edit)).setText("Cleaner & <co>");
		((EditText) form.findViewById(R.id.feedbacktbriefedit)).setText("It works \"well\"");

		String[][] refused = {{"  ", "enteremailfeedback"}, {"owner@mail", "validemail"}};
		for (String[] bad : refused) {
			email.setText(bad[0]);
			form.findViewById(R.id.feeedback).performClick();
			assertEquals(app.getString(app.getResources().getIdentifier(bad[1], "string", app.getPackageName())),
					ShadowToast.getTextOfLatestToast());
		}
		email.setText("me@mail.example.com");
		form.findViewById(R.id.feeedback).performClick();
		final Dialog done = waitFor(new Callable<Dialog>() {
			public Dialog call() {
				Dialog d = ShadowDialog.getLatestDialog();
				return d != null && d.isShowing() && !(d instanceof ProgressDialog) ? d : null;
			}
		});
		assertEquals(app.getString(R.string.SubmitFeedbacksuccessfully), shadowOf((android.app.AlertDialog) done).getMessage());
		File[] files = stored.listFiles();
		assertEquals(1, files.length); // the refused addresses sent nothing
		assertTrue(files[0].getName().matches("ASOforAndroid-Feedback\\d{8} \\d{4} \\d+\\.xml"));
		Document xml = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(files[0]);
		assertEquals("feedback", xml.getDocumentElement().getTagName());
		String[][] values = {{"appname", app.getString(R.string.app_name)}, {"email", "me@mail.example.com"},
				{"feedback_type", "Problem"}, {"feedback_title", "Cleaner & <co>"}, {"content", "It works \"well\""},
				{"app_ver", "1.0"}, {"keyvalue", ""}};
		for (String[] v : values) {
			assertEquals(v[0], v[1], xml.getElementsByTagName(v[0]).item(0).getTextContent());
		}
		((android.app.AlertDialog) done).getButton(Dialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(form.isFinishing());
	}

	@Test
	public void feedbackFailedUploadSaysSo() throws Exception {
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		prefs("feedbackUrl", "http://127.0.0.1:" + closed.getLocalPort() + "/MiscService.asmx");
		Feedback form = (Feedback) open(3, Feedback.class);
		((EditText) form.findViewById(R.id.email_edit)).setText("me@mail.example.com");
		form.findViewById(R.id.feeedback).performClick();
		final String failed = app.getString(R.string.feedback_failed);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return failed.equals(ShadowToast.getTextOfLatestToast()) ? true : null;
			}
		});
		assertFalse(form.isFinishing());
	}

	@Test
	public void promoKnownCodeLeadsOnUnknownShowsError() throws Exception {
		prefs("referralUrl", startServer("ReferralServer.java", "0", "WELCOME10", "FRIEND-42") + "?");
		PromoCodeVerificationActivity promo = Robolectric.buildActivity(PromoCodeVerificationActivity.class).setup().get();
		assertFalse(promo.findViewById(R.id.contbtn).isEnabled());

		Dialog error = submitCode(promo, "NOPE");
		assertEquals("ERROR!", ((TextView) error.findViewById(R.id.msg)).getText().toString());
		assertEquals("Referral code NOPE is not valid.", ((TextView) error.findViewById(R.id.textspacefree)).getText().toString());
		error.findViewById(R.id.details).performClick();
		assertFalse(error.isShowing());
		assertFalse(promo.isFinishing());

		Dialog success = submitCode(promo, "FRIEND-42");
		assertEquals("SUCCESS!", ((TextView) success.findViewById(R.id.msg)).getText().toString());
		success.findViewById(R.id.details).performClick();
		assertEquals(SliderMenu.class.getName(), shadowOf(promo).getNextStartedActivity().getComponent().getClassName());
		assertTrue(promo.isFinishing());
	}

	@Test
	public void promoRefusesEmptyOfflineAndDeadServerAndSkips() throws Exception {
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		prefs("referralUrl", "http://127.0.0.1:" + closed.getLocalPort() + "/authenticatereferral.php?");
		final PromoCodeVerificationActivity promo = Robolectric.buildActivity(PromoCodeVerificationActivity.class).setup().get();
		EditText field = (EditText) promo.findViewById(R.id.editfield);
		field.setText("   ");
		promo.findViewById(R.id.contbtn).performClick();
		assertEquals(app.getString(R.string.emptypromocode), ShadowToast.getTextOfLatestToast());

		field.setText("WELCOME10");
		promo.findViewById(R.id.contbtn).performClick(); // the server cannot be reached: no answer, no crash
		final Dialog progress = ShadowDialog.getLatestDialog();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return progress.isShowing() ? null : true;
			}
		});
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);

		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		promo.findViewById(R.id.contbtn).performClick();
		assertEquals(app.getString(R.string.no_internet_msg), ShadowToast.getTextOfLatestToast());

		promo.findViewById(R.id.skipbtn).performClick();
		assertEquals(SliderMenu.class.getName(), shadowOf(promo).getNextStartedActivity().getComponent().getClassName());
		assertTrue(promo.isFinishing());
	}

	@Test
	public void emailRule() {
		for (String ok : Arrays.asList("me@mail.example.com", "first.last-1@sub.domain.org", "A_B@EXAMPLE.DE")) {
			assertTrue(ok, AlarmSettings.isValidEmail(ok));
		}
		for (String bad : Arrays.asList("", "me", "me@", "@example.com", "me@example", "me@example.c", "me @example.com",
				"me@exa mple.com", "me@@example.com")) {
			assertFalse(bad, AlarmSettings.isValidEmail(bad));
		}
	}

	// ---- helpers

	/** Clicks drawer item i (its row sits below the header) and returns the activity it started, if any. */
	private static Intent pick(SliderMenu menu, int item) {
		ListView list = (ListView) menu.findViewById(R.id.list_slidermenu);
		list.performItemClick(null, item + list.getHeaderViewsCount(), 0);
		return shadowOf(menu).getNextStartedActivity();
	}

	private Activity open(int item, Class<? extends Activity> screen) {
		SliderMenu menu = Robolectric.buildActivity(SliderMenu.class).setup().get();
		Intent intent = pick(menu, item);
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static Intent rate(SliderMenu menu) {
		pick(menu, 2);
		ShadowDialog.getLatestDialog().findViewById(R.id.ok_rate_us).performClick();
		return shadowOf(menu).getNextStartedActivity();
	}

	private static Intent view(String uri) {
		return new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
	}

	private static ResolveInfo handler(String pkg) {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = pkg;
		info.activityInfo.name = pkg + ".Main";
		return info;
	}

	private Dialog submitCode(PromoCodeVerificationActivity promo, String code) throws Exception {
		((EditText) promo.findViewById(R.id.editfield)).setText(code);
		assertTrue(promo.findViewById(R.id.contbtn).isEnabled());
		final Dialog before = ShadowDialog.getLatestDialog();
		promo.findViewById(R.id.contbtn).performClick();
		return waitFor(new Callable<Dialog>() {
			public Dialog call() {
				Dialog d = ShadowDialog.getLatestDialog();
				return d != before && d.isShowing() && d.findViewById(R.id.msg) != null ? d : null;
			}
		});
	}

	private void prefs(String key, String url) {
		app.getSharedPreferences("AndroidCleanerPrefs", Context.MODE_PRIVATE).edit().putString(key, url).commit();
	}

	/** Starts a stand-in server as the README does (java stubs/servers/X.java 0 ...) and returns the URL it prints. */
	private String startServer(String file, String... args) throws Exception {
		List<String> cmd = new ArrayList<String>(Arrays.asList(
				new File(System.getProperty("java.home"), "bin/java").getPath(), "stubs/servers/" + file));
		cmd.addAll(Arrays.asList(args));
		final File out = tmp.newFile();
		servers.add(new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(out).start());
		return waitFor(new Callable<String>() {
			public String call() throws Exception {
				Matcher m = Pattern.compile("http://127\\.0\\.0\\.1:\\d+/[^\\s,?]*").matcher(new String(Files.readAllBytes(out.toPath())));
				return m.find() ? m.group() : null;
			}
		}, 120);
	}

	private static <T> T waitFor(Callable<T> condition) throws Exception {
		return waitFor(condition, 20);
	}

	/** Idles the main looper until the condition gives a value, at most the given seconds. */
	private static <T> T waitFor(Callable<T> condition, int seconds) throws Exception {
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			T value = condition.call();
			if (value != null) return value;
			Thread.sleep(20);
		}
		throw new AssertionError("condition not met in " + seconds + " s");
	}
}
