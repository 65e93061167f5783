/*
 * Serves incoming IGameToClient calls from the remote side and routes them to local code.
 * sendStatus turns a status byte into a ResultReport that is sent at once. sendStringEvent matches
 * the event name against fixed strings and calls GameSession or ChatStatsReporter, passing data
 * only to the handlers that take it. queryGameInfo answers two keys with strings from GameSession.
 * Both string-taking methods first read GameSingletonHolder.INSTANCE, which makes the JVM
 * initialize that holder before any dispatch.
 */
package com.melratec.game.main.game.playing.handler;

import com.c.debug.Logger;
import com.melratec.game.main.event.ResultReport;
import com.melratec.game.main.game.playing.ipc.IGameToClient;
import com.melratec.game.stats.ChatStatsReporter;

/**
 * 远端调本端的捷径表
 */
public final class GameToClientHandler extends IGameToClient.Stub {
    // 发送结果给前端
    @Override
    public final void sendStatus(String eventName, byte status) {
        // The event name and status pass through unchanged; the middle byte is always 6 for
        // reports built here.
        new ResultReport(eventName, (byte) 6, status).send();
    }

    // 不需要返回值
    @Override
    public final void sendStringEvent(String eventName, String data) {
        // 读取单例, 确保其已初始化
        GameSingleton controller = GameSingleton.GameSingletonHolder.INSTANCE;
        // Calling equals on the literal keeps a null eventName from throwing; null matches no
        // branch and lands in the final else.
        if ("onGameInit".equals(eventName)) {// 游戏初始化
            GameSession.getInstance().notifyLeave();
        } else if ("onGameResult".equals(eventName)) {// 游戏结束结果
            GameSession.getInstance().notifyResume();
        } else if ("onGameStart".equals(eventName)) {// 游戏开始结果
            GameSession.getInstance().notifyEnter();
        } else if ("onKillProcess".equals(eventName)) {// 游戏结束
            GameSession.getInstance().notifyGameKill();
        } else if ("onChangeOpponent".equals(eventName)) {// 修改对手
            GameSession.getInstance().changeOpponent(data);
        } else if ("onSendMsg".equals(eventName)) {// 发送消息
            GameSession.getInstance().reset();
        } else if ("send_emoji".equals(eventName)) {// 发表情统计
            ChatStatsReporter.sendEmoji(data);
        } else if ("play_again".equals(eventName)) {// 再来一局统计
            ChatStatsReporter.playAgain();
        } else if ("play_again_confirm".equals(eventName)) {// 再来一局确认统计
            ChatStatsReporter.playAgainConfirm();
        } else if ("leave_room".equals(eventName)) {// 离开房的统计
            ChatStatsReporter.leaveRoom(data);
        } else if ("onReStartGame".equals(eventName)) { // 重新开始游戏
            GameSession.getInstance().notifyStartGame(data);
        } else if ("onGameOver".equals(eventName)) { // 游戏结束
            ChatStatsReporter.gameOver();
        } else if ("onOpponentBackRoom".equals(eventName)) { // 对方返回房间
            GameSession.getInstance().notifyOpponentBackRoom(data);
        } else if ("onSendOpponentBackRoom".equals(eventName)) { // 发起对方返回房间
            ChatStatsReporter.sendOpponentBackRoom(data);
        } else if ("onBackToHome".equals(eventName)) {
            GameSession.getInstance().promptToHome();
        } else {
            // Names that match no branch, null included, reach only this call; its result is
            // discarded and no session or stats code runs.
            Logger.isLoggable();
        }
    }

    // 需要返回值
    @Override
    public final String queryGameInfo(String eventName, String data) {
        // 读取单例, 确保其已初始化
        GameSingleton controller = GameSingleton.GameSingletonHolder.INSTANCE;
        // Uses the same null-tolerant matching as sendStringEvent.
        if ("onGameExtraInfo".equals(eventName)) {
            return GameSession.getInstance().getEmptyTitle();
        } else if ("onGetUserId".equals(eventName)) {
            return GameSession.getInstance().getUserId();
        }
        Logger.isLoggable();
        // Unknown keys, and null, get an empty string rather than null.
        return "";
    }
}
