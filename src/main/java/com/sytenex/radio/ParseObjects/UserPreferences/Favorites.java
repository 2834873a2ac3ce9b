/*
 * Serializable list of favourite ApiItem entries that starts empty. It offers lookup by object
 * equality or by id, and add and remove methods that only act when the item's presence calls for
 * it.
 */
package com.sytenex.radio.ParseObjects.UserPreferences;

import com.sytenex.radio.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio.Utils.ArrayUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Favorites implements Serializable {
    private static final long serialVersionUID = -7554579207370114998L;

    private List<ApiItem> favorites;

    public Favorites() {
        favorites = new ArrayList<>();
    }

    public List<ApiItem> getFavorites() {
        return favorites;
    }

    public void setFavorites(List<ApiItem> favorites) {
        this.favorites = favorites;
    }

    /**
     * Matching uses ApiItem.equals through List.contains. A null list counts as containing
     * nothing.
     */
    public boolean containsItem(ApiItem item) {
        if (favorites == null)
            return false;
        return favorites.contains(item);
    }

    /**
     * Scans in order and stops at the first item whose id equals the given one. It returns false
     * for a null id, and it skips items with a null id.
     */
    public boolean containsItemWithId(String id) {
        if (favorites == null)
            return false;
        boolean result = false;

        int i = 0;
        while (i < favorites.size() && !result) {
            String favoriteItemId = favorites.get(i).getId();
            if (id != null && favoriteItemId != null)
                result = favoriteItemId.equals(id);
            i++;
        }

        return result;
    }

    /**
     * The containsItem check keeps the list free of duplicates, as judged by equals.
     */
    public void addItem(ApiItem item) {
        if (!containsItem(item)) {
            favorites.add(item);
        }
    }

    public void removeItem(ApiItem item) {
        if (containsItem(item)) {
            favorites.remove(item);
        }
    }

    public boolean hasItems() {
        return !ArrayUtils.isNullOrEmpty(favorites);
    }
}
