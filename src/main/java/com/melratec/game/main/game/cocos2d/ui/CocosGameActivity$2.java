package com.melratec.game.main.game.cocos2d.ui;

import com.melratec.game.main.game.cocos2d.session.GameLaunchParams;

final class CocosGameActivity$2
  implements GameLaunchParams.LaunchFinishListener
{
  CocosGameActivity$2(CocosGameActivity paramCocosGameActivity) {}
  
  @Override
  public final void onFinished()
  {
    // Runs when the appGameExit-App call completes and closes the PK as a loss.
    CocosGameActivity.onPkLose();
  }
}
