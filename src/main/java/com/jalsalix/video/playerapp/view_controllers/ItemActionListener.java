/*
 * Callbacks for a tap, long press or menu tap on a list item, given its position and view.
 */
package com.jalsalix.video.playerapp.view_controllers;

import android.view.View;

public interface ItemActionListener {
    void onItemClick(int position, View view);
    void onItemLongClick(int position, View view);
    void onItemMenuClick(int position, View view);
}
