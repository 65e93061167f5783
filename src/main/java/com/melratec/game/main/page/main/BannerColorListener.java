package com.melratec.game.main.page.main;

import com.melratec.game.main.page.main.adapter.RefreshHeaderView;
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
            RefreshHeaderView colorBar = this.presenter.entrancePage.adapter;
            colorBar.primaryColor = color;
            // The color is always stored, but the refresh kernel is asked to repaint and the bar
            // redrawn only once the header is initialized.
            if (colorBar.kernel != null) {
                colorBar.kernel.requestDrawBackgroundFor(colorBar, color);
                colorBar.invalidate();
            }
            this.presenter.entrancePage.mTitleLy.setBackgroundColor(color);
        }
    }
}
