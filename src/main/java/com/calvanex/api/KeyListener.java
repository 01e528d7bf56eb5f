/*
 * Declares no methods; the controller only keeps a reference to one.
 */
package com.calvanex.api;

public interface KeyListener {
}
