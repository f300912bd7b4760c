/*
 * Shows political parties in a grid, each cell with a party background image, the short name and a
 * tick on the selected party. Background image ids are resolved once in the constructor by
 * matching each party's lower-cased, trimmed short name, and that list of ids sets the cell count.
 * selectParty clears every party's selected flag, sets one and asks the grid to redraw. getView
 * then ticks any party that is flagged selected or whose id equals the party id saved in
 * Preferences, and records that cell's position in the shared ResourcesManager instance.
 */
package com.ixlafen.bakrapur.component;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlafen.bakrapur.R;
import com.ixlafen.bakrapur.manager.ResourcesManager;
import com.ixlafen.bakrapur.object.PoliticalParty;
import com.ixlafen.bakrapur.settings.Preferences;

import java.util.ArrayList;

public class PartyGridAdapter extends BaseAdapter {

	/**
	 * Holds the caller's own list, not a copy, so the selection flags set here change the caller's
	 * party objects.
	 */
	private ArrayList<PoliticalParty> parties = null;
	private Context mContext;
	private String TAG = "PartyGridAdapter";
	ArrayList<Integer> partyImages = null;
	public PartyGridAdapter(Context _context,
			ArrayList<PoliticalParty> _parties) {

		this.mContext = _context;
		parties = _parties;
		
		// getCount uses partyImages, so it must hold one entry per party, in list order. A party
		// whose short name is not listed in getPartyImagesFromDrawable adds 0, no image.
		partyImages = getPartyImagesFromDrawable(parties);
		TypedArray ta = mContext.obtainStyledAttributes(R.styleable.Gallery1);
		ta.recycle();
	}

	@Override
	public int getCount() {

		// If the image lookup threw partway through, this list is shorter than the party list, and
		// the parties after that point get no cell.
		return partyImages.size();

	}

	@Override
	public Object getItem(int position) {
		return parties.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * position must be a valid index. Every party is cleared first, so right after this call only
	 * the chosen party carries the flag.
	 */
	public void selectParty(int position) {
		for (int count = 0; count < parties.size(); count++) {
			parties.get(count).setSelected(0);
		}
		parties.get(position).setSelected(1);
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			LayoutInflater li = ((Activity) mContext).getLayoutInflater();
			convertView = li.inflate(R.layout.party_grid_item, parent, false);

			
		}
		ImageView tickImg=(ImageView)convertView.findViewById(R.id.tickImg);
		// Example: if the user picks cell 2 while the saved party sits at cell 0, both cells show
		// a tick, and ownPartyIndex ends up as whichever of the two was drawn last.
		if(parties.get(position).isSelected()==1 || parties.get(position).getId() == Preferences.getPartyID(mContext)){
			// Marks the saved party as selected as well, so it stays flagged in the list until
			// selectParty clears it.
			parties.get(position).setSelected(1);	
			ResourcesManager.getInstance().ownPartyIndex=position;
			tickImg.setVisibility(View.VISIBLE);
		}else{
			tickImg.setVisibility(View.GONE);
		}
			
		RelativeLayout imgLayout = (RelativeLayout) convertView
				.findViewById(R.id.imgLayout);
		// A party with no known image has id 0 here, and passing 0 to setBackgroundResource
		// removes the cell's background.
		imgLayout.setBackgroundResource(partyImages.get(position));
		
		
		TextView txtPartyName = (TextView) convertView
				.findViewById(R.id.txtPartyName);
		txtPartyName.setText(parties.get(position).getShortName());
		return convertView;
	}

	private ArrayList<Integer> getPartyImagesFromDrawable(
			ArrayList<PoliticalParty> _parties) {

		ArrayList<Integer> partyImages = new ArrayList<Integer>();

		try {

			for (int index = 0; index < _parties.size(); index++) {

				// Matching ignores case and surrounding spaces, so " BJP " and "bjp" both map to
				// the bjp array. A null short name throws here and is caught below.
				final String shortName = _parties.get(index).getShortName()
						.toLowerCase().trim();

				if (shortName.equals("bjp")) {
					// Each party's array resource holds its image id at index 0, and getResourceId
					// returns the fallback 0 when that slot has no resource.
					partyImages.add(mContext.getResources()
							.obtainTypedArray(R.array.bjp).getResourceId(0, 0));
				} else if (shortName.equals("bsp")) {
					partyImages.add(mContext.getResources()
							.obtainTypedArray(R.array.bsp).getResourceId(0, 0));
				} else if (shortName.equals("lf")) {
					partyImages.add(mContext.getResources()
							.obtainTypedArray(R.array.lf).getResourceId(0, 0));
				} else if (shortName.equals("inc")) {
					partyImages.add(mContext.getResources()
							.obtainTypedArray(R.array.inc).getResourceId(0, 0));
				} else if (shortName.equals("ncp")) {
					partyImages.add(mContext.getResources()
							.obtainTypedArray(R.array.ncp).getResourceId(0, 0));
				} else if (shortName.equals("aap")) {
					partyImages.add(mContext.getResources()
							.obtainTypedArray(R.array.aap).getResourceId(0, 0));
				} else if (shortName.equals("jdu")) {
					partyImages.add(mContext.getResources()
							.obtainTypedArray(R.array.jdu).getResourceId(0, 0));
				} else if (shortName.equals("rjd")) {
					partyImages.add(mContext.getResources()
							.obtainTypedArray(R.array.rjd).getResourceId(0, 0));
				} else if (shortName.equals("sp")) {
					partyImages.add(mContext.getResources()
							.obtainTypedArray(R.array.sp).getResourceId(0, 0));
				} else if (shortName.equals("jds")) {
					partyImages.add(mContext.getResources()
							.obtainTypedArray(R.array.jds).getResourceId(0, 0));
				} else if (shortName.equals("tdp")) {
					partyImages.add(mContext.getResources()
							.obtainTypedArray(R.array.tdp).getResourceId(0, 0));
				} else if (shortName.equals("mns")) {
					partyImages.add(mContext.getResources()
							.obtainTypedArray(R.array.mns).getResourceId(0, 0));
				} else if (shortName.equals("ss")) {
					partyImages.add(mContext.getResources()
							.obtainTypedArray(R.array.ss).getResourceId(0, 0));
				} else if (shortName.equals("bjd")) {
					partyImages.add(mContext.getResources()
							.obtainTypedArray(R.array.bjd).getResourceId(0, 0));
				} else if (shortName.equals("aiadmk")) {
					partyImages.add(mContext.getResources()
							.obtainTypedArray(R.array.aiadmk)
							.getResourceId(0, 0));
				} else if (shortName.equals("dmk")) {
					partyImages.add(mContext.getResources()
							.obtainTypedArray(R.array.dmk).getResourceId(0, 0));
				} else if (shortName.equals("tmc")) {
					partyImages.add(mContext.getResources()
							.obtainTypedArray(R.array.tmc).getResourceId(0, 0));
				} else {
					partyImages.add(0);
				}

			}

		} catch (Exception e) {
			// An exception ends the loop early, and the ids gathered up to that point are still
			// returned.
			Log.i(TAG, e.getMessage());
		}
		
		return partyImages;

	}

}
