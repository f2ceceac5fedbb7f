/*
 * Shows the registration layout and hands clicks on its one wired button to
 * ActivationClickListener, with no other state or lifecycle handling.
 */
package com.ralmetec.reader.gui.view;

import android.app.Activity;
import android.os.Bundle;

import com.ralmetec.reader.R;

public class ActivityRegisteration extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registeration);
		
		findViewById(R.id.reader_font_size_plus).setOnClickListener(new ActivationClickListener(this));
		
	}
	
	

}
