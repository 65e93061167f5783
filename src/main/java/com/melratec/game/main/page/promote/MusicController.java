/*
 * Pauses the media player only while it is actually playing and records that, so resume restarts
 * only playback this object paused itself.
 */
package com.melratec.game.main.page.promote;

import android.media.MediaPlayer;

public final class MusicController {

  MediaPlayer player;

  boolean paused = false;

  public final void pause() {
    if (player != null && player.isPlaying()) {
      player.pause();
      paused = true;
    }
  }

  public final void resume() {
    if (paused && player != null) {
      paused = false;
      player.start();
    }
  }
}
