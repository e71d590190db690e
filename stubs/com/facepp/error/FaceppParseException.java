// Stand-in for the Face++ SDK (not served): the error of reading a Face++ answer.
package com.facepp.error;

public class FaceppParseException extends Exception {
    public FaceppParseException(String message) {
        super(message);
    }
}
