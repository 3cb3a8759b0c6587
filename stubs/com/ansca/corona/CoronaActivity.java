// Plain stand-in for the host runtime's activity: the current one from its creation until it is destroyed.
package com.ansca.corona;

import android.app.Activity;
import android.os.Bundle;

public class CoronaActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CoronaEnvironment.activity = this;
	}

	@Override
	protected void onDestroy() {
		if (CoronaEnvironment.activity == this) {
			CoronaEnvironment.activity = null;
		}
		super.onDestroy();
	}
}
