/*
 * Shows a post-call screen for one phone number, built from the number, name, duration, call state
 * and start time carried in the launching intent. Lookups of the block list, the user's own mark,
 * the contacts and the remote caller data run on a background query looper through loadHandler.
 * Redraws run on the main thread through uiHandler, so the lookup fields are written on one thread
 * and read in updateView on the other. onNewIntent and onResume clear those fields with resetState
 * and load again, and callCount counts the intents this instance has received. Buttons dial,
 * message, add or edit the contact, block or unblock, and mark the number.
 */
package com.zaldetec;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.commonlib.CommonBaseActivity;
import taltetra.PictureLoader;
import com.android.commonlib.recycler.CommonRecyclerView;
import com.android.commonlib.util.DialogUtils;
import com.albeno.security.pro.ui.HomeKeyWatcher;
import taltetra.QueryThreads;
import com.zaldetec.card.CardViewHolderFactory;
import com.zaldetec.card.CloseEvent;
import com.zaldetec.card.item.FunctionCardItem;
import com.zaldetec.config.AdConfig;
import com.doit.aar.applock.activity.AppLockPasswordActivity;
import com.fantasy.core.FantasyCore;
import com.fantasy.manager.FantasyManager;
import com.albeno.security.pro.util.PackageUtils;
import com.albeno.launcher.stats.event.EventLogger;
import com.albeno.security.pro.cpu.ui.CpuScanActivity;
import taltetra.PhonePermissionDialog;
import com.albeno.security.pro.ui.CheckAdActivity;
import com.albeno.security.pro.ui.PhonePermissionSettingActivity;
import com.albeno.security.pro.util.RomUtils;
import com.kit.permission.PermissionRequester;
import com.lib.notification.NotificationGuard;
import com.torteren.block.CallBlockManager;
import taltetra.CallBean;
import taltetra.CallLogQuery;
import taltetra.CallLogListener;
import taltetra.BlockPrefs;
import taltetra.BlockCallPrefs;
import taltetra.ContactItem;
import taltetra.ContactListListener;
import taltetra.ContactLoader;
import taltetra.BlockNumManager;
import taltetra.MarkSyncManager;
import taltetra.NumClassChecker;
import com.torteren.block.db.entity.BlockNum;
import com.torteren.block.db.entity.PhoneCacheItem;
import com.torteren.block.db.entity.PhoneMark;
import taltetra.CountryPhoneNum;
import taltetra.BlockNumberChecker;
import taltetra.NumberQueryCallback;
import com.torteren.block.ui.BlockCallingActivity;
import com.torteren.block.ui.CallBlockSettingActivity;
import com.torteren.block.ui.UserPhoneDetailActivity;
import taltetra.MarkPhoneDialog;
import taltetra.ManualInputDialog;
import taltetra.SimUtil;
import taltetra.ContactPhotoUtils;
import taltetra.PhoneNumberUtils;
import taltetra.PermissionHelper;
import taltetra.SmsUtil;
import com.promo.card.CardCache;
import taltetra.ConfigReader;
import com.ui.lib.customview.CircleImageView;
import com.ui.lib.customview.CustomToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.ThreadMode;

/**
 * Registers itself as click listener for the screen's buttons and as home-key listener, and is
 * also an EventBus subscriber between onCreate and onDestroy.
 */
