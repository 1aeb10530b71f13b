/*
 * Gson fills it from the about call's JSON; a missing key leaves its field null, so getData can
 * return null.
 */
package com.quick.credit.quickcredit.bean;

/**
 * @name:AboutBean
 * 目的:the site's about info: {"data":{"googleMailbox":"..."}}
 */
public class AboutBean {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        private String googleMailbox;

        public String getGoogleMailbox() {
            return googleMailbox;
        }
    }
}
