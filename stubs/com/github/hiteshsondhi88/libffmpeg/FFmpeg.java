/*
 * Stand-in for the FFmpeg Android library (hiteshsondhi88 ffmpeg-android-java, not served by any
 * registry): hands the command to Debian's ffmpeg binary and waits for it, then reports the result
 * to the handler on the calling thread.
 */
package com.github.hiteshsondhi88.libffmpeg;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

public class FFmpeg {
    private static final FFmpeg instance = new FFmpeg();

    public static FFmpeg getInstance(Context context) {
        return instance;
    }

    public void execute(String[] cmd, ExecuteBinaryResponseHandler handler) {
        ArrayList<String> command = new ArrayList<>();
        command.add("ffmpeg");
        command.addAll(Arrays.asList(cmd));
        String output;
        int exitCode;
        try {
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            InputStream in = process.getInputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            exitCode = process.waitFor();
            output = out.toString();
        } catch (Exception e) {
            exitCode = -1;
            output = e.toString();
        }
        if (exitCode == 0) {
            handler.onSuccess(output);
        } else {
            handler.onFailure(output);
        }
    }
}
