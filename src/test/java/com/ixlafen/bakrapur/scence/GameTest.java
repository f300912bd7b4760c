/*
 * Plays the game end to end on one GameActivity. Party selection starts the game, the loading
 * scene gives way to GameScene after about 3 seconds, and hints run before play. The timer then
 * ticks each second and drops elements, touches change score and votes, and the music toggle and
 * pause are checked. At game over the votes are stored and ScoreActivity is started, and each
 * ScoreActivity result is fed back. The steps share the controller, the game field, the score, the
 * best score and the session id, so they must run in this order. The helpers read private HUD Text
 * fields by reflection, advance the clock in 16 ms frames, and scale touches from a 480 by 800
 * game space to view pixels.
 */
package com.ixlafen.bakrapur.scence;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.ixlafen.bakrapur.*;
import com.ixlafen.bakrapur.dataaccess.LocalDAO;
import com.ixlafen.bakrapur.manager.GameElementManager;
import com.ixlafen.bakrapur.manager.ResourcesManager;
import com.ixlafen.bakrapur.manager.SceneManager;
import com.ixlafen.bakrapur.object.BaseScene.SceneType;
import com.ixlafen.bakrapur.object.GameElement;
import com.ixlafen.bakrapur.object.GameElement.ElementType;
import com.ixlafen.bakrapur.object.GameElement.FRUIT;
import com.ixlafen.bakrapur.object.PoliticalParty;
import com.ixlafen.bakrapur.object.Vote;
import com.ixlafen.bakrapur.services.GameService;
import com.ixlafen.bakrapur.settings.Preferences;

import java.security.Permission;
import java.util.*;
import java.util.stream.*;

import org.andengine.audio.music.Music;
import org.andengine.entity.IEntity;
import org.andengine.entity.scene.ITouchArea;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.background.AutoParallaxBackground;
import org.andengine.entity.scene.menu.item.IMenuItem;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.util.ReflectionHelpers;

/** SceneManager keeps the first GameActivity's engine for the whole JVM, so the game flow runs as one test on one activity. */
public class GameTest extends AppTest {

	/**
	 * Indexes into the seven-party list: 3 is the party picked in the grid, and 0 serves as a
	 * rival.
	 */
	private static final int OWN = 3, OTHER = 0;
	private final ResourcesManager rm = ResourcesManager.getInstance();
	private ActivityController<GameActivity> controller;
	private GameActivity game;

	@Test
	public void playsRoundsAndAnswersEachScoreScreenResult() {
		startFromPartySelection();
		loadingThenHudAndFirstGameHints();
		dropsElementsAndCountsDownEachSecond();
		eachTouchScoresAndVotes();
		musicButtonAndPauseResume();
		// 15 is the score left after eachTouchScoresAndVotes, because nothing touches an element
		// again before the timer runs out.
		gameOverStoresVotesAndOpensScore(15);
		playAgainStartsNewSessionWithGoHintOnly();
		dropsReachFourElementsAndEveryPartyAfterAPowerUp();
		changePartyChangeStateAndBackEndTheGame();
	}

	private void startFromPartySelection() {
		setOnline(true);
		Preferences.setUserName(app, "Asha");
		Preferences.setStateID(app, 14);
		Preferences.setState(app, "Maharashtra");
		Preferences.setBestScore(app, 3);
		PartySelection ps = Robolectric.buildActivity(PartySelection.class).setup().get();
		GridView grid = ps.findViewById(R.id.partyGrid);
		// Clicks grid position 3, which becomes the own party index asserted below.
		grid.performItemClick(grid.getChildAt(OWN), OWN, grid.getItemIdAtPosition(OWN));
		ps.findViewById(R.id.btnStartVoting).performClick();
		Intent start = shadowOf(ps).getNextStartedActivity();
		assertEquals(GameActivity.class.getName(), start.getComponent().getClassName());
		assertEquals(OWN, rm.ownPartyIndex);
		assertEquals(7, rm.politicalParties.size());
		assertNotEquals("", Preferences.getGameSessionID(app));
		// Starts GameActivity with the exact intent PartySelection produced, so its extras carry
		// through.
		controller = Robolectric.buildActivity(GameActivity.class, start).setup();
		game = controller.get();
	}

