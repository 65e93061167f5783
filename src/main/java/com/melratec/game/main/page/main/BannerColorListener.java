package com.melratec.game.main.page.main;

import com.melratec.game.main.page.main.adapter.ColorBarView;
import com.melratec.game.main.page.main.adapter.history.BannerHolder;

/**
 * Applies the banner's current color to the status bar, the color bar and the title bar, so the
 * top of the page matches the banner.
 */
final class BannerColorListener implements BannerHolder.OnColorChangeListener {
    final MainPagePresenter presenter;

    BannerColorListener(MainPagePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onColorChanged(int color) {
        // Without an entrance page, color changes are ignored.
        if (this.presenter.entrancePage != null) {
            this.presenter.entrancePage.mStatusBarView.setBackgroundColor(color);
            ColorBarView colorBar = this.presenter.entrancePage.adapter;
            colorBar.color = color;
            // The color is always stored, but the bar's listener is notified and the bar redrawn
            // only when a listener is set.
            if (colorBar.colorListener != null) {
                colorBar.colorListener.onColorChanged(colorBar, color);
                colorBar.invalidate();
            }
            this.presenter.entrancePage.mTitleLy.setBackgroundColor(color);
        }
    }
}
