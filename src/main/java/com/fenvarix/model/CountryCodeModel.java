/*
 * Holds one country entry as four strings with no checks, and each is null until its setter runs.
 */
package com.fenvarix.model;

/**
 * One country with its code and telephone code.
 */
public class CountryCodeModel {

    private String code;
    private String name;
    /**
     * Kept as text, so any leading plus sign or leading zeros stay exactly as given.
     */
    private String telephoneCode;
    private String count;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTelephoneCode() {
        return telephoneCode;
    }

    public void setTelephoneCode(String telephoneCode) {
        this.telephoneCode = telephoneCode;
    }

    public void setCount(String count) {
        this.count = count;
    }
}