	private void loadingThenHudAndFirstGameHints() {
		assertTrue(game.getEngine().getScene() instanceof LoadingScene);
		// The scene is still loading at 2950 ms and is a GameScene by 3050 ms, which places the
		// switch at about 3 seconds.
		idleFor(2950);
		assertTrue(game.getEngine().getScene() instanceof LoadingScene);
		idleFor(100);
		GameScene scene = scene();
		assertTrue(scene.getBackground() instanceof AutoParallaxBackground);
		// The HUD shows score 0, 60 seconds left, and best score 3 from Preferences.
		assertTrue(hudTexts().containsAll(asList("0", "60", "Best Score: 3")));
		assertTrue(children(game.getEngine().getCamera().getHUD()).stream()
				.anyMatch(c -> c instanceof Sprite && ((Sprite) c).getTextureRegion() == rm.selected_party_region));
		// Music item ID 1 means music on and 0 means off, as the music step shows by toggling it.
		assertEquals(1, musicItem().getID());
		// The first game shows all three hints in order and then turns the hint preference off.
		// Later games therefore show only the go hint.
		assertEquals(asList(rm.collect_hint_region, rm.avoid_hint_region, rm.go_hint_region), hintsUntilPlay());
		assertFalse(Preferences.isHintTextEnabled(app));
		assertTrue(rm.backgroundMusic.isPlaying());
	}

	private void dropsElementsAndCountsDownEachSecond() {
		long last = 0;
		// Four ticks take the timer from 60 down to 56. Each tick drops 1 to 4 elements, and
		// consecutive ticks fall 1000 ms apart within 20 ms.
		for (int left = 59; left >= 56; left--) {
			int dropped = tick();
			assertEquals(String.valueOf(left), text("timerText"));
			assertTrue("dropped " + dropped, dropped >= 1 && dropped <= 4);
			// The first tick has no earlier tick to measure from, so it is exempt.
			assertTrue(left == 59 || Math.abs(SystemClock.uptimeMillis() - last - 1000) <= 20);
			last = SystemClock.uptimeMillis();
		}
	}

	private void eachTouchScoresAndVotes() {
		PoliticalParty own = rm.politicalParties.get(OWN), other = rm.politicalParties.get(OTHER);
		// Traced score and best for this sequence. Own symbol 0→1 and rival symbol 1→0. Apple +3
		// gives 3, grapes +2 gives 5, banana +1 gives 6, and the egg -1 gives 5. Own candidate +20
		// gives 25 and rival candidate -10 gives 15. The best stays 3 until the score passes it,
		// then becomes 5, 6 and 25.
		touchScores(own.getSymbol_region(), ElementType.PARTY_SYSMBOL, null, OWN, 1, 3);
		touchScores(other.getSymbol_region(), ElementType.PARTY_SYSMBOL, null, OTHER, 0, 3);
		touchScores(rm.apple_region, ElementType.FRUIT, FRUIT.APPLE, -1, 3, 3);
		touchScores(rm.grapes_region, ElementType.FRUIT, FRUIT.GRAPES, -1, 5, 5);
		touchScores(rm.banana_region, ElementType.FRUIT, FRUIT.BANANA, -1, 6, 6);
		touchScores(rm.egg_region, ElementType.EGG, null, -1, 5, 6);
		touchScores(own.getCandidate_region(), ElementType.PARTY_CANDIDATE, null, OWN, 25, 25);
		touchScores(other.getCandidate_region(), ElementType.PARTY_CANDIDATE, null, OTHER, 15, 25);
		assertTrue(hudTexts().contains("Best Score: 25"));
		// Each candidate touch starts a 5-second power-up. Five ticks count it down to 0, and the
		// next tick hides the text and ends the power-up.
		for (int left = 4; left >= 0; left--) {
			tick();
			assertEquals(String.valueOf(left), text("powerUpText"));
		}
		tick();
		assertFalse(hudText("powerUpText").isVisible());
		assertFalse(GameElementManager.getInstance().powerUpEnabled);
	}

