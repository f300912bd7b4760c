/*
 * Tests ScoreActivity under Robolectric with fixed game results. The @Before method puts four
 * parties and their votes into ResourcesManager and stores a state and a best score in
 * Preferences. Each test then opens the activity with a "score" extra through open() and reads its
 * views through text() and rows(). serverHasVotes adds session and vote records to the server's
 * lists, which the leading-parties list is expected to fetch. The inherited setOnline switches
 * connectivity to choose between the online and offline paths.
 */
package com.ixlafen.bakrapur;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.android.Facebook;
import com.ixlafen.bakrapur.dataaccess.LocalDAO;
import com.ixlafen.bakrapur.manager.ResourcesManager;
import com.ixlafen.bakrapur.object.GameSession;
import com.ixlafen.bakrapur.object.PoliticalParty;
import com.ixlafen.bakrapur.services.GameService;
import com.ixlafen.bakrapur.settings.Preferences;

import java.util.ArrayList;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ScoreActivityTest extends AppTest {

	/**
	 * Runs before each test, and the tests' expected numbers come from it. Own party index 1 is
	 * BJP with 9 votes, and the other three parties total 2 + 4 + 1 = 7.
	 */
	@Before
	public void finishGame() {
		ArrayList<PoliticalParty> parties = new ArrayList<>();
		String[] names = { "AAP", "BJP", "INC", "NCP" };
		int[] votes = { 2, 9, 4, 1 };
		for (int i = 0; i < names.length; i++) {
			PoliticalParty party = new PoliticalParty();
			party.setShortName(names[i]);
			party.setVoteCount(votes[i]);
			parties.add(party);
		}
		// Writes straight into the shared ResourcesManager singleton. The own-party and
		// other-party figures asserted in the first test come from these two fields.
		ResourcesManager.getInstance().politicalParties = parties;
		ResourcesManager.getInstance().ownPartyIndex = 1;
		Preferences.setStateID(app, 14);
		// A best score of 30 lets the first test check both cases: a score equal to it and a score
		// one below it.
		Preferences.setBestScore(app, 30);
	}

	/**
	 * setup() drives the activity through create, start and resume, and the score travels as the
	 * int extra "score".
	 */
	private ScoreActivity open(int score) {
		Intent intent = new Intent(app, ScoreActivity.class).putExtra("score", score);
		return Robolectric.buildActivity(ScoreActivity.class, intent).setup().get();
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/**
	 * Flattens the party vote list into space-separated "NAME=count" pairs. A null adapter or an
	 * empty list gives "", which the tests treat as not loaded yet.
	 */
	private static String rows(ScoreActivity screen) {
		ListAdapter list = ((ListView) screen.findViewById(R.id.partyVoteList)).getAdapter();
		StringBuilder rows = new StringBuilder();
		for (int i = 0; list != null && i < list.getCount(); i++) {
			PoliticalParty party = (PoliticalParty) list.getItem(i);
			rows.append(party.getShortName()).append('=').append(party.getVoteCount()).append(' ');
		}
		return rows.toString().trim();
	}

	/**
	 * One session record and one vote record share the session id. The session's selected state
	 * lets the state tab filter votes, and all values are strings.
	 */
	private void serverHasVotes(String session, String state, String party, String count) {
		server.sessions.add(Map.of("sessionId", session, "selectedState", state));
		server.votes.add(Map.of("sessionId", session, "partyId", party, "voteCount", count));
	}

	@Test
	public void showsTheScoreTheOwnPartysVotesAndTheOthers() {
		setOnline(false);
		ScoreActivity screen = open(30);
		assertEquals("30", text(screen, R.id.txtScore));
		// Score 30 ties best score 30, so the best stays 30 and the feedback reads "Good Job".
		assertEquals("30", text(screen, R.id.txtBestScore));
		assertEquals("Good Job", text(screen, R.id.txtfeedback));
		assertEquals("9", text(screen, R.id.txtOwnPartyVote));
		// 7 is the sum of the three non-own parties' votes, 2 + 4 + 1.
		assertEquals("7", text(screen, R.id.txtOtherPartyVote));
		ImageView symbol = screen.findViewById(R.id.imgPartySymbol);
		assertEquals(R.drawable.bjp_score, shadowOf(symbol.getDrawable()).getCreatedFromResId());
		// Score 29, one below the best, gives "Try Again".
		assertEquals("Try Again", text(open(29), R.id.txtfeedback));
	}

	@Test
	public void leadingPartiesFillBothTabsFromOneFetchHighestFirst() {
		serverHasVotes("s1", "14", "1", "5");
		serverHasVotes("s2", "12", "2", "8");
		serverHasVotes("s3", "14", "6", "7");
		ScoreActivity screen = open(10);
		waitFor(() -> !rows(screen).isEmpty());
		// All three sessions fill the first tab, sorted by count in descending order: 8, 7, 5.
		assertEquals("INC=8 NCP=7 BJP=5", rows(screen));
		// The state tab keeps only sessions whose selected state is 14 (s1 and s3), so the 8-vote
		// row drops out. No second wait is needed because both tabs come from one fetch.
		screen.findViewById(R.id.btnStateVotes).performClick();
		assertEquals("NCP=7 BJP=5", rows(screen));
	}

	@Test
	public void leadingPartiesOfflineSayNoNetworkAndATabTapRetriesOnline() {
		serverHasVotes("s1", "14", "1", "5");
		setOnline(false);
		ScoreActivity screen = open(10);
		// Offline, the wait label shows the no-network string and no list loads.
		assertEquals(app.getString(R.string.msg_noNetwork), text(screen, R.id.txtWait));
		setOnline(true);
		// After going back online, a tab tap runs the fetch that was skipped at open.
		screen.findViewById(R.id.btnStateVotes).performClick();
		waitFor(() -> !rows(screen).isEmpty());
		assertEquals("BJP=5", rows(screen));
	}

	@Test
	public void submitScoreStoresItOnTheSessionAndSyncsOnlyOnline() {
		LocalDAO dao = new LocalDAO(app);
		// The loop below expects this row's session id to be the one Preferences holds.
		dao.addGameSessionLocally();
		setOnline(false);
		ScoreActivity screen = open(42);
		screen.findViewById(R.id.btnSubmitScore).performClick();
		// Offline, a submit only shows a toast.
		assertEquals("Network Connection Unavailable", ShadowToast.getTextOfLatestToast());

		setOnline(true);
		screen.findViewById(R.id.btnSubmitScore).performClick();
		// Online, a submit starts GameService to upload.
		assertEquals(GameService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		int stored = -1;
		for (GameSession session : dao.getAllNonSyncedGameSession()) {
			if (session.getSessionID().equals(Preferences.getGameSessionID(app))) {
				stored = session.getScore();
			}
		}
		// 42 must be stored on the current, still-unsynced session row.
		assertEquals(42, stored);
	}

	@Test
	public void buttonsReturnTheNextStepAndBackCancels() {
		setOnline(false);
		// Parallel arrays pair each button with the result action it must return. A fresh activity
		// is opened for each button because every click finishes the activity.
		int[] buttons = { R.id.btnPlayAgain, R.id.btnChangeParty, R.id.btnChangeState };
		String[] actions = { "PLAY_AGAIN", "CHANGE_PARTY", "CHANGE_STATE" };
		for (int i = 0; i < buttons.length; i++) {
			ScoreActivity screen = open(5);
			screen.findViewById(buttons[i]).performClick();
			assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
			assertEquals(actions[i], shadowOf(screen).getResultIntent().getAction());
			assertTrue(screen.isFinishing());
		}
		ScoreActivity screen = open(5);
		// Back sets RESULT_CANCELED instead of returning an action.
		screen.onBackPressed();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());

		screen = open(5);
		screen.findViewById(R.id.btnNationalScore).performClick();
		// The national score button starts a VIEW intent for a fixed web address.
		Intent browser = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://goo.gl/DcRbR7", browser.getDataString());
	}

	/**
	 * Opens a fresh activity, taps share, and picks item 0, 1 or 2 in the dialog list.
	 */
	private ScoreActivity share(int item) {
		ScoreActivity screen = open(5);
		screen.findViewById(R.id.btnShare).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		return screen;
	}

	@Test
	public void shareOnFacebookTwitterAndEmailWithThePartysVotes() {
		// Facebook here exposes a static feed list of posted bundles, so it is cleared first and
		// only this test's posts are counted.
		Facebook.feed.clear();
		share(0);
		assertEquals("Facebook share succes", ShadowToast.getTextOfLatestToast());
		Bundle post = Facebook.feed.get(0);
		assertEquals("feed", post.getString("action"));
		// "9 votes to BJP" comes from the @Before data: own index 1 with 9 votes.
		assertTrue(post.getString("description").startsWith("I just gave 9 votes to BJP."));

		// Item 1 starts a VIEW intent whose "text" query parameter carries the share message.
		Intent tweet = shadowOf(share(1)).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, tweet.getAction());
		assertTrue(tweet.getData().getQueryParameter("text").startsWith("Kaun banega PM? I just gave 9 votes to BJP."));

		// Item 2 wraps the email intent in a chooser, so the real intent is read from
		// EXTRA_INTENT.
		Intent chooser = shadowOf(share(2)).getNextStartedActivity();
		Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("message/rfc822", email.getType());
		assertEquals("Kaun Banega PM? Ask Shahrukh.", email.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(email.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("I just gave 9 votes to BJP."));

		setOnline(false);
		for (int item = 0; item < 3; item++) {
			// The toast is reset per item so each check sees only that item's toast.
			ShadowToast.reset();
			assertEquals(null, shadowOf(share(item)).getNextStartedActivity());
			assertEquals(app.getString(R.string.msg_noNetwork), ShadowToast.getTextOfLatestToast());
		}
		// The feed still holds only the one post made online.
		assertEquals(1, Facebook.feed.size());
	}
}
