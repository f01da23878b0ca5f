/*
 * The screen's only setup is inflating its layout after the base class's onCreate has run.
 */
package com.brivobex.view.ui;

import android.os.Bundle;

import com.ralderex.invitations.R;
import com.brivobex.base.BaseActivity;

/**
 * Only shows activity_test_cicle. init and RequestData do nothing.
 */
public class TestCicleActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test_cicle);
	}

	@Override
	protected void init() {
		
	}

	@Override
	protected void RequestData() {
		
	}

}
