/*
 * Registered through AppTestBase's Config, so every MediaRecorder in the tests goes through these
 * start and stop checks. start checks the permission before the shadow's own start, so a refused
 * start leaves the recorder's state unchanged. stop refuses unless the shadow reports that it is
 * recording.
 */
package com.lanvetor.LoopPianoMelodyMaker;

import android.Manifest;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.File;
import java.io.IOException;

/**
 * The device part that Robolectric lacks: a recorder that writes its output file when it starts.
 * As on a device, it fails to start without the microphone permission and throws when it is
 * stopped while not recording.
 */
@Implements(MediaRecorder.class)
public class DeviceMediaRecorder extends ShadowMediaRecorder {
    @Implementation
    @Override
    protected void start() {
        if (RuntimeEnvironment.getApplication().checkSelfPermission(Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            throw new RuntimeException("start failed");
        }
        super.start();
        try {
            // Creates an empty file at the output path so that tests can find the recording on
            // disk; a file already there is left as it is.
            new File(getOutputPath()).createNewFile();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Implementation
    @Override
    protected void stop() {
        if (getState() != STATE_RECORDING) {
            throw new IllegalStateException("stop called while not recording");
        }
        super.stop();
    }
}
