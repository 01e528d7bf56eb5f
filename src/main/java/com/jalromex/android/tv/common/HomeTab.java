package com.jalromex.android.tv.common;

/**
 * Home screen tabs, each carrying an int equal to its declaration position, 0 to 3.
 */
public enum HomeTab {
    
    MYGAME(0),
    ALBUM(1),
    GAME_TOP(2),
    GAME_CATORY(3);
    
    private int value;

    private HomeTab(int value) {
        this.value = value;
    }
    
    public final int getValue() {
        return this.value;
    }
}
