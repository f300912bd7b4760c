/*
 * Collects a user name and a state, then opens PartySelection and finishes. The state field is an
 * autocomplete backed by LocalDAO: typed text reloads the matching states, and picking a
 * suggestion stores that state's ID, type and name in Preferences and clears any saved party. The
 * isStateEdited flag links these steps: every text change sets it, and it is cleared only after
 * the programmatic setText calls here or a picked suggestion. registerUser refuses to continue
 * while the flag is set, so the state must come from the list or from the saved preference. On
 * success the user name is saved.
 */
package com.ixlafen.bakrapur;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlafen.bakrapur.component.CustomAutoCompleteTextViewAdapter;
import com.ixlafen.bakrapur.component.CustomAutoCompleteView;
import com.ixlafen.bakrapur.dataaccess.LocalDAO;
import com.ixlafen.bakrapur.object.State;
import com.ixlafen.bakrapur.settings.Preferences;
import com.ixlafen.bakrapur.utility.Logger;

import java.util.ArrayList;

public class UserRegistration extends Activity implements View.OnClickListener {

	private static final String TAG = "UserRegistration";

	private Context mContext = null;
	private EditText mUserName = null;

	private Button mRegister = null;
	public CustomAutoCompleteView mCustomAutoCompleteView;

	public ArrayAdapter<State> mStateArrayAdapter;

	/**
	 * True once the state text has changed since it was last restored or picked from the list;
	 * starts false.
	 */
	public boolean isStateEdited = false;

	/**
	 * The current suggestion source, replaced by each reload from LocalDAO.
	 */
	public ArrayList<State> states = new ArrayList<State>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_registration);
		initActivity(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	/**
	 * Initialize the activity. Used to display the registration screen.
	 */
	private void initActivity(Context _context) {

		// Any exception while wiring the screen is logged with its message, and setup stops at the
		// step that threw.
		try {
			/* Set the context */
			this.mContext = _context;

			/* Get UI handles */
			mUserName = (EditText) findViewById(R.id.edit_userName);

			mRegister = (Button) findViewById(R.id.btnRegister);

			LocalDAO localdao = new LocalDAO(mContext);
			states = localdao.getAllStates();

			/* Set user name if any. */
			mUserName.setText(Preferences.getUserName(mContext));

			// Auto complete text view

			mCustomAutoCompleteView = (CustomAutoCompleteView) findViewById(R.id.customautocomplete);
			mStateArrayAdapter = new CustomAutoCompleteTextViewAdapter(this,
					R.layout.list_view_row_item, states);
			mCustomAutoCompleteView.setAdapter(mStateArrayAdapter);
			mCustomAutoCompleteView.addTextChangedListener(new TextWatcher() {
				public void onTextChanged(CharSequence _userInput, int start,
						int before, int count) {

					// The first change after the flag was cleared does not reload; every change
					// then sets the flag. For example, after a pick, typing "a" only sets the
					// flag, and typing "b" next reloads the states matching the whole text.
					if (isStateEdited) {
						Log.e(TAG, "User input: " + _userInput);
						LocalDAO localDAO = new LocalDAO(mContext);
						states = localDAO.getAllStatesByName(_userInput
								.toString());
						mStateArrayAdapter = new CustomAutoCompleteTextViewAdapter(
								mContext, R.layout.list_view_row_item, states);
						mCustomAutoCompleteView.setAdapter(mStateArrayAdapter);
						// A new adapter is attached on every reload, so the suggestions always
						// come from the latest query.
						mStateArrayAdapter.notifyDataSetChanged();
					}
					isStateEdited = true;
				}

				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				public void afterTextChanged(Editable s) {

				}
			});

			// Restoring the saved name fires the watcher and sets the flag, so it is cleared right
			// after to count the restored value as confirmed.
			mCustomAutoCompleteView.setText(Preferences.getState(mContext));
			isStateEdited = false;
			mCustomAutoCompleteView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				public void onItemClick(AdapterView<?> parent, View view,
						int pos, long id) {
					// Reads the picked name from the row's first child, so list_view_row_item must
					// keep a RelativeLayout with the name TextView first.
					RelativeLayout relativeLayout = (RelativeLayout) view;
					TextView textview = (TextView) relativeLayout
							.getChildAt(0);
					mCustomAutoCompleteView.setText(textview.getText()
							.toString());
					isStateEdited = false;
					LocalDAO localDAO = new LocalDAO(mContext);
					ArrayList<State> matchingStates = localDAO
							.getAllStatesByName(textview.getText().toString()
									.trim());
					// Takes the first state whose name matches the trimmed text; if the lookup
					// returns no rows, get(0) throws, and the exception is not caught here.
					State state = matchingStates.get(0);
					Preferences.setStateID(mContext, state.getStateID());
					Preferences.setStatetype(mContext, state.getStateType());
					Preferences.setState(mContext, state.getStateName());
					// Choosing a state resets the saved party ID to 0 and the party names to empty
					// strings, so a party chosen for an earlier state is not kept.
					Preferences.setPartyID(mContext, 0);
					Preferences.setPartyName(mContext, "");
					Preferences.setPartyShortName(mContext, "");

				}
			});

			mCustomAutoCompleteView
			.setOnEditorActionListener(new TextView.OnEditorActionListener() {

				@Override
				public boolean onEditorAction(TextView view, int actionId,
						KeyEvent event) {

					// Registers on either the IME done action or an Enter key event; event is null
					// for a plain IME action, which is why it is checked first.
					boolean isActionHandled = false;
					// Register on the keyboard done button or the enter key.
					if ((actionId == EditorInfo.IME_ACTION_DONE)
							|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {

						registerUser();

						isActionHandled = true;
					}

					return isActionHandled;
				}
			});

			mRegister.setOnClickListener(this);

		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnRegister:
			
			registerUser();
			
			break;
		}

	}

	private void registerUser() {
		
		// While typed state text has not been confirmed from the list, the invalid-state toast is
		// shown instead of registering.
		if (!isStateEdited) {
			try {
				String userName = mUserName.getText().toString().trim();
				String selectedState = mCustomAutoCompleteView.getText()
						.toString().trim();

				boolean isRegistrationValid = this.validate(userName,
						selectedState);

				if (isRegistrationValid) {
					// Only the user name is saved here; the state was already saved when it was
					// picked.
					Preferences.setUserName(mContext, userName);

					// Switch to the party selection activity.
					Intent intent = new Intent(mContext, PartySelection.class);
					
					startActivity(intent);
					// Finishing removes this screen from the back stack, so leaving PartySelection
					// does not return here.
					this.finish();

				} else {
					Toast.makeText(mContext,
							R.string.msg_mandatoryFields_registration,
							Toast.LENGTH_LONG).show();
					Logger.logInfo(TAG, "onClick",
							"Registration is not valid");
				}

			} catch (Exception e) {
				Log.e(TAG, e.getMessage());
			}
		} else {
			Toast.makeText(mContext, R.string.msg_invalidState,
					Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * Valid only when both strings are non-null and non-empty; registerUser passes trimmed text,
	 * so input made only of spaces fails.
	 */
	private boolean validate(String _userName, String _selectedState) {
		boolean isValid = false;

		if (_userName == null || _userName.equals(""))
			isValid = false;
		else if (_selectedState == null || _selectedState.equals(""))
			isValid = false;
		else
			isValid = true;

		return isValid;
	}

}
