package com.melratec.game;

import android.widget.ViewAnimator;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Takes the place of Robolectric's ShadowViewAnimator (robolectric.properties), so that ViewAnimator runs its own
 * code as on a device. That shadow keeps the shown child in a field of its own and never sets mWhichChild, which
 * ViewSwitcher.getNextView reads: TextSwitcher.setText then writes the shown view and shows the other one.
 */
@Implements(ViewAnimator.class)
public class DeviceViewAnimator extends ShadowViewGroup {
}
