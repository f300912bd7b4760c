package com.ixlafen.bakrapur;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

/**
 * One page about the movie with a close button.
 */
public class AboutMovie extends Activity implements View.OnClickListener
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aboutmovie);
		ImageButton closeBtn = (ImageButton) this.findViewById(R.id.btn_close);
		closeBtn.setOnClickListener(this);
	}

	/**
	 * Every exit, back and the close button, returns RESULT_OK to the menu.
	 */
	@Override
	public void finish()
	{
		Intent data = new Intent();
		data.putExtra("returnKey1", "Thank you");
		setResult(RESULT_OK, data);
		super.finish();
	}

	@Override
	public void onClick(View v)
	{
		if (v.getId() == R.id.btn_close)
		{
			finish();
		}
	}
}
