package com.melratec.game.main.page.room.widget;

import android.support.v4.view.ViewPager;

/**
 * Adds nothing to ViewPager.e_2. Implementers supply its methods.
 */
public interface PageScrollListener extends ViewPager.e_2 {}
