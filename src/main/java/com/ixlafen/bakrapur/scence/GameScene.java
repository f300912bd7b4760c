/*
 * Runs one timed round of a tap game on an AndEngine scene: it builds a parallax background, a
 * music toggle menu and a fixed HUD, then shows hint images before play begins. Once play starts,
 * a repeating one-second timer counts the round down from 60, asks GameElementManager for new
 * elements and wires their touches to elementHit, which scores the hit, counts party votes and
 * plays a splash animation. When the timer runs out, gameOver stores the collected votes through
 * LocalDAO, may start GameService, and hands the score to ScoreActivity. Nearly all scene-graph
 * changes made from callbacks are posted through engine.runOnUpdateThread.
 */
package com.ixlafen.bakrapur.scence;

import android.content.Intent;

import com.ixlafen.bakrapur.ScoreActivity;
import com.ixlafen.bakrapur.dataaccess.LocalDAO;
import com.ixlafen.bakrapur.manager.GameElementManager;
import com.ixlafen.bakrapur.manager.SceneManager;
import com.ixlafen.bakrapur.object.BaseScene;
import com.ixlafen.bakrapur.object.GameElement;
import com.ixlafen.bakrapur.object.PoliticalParty;
import com.ixlafen.bakrapur.services.GameService;
import com.ixlafen.bakrapur.settings.Preferences;
import com.ixlafen.bakrapur.utility.Utils;

import java.util.ArrayList;

import org.andengine.engine.camera.hud.HUD;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.scene.background.AutoParallaxBackground;
import org.andengine.entity.scene.background.ParallaxBackground;
import org.andengine.entity.scene.menu.MenuScene;
import org.andengine.entity.scene.menu.item.IMenuItem;
import org.andengine.entity.scene.menu.item.SpriteMenuItem;
import org.andengine.entity.scene.menu.item.decorator.ScaleMenuItemDecorator;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.util.HorizontalAlign;
import org.andengine.util.color.Color;
import org.andengine.util.modifier.IModifier;

public class GameScene extends BaseScene implements MenuScene.IOnMenuItemClickListener {

	private HUD gameHUD;
	/**
	 * These two values serve both as the menu item ID read in onMenuItemClicked and as the item's
	 * tag, so the switch and the removal by tag have to agree.
	 */
	private final int MUSIC_OFF = 0;
	private final int MUSIC_ON = 1;

	/* HUD texts */
	private Text scoreText, timerText, powerUpText, bestScoreTxt;
	/**
	 * Seconds left and the running score for the current round; startGame resets both to these
	 * starting values before each round.
	 */
	private int score = 0, timer = 60;
	private MenuScene menuChildScene;
	private IMenuItem musicMenuItem, musicMuteMenuItem;
	/**
	 * Set only after the "go" hint finishes and cleared in gameOver; touch callbacks check it, so
	 * taps that reach elementHit after the round has ended are ignored.
	 */
	private boolean isGameRunning = false;
	/**
	 * Seconds left on an active power-up. setPowerUp resets it to 5 and each timer tick lowers it
	 * by one until it reaches 0.
	 */
	private int powerUpCounter = 5;

	/**
	 * Shared singleton that produces the elements dropped on each tick and holds the
	 * powerUpEnabled flag read by the timer.
	 */
	private GameElementManager gameElementManager;
	Sprite scoreImg;
	Text verticaleLineText;

	public GameScene() {
		gameElementManager = GameElementManager.getInstance();
	}

	@Override
	public void createScene() {
		// The menu and HUD are built before startGame or displayHint runs, because startGame
		// writes to scoreText and timerText, which exist only after createHUD.
		createMenus();
		createBackground();
		createHUD();

		// The preference is switched off before the hints are shown, so the collect/avoid hint
		// sequence plays only once; later rounds go straight to the "go" hint in startGame.
		if (Preferences.isHintTextEnabled(activity)) {
			Preferences.setHintTextEnabled(activity, false);
			displayHint();
		} else {
			startGame();
		}

	}

	@Override
	public SceneType getSceneType() {
		return SceneType.SCENE_GAME;
	}

	@Override
	public void disposeScene() {
		dispose();
	}

	/**
	 * Left empty, so the back key does nothing while this scene is active.
	 */
	@Override
	public void onBackKeyPressed() {

	}

