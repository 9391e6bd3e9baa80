package com.jk.smsreader;

/**
 * One blacklist entry as the blacklist screen lists it: the row _ID (for deleting it), the name,
 * the number and whether it is checked in delete mode.
 */
public class BlackList {
  private long id;
  private String name;
  private String number;
  private boolean checked = false;

  public BlackList(long id, String name, String number) {
    this.id = id;
    this.name = name;
    this.number = number;
  }

  public long getId() {
    return id;
  }

  public String getName() {
    return name;
  }

  public String getNumber() {
    return number;
  }

  public boolean isChecked() {
    return checked;
  }

  public void setChecked(boolean checked) {
    this.checked = checked;
  }
}
