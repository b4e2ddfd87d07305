/*
 * Declares an empty class; the main activity holds one instance of it in a field.
 */
package com.zenmedex.d3dict;

public final class EmptyHolder {

}
