/*
 * Declares an empty final class with no members.
 */
package com.calvanex.commonlibrary.model;

public final class Placeholder {}
