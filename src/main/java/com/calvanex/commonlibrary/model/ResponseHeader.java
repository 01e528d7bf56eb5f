/*
 * Holds the four strings ServerApi copies from a reply's "respatom" object.
 */
package com.calvanex.commonlibrary.model;

public final class ResponseHeader {

    public String sequenceId;
    public String message;
    public String status;
    public String statusNum;
}