	private void createBackground() {

		// The four leading arguments are the RGB clear colour and the parallax change per second.
		// The back layer has factor 0, so it stays still, while clouds (-15) and city (-10) scroll
		// at different speeds. The city sprite's y is set so its bottom edge meets the bottom of
		// the camera.
		AutoParallaxBackground autoParallaxBackground = new AutoParallaxBackground(
				0, 0, 0, 5);
		autoParallaxBackground.attachParallaxEntity(new ParallaxBackground.ParallaxEntity(0.0f,
				new Sprite(0, 0, resourcesManager.mParallaxLayerBack, vbom)));
		autoParallaxBackground
				.attachParallaxEntity(new ParallaxBackground.ParallaxEntity(-15.0f, new Sprite(0,
						80, resourcesManager.mParallaxLayerClouds, vbom)));
		autoParallaxBackground.attachParallaxEntity(new ParallaxBackground.ParallaxEntity(-10.0f,
				new Sprite(0, camera.getHeight()
						- resourcesManager.mParallaxLayerCity.getHeight(),
						resourcesManager.mParallaxLayerCity, vbom)));

		setBackground(autoParallaxBackground);
		setBackgroundEnabled(true);
	}

	/**
	 * Resets the round, then slides in the "go" hint. Elements start dropping only after that
	 * hint's whole animation has finished and its sprite has been detached.
	 */
	private void startGame() {
		score = 0;
		timer = 60;
		scoreText.setText("0");
		timerText.setText("60");

		Sprite tutorialSprite = new Sprite(0, 0,
				resourcesManager.go_hint_region, vbom);

		animateHintImage(tutorialSprite, new IEntityModifier.IEntityModifierListener() {

			@Override
			public void onModifierStarted(IModifier<IEntity> arg0, IEntity arg1) {

			}

			@Override
			public void onModifierFinished(IModifier<IEntity> arg0,
					IEntity entity) {

				// The game-running flag is stored both in this field and in Preferences, so code
				// outside this scene can read it.
				engine.runOnUpdateThread(new Runnable() {
					public void run() {
						isGameRunning = true;
						Preferences.setGameRunning(activity, true);
						startDroppingElements();
					}
				});

			}
		});

	}

	/**
	 * Restarts the background music from the beginning if music is enabled. It sets up the shared
	 * element manager with the engine, camera and resources before the first generateGameElements
	 * call, then registers a timer that repeats every second.
	 */
	private void startDroppingElements() {
		if (Preferences.isMusicEnabled(activity)) {
			resourcesManager.backgroundMusic.seekTo(0);
			resourcesManager.backgroundMusic.play();
		}
		GameElementManager.prepareManager(engine, activity, camera,
				resourcesManager, vbom);

		engine.registerUpdateHandler(new TimerHandler(1f, true,
				new ITimerCallback() {

					@Override
					public void onTimePassed(TimerHandler pTimerHandler) {
						// Trace: timer starts at 60; the first tick makes it 59 and the sixtieth
						// tick makes it 0, with elements spawned on each of those ticks. The
						// sixty-first tick sees 0, unregisters this handler and calls gameOver.
						if (timer > 0) {
							addToTime(+1);
							// A fresh listener is assigned on every tick. Touches are moved onto
							// the update thread, and elementHit runs only while isGameRunning is
							// true.
							elementEventListener = new GameElement.ElementEventListener() {

								@Override
								public void onTouched(final GameElement element) {
									engine.runOnUpdateThread(new Runnable() {
										public void run() {
											if (isGameRunning)
												elementHit(element);
										}
									});

								}
							};
							ArrayList<GameElement> gameElements = gameElementManager
									.generateGameElements();

							// Each new element gets the touch listener, is registered as a touch
							// area and is attached to the scene. Turning on touch-area binding on
							// action-down keeps the later move and up events of a touch going to
							// the element that was first pressed.
							if (gameElements != null && gameElements.size() > 0) {
								for (int count = 0; count < gameElements.size(); count++) {
									GameElement gameElement = gameElements
											.get(count);
									gameElement
											.setEventListner(elementEventListener);
									registerTouchArea(gameElement);
									setTouchAreaBindingOnActionDownEnabled(true);
									attachChild(gameElement);
								}
							}

						} else {
							engine.unregisterUpdateHandler(pTimerHandler);
							gameOver();
						}

						// While a power-up is active the counter drops by one each second; on the
						// tick after it reaches 0 the power-up is switched off. Example: 5 counts
						// down to 0 over five ticks, and the sixth tick disables it.
						if (GameElementManager.getInstance().powerUpEnabled) {
							if (powerUpCounter > 0) {
								updatePowerUpCounter();
							} else {
								setPowerUp(false, 0);
							}

						}
					}
				}));
	}

	/**
	 * Either branch resets the counter to 5. Enabling shows the counter text and tells the manager
	 * which party the power-up belongs to; disabling hides the text and clears the manager's
	 * power-up with party index 0.
	 */
	private void setPowerUp(boolean enable, int partyIndex) {
		if (enable) {
			powerUpCounter = 5;
			powerUpText.setText(powerUpCounter + "");
			GameElementManager.getInstance().enablePowerUp(true, partyIndex);
			powerUpText.setVisible(true);
		} else {
			powerUpCounter = 5;
			powerUpText.setVisible(false);
			GameElementManager.getInstance().enablePowerUp(false, 0);
		}
	}

