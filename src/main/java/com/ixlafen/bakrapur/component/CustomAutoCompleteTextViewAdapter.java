/*
 * Shows a list of State objects in an auto-complete dropdown, one inflated row per state with the
 * state's name in its textViewItem text view. The count and items come from the list given to the
 * constructor, and getView fills a new or recycled row for each position.
 */
package com.ixlafen.bakrapur.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ixlafen.bakrapur.R;
import com.ixlafen.bakrapur.UserRegistration;
import com.ixlafen.bakrapur.object.State;

import java.util.ArrayList;

public class CustomAutoCompleteTextViewAdapter extends  ArrayAdapter<State> {

	Context mContext;
	int layoutResourceId;
	/**
	 * Stays null when the two-argument constructor is used, in which case getCount reports 0 and
	 * no rows are requested.
	 */
	ArrayList<State> mStates = null;

	public CustomAutoCompleteTextViewAdapter(Context _context, int _layoutResourceId) {
		super(_context, _layoutResourceId);
		this.layoutResourceId = _layoutResourceId;
		this.mContext = _context;
	}
    

	public CustomAutoCompleteTextViewAdapter(Context _context, int _layoutResourceId, ArrayList<State> _data) {		
		super(_context, _layoutResourceId, _data);
		this.layoutResourceId = _layoutResourceId;
		this.mContext = _context;
		this.mStates = _data;
	}

	@Override
	public int getCount() {
		return mStates != null ? mStates.size(): 0;
	}

	@Override
	public State getItem(int position) {
		return mStates.get(position);
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		
		try{
		if(convertView == null) {

			// The context must be a UserRegistration activity. Any other context fails the cast,
			// which the catch below only prints, and convertView is then returned still null.
			LayoutInflater inflater = ((UserRegistration)mContext).getLayoutInflater();
			convertView = inflater.inflate(layoutResourceId, parent, false);

			
		}
		// A recycled row is reused as it is; only its text is reset for the new position.
		final State state = mStates.get(position);
		TextView textViewItem = (TextView) convertView.findViewById(R.id.textViewItem);
		textViewItem.setText(state.getStateName());
		
}catch(NullPointerException npe){
	npe.printStackTrace();
}catch(Exception e){
	e.printStackTrace();
}
		
		
		
		return convertView;

		}
	}
