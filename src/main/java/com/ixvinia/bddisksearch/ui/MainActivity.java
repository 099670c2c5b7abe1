/*
 * Hosts the main screen: a top bar, a left sliding navigation menu, coin crediting and download
 * notifications. onCreate initialises Cqaf, Cqbk and Cqbq, registers this activity on Cqbq,
 * registers a handler with MessageCenter, sets an offers-close listener, requests points, builds
 * the menu and fetches ad settings. onDestroy undoes those registrations in reverse. Coins from
 * getUpdatePoints or cfc are added to the current User, saved locally and broadcast as
 * MSG_USER_INFO_CHANGED before being pushed to the server. DownloadManagerBroadcastReceiver turns
 * finished, tracked downloads into MSG_DOWNLOAD_COMPELETED messages, which the handler shows as an
 * install dialog or a toast.
 */
package com.ixvinia.bddisksearch.ui;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import c.u.i.Cqaf;
import c.u.i.os.Cqbe;
import c.u.i.os.Cqbf;
import c.u.i.os.Cqbk;
import c.u.i.os.Cqbo;
import c.u.i.os.Cqbp;
import c.u.i.os.Cqbq;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.UpdateListener;

import com.bdsss.ad.AppConnect;
import com.bdsss.ad.AppListener;
import com.bdsss.ad.UpdatePointsNotifier;
import com.ixvinia.bddisksearch.CNConstant;
import com.ixvinia.bddisksearch.MyApplication;
import com.ixvinia.bddisksearch.R;
import com.ixvinia.bddisksearch.beans.AdShowConfig;
import com.ixvinia.bddisksearch.beans.User;
import com.ixvinia.muzhibuluo.utils.ActivityUtil;
import com.ixvinia.muzhibuluo.utils.LogUtils;
import com.ixvinia.muzhibuluo.utils.MessageCenter;
import com.ixvinia.muzhibuluo.utils.Sputil;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

import java.io.File;
import java.util.List;