public class PhoneCallShowActivity extends CommonBaseActivity implements
		View.OnClickListener, HomeKeyWatcher.SystemDialogListener {

	/**
	 * Lets reportShow log the page event once per shown call; onNewIntent sets it back to true for
	 * the next call.
	 */
	private boolean firstShow = true;

	/**
	 *
	 * @param phoneNumber 电话号码
	 */
	public static void launch(Context context, String phoneNumber) {
		// A null context makes the launch a no-op.
		if(context != null){
			Intent intent = new Intent(context, PhoneCallShowActivity.class);

			intent.putExtra("NUMBER", phoneNumber);
			// A start from a non-Activity context such as a service or receiver needs
			// FLAG_ACTIVITY_NEW_TASK; CLEAR_TOP removes any activities stacked above an existing
			// instance of this screen in its task.
			if (!(context instanceof Activity)) {
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(intent);
		}
	}

	/**
	 * The duration goes through formatDuration, which divides by 1000, so it is read as
	 * milliseconds. The start time is also in milliseconds: it is stored as seconds in the call
	 * record and multiplied back for display.
	 */
	public static void launchWithDetails(Context context, String phoneNumber, String name,
										long senconds, long startTime, int state) {
		if(context != null){
			Intent intent = new Intent(context, PhoneCallShowActivity.class);
			intent.putExtra("NUMBER", phoneNumber);
			intent.putExtra("user_name", name);
			intent.putExtra("key_senconds", senconds);
			intent.putExtra("key_state", state);
			intent.putExtra("key_start_time", startTime);
			if (!(context instanceof Activity)) {
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(intent);
		}
		
	}

	private FrameLayout settingLayout;
	private RelativeLayout iconLayout;
	private FrameLayout closeLayout;
	private CircleImageView avatarView;
	private TextView nameView;
	private TextView markNumberView;
	private TextView markTypeView;
	private ImageView typeView;
	private TextView durationView;
	private TextView callTimeView;
	private TextView carrierView;
	private RelativeLayout markLayout;
	private TextView markInfoView;
	private TextView markButton;
	private TextView messageView;
	private TextView callView;
	private TextView addContactView;
	private TextView blockView;
	private TextView titleView;
	
	private LinearLayout carrierLayout;
	private CommonRecyclerView recyclerView;

	private ImageView blockImage;

	/**
	 * The user's own mark for this number from MarkSyncManager; when set, it wins over the remote
	 * data in updateView and updateMarkBackground.
	 */
	private PhoneMark phoneMark;
	/**
	 * The first remote lookup result from BlockNumberChecker; it stays null for contacts and until
	 * the query answers.
	 */
	private PhoneCacheItem callerInfo;
	private ContactItem contactInfo;
	/**
	 * A contact match overrides any mark: each branch that sets it true also clears isMarked.
	 */
	private boolean isContact;
	private boolean isMarked;
	private boolean unidentified;
	private long callDuration;
	private long callStartTime;
	/**
	 * True when the number is in the block list; numberBlocked instead holds whether call blocking
	 * as a whole is enabled.
	 */
	private boolean blockedNumberFound;
	private boolean numberBlocked;
	/**
	 * Set by the "phone_call_issuccess" broadcast; it suppresses the permission dialog and the
	 * failure toast after a dial.
	 */
	private boolean callSucceeded;
	/**
	 * Set when the user is sent to the app settings from the permission dialog and consumed by the
	 * next onResume, which redials.
	 */
	private boolean permissionPending;
	/**
	 * Set when onCreate returns before registering anything, so onDestroy skips the matching
	 * unregister calls.
	 */
	private boolean skipCreate;
	/**
	 * Set once loadData has dispatched its lookups, not when they finish; onResume reloads only
	 * when it is true.
	 */
	private boolean dataLoaded;
	/**
	 * Starts at 1 and grows by one on each onNewIntent; above 1 the mark prompt switches to a
	 * review button that opens the blocked-calls list.
	 */
	private int callCount = 1;
	private int callState;
	private String userName;
	private String phoneNumber;
	/**
	 * Built only when the caller counts as a contact, so updateCallInfo, the call button label and
	 * reportShow see no call record for other numbers.
	 */
	private CallBean callRecord;

	private MarkPhoneDialog markPopup;
	private PhonePermissionDialog permissionPopup;
	private ManualInputDialog markInputPopup;

	private HomeKeyWatcher homeKeyWatcher;

	// Runs on a background looper
	private Handler loadHandler = new Handler(QueryThreads.getQueryLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				loadData();
				break;
			case 2:
				setBlocked(false);
				break;
			case 3:
				setBlocked(true);
				break;
			case 4:
				saveMark(msg.getData());
				break;
			}
		}
	};
	private long showTime;

	/**
	 * Created while the activity is constructed on the main thread, so it binds to the main
	 * looper. Message 1 redraws, 2 shows the permission dialog and 3 shows the usage-permission
	 * failure toast.
	 */
	private Handler uiHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			case 1:
				updateView();
				break;
			case 2:
				// Sent 1 s after a dial on ROMs that need the guide; when the success broadcast
				// has already arrived, no dialog is shown.
				if (callSucceeded) {
					return;
				}
				// The dialog and its listener are built once and reused on later dials.
				if (permissionPopup == null) {
					permissionPopup = new PhonePermissionDialog(PhoneCallShowActivity.this);
					permissionPopup.bindText();
					permissionPopup.setListener(new PhonePermissionDialog.PermissionCallback() {

						@Override
						public void onCheckClick() {
							DialogUtils
									.dismiss(permissionPopup);
						}

						@Override
						public void onAllowClick() {
							// Flags the trip to settings so onResume can close the dialog and dial
							// again when the user comes back.
							permissionPending = true;
							Intent intent = new Intent(
									Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
							intent.setData(Uri.parse("package:"
									+ getPackageName()));
							startActivity(intent);

							// The guide screen starts 200 ms after the settings intent, so it
							// opens on top of the settings screen.
							uiHandler.postDelayed(new Runnable() {
								@Override
								public void run() {
									PhonePermissionSettingActivity.start(PhoneCallShowActivity.this,"isFromCallPhone");
								}
							}, 200);

						}
					});
				}

				DialogUtils.show(permissionPopup);
				break;
			case 3:
				// Posted 1 s after the redial in onResume; the toast appears only when no success
				// broadcast came in that time.
				if (!callSucceeded) {
					showToast(
							getApplicationContext(),
							getResources()
									.getString(
											com.albeno.av.R.string.usage_access_permission_fail_toast),
							Toast.LENGTH_SHORT);
				}
				break;
			default:
				break;
			}
		}
	};

	private com.albeno.security.pro.guide.AdGuide adGuide = null;
	private Context appContext = null;

	/**
	 * Registered in onCreate and unregistered in onDestroy. A "delete all calls" broadcast closes
	 * the screen, since the call it shows is gone from the log.
	 */
	private BroadcastReceiver callReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("phone_call_issuccess".equals(action)) {
				callSucceeded = true;
			}
			if ("CALL_LOG_FRAGMENT_DELETE_ALLCALL".equals(action)) {
				finish();
			}
		}
	};

	/**
	 * Attached only to markPopup, so markPopup is non-null here. A first back press returns false
	 * to let the dialog handle back itself, and other keys and repeats return true and are
	 * consumed.
	 */
	android.content.DialogInterface.OnKeyListener keyListener = new android.content.DialogInterface.OnKeyListener() {

		@Override
		public boolean onKey(DialogInterface dialog, int keyCode,
				KeyEvent event) {

			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getRepeatCount() == 0) {
				if (markPopup.isShowing()) {
					EventLogger.logClick("CallAssistantMarkPopupAfterCall", "Back",
							null);
				}
				return false;
			}

			return true;
		}
	};

	private MarkPhoneDialog.MarkPhoneListener markListener = new MarkPhoneDialog.MarkPhoneListener() {

		@Override
		public void onItemSelected(String markType, String content, int dangerLevel, String imgUrl) {
			// Type "10002" is the free-text mark: it opens the input dialog, created once, and
			// keeps the mark dialog open under it. Any other type is saved at once with the
			// dialog's text, level and image.
			if (markType.equals("10002")) {
				if (markInputPopup == null) {
					markInputPopup = new ManualInputDialog(PhoneCallShowActivity.this);
					markInputPopup.setBigTitle(getString(com.apus.security.R.string.mark_the_number));
					markInputPopup.setListener(markInputListener);
				}
				DialogUtils.show(markInputPopup);
			} else {
				submitMark(content, markType, dangerLevel, imgUrl);
				DialogUtils.dismiss(markPopup);
			}
		}

		@Override
		public void onClose() {
			EventLogger.logClick("CallAssistantMarkPopupAfterCall", "Back", null);
			DialogUtils.dismiss(markPopup);
		}

	};

	private ManualInputDialog.ManualInputListener markInputListener = new ManualInputDialog.ManualInputListener() {

		@Override
		public void onSubmit(String name) {
			// Blank input is ignored and the input dialog stays open.
			if (TextUtils.isEmpty(name.trim())) {
				return;
			}
			// Free-text marks are saved as type "10002" with danger level 4, which
			// updateMarkBackground draws like level 3.
			submitMark(name, "10002", 4, "");

			DialogUtils.dismiss(markInputPopup);

			// The mark dialog is closed too, because the input dialog was opened from it.
			if (markPopup != null) {
				DialogUtils.dismiss(markPopup);
			}
		}

		@Override
		public void onCancel() {
			DialogUtils.dismiss(markInputPopup);
		}
	};

	private FunctionCardItem.OnCardClickListener adListener = new FunctionCardItem.OnCardClickListener() {

		@Override
		public void onCardClick(int adType) {

			// Card types 3, 4 and 5 open app lock, the CPU cooler or message security, each logged
			// as a card click.
			switch (adType) {
			case 3:
				EventLogger.logClick("CallAssistantPopupAfterCall", "AppLock", "Card");
				AppLockPasswordActivity.start(PhoneCallShowActivity.this);
				break;
			case 4:
				EventLogger.logClick("CallAssistantPopupAfterCall", "CpuCooler", "Card");
				Intent it = new Intent(PhoneCallShowActivity.this, CpuScanActivity.class);
				it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				it.putExtra("key_statistic_constants_from_source", "CallAssistant");
				it.putExtra("temp", -1f);
		 		it.putExtra("from", 1);
				startActivity(it);
				break;
			case 5:
				EventLogger.logClick("CallAssistantPopupAfterCall", "MessageSecurity", "Card");
				NotificationGuard.setSource(PhoneCallShowActivity.this,"CallAssistant");
				NotificationGuard.start(PhoneCallShowActivity.this);
				break;
			}

			// The screen closes after any card click, including types with no case above.
			finish();
		}

	};


	@Override
	protected boolean isTranslucentStatusBar() {
		return false;
	}

	@Override
	protected boolean isFullScreen() {
		return false;
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Either entrance or guide check failing stops setup. super.onCreate must still run, and
		// skipCreate keeps onDestroy from undoing registrations that never happened.
		boolean isFantasyInited = FantasyManager.isInitialized(getApplicationContext());
		boolean entranceChecked = FantasyManager.checkEntrance(this, getIntent(), isFantasyInited, getClass().getName());
		if (!entranceChecked || !FantasyManager.checkGuide(this, getIntent(), isFantasyInited, getClass().getName())) {
			skipCreate = true;
			super.onCreate(savedInstanceState);
			return;
		}
		int privacyContractState = FantasyCore.getPrivacyState(this);
		// Any privacy state other than 0 closes the screen before its layout is set.
		if (privacyContractState != 0){
			skipCreate = true;
			super.onCreate(savedInstanceState);
			super.finish();
			return;
		}
		super.onCreate(savedInstanceState);
		// Pairs with the unregister in onDestroy; closeActivity receives CloseEvent while
		// registered.
		org.greenrobot.eventbus.EventBus.getDefault().register(this);
		setContentView(com.apus.security.R.layout.activity_phone_call_show);

		// appContext holds the activity itself, which showAd and the title text use.
		appContext = this;

		phoneNumber = getIntent().getStringExtra("NUMBER");

		if (TextUtils.isEmpty(phoneNumber)) {
			finish();
		}

		userName = getIntent().getStringExtra("user_name");
		// Missing extras default to 0 and null, as with a plain launch that only passes the
		// number.
		callDuration = getIntent().getLongExtra("key_senconds", 0);
		callState = getIntent().getIntExtra("key_state", 0);
		callStartTime = getIntent().getLongExtra("key_start_time", 0);

		setStatusBarColor(getResources().getColor(com.apus.security.R.color.color_blue_callshow));

		showTime = System.currentTimeMillis();

		BlockCallPrefs.setBoolean(getApplicationContext(), "key_is_callass_remind_isshow", true);

		// numberBlocked has to be known before the first redraw, which the load below triggers.
		refreshBlockState();
		initViews();
		// Views stay as laid out until loadData finishes its lookups and sends uiHandler message
		// 1.
		sendLoadMessage();

		// Marks tab 2 as selected; onDestroy clears the same flag.
		com.albeno.security.pro.app.TabSelector.getInstance().setSelected(2, true);

		registerCallReceiver();

		homeKeyWatcher = new HomeKeyWatcher(getApplicationContext());
		homeKeyWatcher.setListener(this);
		homeKeyWatcher.register();

		boolean hasPermission = com.albeno.security.pro.app.TabSelector.getInstance().canSelectTab(2,
				true);
		if (!hasPermission) {
			finish();
		}

		// Consulted on close and back to decide whether the ad screen opens before finishing.
		adGuide = new com.albeno.security.pro.guide.AdGuide(appContext, 313);

	}

	private void registerCallReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("CALL_LOG_FRAGMENT_DELETE_ALLCALL");
		intentFilter.addAction("phone_call_issuccess");

		registerReceiver(callReceiver, intentFilter);
	}

	/**
	 * 发起异步加载数据
	 */
	private void sendLoadMessage() {

		// With no number there is nothing to look up, and no redraw follows.
		if (TextUtils.isEmpty(phoneNumber)) {
			return;
		}

		// obtainMessage takes a message from the shared pool rather than allocating one.
		if (loadHandler != null) {

			Message message = loadHandler.obtainMessage();
			message.what = 1;
			loadHandler.sendMessage(message);
		}

	}

	/**
	 * 加载数据
	 */
	private void loadData() {
		CallBlockManager.init(getApplicationContext());
		// Keeps the tag list current and retries mark uploads that failed; both have their own
		// back-off.
		NumClassChecker.fetchNumClass(getApplicationContext(), null);
		NumClassChecker.submitReport(null);

		// The block-list check runs on each load, so blocking or unblocking elsewhere shows up
		// after the next load.
		if (new BlockNumManager().findByNumber(phoneNumber) != null) { // BlockNum
			blockedNumberFound = true;
		} else {
			blockedNumberFound = false;
		}

		// Only sets isMarked; clearing it is left to resetState before the load.
		PhoneMark phone = new MarkSyncManager().findMark(phoneNumber);
		if (phone != null) { // PhoneMark
			isMarked = true;
			phoneMark = phone;
		}

		// With contacts permission the number is matched against the contacts. Without it, a name
		// passed in the intent is the only sign of a contact.
		if (PermissionHelper.hasContactsPermission(getApplicationContext())) {
			ContactLoader.searchContacts(this, new ContactListListener() {
						@Override
						public void onContactsLoaded(List<ContactItem> contactInfos) {

							// The first match is used, and it replaces any mark, since contacts
							// take priority.
							if (!contactInfos.isEmpty()) {
								isContact = true;
								isMarked = false;
								contactInfo = contactInfos.get(0);
								callRecord = new CallBean(-1, callState,
										userName, phoneNumber, formatDuration(callDuration));

								callRecord.timeStamp = (callStartTime / 1000);
							} else {
								isContact = false;
							}

							// With no contact, a remote query is built from the national number
							// and region of the phone number.
							if (contactInfo == null) {

								callerInfo = null;
								List<CountryPhoneNum> needMap = new ArrayList<>();
								CountryPhoneNum phoneNum = new CountryPhoneNum();
								phoneNum.num = PhoneNumberUtils.getNationalNumber(phoneNumber);
								phoneNum.countryCode = PhoneNumberUtils.getRegion(phoneNumber);

								needMap.add(phoneNum);

								// Both success and failure go to handlePhoneCacheItem, so the
								// screen is redrawn whether the query succeeds or fails.
								BlockNumberChecker.queryNumbers(needMap, new NumberQueryCallback() {
									@Override
									public void onDataReady(List<PhoneCacheItem> result) {
										handlePhoneCacheItem(result);
									}

									@Override
									public void onDataFailed(List<PhoneCacheItem> result) {
										handlePhoneCacheItem(result);
									}
								});

							} else {
								uiHandler.sendEmptyMessage(1);
							}

							// Set once the lookups are under way; a remote answer may still arrive
							// after it.
							dataLoaded = true;
						}
					}, phoneNumber);

		} else {
			isContact = false;
			// The intent name counts as a contact only when non-empty and not equal, ignoring
			// case, to the number. For example, name "12345" with number "12345" stays
			// unidentified, and name "Ann" becomes a name-only contact with no contact id.
			if (!TextUtils.isEmpty(userName) && !(userName.equalsIgnoreCase(phoneNumber))) {
				isContact = true;
				isMarked = false;
				contactInfo = new ContactItem();
				contactInfo.setName(userName);
				callRecord = new CallBean(-1, callState, userName, phoneNumber, formatDuration(callDuration));
				callRecord.timeStamp = (callStartTime / 1000);
			}

			if (contactInfo == null) {

				callerInfo = null;
				List<CountryPhoneNum> needMap = new ArrayList<>();
				CountryPhoneNum phoneNum = new CountryPhoneNum();
				phoneNum.num = PhoneNumberUtils.getNationalNumber(phoneNumber);
				phoneNum.countryCode = PhoneNumberUtils.getRegion(phoneNumber);

				needMap.add(phoneNum);

				BlockNumberChecker.queryNumbers(needMap, new NumberQueryCallback() {
					@Override
					public void onDataReady(List<PhoneCacheItem> result) {
						handlePhoneCacheItem(result);
					}

					@Override
					public void onDataFailed(List<PhoneCacheItem> result) {
						handlePhoneCacheItem(result);
					}
				});

			} else {
				uiHandler.sendEmptyMessage(1);
			}

			dataLoaded = true;
		}
	}

	private void handlePhoneCacheItem(List<PhoneCacheItem> result) {
		// A null or empty result leaves callerInfo null, since loadData cleared it before the
		// query.
		if (result != null && !result.isEmpty()) {
			callerInfo = result.get(0);

		}

		// A remote mark text makes the number marked, unless it is a contact, where the mark is
		// ignored.
		if (callerInfo != null && !TextUtils.isEmpty(callerInfo.getLocalizedMarkText())) {
			if (isContact) {
				isMarked = false;
			} else {
				isMarked = true;
			}
		}

		// The redraw is sent whether or not any data came back.
		uiHandler.sendEmptyMessage(1);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		String number = getIntent().getStringExtra("NUMBER");

		// An intent without a number leaves the current screen and its data unchanged.
		if (TextUtils.isEmpty(number)) {
			return;
		}

		phoneNumber = getIntent().getStringExtra("NUMBER");
		userName = getIntent().getStringExtra("user_name");
		callDuration = getIntent().getLongExtra("key_senconds", 0);
		callState = getIntent().getIntExtra("key_state", 0);
		callStartTime = getIntent().getLongExtra("key_start_time", 0);

		// Drops a pending permission dialog from the previous call's dial.
		uiHandler.removeMessages(2);

		com.albeno.security.pro.app.TabSelector.getInstance().setSelected(2, true);

		// Resets the one-time page log and the display clock for the new call.
		firstShow = true;
		showTime = System.currentTimeMillis();
		callCount++;
		resetState();

		// Cleared until loadData runs again, so onResume skips its own reload while this load is
		// pending.
		dataLoaded = false;
		sendLoadMessage();
		boolean hasPermission = com.albeno.security.pro.app.TabSelector.getInstance().canSelectTab(2,
				true);
		if (!hasPermission) {
			finish();
		}

	}

	/**
	 * Only the lookup results, the call record and the call-success flag are cleared. The number,
	 * name and unidentified keep their values until the next load overwrites them.
	 */
	private void resetState() {
		// Re-reads whether blocking is enabled, since it can be changed on other screens.
		refreshBlockState();
		callSucceeded = false;
		callRecord = null;
		blockedNumberFound = false;
		isMarked = false;
		isContact = false;
		contactInfo = null;
		phoneMark = null;
		callerInfo = null;
	}

	private void initViews() {

		settingLayout = (FrameLayout) findViewById(com.apus.security.R.id.activity_phonefinish_setting);
		closeLayout = (FrameLayout) findViewById(com.apus.security.R.id.activity_phonefinish_close);
		avatarView = (CircleImageView) findViewById(com.apus.security.R.id.user_image);

		blockImage = (ImageView) findViewById(com.apus.security.R.id.block_image);
		nameView = (TextView) findViewById(com.apus.security.R.id.user_name);
		titleView = (TextView) findViewById(com.apus.security.R.id.title_name);

		// The two strings are joined around "%s" and the join is filled with " & "; for example,
		// "Caller Assistant" and "Block" give "Caller Assistant & Block".
		String caller_assistant = String.format(Locale.US
				,appContext.getString(com.apus.security.R.string.caller_assistant)+"%s"+appContext.getString(com.apus.security.R.string.block)," & ");

		titleView.setText(caller_assistant);

		markTypeView = (TextView) findViewById(com.apus.security.R.id.tv_mark_type);
		markNumberView = (TextView) findViewById(com.apus.security.R.id.mark_phone_number);
		typeView = (ImageView) findViewById(com.apus.security.R.id.type);
		durationView = (TextView) findViewById(com.apus.security.R.id.duartion);
		callTimeView = (TextView) findViewById(com.apus.security.R.id.call_time);
		carrierView = (TextView) findViewById(com.apus.security.R.id.carrier);
		markLayout = (RelativeLayout) findViewById(com.apus.security.R.id.activity_phonefinish_mark_ll);

		markInfoView = (TextView) findViewById(com.apus.security.R.id.activity_phonefinish_mark_textinfo);
		markButton = (TextView) findViewById(com.apus.security.R.id.activity_phonefinish_mark_btn);
		addContactView = (TextView) findViewById(com.apus.security.R.id.addcontact_tv);
		messageView = (TextView) findViewById(com.apus.security.R.id.message_tv);
		callView = (TextView) findViewById(com.apus.security.R.id.call_tv);

		iconLayout = (RelativeLayout) findViewById(com.apus.security.R.id.activity_phonefinish_icon);
		blockView = (TextView) findViewById(com.apus.security.R.id.block_tv);
		recyclerView = (CommonRecyclerView) findViewById(com.apus.security.R.id.activity_phonefinish_clv);
		carrierLayout = (LinearLayout) findViewById(com.apus.security.R.id.ll_carrier);

		// Cards come from CardViewHolderFactory, and loadItems adds at most one item, the card
		// from createAdItem.
		recyclerView.setCallback(new CommonRecyclerView.Callback<com.android.commonlib.recycler.RecyclerItem>() {
			@Override
			public RecyclerView.ViewHolder createViewHolder(Context context, ViewGroup viewGroup, int type) {
				return CardViewHolderFactory.create(context, viewGroup, type);
			}

			@Override
			public void loadItems(List<com.android.commonlib.recycler.RecyclerItem> recyclerItems) {
				com.android.commonlib.recycler.RecyclerItem ad = createAdItem(getApplicationContext());
				if (ad != null) {
					recyclerItems.add(ad);
				}
			}
		});

		recyclerView.refresh();

		settingLayout.setOnClickListener(this);
		closeLayout.setOnClickListener(this);
		iconLayout.setOnClickListener(this);
		markButton.setOnClickListener(this);
		messageView.setOnClickListener(this);
		callView.setOnClickListener(this);
		addContactView.setOnClickListener(this);
		blockView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.apus.security.R.id.activity_phonefinish_setting:
			EventLogger.logClick("CallAssistantPopupAfterCall", "Settings", null);
			CallBlockSettingActivity.launch(this);
			break;
		case com.apus.security.R.id.activity_phonefinish_close:
			EventLogger.logClick("CallAssistantPopupAfterCall", "Close", null);
			// The ad screen is started before finishing, so it is shown after this screen closes.
			if (adGuide.shouldShow()) {
				showAd();
			}
			finish();

			break;
		case com.apus.security.R.id.activity_phonefinish_icon:

			// Opening the details from the avatar first turns call blocking on if it is off.
			if (!CallBlockManager.isEnabled(getApplicationContext())) {
				CallBlockManager.enable(getApplicationContext());
			}

			UserPhoneDetailActivity.start(PhoneCallShowActivity.this, phoneNumber);
			break;
		case com.apus.security.R.id.activity_phonefinish_mark_btn:

			// From the second call on, the mark button opens the blocked-calls list instead of
			// marking, turning blocking on first.
			if (callCount > 1) {
				EventLogger.logClick("CallAssistantPopupAfterCall", "View", null);

				if (!numberBlocked) {
					CallBlockManager.enable(getApplicationContext());
				}

				// Without phone permissions the list's own start method is used; with them an
				// explicit intent adds SINGLE_TOP and the source extra.
				if (!PermissionHelper.hasPhonePermissions(this)) {
					BlockCallingActivity.start(this);
				} else {

					Intent intent = new Intent(this,
							BlockCallingActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.putExtra("key_statistic_constants_from_source", "CallAssistant");
					startActivity(intent);
				}
				break;
			}

			// Contacts open their details. Other numbers get the mark dialog when blocking is on;
			// otherwise blocking is turned on and the details or the mark page open, depending on
			// whether the number was unidentified.
			if (isContact) {
				EventLogger.logClick("CallAssistantPopupAfterCall", "Check", null);
				UserPhoneDetailActivity.start(PhoneCallShowActivity.this, phoneNumber);
			} else {
				if (numberBlocked) {
					showMarkPopup();
				} else {
					CallBlockManager.enable(getApplicationContext());
					if (unidentified) {
						UserPhoneDetailActivity.start(PhoneCallShowActivity.this, phoneNumber);
					} else {
						UserPhoneDetailActivity.startForMark(this, phoneNumber);
					}
				}
			}
			break;
		case com.apus.security.R.id.message_tv:
			// If the package in the check is installed, a send link is built from the region code
			// followed by the number and opened with ACTION_VIEW; otherwise an SMS to the number
			// is started.
			if (PackageUtils.getPackageInfo(this, "com.whatsapp") != null) {
				EventLogger.logClick("CallAssistantPopupAfterCall", "WhatsApp", null);
				String url = "https://api.whatsapp.com/send?phone=" + PhoneNumberUtils.getRegion(phoneNumber) + phoneNumber;
				Intent whatsapp = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(whatsapp);
			} else {
				EventLogger.logClick("CallAssistantPopupAfterCall", "SMS", null);
				SmsUtil.sendSms(this, phoneNumber);
			}
			break;
		case com.apus.security.R.id.call_tv:
			// Call type 2 is treated as outgoing, which is the only case logged as "CallAgain".
			if (callRecord != null && callRecord.type == 2) {
				EventLogger.logClick("CallAssistantPopupAfterCall", "Call", "CallAgain");
			} else {
				EventLogger.logClick("CallAssistantPopupAfterCall", "Call", "Call");
			}
			SimUtil.dialNumber(this, phoneNumber);
			// On ROMs that need the permission guide, the permission dialog comes up 1 s after
			// dialing unless the success broadcast arrives first.
			if (RomUtils.needsPermissionGuide()) {
				uiHandler.sendEmptyMessageDelayed(2, 1000);
			}
			break;
		case com.apus.security.R.id.addcontact_tv:

			if (isContact) {
				// Without contacts permission, contactInfo can be the name-only item built in
				// loadData, so permission is asked for and the contact is looked up before
				// editing.
				if (PermissionHelper.hasContactsPermission(getApplicationContext())) {
					startActivity(new Intent(Intent.ACTION_EDIT, Uri.parse("content://com.android.contacts/contacts/" + contactInfo.getContactId())));
				} else {
					requestContactPermission();

				}

				EventLogger.logClick("CallAssistantPopupAfterCall", "EditContant", null);
			} else {
				EventLogger.logClick("CallAssistantPopupAfterCall", "AddContant", null);
				// Each setType call replaces the previous type and clears the data URI, so the
				// intent carries only the last type with the phone number extra.
				Intent first = new Intent(Intent.ACTION_INSERT, Uri.withAppendedPath(Uri.parse("content://com.android.contacts"), "contacts"));
				first.setType("vnd.android.cursor.dir/person");
				first.setType("vnd.android.cursor.dir/contact");
				first.setType("vnd.android.cursor.dir/raw_contact");
				first.putExtra(ContactsContract.Intents.Insert.PHONE, phoneNumber);

				// When the user marked this number, the mark text is offered as the new contact's
				// name.
				if (isMarked && phoneMark != null && !TextUtils.isEmpty(phoneMark.markText)) {
					first.putExtra(ContactsContract.Intents.Insert.NAME, phoneMark.markText);
				}

				startActivity(first);
			}
			break;
		case com.apus.security.R.id.block_tv:
			// Unblocking needs both a block-list entry and blocking turned on; in all other cases
			// the block path runs, which enables blocking and adds the number only if it is not
			// listed yet. The toast shows before the background change has run.
			if (blockedNumberFound && numberBlocked) {
				EventLogger.logClick("CallAssistantPopupAfterCall", "Unblock", null);
				loadHandler.sendEmptyMessage(2);
				showToast(getApplicationContext(), getString(com.torteren.block.R.string.remove_blocknum_succeeded), Toast.LENGTH_SHORT);
			} else {
				loadHandler.sendEmptyMessage(3);
				EventLogger.logClick("CallAssistantPopupAfterCall", "Block", null);
				showToast(getApplicationContext(), getString(com.apus.security.R.string.block_success), Toast.LENGTH_SHORT);
			}
			break;
		}
	}

	private void requestContactPermission() {
		// Only a grant triggers anything: the number is looked up and the first matching contact
		// opens for editing, and with no match nothing happens.
		PermissionRequester.request(this, Manifest.permission.READ_CONTACTS, new com.kit.permission.PermissionCallback() {
			@Override
			public void onStart() {

			}

			@Override
			public void onRationale(com.kit.permission.PermissionRationale e) {

			}

			@Override
			public void onDenied(String name, boolean isGranted) {

			}

			@Override
			public void onGranted(String name) {

				ContactLoader.searchContacts(PhoneCallShowActivity.this, new ContactListListener() {
							@Override
							public void onContactsLoaded(List<ContactItem> contactInfos) {

								if (!contactInfos.isEmpty()) {
									isContact = true;
									isMarked = false;
									contactInfo = contactInfos.get(0);
									Intent intent = new Intent(Intent.ACTION_EDIT, Uri.parse("content://com.android.contacts/contacts/" + contactInfo.getContactId()));
									startActivity(intent);
								}

							}
						}

					, phoneNumber);

			}


		});
	}

	@Override
	protected void onResume() {

		super.onResume();

		// Skipped until a load has been dispatched, so the first resume after onCreate does not
		// load twice; later resumes, such as returning from a detail screen, clear everything and
		// reload.
		if (dataLoaded) {
			uiHandler.removeMessages(2);
			showTime = System.currentTimeMillis();

			// Once the call is known to have connected, the permission dialog is no longer needed.
			if (callSucceeded) {
				DialogUtils.dismiss(permissionPopup);
			}

			resetState();
			sendLoadMessage();
			// Returning from the app settings redials the number and checks 1 s later, through
			// uiHandler message 3, whether the success broadcast arrived.
			if (permissionPending) {

				permissionPending = false;
				DialogUtils.dismiss(permissionPopup);

				SimUtil.dialNumber(this, phoneNumber);
				uiHandler.sendEmptyMessageDelayed(3, 1000);
			}
		}

	}

	/**
	 * Runs on loadHandler with the bundle built by submitMark. An existing mark is deleted first,
	 * so each number keeps one mark at a time.
	 */
	private void saveMark(Bundle data) {

		MarkSyncManager mapping = new MarkSyncManager();

		if (phoneMark != null) {
			mapping.deleteMark(phoneMark);
		}

		String markContent = data.getString("phone_mark_text");
		String markType = data.getString("phone_mark_type");
		int dangerLevel = data.getInt("phone_mark_dangerlevel");
		String imgUrl = data.getString("phone_mark_img");

		// The new mark shadows the field until it is stored and assigned at the end. It records
		// the region, the current locale language and the current time.
		PhoneMark phoneMark = new PhoneMark();
		phoneMark.countryCode = PhoneNumberUtils
				.getRegion(phoneNumber);
		phoneMark.num = phoneNumber;
		phoneMark.dangerLevel = dangerLevel;
		phoneMark.markText = markContent;
		phoneMark.type = markType;
		phoneMark.img = imgUrl;
		phoneMark.language = Locale.getDefault().getLanguage();
		phoneMark.version = 1;
		phoneMark.udpateTime = System.currentTimeMillis();

		mapping.addMark(getApplicationContext(), phoneMark);

		this.phoneMark = phoneMark;
		isMarked = true;
		uiHandler.sendEmptyMessage(1);
	}

	private void updateView() {

		// The pref value is the minimum remote mark count. A remote mark is shown only when its
		// count is above it, or when retryCount is 1; with a threshold of 5, a count of 6 shows
		// and a count of 5 does not.
		int isDangerCall = BlockPrefs.getInt(this, "block.mark.min");
		// All mark views are hidden first, and the branches below show only the ones that apply to
		// this caller.
		markTypeView.setVisibility(View.GONE);
		markNumberView.setVisibility(View.GONE);
		markLayout.setVisibility(View.INVISIBLE);

		// 根据是否拦截被拦截号码，决定是否显示拦截黑色标志
		if (blockedNumberFound && numberBlocked) {
			blockImage.setVisibility(View.VISIBLE);
		} else {
			blockImage.setVisibility(View.GONE);
		}

		if (isContact && contactInfo != null) {
			if (!TextUtils.isEmpty(contactInfo.getName())) {
				// A contact name equal to the contact's number once spaces are removed, such as
				// "123 456" for "123456", shows the no-name text instead.
				if (contactInfo.getName().replaceAll(" +", "").equals(contactInfo.getNumber())) {
					nameView.setText(getString(com.apus.security.R.string.no_contract_name));
				} else {
					nameView.setText(contactInfo.getName()); // 名称
				}
			} else {
				nameView.setText(getString(com.apus.security.R.string.no_contract_name));
			}
			if (PermissionHelper.hasContactsPermission(getApplicationContext())) {
				Bitmap bitmap = ContactPhotoUtils.loadContactPhoto(getApplicationContext(), contactInfo.getContactId());
				if (bitmap == null) {
					avatarView.setImageResource(com.apus.security.R.drawable.ic_phone_finish_avatar);
				} else {
					avatarView.setImageBitmap(bitmap);
				}
			} else {
				avatarView.setImageResource(com.apus.security.R.drawable.ic_phone_finish_avatar);
			}

		} else {
			nameView.setText(phoneNumber);

			// A mark the user set wins over remote data. Type "10001" shows the harassing label
			// and avatar, "10002" puts the custom text in the name line, and other types show
			// their text and load their image over a placeholder.
			if (isMarked && phoneMark != null) { // mark 过
				markTypeView.setVisibility(View.VISIBLE);
				markNumberView.setVisibility(View.GONE);
				if (phoneMark.type.equals("10001")) {
					markTypeView.setText(getString(com.apus.security.R.string.harassing_phone));
					avatarView.setImageResource(com.apus.security.R.drawable.ic_harassing_avatar_big);
				} else if (phoneMark.type.equals("10002")) {
					nameView.setText(phoneMark.markText);

					markTypeView.setText(getString(com.apus.security.R.string.string_mark));
					avatarView.setImageResource(com.apus.security.R.drawable.ic_others_unselected);
				} else {
					markTypeView.setText(phoneMark.markText);

					PictureLoader.getInstance().load(getApplicationContext(), avatarView, com.apus.security.R.drawable.ic_phone_finish_strange, phoneMark.img);
				}
			} else if (callerInfo != null && callerInfo.type != null && !TextUtils.isEmpty(callerInfo
					.getLocalizedMarkText()) && (callerInfo.count > isDangerCall || callerInfo.retryCount == 1)) {

				PictureLoader.getInstance().load(getApplicationContext(), avatarView, com.apus.security.R.drawable.ic_phone_finish_strange, callerInfo.imgUrl);

				markTypeView.setVisibility(View.VISIBLE);
				markTypeView.setText(callerInfo.getLocalizedMarkText());

				markNumberView.setVisibility(View.VISIBLE);

				// retryCount 1 shows "500+" as the number of people instead of the stored count.
				if (callerInfo.retryCount == 1) {
					markNumberView.setText(String
							.format(Locale.US, getString(com.apus.security.R.string.people_mark_as), "500+", callerInfo
									.getLocalizedMarkText()));
				} else {
					markNumberView.setText(String
							.format(Locale.US, getString(com.apus.security.R.string.people_mark_as), callerInfo.count + "", callerInfo
									.getLocalizedMarkText()));
				}

			} else {
				avatarView.setImageResource(com.apus.security.R.drawable.ic_phone_finish_strange);
			}
		}

		// The background, call info, mark prompt, button labels and the one-time page log follow
		// in this order, so reportShow sees the unidentified flag that updateMarkPrompt has just
		// set.
		updateMarkBackground(isDangerCall);

		updateCallInfo();
		updateMarkPrompt(isDangerCall);
		updateButtons();
		reportShow();
	}

	private void reportShow() {
		if (firstShow) {
			firstShow = false;
			// Only contacts have a call record, so other numbers are always logged as "CallIn" and
			// "Connected". "00:00" is what formatDuration gives for under half a second, such as
			// 400 ms.
			boolean outgoing = callRecord != null && callRecord.type == 2;
			boolean ring = callRecord != null && "00:00".equals(callRecord.duration);
			String action = outgoing ? "Call" : "CallIn";
			String result = ring ? "NotConnected" : "Connected";
			// The category is checked in order: contact, then marked and unidentified as local,
			// then remote text present as remote, else unidentified.
			if (isContact) {
				EventLogger.logPage("CallAssistant", "CallAssistantPopupAfterCall", "Page", action, "Contacts", result);
			} else if (isMarked) {
				if (unidentified) {
					EventLogger.logPage("CallAssistant", "CallAssistantPopupAfterCall", "Page", action, "LocalIdentifiedCallTimes", result);
				} else {
					if (callerInfo != null && callerInfo.getLocalizedMarkText() != null) {
						EventLogger.logPage("CallAssistant", "CallAssistantPopupAfterCall", "Page", action, "RemoteIdentifiedCallTimes", result);
					} else {
						EventLogger.logPage("CallAssistant", "CallAssistantPopupAfterCall", "Page", action, "UnIdentifiedCallTimes", result);
					}
				}
			} else {
				EventLogger.logPage("CallAssistant", "CallAssistantPopupAfterCall", "Page", action, "UnIdentifiedCallTimes", result);
			}
		}
	}

	private void updateMarkBackground(int isDangerCall) {
		if (isContact) {
			markTypeView.setVisibility(View.GONE);
		} else {
			// The same threshold rule as updateView decides whether the label gets a colored
			// background, and the user's mark level wins over the remote level.
			if ((callerInfo != null && callerInfo.type != null && !TextUtils.isEmpty(callerInfo
					.getLocalizedMarkText()) && (callerInfo.count > isDangerCall || callerInfo.retryCount == 1)) || phoneMark != null) {

				if (phoneMark != null) {
					markTypeView.setVisibility(View.VISIBLE);

					// Level 1 and level 2 have their own backgrounds, and 3 and 4 share one; other
					// levels keep the current background.
					switch (phoneMark.dangerLevel) {
						case 1:
							markTypeView.setBackgroundResource(com.apus.security.R.drawable.shape_harr_finish);
							break;
						case 2:
							markTypeView.setBackgroundResource(com.apus.security.R.drawable.shape_level_two_finish);
							break;
						case 3:
						case 4:
							markTypeView.setBackgroundResource(com.apus.security.R.drawable.shape_other_finish);
							break;
					}
				} else {
					markTypeView.setVisibility(View.VISIBLE);
					switch (callerInfo.dangerLevel) {
						case 1:
							markTypeView.setBackgroundResource(com.apus.security.R.drawable.shape_harr_finish);
							break;
						case 2:
							markTypeView
									.setBackgroundResource(com.apus.security.R.drawable.shape_level_two_finish);
							break;

						case 3:
						case 4:
							markTypeView.setBackgroundResource(com.apus.security.R.drawable.shape_other_finish);
							break;
					}

				}

			}

		}
	}

	private void updateButtons() {
		// The message button switches between the messaging app icon and label and the SMS ones,
		// and logs which one was shown on every redraw.
		if (PackageUtils.getPackageInfo(this, "com.whatsapp") != null) {
			EventLogger.logShow("WhatsApp", "Button", "CallAssistant");
			Drawable drawable = getResources().getDrawable(com.apus.security.R.drawable.selector_callshow_bottom_btn_whatsapp);
			// setCompoundDrawables draws with the drawable's own bounds, so they are set to its
			// minimum size first.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			messageView.setCompoundDrawablePadding((int) getResources().getDimension(com.ui.lib.R.dimen.qb_px_10));
			messageView.setCompoundDrawables(null, drawable, null, null);
			messageView.setText(getString(com.apus.security.R.string.message));
		} else {
			EventLogger.logShow("SMS", "Button", "CallAssistant");
			Drawable drawable = getResources().getDrawable(com.apus.security.R.drawable.selector_callshow_bottom_btn_sms);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			messageView.setCompoundDrawablePadding((int) getResources().getDimension(com.ui.lib.R.dimen.qb_px_10));
			messageView.setCompoundDrawables(null, drawable, null, null);
			messageView.setText(getString(com.apus.security.R.string.sms));
		}

		if (isContact) {
			addContactView.setText(getString(com.apus.security.R.string.edit_contact));
		} else {
			addContactView.setText(getString(com.apus.security.R.string.add_contact));
		}

		if (callRecord != null && callRecord.type == 2) {
			callView.setText(getString(com.torteren.block.R.string.call_again));
		} else {
			callView.setText(getString(com.torteren.block.R.string.call));
		}

		if (blockedNumberFound && numberBlocked) {
			blockView.setText(getString(com.apus.security.R.string.remove_blocknum));
		} else {
			blockView.setText(getString(com.apus.security.R.string.block));
		}
	}

	private void updateMarkPrompt(int isDangerCall) {

		// From the second call on, the prompt shows the call count and a review button, whatever
		// the caller type.
		if (callCount > 1) {
			markLayout.setVisibility(View.VISIBLE);
			markInfoView.setText(String.format(Locale.US, getResources()
					.getString(com.torteren.block.R.string.You_have_some_caller_information), callCount));
			markButton.setText(getString(com.apus.security.R.string.string_review));
			EventLogger.logShow("GoView", "Button", "CallAssistant");
		} else {
			if (isContact) {
				// For contacts the call log is queried, and the prompt is filled only when it has
				// entries; the update is posted to uiHandler so views change on the main thread.
				// With no entries the layout stays invisible from updateView.
				CallLogQuery.queryCallLog(getApplicationContext(), new CallLogListener() {
					@Override
					public void onCallLogLoaded(final List<CallBean> callRecords) {
						if (callRecords != null && !callRecords.isEmpty()) {
							uiHandler.post(new Runnable() {
								@Override
								public void run() {
									EventLogger.logShow("Check", "Button", "CallAssistant");
									markLayout.setVisibility(View.VISIBLE);
									markInfoView.setText(String.format(Locale.US, getResources()
											.getString(com.apus.security.R.string.have_call_history), callRecords.size()));
									markButton.setText(getString(com.albeno.av.R.string.string_check));
								}
							});

						}
					}
				}, phoneNumber);

			} else if (isMarked) {
				// A number the user already marked gets no prompt.
				if (phoneMark != null) { // mark

					markLayout.setVisibility(View.INVISIBLE);

				} else {
					if (callerInfo != null && !TextUtils.isEmpty(callerInfo.getLocalizedMarkText())) {
						// With a threshold of 5: count 50 asks whether the recognition is wrong,
						// count 120 hides the prompt, and count 3 asks for help identifying,
						// unless retryCount is 1, which also gives the correction prompt.
						if (callerInfo.count < 99 && (callerInfo.count > isDangerCall || callerInfo.retryCount == 1)) {
							markLayout.setVisibility(View.VISIBLE);
							markInfoView.setText(getString(com.torteren.block.R.string.is_it_recognized_ncorrectly));
							markButton.setText(getString(com.apus.security.R.string.mark_number));
							EventLogger.logShow("GoCorrect", "Button", "CallAssistant");
						} else if (callerInfo.count >= 99) {
							markLayout.setVisibility(View.INVISIBLE);
						} else {
							markLayout.setVisibility(View.VISIBLE);
							markInfoView.setText(getString(com.torteren.block.R.string.help_identify_number));

							markButton.setText(getString(com.apus.security.R.string.mark_number));
						}

						// A remote mark text means the number counts as identified for marking,
						// logging and the mark button.
						unidentified = false;
					}

				}
			} else {
				markLayout.setVisibility(View.VISIBLE);

				markInfoView.setText(getString(com.torteren.block.R.string.help_identify_number));
				markButton.setText(getString(com.apus.security.R.string.mark_number));
				// Nothing is known about the number; submitMark, onClick and reportShow read this
				// flag.
				unidentified = true;
				EventLogger.logShow("GoMark", "Button", "CallAssistant");

			}
		}
	}

	private void updateCallInfo() {
		if (callRecord != null) {

			// Type 1 and type 2 each have an icon, and type 3 and any other value share the third
			// one.
			switch (callRecord.type) {

			case 1:
				typeView.setImageResource(com.apus.security.R.drawable.ic_phone_window);
				break;
			case 2:
				typeView.setImageResource(com.apus.security.R.drawable.ic_phone_window_exhale);
				break;
			case 3:
				typeView.setImageResource(com.apus.security.R.drawable.ic_ntercept_phone_window);
				break;
			default:
				typeView.setImageResource(com.apus.security.R.drawable.ic_ntercept_phone_window);
				break;
			}

			// "00:00" is shown as the no-response text instead of a zero duration.
			if (callRecord.duration.equals("00:00")) {
				durationView.setText(getString(com.apus.security.R.string.noresponse_call));
			} else {
				durationView.setText(callRecord.duration);
			}

			// The record keeps seconds, so they are turned back into milliseconds for formatting.
			callTimeView.setText(formatCallTime((callRecord.timeStamp * 1000L)));
		}

		carrierView.setVisibility(View.VISIBLE);

		if (callerInfo != null) {
			// When both values are present and either is "Unknown", the line is hidden, though its
			// text is still set below.
			if (!TextUtils.isEmpty(callerInfo.carrier) && !TextUtils.isEmpty(callerInfo.region) && (callerInfo.carrier
					.equals("Unknown") || callerInfo.region
					.equals("Unknown"))) {
				carrierView.setVisibility(View.GONE);
			}

			if (!TextUtils.isEmpty(callerInfo.carrier) && !TextUtils.isEmpty(callerInfo.region)) {
				// Both present gives "region carrier"; otherwise whichever one is present is
				// shown, and with neither the previous text stays.
				carrierView.setText(callerInfo.region + " " + callerInfo.carrier);
			} else {
				if (!TextUtils.isEmpty(callerInfo.region)) {
					carrierView.setText(callerInfo.region);
				} else if (!TextUtils.isEmpty(callerInfo.carrier)) {
					carrierView.setText(callerInfo.carrier);
				}
			}

		} else {
			carrierView.setVisibility(View.GONE);
		}

	}

	/**
	 * Turns milliseconds into mm:ss, rounded to the nearest second, with minutes not capped at 59.
	 * For example, 65000 ms gives 65 s, "01:05", and 3723000 ms gives "62:03".
	 */
	public static String formatDuration(long duration) {
		long totalSeconds = Math.round(duration / 1000d);
		long minutes = totalSeconds / 60;
		long seconds = totalSeconds % 60;

		StringBuilder text = new StringBuilder("");

		if (minutes < 10) {
			text.append("").append("0").append(minutes).append(":");
		} else {
			text.append(minutes).append(":");
		}

		if (seconds < 10) {
			text.append("0").append(seconds);
		} else {
			text.append(seconds);
		}

		return text.toString();
	}

	/**
	 * Joins the relative span with the clock time, as in "5 minutes ago 14:30". When the relative
	 * text already holds a colon, it is used alone so the time does not appear twice.
	 */
	private String formatCallTime(long time) {
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		String timeStr = sdf.format(time);
		java.lang.CharSequence ago = DateUtils.getRelativeTimeSpanString(
				getApplicationContext(), time);

		String agoStr = ago.toString();

		return agoStr.contains(":") ? agoStr : agoStr + " " + timeStr;
	}

	private void showMarkPopup() {
		// The dialog is built once, so its title comes from the prompt text at first use and later
		// prompt changes do not reach it.
		if (markPopup == null) {
			markPopup = new MarkPhoneDialog(this);
			if (!TextUtils.isEmpty(markInfoView.getText().toString())) {
				markPopup.setTitleText(markInfoView.getText().toString());
			} else {
				markPopup.setTitleText(getString(com.torteren.block.R.string.help_identify_number));
			}
			markPopup.setListener(markListener);
			markPopup.setOnKeyListener(keyListener);
		}

		markPopup.setShowCancel(false);
		// The user's current mark type is preselected, and none when there is no mark.
		if (phoneMark != null) {
			markPopup.setSelectedType(phoneMark.type);
		} else {
			markPopup.setSelectedType(null);
		}
		DialogUtils.show(markPopup);
	}

	/**
	 * The bundle keys match those read in saveMark, which runs later on loadHandler; the success
	 * toast shows before the save has run.
	 */
	private void submitMark(String content, String markType, int dangerLevel, String imgUrl) {

		Message msg = Message.obtain();
		msg.what = 4;
		Bundle b = new Bundle();
		b.putString("phone_mark_text", content);
		b.putString("phone_mark_type", markType);
		b.putInt("phone_mark_dangerlevel", dangerLevel);
		b.putString("phone_mark_img", imgUrl);
		msg.setData(b);
		loadHandler.sendMessage(msg);
		// The log tells a first mark on an unknown number apart from a correction of a known one.
		if (unidentified) {
			EventLogger.logClick("CallAssistantPopupAfterCall", "Mark", "Mark");

		} else {
			EventLogger.logClick("CallAssistantPopupAfterCall", "Mark", "Correct");
		}

		showToast(getApplicationContext(), getString(com.apus.security.R.string.mark_success),
				Toast.LENGTH_SHORT);
	}

	/**
	 * Runs on loadHandler. Either action first turns call blocking on, so a block always takes
	 * effect.
	 */
	private void setBlocked(boolean flag) {
		BlockNumManager mapping = new BlockNumManager();
		CallBlockManager.enable(this);
		refreshBlockState();

		if (flag) {

			// Contacts are added to the block list with type 1 and other numbers with type 2, and
			// only when the number is not listed already.
			int type = isContact ? 1 : 2;

			if (!blockedNumberFound) {
				blockedNumberFound = true;
				new BlockNumManager()
						.addNumber(phoneNumber, type);
			}
		} else {

			BlockNum num = mapping.findByNumber(phoneNumber);
			if (num != null) {
				mapping.deleteBlockNum(num);
				blockedNumberFound = false;
			}

		}

		// Reloads so the screen shows the new block state, then asks the call log screen in this
		// app to refresh; setPackage keeps the broadcast inside this package.
		sendLoadMessage();

		// call_log Block状态刷新
		Intent intent = new Intent();
		intent.setPackage(getPackageName());
		intent.setAction("CALL_LOG_FRAGMENT_REFRESH_CALLLOG");
		sendBroadcast(intent);

	}

	private void refreshBlockState() {
		if (CallBlockManager.isEnabled(getApplicationContext())) {
			numberBlocked = true;
		} else {
			numberBlocked = false;
		}
	}

	/**
	 * One toast object is reused, so the duration from the first call applies to all later ones.
	 */
	private void showToast(Context context, CharSequence message, int duration) {
		if (toast == null) {
			toast = new CustomToast(context, duration);
		}
		toast.show(message);
	}

	private CustomToast toast;

	@Override
	protected void onDestroy() {
		// Nothing was registered when onCreate returned early, so only the superclass runs.
		if (skipCreate) {
			super.onDestroy();
			return;
		}

		super.onDestroy();

		if (homeKeyWatcher != null) {
			homeKeyWatcher.unregister();
			homeKeyWatcher.setListener(null);

			homeKeyWatcher = null;
		}

		if (callReceiver != null) {
			unregisterReceiver(callReceiver);
		}

		// Undoes the tab selection, cache and EventBus setup from onCreate.
		com.albeno.security.pro.app.TabSelector.getInstance().setSelected(2, false);

		com.android.commonlib.cache.CacheManager.getInstance(getApplicationContext()).clear();
		org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
	}

	@Override
	public void onBackPressed() {
		// Logs the back press and dispatches an app action, then may open the ad screen before
		// closing.
		EventLogger.logClick("CallAssistantPopupAfterCall", "Back", null);
		taltetra.ActionDispatcher.dispatchForApp(10737);
		if (adGuide.shouldShow()) {
			showAd();
		}
		finish();

	}

	/**
	 * 显示广告页
	 */
	private void showAd() {
		// The extras pick the enter animation and the navigator source for the ad screen.
		Intent intent = new Intent(appContext, CheckAdActivity.class);
		intent.putExtra("extra_type_enter_anim", 2);
		intent.putExtra("extra_from_activity_stack_navigator", 20002);
		startActivity(intent);
	}

	@Override
	public void onHomeKeyPressed() {
		// The home key closes the screen instead of leaving it in the background.
		finish();

		EventLogger.logClick("Call Blocker", "PhoneFinishClose", null);
		taltetra.ActionDispatcher.dispatchForApp(10724);
	}

	@Override
	public void onRecentAppsPressed() {

	}

	private com.android.commonlib.recycler.RecyclerItem createAdItem(Context context) {

		FunctionCardItem item = new FunctionCardItem();
		item.listener = adListener;

		// With no cached cards under key 6, a card is offered only when ads are enabled and the
		// configured probability is above 0. When cards are cached, these checks are skipped.
		int cardCount = CardCache.get(context, 6).size();
		if (cardCount < 1) {
			if (AdConfig.isDisabled(context) || ConfigReader.getFloat(getApplicationContext(), "call_block_ads_config.prop", "call_block_finish_possibility", 0.0f) <= 0
					|| hasNoAd()) {
				return null;
			}
		}
		if (hasNoAd()) {
			return null;
		}

		item.type = 1;
		return item;
	}

	@org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
	public void closeActivity(CloseEvent obj){
		finish();
	}

	private boolean hasNoAd(){
	    return false;
	}
}