	private void updatePowerUpCounter() {
		powerUpCounter--;
		powerUpText.setText(powerUpCounter + "");
	}

	GameElement.ElementEventListener elementEventListener = null;

	/**
	 * Removes the touched element, then scores it by type. An own-party symbol scores +1 and
	 * another party's symbol -1. An own candidate scores +20 and another party's candidate -10.
	 * Apple, grapes and banana score +3, +2 and +1, and an egg scores -1. A floating label showing
	 * the change is placed at the element's position.
	 */
	private void elementHit(final GameElement element) {
		// The element is detached and its touch area unregistered first, so the same element
		// cannot be hit again while its splash plays.
		detachChild(element);

		unregisterTouchArea(element);

		// An AndEngine Text sizes its buffer from its initial string, so this eleven-character
		// placeholder reserves room for labels like "+20"; the real text is set in each branch
		// below.
		final Text floatingScore = new Text(element.getX(), element.getY(),
				resourcesManager.timerFont, "+0123456789", new TextOptions(
						HorizontalAlign.LEFT), vbom);

		ITiledTextureRegion elementSplashRegion = null;
		long duration[] = null;

		if (element.getElementType() == GameElement.ElementType.PARTY_SYSMBOL) {
			PoliticalParty party = resourcesManager.politicalParties
					.get(element.getPartyindex());
			// Symbol and candidate hits add one vote to the element's party, whether or not it is
			// the player's party. These counts are what gameOver later stores.
			party.setVoteCount(party.getVoteCount() + 1);
			resourcesManager.politicalParties.set(element.getPartyindex(),
					party);

			if (element.getPartyindex() == resourcesManager.ownPartyIndex) {
				if (Preferences.isSoudEnabled(activity)) {
					resourcesManager.shootingSound.play();
				}
				floatingScore.setText("+1");
				addToScore(+1);

			} else {
				floatingScore.setText("-1");
				addToScore(-1);
				if (Preferences.isSoudEnabled(activity)) {
					resourcesManager.differentPartySymbolSound.play();
				}
			}

		} else if (element.getElementType() == GameElement.ElementType.PARTY_CANDIDATE) {
			// Any candidate hit starts a power-up for that candidate's party, with the counter
			// reset to 5.
			setPowerUp(true, element.getPartyindex());
			PoliticalParty party = resourcesManager.politicalParties
					.get(element.getPartyindex());
			party.setVoteCount(party.getVoteCount() + 1);
			resourcesManager.politicalParties.set(element.getPartyindex(),
					party);

			elementSplashRegion = resourcesManager.candidate_splash_region;
			duration = new long[] { 100, 100, 100, 100, 100, 100 };

			if (element.getPartyindex() == resourcesManager.ownPartyIndex) {
				displayPositiveBakra();
				floatingScore.setText("");
				// The label is emptied and centred on the camera; the bakra animation shows the
				// result for candidate hits instead of a number.
				floatingScore.setPosition(
						(camera.getWidth() / 2) - (floatingScore.getWidth() / 2),
						(camera.getHeight() / 2) - (floatingScore.getHeight() / 2));

				if (Preferences.isSoudEnabled(activity)) {
					resourcesManager.shootingSound.play();
				}
				addToScore(+20);

			} else {
				floatingScore.setText("");
				displayNegativeBakra();
				floatingScore.setPosition(
						(camera.getWidth() / 2) - (floatingScore.getWidth() / 2),
						(camera.getHeight() / 2) - (floatingScore.getHeight() / 2));

				if (Preferences.isSoudEnabled(activity)) {
					resourcesManager.differentPartyCandidateSound.play();
				}
				addToScore(-10);
			}

		} else if (element.getElementType() == GameElement.ElementType.FRUIT) {
			// Each fruit picks its own splash sheet. The number of entries in the duration array
			// is the number of frames played, so the apple's ten frames at 100 ms each last one
			// second.
			if (element.fruitType == GameElement.FRUIT.APPLE) {
				floatingScore.setText("+3");
				addToScore(3);
				elementSplashRegion = resourcesManager.apple_splash_region;
				duration = new long[] { 100, 100, 100, 100, 100, 100, 100,
						100, 100, 100 };

			} else if (element.fruitType == GameElement.FRUIT.GRAPES) {
				floatingScore.setText("+2");
				addToScore(2);
				elementSplashRegion = resourcesManager.grapes_splash_region;
				duration = new long[] { 100, 100, 100, 100, 100, 100, 100, 100 };

			} else if (element.fruitType == GameElement.FRUIT.BANANA) {
				floatingScore.setText("+1");
				addToScore(1);
				elementSplashRegion = resourcesManager.banana_splash_region;
				duration = new long[] { 100, 100, 100, 100, 100, 100, 100, 100 };
			}
			if (Preferences.isSoudEnabled(activity)) {
				resourcesManager.shootingSound.play();
			}

		} else if (element.getElementType() == GameElement.ElementType.EGG) {
			// Eggs subtract a point and use the egg splash sheet with seven 100 ms frames.
			elementSplashRegion = resourcesManager.egg_splash_region;
			duration = new long[] { 100, 100, 100, 100, 100, 100, 100 };
			if (Preferences.isSoudEnabled(activity)) {
				resourcesManager.eggSound.play();
			}
			floatingScore.setText("-1");
			addToScore(-1);
		}

		// Only party-symbol hits leave the splash region null. Every other type plays a one-shot
		// splash at the hit position, and when it ends both the splash and the floating label are
		// detached.
		if (elementSplashRegion != null) {
			AnimatedSprite gameElement = new GameElement(element.getX(),
					element.getY(), elementSplashRegion, vbom);
			gameElement.animate(duration, false,
					new AnimatedSprite.IAnimationListener() {
						@Override
						public void onAnimationStarted(
								AnimatedSprite pAnimatedSprite,
								int pInitialLoopCount) {

						}

						@Override
						public void onAnimationLoopFinished(
								AnimatedSprite pAnimatedSprite,
								int pOldLoopCount, int pNewLoopCount) {

						}

						@Override
						public void onAnimationFrameChanged(
								AnimatedSprite pAnimatedSprite,
								int pOldFrameIndex, int pNewFrameIndex) {

						}

						@Override
						public void onAnimationFinished(
								final AnimatedSprite element) {
							engine.runOnUpdateThread(new Runnable() {
								public void run() {
									detachChild(element);
									detachChild(floatingScore);
								}
							});

						}
					});
			attachChild(gameElement);
		} else {
			// Without a splash there is no animation end to wait for, so the label is removed by a
			// one-shot timer after half a second.
			engine.registerUpdateHandler(new TimerHandler(.5f, false,
					new ITimerCallback() {

						@Override
						public void onTimePassed(TimerHandler pTimerHandler) {
							engine.runOnUpdateThread(new Runnable() {
								public void run() {
									detachChild(floatingScore);
								}
							});
						}
					}));
		}
		// The label is attached last in every case; for candidate hits it has been moved to the
		// centre of the screen.
		attachChild(floatingScore);

	}

