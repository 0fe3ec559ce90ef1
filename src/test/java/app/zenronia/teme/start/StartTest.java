/*
 * Drives the launcher StartActivity as a first start. It shows a four-page guide pager whose last
 * page holds the start screen with skip, register and login buttons. Skipping finishes
 * StartActivity, starts MainActivity and leaves firstIn reading false, after which a launch goes
 * straight to the main screen. launch builds the activity from the manifest's launch intent, and
 * shown finds the pager's current page by its fragment tag.
 */
package app.zenronia.teme.start;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import app.zenronia.teme.AppTestCase;
import app.zenronia.teme.activity.MainActivity;
import app.zenronia.teme.activity.register_login.LoginFragment;
import app.zenronia.teme.activity.register_login.RegisterFragment;
import app.zenronia.teme.activity.register_login.StartActivity;
import app.zenronia.teme.activity.register_login.StartFragment;
import app.zenronia.teme.activity.subpage.GuideBasePage;

import com.util.PreferencesUtils;
import com.zenronia.TeMe.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class StartTest extends AppTestCase {

	/** Starts the manifest's launcher as the system does. */
	public static StartActivity launch() {
		// The intent comes from the package manager, so the test follows the manifest's launcher
		// entry instead of naming the activity.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		StartActivity a = Robolectric.buildActivity(StartActivity.class, launch).setup().get();
		idle();
		return a;
	}

	/** The page the guide pager shows (FragmentPagerAdapter's tag for it). */
	static Fragment shown(StartActivity a) {
		ViewPager pager = (ViewPager) a.findViewById(R.id.guide_pager);
		// FragmentPagerAdapter tags each page android:switcher:<pager id>:<position>. This lookup
		// returns the current page, or null if that page was never created.
		return a.getSupportFragmentManager().findFragmentByTag(
				"android:switcher:" + R.id.guide_pager + ":" + pager.getCurrentItem());
	}

	@Test
	public void firstRunShowsGuideThenStartScreenAndMainAfterSkip() {
		StartActivity a = launch();
		ViewPager pager = (ViewPager) a.findViewById(R.id.guide_pager);
		assertEquals(View.VISIBLE, pager.getVisibility());
		assertEquals(4, pager.getAdapter().getCount());
		assertTrue(shown(a) instanceof GuideBasePage);
		// No activity starts while the guide is showing.
		assertNull(shadowOf(a).getNextStartedActivity());

		// Item 3 is the last of the four pages. Setting it without smooth scrolling, then idling,
		// makes the switch immediate.
		pager.setCurrentItem(3, false);
		idle();
		Fragment start = shown(a);
		assertTrue(start instanceof StartFragment);
		assertNotNull(start.getView().findViewById(R.id.help_four_back_img));
		assertTrue(texts(start.getView()).contains("先随便看看"));

		// skip: the main screen with its five tabs; the start screen is gone
		click(a.findViewById(R.id.start_bt));
		assertTrue(a.isFinishing());
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// MainActivity is built from the started intent itself, so it gets whatever extras
		// StartActivity put in.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		idle();
		String bar = texts(main.findViewById(R.id.teme_bottom_layout));
		for (String tab : new String[] {"发现", "朋友圈", "发布", "消息", "我"}) {
			assertTrue(tab, bar.contains(tab));
		}
		// The default of true makes this check fail if firstIn was never written.
		assertFalse(PreferencesUtils.getBoolean(a, "firstIn", true));

		// every later start goes straight to the main screen
		StartActivity again = launch();
		// A second launch finishes at once and hands over to MainActivity without the guide.
		assertTrue(again.isFinishing());
		assertEquals(MainActivity.class.getName(),
				shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void registerAndLoginButtonsOpenTheirPages() {
		StartActivity a = launch();
		((ViewPager) a.findViewById(R.id.guide_pager)).setCurrentItem(3, false);
		idle();
		click(a.findViewById(R.id.register_bt));
		assertTrue(topPage(a) instanceof RegisterFragment);
		assertTrue(texts(topPage(a).getView()).contains("注册"));
		// Opening register already records firstIn as false, before any account exists.
		assertFalse(PreferencesUtils.getBoolean(a, "firstIn", true));

		// back returns to the start screen, whose login button opens the login page
		click(topPage(a).getView().findViewById(R.id.title_back_img));
		// Back must bring the start page back as visible, not merely present in the fragment
		// manager.
		assertTrue(shown(a) instanceof StartFragment && shown(a).isVisible());
		click(a.findViewById(R.id.login_bt));
		assertTrue(topPage(a) instanceof LoginFragment);
		assertFalse(a.isFinishing());
	}

	/**
	 * recreate runs the activity through the system's save-and-restore path. The restored pager
	 * page must still be a GuideBasePage and load its picture again, so the wait fails if the
	 * image never gets a drawable.
	 */
	@Test
	public void guideRecreatedByTheSystemStillShowsItsPicture() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		ActivityController<StartActivity> c = Robolectric.buildActivity(StartActivity.class, launch).setup();
		idle();
		c.recreate();
		idle();
		assertTrue(shown(c.get()) instanceof GuideBasePage);
		ImageView picture = (ImageView) shown(c.get()).getView().findViewById(R.id.guide_page_img);
		waitFor("the guide picture", () -> picture.getDrawable() != null);
	}
}
