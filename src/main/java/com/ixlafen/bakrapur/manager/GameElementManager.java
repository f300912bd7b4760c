/*
 * Produces waves of falling game sprites from a shared singleton. generateGameElements first
 * decides how many elements to make, then rolls a kind for each one and attaches a MoveYModifier
 * that carries it from the top edge to just below the camera's bottom edge. prepareManager must
 * run before any generation, because it supplies the camera, resources and buffer manager that
 * element creation reads, and it resets the counters and probability bands. enablePowerUp changes
 * the favoured-symbol band, the element count range and the fall duration, while resetManager
 * restarts only the count ramp.
 */
package com.ixlafen.bakrapur.manager;

import android.app.Activity;

import com.ixlafen.bakrapur.object.GameElement;
import com.ixlafen.bakrapur.object.GameElement.ElementType;
import com.ixlafen.bakrapur.object.GameElement.FRUIT;

import java.util.ArrayList;
import java.util.Random;

import org.andengine.engine.Engine;
import org.andengine.engine.camera.Camera;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class GameElementManager {

	private static final GameElementManager INSTANCE = new GameElementManager();
	/**
	 * Probability bands over a roll of 1..100: 1..60 party symbol (1..30 of it the favoured
	 * party), 61..82 fruit, 83..92 egg, 93..100 candidate (93..96 own party). They are static and
	 * mutable, so changes made through any instance affect all of them.
	 */
	private static int MIN_PROB_PARTY_SYMBOL = 1;
	private static int MAX_PROB_PARTY_SYMBOL = 60;
	private static int MAX_PROB_SELECTED_PARTY_SYMBOL = 30;

	private static int MIN_PROB_FRUIT = 61;
	private static int MAX_PROB_FRUIT = 82;

	private static int MIN_PROB_EGG = 83;
	private static int MAX_PROB_EGG = 92;

	private static int MIN_PROB_PARTY_CANDIDATE = 93;
	private static int MAX_PROB_PARTY_CANDIDATE = 100;
	private static int MAX_PROB_OWN_PARTY_CANDIDATE = 96;

	private Engine engine;
	private Activity activity;

	private Camera camera;
	private ResourcesManager resourcesManager;
	private VertexBufferObjectManager vbom;
	public boolean powerUpEnabled = false;
	
	/**
	 * Party whose symbol fills the favoured band while the power-up is on; it is ignored once
	 * powerUpEnabled is false.
	 */
	private int powerUpPartyIndex = 0;

	private static final int Y_MODIFIER_MIN_DURATION = 2;
	private static final int Y_MODIFIER_MAX_DURATION = 6;
	/**
	 * Fixed fall duration in seconds used while the power-up is on.
	 */
	private static final int powerUpSpeed = 3;

	public GameElementManager() {

	}

	public static void prepareManager(Engine engine, Activity activity,
			Camera camera, ResourcesManager resourcesManager,
			VertexBufferObjectManager vbom) {
		// With speedCounter at 6, the first fall duration handed out is 5 seconds, and the
		// wave-size ramp restarts at 1.
		getInstance().counter = 0;
		getInstance().speedCounter = Y_MODIFIER_MAX_DURATION;
		getInstance().engine = engine;
		getInstance().activity = activity;
		getInstance().camera = camera;
		getInstance().resourcesManager = resourcesManager;
		getInstance().vbom = vbom;
		getInstance().powerUpEnabled = false;
		getInstance().MIN_ELEMENT_COUNT = 1;
		getInstance().MAX_ELEMENT_COUNT = 4;

		// The static bands are restored here because enablePowerUp may have widened the favoured
		// band during an earlier session.
		MIN_PROB_PARTY_SYMBOL = 1;
		MAX_PROB_PARTY_SYMBOL = 60;
		MAX_PROB_SELECTED_PARTY_SYMBOL = 30;

		MIN_PROB_FRUIT = 61;
		MAX_PROB_FRUIT = 82;

		MIN_PROB_EGG = 83;
		MAX_PROB_EGG = 92;

		MIN_PROB_PARTY_CANDIDATE = 93;
		MAX_PROB_PARTY_CANDIDATE = 100;

		MAX_PROB_OWN_PARTY_CANDIDATE = 96;
	}
	
	/**
	 * Disabling restores the element count range to the field defaults of 1..4.
	 */
	public void enablePowerUp(boolean isEnable, int partyIndex) {
		if (isEnable) {
			// With the power-up, rolls 1..50 give the chosen party's symbol instead of 1..30, so
			// 50 of the 60 symbol rolls favour it.
			MAX_PROB_SELECTED_PARTY_SYMBOL = 50;
			powerUpPartyIndex = partyIndex;
			MIN_ELEMENT_COUNT = 3;
			MAX_ELEMENT_COUNT = 5;
			powerUpEnabled = true;
		} else {
			MAX_PROB_SELECTED_PARTY_SYMBOL = 30;
			MIN_ELEMENT_COUNT = 1;
			MAX_ELEMENT_COUNT = 4;
			powerUpEnabled = false;
		}

	}

	/**
	 * Only the wave-size ramp restarts; speedCounter keeps its value, so fall durations ramp again
	 * only after prepareManager.
	 */
	public void resetManager() {
		this.counter = 0;
	}

	public int MIN_ELEMENT_COUNT = 1;
	public int MAX_ELEMENT_COUNT = 4;

	/**
	 * counter drives the opening ramp of wave sizes, and speedCounter drives the ramp of fall
	 * durations.
	 */
	private int counter = 0;
	private int speedCounter = Y_MODIFIER_MAX_DURATION;

	public ArrayList<GameElement> generateGameElements() {
		ArrayList<GameElement> gameElements = new ArrayList<GameElement>();

		int count = generateNumberOfElements();

		for (int i = 0; i < count; i++) {
			GameElement ele = generateElement();
			// With the current bands every roll from 1 to 100 falls into one of them, so this
			// check only matters if the bands leave a gap.
			if (ele != null) {
				gameElements.add(ele);
			}
		}

		return gameElements;

	}

	private int generateNumberOfElements() {

		// Wave sizes ramp 1, 2, 3, 4 with the default maximum and are then random in MIN..MAX. If
		// the power-up raises the maximum to 5 during the ramp, the ramp continues up to 5.
		if (counter < MAX_ELEMENT_COUNT) {
			counter++;
			return counter;
		} else {

			return generateRandom(MIN_ELEMENT_COUNT, MAX_ELEMENT_COUNT);
		}
	}

	private int generateRandom(int min, int max) {
		Random r = new Random();
		// nextInt excludes its bound, so adding 1 makes max inclusive. For example, min 2 and max
		// 6 give nextInt(5) + 2, which is 2..6. If max is below min, the bound is not positive and
		// nextInt throws.
		int res = r.nextInt((max - min) + 1) + min;
		return res;

	}

	// Fall duration in seconds: shrinks step by step at first, then is random.
	private int generateVelocity() {

		if (powerUpEnabled) {
			return powerUpSpeed;
		} else {

			// Starting from 6, durations go 5, 4, 3, 2 seconds, and after that they come randomly
			// from 2..6.
			if (speedCounter > 2) {
				speedCounter--;
				return speedCounter;
			} else {

				return generateRandom(Y_MODIFIER_MIN_DURATION,
						Y_MODIFIER_MAX_DURATION);
			}
		}
	}

	private int generateXPlacement() {
		Random r = new Random();

		int minX = 20;
		// x runs from 20 to the camera width minus 100; for example, a width of 800 gives 20..700.
		// A width that puts maxX below minX makes nextInt throw.
		int maxX = Math.round(camera.getWidth() - 100);

		int result = r.nextInt((maxX - minX) + 1) + minX;

		return result;
	}

	// Rolls 1..100 and picks the element kind from the probability bands above.
	private GameElement generateElement() {
		GameElement element = null;

		int prob = generateRandom(1, 100);

		if (prob >= MIN_PROB_PARTY_SYMBOL & prob <= MAX_PROB_PARTY_SYMBOL) {

			// Inside the symbol band, low rolls pick the favoured party: the power-up party when
			// enabled, otherwise the player's own party.
			if (prob <= MAX_PROB_SELECTED_PARTY_SYMBOL) {

				int partyIndex;
				if (powerUpEnabled) {
					partyIndex = powerUpPartyIndex;
				} else {
					partyIndex = resourcesManager.ownPartyIndex;
				}

				int xPlacement = generateXPlacement();

				element = new GameElement(xPlacement, 0, resourcesManager.politicalParties
						.get(partyIndex).getSymbol_region(), vbom);
				element.setPartyIndex(partyIndex);
				element.setElementType(ElementType.PARTY_SYSMBOL);

				// The move ends at camera height plus sprite height, so the sprite leaves the
				// screen completely; a deep copy of the modifier is what gets registered.
				MoveYModifier mod = new MoveYModifier(generateVelocity(),
						element.getY(), camera.getHeight() + element.getHeight());
				element.registerEntityModifier(mod.deepCopy());

			} else {
				// Random picks use indices 0..size-1, so any party, the own one included, can be
				// drawn.
				int randomPartyIndex = generateRandom(0,
						resourcesManager.politicalParties.size() - 1);

				element = new GameElement(generateXPlacement(), 0, resourcesManager.politicalParties
						.get(randomPartyIndex).getSymbol_region(), vbom);
				element.setPartyIndex(randomPartyIndex);
				element.setElementType(ElementType.PARTY_SYSMBOL);

				MoveYModifier mod = new MoveYModifier(generateVelocity(),
						element.getY(), camera.getHeight() + element.getHeight());
				element.registerEntityModifier(mod.deepCopy());
			}

		} else if (prob >= MIN_PROB_FRUIT & prob <= MAX_PROB_FRUIT) {

			// Each fruit has a 1 in 3 chance. The three cases cover every value, so element is set
			// before its type is assigned.
			int randomFruitIndex = generateRandom(1, 3);

			switch (randomFruitIndex) {
			case 1:

				element = new GameElement(generateXPlacement(), 0,resourcesManager.apple_region,
						vbom);
				element.fruitType = FRUIT.APPLE;

				break;

			case 2:

				element = new GameElement(generateXPlacement(), 0,resourcesManager.grapes_region,
						vbom);

				element.fruitType = FRUIT.GRAPES;

				break;
			case 3:

				element = new GameElement(generateXPlacement(), 0,resourcesManager.banana_region,
						vbom);
				element.fruitType = FRUIT.BANANA;

				break;

			}

			element.setElementType(ElementType.FRUIT);

			MoveYModifier mod = new MoveYModifier(generateVelocity(),
					element.getY(), camera.getHeight() + element.getHeight());
			element.registerEntityModifier(mod.deepCopy());

		} else if (prob >= MIN_PROB_EGG & prob <= MAX_PROB_EGG) {

			element = new GameElement(generateXPlacement(), 0,resourcesManager.egg_region,
					vbom);

			element.setElementType(ElementType.EGG);

			// Eight frames of 150 ms each, so one pass of the egg animation takes 1.2 seconds.
			element.animate(new long[] { 150, 150, 150, 150, 150, 150, 150, 150 });

			MoveYModifier mod = new MoveYModifier(generateVelocity(),
					element.getY(), camera.getHeight() + element.getHeight());
			element.registerEntityModifier(mod.deepCopy());

		} else if (prob >= MIN_PROB_PARTY_CANDIDATE
				& prob <= MAX_PROB_PARTY_CANDIDATE) {

			// Rolls 93..96 give the own party's candidate and 97..100 a random party's; the
			// power-up leaves this band unchanged.
			if (prob <= MAX_PROB_OWN_PARTY_CANDIDATE) {

				int partyIndex = resourcesManager.ownPartyIndex;

				element = new GameElement(generateXPlacement(), 0,resourcesManager.politicalParties
						.get(partyIndex).getCandidate_region(), vbom);
				element.setPartyIndex(partyIndex);
				element.setElementType(ElementType.PARTY_CANDIDATE);

				element.animate(new long[] { 100, 100, 100, 100 });

				MoveYModifier mod = new MoveYModifier(generateVelocity(),
						element.getY(), camera.getHeight() + element.getHeight());
				element.registerEntityModifier(mod.deepCopy());

			} else {

				int randomPartyIndex = generateRandom(0,
						resourcesManager.politicalParties.size() - 1);

				element = new GameElement(generateXPlacement(), 0,resourcesManager.politicalParties
						.get(randomPartyIndex).getCandidate_region(), vbom);
				element.setPartyIndex(randomPartyIndex);
				element.setElementType(ElementType.PARTY_CANDIDATE);

				// Frames last 200 ms here against 100 ms for the own candidate, so one pass takes
				// 0.8 seconds instead of 0.4.
				element.animate(new long[] { 200, 200, 200, 200 });

				MoveYModifier mod = new MoveYModifier(generateVelocity(),
						element.getY(), camera.getHeight() + element.getHeight());
				element.registerEntityModifier(mod.deepCopy());

			}

		}

		return element;

	}

	/**
	 * Returns the one eagerly created instance. The public constructor still allows separate
	 * instances, and they share the static bands.
	 */
	public static GameElementManager getInstance() {
		return INSTANCE;
	}

}
