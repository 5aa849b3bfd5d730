package com.lanvezo.ott.proxy.err;

/**
 * An error as shown to the user: the code used for reports and the text.
 */
public class ErrMappingInfo {
    public String MappingCode;
    public String Message;

    public ErrMappingInfo(String mappingCode, String message) {
        MappingCode = mappingCode;
        Message = message;
    }

    @Override
    public String toString() {
        return MappingCode + ": " + Message;
    }
}
