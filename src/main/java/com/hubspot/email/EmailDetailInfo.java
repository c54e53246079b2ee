/*
 * Immutable pair of an int title reference and a string value, both set once by the constructor.
 */
package com.hubspot.email;

public class EmailDetailInfo {
    public final int detailTitleStringReference;
    public final String detailValue;

    public EmailDetailInfo(int detailTitleStringReference, String detailValue) {
        this.detailTitleStringReference = detailTitleStringReference;
        this.detailValue = detailValue;
    }
}
