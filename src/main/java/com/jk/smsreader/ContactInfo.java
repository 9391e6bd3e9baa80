/*
 * Holds a display name and a phone number, which BlackListDbAdapter.addEntry reads to fill the
 * NAME and NUMBER columns.
 */
package com.jk.smsreader;

public class ContactInfo {
  private String mDisplayName;
  private String mPhoneNumber;

  public void setDisplayName(String name) {
    mDisplayName = name;
  }

  public String getDisplayName() {
    return mDisplayName;
  }

  public void setPhoneNumber(String number) {
    mPhoneNumber = number;
  }

  public String getPhoneNumber() {
    return mPhoneNumber;
  }

}
