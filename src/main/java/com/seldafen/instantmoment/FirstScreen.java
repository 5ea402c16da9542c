package com.seldafen.instantmoment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

/**
 * The home screen: its one button opens the editor and closes this screen, as the editor's Home
 * does the other way.
 */
public class FirstScreen extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.first_screen);

		Button btn_start = (Button)findViewById(R.id.btn_start);
		btn_start.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent editorIntent = new Intent(getBaseContext(), MainActivity.class);
				startActivity(editorIntent);
				overridePendingTransition(0,0);
				finish();
			}
		});
	}
}
