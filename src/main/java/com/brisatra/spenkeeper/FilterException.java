/*
 * Checked exception that filters throw when an input's dimension count is zero or changes.
 */
package com.brisatra.spenkeeper;

public class FilterException extends Exception {

}
