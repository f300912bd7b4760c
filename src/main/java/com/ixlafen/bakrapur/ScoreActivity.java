/*
 * Shows the end-of-game score screen: the player's score against the best score in Preferences,
 * and the vote count of the party at ResourcesManager.ownPartyIndex against the sum of all other
 * parties. It also shows a list of leading parties fetched by the getLeadingParties task, which
 * loads the national and the state list in one request. The two tab buttons set isNationalVotes,
 * and the task's completion uses that flag to pick the list to show; later tab clicks reuse a list
 * that has already been fetched. The remaining buttons either return an action string to the
 * calling activity through setResult and finish, submit the score through LocalDAO and
 * GameService, open a browser, or offer sharing by Facebook, Twitter or email.
 */
package com.ixlafen.bakrapur;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.ixlafen.bakrapur.component.OutlineTextView;
import com.ixlafen.bakrapur.component.VoteListAdapter;
import com.ixlafen.bakrapur.dataaccess.LocalDAO;
import com.ixlafen.bakrapur.dataaccess.RemoteDAO;
import com.ixlafen.bakrapur.manager.ResourcesManager;
import com.ixlafen.bakrapur.object.PoliticalParty;
import com.ixlafen.bakrapur.services.GameService;
import com.ixlafen.bakrapur.settings.Preferences;
import com.ixlafen.bakrapur.utility.Utils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Handles every button on the screen itself: initActivity registers this as the listener and
 * onClick dispatches on the view id.
 */
public class ScoreActivity extends Activity implements View.OnClickListener {
	private VoteListAdapter voteListAdapter = null;
	private ListView voteListView = null;
	private Context mContext = null;
	private Button btnStateParties = null;
	private Button btnNationalParties = null;
	/**
	 * Set together from the last non-null getLeadingParties result and null until then; a tab
	 * click treats null as "not fetched yet" and starts a new request instead of showing a list.
	 */
	private ArrayList<PoliticalParty> stateParties = null;
	private ArrayList<PoliticalParty> nationalParties = null;

	private PoliticalParty selectedParty = null;
	/**
	 * Starts true, so the national list is shown first; read again in onPostExecute, so a tab
	 * chosen while a request is running still decides which list appears.
	 */
	private boolean isNationalVotes = true;

