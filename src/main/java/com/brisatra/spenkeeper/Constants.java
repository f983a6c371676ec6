/*
 * Declares an empty final class with no constants or other members.
 */
package com.brisatra.spenkeeper;

@SuppressWarnings("UnusedDeclaration")
public final class Constants
{
}
