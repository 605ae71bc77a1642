/*
 * Shows one phone number's detail screen: whether the number is blocked, how it is marked, its
 * contact or looked-up caller info, and a sticky-header list with a mark group and the number's
 * call records. Work is split between two handlers. uiHandler is bound to LooperProvider's looper
 * and runs the database jobs: load, block, unblock, mark and unmark. handler is created on the
 * main thread and redraws the header and the list. Loading starts in onCreate through
 * sendLoadMessage; loadPhoneData then looks up block and mark rows and contacts and, for
 * non-contacts, starts a number query whose result reaches onCallInfoLoaded. Shared flags such as
 * hasBlockNum, hasMark and isContact are written by these steps and read by refreshHeader and
 * buildItemList, so each change is followed by a handler message that redraws.
 */
package com.torteren.block.ui;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.support.design.widget.AppBarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.commonlib.widget.expandable.StickyHeaderRecyclerView;
import com.albeno.plus.process.ProcessBaseAppCompatActivity;
import com.torteren.block.BlockCallbackRegistry;
import com.torteren.block.CallRecordViewFactory;
import com.torteren.block.R;
import com.torteren.block.db.entity.BlockNum;
import com.torteren.block.db.entity.PhoneCacheItem;
import com.torteren.block.db.entity.PhoneMark;
import com.torteren.block.ui.view.CircleHeaderView;
import com.torteren.block.ui.view.InterceptView;
import com.torteren.block.ui.view.MorePopupWindow;
import com.ui.lib.customview.CircleImageView;
import com.ui.lib.customview.CustomToast;

import taltetra.ActionDispatcher;
import taltetra.AnimUtils;
import taltetra.BlockCallPrefs;
import taltetra.BlockNumManager;
import taltetra.BlockNumberChecker;
import taltetra.BlockPrefs;
import taltetra.CallBean;
import taltetra.CallLogItem;
import taltetra.CallLogListener;
import taltetra.CallLogQuery;
import taltetra.CallBlockStats;
import taltetra.ClearRecordDialog;
import taltetra.ClipboardUtils;
import taltetra.ContactItem;
import taltetra.ContactListListener;
import taltetra.ContactLoader;
import taltetra.ContactPhotoUtils;
import taltetra.CountryPhoneNum;
import taltetra.DensityUtils2;
import taltetra.DialogManager;
import taltetra.DialogUtils;
import taltetra.EventTracker;
import taltetra.ExpandableGroup;
import taltetra.ListEntry;
import taltetra.LooperProvider;
import taltetra.MarkItem;
import taltetra.MarkListItem;
import taltetra.MarkPhoneDialog;
import taltetra.MarkSyncManager;
import taltetra.ManualInputDialog;
import taltetra.NumberQueryCallback;
import taltetra.PhoneNumberUtils;
import taltetra.PictureLoader;
import taltetra.SimUtil;
import taltetra.SmsUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Opened through start, startForMark or startWithRemind. The extras these set decide the animation
 * of the first header refresh, whether the mark dialog opens at once, and what Back does.
 */
public class UserPhoneDetailActivity extends ProcessBaseAppCompatActivity implements View.OnClickListener {

    /**
     * Intent extra keys read in onCreate. If EXTRA_NUMBER is missing or empty, sendLoadMessage
     * returns early and nothing is loaded.
     */
    public static String EXTRA_NUMBER = "NUMBER";
    public static String EXTRA_INTERCEPT = "INTERCEPT";
    public static String EXTRA_SHOW_REMIND = "ISSHOWREMIND";
    public static String EXTRA_IS_MARK = "ISMARK";

    private static final String PAGE_NAME = "CallBlockerDetailsPage";

    /**
     * Codes passed to ActionDispatcher.dispatchForApp next to the matching EventTracker event, one
     * per user action or header state.
     */
    private static final int RP_BLOCK = 10683;
    private static final int RP_UNBLOCK = 10685;
    private static final int RP_CLEAR_CALLLOG = 10690;
    private static final int RP_CALL = 10691;
    private static final int RP_SMS = 10692;
    private static final int RP_ADD_CONTACT = 10693;
    private static final int RP_EDIT_CONTACT = 10694;
    private static final int RP_COPY = 10695;
    private static final int RP_UNMARK = 10697;
    private static final int RP_EDIT_MARK = 10698;
    private static final int RP_MARK_SUCCESS = 10699;

    /**
     * Values 0, 21 and 102 are put on list entries; 100 and 101 are put on groups. buildItemList
     * finds mark groups by comparing against TYPE_MARK.
     */
    private static final int TYPE_CALL_RECORD_ITEM = 0;
    private static final int TYPE_MARK_ITEM = 21;
    private static final int TYPE_CALL_RECORD = 100;
    private static final int TYPE_MARK = 101;
    private static final int TYPE_MARK_PHONE = 102;

    // messages of the background handler
    private static final int MSG_LOAD_PHONE_DATA = 1;
    /**
     * These numbers overlap the main-thread ids below (1 and 2 are in both sets), so an id only
     * means something to the handler it is sent to. Posting MSG_UNBLOCK_PHONE to handler instead
     * would run loadCallRecords.
     */
    private static final int MSG_UNBLOCK_PHONE = 2;
    private static final int MSG_BLOCK_PHONE = 3;
    private static final int MSG_MARK_PHONE = 4;
    private static final int MSG_UNMARK_PHONE = 5;

    // messages of the main thread handler
    private static final int MSG_REFRESH_HEADER = 1;
    private static final int MSG_REFRESH_LOG = 2;
    private static final int MSG_BUILD_MARK_GROUP = 3;
    private static final int MSG_REMOVE_MARK_GROUP = 4;
    private static final int MSG_REFRESH_MARK = 5;
    private static final int MSG_MARK_SUCCESS = 6;
    private static final int MSG_UPDATE_MARK_COUNT = 8;
    private static final int MSG_CLEAR_CALL_LOG = 9;
    private static final int MSG_REBUILD_ITEMLIST = 10;

    /**
     * Lets the app bar listener change the title only when the bar moves into a new state, not on
     * every scroll frame. It starts as INTERNEDIATE, so the first callback at offset 0 switches to
     * EXPANDED and sets the title.
     */
    private enum ExpandState {
        EXPANDED,
        COLLAPSED,
        INTERNEDIATE
    }

    /**
     * Single-thread executor, created lazily by reloadMarkCount or buildItemList and used to read
     * the full mark list off the main thread. onDestroy shuts it down and nulls it.
     */
    private ExecutorService executor;
    private ExpandState expandState = ExpandState.INTERNEDIATE;

    private View backButton;
    private TextView titleView;
    private View statusBarView;

    private View moreView;
    private StickyHeaderRecyclerView listView;

    private CircleHeaderView circleHeader;
    private CircleImageView avatarView;
    private ImageView banIcon;
    private TextView nameView;
    private TextView phoneNumberView;
    private TextView addressView;
    private FrameLayout callContainer;
    private FrameLayout messageContainer;
    private TextView contactButton;
    private InterceptView interceptSwitcher;

