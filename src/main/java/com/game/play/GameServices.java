package com.game.play;

/**
 * Has no members and defines no behaviour.
 */
public final class GameServices {
}
