/*
 * Holds the remind-number DAO, and refresh wipes every stored remind record; a static phone parser
 * is built when the class first loads.
 */
package taltetra;

import com.torteren.block.CallBlockManager;

/**
 * 拦截管理类。
 */
public class BlockSettings {
    private RemindNumDao recordDao;
    private static final PhoneNumberParser phoneUtil =
            PhoneNumberParser.create(CallBlockManager.getAppContext());

    public BlockSettings() {
        recordDao = CallBlockManager.getDatabase().remindNumDao();
    }

    public void refresh() {
        recordDao.clear();
    }
}
