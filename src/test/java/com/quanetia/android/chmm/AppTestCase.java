package com.quanetia.android.chmm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.quanetia.android.chmm.activity.BaseActivity;
import com.quanetia.android.chmm.activity.MainActivity;
import com.quanetia.android.chmm.activity.SigninActivity;
import com.quanetia.android.chmm.activity.SplashActivity;

import extranet.ExtranetServer;

import java.lang.reflect.Field;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs the app in Robolectric against the extranet stand-in, freshly seeded for every test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
	protected static final String EMAIL = "manager@harbourview.example";
	protected static final String PASSWORD = "harbour123";
	protected static final Path SEED = Paths.get("stubs/extranet/seed.json");
	protected static ExtranetServer server;

	@Before
	public void startFresh() throws Exception {
		// The app keeps these in statics, which outlive one test's application.
		setStatic(PreferencesManager.class, "sInstance", null);
		setStatic(PreferencesManager.class, "appProperties", null);
		setStatic(CleartripUtils.class, "mProgressHUD", null);
		ShadowAsyncHttpResponseHandler.KEPT.clear();
		if (server == null) {
			server = new ExtranetServer(8471, SEED);
			// loopj 1.4.4 shares one HttpContext among a client's concurrent requests, so that one
			// can pick up another's released connection ("Adapter is detached"): the shared
			// client runs the tests' requests one at a time.
			Field client = BaseActivity.class.getDeclaredField("asyncHttpClient");
			client.setAccessible(true);
			((AsyncHttpClient) client.get(null)).setThreadPool(
					new ThreadPoolExecutor(1, 1, 0, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>()));
		} else {
			server.load(SEED);
		}
	}

	private static void setStatic(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	/** Lets the main looper run the posted callbacks until the condition holds. */
	protected static void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out; last toast: " + ShadowToast.getTextOfLatestToast(), System.currentTimeMillis() < end);
			try {
				Thread.sleep(1);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Starts the activity that the given one started last, as the system would. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T next(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		try {
			Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(type, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Waits for the activity that an answer from the stand-in makes the given one start, and starts it. */
	protected static <T extends Activity> T awaitNext(final Activity from) {
		waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
		return next(from);
	}

	/**
	 * Picks the entry at that position of the spinner, as its drop-down does: the listener hears of
	 * it once, when the spinner lays out (Robolectric's setSelection(int) would call it twice).
	 */
	protected static void pick(Activity activity, int spinnerId, int position) {
		Spinner spinner = (Spinner) activity.findViewById(spinnerId);
		spinner.setSelection(position, false);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Adds a third hotel, one with no room types, to the hotels stored at sign-in. */
	protected static void addHotelWithoutRoomTypes(Context context) {
		PreferencesManager preferences = PreferencesManager.instance(context);
		preferences.setHotelListJson(preferences.getHotelListJson().replaceFirst("]$", ",{\"k\":\"109\",\"v\":\"Annex\",\"rt\":[]}]"));
	}

	/** The calendar's cell for the day that many days from today, paging from this month on. */
	protected static Button cell(Activity calendar, int daysFromToday) {
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, daysFromToday);
		String tag = new SimpleDateFormat("dd-MMMM-yyyy", Locale.ENGLISH).format(day.getTime());
		while (calendar.findViewById(R.id.prevMonth).isEnabled()) {
			calendar.findViewById(R.id.prevMonth).performClick();
		}
		GridView grid = (GridView) calendar.findViewById(R.id.calendar);
		for (int page = 0; page < 3; page++, calendar.findViewById(R.id.nextMonth).performClick()) {
			for (int i = 0; i < grid.getAdapter().getCount(); i++) {
				Button button = (Button) grid.getAdapter().getView(i, null, grid)
						.findViewById(R.id.btn_calendar_day_gridcell);
				if (tag.equals(button.getTag())) {
					return button;
				}
			}
		}
		throw new AssertionError("no cell " + tag);
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The day that many days from today, as the app's forms and the extranet write it. */
	protected static String day(int daysFromToday) {
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, daysFromToday);
		return new SimpleDateFormat("dd/MM/yyyy").format(day.getTime());
	}

	protected static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		assertEquals(View.VISIBLE, view.getVisibility());
		view.performClick();
	}

	/** Builds the options menu as the window does when it shows the action bar. */
	protected static Menu optionsMenu(Activity activity) {
		try {
			Menu menu = (Menu) Class.forName("com.android.internal.view.menu.MenuBuilder")
					.getConstructor(Context.class).newInstance(activity);
			activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
			activity.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
			return menu;
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	protected static void select(Activity activity, Menu menu, int id) {
		assertTrue(menu.findItem(id).isVisible());
		activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(id));
	}

	protected static SigninActivity launchSignedOut() {
		return next(Robolectric.buildActivity(SplashActivity.class).setup().get());
	}

	/** Types the credentials and taps sign in, as a user does. */
	protected static void submit(SigninActivity signin, String email, String password) {
		((EditText) signin.findViewById(R.id.username_field)).setText(email);
		((EditText) signin.findViewById(R.id.password_field)).setText(password);
		click(signin, R.id.signin_button);
	}

	/** From the launcher, signs the seeded manager in and returns the main screen. */
	protected static MainActivity signIn() {
		final SigninActivity signin = launchSignedOut();
		submit(signin, EMAIL, PASSWORD);
		final PreferencesManager preferences = PreferencesManager.instance(signin);
		waitUntil(() -> signin.isFinishing() && !preferences.getHotelListJson().isEmpty()
				&& !preferences.getPolicyListJson().isEmpty() && !preferences.getPropertyJson().isEmpty());
		return next(signin);
	}
}
