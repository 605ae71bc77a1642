/*
 * Defines the base of the call filters: subclasses decide in matches whether to block, and
 * saveRecord writes a BlockHistory row on a background task, so matches returns before the row is
 * stored.
 */
package taltetra;

import bolts.Task;

import com.torteren.block.db.entity.BlockHistory;

import java.util.concurrent.Callable;

public abstract class NumberFilter {
    protected EntitySaver recordDao = new EntitySaver();
    public abstract boolean matches(String countryCode, String number);
    protected void saveRecord(final String cc, final String num, final int type){
        Task.callInBackground(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                if(recordDao != null){
                    BlockHistory record = new BlockHistory();
                    record.countryCode = cc;
                    record.num = num;
                    record.blockType = type;
                    // blockTime is in seconds since the epoch, taken when the task runs rather
                    // than when saveRecord was called.
                    record.blockTime = System.currentTimeMillis()/1000;
                    recordDao.save(record);
                }
                return null;
            }
        });
    }

    /**
     * By default the chain goes on to the next filter.
     */
    public boolean shouldContinue() {
        return true;
    }
}
