/*
 * Plain holder for one parsed notification message; id and cid default to 0 and the text fields to
 * null.
 */
package com.cyrevan.adsdk;

public final class NotifyMessage
{
  public int            id = 0;
  public String         title;
  public String         content;
  public String         method;
  public String         link;
  public String         type;
  public int            cid = 0;

}
