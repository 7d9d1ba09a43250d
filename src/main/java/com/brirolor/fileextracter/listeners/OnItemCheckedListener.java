/*
 * Callback with a row's position and the checked state it now has.
 */
package com.brirolor.fileextracter.listeners;

public interface OnItemCheckedListener {

    void onItemChecked(int position, boolean isChecked);
}