	private int score = 0;
	private ProgressBar progressbar = null;
	private TextView txtMsg = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scrore_screen);
		mContext = this;
		// getExtras() is used without a null check, so the launching intent must carry an extras
		// bundle; a missing "score" key reads as 0.
		score = this.getIntent().getExtras().getInt("score");
		initActivity();
	}

	/**
	 * Initialize the activity. Used to display the screen.
	 */
	private void initActivity() {
		voteListView = (ListView) findViewById(R.id.partyVoteList);

		voteListView.setDivider(new ColorDrawable(getResources().getColor(
				R.color.listDivider)));
		voteListView.setDividerHeight(1);
		progressbar = (ProgressBar) findViewById(R.id.progressBar);
		txtMsg = (TextView) findViewById(R.id.txtWait);

		/* Get the selected party. */
		selectedParty = ResourcesManager.getInstance().politicalParties
				.get(ResourcesManager.getInstance().ownPartyIndex);

		// The fetch only starts when Utils reports a network; otherwise the spinner is hidden, the
		// no-network text is shown and the list stays empty until a tab click tries again.
		if (Utils.isNetworkAvailable(mContext)) {
			// Execute Task
			new getLeadingParties().execute();
		} else {
			progressbar.setVisibility(View.GONE);
			txtMsg.setText(getResources().getString(
					R.string.msg_noNetwork));
		}

		ImageView ownPartyImage = (ImageView) findViewById(R.id.imgPartySymbol);
		// Lowercased first because getPartyImagesFromDrawable matches lowercase keys only.
		ownPartyImage.setImageResource(getPartyImagesFromDrawable(selectedParty
				.getShortName().toLowerCase()));

		OutlineTextView txtOwnPartyVotes = (OutlineTextView) findViewById(R.id.txtOwnPartyVote);
		txtOwnPartyVotes.setText(String.valueOf(selectedParty.getVoteCount()));

		OutlineTextView txtOtherPartyVotes = (OutlineTextView) findViewById(R.id.txtOtherPartyVote);
		txtOtherPartyVotes.setText(String.valueOf(totalVotesOtherParty()));

		TextView txtBestScore = (TextView) findViewById(R.id.txtBestScore);
		txtBestScore.setText(String.valueOf(Preferences.getBestScore(mContext)));

		TextView txtScore = (TextView) findViewById(R.id.txtScore);
		txtScore.setText(String.valueOf(score));

		/* Feedback on score */
		TextView txtFeedback = (TextView) findViewById(R.id.txtfeedback);
		// A score equal to the stored best also counts as "Good Job"; this class only reads the
		// best score and never stores a new one.
		if (score >= Preferences.getBestScore(mContext)) {
			txtFeedback.setText("Good Job");
		} else {
			txtFeedback.setText("Try Again");
		}

		Button btnSubmitScore = (Button) findViewById(R.id.btnSubmitScore);
		btnSubmitScore.setOnClickListener(this);

		Button btnPlayAgain = (Button) findViewById(R.id.btnPlayAgain);
		btnPlayAgain.setOnClickListener(this);

		Button btnChangeState = (Button) findViewById(R.id.btnChangeState);
		btnChangeState.setOnClickListener(this);

		Button btnNationalScoreBoard = (Button) findViewById(R.id.btnNationalScore);
		btnNationalScoreBoard.setOnClickListener(this);

		Button btnShare = (Button) findViewById(R.id.btnShare);
		btnShare.setOnClickListener(this);

		Button btnChangeParty = (Button) findViewById(R.id.btnChangeParty);
		btnChangeParty.setOnClickListener(this);

		btnStateParties = (Button) findViewById(R.id.btnStateVotes);
		btnStateParties.setOnClickListener(this);
		btnNationalParties = (Button) findViewById(R.id.btnNationalVotes);
		btnNationalParties.setOnClickListener(this);

	}

	/**
	 * Back reports RESULT_CANCELED with an empty intent, so the caller can tell it apart from the
	 * RESULT_OK results that carry an action string.
	 */
	@Override
	public void onBackPressed() {
		Intent returnData = new Intent();
		this.setResult(RESULT_CANCELED, returnData);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSubmitScore:
			if (Utils.isNetworkAvailable(mContext)) {
				// The score is written locally under the current game session ID before
				// GameService is started; the intent given to the service carries no data of its
				// own.
				LocalDAO localDao = new LocalDAO(mContext);
				localDao.updateScore(Preferences.getGameSessionID(mContext),
						score);

				Intent serviceIntent = new Intent(mContext, GameService.class);
				mContext.startService(serviceIntent);
				Toast.makeText(
						mContext,
						"Thank you for submitting your score.",
						Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(
						mContext,
						"Network Connection Unavailable",
						Toast.LENGTH_LONG)
						.show();
			}

			break;

		case R.id.btnPlayAgain:
			// PLAY_AGAIN, CHANGE_STATE and CHANGE_PARTY all come back as the result intent's
			// action with RESULT_OK, and the calling activity decides what each one means.
			Intent intent = new Intent();
			intent.setAction("PLAY_AGAIN");
			setResult(RESULT_OK, intent);
			finish();
			break;

		case R.id.btnNationalVotes:
			btnNationalParties.setBackgroundDrawable(getResources()
					.getDrawable(R.drawable.active_tab));
			btnNationalParties.setTextColor(getResources().getColor(
					R.color.activeTabText));

			isNationalVotes = true;
			btnStateParties.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.inactive_tab));
			btnStateParties.setTextColor(getResources().getColor(
					R.color.inActiveTabText));
			// One fetch fills both lists, so after a successful request both tabs switch at once
			// without another network call.
			if (nationalParties == null) {
				if (Utils.isNetworkAvailable(mContext)) {
					// Display spinner while loading.
					progressbar.setVisibility(View.VISIBLE);
					txtMsg.setText(getResources().getString(R.string.lbl_wait));
					// Execute Task
					new getLeadingParties().execute();
				} else {
					progressbar.setVisibility(View.GONE);
					txtMsg.setText(getResources().getString(
							R.string.msg_noNetwork));
				}

			} else {
				// A new adapter is built on every tab switch rather than the data of the existing
				// one being replaced.
				voteListAdapter = new VoteListAdapter(mContext, nationalParties);
				voteListView.setAdapter(voteListAdapter);
			}
			break;

		case R.id.btnStateVotes:

			btnStateParties.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.active_tab));
			btnStateParties.setTextColor(getResources().getColor(
					R.color.activeTabText));

			btnNationalParties.setBackgroundDrawable(getResources()
					.getDrawable(R.drawable.inactive_tab));
			btnNationalParties.setTextColor(getResources().getColor(
					R.color.inActiveTabText));
			isNationalVotes = false;
			if (stateParties == null) {
				if (Utils.isNetworkAvailable(mContext)) {
					// Display spinner while loading.
					progressbar.setVisibility(View.VISIBLE);
					txtMsg.setText(getResources().getString(R.string.lbl_wait));
					// Execute Task
					new getLeadingParties().execute();
				} else {
					progressbar.setVisibility(View.GONE);
					txtMsg.setText(getResources().getString(
							R.string.msg_noNetwork));
				}
			} else {
				voteListAdapter = new VoteListAdapter(mContext, stateParties);
				voteListView.setAdapter(voteListAdapter);
			}

			break;
		case R.id.btnNationalScore:
			Intent i = new Intent(Intent.ACTION_VIEW,
					Uri.parse("http://goo.gl/DcRbR7"));
			i.addCategory(Intent.CATEGORY_BROWSABLE);
			// NEW_TASK plus the BROWSABLE category opens the page in a browser in its own task.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
			break;

		case R.id.btnShare:
			shareFunction();
			break;

		case R.id.btnChangeState:
			Intent stateIntent = new Intent();
			stateIntent.setAction("CHANGE_STATE");
			setResult(RESULT_OK, stateIntent);
			finish();
			break;

		case R.id.btnChangeParty:
			Intent intentChangeparty = new Intent();
			intentChangeparty.setAction("CHANGE_PARTY");
			setResult(RESULT_OK, intentChangeparty);
			finish();
			break;
		default:
			break;
		}

	}

	/**
	 * Get image resource id of the party symbol
	 * 
	 * @param partyshortName
	 * @return int
	 */
	private int getPartyImagesFromDrawable(String partyshortName) {
		// Starts at 0 and keeps it for any short name not listed below, so an unknown party passes
		// 0 to setImageResource.
		int imageID = 0;
		if (partyshortName.equals("bjp")) {
			imageID = R.drawable.bjp_score;
		} else if (partyshortName.equals("bsp")) {
			imageID = R.drawable.bsp_score;
		} else if (partyshortName.equals("lf")) {
			imageID = R.drawable.lf_score;
		} else if (partyshortName.equals("inc")) {
			imageID = R.drawable.inc_score;
		} else if (partyshortName.equals("ncp")) {
			imageID = R.drawable.ncp_score;
		} else if (partyshortName.equals("aap")) {
			imageID = R.drawable.aap_score;
		} else if (partyshortName.equals("jdu")) {
			imageID = R.drawable.jdu_score;
		} else if (partyshortName.equals("rjd")) {
			imageID = R.drawable.rjd_score;
		} else if (partyshortName.equals("sp")) {
			imageID = R.drawable.sp_score;
		} else if (partyshortName.equals("jds")) {
			imageID = R.drawable.jds_score;
		} else if (partyshortName.equals("tdp")) {
			imageID = R.drawable.tdp_score;
		} else if (partyshortName.equals("mns")) {
			imageID = R.drawable.mns_score;
		} else if (partyshortName.equals("ss")) {
			imageID = R.drawable.ss_score;
		} else if (partyshortName.equals("bjd")) {
			imageID = R.drawable.bjd_score;
		} else if (partyshortName.equals("aiadmk")) {
			imageID = R.drawable.aiadmk_score;
		} else if (partyshortName.equals("dmk")) {
			imageID = R.drawable.dmk_score;
		} else if (partyshortName.equals("tmc")) {
			imageID = R.drawable.tmc_score;
		}
		return imageID;

	}

	/**
	 * Get total votes to other parties
	 * 
	 * @return votes
	 */
	private int totalVotesOtherParty() {
		// Sums the vote counts of every party except the one at ownPartyIndex; for counts 5, 3 and
		// 7 with ownPartyIndex 1, the result is 5 + 7 = 12.
		int votes = 0;
		int count = 0;
		ArrayList<PoliticalParty> otherPartyList = ResourcesManager.getInstance().politicalParties;
		for (count = 0; count < otherPartyList.size(); count++) {

			if (count != ResourcesManager.getInstance().ownPartyIndex) {
				PoliticalParty otherParty = otherPartyList.get(count);
				votes = votes + otherParty.getVoteCount();
			}
		}

		return votes;
	}

	/**
	 * Show a dialog to share on Facebook, Twitter or by email
	 */
	private void shareFunction() {
		// The picked option is matched by its label text below, so a label changed here must be
		// changed in those comparisons too.
		final CharSequence[] items = { "FaceBook", "Twitter", "Email" };
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("Share with friends")
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						if (items[which].toString().equalsIgnoreCase("FaceBook")) {
							if (Utils.isNetworkAvailable(mContext)) {
								Bundle params = new Bundle();

								// The action link is passed to the feed dialog as a JSON-like
								// string built by concatenation.
								String actionLinks = "{" + "name:'"
										+ "Download Kaun Banega PM?"
										+ "',link:'"
										+ "http://play.google.com/store/apps/details?id=com.ixlafen.bakrapur"
										+ "'}";

								params.putString("actions", actionLinks);
								params.putString("link",
										"http://goo.gl/DcRbR7");
								params.putString("name",
										"Kaun Banega PM?");
								params.putString("caption", "");

								PoliticalParty party = ResourcesManager
										.getInstance().politicalParties
										.get(ResourcesManager.getInstance().ownPartyIndex);
								// Built from the own party's current vote count and short name,
								// the same values used in the Twitter and email texts.
								String description = "I just gave "
										+ party.getVoteCount()
										+ " votes to "
										+ party.getShortName()
										+ ". See who is winning the"
										+ " Bakrapur elections and vote for "
										+ "your party." + "";
								params.putString("description", description);
								Facebook mFacebook = new Facebook(
										"YOUR_FACEBOOK_APP_ID");
								mFacebook.dialog(mContext, "feed", params,
										new Facebook.DialogListener() {
											@Override
											public void onFacebookError(
													FacebookError e) {

											}

											@Override
											public void onError(
													DialogError e) {
											}

											@Override
											public void onComplete(
													Bundle values) {
												// A post_id in the result means a real post; without
												// it the same canceled message as onCancel is shown.
												final String postId = values
														.getString("post_id");
												if (postId != null) {
													Toast.makeText(
															mContext,
															"Facebook share succes",
															Toast.LENGTH_SHORT)
															.show();
												} else {
													Toast.makeText(
															mContext,
															"Facebook share canceled",
															Toast.LENGTH_SHORT)
															.show();
												}
											}

											@Override
											public void onCancel() {
												Toast.makeText(
														mContext,
														"Facebook share canceled",
														Toast.LENGTH_SHORT)
														.show();
											}
										});
							} else {
								Toast.makeText(mContext,
										R.string.msg_noNetwork,
										Toast.LENGTH_LONG).show();
							}
						} else if (items[which].toString().equalsIgnoreCase(
								"Twitter")) {
							if (Utils.isNetworkAvailable(mContext)) {
								PoliticalParty party = ResourcesManager
										.getInstance().politicalParties
										.get(ResourcesManager.getInstance().ownPartyIndex);
								// The tweet text is appended to the intent URL and opened with
								// ACTION_VIEW, so the system chooses which app handles it.
								String twitterContnt = "Kaun banega PM? I just gave "
										+ party.getVoteCount()
										+ " votes to "
										+ party.getShortName()
										+ ". See who is winning the Bakrapur elections and vote here http://goo.gl/DcRbR7";
								String url = "https://twitter.com/intent/tweet?text="
										+ twitterContnt;
								Intent i = new Intent(Intent.ACTION_VIEW);
								i.setData(Uri.parse(url));
								startActivity(i);
							} else {
								Toast.makeText(mContext,
										R.string.msg_noNetwork,
										Toast.LENGTH_LONG).show();
							}
						} else {
							if (Utils.isNetworkAvailable(mContext)) {
								PoliticalParty party = ResourcesManager
										.getInstance().politicalParties
										.get(ResourcesManager.getInstance().ownPartyIndex);
								String emailText = "Kaun banega PM? I just gave "
										+ party.getVoteCount()
										+ " votes to "
										+ party.getShortName()
										+ ". See who is winning the Bakrapur elections and vote here http://goo.gl/DcRbR7";

								emailText = emailText
										+ " Download the \"Kaun Banega PM?\" game from Google Play http://play.google.com/store/apps/details?id=com.ixlafen.bakrapur and lets see which party wins!";

								Intent sendIntent = new Intent(
										Intent.ACTION_SEND);
								// The message/rfc822 type narrows the chooser to apps that handle
								// email messages.
								sendIntent.setType("message/rfc822");
								sendIntent
										.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
								sendIntent.putExtra(
										android.content.Intent.EXTRA_SUBJECT,
										"Kaun Banega PM? Ask Shahrukh.");
								sendIntent.putExtra(
										android.content.Intent.EXTRA_TEXT,
										Html.fromHtml(emailText));
								startActivity(Intent.createChooser(sendIntent,
										"Share with friends"));
							} else {
								Toast.makeText(mContext,
										R.string.msg_noNetwork,
										Toast.LENGTH_LONG).show();
							}
						}
					}
				});

		builder.show();
	}

	/**
	 * Runs the leading-party request off the main thread and delivers the result on it. Each run
	 * needs a new instance because an AsyncTask executes only once, which is why every caller
	 * writes new getLeadingParties().execute().
	 */
	private class getLeadingParties extends
			AsyncTask<Void, Void, HashMap<String, ArrayList<PoliticalParty>>> {

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected HashMap<String, ArrayList<PoliticalParty>> doInBackground(
				Void... _Params) {

			RemoteDAO remoteDAO = new RemoteDAO();
			// The request uses the state ID stored in Preferences; onPostExecute expects the
			// returned map to hold the keys "stateParties" and "nationalParties".
			return remoteDAO.getLeadingParties(Preferences.getStateID(mContext));
		}

		@Override
		protected void onPostExecute(
				HashMap<String, ArrayList<PoliticalParty>> _result) {

			// A null result leaves the spinner and wait text showing and both lists null, so the
			// next tab click starts another fetch.
			if (_result != null) {
				stateParties = _result.get("stateParties");
				nationalParties = _result
						.get("nationalParties");

				progressbar.setVisibility(View.GONE);
				txtMsg.setVisibility(View.GONE);
				// Uses the tab chosen last rather than the one active when the request began.
				if (isNationalVotes) {
					voteListAdapter = new VoteListAdapter(mContext,
							nationalParties);
				} else {
					voteListAdapter = new VoteListAdapter(mContext,
							stateParties);
				}
				voteListView.setAdapter(voteListAdapter);
			}
		}
	}

}
