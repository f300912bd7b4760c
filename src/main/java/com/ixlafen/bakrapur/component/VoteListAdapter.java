/*
 * Lists political parties as rows ordered by vote count, highest first, each row showing the short
 * name, a score image and the vote count. The constructor sorts a shallow copy of the given list,
 * so the caller's list keeps its order while the party objects themselves are shared. Each getView
 * call inflates a fresh row, bolds the name of a party flagged as selected, and maps the
 * lower-cased short name to a score drawable.
 */
package com.ixlafen.bakrapur.component;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlafen.bakrapur.R;
import com.ixlafen.bakrapur.object.PoliticalParty;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class VoteListAdapter extends BaseAdapter {

	private ArrayList<PoliticalParty> parties = null;
    private Context mContext;
    
    public VoteListAdapter(Context _context,ArrayList<PoliticalParty> _parties) {
        this.mContext = _context;
        // ArrayList.clone copies only the list, not the parties, so the sort below does not
        // reorder the caller's list.
        parties = (ArrayList)_parties.clone();
        parties=sortParties(parties);
    }

    @Override
    public int getCount() {
        return parties !=null ? parties.size():0;
    }

    @Override
    public Object getItem(int arg0) {
    	
        return parties !=null ? parties.get(arg0) : null;
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @SuppressLint("DefaultLocale")
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new row is inflated on every call and convertView is never reused. The context must be
        // an Activity for this cast to work.
        LayoutInflater li = ((Activity) mContext).getLayoutInflater();
        View view = li.inflate(R.layout.vote_list_item, parent, false);
        
        TextView txtPartyName=(TextView)view.findViewById(R.id.txtPartyName);
        TextView txtPartyVote=(TextView)view.findViewById(R.id.txtPartyVote);
        ImageView partyImage=(ImageView)view.findViewById(R.id.partyImage);
        
        // Bold is only ever added, never removed. Because rows are never recycled, a party that is
        // not selected cannot inherit bold from an earlier row.
        if(parties.get(position).isSelected()==1){
        	txtPartyName.setTypeface(txtPartyName.getTypeface(), Typeface.BOLD);
        }
        
        txtPartyName.setText(parties.get(position).getShortName());
        // The name is lower-cased but not trimmed, so a short name with surrounding spaces finds
        // no image here, even though the grid adapter would match it.
        int partyImageId=getPartyImagesFromDrawable(parties.get(position).getShortName().toLowerCase());
        // An id of 0 means no known image, and the image view then keeps whatever the layout gives
        // it.
        if(partyImageId!=0)
         partyImage.setImageResource(partyImageId);
        txtPartyVote.setText(String.valueOf(parties.get(position).getVoteCount()));
        
        return view;

    }
	
	/**
	 * Matching is exact, so the caller must pass the name already lower-cased. Any name not listed
	 * here returns 0.
	 */
	private int getPartyImagesFromDrawable( String partyShortName){
        
		int partyImageId=0;
		if(partyShortName.equals("bjp")){
			partyImageId=R.drawable.bjp_score;
		}else if (partyShortName.equals("bsp")){
			partyImageId=R.drawable.bsp_score;
		}else if (partyShortName.equals("lf")){
			partyImageId=R.drawable.lf_score;	
		}else if (partyShortName.equals("inc")){
			partyImageId=R.drawable.inc_score;	
		}else if (partyShortName.equals("ncp")){
			partyImageId=R.drawable.ncp_score;	
		}else if (partyShortName.equals("aap")){
			partyImageId=R.drawable.aap_score;	
		}else if (partyShortName.equals("jdu")){
			partyImageId=R.drawable.jdu_score;	
		}else if (partyShortName.equals("rjd")){
			partyImageId=R.drawable.rjd_score;	
		}else if (partyShortName.equals("sp")){
			partyImageId=R.drawable.sp_score;	
		}else if (partyShortName.equals("jds")){
			partyImageId=R.drawable.jds_score;	
		}else if (partyShortName.equals("tdp")){
			partyImageId=R.drawable.tdp_score;	
		}else if (partyShortName.equals("mns")){
			partyImageId=R.drawable.mns_score;	
		}else if (partyShortName.equals("ss")){
			partyImageId=R.drawable.ss_score;	
		}else if (partyShortName.equals("bjd")){
			partyImageId=R.drawable.bjd_score;	
		}else if (partyShortName.equals("aiadmk")){
			partyImageId=R.drawable.aiadmk_score;	
		}else if (partyShortName.equals("dmk")){
			partyImageId=R.drawable.dmk_score;	
		}else if (partyShortName.equals("tmc")){
			partyImageId=R.drawable.tmc_score;	
		} 
		
	    return partyImageId;
}
	
	// Sorts in place by vote count, highest first
	private  ArrayList<PoliticalParty> sortParties(ArrayList<PoliticalParty> politicalParties){
		
        Collections.sort(politicalParties, new Comparator<PoliticalParty>() {

            @Override
            public int compare(PoliticalParty p1, PoliticalParty p2) {
                   // Returns -1 when p1 has more votes, which puts it first. Example: counts 5 and
                   // 9 compare as 1, so the 9-vote party goes ahead of the 5-vote one. Ties return
                   // 0 and keep their input order, because Collections.sort is stable.
                   return  p2.getVoteCount() < p1.getVoteCount() ? -1 : (p2.getVoteCount() > p1.getVoteCount() ? 1 : 0);
            }
        });
        
        // Returns the same list it was given, now reordered.
        return politicalParties;	
		
	}
}
