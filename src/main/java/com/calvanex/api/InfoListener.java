/*
 * Declares no methods; the controller only stores a reference to one.
 */
package com.calvanex.api;

public interface InfoListener {
}
