/*
 * Marks one RecyclerView row by its view type; lookups compare instances.
 */
package org.solrirel.litebrowser.homepage;

public class ItemType {

    public int viewType;

    public ItemType(int viewType) {
        this.viewType = viewType;
    }

}
