package taltetra;

import com.torteren.block.db.entity.DefaultTag;

import java.util.List;

/**
 * The mark tags offered to the user (default_tag).
 */
public interface DefaultTagDao {
    List<DefaultTag> getAll();

    void insert(DefaultTag tag);

    void clear();
}