	/**
	 * Ends the round: it stops music, clears the running flag and power-up, and drops a red "Game
	 * Over!" label. It also saves this round's vote counts locally under the current session ID
	 * and, if a network is available, starts GameService. The score screen opens only after the
	 * label animation ends.
	 */
	private void gameOver() {

		if (resourcesManager.backgroundMusic.isPlaying()) {
			resourcesManager.backgroundMusic.pause();
		}

		isGameRunning = false;
		Preferences.setGameRunning(activity, false);
		setPowerUp(false, 0);
		final Text txtGameOver = new Text(camera.getWidth() / 2,
				camera.getHeight() / 2, resourcesManager.timerFont,
				"Game Over!", vbom);
		// The label is first placed just below the visible area and centred horizontally; the move
		// modifier below sets its y from then on.
		txtGameOver.setPosition(camera.getWidth() / 2
				- txtGameOver.getWidth() / 2, camera.getHeight());
		txtGameOver.setColor(Color.RED);
		// Slides the label from 50 px above the bottom edge to the vertical centre in 0.7 s. It
		// then holds it for another 0.7 s before detaching it and launching ScoreActivity on the
		// update thread.
		MoveYModifier mod = new MoveYModifier(.7f, camera.getHeight() - 50,
				(camera.getHeight() / 2) - (txtGameOver.getHeight() / 2),
				new IEntityModifier.IEntityModifierListener() {

					@Override
					public void onModifierStarted(
							IModifier<IEntity> pModifier, IEntity pItem) {

					}

					@Override
					public void onModifierFinished(
							IModifier<IEntity> pModifier, final IEntity entity) {

						engine.registerUpdateHandler(new TimerHandler(.7f,
								false, new ITimerCallback() {
									@Override
									public void onTimePassed(
											TimerHandler pTimerHandler) {
										engine.runOnUpdateThread(new Runnable() {
											public void run() {
												entity.clearEntityModifiers();
												detachChild(entity);
												launchScoreScreen();
											}
										});

									}
								}));

					}
				});

		txtGameOver.registerEntityModifier(mod);

		AlphaModifier modifier = new AlphaModifier(200, 0, 100);

		txtGameOver.registerEntityModifier(modifier);

		attachChild(txtGameOver);

		// Store votes offline
		LocalDAO localDao = new LocalDAO(activity);
		// Votes are written before the score screen opens, as soon as the game-over animation
		// starts.
		localDao.addVotes(resourcesManager.politicalParties,
				Preferences.getGameSessionID(activity));

		// start back ground service to sync data over internet.
		if (Utils.isNetworkAvailable(activity)) {
			// The service is started only when Utils reports a network; otherwise the votes stay
			// in local storage.
			Intent serviceIntent = new Intent(activity, GameService.class);
			activity.startService(serviceIntent);
		}
	}

