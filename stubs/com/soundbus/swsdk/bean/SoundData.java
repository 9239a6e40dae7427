/* Stand-in for the sound-recognition SDK's result (not served): its error code. */
package com.soundbus.swsdk.bean;

public class SoundData {
    private final String errCode;

    public SoundData(String errCode) {
        this.errCode = errCode;
    }

    public String getErrCode() {
        return errCode;
    }
}
