/* Stand-in for the sound-recognition SDK (not served; it listens on the microphone for the codes
 * that bus-stop speakers send). No recorder can be had here: a start reports an error code to the
 * listener, and stop ends nothing. */
package com.soundbus.swsdk;

import com.soundbus.swsdk.bean.SoundData;

public class SoundSdk {
    private static final SoundSdk instance = new SoundSdk();
    private onSoundListener listener;

    public interface onSoundListener {
        void onUpdateResFinish();

        void onReceive(String result, SoundData soundData);
    }

    public static SoundSdk getInstance() {
        return instance;
    }

    public void setSoundListener(onSoundListener listener) {
        this.listener = listener;
    }

    public void start() {
        listener.onReceive("{\"errCode\":\"NO_RECORDER\"}", new SoundData("NO_RECORDER"));
    }

    public void stop() {
    }
}
