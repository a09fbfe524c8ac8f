/*
 * Contract for an activity that hosts a SlidingMenu: set the view shown behind the content, reach
 * the menu, and toggle or show the content, primary or secondary menu.
 */
package com.ixvario.slidingmenu.lib.app;

import android.view.View;
import android.view.ViewGroup;

import com.ixvario.slidingmenu.lib.SlidingMenu;

public interface SlidingActivityBase {
	
	public void setBehindContentView(View view, ViewGroup.LayoutParams layoutParams);

	public void setBehindContentView(View view);

	public void setBehindContentView(int layoutResID);

	public SlidingMenu getSlidingMenu();

	public void toggle();

	public void showContent();

	public void showMenu();

	public void showSecondaryMenu();

	public void setSlidingActionBarEnabled(boolean b);

}
