/*
 * Shows a floating caller-information window over other apps for an incoming number, filling it
 * from up to three sources in turn: the device contacts, a locally stored mark, then a network
 * number query. show() stores the number and queues a contact lookup on a background handler. Each
 * lookup posts its result to a main-thread handler, whose UI method either ends the chain (a
 * contact was found) or queues the next lookup, so the steps run strictly one after another. The
 * window is added through WindowManager once a contact or local-mark result is ready, and it can
 * be dragged vertically. The fields phoneNumber, autoShow, contactQueryPending and markFound are
 * shared between the two threads and decide which results get displayed.
 */
package com.torteren.block.ui.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.albeno.global.utils.ScanCountUtils;
import com.torteren.block.R;
import com.torteren.block.db.entity.PhoneMark;
import com.torteren.block.db.entity.PhoneCacheItem;
import com.ui.lib.customview.CircleImageView;

import taltetra.BlockCallPrefs;
import taltetra.BlockPrefs;
import taltetra.ContactItem;
import taltetra.ContactListListener;
import taltetra.ContactLoader;
import taltetra.CountryPhoneNum;
import taltetra.BlockNumberChecker;
import taltetra.NumberQueryCallback;
import taltetra.MarkSyncManager;
import taltetra.PhoneNumberUtils;
import taltetra.PermissionHelper;
import taltetra.ServiceLocator;
import taltetra.ImageLoader;
import taltetra.DefaultDisplayOptions;
import taltetra.DisplayOptions;
import taltetra.PictureLoader;
import taltetra.LooperProvider;
import taltetra.EventTracker;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CallBlockerDialog extends FrameLayout implements View.OnClickListener {
    private CircleImageView userImageView;
    private View blockImageView;
    private View dragTipView;
    private View closeView;

    private TextView userNameView;
    private TextView markView;
    private TextView appTipView;

    private TextView carrierView;

    private ImageLoader imageLoader;
    private DisplayOptions imageOptions;

    private Context context;
    private WindowManager windowManager;
    /**
     * Shared by addView, updateViewLayout and the drag code. With centered gravity, y is an offset
     * from the vertical center of the screen, changed only by onTouchEvent.
     */
    private final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();

    private String phoneNumber;

    /**
     * When false, a matched contact stops the flow in lookupContact, so no window is shown for
     * numbers found in the contacts.
     */
    private boolean autoShow;


    /**
     * These codes are for backgroundHandler and overlap the UI codes below in value; that works
     * because each Handler only receives the messages sent to it.
     */
    private static final int MSG_LOOKUP_CONTACT = 1;
    private static final int MSG_LOOKUP_MARK = 2;
    private static final int MSG_LOOKUP_MARK_FROM_NET = 3;
    /**
     * Left true only when a contact matched while autoShow is false. getMarkInfoFromNet skips the
     * network query while it is true.
     */
    boolean contactQueryPending;
    /**
     * Written on the background thread by lookupMark and read on the main thread by setNetDataUI,
     * where a local mark keeps network mark text from replacing it.
     */
    private boolean markFound;

    private static final int MSG_UI_SHOW_WINDOW = 1;
    private static final int MSG_UI_CONTACT_READY = 2;
    private static final int MSG_UI_MARK_READY = 3;
    private static final int MSG_UI_NET_DATA_READY = 4;

    // Runs the contact, mark and network lookups off the main thread
    private Handler backgroundHandler = new Handler(LooperProvider.getLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOOKUP_CONTACT:
                    lookupContact(phoneNumber);
                    break;
                case MSG_LOOKUP_MARK:
                    lookupMark(phoneNumber);
                    // Both messages go to uiHandler in order, so the mark result is applied to the
                    // views before the window is added.
                    postShowWindow();
                    break;
                case MSG_LOOKUP_MARK_FROM_NET:
                    getMarkInfoFromNet();
                    break;
            }
        }
    };

    // Applies lookup results to the views on the main thread
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The no-argument Handler uses the looper of the thread that constructs this view, and
            // that is where these view updates run.
            switch (msg.what) {
                case MSG_UI_CONTACT_READY:
                    if(msg.obj == null){
                        setContactUI(null);
                    }else{
                        ContactItem item = (ContactItem)msg.obj;
                        setContactUI(item);
                    }
                    break;
                case MSG_UI_MARK_READY:
                    if(msg.obj == null){
                        setMarkUI(null);
                    }else{
                        PhoneMark mark = (PhoneMark)msg.obj;
                        setMarkUI(mark);
                    }
                    break;
                case MSG_UI_NET_DATA_READY:
                    // Network results are only posted with a non-null item, but setNetDataUI still
                    // returns early on null.
                    PhoneCacheItem item = (PhoneCacheItem)msg.obj;
                    setNetDataUI(item);
                    break;
                case MSG_UI_SHOW_WINDOW:
                    showWindow();
                    break;
            }
        }
    };

    public CallBlockerDialog(Context context) {
        super(context);
        this.context = context;
        windowManager = (WindowManager) ServiceLocator.getService(context, Context.WINDOW_SERVICE);
        LayoutInflater.from(context).inflate(R.layout.layout_window_phone_ring_tip, this);
        dragTipView = findViewById(R.id.drap_tip);

        userNameView = (TextView)findViewById(R.id.user_name);
        markView = (TextView)findViewById(R.id.mark);
        appTipView = (TextView)findViewById(R.id.app_tip);
        carrierView = (TextView)findViewById(R.id.carrier);

        // Fills the app-name placeholder of the tip string, formatted with Locale.US.
        appTipView.setText(String.format(Locale.US,
                this.context.getString(R.string.app_tip), this.context.getString(R.string.string_app_name)));
        userImageView = (CircleImageView) findViewById(R.id.user_image);
        blockImageView = findViewById(R.id.block_image);
        closeView = findViewById(R.id.close);
        closeView.setOnClickListener(this);
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.format = PixelFormat.TRANSPARENT;
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        layoutParams.type = ScanCountUtils.getOverlayType(context, false);
        // NOT_TOUCH_MODAL passes touches outside the window's bounds to the windows behind it.
        // FLAG_NOT_FOCUSABLE is not set, so the window can take key focus and get the back key in
        // onKeyDown.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        // Lets the view take focus so that onKeyDown is called for the back key.
        setFocusableInTouchMode(true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Dismisses, but still hands the event to the superclass, so the back key is not consumed
        // here.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            dismiss();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Restarts the whole flow for a new number. With an empty phone, any earlier window is removed
     * and nothing is queued, so nothing is shown.
     */
    public void show(String phone, boolean auto) {
        this.phoneNumber = phone;
        this.autoShow = auto;

        // Runs after phone and autoShow are stored. If a window is marked shown, it is removed and
        // both handler queues are cleared, so messages from the previous number cannot reach the
        // views.
        dismiss();

        // The carrier line stays hidden unless setNetDataUI later receives a region or a carrier.
        setCarrierVisiable(false);

        if(backgroundHandler != null && !TextUtils.isEmpty(phone)){
            backgroundHandler.sendEmptyMessage(MSG_LOOKUP_CONTACT);
        }
    }

    private void postShowWindow(){
        if(uiHandler != null){
            uiHandler.sendEmptyMessage(MSG_UI_SHOW_WINDOW);
        }
    }

    private void showWindow(){
        // The drag tip shows until the first dismiss stores the preference as true. A null context
        // also hides it.
        if(context != null && !BlockCallPrefs.getBoolean(context, "key_first_open_phone_float_window", false)){
            setDrapTipVisiable(true);
        }else{
            setDrapTipVisiable(false);
        }

        // Guards against adding the view twice. isShown is overridden to return the shown flag
        // rather than the view's attachment state.
        if(!isShown()){
            try {
                // An exception from addView is caught and ignored, and shown becomes true either
                // way.
                windowManager.addView(this, layoutParams);
            } catch (Exception e) {
            }
        }

        shown = true;
    }

    /**
     * Raw Y of the latest ACTION_DOWN, and the window offset at the end of the previous drag.
     * Together they turn finger movement into a new layoutParams.y.
     */
    private float touchDownY;
    private int windowStartY;


    private boolean shown;
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownY = event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                windowStartY = layoutParams.y;
                break;
            case MotionEvent.ACTION_MOVE:
                // The first drag movement hides the tip.
                if(dragTipView.getVisibility() == VISIBLE){
                    setDrapTipVisiable(false);
                }
                // Example: with windowStartY 0, a press at raw Y 500 that moves to 620 gives y
                // 120. On release windowStartY becomes 120, so a second drag from 300 to 250 gives
                // y 70.
                float moveY = (int) (event.getRawY()) - touchDownY;
                layoutParams.y = (int) (windowStartY + moveY);
                try {
                    windowManager.updateViewLayout(this, layoutParams);
                } catch (Exception e) {
                }
                break;
        }
        // Returning true consumes every touch, so MOVE and UP events keep arriving after DOWN.
        return true;
    }

    public void dismiss() {
        // Does nothing, and clears no queued messages, when the window is not marked shown.
        if(!isShown()){
            return;
        }

        try {
            // Written before removeView, so even a failed removal marks the drag tip as seen.
            BlockCallPrefs.setBoolean(context, "key_first_open_phone_float_window", true);
            windowManager.removeView(this);
        } catch (Exception e) {
        }
        shown = false;
        // Dropping queued messages stops pending lookups and UI updates from continuing after the
        // window is gone.
        if(backgroundHandler != null){
            backgroundHandler.removeCallbacksAndMessages(null);
        }

        if(uiHandler != null){
            uiHandler.removeCallbacksAndMessages(null);
        }

        // Reports the last drag offset as text, e.g. "120".
        EventTracker.trackEvent("CallBlockerPopup", "Drag", null, windowStartY+"");
    }

    /**
     * Overridden so that show, dismiss and setNetDataUI rely on the flag set by showWindow and
     * dismiss.
     */
    @Override
    public boolean isShown() {
        return shown;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void onScreenStateChanged(int screenState) {
        super.onScreenStateChanged(screenState);
        // Turning the screen off removes the window.
        if (screenState == SCREEN_STATE_OFF) {
            dismiss();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.close) {
            EventTracker.trackEvent("CallBlockerPopup", "Close", null);
            dismiss();
        }
    }

    /**
     * Runs on the main thread with the contact result. A contact ends the lookup chain here: its
     * name and a placeholder image are set, its photo is requested, and the window is shown.
     * Without a contact, a stranger image is set and the local mark lookup is queued.
     */
    private void setContactUI(final ContactItem info){

        setBlockImageVisiable(false);
        setMarkVisiable(false);
        if (info != null) {
            imageLoader = ImageLoader.getInstance(context);
            imageOptions = new DefaultDisplayOptions();

            setUserName(info.getName());
            setmUserImage(R.drawable.ic_call_page_strange_mark);

            if(userImageView != null){
                // The contact id is passed as a string key, so id 42 becomes "42".
                imageLoader.display(userImageView, info.getId() + "", null, imageOptions);
            }
            postShowWindow();
        } else {
            setmUserImage(R.drawable.ic_call_page_strange_phone);
            if(backgroundHandler != null){
                backgroundHandler.sendEmptyMessage(MSG_LOOKUP_MARK);
            }
        }
    }

    /**
     * Runs on the background thread. Without contacts permission it posts a null contact, so the
     * mark lookup still follows.
     */
    private void lookupContact(String phoneNumber){

        if(context == null || TextUtils.isEmpty(phoneNumber)){
            return;
        }
        if(!PermissionHelper.hasContactsPermission(context)) {
            contactQueryPending = false;
            Message dataUpdateMsg = uiHandler.obtainMessage();
            dataUpdateMsg.what = MSG_UI_CONTACT_READY;
            dataUpdateMsg.obj = null;
            uiHandler.sendMessage(dataUpdateMsg);
        }else {
            ContactLoader.searchContacts(context, new ContactListListener() {
                @Override
                public void onContactsLoaded(List<ContactItem> items) {
                    ContactItem item = null;
                    // Only the first matching contact is used.
                    if (items != null && items.size() > 0) {
                        item = items.get(0);
                        contactQueryPending = true;
                        // A match with autoShow false returns without posting anything.
                        // contactQueryPending stays true and the window is not shown.
                        if (!autoShow) {
                            return;
                        }
                    }

                    // Reached with a contact when autoShow is true, or with null when nothing
                    // matched. Both cases clear contactQueryPending.
                    if (uiHandler != null) {
                        contactQueryPending = false;
                        Message dataUpdateMsg = uiHandler.obtainMessage();
                        dataUpdateMsg.what = MSG_UI_CONTACT_READY;
                        dataUpdateMsg.obj = item;
                        uiHandler.sendMessage(dataUpdateMsg);
                    }
                }
            }, phoneNumber);
        }
    }

    /**
     * Runs on the background thread. It looks up a stored mark for the number, records the outcome
     * in markFound, and then posts the mark, null included.
     */
    private void lookupMark(final String phone) {

        MarkSyncManager manager = new MarkSyncManager();
        PhoneMark info = manager.findMark(phone);
        if (info != null) {
            markFound = true;
        } else {
            markFound = false;
        }
        if (uiHandler != null) {
            Message dataUpdateMsg = uiHandler.obtainMessage();
            dataUpdateMsg.what = MSG_UI_MARK_READY;
            dataUpdateMsg.obj = info;
            uiHandler.sendMessage(dataUpdateMsg);
        }
    }

    /**
     * Runs on the main thread. A null mark shows the raw number as the name. The type "10001" gets
     * the harassing label and avatar. Any other type shows its markText and image. In every case
     * the network query is queued afterwards.
     */
    private void setMarkUI(final PhoneMark info){
        if(info == null){
            setUserName(phoneNumber);
            setMarkVisiable(false);
        }else{
            if(info.type.equals("10001")) {
                if (context != null) {
                    setUserName(context.getString(R.string.harassing_phone));
                    setmUserImage(R.drawable.ic_harassing_avatar_big);
                }
            }else {
                setUserName(info.markText);
                setmUserImage(R.drawable.ic_others_unselected);
                // The mark image is loaded only when img is non-empty, with the stranger image as
                // its placeholder.
                if (userImageView != null && !TextUtils.isEmpty(info.img)) {
                    PictureLoader.getInstance().load(this.context, userImageView,
                            R.drawable.ic_call_page_strange_phone, info.img);
                }
            }
        }
        if(backgroundHandler != null){
            backgroundHandler.sendEmptyMessage(MSG_LOOKUP_MARK_FROM_NET);
        }
    }

    /**
     * Runs on the background thread. It splits the number into region and national number and
     * queries a one-entry list. The success and failure callbacks both forward the first returned
     * item. A null or empty list posts nothing, so the window keeps the local result.
     */
    private void getMarkInfoFromNet(){
        if (!contactQueryPending) {
            String countryCode = PhoneNumberUtils.getRegion(phoneNumber);
            CountryPhoneNum num = new CountryPhoneNum();
            num.num = PhoneNumberUtils.getNationalNumber(phoneNumber);
            num.countryCode = countryCode;
            List<CountryPhoneNum> nums = new ArrayList<CountryPhoneNum>();
            nums.add(num);
            BlockNumberChecker.queryNumbers(nums, new NumberQueryCallback() {
                @Override
                public void onDataReady(List<PhoneCacheItem> items) {
                    if (items != null && items.size() > 0) {
                        if(uiHandler != null){
                            Message dataUpdateMsg = uiHandler.obtainMessage();
                            dataUpdateMsg.obj = items.get(0);
                            dataUpdateMsg.what = MSG_UI_NET_DATA_READY;
                            uiHandler.sendMessage(dataUpdateMsg);
                        }
                    }
                }

                @Override
                public void onDataFailed(List<PhoneCacheItem> list) {
                    if (list != null && list.size() > 0) {
                        if(uiHandler != null){
                            Message dataUpdateMsg = uiHandler.obtainMessage();
                            dataUpdateMsg.obj = list.get(0);
                            dataUpdateMsg.what = MSG_UI_NET_DATA_READY;
                            uiHandler.sendMessage(dataUpdateMsg);
                        }
                    }
                }
            });
        }
    }

    /**
     * Runs on the main thread. Network mark text is applied only when type and localized text are
     * non-empty and no local mark was found.
     */
    private void setNetDataUI(PhoneCacheItem item){
        if(item == null){
            return;
        }
        if(item != null){
            if(!TextUtils.isEmpty(item.type) && !TextUtils.isEmpty(item.getLocalizedMarkText()) && !markFound){
                // A retryCount of 1 puts the mark text straight into the name, without the count
                // thresholds.
                if(item.retryCount == 1){
                    setUserName(item.getLocalizedMarkText());
                    if(userImageView != null){
                        if(!TextUtils.isEmpty(item.imgUrl)){
                            PictureLoader.getInstance().load(this.context, userImageView,
                                    R.drawable.ic_call_page_strange_phone, item.imgUrl);
                        }
                    }
                }else{
                    // The thresholds come from BlockPrefs. A count above max replaces the name;
                    // above min, up to max, shows the people_mark_as line; at or below min, shows
                    // nothing. Example with min 5 and max 20: 25 sets the name, 12 shows the line
                    // with "12", 5 shows nothing.
                    int markCount = item.count;
                    int minCount = BlockPrefs.getInt(context, "block.mark.min");
                    int maxCount = BlockPrefs.getInt(context, "block.mark.max");

                    if (markCount > maxCount) {
                        setUserName(item.getLocalizedMarkText());
                        if(userImageView != null){
                            if(!TextUtils.isEmpty(item.imgUrl)){
                                PictureLoader.getInstance().load(this.context, userImageView,
                                        R.drawable.ic_call_page_strange_phone, item.imgUrl);
                            }
                        }
                    } else if (markCount > minCount) {
                        setMarkVisiable(true);
                        setMark(String.format(Locale.US,
                                this.context.getString(R.string.people_mark_as),
                                item.count + "", item.getLocalizedMarkText()));

                        if(userImageView != null){
                            if(!TextUtils.isEmpty(item.imgUrl)) {
                                PictureLoader.getInstance().load(this.context, userImageView,
                                        R.drawable.ic_call_page_strange_phone, item.imgUrl);
                            }
                        }
                    }
                }
            }

            // When both are present they are joined with one space. Either one alone is shown by
            // itself. With neither, the line stays hidden from show().
            if(!TextUtils.isEmpty(item.carrier) && !TextUtils.isEmpty(item.region)){
                setCarrier(item.region + " " + item.carrier);
            }else if(!TextUtils.isEmpty(item.region)){
                setCarrier(item.region);
            }else if(!TextUtils.isEmpty(item.carrier)){
                setCarrier(item.carrier);
            }
        }
        // The window is already added by then unless it was dismissed, so this only refreshes the
        // drag tip.
        if(isShown()){
            showWindow();
        }
    }

    private void setUserName(String name){
        if(userNameView != null){
            userNameView.setText(name);
        }
    }

    private void setMark(String mark){
        if(markView != null){
            markView.setText(mark);
        }
    }

    /**
     * Hides the line when given empty text.
     */
    private void setCarrier(String carrier){
        if(carrierView != null){
            carrierView.setText(carrier);
            carrierView.setVisibility(TextUtils.isEmpty(carrier) ? GONE : VISIBLE);
        }
    }

    private void setCarrierVisiable(boolean visiable) {
        if(carrierView != null) {
            carrierView.setVisibility(visiable ? VISIBLE : GONE);
        }
    }

    private void setmUserImage(int res){
        if(userImageView != null){
            userImageView.setImageResource(res);
        }
    }

    private void setBlockImageVisiable(boolean visiable){
        if(blockImageView != null){
            blockImageView.setVisibility(visiable ? VISIBLE : GONE);
        }
    }

    private void setMarkVisiable(boolean visiable){
        if(markView != null){
            markView.setVisibility(visiable ? VISIBLE : GONE);
        }
    }

    private void setDrapTipVisiable(boolean visiable){
        if(dragTipView != null){
            dragTipView.setVisibility(visiable ? VISIBLE : GONE);
        }
    }
}