public class MainActivity extends SlidingFragmentActivity implements
		View.OnClickListener, UpdatePointsNotifier, Cqbp, Cqbo {
	public final static String TAG = "MainActivity";
	private Sputil sputil;
	private NaviFragment naviFragment;
	private SlidingMenu mSlidingMenu;
	private ImageView leftMenu, rightMenu;
	private TextView txtTitle;
	/**
	 * Time of the last back press. It is static, so the double-press check reads the value left by
	 * any instance.
	 */
	private static long firstTime;
	/**
	 * Added to MessageCenter in onCreate and removed in onDestroy, so broadcasts stop reaching a
	 * destroyed activity.
	 */
	private Handler mHandler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		LogUtils.e("FragmentAA", "MainActivity onCreate");
		super.onCreate(savedInstanceState);

		Cqaf.getInstance(this).init("YOUR_APP_ID", "YOUR_APP_SECRET",
				false);

		// Cqbk.ceq pairs with Cqbk.cep in onDestroy, and Cqbq.cfi and cfj pair with cgc and cgd
		// there.
		Cqbk.getInstance(this).ceq();
		Cqbq.getInstance(this)
				.cfi(this);
		Cqbq.getInstance(this).cfj(this);

		setContentView(R.layout.center_frame);
		leftMenu = (ImageView) findViewById(R.id.topbar_menu_left);
		rightMenu = (ImageView) findViewById(R.id.topbar_menu_right);
		txtTitle = (TextView) findViewById(R.id.topbar_title);

		leftMenu.setOnClickListener(this);
		rightMenu.setOnClickListener(this);
		sputil = new Sputil(this);

		// Created in onCreate, so the handler is bound to the main thread's looper and its dialogs
		// and toasts run on the UI thread.
		mHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case MessageCenter.MSG_DOWNLOAD_COMPELETED:
					final String path = (String) msg.obj;
					final File destFile = new File(path);
					// A file that has been removed since the broadcast produces neither a dialog
					// nor a toast.
					if (!destFile.exists())
						return;

					// The check is case-insensitive, so "App.APK" also gets the install dialog.
					if (destFile.getName().toLowerCase().endsWith(".apk")) {
						View rootView = LayoutInflater.from(
								MainActivity.this).inflate(
								R.layout.open_apk_resource_tip_dialog, null);
						final Dialog mDialog = new Dialog(MainActivity.this,
								R.style.dialog_noboder);
						mDialog.setCancelable(true);
						mDialog.setCanceledOnTouchOutside(true);

						WindowManager m = getWindowManager();
						Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高

						View.OnClickListener l = new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// The ok and cancel buttons share this listener. Only ok launches
								// the package installer, and both close the dialog.
								if (v.getId() == R.id.rv3_ok) {
									Intent intent = new Intent(
											Intent.ACTION_VIEW);
									intent.setDataAndType(Uri
											.fromFile(destFile),
											"application/vnd.android.package-archive");
									startActivity(intent);
								}
								mDialog.dismiss();
							}
						};

						TextView txtPath = (TextView) rootView
								.findViewById(R.id.rv3_path);
						txtPath.setText(path);
						rootView.findViewById(R.id.rv3_ok).setOnClickListener(
								l);
						rootView.findViewById(R.id.rv3_cancel)
								.setOnClickListener(l);

						mDialog.setContentView(rootView);

						Window window = mDialog.getWindow();
						DisplayMetrics dm = new DisplayMetrics();
						d.getMetrics(dm);
						WindowManager.LayoutParams lp = window.getAttributes();
						// The dialog spans the screen minus one margin on each side. For example,
						// a 1080 px width with a 24 px margin gives 1032 px.
						lp.width = dm.widthPixels
								- getResources().getDimensionPixelSize(
										R.dimen.hw_dialog_margin) * 2;

						rootView.layout(0, 0, rootView.getMeasuredWidth(), 0);
						window.setAttributes(lp);

						mDialog.show();
					} else
						Toast.makeText(
								MainActivity.this,
								"《" + destFile.getName() + "》下载完成。\n"
										+ "文件路径:" + path, Toast.LENGTH_LONG)
								.show();
					break;
				default:
					break;
				}
			};
		};
		MessageCenter.addNewObserver(mHandler);

		// After the offers screen closes, a tip dialog about refreshing the balance is shown.
		// Posting to the main looper keeps the dialog code on the UI thread, whatever thread calls
		// onOffersClose.
		AppConnect.getInstance(this).setOffersCloseListener(new AppListener() {
			public void onOffersClose() {
				super.onOffersClose();
				new Handler(Looper.getMainLooper()).post(new Runnable() {

					@Override
					public void run() {
						View rootView = LayoutInflater.from(
								getApplicationContext()).inflate(
								R.layout.refresh_balance_tip_dialog, null);
						final Dialog mDialog = new Dialog(MainActivity.this,
								R.style.dialog_noboder);
						rootView.findViewById(R.id.rv3_ok).setOnClickListener(
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										mDialog.dismiss();
									}
								});

						mDialog.setContentView(rootView);
						mDialog.setCancelable(true);
						mDialog.setCanceledOnTouchOutside(true);

						WindowManager m = getWindowManager();
						Display d = m.getDefaultDisplay();
						Window window = mDialog.getWindow();
						DisplayMetrics dm = new DisplayMetrics();
						d.getMetrics(dm);
						WindowManager.LayoutParams lp = window.getAttributes();
						lp.width = dm.widthPixels
								- getResources().getDimensionPixelSize(
										R.dimen.hw_dialog_margin) * 2;
						rootView.layout(0, 0, rootView.getMeasuredWidth(), 0);

						window.setAttributes(lp);
						mDialog.show();
					}
				});
			}
		});
		// The reply arrives in getUpdatePoints or getUpdatePointsFailed, because this activity is
		// passed as the notifier.
		AppConnect.getInstance(getApplicationContext()).getPoints(this);
		initFragment();
		fetchAdConfig();
	}

	/**
	 * Reads this channel's ad configuration. Without a row, or on an error, the stored one stays.
	 */
	private void fetchAdConfig() {
		BmobQuery<AdShowConfig> query = new BmobQuery<AdShowConfig>();
		query.addWhereEqualTo("cnId", CNConstant.cnId);
		query.findObjects(getApplicationContext(), new FindListener<AdShowConfig>() {
			@Override
			public void onSuccess(List<AdShowConfig> list) {
				// Only the first matching row is kept. The broadcast lets other observers reload
				// the saved configuration.
				if (!list.isEmpty()) {
					MyApplication.getInstance().saveAdConfig(list.get(0));
					MessageCenter.broadcast(Message.obtain(null,
							MessageCenter.MSG_ADCONFIG_CHANGED));
				}
			}

			@Override
			public void onError(int code, String msg) {
				LogUtils.d(TAG, "ad config: " + msg);
			}
		});
	}

	private void initFragment() {
		mSlidingMenu = getSlidingMenu();

		setBehindContentView(R.layout.frame_navi);
		naviFragment = new NaviFragment();

		getSupportFragmentManager().beginTransaction()
				.replace(R.id.frame_navi, naviFragment, "navi").commit();
		mSlidingMenu.setMode(SlidingMenu.LEFT);

		// Set through the SlidingMenu library, this means the menu is dragged open only from the
		// screen edge, not from anywhere on the content.
		mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		mSlidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		mSlidingMenu.setFadeEnabled(true);
		mSlidingMenu.setFadeDegree(0.5f);
		mSlidingMenu.setMenu(R.layout.frame_navi);
		mSlidingMenu.setOnOpenListener(new SlidingMenu.OnOpenListener() {

			@Override
			public void onOpen() {
			}
		});
		mSlidingMenu.setOnClosedListener(new SlidingMenu.OnClosedListener() {

			@Override
			public void onClosed() {
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_menu_left:
			mSlidingMenu.toggle();
			break;
		case R.id.topbar_menu_right:
			// When youmiAd is on and search has not yet been activated, opening search costs 50
			// coins once. After payment the sputil flag sends later taps straight to search. For
			// example, a score of 80 leaves 30 and sets the flag. A score of 40, or having no
			// user, shows a toast and the offers screen, and search does not open.
			if (MyApplication.getInstance().getAdConfig().youmiAd
					&& !sputil.hasActivedSearchFun()) {
				User user = MyApplication.getInstance().getCurrentUser();
				if (user == null || user.getScore() < 50) {
					ActivityUtil.showToast(MainActivity.this, "使用该功能需要50金币!");
					AppConnect.getInstance(this).showOffers(this);
					break;
				} else {
					// increment records a change of -50 on mScore for the update. This update has
					// no listener, so its result is not observed.
					user.increment("mScore", -50);

					user.update(getApplicationContext());
					sputil.activedSearchFun();
					ActivityUtil.showToast(MainActivity.this, "使用搜索功能消耗了您50枚金币!");
					MyApplication.getInstance().saveCurrentUser(user);
					MessageCenter.broadcast(Message.obtain(null, MessageCenter.MSG_USER_INFO_CHANGED));
				}
			}

			startActivity(SearchActivity
					.Instance(getApplicationContext()));
			break;
		}
	}

	public void hideEditButton() {
		rightMenu.setVisibility(View.GONE);
	}

	public void showEditButton() {
		rightMenu.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onDestroy() {
		LogUtils.e("FragmentAA", "MainActivity onDestroy");
		AppConnect.getInstance(this).close();

		Cqbq.getInstance(this)
				.cgc(this);
		Cqbq.getInstance(this)
				.cgd(this);

		Cqbk.getInstance(this).cep();
		MessageCenter.removeObserver(mHandler);
		super.onDestroy();
	}

	public void setTitle(String title) {
		txtTitle.setText(title);
	}

	@Override
	public void onBackPressed() {
		// A second press within 2000 ms exits. Presses at 0 and 1500 ms exit; presses at 0 and
		// 2500 ms only show the toast again. firstTime is refreshed on every press, including the
		// exiting one.
		if (firstTime + 2000 > System.currentTimeMillis()) {
			// exit() runs first. After it, either the rate dialog appears or the normal back
			// handling runs.
			MyApplication.getInstance().exit();
			if (MyApplication.getInstance().showRateUsTipDialog()) {
				View rootView = LayoutInflater.from(
						getApplicationContext()).inflate(
						R.layout.exit_rate_us_tip_dialog, null);
				final Dialog mDialog = new Dialog(this, R.style.dialog_noboder);
				mDialog.setCancelable(true);
				mDialog.setCanceledOnTouchOutside(true);

				WindowManager m = getWindowManager();
				Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高

				rootView.findViewById(R.id.rv3_ok).setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								mDialog.dismiss();
								Uri uri = Uri.parse("market://details?id="
										+ MyApplication.getInstance()
												.getPackageName());
								Intent intent = new Intent(Intent.ACTION_VIEW,
										uri);
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								// If no app can open the market URI, the exception is caught and a
								// thank-you toast is shown instead.
								try {
									startActivity(intent);
								} catch (Exception e) {
									Toast.makeText(
											MainActivity.this,
											"非常感谢您的盛情，不过您的手机不支持评价！(=￣ω￣=)",
											Toast.LENGTH_SHORT).show();
								}
								
								// The flag is cleared only on the ok path. Cancel leaves it set,
								// so the dialog can appear on a later exit.
								MyApplication.getInstance().setShowRateUsTipDialog(false);
							}
						});
				rootView.findViewById(R.id.rv3_cancel).setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								mDialog.dismiss();
								Toast.makeText(MainActivity.this,
										"没有您的鼓励，我虽然有点〒_〒！不过我依然会很爱你！Y(^_^)Y",
										Toast.LENGTH_SHORT).show();
								finish();
							}
						});

				mDialog.setContentView(rootView);

				Window window = mDialog.getWindow();
				DisplayMetrics dm = new DisplayMetrics();
				d.getMetrics(dm);
				WindowManager.LayoutParams lp = window.getAttributes();
				lp.width = dm.widthPixels
						- getResources().getDimensionPixelSize(
								R.dimen.hw_dialog_margin) * 2;

				rootView.layout(0, 0, rootView.getMeasuredWidth(), 0);
				window.setAttributes(lp);
				mDialog.show();
			} else
				super.onBackPressed();
		} else {
			ActivityUtil.show(this, "再按一次退出程序");
		}
		firstTime = System.currentTimeMillis();
	}

	@Override
	public void getUpdatePoints(String currencyName, int points) {
		// Only positive amounts are processed. The same amount is spent on the AppConnect side and
		// added to the user's score. For example, a reward of 30 on a score of 100 saves and
		// broadcasts 130 locally before the server update. On server success the AppConnect points
		// are cleared and the user is saved again; on failure nothing happens.
		if (points > 0) {// 获取虚拟货币奖励成功
			ActivityUtil.show(this, "恭喜您获得" + points + "个金币");
			AppConnect.getInstance(getApplicationContext()).spendPoints(points);
			final User user = MyApplication.getInstance().getCurrentUser();
			user.setScore(user.getScore() + points);
			MyApplication.getInstance().saveCurrentUser(user);
			MessageCenter.broadcast(Message.obtain(null, MessageCenter.MSG_USER_INFO_CHANGED));

			user.update(getApplicationContext(), new UpdateListener() {

				@Override
				public void onSuccess() {
					AppConnect.getInstance(getApplicationContext())
							.clearPoints();
					MyApplication.getInstance().saveCurrentUser(user);
					MessageCenter.broadcast(Message.obtain(null, MessageCenter.MSG_USER_INFO_CHANGED));
				}

				@Override
				public void onFailure(int code, String msg) {
				}
			});
		}
	}

	@Override
	public void getUpdatePointsFailed(String error) {
		LogUtils.d(TAG, "error:" + error);
	}

	/**
	 * Only downloads whose id is in the saved DownloadIds map are handled. The id is removed and
	 * saved before the query, so a repeated broadcast for the same id is ignored. A missing id
	 * extra reads as 0.
	 */
	public static class DownloadManagerBroadcastReceiver extends
			BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent
					.getAction())) {

				DownloadManager downloadmanager = (DownloadManager) context
						.getSystemService(Context.DOWNLOAD_SERVICE);
				DownloadManager.Query query = new DownloadManager.Query();

				long id = intent.getLongExtra(
						DownloadManager.EXTRA_DOWNLOAD_ID, 0);
				String strKey = "" + id;
				WebActivity.DownloadIds info = MyApplication.getInstance()
						.getDownloadIdsInfo();
				if (info == null)
					return;

				if (info.ids.get(strKey) != null) {
					info.ids.remove(strKey);
					MyApplication.getInstance().saveDownloadIdsInfo(info);
					query.setFilterById(id);
					Cursor c = downloadmanager.query(query);
					if (c.moveToFirst()) {
						int columnIndex = c
								.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);
						// COLUMN_LOCAL_URI holds a file URI, so its path part gives the file on
						// disk.
						String uri = c.getString(columnIndex);
						File f = new File(Uri.parse(uri).getPath());
						// A message is sent only for an existing regular file; its path becomes
						// the message object the handler reads.
						if (f != null && f.isFile() && f.exists()) {
							Message msg = Message.obtain();
							msg.what = MessageCenter.MSG_DOWNLOAD_COMPELETED;
							msg.obj = f.getPath();
							MessageCenter.broadcast(msg);
						}
					}
					// The cursor is closed whether or not a row was found.
					c.close();
				}
			}
		}

	}

	@Override
	public void cfd(Context context, Cqbf list) {
		// Each entry's message is shown as its own long toast, in list order.
		for (int i = 0; i < list.size(); i++) {
			Cqbe info = list.get(i);
			Toast.makeText(this,
					info.getMessage(), Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void cfc(int amount) {
		// Zero and negative amounts are ignored, with no toast and no change to the score.
		if (amount <= 0) {
			return;
		}

		ActivityUtil.show(MainActivity.this, "恭喜您获得" + amount + "个金币");
		// The same amount is passed to Cqbq.cfz before the user is credited.
		Cqbq.getInstance(getApplicationContext()).cfz(amount);
		final User user = MyApplication.getInstance().getCurrentUser();
		user.increment("mScore", amount);

		// The local save and broadcast happen at once, without waiting for the server. The
		// callback saves and broadcasts again on success, and a failure is silently ignored.
		MyApplication.getInstance().saveCurrentUser(user);
		MessageCenter.broadcast(Message.obtain(null, MessageCenter.MSG_USER_INFO_CHANGED));

		user.update(getApplicationContext(), new UpdateListener() {

			@Override
			public void onSuccess() {
				MyApplication.getInstance().saveCurrentUser(user);
				MessageCenter.broadcast(Message.obtain(null, MessageCenter.MSG_USER_INFO_CHANGED));
			}

			@Override
			public void onFailure(int code, String msg) {
			}
		});

	}
}
