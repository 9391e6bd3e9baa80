/*
 * An empty class with no fields or methods of its own.
 */
package com.jk.global;

public class JSMCAppSingleton {
}
