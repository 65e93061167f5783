/*
 * Fills the opponent record page from the opponent-info response, which arrives as a JsonObject.
 * It reads data.games into a horizontal list of recent games, then the praise count and praised
 * flag, then birthday, address, sex and player id, and writes each one onto the presenter's page.
 * The praise count is also stored on the presenter, where onEnter uses it to decide whether to
 * request again.
 */
package com.melratec.game.main.page.gameresult;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.melratec.game.main.page.main.adapter.bean.GameBean;
import com.melratec.game.main.page.personal.PersonalHistoryAdapter;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

final class OpponentInfoCallback implements Consumer {
    final OpponentRecordPresenter presenter;

    OpponentInfoCallback(OpponentRecordPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void accept(Object value) {
        // A null result leaves the page unchanged.
        JsonObject result = (JsonObject) value;
        if (result != null) {
            JsonObject data = result.get("data").getAsJsonObject();
            // When games is a JSON null, the whole list section is skipped and the list and its
            // visibility stay as they were.
            if (!(data.get("games") instanceof JsonNull)) {
                JsonArray gameArray = data.get("games").getAsJsonArray();
                List<GameBean> recentGames = new ArrayList<>();
                try {
                    // If parsing fails, recentGames stays empty and the empty view is shown below.
                    List<GameBean> beans = new Gson().fromJson(gameArray, new GameListTypeToken(this).getType());
                    recentGames.addAll(beans);
                } catch (JsonParseException e) {
                    e.printStackTrace();
                }
                OpponentRecordPage page = presenter.page;
                LinearLayoutManager layoutManager = new LinearLayoutManager(page.activity);
                layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                page.mRecyclerView.setLayoutManager(layoutManager);
                page.mRecyclerView.setHasFixedSize(true);
                // Added only once, so repeated responses do not stack spacing on the same
                // RecyclerView.
                if (page.mRecyclerView.getItemDecorationCount() == 0)
                    page.mRecyclerView.addItemDecoration(page.new SpacingDecoration(OpponentRecordPage.spacingSmall));
                // A new adapter is built on every response and replaces the previous list.
                page.personalInfo = new PersonalHistoryAdapter(page.activity, recentGames);
                page.mRecyclerView.setAdapter(page.personalInfo);

                if (recentGames.size() > 0) {
                    page.mAlwaysPlayLayout.setVisibility(View.VISIBLE);
                    page.mAlwaysPlayEmptyView.setVisibility(View.GONE);
                } else {
                    page.mAlwaysPlayLayout.setVisibility(View.GONE);
                    page.mAlwaysPlayEmptyView.setVisibility(View.VISIBLE);
                }
            }

            // The praise and player sections run whether or not games was a JSON null.
            data = result.get("data").getAsJsonObject();
            JsonObject praise = data.get("praise").getAsJsonObject();
            int praiseCount = praise.get("praisecount").getAsInt();
            // Stored on the presenter, where a non-zero count makes onEnter skip the request.
            presenter.praiseCount = praiseCount;
            boolean praised = praise.get("is_praised").getAsBoolean();
            presenter.page.setPraised(praised);
            presenter.page.praised = praised;
            OpponentRecordPage page = presenter.page;
            page.praiseCount = praiseCount;
            // The label caps the count: 12000 shows as 9999+, and 9998 shows as 9998.
            if (praiseCount >= 9999) {
                page.mPraiseCountView.setText("9999+");
            } else {
                page.mPraiseCountView.setText(String.valueOf(praiseCount));
            }

            JsonObject info = data.get("player").getAsJsonObject();
            // A JSON null birthday, address or sex is shown as an empty string or gender 0 rather
            // than left unchanged.
            if (!(info.get("birthday") instanceof JsonNull)) {
                String birthday = info.get("birthday").getAsString();
                presenter.page.setBirthday(birthday);
            } else {
                presenter.page.setBirthday("");
            }
            if (!(info.get("address") instanceof JsonNull)) {
                String location = info.get("address").getAsString();
                presenter.page.setLocation(location);
            } else {
                presenter.page.setLocation("");
            }
            if (!(info.get("sex") instanceof JsonNull)) {
                int gender = info.get("sex").getAsInt();
                presenter.page.setGender(gender);
            } else {
                presenter.page.setGender(0);
            }
            // A JSON null player id leaves the page's user id unset.
            if (!(info.get("playerid") instanceof JsonNull)) {
                Long playerId = info.get("playerid").getAsLong();
                if (playerId == 0) {
                    // No id from the server: show a random nine-digit id instead
                    int random = (int) (Math.random() * 1000000);
                    String s = String.valueOf(random);
                    if (s.length() == 9 && s.substring(0, 1).equals("9")) {
                        System.out.println(random);
                    } else {
                        random = random + 100000000;
                        System.out.println(random);
                    }
                    presenter.page.setUserId(Long.valueOf(random));
                } else {
                    presenter.page.setUserId(playerId);
                }
            }
        }
    }
}
