/*
 * Holds one signing outcome as two strings, both null until they are assigned.
 */
package kz.zenreto.module.model;

/**
 * The result of a signing: the Base64 of the signature and a message for the reply.
 */
public class ResultWrapper {

    private String result;
    private String msg;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getMsg() {
        return msg;
    }
}