	/**
	 * Passes the final score under the "score" extra; request code 0 lets the activity's result
	 * come back to the host activity.
	 */
	private void launchScoreScreen() {
		Intent scoreActivityIntent = new Intent(activity, ScoreActivity.class);
		scoreActivityIntent.putExtra("score", score);
		activity.startActivityForResult(scoreActivityIntent, 0);
	}

	/**
	 * Starts a new round: it clears the in-memory vote counts, records a new game session locally,
	 * and asks SceneManager for a fresh game scene. If a network is available it also starts
	 * GameService again.
	 */
	public void playAgain() {
		// restore vote count
		LocalDAO localDao = new LocalDAO(activity);
		resourcesManager.resetVotes();
		localDao.addGameSessionLocally();
		SceneManager.getInstance().createGameScene();

		// start back ground service to sync data over internet.
		if (Utils.isNetworkAvailable(activity)) {
			Intent serviceIntent = new Intent(activity, GameService.class);
			activity.startService(serviceIntent);
		}
	}

	/**
	 * Builds the HUD, which is attached to the camera so it does not move with the scene. A "|"
	 * separator sits at the top centre, the score to its left, the timer to its right, and the
	 * best score below it. The power-up counter sits under the player's party image at the top
	 * left.
	 */
	private void createHUD() {
		gameHUD = new HUD();

		// The digit string reserves room for up to ten characters before the text is set back to
		// "0"; the same applies to the timer and the power-up counter.
		scoreText = new Text(20, 10, resourcesManager.scoreFont,
				"0123456789", new TextOptions(HorizontalAlign.LEFT), vbom);
		scoreText.setText("0");

		scoreText.setPosition(camera.getWidth() / 2 - scoreText.getWidth() / 2,
				0f);

		// "Best Score: " plus ten digits sets the buffer size for every later best-score update
		// from addToScore.
		bestScoreTxt = new Text(20, 50, resourcesManager.bestScoreFont,
				"Best Score: 0123456789", new TextOptions(HorizontalAlign.LEFT),
				vbom);

		bestScoreTxt.setText("Best Score: "
				+ Preferences.getBestScore(activity));

		timerText = new Text(camera.getWidth() - 200, 10,
				resourcesManager.timerFont, "0123456789", new TextOptions(
						HorizontalAlign.LEFT), vbom);
		timerText.setText("60");

		timerText.setPosition(
				camera.getWidth() - (timerText.getWidth() + 30), 20);

		powerUpText = new Text(camera.getWidth() - 30, 50,
				resourcesManager.timerFont, "0123456789", new TextOptions(
						HorizontalAlign.LEFT), vbom);
		powerUpText.setText("5");
		powerUpText.setColor(Color.BLACK);
		// Hidden until setPowerUp(true, ...) makes it visible.
		powerUpText.setVisible(false);
		gameHUD.attachChild(powerUpText);

		scoreImg = new Sprite(0, 0, resourcesManager.score_region, vbom);
		scoreImg.setPosition((camera.getWidth() / 2) - scoreImg.getWidth() / 2,
				0f);

		// Separator between score and time
		verticaleLineText = new Text(20, 10, resourcesManager.lineFont, "|",
				new TextOptions(HorizontalAlign.LEFT), vbom);
		// Centred at the top; the score and timer positions below are measured from this
		// separator.
		verticaleLineText.setPosition((camera.getWidth() / 2)
				- verticaleLineText.getWidth() / 2, 5);

		// The score text is centred 40 px left of the separator's left edge. Example: a 800 px
		// camera with a 10 px separator puts the separator at x=395, so a 20 px score text goes to
		// 395-40-10=345. The timer mirrors this 40 px to the right of the separator's right edge.
		scoreText.setPosition(verticaleLineText.getX() - 40
				- scoreText.getWidth() / 2, 15);
		timerText.setPosition(verticaleLineText.getX()
				+ verticaleLineText.getWidth() + 40 - timerText.getWidth() / 2,
				15);
		bestScoreTxt.setPosition((camera.getWidth() / 2)
				- bestScoreTxt.getWidth() / 2,
				verticaleLineText.getHeight() + 5);

		Sprite partyImg = new Sprite(0, 0,
				resourcesManager.selected_party_region, vbom);
		partyImg.setPosition(20, 20);

		// Centres the counter horizontally under the party image, 30 px below the image's height.
		powerUpText.setPosition(
				partyImg.getX() + (partyImg.getWidth()) / 2
						- powerUpText.getWidth() / 2, partyImg.getHeight() + 30);

		gameHUD.attachChild(scoreImg);
		gameHUD.attachChild(scoreText);
		gameHUD.attachChild(timerText);

		gameHUD.attachChild(verticaleLineText);
		gameHUD.attachChild(bestScoreTxt);

		gameHUD.attachChild(partyImg);

		// Setting the HUD on the camera is what makes these items visible; an AndEngine camera
		// shows one HUD at a time.
		camera.setHUD(gameHUD);
	}

