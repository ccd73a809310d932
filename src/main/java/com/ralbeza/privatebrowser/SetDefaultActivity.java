package com.ralbeza.privatebrowser;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * This activity receives links opened from other apps and hands them on to MainBrowserActivity.
 * getDataString() is null when the intent has no data. finish() keeps this screen out of the back
 * stack.
 */
public class SetDefaultActivity extends Activity {
	
	Intent recd_url_intent;
	String recd_url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_default);
		
		//Click on link in any app
		recd_url_intent = getIntent();
		recd_url = recd_url_intent.getDataString();
	
		//open MainBrowserActivity with the received address
		Intent start_intent = new Intent(SetDefaultActivity.this, MainBrowserActivity.class);
		start_intent.putExtra("URL", recd_url);
		startActivity(start_intent); 
		finish();
	
	}// !oncreate

}// !Class
