package taltetra;

/**
 * Interface for a SQLite statement.
 */
public interface SqlStatement extends SqlBinder {
    /**
     * Adds execution to SqlBinder's parameter binding; the insertion adapter binds through this
     * type.
     */
    public int executeUpdateDelete();

    public long executeInsert();
}