	/**
	 * Builds a transparent menu child scene holding one music button. Which button it holds, the
	 * note or the muted icon, depends on the saved music preference.
	 */
	private void createMenus() {
		menuChildScene = new MenuScene(camera);
		menuChildScene.setPosition(0, 0);

		// Only one of the two items exists at a time; onMenuItemClicked swaps them when the player
		// taps.
		if (Preferences.isMusicEnabled(activity)) {
			musicMenuItem = new ScaleMenuItemDecorator(
					new SpriteMenuItem(MUSIC_ON, resourcesManager.music_region,
							vbom), 1.2f, 1);
			musicMenuItem.setTag(MUSIC_ON);
			musicMenuItem.setPosition(camera.getWidth()
					- musicMenuItem.getWidth() - 15, 15);

			menuChildScene.addMenuItem(musicMenuItem);
		} else {
			musicMuteMenuItem = new ScaleMenuItemDecorator(
					new SpriteMenuItem(MUSIC_OFF,
							resourcesManager.music_mute_region, vbom), 1.2f, 1);
			musicMuteMenuItem.setTag(MUSIC_OFF);
			musicMuteMenuItem
					.setPosition(camera.getWidth()
							- musicMuteMenuItem.getWidth() - 15, 15);

			menuChildScene.addMenuItem(musicMuteMenuItem);
		}

		// With the background disabled, the game scene stays visible under the menu, and this
		// scene receives the menu clicks.
		menuChildScene.setBackgroundEnabled(false);
		menuChildScene.setOnMenuItemClickListener(this);
		setChildScene(menuChildScene);
	}

	/**
	 * Adds a signed delta to the score, so negative hits can take the score below zero. A new best
	 * is shown and saved as soon as the score passes the stored best, not only at game over. The
	 * text is then re-centred, because its width changes with the number of digits.
	 */
	private void addToScore(int i) {
		score += i;

		scoreText.setText("" + score);

		int bestScore = Preferences.getBestScore(activity);
		if (score > bestScore) {
			// update best score text

			bestScoreTxt.setText("Best Score: " + score);

			// Store locally
			Preferences.setBestScore(activity, score);

		}
		scoreText.setPosition(verticaleLineText.getX() - 40
				- scoreText.getWidth() / 2, 15);
	}

	/**
	 * Subtracts the given number of seconds, so the +1 passed by the timer counts down one second.
	 * From 5 seconds left the timer text turns red, and the colour is not reset within this scene.
	 */
	private void addToTime(int i) {
		timer -= i;
		if (timer <= 5) {
			timerText.setColor(Color.RED);
		}

		timerText.setText("" + timer);
	}

	/**
	 * Plays the five-frame positive bakra animation at 100 ms per frame, near the top left. After
	 * one second it replays the same frames in reverse order (4 to 0) and detaches the sprite when
	 * that reverse run ends.
	 */
	private void displayPositiveBakra() {

		final AnimatedSprite bakraSprite = new GameElement(0, 0,
				resourcesManager.positive_bakra_region, vbom);
		if (Preferences.isSoudEnabled(activity))
			resourcesManager.bakraPositiveSound.play();
		final long duration[] = { 100, 100, 100, 100, 100 };
		bakraSprite.animate(duration, false);

		bakraSprite.setPosition(0, 50);
		attachChild(bakraSprite);

		// The one-second delay is longer than the 500 ms forward run, so the sprite holds its last
		// frame briefly before reversing.
		engine.registerUpdateHandler(new TimerHandler(1f, false,
				new ITimerCallback() {

					@SuppressWarnings("deprecation")
					@Override
					public void onTimePassed(TimerHandler timerHandler) {
						bakraSprite.stopAnimation();
						int frames[] = { 4, 3, 2, 1, 0 };
						bakraSprite.animate(duration, frames, false,
								new AnimatedSprite.IAnimationListener() {
									@Override
									public void onAnimationStarted(
											AnimatedSprite pAnimatedSprite,
											int pInitialLoopCount) {

									}

									@Override
									public void onAnimationLoopFinished(
											AnimatedSprite pAnimatedSprite,
											int pOldLoopCount,
											int pNewLoopCount) {

									}

									@Override
									public void onAnimationFrameChanged(
											AnimatedSprite pAnimatedSprite,
											int pOldFrameIndex,
											int pNewFrameIndex) {

									}

									@Override
									public void onAnimationFinished(
											AnimatedSprite pAnimatedSprite) {
										engine.runOnUpdateThread(new Runnable() {
											public void run() {
												detachChild(bakraSprite);
											}
										});

									}
								});

					}
				}));
	}

