/*
 * Fetches the default tag list from the server and stores it locally. requestDefaultTags sends the
 * current tag class version. On an accepted reply it converts each TagInfo into a DefaultTag,
 * replaces the stored tags through BlockListRepo and saves the new class version in
 * BlockCallPrefs. The callback set with setCallback then gets the list, or onFailure on an
 * unaccepted reply, missing data, a storage error or an exception.
 */
package taltetra;

import android.content.Context;
import android.util.Log;

import com.torteren.block.BlockConstants;
import com.torteren.block.CallBlockManager;
import com.torteren.block.db.entity.DefaultTag;

import org.zeus.g;
import org.zeus.h;
import org.zeus.j;

import java.util.ArrayList;
import java.util.List;

public class DefaultTagApi {
    private Context context;
    private DefaultTagParser parser;
    private static final boolean DEBUG = BlockConstants.debugEnabled;
    private Logger logger = new Logger("DefaultTagApi");

    public DefaultTagApi(Context context) {
        this.context = context;
        parser = new DefaultTagParser(context);
    }

    /**
     * Read only when the reply arrives. With no callback set, the tags are still saved but nobody
     * is told.
     */
    private ResultCallback<List<DefaultTag>> callback;

    public void setCallback(ResultCallback<List<DefaultTag>> callback) {
        this.callback = callback;
    }

    public void requestDefaultTags() {
        if (DEBUG) {
            Log.i("DefaultTagApi", "start request");
            int version = BlockTagManager.getInstance().getTagClassVersion();
            Log.i("DefaultTagApi", "version-->" + version);
        }
        DefaultTagRequest request = new DefaultTagRequest(context, "default_tag", BlockTagManager.getInstance().getTagClassVersion());
        h<DefaultTagResponse> task = new h<DefaultTagResponse>(context, request, parser);
        task.a(new g<DefaultTagResponse>() {
            @Override
            public void a(j result) {
                DefaultTagResponse response = (DefaultTagResponse) result.c;
                if (DEBUG) {
                    logger.log("get default tag list response, http code : " + result.b + ", zeus code : " + result.a + ", error code : " + (response == null ? -1 : response.errorCode()));
                }

                if (result.b == 200 && result.a == 0 && response != null && response.errorCode() == 1 && response.dataType() == 1) {
                    DefaultTagData resp = (DefaultTagData) response.data(new DefaultTagData());
                    // An accepted reply may still carry no data. That is reported as a failure,
                    // and nothing stored is touched.
                    if (resp == null) {
                        if (callback != null) {
                            if (DEBUG)
                                Log.i("DefaultTagApi", "request-->fail");
                            callback.onFailure(new Exception("unexpect result."));
                        }
                        return;
                    }
                    List<DefaultTag> tags = new ArrayList<>();

                    if (DEBUG)
                        logger.log("get defult tag data size : " + resp.tagsLength());
                    // Each TagInfo is copied field by field, and getDefaultDesc is called on each
                    // tag before it is added.
                    for (int i = 0; i < resp.tagsLength(); i++) {
                        TagInfo data = resp.tags(i);
                        DefaultTag tag = new DefaultTag();

                        tag.tagId = data.tagId();
                        tag.dangerLevel = data.dangerLevel();
                        tag.desc = data.desc();
                        tag.imgSelected = data.imgSelected();
                        tag.imgNormal = data.imgNormal();
                        tag.getDefaultDesc();
                        tags.add(tag);
                        if (DEBUG)
                            Log.i("DefaultTagApi", tag.toString());
                    }

                    if (DEBUG)
                        logger.log("get default tagList size : " + tags.size() + ", " + tags);

                    // An empty tag list leaves the stored tags and class version as they were, and
                    // it is still passed to onSuccess.
                    if (tags.size() > 0) {
                        try {
                            // save to db
                            BlockListRepo dao = new BlockListRepo();
                            // clearAll runs before saveAll, so the store ends up holding just the
                            // new list rather than old and new tags mixed.
                            dao.clearAll();
                            dao.saveAll(tags);

                            // save tag class version
                            int version = resp.classVersion();
                            // The version is written only after saveAll returns, so a storage
                            // exception leaves the old version in place. Zero or negative versions
                            // are never stored.
                            if (version > 0) {
                                BlockCallPrefs.setInt(CallBlockManager.getAppContext(), "key_default_tag_class_version", version);
                            }

                            if (DEBUG)
                                logger.log("get default tag class version : " + version);
                        } catch (Exception e) {
                            // A storage failure is logged in debug builds and reported through
                            // onFailure, and onSuccess is skipped.
                            if (DEBUG)
                                logger.logException(e);
                            if (callback != null) {
                                callback.onFailure(e);
                            }
                            return;
                        }
                    }

                    if (callback != null) {
                        callback.onSuccess(tags);
                    }

                } else {
                    if (callback != null) {
                        if (DEBUG)
                            Log.i("DefaultTagApi", "request-->fail");
                        callback.onFailure(new Exception("unexpect result."));
                    }
                }
            }

            @Override
            public void a(Exception e) {
                if (callback != null) {
                    if (DEBUG)
                        Log.i("DefaultTagApi", e.toString());
                    callback.onFailure(e);
                }
            }
        });
    }
}
