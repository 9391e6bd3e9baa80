/*
 * Plain data holder for one contact: a name, a label type, a photo URI and four call channels,
 * each stored as a value paired with an enabled flag. The flags decide which call buttons
 * JK_HomeLauncherPhoneCall shows. A channel's value and flag are independent, so a channel can be
 * enabled while its value is null. Fields are filled through one of the constructors or through
 * the setters.
 */
package com.jk.homeLauncher;

import android.net.Uri;

public class JK_HomeLauncherPhoneContactClass {
 
    /**
     * Identifier of the stored record; it stays 0 unless the full constructor or setPhoneID sets
     * it.
     */
    private int phoneID;
    private String name;
    private String phoneLabelType;
    /**
     * Each channel's value starts as null and its flag as false, so a channel stays off until its
     * flag is set.
     */
    private String phoneNumber = null;
    private boolean phoneNumberEnabled = false;
    private String skypeID = null;
    private boolean skypeIDEnabled = false;
    private String viberNumber  = null;
    private boolean viberNumberEnabled = false;
    private String lineNumber  = null;
    private boolean lineNumberEnabled = false;
    private android.net.Uri uri;
 
    // Constructors
    public JK_HomeLauncherPhoneContactClass() {

    }

    /**
     * Sets only the name, label type, number and photo URI. phoneNumberEnabled stays false, so the
     * call screen would hide the phone button for such an object until the flag is set.
     */
    public JK_HomeLauncherPhoneContactClass(String name, String phoneLabelType, String phoneNumber, android.net.Uri uri) {
        this.name = name;
        this.phoneLabelType = phoneLabelType;
        this.phoneNumber = phoneNumber;
        this.uri = uri;
    }

    /**
     * Sets every field in one call, with the arguments in the same order as the field
     * declarations.
     */
    public JK_HomeLauncherPhoneContactClass(int phoneID, String name, String phoneLabelType, String phoneNumber, boolean phoneNumberEnabled,
                                            String skypeID, boolean skypeIDEnabled, String viberNumber, boolean viberNumberEnabled,
                                            String lineNumber, boolean lineNumberEnabled, android.net.Uri uri) {
        this.phoneID = phoneID;
        this.name = name;
        this.phoneLabelType = phoneLabelType;
        this.phoneNumber = phoneNumber;
        this.phoneNumberEnabled = phoneNumberEnabled;
        this.skypeID = skypeID;
        this.skypeIDEnabled = skypeIDEnabled;
        this.viberNumber = viberNumber;
        this.viberNumberEnabled = viberNumberEnabled;
        this.lineNumber = lineNumber;
        this.lineNumberEnabled = lineNumberEnabled;
        this.uri = uri;
    }

    public int getPhoneID() {
        return phoneID;
    }
    public void setPhoneID(int phoneID) {
        this.phoneID = phoneID;
    }

    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }

    public String getPhoneLabelType() {
        return phoneLabelType;
    }
    public void setPhoneLabelType(String phoneLabelType) {
        this.phoneLabelType = phoneLabelType;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }
    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    /**
     * Read by the call screen, both on creation and after an edit, to decide whether the phone
     * button is visible.
     */
    public boolean isPhoneNumberEnabled() {
        return phoneNumberEnabled;
    }
    public void setPhoneNumberEnabled(boolean phoneNumberEnabled) {
        this.phoneNumberEnabled = phoneNumberEnabled;
    }

    public String getSkypeID() {
        return skypeID;
    }
    public void setSkypeID(String skypeID) {
        this.skypeID = skypeID;
    }

    public boolean isSkypeIDEnabled() {
        return skypeIDEnabled;
    }
    public void setSkypeIDEnabled(boolean skypeIDEnabled) {
        this.skypeIDEnabled = skypeIDEnabled;
    }

    public String getViberNumber() {
        return viberNumber;
    }
    public void setViberNumber(String viberNumber) {
        this.viberNumber = viberNumber;
    }

    public boolean isViberNumberEnabled() {
        return viberNumberEnabled;
    }
    public void setViberNumberEnabled(boolean viberNumberEnabled) {
        this.viberNumberEnabled = viberNumberEnabled;
    }

    public String getLineNumber() {
        return lineNumber;
    }
    public void setLineNumber(String lineNumber) {
        this.lineNumber = lineNumber;
    }

    public boolean isLineNumberEnabled() {
        return lineNumberEnabled;
    }
    public void setLineNumberEnabled(boolean lineNumberEnabled) {
        this.lineNumberEnabled = lineNumberEnabled;
    }

    /**
     * The call screen shows its bundled picture when this URI yields no image.
     */
    public android.net.Uri getUri() {
        return uri;
    }
    public void setUri(android.net.Uri uri) {
        this.uri = uri;
    }
}