    private View popupBackground;
    private MorePopupWindow moreMenuPopup;
    private ClearRecordDialog clearLogPopup;
    private MarkPhoneDialog markPopup;
    private ManualInputDialog markInputPopup;
    /**
     * callInfo holds the first item of the number query result. It is filled only by
     * onCallInfoLoaded, and an empty result leaves the earlier value in place. phoneMark is the
     * mark stored for this number, or null.
     */
    private PhoneCacheItem callInfo;
    private PhoneMark phoneMark;
    BlockNum blockNum;
    private ContactItem contactInfo;

    /**
     * needAnimate is set in onCreate and cleared by the first header refresh or by
     * onCallInfoLoaded, so the intercept switch animates only while the screen opens. userClicked
     * turns true on any click and afterwards makes a redraw of the unblocked state use animation
     * type 1.
     */
    private boolean needAnimate = false;
    private boolean userClicked = false;

    /**
     * Written by loadPhoneData, onCallInfoLoaded, onResume, updateBlockState and updateMark, and
     * read by refreshHeader and buildItemList. A matching contact clears hasMark in loadPhoneData
     * and onResume.
     */
    private boolean isContact;
    private boolean hasBlockNum;
    private boolean hasMark;

    private String phoneNumber;
    private boolean shouldIntercept;
    private boolean shouldShowRemind;
    private boolean isMarkMode;
    /**
     * Becomes true once loadCallRecords has started. From then on, each onResume searches contacts
     * again, so returning from the contacts editor updates the header.
     */
    private boolean pendingRefresh;

    /**
     * Groups handed to listView by MSG_REBUILD_ITEMLIST. A mark group, when present, is placed at
     * index 0 and the call-record group is appended after it. Both are added from handler's
     * thread.
     */
    private List<ExpandableGroup> itemList = new ArrayList<>();
    private ObjectAnimator fadeAnimator;
    private CustomToast toast;

