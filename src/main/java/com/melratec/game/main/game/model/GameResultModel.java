package com.melratec.game.main.game.model;

/**
 * A game's result JSON: {"result":{"resulttype":...,"winners":[...],...}}.
 */
public class GameResultModel {
    private ResultInfoModel result;

    public ResultInfoModel getResult() {
        return this.result;
    }
}
