/*
 * Three-page tutorial held in a ViewFlipper, paged by horizontal swipes. Three coin images mark
 * the current page. The close button and every finish return RESULT_OK with a "returnKey1" extra
 * to the caller.
 */
package com.ixlafen.bakrapur;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ViewFlipper;

public class HowToPlay extends Activity implements View.OnClickListener
{
	// ===========================================================
	// Fields
	// ===========================================================
	private ViewFlipper mViewFlipper = null;
    /**
     * X position of the last ACTION_DOWN, compared at ACTION_UP to pick the swipe direction.
     */
    private float lastX;
    private ImageView mCoin1 = null;
    private ImageView mCoin2 = null;
    private ImageView mCoin3 = null;
    private ImageButton mCancelBtn;

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_howtoplay);
		initActivity(this);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	@Override
	public void finish()
	{
		// Prepare data intent
		Intent data = new Intent();
		// Because finish itself sets the result, leaving by back or by the close button both
		// report RESULT_OK.
		data.putExtra("returnKey1", "Thank you");

		// Activity finished ok, return the data
		setResult(RESULT_OK, data);
		super.finish();
	}

	// ===========================================================
	// Methods
	// ===========================================================

	private void initActivity(Context _context)
	{
		mViewFlipper = (ViewFlipper) this.findViewById(R.id.view_flipper);
		mCoin1 = (ImageView) this.findViewById(R.id.coin1);
		mCoin2 = (ImageView) this.findViewById(R.id.coin2);
		mCoin3 = (ImageView) this.findViewById(R.id.coin3);
		mCancelBtn = (ImageButton) this.findViewById(R.id.btn_close);
		
		// Only the close button has a click listener; swipes arrive through onTouchEvent.
		mCancelBtn.setOnClickListener(this);
	}
	
	@Override 
	public boolean onTouchEvent(MotionEvent touchevent)
	{
		switch (touchevent.getAction())
		{
		    // when user first touches the screen we get the x coordinate
			case MotionEvent.ACTION_DOWN:
			{
				lastX = touchevent.getX();
				break;
			}
			
			case MotionEvent.ACTION_UP:
			{
				// Direction comes only from the sign of the difference, with no minimum distance.
				// For example, down at x=300 and up at x=120 moves to the next page. Equal x
				// values change no page but still refresh the coins.
				float currentX = touchevent.getX();
				
				//left to right swipe
				if (lastX < currentX)
				{
					// Already on the first page, so the break leaves the switch without animating
					// or refreshing the coins.
					if(mViewFlipper.getDisplayedChild() == 0)
						break;
					
					mViewFlipper.setInAnimation(this, R.anim.in_from_left);
					mViewFlipper.setOutAnimation(this, R.anim.out_to_right);
					mViewFlipper.showPrevious();
				}
				
				//right to left swipe
				if (lastX > currentX)
				{
					// Index 2 is treated as the last page, which matches three flipper children
					// and three coins.
					if (mViewFlipper.getDisplayedChild() == 2)
						break;

					mViewFlipper.setInAnimation(this, R.anim.in_from_right);
					mViewFlipper.setOutAnimation(this, R.anim.out_to_left);
					mViewFlipper.showNext();
				}
				
				toggleCoins(mViewFlipper.getDisplayedChild());
				
				break;
			}
		}
		// Returning false reports the event as not consumed.
		return false;
	}
	
	//toggle coins
	private void toggleCoins(int _displayedScreen)
	{
		// Exactly one coin is shown active, matching the page index; any index other than 0, 1 or
		// 2 falls back to the first coin.
		if (_displayedScreen == 0) 
		{
			mCoin1.setImageResource(R.drawable.coin_active);
			mCoin2.setImageResource(R.drawable.coin);
			mCoin3.setImageResource(R.drawable.coin);
		}
		else if(_displayedScreen == 1)
		{
			mCoin1.setImageResource(R.drawable.coin);
			mCoin2.setImageResource(R.drawable.coin_active);
			mCoin3.setImageResource(R.drawable.coin);
		}
		else if(_displayedScreen == 2)
		{
			mCoin1.setImageResource(R.drawable.coin);
			mCoin2.setImageResource(R.drawable.coin);
			mCoin3.setImageResource(R.drawable.coin_active);
		}
		else
		{
			mCoin1.setImageResource(R.drawable.coin_active);
			mCoin2.setImageResource(R.drawable.coin);
			mCoin3.setImageResource(R.drawable.coin);
		}
	}

	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
			case R.id.btn_close:
			{
				// The same result is set again by the overridden finish.
				Intent data = new Intent();
				data.putExtra("returnKey1", "Thank you");

				// Activity finished ok, return the data
				setResult(RESULT_OK, data);
				finish();
				break;
			}
		}
	}
}
