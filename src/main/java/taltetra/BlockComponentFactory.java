package taltetra;

public final class BlockComponentFactory implements DbOpenHelper.Factory {
    /**
     * Creates the open helper from the given configuration.
     */
    @Override
    public DbOpenHelper create(DbOpenHelper.Config builder) {
        // Passes only context, name and callback from the config to DatabaseHolder.
        return new DatabaseHolder(builder.context, builder.name, builder.callback);
    }
}
