/*
 * An empty class that declares no fields or methods.
 */
package com.brisatra.spenkeeper;

public class FilterStub {

}
