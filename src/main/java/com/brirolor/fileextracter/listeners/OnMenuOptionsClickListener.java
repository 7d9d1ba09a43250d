/*
 * Callback with the chosen options menu item and its row's position.
 */
package com.brirolor.fileextracter.listeners;

import android.view.MenuItem;

public interface OnMenuOptionsClickListener {

    void onMenuOptionsClicked(MenuItem item, int position);
}
