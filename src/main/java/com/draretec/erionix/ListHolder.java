package com.draretec.erionix;

import android.widget.ListView;

/**
 * Holds the list view field the browser screens read; nothing sets it, so it stays null.
 */
public class ListHolder {

    /**
     * This is public and never assigned here, so every reader must allow for null.
     */
    public ListView listView;
}
