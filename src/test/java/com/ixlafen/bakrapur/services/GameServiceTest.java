/*
 * Tests GameService's upload of locally stored sessions and votes. playedGame stores a session and
 * two vote rows through LocalDAO, and startService creates and starts the service. unsynced
 * reports whether any session or vote row of a session is still unsynced. The three cases are a
 * full upload, a failed session upload, and rows added between the session and vote uploads; in
 * each the service stops itself.
 */
package com.ixlafen.bakrapur.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ixlafen.bakrapur.AppTest;
import com.ixlafen.bakrapur.dataaccess.LocalDAO;
import com.ixlafen.bakrapur.object.GameSession;
import com.ixlafen.bakrapur.object.PoliticalParty;
import com.ixlafen.bakrapur.object.Vote;
import com.ixlafen.bakrapur.settings.Preferences;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSystemClock;

public class GameServiceTest extends AppTest {

	/** A played game as the app stores it: its session and one vote row per party. */
	private String playedGame() {
		Preferences.setUserName(app, "Asha");
		Preferences.setStateID(app, 14);
		Preferences.setPartyID(app, 6);
		LocalDAO dao = new LocalDAO(app);
		dao.addGameSessionLocally();
		ArrayList<PoliticalParty> parties = new ArrayList<>();
		for (int id : new int[] { 1, 6 }) {
			PoliticalParty party = new PoliticalParty();
			party.setId(id);
			// The vote count is id + 1, so party 6 has 7 votes, as the first test checks.
			party.setVoteCount(id + 1);
			parties.add(party);
		}
		dao.addVotes(parties, Preferences.getGameSessionID(app));
		return Preferences.getGameSessionID(app);
	}

	private static boolean unsynced(String session) {
		// This method is static, so it takes the application from RuntimeEnvironment instead of
		// the app field.
		LocalDAO dao = new LocalDAO(org.robolectric.RuntimeEnvironment.getApplication());
		for (GameSession row : dao.getAllNonSyncedGameSession()) {
			if (row.getSessionID().equals(session)) {
				return true;
			}
		}
		for (Vote row : dao.getAllNonSyncedVotes()) {
			if (row.getSessionID().equals(session)) {
				return true;
			}
		}
		return false;
	}

	private GameService startService() {
		return Robolectric.buildService(GameService.class, new Intent(app, GameService.class)).create().startCommand(0, 1).get();
	}

	@Test
	public void unsyncedSessionsThenVotesReachTheServerAndTheServiceStops() {
		String session = playedGame();
		GameService service = startService();
		waitFor(() -> shadowOf(service).isStoppedBySelf());
		assertFalse(unsynced(session));
		Map<String, String> sent = server.sessions.stream().filter(s -> s.get("sessionId").equals(session)).findFirst().get();
		assertEquals("Asha", sent.get("userName"));
		assertEquals("14", sent.get("selectedState"));
		assertEquals("device-1", sent.get("deviceId"));
		// Exactly two vote records reach the server, one per stored party row.
		assertEquals(2, server.votes.stream().filter(v -> v.get("sessionId").equals(session)).count());
		assertTrue(server.votes.stream().anyMatch(v -> v.get("partyId").equals("6") && v.get("voteCount").equals("7")));
	}

	@Test
	public void aFailedSessionUploadLeavesEverythingUnsyncedAndStops() {
		String session = playedGame();
		// With the server stopped the session upload fails, so no row is marked synced.
		server.stop();
		GameService service = startService();
		waitFor(() -> shadowOf(service).isStoppedBySelf());
		assertTrue(unsynced(session));
	}

	@Test
	public void rowsStoredWhileAnUploadRunsWaitForTheNextSync() {
		List<Runnable> uploads = new ArrayList<>();
		// Async tasks queue up in uploads instead of running, so the test runs each upload step
		// itself.
		ShadowPausedAsyncTask.overrideExecutor(uploads::add);
		String sent = playedGame();
		GameService service = startService();
		uploads.remove(0).run();
		ShadowSystemClock.advanceBy(Duration.ofMillis(1));
		// A second game is stored after the session upload ran and before the vote upload runs.
		String stored = playedGame();
		idleFor(1);
		uploads.remove(0).run();
		// One more vote row is added after the vote upload ran.
		new LocalDAO(app).addVotes(new ArrayList<>(Arrays.asList(new PoliticalParty())), stored);
		idleFor(1);
		assertTrue(shadowOf(service).isStoppedBySelf());
		assertFalse(unsynced(sent));
		// The second session missed the session upload, so it stays unsynced. Its two vote rows
		// went with the vote upload, which leaves only the vote row added afterward.
		assertEquals(Arrays.asList(stored), new LocalDAO(app).getAllNonSyncedGameSession().stream().map(GameSession::getSessionID).collect(Collectors.toList()));
		assertEquals(1, new LocalDAO(app).getAllNonSyncedVotes().size());
	}
}