    /**
     * A null activity is ignored. Only the number is passed, so the intercept, remind and mark
     * extras read as false.
     */
    public static void start(Activity activity, String phoneNumber) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, UserPhoneDetailActivity.class);
        intent.putExtra(EXTRA_NUMBER, phoneNumber);
        activity.startActivity(intent);
    }

    /**
     * Adds EXTRA_IS_MARK, which makes the first refreshHeader open the mark dialog.
     */
    public static void startForMark(Activity activity, String phoneNumber) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, UserPhoneDetailActivity.class);
        intent.putExtra(EXTRA_NUMBER, phoneNumber);
        intent.putExtra(EXTRA_IS_MARK, true);
        activity.startActivity(intent);
    }

    /**
     * EXTRA_INTERCEPT is always set, so the first blocked-state redraw uses animation type 2.
     * showRemind decides whether Back opens BlockCallingActivity.
     */
    public static void startWithRemind(Activity activity, String phoneNumber, boolean showRemind) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, UserPhoneDetailActivity.class);
        intent.putExtra(EXTRA_NUMBER, phoneNumber);
        intent.putExtra(EXTRA_SHOW_REMIND, showRemind);
        intent.putExtra(EXTRA_INTERCEPT, true);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_phone_detail);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setStatusBarColor(getResources().getColor(android.R.color.transparent));
            }
        }

        // Set before anything loads, so the first refreshHeader animates the intercept switch.
        needAnimate = true;
        phoneNumber = getIntent().getStringExtra(EXTRA_NUMBER);
        shouldIntercept = getIntent().getBooleanExtra(EXTRA_INTERCEPT, false);
        isMarkMode = getIntent().getBooleanExtra(EXTRA_IS_MARK, false);
        shouldShowRemind = getIntent().getBooleanExtra(EXTRA_SHOW_REMIND, false);

        // Stores key_first_open_call_block as true each time this screen is created.
        BlockCallPrefs.setBoolean(getApplicationContext(), "key_first_open_call_block", true);

        initViews();

        // Runs after initViews, because statusBarView must already be found. With a translucent
        // status bar the layout extends under it, so the placeholder is sized to the status bar
        // height to push the content below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setStatusBarColor(getResources().getColor(android.R.color.transparent));
            }
            int status_height = DensityUtils2.getStatusBarHeight(this);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) statusBarView.getLayoutParams();
            params.height = status_height;
            statusBarView.setLayoutParams(params);
            statusBarView.setVisibility(View.VISIBLE);
        }

        // The number was read from the intent above, so sendLoadMessage can check it.
        sendLoadMessage();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // If shouldShowRemind is set, Back opens BlockCallingActivity and finishes. The key event
        // is still passed to super afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (shouldShowRemind) {
                BlockCallingActivity.start(this);
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Posts to uiHandler, so loadPhoneData runs on LooperProvider's looper rather than inside
     * onCreate.
     */
    private void sendLoadMessage() {
        if (TextUtils.isEmpty(phoneNumber)) {
            return;
        }

        // query local database in background
        final Handler handler = uiHandler;
        if (handler != null) {
            final Message msg = handler.obtainMessage();
            msg.what = MSG_LOAD_PHONE_DATA;
            uiHandler.sendMessage(msg);
        }
    }

    /**
     * Runs from MSG_MARK_SUCCESS. It reads every stored mark on the executor and sends the list as
     * MSG_UPDATE_MARK_COUNT, whose handler reports the list's size. The MarkSuccess event is
     * logged right away, before that read finishes.
     */
    private void reloadMarkCount() {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                MarkSyncManager markSyncManager = new MarkSyncManager();
                List<PhoneMark> list = markSyncManager.getMarkList();

                Message msg = Message.obtain();
                msg.what = MSG_UPDATE_MARK_COUNT;
                msg.obj = list;
                handler.sendMessage(msg);
            }
        });

        EventTracker.logEvent(PAGE_NAME, "MarkSuccess", null);
        ActionDispatcher.dispatchForApp(RP_MARK_SUCCESS);
    }

    /**
     * Redraws the whole header from the current flags and is only called from handler. Steps run
     * in order: colour reset, block switch, name and avatar, mark overrides, number, address, then
     * the mark dialog. Later steps overwrite earlier ones; for example, a mark's text replaces a
     * contact or stranger name.
     */
    private void refreshHeader() {

        // Threshold for showing looked-up mark text: it is shown when count > minCount or
        // retryCount == 1. With minCount 5, a count of 6 shows the text, while a count of 5 shows
        // it only when retryCount is 1.
        int minCount = BlockPrefs.getInt(this, "block.mark.min");

        // Resets the circle to the default colour first, so a colour set by an earlier danger
        // level does not linger when the new data has none.
        circleHeader.setCircleColor(ContextCompat.getColor(UserPhoneDetailActivity.this, R.color.user_detail_line_color_selected));

        // The ban icon fades in only when it was hidden, so repeated refreshes of a blocked number
        // do not replay the fade.
        if (hasBlockNum) {
            if (banIcon.getVisibility() == View.GONE) {
                fadeIn(banIcon);
            }
            banIcon.setVisibility(View.VISIBLE);
            // Contacts skip the opening animation.
            if (isContact) {
                needAnimate = false;
            }
            // With needAnimate set, showPrevious runs without checking the tag, using type 2 when
            // started with EXTRA_INTERCEPT and type 0 otherwise. Without it, the switch moves only
            // if the current child's tag is not 0, so it ends on the child tagged 0.
            if (needAnimate) {
                if (shouldIntercept) {
                    interceptSwitcher.setAnimType(2);
                } else {
                    interceptSwitcher.setAnimType(0);
                }
                interceptSwitcher.showPrevious();
            } else {
                if ((int) interceptSwitcher.getCurrentView().getTag() != 0) {
                    interceptSwitcher.setAnimType(2);
                    interceptSwitcher.showPrevious();
                }
            }
            needAnimate = false;
            // Logged on every refresh that finds the number blocked, not just when the user taps.
            EventTracker.logEvent(PAGE_NAME, "Unblock", null);
            ActionDispatcher.dispatchForApp(RP_UNBLOCK);
        } else {
            // Not blocked: the switch is moved with showNext unless the current child is already
            // tagged 1. Type 1 is used only after a click and once needAnimate is off.
            banIcon.setVisibility(View.GONE);
            if (needAnimate) {
                interceptSwitcher.setAnimType(0);
            } else {
                if (userClicked) {
                    interceptSwitcher.setAnimType(1);
                } else {
                    interceptSwitcher.setAnimType(0);
                }
            }
            if ((int) interceptSwitcher.getCurrentView().getTag() != 1) {
                interceptSwitcher.showNext();
            }
            needAnimate = false;
            EventTracker.logEvent(PAGE_NAME, "Block", null);
            ActionDispatcher.dispatchForApp(RP_BLOCK);
        }

        // Shows the placeholder name when the contact name is empty or equals the number once
        // spaces are dropped; for example, the name "555 0100" with the number "5550100".
        if (isContact) {
            if (TextUtils.isEmpty(contactInfo.getName())) {
                nameView.setText(getString(R.string.no_contract_name));
            } else {
                if (contactInfo.getName().replaceAll(" +", "").equals(contactInfo.getNumber())) {
                    nameView.setText(getString(R.string.no_contract_name));
                } else nameView.setText(contactInfo.getName());
            }

            contactButton.setText(getString(R.string.edit_contact));

            // The photo is loaded by contact id on the main thread. If no bitmap comes back, the
            // default avatar is shown.
            Bitmap bmp = ContactPhotoUtils.loadContactPhoto(getApplicationContext(), contactInfo.getContactId());
            if (bmp == null) {
                avatarView.setImageResource(R.drawable.ic_default_call_avatar);
            } else {
                avatarView.setImageBitmap(bmp);
            }
            EventTracker.logEvent(PAGE_NAME, "EditContant", null);
            ActionDispatcher.dispatchForApp(RP_EDIT_CONTACT);
        } else {
            nameView.setText(getString(R.string.strange_phone));
            contactButton.setText(getString(R.string.add_contact));
            // For a stranger, the looked-up mark text replaces the strange_phone label and its
            // image loads over the stranger avatar. This happens only when callInfo.type is set
            // and the threshold above passes.
            if (callInfo != null && callInfo.type != null && !TextUtils.isEmpty(callInfo.getLocalizedMarkText()) && (callInfo.count > minCount || callInfo.retryCount == 1)) {
                PictureLoader.getInstance().loadImage(getApplicationContext(), avatarView, R.drawable.ic_stranger_avatar, callInfo.imgUrl);
                nameView.setText(callInfo.getLocalizedMarkText());
            } else {
                avatarView.setImageResource(R.drawable.ic_stranger_avatar);
            }
            EventTracker.logEvent(PAGE_NAME, "AddContant", null);
            ActionDispatcher.dispatchForApp(RP_ADD_CONTACT);
        }

        if (hasMark) {
            if (phoneMark != null) {
                // Type "10001" uses the harassing avatar and label. "10002" is the free-text type
                // sent by markInputListener, so its typed text is shown. Any other type shows
                // markText and loads the mark's image.
                if (phoneMark.type.equals("10001")) {
                    avatarView.setImageResource(R.drawable.ic_harassing_avatar_big);
                    nameView.setText(getString(R.string.harassing_phone));
                } else if (phoneMark.type.equals("10002")) {
                    avatarView.setImageResource(R.drawable.ic_others_unselected);
                    PhoneMark phoneMark = this.phoneMark;
                    if (phoneMark != null) {
                        nameView.setText(phoneMark.markText);
                    } else {
                        nameView.setText(phoneNumber);
                    }
                } else {
                    nameView.setText(phoneMark.markText);
                    PictureLoader.getInstance().loadImage(getApplicationContext(), avatarView, R.drawable.ic_stranger_avatar, phoneMark.img);
                }
            }

            // The stored mark's danger level wins over callInfo's. Levels 1 and 2 get their own
            // colours, 3 and 4 the default, and any other level keeps the colour already set. The
            // callInfo branch is reached only when the first clause held, so callInfo is not null
            // there.
            if ((callInfo != null && callInfo.type != null && !TextUtils.isEmpty(callInfo.getLocalizedMarkText()) && (callInfo.count > minCount || callInfo.retryCount == 1)) || phoneMark != null) {
                if (phoneMark != null) {
                    switch (phoneMark.dangerLevel) {
                        case 1:
                            circleHeader.setCircleColor(ContextCompat.getColor(UserPhoneDetailActivity.this, R.color.circle_header_view_hars));
                            break;
                        case 2:
                            circleHeader.setCircleColor(ContextCompat.getColor(UserPhoneDetailActivity.this, R.color.circle_header_view_delivery));
                            break;
                        case 3:
                        case 4:
                            circleHeader.setCircleColor(ContextCompat.getColor(UserPhoneDetailActivity.this, R.color.user_detail_line_color_selected));
                            break;
                        default:
                            break;
                    }
                } else {
                    switch (callInfo.dangerLevel) {
                        case 1:
                            circleHeader.setCircleColor(ContextCompat.getColor(UserPhoneDetailActivity.this, R.color.circle_header_view_hars));
                            break;
                        case 2:
                            circleHeader.setCircleColor(ContextCompat.getColor(UserPhoneDetailActivity.this, R.color.circle_header_view_delivery));
                            break;
                        case 3:
                        case 4:
                            circleHeader.setCircleColor(ContextCompat.getColor(UserPhoneDetailActivity.this, R.color.user_detail_line_color_selected));
                            break;
                        default:
                            break;
                    }
                }
            }
        }

        phoneNumberView.setText(phoneNumber);

        // Shows "region carrier" when both are set, otherwise whichever one is set. When both are
        // empty the view stays visible with its old text. With no callInfo, as for a contact found
        // during loading, the line is hidden.
        addressView.setVisibility(View.VISIBLE);
        if (callInfo != null) {
            if (!TextUtils.isEmpty(callInfo.carrier) && !TextUtils.isEmpty(callInfo.region)) {
                addressView.setText(callInfo.region + " " + callInfo.carrier);
            } else if (!TextUtils.isEmpty(callInfo.region)) {
                addressView.setText(callInfo.region);
            } else if (!TextUtils.isEmpty(callInfo.carrier)) {
                addressView.setText(callInfo.carrier);
            }
            // Without a mark, callInfo's danger level still colours the circle.
            if (!hasMark) {
                if (phoneMark == null) {
                    switch (callInfo.dangerLevel) {
                        case 1:
                            circleHeader.setCircleColor(ContextCompat.getColor(UserPhoneDetailActivity.this, R.color.circle_header_view_hars));
                            break;
                        case 2:
                            circleHeader.setCircleColor(ContextCompat.getColor(UserPhoneDetailActivity.this, R.color.circle_header_view_delivery));
                            break;
                        case 3:
                        case 4:
                            circleHeader.setCircleColor(ContextCompat.getColor(UserPhoneDetailActivity.this, R.color.user_detail_line_color_selected));
                            break;
                        default:
                            break;
                    }
                }
            }
        } else {
            addressView.setVisibility(View.GONE);
        }

        // The flag is cleared before the dialog opens, so only the first refresh opens it.
        if (isMarkMode) {
            isMarkMode = false;
            showMarkPopup(phoneNumber);
        }
    }

    /**
     * Must run before any refresh, since refreshHeader and the handler messages use these views
     * without null checks.
     */
    private void initViews() {

        listView = (StickyHeaderRecyclerView) findViewById(R.id.list_view);
        moreView = findViewById(R.id.more);
        popupBackground = findViewById(R.id.pop_background_view);
        backButton = findViewById(R.id.back);
        titleView = (TextView) findViewById(R.id.title);
        statusBarView = findViewById(R.id.status_bar);
        listView.setCallback(headerCallback);
        listView.initView();
        moreView.setOnClickListener(this);
        backButton.setOnClickListener(this);

        ((AppBarLayout) findViewById(R.id.app_bar)).addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                // Offset 0 means fully expanded. An absolute offset of at least the total scroll
                // range means collapsed, and the title shows the number. Anything between is
                // intermediate; for example, with a range of 300, an offset of -300 is collapsed
                // and -120 is intermediate.
                if (i == 0) {
                    if (expandState != ExpandState.EXPANDED) {
                        setTitle(getString(R.string.string_details));
                    }
                    expandState = ExpandState.EXPANDED;
                } else if (Math.abs(i) >= appBarLayout.getTotalScrollRange()) {
                    if (expandState != ExpandState.COLLAPSED) {
                        setTitle(phoneNumber);
                    }
                    expandState = ExpandState.COLLAPSED;
                } else {
                    if (expandState != ExpandState.INTERNEDIATE) {
                        setTitle(getString(R.string.string_details));
                    }
                    expandState = ExpandState.INTERNEDIATE;
                }
            }
        });

        circleHeader = (CircleHeaderView) findViewById(R.id.activity_user_phone_detail_circle_chv);
        avatarView = (CircleImageView) findViewById(R.id.activity_user_phone_detail_avatar_iv);
        banIcon = (ImageView) findViewById(R.id.activity_user_phone_detail_ban_iv);
        nameView = (TextView) findViewById(R.id.user_name);
        phoneNumberView = (TextView) findViewById(R.id.user_phone_number);
        addressView = (TextView) findViewById(R.id.user_name_address);
        callContainer = (FrameLayout) findViewById(R.id.call_message_phone);
        messageContainer = (FrameLayout) findViewById(R.id.call_message_message);
        contactButton = (TextView) findViewById(R.id.phone_left_tv);
        interceptSwitcher = (InterceptView) findViewById(R.id.phone_right_tv);
        // Labels go in the order built by getInterceptLabels: remove_blocknum first, add_blocknum
        // second.
        interceptSwitcher.setLabels(getInterceptLabels());

        callContainer.setOnClickListener(this);
        messageContainer.setOnClickListener(this);
        contactButton.setOnClickListener(this);
        interceptSwitcher.setOnClickListener(this);

        // Copies the number and shows a toast. Returning false leaves the long press unconsumed.
        phoneNumberView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ClipboardUtils.copyToClipboard(UserPhoneDetailActivity.this, phoneNumber);
                showToast(getApplicationContext(), getString(R.string.has_copy), 0);
                return false;
            }
        });
    }

    private List<String> getInterceptLabels() {
        List<String> list = new ArrayList<>();
        list.add(getString(R.string.remove_blocknum));
        list.add(getString(R.string.add_blocknum));
        return list;
    }

    @Override
    public void onClick(View v) {
        // Set by every click handled here, including back and more, not only by the switch.
        userClicked = true;
        int id = v.getId();
        if (id == R.id.more) {
            showMoreMenu();
        } else if (id == R.id.back) {
            finish();
        } else if (id == R.id.call_message_phone) {
            SimUtil.dialNumber(this, phoneNumber);
            EventTracker.logEvent(PAGE_NAME, "Call", null);
            ActionDispatcher.dispatchForApp(RP_CALL);
        } else if (id == R.id.call_message_message) {
            SmsUtil.sendSms(this, phoneNumber);
            EventTracker.logEvent(PAGE_NAME, "SMS", null);
            ActionDispatcher.dispatchForApp(RP_SMS);
        } else if (id == R.id.phone_left_tv) {
            if (isContact) {
                // Editing opens the contact by id. For inserting, each setType replaces the
                // previous type, so the intent carries the last one. The stored mark's text, if
                // any, is prefilled as the name.
                Intent intent = new Intent(Intent.ACTION_EDIT, Uri.parse("content://com.android.contacts/contacts/" + contactInfo.getContactId()));
                startActivity(intent);
            } else {
                Intent intent = new Intent(Intent.ACTION_INSERT, Uri.withAppendedPath(Uri.parse("content://com.android.contacts"), "contacts"));
                intent.setType("vnd.android.cursor.dir/person");
                intent.setType("vnd.android.cursor.dir/contact");
                intent.setType("vnd.android.cursor.dir/raw_contact");
                intent.putExtra(ContactsContract.Intents.Insert.PHONE, phoneNumber);
                if (hasMark && phoneMark != null && !TextUtils.isEmpty(phoneMark.markText)) {
                    intent.putExtra(ContactsContract.Intents.Insert.NAME, phoneMark.markText);
                }
                startActivity(intent);
            }
        } else if (id == R.id.phone_right_tv) {
            if (interceptSwitcher == null) {
                return;
            }
            // Taps are ignored while the switch is flipping, so a second change cannot be queued
            // mid-animation. shouldIntercept is cleared so a redraw that still has needAnimate set
            // does not use the launch-time type 2.
            if (interceptSwitcher.isFlipping()) return;

            shouldIntercept = false;
            // The choice uses the current hasBlockNum. The database change runs on uiHandler's
            // looper and ends with MSG_REFRESH_HEADER.
            if (hasBlockNum) {
                uiHandler.sendEmptyMessage(MSG_UNBLOCK_PHONE);
            } else {
                uiHandler.sendEmptyMessage(MSG_BLOCK_PHONE);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skipped until loadCallRecords has run. After that, each resume searches contacts again
        // and broadcasts calling_log_refresh_avatar to this package, with the name and contact id,
        // or "" and 0 for a non-contact. It then removes or rebuilds the mark group and refreshes
        // the header.
        if (pendingRefresh) {
            ContactLoader.searchContacts(this, new ContactListListener() {
                @Override
                public void onContactsLoaded(List<ContactItem> list) {
                    Intent broadCastIntent = new Intent();
                    broadCastIntent.setPackage(getPackageName());
                    broadCastIntent.setAction("calling_log_refresh_avatar");
                    broadCastIntent.putExtra("calling_log_number", phoneNumber);

                    if (!list.isEmpty()) {
                        isContact = true;
                        hasMark = false;
                        contactInfo = list.get(0);
                        broadCastIntent.putExtra("calling_log_name", contactInfo.getName());
                        broadCastIntent.putExtra("calling_log_phoneconid", contactInfo.getContactId());
                        handler.sendEmptyMessage(MSG_REMOVE_MARK_GROUP);
                    } else {
                        isContact = false;
                        // hasMark comes back only from the stored mark here; callInfo's looked-up
                        // mark text is not checked.
                        if (phoneMark != null) {
                            hasMark = true;
                        } else {
                            hasMark = false;
                        }
                        contactInfo = null;
                        broadCastIntent.putExtra("calling_log_name", "");
                        broadCastIntent.putExtra("calling_log_phoneconid", 0);
                        handler.sendEmptyMessage(MSG_BUILD_MARK_GROUP);
                    }
                    sendBroadcast(broadCastIntent);
                    handler.sendEmptyMessage(MSG_REFRESH_HEADER);
                }
            }, phoneNumber);
        }
    }

    /**
     * The popup is built once and reused. Its onShow and onDismiss callbacks show and hide
     * popupBackground behind it.
     */
    private void showMoreMenu() {
        if (moreMenuPopup == null) {
            View popupView = LayoutInflater.from(this).inflate(R.layout.layout_popup_user_detail_more, null);
            moreMenuPopup = new MorePopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            moreMenuPopup.setCallback(new MorePopupWindow.Callback() {
                @Override
                public void onCopy() {
                    ClipboardUtils.copyToClipboard(UserPhoneDetailActivity.this, phoneNumber);
                    showToast(getApplicationContext(), getString(R.string.has_copy), 0);
                    EventTracker.logEvent(PAGE_NAME, "CopyNumber", "LongPressPopup");
                    ActionDispatcher.dispatchForApp(RP_COPY);
                }

                @Override
                public void onClearLog() {
                    if (clearLogPopup == null) {
                        clearLogPopup = new ClearRecordDialog(UserPhoneDetailActivity.this);
                        clearLogPopup.setListener(clearLogListener);
                    }
                    DialogManager.show(clearLogPopup);

                    EventTracker.logEvent(PAGE_NAME, "ClearCallLog", "LongPressPopup");
                    ActionDispatcher.dispatchForApp(RP_CLEAR_CALLLOG);
                }

                @Override
                public void onShow() {
                    popupBackground.setVisibility(View.VISIBLE);
                }

                @Override
                public void onDismiss() {
                    popupBackground.setVisibility(View.GONE);
                }
            });
        }
        if (moreView != null) {
            // The y offset of 20 minus the anchor's height pulls the popup up over the button; for
            // a 56 px button the offset is -36.
            DialogUtils.showAsDropDown(moreMenuPopup, moreView, 0, -moreView.getHeight() + 20);
        }
    }

    /**
     * onSubmit calls CallLogQuery.checkArgs with the number, then sends MSG_CLEAR_CALL_LOG, whose
     * handler clears the list group, broadcasts, shows a toast and finishes the screen.
     */
    private ClearRecordDialog.ClearRecordListener clearLogListener = new ClearRecordDialog.ClearRecordListener() {
        @Override
        public void onSubmit() {
            CallLogQuery.checkArgs(getApplicationContext(), phoneNumber);
            handler.sendEmptyMessage(MSG_CLEAR_CALL_LOG);
            DialogManager.dismiss(clearLogPopup);
        }

        @Override
        public void onCancel() {
            DialogManager.dismiss(clearLogPopup);
        }
    };

    /**
     * Static and holding only a weak reference, so queued messages do not keep a destroyed
     * activity reachable; each message is dropped once the activity is collected. It is built in a
     * field initializer with the no-argument Handler constructor, which binds it to the creating
     * thread's looper.
     */
    private static class ActivityHandler extends Handler {

        WeakReference<UserPhoneDetailActivity> activityRef;

        ActivityHandler(UserPhoneDetailActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (activityRef.get() == null) {
                return;
            }
            switch (msg.what) {
                case MSG_REFRESH_HEADER:
                    activityRef.get().refreshHeader();
                    break;
                case MSG_REFRESH_LOG:
                    activityRef.get().loadCallRecords();
                    break;
                case MSG_BUILD_MARK_GROUP:
                    // Builds only for non-contacts; for a contact, itemList is left as it is.
                    if (!activityRef.get().isContact) {
                        activityRef.get().buildItemList();
                    }
                    break;
                case MSG_REMOVE_MARK_GROUP:
                    // Removes only for contacts.
                    if (activityRef.get().isContact) {
                        activityRef.get().removeCallRecordHeader();
                    }
                    break;
                // After a mark change: redraw the header, drop the group at index 0, then build
                // the mark group again.
                case MSG_REFRESH_MARK:
                    activityRef.get().refreshHeader();
                    activityRef.get().removeCallRecordHeader();
                    activityRef.get().buildItemList();
                    break;
                case MSG_MARK_SUCCESS:
                    activityRef.get().reloadMarkCount();
                    break;
                case MSG_UPDATE_MARK_COUNT:
                    if (msg.obj != null) {
                        List<PhoneMark> list = (List<PhoneMark>) msg.obj;
                        // Reports the number of stored marks as a string, for example "3" for
                        // three marks, with an empty first text argument.
                        BlockCallbackRegistry.getCallback().onNumberMarked(activityRef.get(), "", "" + list.size());
                    }
                    break;
                case MSG_CLEAR_CALL_LOG:
                    // The call-record group is the last one: at index 0 when it is alone, and at
                    // index 1 when a mark group sits in front of it.
                    if (activityRef.get().listView.getGroupItemCount() == 1) {
                        activityRef.get().listView.clearGroup(0, true);
                    } else {
                        activityRef.get().listView.clearGroup(1, true);
                    }
                    Intent deleteCallLog = new Intent();
                    deleteCallLog.setAction("CALL_LOG_FRAGMENT_DELETE_ALLCALL");
                    deleteCallLog.setPackage(activityRef.get().getPackageName());
                    deleteCallLog.putExtra("calling_log_number", activityRef.get().phoneNumber);
                    activityRef.get().sendBroadcast(deleteCallLog);

                    // finish() also sends its own refresh broadcast.
                    new CustomToast(activityRef.get().getApplicationContext(), 0).showMessage(R.string.clear_log_success);
                    activityRef.get().finish();
                    break;
                case MSG_REBUILD_ITEMLIST:
                    // Hands the whole list to the view. Senders remove pending copies of this
                    // message first, so a burst of updates ends in one setItemList call.
                    activityRef.get().listView.setItemList(activityRef.get().itemList);
                    break;
                default:
                    break;
            }
        }
    }

    ActivityHandler handler = new ActivityHandler(this);
    /**
     * Runs the load, block, unblock, mark and unmark jobs on LooperProvider's looper, and sends
     * results to handler for redrawing.
     */
    private Handler uiHandler = new Handler(LooperProvider.getLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOAD_PHONE_DATA:
                    loadPhoneData();
                    break;
                case MSG_UNBLOCK_PHONE:
                    updateBlockState(false);
                    break;
                case MSG_BLOCK_PHONE:
                    updateBlockState(true);
                    break;
                case MSG_MARK_PHONE:
                    updateMark(true,msg.getData());
                    break;
                case MSG_UNMARK_PHONE:
                    updateMark(false, null);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Runs on uiHandler's looper. hasBlockNum and hasMark are only ever set to true here, so a
     * missing row leaves their false defaults.
     */
    private void loadPhoneData() {
        BlockNumManager blockNumManager = new BlockNumManager();
        BlockNum blockNum = blockNumManager.findByNumber(phoneNumber);
        if (blockNum != null) {
            this.blockNum = blockNum;
            this.hasBlockNum = true;
        }
        MarkSyncManager markSyncManager = new MarkSyncManager();
        PhoneMark phoneMark = markSyncManager.findMark(phoneNumber);
        if (phoneMark != null) {
            hasMark = true;
            this.phoneMark = phoneMark;
        }
        ContactLoader.searchContacts(this, new ContactListListener() {
            @Override
            public void onContactsLoaded(List<ContactItem> list) {
                if (!list.isEmpty()) {
                    isContact = true;
                    hasMark = false;
                    contactInfo = list.get(0);
                }
                // The header refresh is delayed 200 ms. onCallInfoLoaded removes this pending
                // refresh and sends its own, so if the lookup returns within 200 ms the header is
                // drawn once, already with callInfo.
                handler.sendEmptyMessageDelayed(MSG_REFRESH_HEADER, 200);
                handler.sendEmptyMessage(MSG_REFRESH_LOG);
                // For a non-contact, the number is split into national number and region for
                // BlockNumberChecker. Success and failure both go to onCallInfoLoaded with
                // whatever list they carry.
                if (contactInfo == null) {
                    List<CountryPhoneNum> args = new ArrayList<>();
                    CountryPhoneNum phoneNum = new CountryPhoneNum();
                    phoneNum.num = PhoneNumberUtils.getNationalNumber(phoneNumber);
                    phoneNum.countryCode = PhoneNumberUtils.getRegion(phoneNumber);
                    args.add(phoneNum);
                    BlockNumberChecker.queryNumbers(args, new NumberQueryCallback() {
                        @Override
                        public void onDataReady(List<PhoneCacheItem> result) {
                            onCallInfoLoaded(result);
                        }

                        @Override
                        public void onDataFailed(List<PhoneCacheItem> result) {
                            onCallInfoLoaded(result);
                        }
                    });
                } else {
                    // For a contact this message arrives with isContact set, and the handler then
                    // skips building.
                    handler.sendEmptyMessage(MSG_BUILD_MARK_GROUP);
                }
            }
        }, phoneNumber);
    }

    /**
     * Touches fields, then redraws through handler. A null or empty result keeps the previous
     * callInfo. Any non-empty localized mark text sets hasMark, even below the display threshold.
     * Pending header and build messages are removed first, so only the ones sent here run.
     */
    private void onCallInfoLoaded(List<PhoneCacheItem> result) {
        if (result != null && !result.isEmpty()) {
            callInfo = result.get(0);
        }
        if (callInfo != null && !TextUtils.isEmpty(callInfo.getLocalizedMarkText())) {
            hasMark = true;
        }
        needAnimate = false;
        handler.removeMessages(MSG_REFRESH_HEADER);
        handler.removeMessages(MSG_BUILD_MARK_GROUP);
        handler.sendEmptyMessage(MSG_REFRESH_HEADER);
        handler.sendEmptyMessage(MSG_BUILD_MARK_GROUP);
    }

    @Override
    public void finish() {
        // Every finish path, including Back and clearing the log, broadcasts
        // CALL_LOG_FRAGMENT_REFRESH_LIST with the number. Carrier and region are added only when
        // region is non-empty; carrier may still be empty.
        Intent broadCastIntent = new Intent();
        broadCastIntent.setPackage(getPackageName());
        broadCastIntent.setAction("CALL_LOG_FRAGMENT_REFRESH_LIST");
        broadCastIntent.putExtra("calling_log_number", phoneNumber);
        if (callInfo != null && !TextUtils.isEmpty(callInfo.region)) {
            broadCastIntent.putExtra("calling_log_phonecachecarr", callInfo.carrier);
            broadCastIntent.putExtra("calling_log_phonecachecountry", callInfo.region);
        }
        sendBroadcast(broadCastIntent);
        super.finish();
    }

    /**
     * Runs on uiHandler's looper. Blocking stores type 1 for a contact and 2 otherwise. Unblocking
     * clears the flags only when a row is found; otherwise they stay, and the redraw shows the
     * same state.
     */
    private void updateBlockState(boolean block) {
        BlockNumManager blockNumManager = new BlockNumManager();
        if (block) {
            int type = isContact ? 1 : 2;
            blockNum = new BlockNumManager().createBlockNum(phoneNumber, type);
            hasBlockNum = true;
        } else {
            BlockNum dbNum = blockNumManager.findByNumber(phoneNumber);
            if (dbNum != null) {
                blockNumManager.deleteBlockNum(dbNum);
                blockNum = null;
                hasBlockNum = false;
            }
        }
        handler.sendEmptyMessage(MSG_REFRESH_HEADER);
    }

    /**
     * Runs on uiHandler's looper. When marking, any earlier mark is deleted before the new one is
     * added. The bundle keys must match those written by sendMarkResult; data is ignored when
     * unmarking. MSG_MARK_SUCCESS is sent before MSG_REFRESH_MARK, so the count read starts before
     * the redraw.
     */
    private void updateMark(boolean mark, Bundle data) {
        MarkSyncManager markSyncManager = new MarkSyncManager();
        if (mark) {
            if (phoneMark != null) {
                markSyncManager.deleteMark(phoneMark);
            }

            String markText = data.getString("phone_mark_text");
            String type = data.getString("phone_mark_type");
            int dangerLevel = data.getInt("phone_mark_dangerlevel");
            String img = data.getString("phone_mark_img");
            PhoneMark newMark = new PhoneMark();
            newMark.countryCode = PhoneNumberUtils.getRegion(phoneNumber);
            newMark.num = phoneNumber;
            newMark.dangerLevel = dangerLevel;
            newMark.markText = markText;
            newMark.type = type;
            newMark.img = img;
            newMark.language = Locale.getDefault().getLanguage();
            newMark.version = 1;
            newMark.udpateTime = System.currentTimeMillis();

            markSyncManager.addMark(UserPhoneDetailActivity.this.getApplicationContext(), newMark);
            phoneMark = newMark;
            hasMark = true;

            handler.sendEmptyMessage(MSG_MARK_SUCCESS);
        } else {
            markSyncManager.deleteMark(phoneMark);
            phoneMark = null;
            hasMark = false;
        }
        handler.sendEmptyMessage(MSG_REFRESH_MARK);
    }

    /**
     * The dialog is built once, so its title is set only at creation. Each call preselects the
     * current mark type with the "change" text, or none with the question text.
     */
    private void showMarkPopup(String number) {
        if (markPopup == null) {
            this.markPopup = new MarkPhoneDialog(this);
            markPopup.setTitleText(number);
            markPopup.setListener(markPopupListener);
        }
        if (phoneMark != null) {
            markPopup.setSelectedType(phoneMark.type);
            markPopup.setDescText(getString(R.string.change_phone_mark));
        } else {
            markPopup.setSelectedType(null);
            markPopup.setDescText(getString(R.string.what_do_you_think_this_number));
        }
        DialogManager.show(markPopup);
    }

    /**
     * Only logs the type and source and reports the type to CallBlockStats. Saving the mark goes
     * through sendMarkResult.
     */
    private void markNumber(String type, String source) {
        EventTracker.logEventWithValue(PAGE_NAME, "Mark", source, type);
        CallBlockStats.reportResult(type);
    }

    /**
     * Packs the choice under the keys that updateMark reads and posts MSG_MARK_PHONE to uiHandler.
     */
    private void sendMarkResult(String markText, String markType, int dangerLevel, String img) {
        Message msg = Message.obtain();
        msg.what = MSG_MARK_PHONE;

        Bundle data = new Bundle();
        data.putString("phone_mark_text", markText);
        data.putString("phone_mark_type", markType);
        data.putInt("phone_mark_dangerlevel", dangerLevel);
        data.putString("phone_mark_img", img);

        msg.setData(data);
        uiHandler.sendMessage(msg);
    }

    private MarkPhoneDialog.MarkPhoneListener markPopupListener = new MarkPhoneDialog.MarkPhoneListener() {
        @Override
        public void onItemSelected(String type, String label, int dangerLevel, String img) {
            // "-1" removes the mark. "10002" opens the free-text dialog and leaves the mark dialog
            // open until that text is submitted. Any other type saves its label as the mark text.
            if (type.equals("-1")) {
                uiHandler.sendEmptyMessage(MSG_UNMARK_PHONE);
                showToast(getApplicationContext(), getString(R.string.unmark_tag_yet), 0);
                DialogManager.dismiss(markPopup);
                EventTracker.logEvent(PAGE_NAME, "UnMark", "CallBlockerDetailsPageMarkPopup");
                ActionDispatcher.dispatchForApp(RP_UNMARK);
            } else {
                if (type.equals("10002")) {
                    if (markInputPopup == null) {
                        markInputPopup = new ManualInputDialog(UserPhoneDetailActivity.this);
                        markInputPopup.setTitle(getString(R.string.mark_the_number));
                        markInputPopup.setListener(markInputListener);
                    }
                    DialogManager.show(markInputPopup);
                } else {
                    sendMarkResult(label, type, dangerLevel, img);
                    DialogManager.dismiss(markPopup);
                    markNumber(type, "CallBlockerDetailsPageMarkPopup");
                }
            }
        }

        @Override
        public void onClose() {
            DialogManager.dismiss(markPopup);
        }
    };

    private ManualInputDialog.ManualInputListener markInputListener = new ManualInputDialog.ManualInputListener() {
        @Override
        public void onSubmit(String markString) {
            // Blank or whitespace-only text is ignored and the dialog stays open. Custom text is
            // saved as type "10002" with danger level 4, which refreshHeader colours as the
            // default, and an empty image.
            if (TextUtils.isEmpty(markString.trim())) {
                return;
            }
            markNumber("10002", null);
            sendMarkResult(markString, "10002", 4, "");
            DialogManager.dismiss(markInputPopup);
            if (markPopup != null) {
                DialogManager.dismiss(markPopup);
            }
        }

        @Override
        public void onCancel() {
            DialogManager.dismiss(markInputPopup);
        }
    };

    /**
     * Called from MSG_REFRESH_LOG. The callback builds one entry per CallBean, in the order
     * returned; an empty list still yields a titled group with no items. pendingRefresh is set as
     * soon as the query starts, not when it finishes.
     */
    private void loadCallRecords() {
        if (TextUtils.isEmpty(phoneNumber)) {
            return;
        }

        CallLogQuery.queryCallLog(this, new CallLogListener() {
            @Override
            public void onCallLogLoaded(List<CallBean> callList) {

                final ExpandableGroup group = new ExpandableGroup();
                group.type = TYPE_CALL_RECORD;
                group.title = getString(R.string.call_record);
                group.items.clear();

                for (CallBean callBean : callList) {
                    MarkListItem item = new MarkListItem();
                    item.type = TYPE_CALL_RECORD_ITEM;
                    item.info = callBean;
                    group.items.add(item);
                }

                // Added on the main thread, where the view reads itemList.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        itemList.add(group);
                        handler.removeMessages(MSG_REBUILD_ITEMLIST);
                        handler.sendEmptyMessage(MSG_REBUILD_ITEMLIST);
                    }
                });
            }
        }, phoneNumber);

        pendingRefresh = true;
    }

    /**
     * Removes the group at index 0 from both itemList and listView, but only when there is more
     * than one group, which puts a mark group ahead of the call records. A lone group is kept.
     */
    private void removeCallRecordHeader() {
        if (itemList != null && itemList.size() > 1) {
            itemList.remove(0);
            listView.removeGroup(0);
        }
    }

    /**
     * Called from handler. It first drops index 0 when more than one group exists, treating it as
     * the previous mark group. It then builds a group for the stored mark, a looked-up mark, or a
     * "mark number" prompt.
     */
    private void buildItemList() {
        if (itemList == null) return;

        if (itemList.size() > 1) {
            itemList.remove(0);
        }
        // For a stored mark, the count is read on the executor and shows "1" when the list is null
        // or empty. The group joins itemList later, from a post to handler, while the other two
        // shapes are added at once.
        if (hasMark && phoneMark != null) { // mark exist, show mark item
            final ExpandableGroup group = new ExpandableGroup();

            group.type = TYPE_MARK;
            group.hideTitle = true;
            group.items.clear();

            final MarkItem markItem = new MarkItem();

            markItem.type = TYPE_MARK_ITEM;
            markItem.mark = phoneMark;
            if (!TextUtils.isEmpty(phoneMark.markText)) {
                markItem.label = phoneMark.markText;
            } else {
                markItem.label = getString(R.string.harassing_phone);
            }

            if (executor == null) {
                executor = Executors.newSingleThreadExecutor();
            }
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    MarkSyncManager markSyncManager = new MarkSyncManager();
                    List<PhoneMark> list = markSyncManager.getMarkList();
                    if (list != null && !list.isEmpty()) {
                        markItem.number = "" + list.size();
                    } else {
                        markItem.number = "1";
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            markItem.listener = editMarkListener;
                            group.items.add(markItem);

                            // Runs on the main thread, after the mark count is read; the list is
                            // handed to the view only through MSG_REBUILD_ITEMLIST on `handler`.
                            itemList.add(0, group);
                            // Counts TYPE_MARK groups in order and removes each group met while
                            // the count equals 2, from the second mark group until a third
                            // appears. With [mark, calls] nothing is removed.
                            if (itemList != null && itemList.size() > 0) {
                                int count = 0;
                                Iterator<ExpandableGroup> iterator = itemList.iterator();
                                while (iterator.hasNext()) {
                                    ExpandableGroup eg = iterator.next();
                                    if (eg.type == TYPE_MARK) {
                                        count++;
                                    }
                                    if (count == 2) {
                                        iterator.remove();
                                    }
                                }
                            }
                            handler.removeMessages(MSG_REBUILD_ITEMLIST);
                            handler.sendEmptyMessage(MSG_REBUILD_ITEMLIST);
                        }
                    });
                }
            });
        } else {
            // Uses the same threshold as refreshHeader, so the header text and this group agree on
            // when a looked-up mark is shown.
            int minCount = BlockPrefs.getInt(getApplicationContext(), "block.mark.min");
            if (callInfo != null && !TextUtils.isEmpty(callInfo.getLocalizedMarkText()) && (callInfo.count > minCount || callInfo.retryCount == 1)) {
                final ExpandableGroup group = new ExpandableGroup();
                group.type = TYPE_MARK;
                group.hideTitle = true;
                group.items.clear();

                final MarkItem markItem = new MarkItem();
                markItem.type = TYPE_MARK_ITEM;
                markItem.mark = null;
                markItem.label = callInfo.getLocalizedMarkText();
                // retryCount 1 shows the stored source count plus "+", for example "50+";
                // otherwise it shows the looked-up count, for example "7".
                if (callInfo.retryCount == 1) {
                    markItem.number = BlockPrefs.getInt(getApplicationContext(), "block.source.markcount") + "+";
                } else {
                    markItem.number = "" + callInfo.count;
                }
                markItem.listener = editMarkListener;
                group.items.add(markItem);

                itemList.add(0, group);
            } else {
                // With no mark to show, a titled prompt group holds one TYPE_MARK_PHONE entry
                // wired to markPopupListener.
                final ExpandableGroup group = new ExpandableGroup();
                group.type = TYPE_MARK;
                group.hideTitle = false;
                group.title = getString(R.string.mark_number);
                group.items.clear();

                final CallLogItem item = new CallLogItem();
                item.type = TYPE_MARK_PHONE;
                item.listener = markPopupListener;

                group.items.add(item);
                itemList.add(0, group);
            }
            // Same counting as the stored-mark path: every group met while exactly two TYPE_MARK
            // groups have been seen is removed.
            if (itemList != null && itemList.size() > 0) {
                int count = 0;
                Iterator<ExpandableGroup> iterator = itemList.iterator();
                while (iterator.hasNext()) {
                    ExpandableGroup eg = iterator.next();
                    if (eg.type == TYPE_MARK) {
                        count++;
                    }
                    if (count == 2) {
                        iterator.remove();
                    }
                }
            }
            handler.removeMessages(MSG_REBUILD_ITEMLIST);
            handler.sendEmptyMessage(MSG_REBUILD_ITEMLIST);
        }
    }

    /**
     * Attached to mark items so that tapping one reopens the mark dialog.
     */
    MarkItem.VoidListener editMarkListener = new MarkItem.VoidListener() {
        @Override
        public void onAction() {
            showMarkPopup(phoneNumber);
            EventTracker.logEvent(PAGE_NAME, "EditMark", null);
            ActionDispatcher.dispatchForApp(RP_EDIT_MARK);
        }
    };

    /**
     * View holders come from CallRecordViewFactory by viewType; list change notices are ignored.
     */
    private StickyHeaderRecyclerView.Callback headerCallback =  new StickyHeaderRecyclerView.Callback() {
        @Override
        public RecyclerView.ViewHolder createViewHolder(Context context, ViewGroup parent, int viewType) {
            return CallRecordViewFactory.createViewHolder(context, parent, viewType);
        }

        @Override
        public void onItemListChanged(List<ListEntry> list) {
            // do nothing
        }
    };

    /**
     * One CustomToast is reused, so the context and duration of the first call are the ones kept.
     */
    private void showToast(Context context, CharSequence text, int duration) {
        if (toast == null) {
            toast = new CustomToast(context, duration);
        }
        toast.show(text);
    }

    /**
     * Calls with a String resolve to this overload rather than Activity.setTitle(CharSequence), so
     * only titleView changes. A null or empty title falls back to the details string.
     */
    private void setTitle(String title) {
        if (titleView != null) {
            if (!TextUtils.isEmpty(title)) {
                titleView.setText(title);
            } else {
                titleView.setText(R.string.string_details);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued redraw messages and posted runnables on handler. uiHandler's queue is not
        // touched here.
        handler.removeCallbacksAndMessages(null);
        if (executor != null) {
            executor.shutdown();
            executor = null;
        }
        if (fadeAnimator != null) {
            fadeAnimator.cancel();
        }
    }

    /**
     * Fades alpha from 0 to 1 over 800 ms. The animator is kept in fadeAnimator so onDestroy can
     * cancel it, and each call replaces the stored one.
     */
    private void fadeIn(View v) {
        if (v == null) {
            return;
        }
        fadeAnimator = AnimUtils.ofFloat(v, View.ALPHA, new float[]{0.0f, 1.0f});
        fadeAnimator.setDuration(800);
        fadeAnimator.start();
    }
}
