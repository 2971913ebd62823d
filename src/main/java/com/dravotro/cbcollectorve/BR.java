/*
 * Integer ids for binding variable names, numbered 0 to 13 in the same order as DataBinderMapper's
 * name table, so each constant indexes its own name there.
 */
package com.dravotro.cbcollectorve;

public class BR {
  public static final int _all = 0;

  public static final int Issue = 1;

  public static final int IssueCover = 2;

  public static final int Volume = 3;

  public static final int active = 4;

  public static final int barcode = 5;

  public static final int coverThumbUrl = 6;

  public static final int coverUrl = 7;

  public static final int favorite = 8;

  public static final int format = 9;

  public static final int id = 10;

  public static final int own = 11;

  public static final int price = 12;

  public static final int read = 13;
}
