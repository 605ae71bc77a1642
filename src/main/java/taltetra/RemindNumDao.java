/*
 * Declares clear, which RemindNumDaoImpl implements by deleting every remind_num row.
 */
package taltetra;

public interface RemindNumDao {
    public void clear();
}