	private void musicButtonAndPauseResume() {
		Music music = rm.backgroundMusic;
		// Pausing stops the music and resuming restarts it while music is enabled.
		controller.pause();
		assertFalse(music.isPlaying());
		controller.resume();
		assertTrue(music.isPlaying());

		// The first tap switches the item to ID 0 and turns off both the music and sound
		// preferences. After that, pause and resume must not restart the music.
		tapMusicItem();
		assertEquals(0, musicItem().getID());
		assertEquals(1, scene().getChildScene().getChildCount());
		assertFalse(music.isPlaying());
		assertFalse(Preferences.isMusicEnabled(app) || Preferences.isSoudEnabled(app));
		controller.pause();
		controller.resume();
		assertFalse(music.isPlaying());

		// The second tap restores ID 1, both preferences and playback, and the menu still holds
		// one item.
		tapMusicItem();
		assertEquals(1, musicItem().getID());
		assertEquals(1, scene().getChildScene().getChildCount());
		assertTrue(music.isPlaying());
		assertTrue(Preferences.isMusicEnabled(app) && Preferences.isSoudEnabled(app));
	}

	private void gameOverStoresVotesAndOpensScore(int finalScore) {
		// Cleared so the assertions below see only what game over starts.
		shadowOf(app).clearStartedServices();
		shadowOf(app).clearNextStartedActivities();
		// Polls for up to 300 × 250 ms = 75 s of clock time until the game-running flag drops.
		for (int i = 0; i < 300 && Preferences.isGamerunning(app); i++) idleFor(250);
		assertFalse(Preferences.isGamerunning(app));
		assertEquals("0", text("timerText"));
		assertFalse(rm.backgroundMusic.isPlaying());
		assertEquals(GameService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

		String session = Preferences.getGameSessionID(app);
		Map<Integer, Integer> stored = new HashMap<>(), expected = new HashMap<>();
		for (Vote v : new LocalDAO(app).getAllNonSyncedVotes()) {
			if (v.getSessionID().equals(session)) {
				// assertNull on put fails if a party has more than one vote row in this session.
				assertNull(stored.put(v.getPartyID(), v.getVote()));
			}
		}
		// Own and rival each have 2 votes (one symbol and one candidate touch), and the other five
		// parties have 0.
		for (int i = 0; i < 7; i++) {
			expected.put(rm.politicalParties.get(i).getId(), i == OWN || i == OTHER ? 2 : 0);
		}
		assertEquals(expected, stored);

		// The score screen is not started at once. It starts 1500 ms later with request code 0 and
		// the final score as an extra.
		assertNull(shadowOf(game).getNextStartedActivityForResult());
		idleFor(1500);
		IntentForResult score = shadowOf(game).getNextStartedActivityForResult();
		assertEquals(ScoreActivity.class.getName(), score.intent.getComponent().getClassName());
		assertEquals(0, score.requestCode);
		assertEquals(finalScore, score.intent.getIntExtra("score", -1));
	}

	private void playAgainStartsNewSessionWithGoHintOnly() {
		String oldSession = Preferences.getGameSessionID(app);
		GameScene old = scene();
		// A PLAY_AGAIN result must create a new session id, a local session row, zeroed votes and
		// a new GameScene.
		shadowOf(game).callOnActivityResult(0, Activity.RESULT_OK, new Intent("PLAY_AGAIN"));
		String session = Preferences.getGameSessionID(app);
		assertNotEquals(oldSession, session);
		assertTrue(new LocalDAO(app).getAllNonSyncedGameSession().stream().anyMatch(s -> s.getSessionID().equals(session)));
		assertArrayEquals(new int[7], votes());
		assertNotSame(old, scene());
		assertTrue(hudTexts().containsAll(asList("0", "60", "Best Score: 25")));
		assertEquals(asList(rm.go_hint_region), hintsUntilPlay());
		assertTrue(tick() >= 1);
		assertEquals("59", text("timerText"));
		GameScene shown = scene();
		// Asking SceneManager for the splash scene during play leaves the game scene shown and the
		// current type at SCENE_GAME.
		SceneManager.getInstance().setScene(SceneType.SCENE_SPLASH);
		assertSame(shown, scene());
		assertEquals(SceneType.SCENE_GAME, SceneManager.getInstance().getCurrentSceneType());
	}

	private void dropsReachFourElementsAndEveryPartyAfterAPowerUp() {
		// Enables a power-up for the own party and re-prepares the manager with this engine before
		// sampling drops directly. Over 300 drops the largest batch must be 4, and symbols from
		// all 7 parties must appear.
		GameElementManager.getInstance().enablePowerUp(true, OWN);
		GameElementManager.prepareManager(game.getEngine(), game, game.getEngine().getCamera(), rm, rm.vbom);
		Set<Integer> parties = new HashSet<>();
		int most = 0;
		for (int i = 0; i < 300; i++) {
			List<GameElement> drop = GameElementManager.getInstance().generateGameElements();
			most = Math.max(most, drop.size());
			drop.stream().filter(e -> e.getElementType() == ElementType.PARTY_SYSMBOL).forEach(e -> parties.add(e.getPartyindex()));
		}
		assertEquals(4, most);
		assertEquals(7, parties.size());
	}

	private void changePartyChangeStateAndBackEndTheGame() {
		shadowOf(game).clearNextStartedActivities();
		// Each of the three results ends in System.exit(0), which expectExit turns into an
		// exception. CHANGE_PARTY opens PartySelection with action GAME_ACTIVITY, CHANGE_STATE
		// opens UserRegistration, and a cancel opens nothing.
		expectExit(() -> shadowOf(game).callOnActivityResult(0, Activity.RESULT_OK, new Intent("CHANGE_PARTY")));
		Intent next = shadowOf(game).getNextStartedActivity();
		assertEquals(PartySelection.class.getName(), next.getComponent().getClassName());
		assertEquals("GAME_ACTIVITY", next.getAction());

		expectExit(() -> shadowOf(game).callOnActivityResult(0, Activity.RESULT_OK, new Intent("CHANGE_STATE")));
		assertEquals(UserRegistration.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());

		expectExit(() -> shadowOf(game).callOnActivityResult(0, Activity.RESULT_CANCELED, null));
		assertNull(shadowOf(game).getNextStartedActivity());
	}

	/**
	 * Carries the requested exit status out of the security manager so it can be checked.
	 */
	private static class ExitCalled extends SecurityException {
		final int status;
		ExitCalled(int status) { this.status = status; }
	}

	/**
	 * Runs the action with a SecurityManager that turns System.exit into ExitCalled, so the JVM
	 * keeps running. The test fails if no exit happens, and the previous manager is restored in
	 * every case.
	 */
	private static void expectExit(Runnable action) {
		SecurityManager previous = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			// Both permission checks do nothing, so only the exit check changes behavior.
			@Override public void checkPermission(Permission perm) {}
			@Override public void checkPermission(Permission perm, Object context) {}
			@Override public void checkExit(int status) { throw new ExitCalled(status); }
		});
		try {
			action.run();
			fail("System.exit was not called");
		} catch (RuntimeException e) {
			Throwable t = e;
			// The exit may arrive wrapped in other exceptions, so this walks the cause chain. If
			// no cause is ExitCalled, the original exception is rethrown.
			while (!(t instanceof ExitCalled)) {
				if ((t = t.getCause()) == null) throw e;
			}
			assertEquals(0, ((ExitCalled) t).status);
		} finally {
			System.setSecurityManager(previous);
		}
	}

	private GameScene scene() {
		return (GameScene) game.getEngine().getScene();
	}

	private Text hudText(String name) {
		// Reads a private field of the current GameScene by its name.
		return (Text) ReflectionHelpers.getField(scene(), name);
	}

	private String text(String name) {
		return hudText(name).getText().toString();
	}

	private static List<IEntity> children(IEntity e) {
		return IntStream.range(0, e.getChildCount()).mapToObj(e::getChildByIndex).collect(Collectors.toList());
	}

	private List<String> hudTexts() {
		return children(game.getEngine().getCamera().getHUD()).stream().filter(c -> c instanceof Text && c.isVisible())
				.map(c -> ((Text) c).getText().toString()).collect(Collectors.toList());
	}

	private int[] votes() {
		return rm.politicalParties.stream().mapToInt(p -> p.getVoteCount()).toArray();
	}

	private IMenuItem musicItem() {
		// The first child of the scene's child scene is the music toggle.
		return (IMenuItem) scene().getChildScene().getChildByIndex(0);
	}

	/** The hint images shown, in order, until play starts. */
	private List<ITextureRegion> hintsUntilPlay() {
		// Polls up to 1000 frames of 16 ms until the game-running flag is set. It records each
		// hint region as it appears but skips a repeat of the last one seen, so a hint that stays
		// up for many frames is listed once.
		List<ITextureRegion> hints = asList(rm.collect_hint_region, rm.avoid_hint_region, rm.go_hint_region), seen = new ArrayList<>();
		for (int i = 0; i < 1000 && !Preferences.isGamerunning(app); i++) {
			for (IEntity c : children(scene())) {
				ITextureRegion r = c instanceof Sprite ? ((Sprite) c).getTextureRegion() : null;
				if (hints.contains(r) && (seen.isEmpty() || seen.get(seen.size() - 1) != r)) {
					seen.add(r);
				}
			}
			idleFor(16);
		}
		assertTrue(Preferences.isGamerunning(app));
		return seen;
	}

	/** Runs frames until the timer ticks; returns how many elements that tick dropped. */
	private int tick() {
		// Touch areas are snapshotted first so the count below includes only elements that
		// appeared with this tick. The loop waits up to 70 × 16 = 1120 ms for the timer text to
		// change.
		Set<ITouchArea> before = new HashSet<>(scene().getTouchAreas());
		String timer = text("timerText");
		for (int i = 0; i < 70 && timer.equals(text("timerText")); i++) {
			idleFor(16);
		}
		assertNotEquals("no tick", timer, text("timerText"));
		return (int) scene().getTouchAreas().stream().filter(a -> a instanceof GameElement && !before.contains(a)).count();
	}

	/** Drops an element as GameElementManager does, at a spot no other element covers, touches it, checks the outcome. */
	private void touchScores(ITiledTextureRegion region, ElementType type, FRUIT fruit, int party, int score, int best) {
		GameScene scene = scene();
		// Created at 0,0 and then moved so its center lands on the free point.
		GameElement element = new GameElement(0, 0, region, rm.vbom);
		element.setElementType(type);
		element.fruitType = fruit == null ? element.fruitType : fruit;
		int[] votes = votes();
		// A touch on a party element is expected to add one vote to that party.
		if (party >= 0) {
			element.setPartyIndex(party);
			votes[party]++;
		}
		float[] at = freePoint(scene);
		element.setPosition(at[0] - element.getWidth() / 2, at[1] - element.getHeight() / 2);
		// Uses the scene's own listener so the touch takes the game's scoring path.
		element.setEventListner(scene.elementEventListener);
		scene.registerTouchArea(element);
		scene.attachChild(element);
		touch(at[0], at[1]);
		// Gives the touch time to be handled; the element must be detached afterward.
		idleFor(20);
		String kind = type + " " + fruit + " " + party;
		assertFalse(kind, element.hasParent());
		assertEquals(kind, String.valueOf(score), text("scoreText"));
		assertEquals(kind, best, Preferences.getBestScore(app));
		assertArrayEquals(kind, votes, votes());
		if (type == ElementType.PARTY_CANDIDATE) {
			assertTrue(hudText("powerUpText").isVisible());
			assertEquals("5", text("powerUpText"));
			assertTrue(GameElementManager.getInstance().powerUpEnabled);
		}
	}

	/**
	 * Scans a grid of 37 columns by 41 rows, in 10-unit steps from (60,300) to (420,700), for a
	 * point inside no touch area. For example, i = 38 gives (70,310).
	 */
	private static float[] freePoint(Scene scene) {
		for (int i = 0; i < 41 * 37; i++) {
			float x = 60 + 10 * (i % 37), y = 300 + 10 * (i / 37);
			if (scene.getTouchAreas().stream().noneMatch(a -> a.contains(x, y))) {
				return new float[] { x, y };
			}
		}
		throw new AssertionError("no free spot");
	}

	private void tapMusicItem() {
		IMenuItem item = musicItem();
		touch(item.getX() + item.getWidth() / 2, item.getY() + item.getHeight() / 2);
	}

	private void touch(float cx, float cy) {
		View v = ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(v.getWidth() > 0 && v.getHeight() > 0);
		long t = SystemClock.uptimeMillis();
		// Scales game coordinates from a 480 by 800 space to view pixels. For example, x 240 on a
		// 960-pixel-wide view becomes 480.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, cx * v.getWidth() / 480f, cy * v.getHeight() / 800f, 0));
	}
}
