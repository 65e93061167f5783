/*
 * Handles a tap on the error layout's retry control: it hides the tip, starts the loading
 * animation, and 500 ms later asks the presenter to reload the games.
 */
package com.melratec.game.main.page.main;

import android.view.View;

import com.melratec.game.main.page.widget.ErrorLayout;

final class ErrorRetryListener implements View.OnClickListener {
    final MainPagePresenter presenter;

    ErrorRetryListener(MainPagePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(View v) {
        ErrorLayout errorLayout = presenter.errorLayout;
        errorLayout.tipView.setVisibility(View.GONE);
        errorLayout.loadingView.startLoading();
        presenter.errorLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                presenter.loadGames();
            }
        }, 500);
    }
}
