/*
 * Checks the registration screen. Typing in the state field narrows the suggestions from the local
 * database, picking one stores its id and name and clears any stored party, and registering with a
 * trimmed name opens party selection and finishes. The Done key registers as the button does. A
 * missing name, or a state field that was typed into and not picked from, is refused with a toast,
 * and no name is stored.
 */
package com.ixlafen.bakrapur;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.view.View.MeasureSpec;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ListAdapter;

import com.ixlafen.bakrapur.component.CustomAutoCompleteView;
import com.ixlafen.bakrapur.object.State;
import com.ixlafen.bakrapur.settings.Preferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class RegistrationTest extends AppTest {

	private UserRegistration open() {
		return Robolectric.buildActivity(UserRegistration.class).setup().get();
	}

	/**
	 * Appends one character at a time so each keystroke runs the suggestion lookup, as typing
	 * would.
	 */
	private static void type(CustomAutoCompleteView field, String text) {
		for (char c : text.toCharArray()) {
			field.append(String.valueOf(c));
		}
	}

	/**
	 * Shows the drop-down, then measures and lays out its list so it has child views to click.
	 */
	private static void pick(CustomAutoCompleteView field, int position) {
		field.showDropDown();
		ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		list.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(800, MeasureSpec.AT_MOST));
		list.layout(0, 0, 480, list.getMeasuredHeight());
		list.performItemClick(list.getChildAt(position), position, position);
	}

	@Test
	public void suggestionsNarrowAsTheUserTypesAndAPickedStateRegisters() {
		// A party is stored first so the test can show that picking a state clears it.
		Preferences.setPartyName(app, "Bharatiya Janata Party");
		UserRegistration screen = open();
		CustomAutoCompleteView state = screen.findViewById(R.id.customautocomplete);
		type(state, "ma");
		ListAdapter suggestions = state.getAdapter();
		// More than one and fewer than 36 states contain "ma", and every suggested row must
		// contain it.
		assertTrue(suggestions.getCount() > 1 && suggestions.getCount() < 36);
		for (int i = 0; i < suggestions.getCount(); i++) {
			assertTrue(((State) suggestions.getItem(i)).getStateName().toLowerCase().contains("ma"));
		}
		// The field now holds "mahar", which matches exactly one state.
		type(state, "har");
		assertEquals(1, state.getAdapter().getCount());

		pick(state, 0);
		assertEquals("Maharashtra", state.getText().toString());
		assertEquals(14, Preferences.getStateID(app));
		assertEquals("Maharashtra", Preferences.getState(app));
		assertEquals(false, Preferences.isPartySelected(app));

		((EditText) screen.findViewById(R.id.edit_userName)).setText("  Asha ");
		screen.findViewById(R.id.btnRegister).performClick();
		// The spaces around the typed name are trimmed before it is stored.
		assertEquals("Asha", Preferences.getUserName(app));
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(PartySelection.class.getName(), next.getComponent().getClassName());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void doneOnTheKeyboardRegistersWithTheStoredState() {
		// The stored state counts as already picked, so only a name is needed to register.
		Preferences.setStateID(app, 12);
		Preferences.setState(app, "Kerala");
		UserRegistration screen = open();
		((EditText) screen.findViewById(R.id.edit_userName)).setText("Ravi");
		((CustomAutoCompleteView) screen.findViewById(R.id.customautocomplete)).onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertEquals(PartySelection.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void missingNameOrUnpickedStateIsRefused() {
		Preferences.setStateID(app, 12);
		Preferences.setState(app, "Kerala");
		UserRegistration screen = open();
		screen.findViewById(R.id.btnRegister).performClick();
		assertEquals(app.getString(R.string.msg_mandatoryFields_registration), ShadowToast.getTextOfLatestToast());

		((EditText) screen.findViewById(R.id.edit_userName)).setText("Ravi");
		// Typing into the field after it opened makes the state count as unpicked, so registration
		// is refused even though state id 12 is still stored.
		type((CustomAutoCompleteView) screen.findViewById(R.id.customautocomplete), "x");
		screen.findViewById(R.id.btnRegister).performClick();
		assertEquals(app.getString(R.string.msg_invalidState), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(screen).getNextStartedActivity());
		// Neither refusal stores the name.
		assertEquals("", Preferences.getUserName(app));
	}
}
