/*
 * Holds input rules: pattern strings for email, fame name, mobile number and password, and size
 * limits for username, fame name, mobile number, event name and description, plus a minimum
 * password size and an event slot duration. The class only stores these values and runs no
 * validation itself.
 */
package com.fenvarix.model;

public class Constraints extends Model {

    /**
     * Pattern strings are null until set; nothing here compiles or checks them.
     */
    private String mEmailPattern;
    private String mFameNamePattern;
    private String mMobileNumberPattern;
    /**
     * Kept as a string, unlike the int sizes, so callers must parse it before doing arithmetic.
     */
    private String eventSlotDuration;
    private String mPasswordPattern;
    /**
     * Size limits are primitive ints, so a limit read before it is set is 0.
     */
    private int mUsernameMaxSize;
    private int mFameNameMaxSize;
    private int mMobileNumberSize;
    private int mEventNameMaxSize;
    private int mEventDescriptionMaxSize;
    /**
     * The no-arg constructor leaves the patterns and eventSlotDuration null and every size 0.
     */
    public Constraints() {
    }

    public int getmPasswordMinSize() {
        return mPasswordMinSize;
    }

    public void setmPasswordMinSize(int mPasswordMinSize) {
        this.mPasswordMinSize = mPasswordMinSize;
    }

    /**
     * Declared among the methods but an ordinary field like the others; 0 until
     * setmPasswordMinSize runs.
     */
    private int mPasswordMinSize;

    public int getmFameNameMaxSize() {
        return mFameNameMaxSize;
    }

    public void setmFameNameMaxSize(int mFameNameMaxSize) {
        this.mFameNameMaxSize = mFameNameMaxSize;
    }

    public String getmPasswordPattern() {
        return mPasswordPattern;
    }

    public void setmPasswordPattern(String mPasswordPattern) {
        this.mPasswordPattern = mPasswordPattern;
    }
    public int getmEventNameMaxSize() {
        return mEventNameMaxSize;
    }

    public void setmEventNameMaxSize(int mEventNameMaxSize) {
        this.mEventNameMaxSize = mEventNameMaxSize;
    }
    public String getmMobileNumberPattern() {
        return mMobileNumberPattern;
    }

    public void setmMobileNumberPattern(String mMobileNumberPattern) {
        this.mMobileNumberPattern = mMobileNumberPattern;
    }

    public String getEventSlotDuration() {
        return eventSlotDuration;
    }

    public void setEventSlotDuration(String eventSlotDuration) {
        this.eventSlotDuration = eventSlotDuration;
    }

    public int getmEventDescriptionMaxSize() {
        return mEventDescriptionMaxSize;
    }

    public void setmEventDescriptionMaxSize(int mEventDescriptionMaxSize) {
        this.mEventDescriptionMaxSize = mEventDescriptionMaxSize;
    }

    public String getmEmailPattern() {
        return mEmailPattern;
    }

    public void setmEmailPattern(String mEmailPattern) {
        this.mEmailPattern = mEmailPattern;
    }

    public String getmFameNamePattern() {
        return mFameNamePattern;
    }

    public void setmFameNamePattern(String mFameNamePattern) {
        this.mFameNamePattern = mFameNamePattern;
    }

    public int getmMobileNumberSize() {
        return mMobileNumberSize;
    }

    public void setmMobileNumberSize(int mMobileNumberSize) {
        this.mMobileNumberSize = mMobileNumberSize;
    }

    public int getmUsernameMaxSize() {
        return mUsernameMaxSize;
    }

    public void setmUsernameMaxSize(int mUsernameMaxSize) {
        this.mUsernameMaxSize = mUsernameMaxSize;
    }


}
