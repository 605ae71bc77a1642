/*
 * Sends a batch of phone numbers to the check-number service and turns the reply into
 * PhoneCacheItem records. checkNumbers builds a CheckNumRequest with the stored tag class version
 * and the device contact count, then runs it with CheckNumParser. In the result handler it fills
 * one item per returned phone, falling back to the stored default tags for mark text. The outcome
 * goes to the callback set with setCallback: onSuccess with the items, or onFailure on an
 * unaccepted reply or an exception.
 */
package taltetra;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.torteren.block.BlockConstants;
import com.torteren.block.db.entity.DefaultTag;
import com.torteren.block.db.entity.PhoneCacheItem;

import org.zeus.g;
import org.zeus.h;
import org.zeus.j;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CheckNumApi {
    private Context context;
    private CheckNumParser parser;
    private BlockListRepo tagStore;
    private static final boolean DEBUG = BlockConstants.debugEnabled;
    private Logger logger = new Logger("CheckApi");

    public CheckNumApi(Context context) {
        this.context = context;
        parser = new CheckNumParser(context);
        tagStore = new BlockListRepo();
    }

    /**
     * The field is read when a reply arrives, not when the request starts, so set it before
     * checkNumbers. Replacing it while a request is pending redirects that request's result, and a
     * null callback drops the result silently.
     */
    private ResultCallback<List<PhoneCacheItem>> callback;

    public void setCallback(ResultCallback<List<PhoneCacheItem>> callback) {
        this.callback = callback;
    }

    /**
     * phones must be non-null and free of null entries. The debug loop skips nulls, but
     * CheckNumRequest reads entity.num on every entry while building the body.
     */
    public void checkNumbers(List<CountryPhoneNum> phones) {
        int classVersion = BlockTagManager.getInstance().getTagClassVersion();
        int contactCount = ContactLoader.getContactCount(context);

        if (DEBUG) {
            logger.log("request class version : " + classVersion + ", contact num : " + contactCount + ", size : " + phones.size() + ", list : " + phones);
            Log.i("CheckApi", "request-->start");
            for (CountryPhoneNum one :
                    phones) {
                if (one == null)
                    continue;
                Log.i("CheckApi", "CountryPhoneNum-->" + one.toString());
            }
        }

        CheckNumRequest request = new CheckNumRequest(context, "check_num", phones, classVersion, contactCount);
        h<CheckNumResponse> task = new h<>(context, request, parser);
        task.a(new g<CheckNumResponse>() {
            @Override
            public void a(j result) {
                CheckNumResponse response = (CheckNumResponse) result.c;
                if (DEBUG) {
                    logger.log("get default tag list response, http code : " + result.b + ", zeus code : " + result.a + ", error code : " + (response == null ? -1 : response.errorCode()));
                }

                // A reply counts as success only when result.b is 200, result.a is 0, the response
                // parsed, its error code is 1 and its data type is 1. Anything else becomes a
                // generic failure.
                if (result.b == 200 && result.a == 0 && response != null && response.errorCode() == 1 && response.dataType() == 1) {
                    List<DefaultTag> defaults = BlockTagManager.getInstance().getDefaultTags();

                    // Indexes the stored default tags by tagId for the lookup below. If two tags
                    // share an id, the later one wins.
                    Map<String, DefaultTag> mDefaults = new HashMap<>();
                    if (defaults != null && defaults.size() > 0) {
                        for (DefaultTag one : defaults) {
                            mDefaults.put(one.tagId, one);
                        }
                    }

                    if (DEBUG) {
                        logger.log("default : " + defaults);
                    }
                    CheckNumData resp = (CheckNumData) response.data(new CheckNumData());
                    List<PhoneCacheItem> list = new ArrayList<>();

                    if (DEBUG)
                        logger.log("check num response data size : " + resp.phonesLength());
                    for (int i = 0; i < resp.phonesLength(); i++) {
                        PhoneCacheItem item = new PhoneCacheItem();
                        PhoneInfo data = resp.phones(i);
                        item.carrier = data.carrier();
                        item.countryCode = data.countryCode();
                        // The request sends the number through NumberUtils.encode, so it is
                        // decoded here before being stored.
                        item.num = NumberUtils.decode(data.num());
                        item.language = data.language();
                        item.region = data.region();
                        item.type = data.type();
                        item.count = data.count();
                        item.dangerLevel = data.dangerLevel();
                        item.jsonMarkText = data.jsonMarkText();
                        item.retryCount = data.retryCount();
                        item.imgUrl = data.markText();

                        // Mark text from the server wins. Only an item with a type and an empty
                        // jsonMarkText looks its type up as a tagId, and an unknown type leaves
                        // the text empty.
                        if (!TextUtils.isEmpty(item.type) && TextUtils.isEmpty(item.jsonMarkText)) {
                            // the default mark text uses the default tag.
                            DefaultTag tag = mDefaults.get(item.type);
                            if (tag != null) {
                                item.jsonMarkText = tag.desc;
                            }

                            item.getLocalizedMarkText();
                        }
                        list.add(item);
                        if (DEBUG)
                            Log.i("CheckApi", item.toString());
                    }
                    if (DEBUG)
                        logger.log("check num response list : " + list);

                    if (callback != null) {
                        callback.onSuccess(list);
                    }
                } else {
                    if (callback != null) {
                        if (DEBUG)
                            logger.log("request failed");
                        callback.onFailure(new Exception("unexpect result."));
                    }
                }
            }

            @Override
            public void a(Exception e) {
                if (DEBUG)
                    logger.log("request failed, " + e.getCause());
                if (callback != null) {
                    callback.onFailure(e);
                }
            }
        });
    }
}
