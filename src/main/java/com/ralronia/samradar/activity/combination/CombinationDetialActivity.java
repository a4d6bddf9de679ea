/*
 * Empty activity that only runs the default creation step and sets no layout.
 */
package com.ralronia.samradar.activity.combination;

import android.app.Activity;
import android.os.Bundle;

public class CombinationDetialActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
