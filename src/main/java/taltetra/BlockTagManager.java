/*
 * Supplies the list of number tags, read from BlockListRepo. When the store returns null or
 * nothing, two built-in tags are returned instead. The built-in tags are not written back here, so
 * they are rebuilt on each call while the store stays empty.
 */
package taltetra;

import com.torteren.block.CallBlockManager;
import com.torteren.block.R;
import com.torteren.block.db.entity.DefaultTag;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BlockTagManager {
    public static BlockTagManager instance;
    private BlockListRepo tagRepository = new BlockListRepo();

    private BlockTagManager() {
    }

    public static BlockTagManager getInstance() {
        if (instance == null) {
            instance = new BlockTagManager();
        }
        return instance;
    }

    public int getTagClassVersion() {
        // Returns 1 when no version has been stored.
        return BlockCallPrefs.getInt(CallBlockManager.getAppContext(), "key_default_tag_class_version", 1);
    }

    public List<DefaultTag> getDefaultTags() {
        List<DefaultTag> allTags = this.tagRepository.getAll();
        Map<String, DefaultTag> tagsMap = new HashMap();
        if (allTags != null && allTags.size() > 0) {
            for (DefaultTag defaultTag : allTags) {
                defaultTag.getDefaultDesc();
                tagsMap.put(defaultTag.tagId, defaultTag);
            }
        } else {
            if (allTags == null) {
                allTags = new ArrayList<DefaultTag>();
            }
            // The harassing tag has id "10001" and danger level 1. sortOrder and tagType hold the
            // drawable ids of its selected and unselected icons.
            DefaultTag harassingTag = new DefaultTag();
            harassingTag.tagId = "10001";
            harassingTag.dangerLevel = 1;
            harassingTag.sortOrder = R.drawable.ic_harassing_select;
            harassingTag.tagType = R.drawable.ic_harassing_unselected;
            harassingTag.putDesc("default", CallBlockManager.getAppContext().getString(R.string.harassing));
            // The Others tag has id "10002" and danger level 4, with its icons stored the same
            // way.
            DefaultTag others = new DefaultTag();
            others.tagId = "10002";
            others.dangerLevel = 4;
            others.putDesc("default", CallBlockManager.getAppContext().getString(R.string.others));
            others.sortOrder = R.drawable.ic_others_select;
            others.tagType = R.drawable.ic_others_unselected;
            allTags.add(harassingTag);
            allTags.add(others);
        }

        return allTags;
    }
}
