package com.zenratia.electricdrum.pad.inapp;

// Stand-in for the in-app billing helper's result: a response code (0 is success) and a message.

public class IabResult {

    private final int response;
    private final String message;

    public IabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public int getResponse() {
        return response;
    }

    public boolean isSuccess() {
        return response == 0;
    }

    @Override
    public String toString() {
        return message;
    }
}
