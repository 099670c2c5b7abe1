/*
 * Shows a help page whose body text is loaded from the server. setupViews configures the action
 * bar so that its home action closes the page, and leaves the body empty. fetchData then queries
 * HelpContent rows whose cnId is "baidu" or "common", with a progress view showing while it waits.
 * The chosen row's HTML is rendered into txtContent. If the query fails or returns no rows, the
 * built-in help string is rendered instead.
 */
package com.ixvinia.bddisksearch.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.listener.FindListener;

import com.ixvinia.bddisksearch.R;
import com.ixvinia.bddisksearch.beans.HelpContent;
import com.ixvinia.muzhibuluo.base.BasePageActivity;
import com.markupartist.android.widget.ActionBar;

import java.util.ArrayList;
import java.util.List;

public class HelpActivity extends BasePageActivity {
	TextView txtContent;
	private ActionBar actionBar;
	private View mLoadingProgressBar;

	/**
	 * Fallback HTML used when the query fails or finds nothing; Html.fromHtml turns the br tags
	 * into line breaks.
	 */
	private static final String help = "1.赚取金币后，金币没有到账？<br/>点击【刷新财富】就可以看到自己获得的金币<br/><br/> 2.其它使用问题请通过【设置】-【反馈】给我。我会尽快解决。<br/>";

	public static Intent Instance(Context ctx) {
		return new Intent(ctx, HelpActivity.class);
	}

	@Override
	protected void setLayoutView() {
		setContentView(R.layout.fragment_help);
	}

	@Override
	protected void findViews() {

	}

	@Override
	protected void setupViews(Bundle savedInstanceState) {
		mLoadingProgressBar = findViewById(R.id.load_content);
		actionBar = (ActionBar) findViewById(R.id.actionbar_comment);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle("帮助");
		actionBar.setHomeLogo(R.drawable.logo);
		actionBar.setHomeAction(new ActionBar.Action() {

			@Override
			public void performAction(View view) {
				finish();
			}

			@Override
			public int getDrawable() {
				return R.drawable.logo;
			}
		});

		txtContent = (TextView) findViewById(R.id.txt_content);
		// The body stays empty until one of fetchData's callbacks fills it.
		txtContent.setText(Html.fromHtml(""));
	}

	@Override
	protected void setListener() {
	}

	@Override
	protected void fetchData() {
		// Both callbacks hide the progress view again, so it never stays up after a reply.
		mLoadingProgressBar.setVisibility(View.VISIBLE);
		BmobQuery<HelpContent> query = new BmobQuery<HelpContent>();

		ArrayList<String> cnIds = new ArrayList<String>();
		cnIds.add("baidu");
		cnIds.add("common");
		query.addWhereContainedIn("cnId", cnIds);

		query.findObjects(getApplicationContext(),
				new FindListener<HelpContent>() {
					@Override
					public void onSuccess(List<HelpContent> helpContents) {
						HelpContent help = null;

						// A null list and an empty list are treated the same way, as "no server
						// content".
						if (helpContents == null || helpContents.isEmpty())
							txtContent.setText(Html.fromHtml(HelpActivity.help));
						else {
							// The first row is the default and a "baidu" row replaces it, matched
							// case-insensitively. For example, rows [common] give common, and rows
							// [common, baidu] give baidu.
							help = helpContents.get(0);
							for (HelpContent h : helpContents) {
								if (h.cnId.equalsIgnoreCase("baidu")) {
									help = h;
									break;
								}
							}

							txtContent.setText(Html.fromHtml(help.strContent));
						}

						mLoadingProgressBar.setVisibility(View.GONE);
					}

					@Override
					public void onError(int code, String msg) {
						txtContent.setText(Html.fromHtml(HelpActivity.help));
						mLoadingProgressBar.setVisibility(View.GONE);
					}
				});
	}
}
