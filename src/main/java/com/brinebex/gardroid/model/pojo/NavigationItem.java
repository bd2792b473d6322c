/*
 * Immutable description of one drawer row: the title text, the drawable resource id, and the
 * DrawerItemType that selectItem reports when the row is chosen.
 */
package com.brinebex.gardroid.model.pojo;

import com.brinebex.gardroid.fragment.NavigationDrawerFragment;

public class NavigationItem {
    final public String title;
    final public int imageId;
    /**
     * If this is null, selectItem treats the row as HOME.
     */
    final public NavigationDrawerFragment.DrawerItemType menuItem;

    public NavigationItem(String title, int imageId, NavigationDrawerFragment.DrawerItemType menuItem) {
        this.title = title;
        this.imageId = imageId;
        this.menuItem = menuItem;
    }
}
