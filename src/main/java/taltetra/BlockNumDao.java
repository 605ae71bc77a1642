/*
 * Access contract for blocked number entries: list all, find by number, insert one or many,
 * delete.
 */
package taltetra;

import com.torteren.block.db.entity.BlockNum;

import java.util.List;

public interface BlockNumDao {

    List<BlockNum> getAll();

    BlockNum findByNumber(String number);

    void insertAll(BlockNum... users);

    void insert(BlockNum user);

    void delete(BlockNum user);
}
