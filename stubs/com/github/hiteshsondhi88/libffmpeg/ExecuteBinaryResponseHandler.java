/*
 * Stand-in for the FFmpeg Android library's response handler: FFmpeg calls one of these when the
 * command ends.
 */
package com.github.hiteshsondhi88.libffmpeg;

public class ExecuteBinaryResponseHandler {
    public void onSuccess(String message) {
    }

    public void onFailure(String message) {
    }
}