	/**
	 * Same forward, hold and reverse sequence as displayPositiveBakra, using the negative bakra
	 * frames and no sound of its own; elementHit plays the candidate sound.
	 */
	private void displayNegativeBakra() {

		final AnimatedSprite bakraSprite = new GameElement(0, 0,
				resourcesManager.negative_bakra_region, vbom);

		final long duration[] = { 100, 100, 100, 100, 100 };
		bakraSprite.animate(duration, false);

		bakraSprite.setPosition(0, 50);
		attachChild(bakraSprite);

		engine.registerUpdateHandler(new TimerHandler(1f, false,
				new ITimerCallback() {

					@SuppressWarnings("deprecation")
					@Override
					public void onTimePassed(TimerHandler timerHandler) {
						bakraSprite.stopAnimation();
						int frames[] = { 4, 3, 2, 1, 0 };
						bakraSprite.animate(duration, frames, false,
								new AnimatedSprite.IAnimationListener() {
									@Override
									public void onAnimationStarted(
											AnimatedSprite pAnimatedSprite,
											int pInitialLoopCount) {

									}

									@Override
									public void onAnimationLoopFinished(
											AnimatedSprite pAnimatedSprite,
											int pOldLoopCount,
											int pNewLoopCount) {

									}

									@Override
									public void onAnimationFrameChanged(
											AnimatedSprite pAnimatedSprite,
											int pOldFrameIndex,
											int pNewFrameIndex) {

									}

									@Override
									public void onAnimationFinished(
											AnimatedSprite pAnimatedSprite) {
										engine.runOnUpdateThread(new Runnable() {
											public void run() {
												detachChild(bakraSprite);
											}
										});

									}
								});

					}
				}));
	}

	/**
	 * Animates a hint image in three stages. It slides up from near the bottom to the screen
	 * centre in 0.5 s, holds for 1.5 s, then slides to y=50 in 0.5 s while fading out. The sprite
	 * is then cleared of modifiers and detached, and the caller's listener, if any, is called on
	 * the update thread.
	 */
	private void animateHintImage(final Sprite hintSprite,
			final IEntityModifier.IEntityModifierListener modifierListener) {
		// The start position is just below the screen; the first move modifier takes over from 50
		// px above the bottom edge.
		hintSprite.setPosition(
				(camera.getWidth() / 2) - (hintSprite.getWidth() / 2),
				camera.getHeight());

		// Runs at the end of the last slide. Detaching before calling the caller's listener means
		// the next hint or the game start begins with this image already removed.
		final IEntityModifier.IEntityModifierListener finalListner = new IEntityModifier.IEntityModifierListener() {

			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier,
					IEntity pItem) {

			}

			@Override
			public void onModifierFinished(final IModifier<IEntity> modifier,
					final IEntity entity) {
				engine.runOnUpdateThread(new Runnable() {
					public void run() {
						entity.clearEntityModifiers();
						detachChild(entity);
						if (modifierListener != null) {
							modifierListener.onModifierFinished(modifier,
									entity);
						}
					}
				});

			}
		};

