/*
 * A java.util.Date subclass whose overrides and most constructors pass straight to Date, so
 * instances compare, hash and format like any Date holding the same millisecond value. The
 * six-argument constructor is the exception: it also inverts LicenseChecker.flipped whenever
 * Main.stateFlag is set. LicenseChecker.daysRemaining in turn inverts Main.stateFlag while flipped
 * is true, so the two classes steer each other through that shared static state.
 */
package ixnenia.licensing;

import java.util.Date;

import ixnenia.Main;

public class FlippableDate
  extends Date
{
  public FlippableDate(String date)
  {
    super(date);
  }
  
  /**
   * Fields follow Date's deprecated rules: years are counted from 1900, months from zero, and
   * out-of-range values roll over. Each call made while Main.stateFlag is true inverts the flag
   * once, so two such calls leave it where it started.
   */
  public FlippableDate(int year, int month, int date, int hrs, int min, int sec)
  {
    super(year, month, date, hrs, min, sec);
    boolean wasFlipped = LicenseChecker.flipped;
    if (Main.stateFlag) {
      LicenseChecker.flipped = !wasFlipped;
    }
  }
  
  public FlippableDate(int year, int month, int date, int hrs, int min)
  {
    super(year, month, date, hrs, min);
  }
  
  public FlippableDate(int year, int month, int date)
  {
    super(year, month, date);
  }
  
  public FlippableDate(long date)
  {
    super(date);
  }
  
  /**
   * Takes the current time, as Date's no-argument constructor does.
   */
  public FlippableDate() {}
  
  public boolean after(Date when)
  {
    return super.after(when);
  }
  
  public boolean before(Date when)
  {
    return super.before(when);
  }
  
  public Object clone()
  {
    return super.clone();
  }
  
  public int compareTo(Date anotherDate)
  {
    return super.compareTo(anotherDate);
  }
  
  public boolean equals(Object obj)
  {
    return super.equals(obj);
  }
  
  public int getDate()
  {
    return super.getDate();
  }
  
  public int getDay()
  {
    return super.getDay();
  }
  
  public int getHours()
  {
    return super.getHours();
  }
  
  public int getMinutes()
  {
    return super.getMinutes();
  }
  
  public int getMonth()
  {
    return super.getMonth();
  }
  
  public int getSeconds()
  {
    return super.getSeconds();
  }
  
  public long getTime()
  {
    return super.getTime();
  }
  
  public int getTimezoneOffset()
  {
    return super.getTimezoneOffset();
  }
  
  public int getYear()
  {
    return super.getYear();
  }
  
  public int hashCode()
  {
    return super.hashCode();
  }
  
  public void setDate(int date)
  {
    super.setDate(date);
  }
  
  public void setHours(int hours)
  {
    super.setHours(hours);
  }
  
  public void setMinutes(int minutes)
  {
    super.setMinutes(minutes);
  }
  
  public void setMonth(int month)
  {
    super.setMonth(month);
  }
  
  public void setSeconds(int seconds)
  {
    super.setSeconds(seconds);
  }
  
  public void setTime(long time)
  {
    super.setTime(time);
  }
  
  public void setYear(int year)
  {
    super.setYear(year);
  }
  
  public String toGMTString()
  {
    return super.toGMTString();
  }
  
  public String toLocaleString()
  {
    return super.toLocaleString();
  }
  
  public String toString()
  {
    return super.toString();
  }
}
