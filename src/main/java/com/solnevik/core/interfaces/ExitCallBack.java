/*
 * Receives the player's choice once IUnionSdk.exit finishes: quit the game or continue.
 */
package com.solnevik.core.interfaces;

/**
 * 退出游戏回调
 */
public interface ExitCallBack {

    void onExitGame();

    void onContinueGame();
}