		// Runs when the first slide reaches the centre and schedules the hold and the exit stage.
		IEntityModifier.IEntityModifierListener modifierListner = new IEntityModifier.IEntityModifierListener() {

			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier,
					IEntity pItem) {

			}

			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier,
					final IEntity entity) {

				// Hold the image at the centre, then slide it up and fade it out
				engine.registerUpdateHandler(new TimerHandler(1.5f, false,
						new ITimerCallback() {
							@Override
							public void onTimePassed(TimerHandler pTimerHandler) {
								engine.runOnUpdateThread(new Runnable() {
									public void run() {
										entity.clearEntityModifiers();
										// The exit slide starts from the centred position used by
										// the entry slide and carries finalListner; the fade-out
										// runs alongside it on the same sprite.
										MoveYModifier mod = new MoveYModifier(
												.5f,
												(camera.getHeight() / 2)
														- (hintSprite.getHeight() / 2),
												50, finalListner);
										AlphaModifier fadeOutmodifier = new AlphaModifier(
												150, 100, 0);
										hintSprite.registerEntityModifier(fadeOutmodifier);
										entity.registerEntityModifier(mod);
									}
								});

							}
						}));

			}
		};

		MoveYModifier mod = new MoveYModifier(.5f, camera.getHeight() - 50,
				(camera.getHeight() / 2) - (hintSprite.getHeight() / 2),
				modifierListner);

		hintSprite.registerEntityModifier(mod);
		AlphaModifier modifier = new AlphaModifier(200, 0, 100);
		hintSprite.registerEntityModifier(modifier);

		attachChild(hintSprite);
	}

	/**
	 * Chains three hints: the "collect" image, then the "avoid" image, then startGame, which adds
	 * the "go" image. Each step starts only after the previous image has left the screen.
	 */
	private void displayHint() {

		Sprite tutorialSprite = new Sprite(0, 0,
				resourcesManager.collect_hint_region, vbom);

		animateHintImage(tutorialSprite, new IEntityModifier.IEntityModifierListener() {

			@Override
			public void onModifierStarted(IModifier<IEntity> arg0, IEntity arg1) {

			}

			@Override
			public void onModifierFinished(IModifier<IEntity> arg0, IEntity arg1) {
				engine.runOnUpdateThread(new Runnable() {
					public void run() {
						Sprite tutorialSprite = new Sprite(0, 0,
								resourcesManager.avoid_hint_region, vbom);

						animateHintImage(tutorialSprite,
								new IEntityModifier.IEntityModifierListener() {
									@Override
									public void onModifierStarted(
											IModifier<IEntity> arg0, IEntity arg1) {

									}

									@Override
									public void onModifierFinished(
											IModifier<IEntity> arg0,
											IEntity arg1) {
										engine.runOnUpdateThread(new Runnable() {
											public void run() {
												startGame();
											}
										});
									}
								});

					}
				});
			}
		});
	}

	/**
	 * Handles the single music button. Its ID tells which state was tapped, and the button is
	 * replaced by its opposite. Unknown IDs return false, so the click is not consumed.
	 */
	@Override
	public boolean onMenuItemClicked(MenuScene pMenuScene, IMenuItem pMenuItem,
			float pMenuItemLocalX, float pMenuItemLocalY) {
		switch (pMenuItem.getID()) {
		// The muted icon was tapped: music and sound preferences are both turned on. The music
		// resumes only if a round is already running; otherwise startDroppingElements starts it
		// later.
		case MUSIC_OFF:
			if (isGameRunning)
				resourcesManager.backgroundMusic.play();
			Preferences.setMusicEnabled(activity, true);
			Preferences.setSoundEnabled(activity, true);
			pMenuScene.unregisterTouchArea(pMenuItem);
			// The tapped item is unregistered and removed using its tag. The replacement is then
			// added and placed at the same top-right spot used in createMenus.
			pMenuScene.detachChild(pMenuItem.getTag());

			musicMenuItem = new ScaleMenuItemDecorator(new SpriteMenuItem(
					MUSIC_ON, resourcesManager.music_region, vbom), 1.2f, 1);
			musicMenuItem.setTag(MUSIC_ON);

			pMenuScene.addMenuItem(musicMenuItem);
			musicMenuItem.setPosition(camera.getWidth()
					- musicMenuItem.getWidth() - 15, 15);
			return true;

		// The music icon was tapped: the music pauses if it is playing, and both music and sound
		// preferences are turned off, so hit sounds stop too.
		case MUSIC_ON:
			if (resourcesManager.backgroundMusic.isPlaying()) {
				resourcesManager.backgroundMusic.pause();
			}
			Preferences.setMusicEnabled(activity, false);
			Preferences.setSoundEnabled(activity, false);
			pMenuScene.unregisterTouchArea(pMenuItem);
			pMenuScene.detachChild(pMenuItem.getTag());

			musicMuteMenuItem = new ScaleMenuItemDecorator(new SpriteMenuItem(
					MUSIC_OFF, resourcesManager.music_mute_region, vbom), 1.2f,
					1);
			musicMuteMenuItem.setTag(MUSIC_OFF);

			pMenuScene.addMenuItem(musicMuteMenuItem);
			musicMuteMenuItem.setPosition(camera.getWidth()
					- musicMuteMenuItem.getWidth() - 15, 15);

			return true;
		default:
			return false;
		}
	}
}
