package com.melratec.game.main.data;

import g.c.o;

import java.util.List;

public interface GameModelRequest {
    @o(a = "index.html")
    g.b_2<List<Object>> getGameModels();
}
