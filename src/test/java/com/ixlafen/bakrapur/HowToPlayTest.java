/*
 * Checks the How to Play screen: horizontal swipes page through a three-page flipper and move the
 * highlighted coin to match. Swipes are fed as raw down and up touch events straight to the
 * activity. Its close button, like the About Movie one, returns RESULT_OK to the menu.
 */
package com.ixlafen.bakrapur;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class HowToPlayTest extends AppTest {

	/**
	 * Sends only a down at fromX and an up at toX, both at y 100; a drag from 300 to 100 is a
	 * leftward swipe that moves forward a page.
	 */
	private static void swipe(HowToPlay screen, float fromX, float toX) {
		screen.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 100, 0));
		screen.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, toX, 100, 0));
	}

	private static int activeCoin(HowToPlay screen) {
		int[] coins = { R.id.coin1, R.id.coin2, R.id.coin3 };
		int active = -1;
		for (int i = 0; i < coins.length; i++) {
			ImageView coin = screen.findViewById(coins[i]);
			// A coin counts as active when its drawable was created from coin_active; the last
			// match wins, and -1 means none matched.
			if (shadowOf(coin.getDrawable()).getCreatedFromResId() == R.drawable.coin_active) {
				active = i;
			}
		}
		return active;
	}

	@Test
	public void swipesFlipThreePagesAndMoveTheActiveCoin() {
		HowToPlay screen = Robolectric.buildActivity(HowToPlay.class).setup().get();
		ViewFlipper pages = screen.findViewById(R.id.view_flipper);
		// A backward swipe on the first page leaves the flipper on page 0.
		swipe(screen, 100, 300);
		assertEquals(0, pages.getDisplayedChild());
		swipe(screen, 300, 100);
		assertEquals(1, pages.getDisplayedChild());
		assertEquals(1, activeCoin(screen));
		// Two forward swipes from page 1 end on page 2, so a swipe past the last page does not
		// wrap to the first.
		swipe(screen, 300, 100);
		swipe(screen, 300, 100);
		assertEquals(2, pages.getDisplayedChild());
		assertEquals(2, activeCoin(screen));
		swipe(screen, 100, 300);
		assertEquals(1, pages.getDisplayedChild());
		assertEquals(1, activeCoin(screen));
	}

	@Test
	public void closeReturnsOkToTheMenu() {
		Bakrapur menu = Robolectric.buildActivity(Bakrapur.class).setup().get();
		menu.findViewById(R.id.btnHowToPlay).performClick();
		// The menu opens the screen for a result, so the screen is built from the intent the menu
		// recorded.
		ShadowActivity.IntentForResult howToPlay = shadowOf(menu).getNextStartedActivityForResult();
		HowToPlay screen = Robolectric.buildActivity(HowToPlay.class, howToPlay.intent).setup().get();
		screen.findViewById(R.id.btn_close).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

		menu.findViewById(R.id.btnAboutMovie).performClick();
		Intent aboutMovie = shadowOf(menu).getNextStartedActivityForResult().intent;
		assertEquals(AboutMovie.class.getName(), aboutMovie.getComponent().getClassName());
		AboutMovie about = Robolectric.buildActivity(AboutMovie.class, aboutMovie).setup().get();
		about.findViewById(R.id.btn_close).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(about).getResultCode());
	}
}
