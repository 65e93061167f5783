/*
 * Turns a game-result JSON reply into a Parcelable GameResult holding "win", "lose" or "draw" and
 * the raw result type. parseResult parses the reply into a GameResultModel. For a not_draw outcome
 * it decides the result by checking whether the current user's id is among the winners.
 * getCurrentUserId takes that id from the game service's state in the game process, or from the
 * user session in the main process. parseResult never sets score or level, so they stay 0.
 */
package com.melratec.game.main.game.playing.handler;

import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.melratec.game.main.app.ProcessUtils;
import com.melratec.game.main.game.model.GameResultModel;
import com.melratec.game.main.game.playing.server.GamePlayingManager;
import com.melratec.game.net.response.ApiResponse;
import com.melratec.game.net.ssl.JsonParser;
import com.melratec.game.utils.UserSession;

import java.util.List;

public final class GameResultParser {
    /**
     * Logs under GameSession's simple name, not this class's.
     */
    public static final String TAG = GameSession.class.getSimpleName();

    public static class GameResult implements Parcelable {
        public static final Parcelable.Creator<GameResult> CREATOR = new Parcelable.Creator() {
            public final Object[] newArray(int i) {
                return new GameResult[i];
            }

            public final Object createFromParcel(Parcel parcel) {
                return new GameResult(parcel);
            }
        };
        public int level;
        public String result;
        public String resultType;
        public int score;

        public int describeContents() {
            return 0;
        }

        /**
         * Defaults to a loss with an empty type and zero score and level, which is exactly what
         * parseResult returns for empty input.
         */
        public GameResult() {
            this.result = "lose";
            this.resultType = "";
            this.score = 0;
            this.level = 0;
        }

        /**
         * Reads result, resultType, score and level in the same order writeToParcel writes them.
         */
        protected GameResult(Parcel parcel) {
            this.result = "lose";
            this.resultType = "";
            this.score = 0;
            this.level = 0;
            this.result = parcel.readString();
            this.resultType = parcel.readString();
            this.score = parcel.readInt();
            this.level = parcel.readInt();
        }

        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(this.result);
            parcel.writeString(this.resultType);
            parcel.writeInt(this.score);
            parcel.writeInt(this.level);
        }
    }

    private GameResultParser() {
    }

    /**
     * The holder class creates the singleton only when getInstance first runs; JVM class
     * initialization makes that creation happen once across threads.
     */
    private static final class InstanceHolder {
        private static GameResultParser INSTANCE = new GameResultParser();
    }

    public static GameResultParser getInstance() {
        return InstanceHolder.INSTANCE;
    }

    // Maps the reported result type to "win", "lose" or "draw" for the current user; unknown types keep the raw input.
    public static GameResult parseResult(String json) {

        GameResult gameResult = new GameResult();
        try {
            if (!TextUtils.isEmpty(json)) {
                String result = "";
                ApiResponse parseResponse = JsonParser.parseResponse(json, GameResultModel.class);
                // A reply that does not parse into data with a result counts as a loss.
                if (parseResponse == null || parseResponse.data == null || ((GameResultModel) parseResponse.data).getResult() == null) {
                    result = "lose";
                } else {
                    String currentUserId = getCurrentUserId();
                    String resultType = ((GameResultModel) parseResponse.data).getResult().getResultType();
                    if ("not_draw".equals(resultType)) {
                        List<String> winners = ((GameResultModel) parseResponse.data).getResult().getWinners();
                        // Example: not_draw with winners ["u1","u2"] gives "win" for current user
                        // u2 and "lose" for u3; a null winner list is also a loss.
                        if (winners == null || winners.size() < 0 || !winners.contains(currentUserId)) {
                            result = "lose";
                        } else {
                            result = "win";
                        }
                    } else if ("draw".equals(resultType)) {
                        result = "draw";
                    } else if ("success".equals(resultType)) {
                        result = "win";
                    } else if ("fail".equals(resultType)) {
                        // A null result type falls through every branch, since each equals is
                        // called on a literal, and so leaves result empty.
                        result = "lose";
                    }
                }
                // Empty when the reply had no result; otherwise the parsed type as given, even
                // when it matched none of the cases above.
                gameResult.resultType = (parseResponse == null || parseResponse.data == null || ((GameResultModel) parseResponse.data).getResult() == null) ? "" : ((GameResultModel) parseResponse.data).getResult().getResultType();
                if (!TextUtils.isEmpty(result)) {
                    gameResult.result = result;
                } else {
                    gameResult.result = json;
                }
            }
        } catch (Exception e) {
            // If parsing throws, input that is exactly "win" still counts as a win; any other
            // failing input stays the default loss.
            if (!TextUtils.isEmpty(json) && "win".equals(json)) {
                gameResult.result = "win";
            }
            ThrowableExtension.printStackTrace(e);
        }
        return gameResult;
    }

    /**
     * Returns an empty string in a process that is neither the game nor the main process, or when
     * the remote query throws.
     */
    public static String getCurrentUserId() {

        String str = "";
        if (ProcessUtils.isGameProcess()) {
            try {
                // In the game process the id is asked of the playing manager's game state through
                // a call that can throw RemoteException.
                str = GamePlayingManager.getInstance().getGameState().queryGameInfo("onGetUserId", "");
            } catch (RemoteException e) {
                ThrowableExtension.printStackTrace(e);
            }
        } else if (ProcessUtils.isMainProcess()) {
            str = UserSession.getInstance().getUuid();
        }
        return str;
    }
}
