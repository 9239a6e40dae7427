/*
 * Receives request outcomes: a reply code with its body, or a status.
 */
package com.tordevia.tangshan.network;

public interface ResultCallback {

    void onResult(String code, String result);

    void onStatus(String status);
}
