package com.melratec.game.main.page.room.widget;

import android.support.v4.view.ViewPager;

/**
 * Adds nothing to ViewPager.OnPageChangeListener. Implementers supply its methods.
 */
public interface PageScrollListener extends ViewPager.OnPageChangeListener {}
