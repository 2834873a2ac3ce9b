/*
 * Callback for a click on a menu item view.
 */
package com.sytenex.radio.Interfaces;

import com.sytenex.radio.Menu.RTVEMenuItemView;

public interface RTVEMenuItemClickListener {

    public void onMenuItemClick(RTVEMenuItemView view);

}
