/*
 * Holds one parsed config: two version strings and its game packages.
 */
package com.jalromex.android.tv.common;

import java.util.ArrayList;

public final class CalvaNexConfig {
    
    public String calvaNexVersion;
    public String version;
    public ArrayList<GameItem> packages;    
    
}
