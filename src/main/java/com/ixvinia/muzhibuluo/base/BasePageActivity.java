/*
 * Gives each page screen a fixed build sequence that onCreate runs once. Subclasses implement the
 * five steps, and each step may rely on the earlier ones having finished.
 */
package com.ixvinia.muzhibuluo.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.ixvinia.bddisksearch.MyApplication;

/**
 * Base of the page screens. onCreate registers the screen with MyApplication, so that exit()
 * closes it, then builds it in a fixed order: layout, views, setup, listeners, data.
 */
public abstract class BasePageActivity extends Activity {

	protected Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before the steps run, so every step can use mContext.
		mContext = this;
		// Registration comes first, before any subclass step runs.
		MyApplication.getInstance().addActivity(this);
		setLayoutView();
		findViews();
		setupViews(savedInstanceState);
		setListener();
		fetchData();
	}

	protected abstract void setLayoutView();

	protected abstract void findViews();

	protected abstract void setupViews(Bundle savedInstanceState);

	protected abstract void setListener();

	protected abstract void fetchData();
}
