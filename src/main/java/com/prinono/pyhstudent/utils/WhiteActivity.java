package com.prinono.pyhstudent.utils;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

/**
 * BaseActivity with a white status bar and dark status bar icons (Android 6.0 and up).
 */
public class WhiteActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			getWindow().setStatusBarColor(Color.WHITE);
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
		}
	}
}
