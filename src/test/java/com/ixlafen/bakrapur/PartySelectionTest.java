/*
 * Checks the party grid screen with a stored user and state. The grid lists seven parties; tapping
 * one ticks only that cell, stores its id and shows Start Voting, which saves an unsynced game
 * session and opens the game. When opened with the GAME_ACTIVITY action, back is refused until a
 * party is picked, then it reopens the game, starts GameService and finishes. One case builds the
 * grid adapter by hand to check that a party without an image keeps its place.
 */
package com.ixlafen.bakrapur;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.ixlafen.bakrapur.component.PartyGridAdapter;
import com.ixlafen.bakrapur.dataaccess.LocalDAO;
import com.ixlafen.bakrapur.manager.ResourcesManager;
import com.ixlafen.bakrapur.object.GameSession;
import com.ixlafen.bakrapur.object.PoliticalParty;
import com.ixlafen.bakrapur.services.GameService;
import com.ixlafen.bakrapur.settings.Preferences;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class PartySelectionTest extends AppTest {

	/**
	 * The name and state are stored first because the saved session records the user name and
	 * state id.
	 */
	@Before
	public void storeUser() {
		Preferences.setUserName(app, "Asha");
		Preferences.setStateID(app, 14);
		Preferences.setState(app, "Maharashtra");
	}

	/**
	 * The action becomes the intent's action, null for a normal open; the 100 ms idle lets posted
	 * work run before any checks.
	 */
	private PartySelection open(String action) {
		PartySelection screen = Robolectric.buildActivity(PartySelection.class, new Intent(action)).setup().get();
		idleFor(100);
		return screen;
	}

	private static void tap(PartySelection screen, int position) {
		GridView grid = screen.findViewById(R.id.partyGrid);
		grid.performItemClick(grid.getChildAt(position), position, position);
		idleFor(100);
	}

	/**
	 * Searches the unsynced sessions in the local database for the one whose id matches the id
	 * stored in Preferences; null when none matches.
	 */
	private GameSession storedSession() {
		for (GameSession session : new LocalDAO(app).getAllNonSyncedGameSession()) {
			if (session.getSessionID().equals(Preferences.getGameSessionID(app))) {
				return session;
			}
		}
		return null;
	}

	@Test
	public void tappingAPartyTicksItAndStartVotingRecordsASessionAndOpensTheGame() {
		PartySelection screen = open(null);
		GridView grid = screen.findViewById(R.id.partyGrid);
		assertEquals(7, grid.getAdapter().getCount());
		assertNotNull(grid.getChildAt(0).findViewById(R.id.imgLayout).getBackground());
		assertEquals("AAP", ((TextView) grid.getChildAt(0).findViewById(R.id.txtPartyName)).getText().toString());
		assertEquals(View.GONE, screen.findViewById(R.id.btnStartVoting).getVisibility());

		// Position 4 in the grid's order is party id 8, and only the tapped cell shows its tick.
		tap(screen, 4);
		assertEquals(View.VISIBLE, grid.getChildAt(4).findViewById(R.id.tickImg).getVisibility());
		assertEquals(View.GONE, grid.getChildAt(3).findViewById(R.id.tickImg).getVisibility());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.btnStartVoting).getVisibility());
		assertEquals(8, Preferences.getPartyID(app));

		screen.findViewById(R.id.btnStartVoting).performClick();
		assertEquals(GameActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		// The picked position becomes ownPartyIndex in the shared ResourcesManager, and all seven
		// parties are handed over with it.
		assertEquals(4, ResourcesManager.getInstance().ownPartyIndex);
		assertEquals(7, ResourcesManager.getInstance().politicalParties.size());
		GameSession session = storedSession();
		assertEquals("Asha", session.getUserName());
		// The session keeps the state and party ids as strings, here 14 and 8.
		assertEquals("14", session.getSelectedState());
		assertEquals("8", session.getSelectedParty());
	}

	@Test
	public void aPartyWithoutAnImageKeepsItsPlaceInTheGrid() {
		PartySelection screen = open(null);
		ArrayList<PoliticalParty> parties = new ArrayList<>();
		// NEW in the middle has no image; INC at position 2 must still show inc_party, so the
		// missing image does not shift later cells.
		for (String name : new String[] { "BJP", "NEW", "INC" }) {
			PoliticalParty party = new PoliticalParty();
			party.setShortName(name);
			parties.add(party);
		}
		PartyGridAdapter adapter = new PartyGridAdapter(screen, parties);
		assertEquals(3, adapter.getCount());
		View inc = adapter.getView(2, null, screen.findViewById(R.id.partyGrid));
		assertEquals("INC", ((TextView) inc.findViewById(R.id.txtPartyName)).getText().toString());
		assertEquals(R.drawable.inc_party, shadowOf(inc.findViewById(R.id.imgLayout).getBackground()).getCreatedFromResId());
	}

	@Test
	public void startVotingWithoutAPickAsksForAParty() {
		PartySelection screen = open(null);
		screen.findViewById(R.id.btnStartVoting).performClick();
		assertEquals(app.getString(R.string.msg_mandatory_PartySelection), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void backFromTheGameRestartsItWithThePickAndSyncs() {
		// The GAME_ACTIVITY action marks a return from the game, where back leads into the game
		// again.
		PartySelection screen = open("GAME_ACTIVITY");
		screen.onBackPressed();
		assertEquals(app.getString(R.string.msg_mandatory_PartySelection), ShadowToast.getTextOfLatestToast());
		// Without a pick, back only shows the toast and the screen stays open.
		assertFalse(screen.isFinishing());

		tap(screen, 0);
		screen.onBackPressed();
		assertEquals(GameActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertEquals(GameService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		// Going back with a pick saves a session as well as reopening the game.
		assertNotNull(storedSession());
		assertTrue(screen.isFinishing());
	}
}
