/*
 * Declares an empty public final class with no fields or methods.
 */
package com.renbevio.androidcleaner;

public final class Placeholder {}
