/*
 * Holds data binding property identifiers; its only entry, zero, stands for all properties.
 */
package com.cylania.strigoosetupapp;

public class BR {
  public static final int _all = 0;
}
