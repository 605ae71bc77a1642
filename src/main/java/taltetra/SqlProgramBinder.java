/*
 * Adapts an SQLiteProgram to the SqlBinder interface, forwarding each bind and the close call
 * unchanged to the wrapped program.
 */
package taltetra;

import android.database.sqlite.SQLiteProgram;

class SqlProgramBinder implements SqlBinder {

    private final SQLiteProgram statement;

    SqlProgramBinder(SQLiteProgram program) {
        this.statement = program;
    }

    /**
     * Indices are 1-based, as SQLiteProgram requires. Null strings or blobs must go through
     * bindNull, since SQLiteProgram rejects them.
     */
    @Override
    public void bindNull(int index) {
        this.statement.bindNull(index);
    }

    @Override
    public void bindLong(int index, long value) {
        this.statement.bindLong(index, value);
    }

    @Override
    public void bindDouble(int index, double value) {
        this.statement.bindDouble(index, value);
    }

    @Override
    public void bindString(int index, String value) {
        this.statement.bindString(index, value);
    }

    @Override
    public void bindBlob(int index, byte[] value) {
        this.statement.bindBlob(index, value);
    }

    /**
     * Closes the wrapped program, which must not be used after this.
     */
    @Override
    public void close() throws Exception {
        this.statement.close();
    }
}
