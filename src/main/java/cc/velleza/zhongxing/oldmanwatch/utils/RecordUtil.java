/*
 * Records microphone audio to a file. start creates missing parent directories, then configures a
 * fresh MediaRecorder in the order Android requires: source, format, encoder, output file,
 * prepare, start. stop ends the recording and releases the recorder, and getAmplitude reads its
 * peak level in between.
 */
package cc.velleza.zhongxing.oldmanwatch.utils;

import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;

/**
 * Records the microphone to an AMR-NB file at the given path (the format the watch plays).
 */
public class RecordUtil {
    private final String mPath;
    private MediaRecorder mRecorder;

    public RecordUtil(String path) {
        mPath = path;
    }

    public void start() throws IOException {
        File file = new File(mPath);
        if (file.getParentFile() != null && !file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        // A new recorder is made on each start, so start must be paired with stop or the previous
        // one is never released.
        mRecorder = new MediaRecorder();
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        mRecorder.setOutputFile(mPath);
        mRecorder.prepare();
        mRecorder.start();
    }

    public void stop() throws IOException {
        if (mRecorder != null) {
            try {
                mRecorder.stop();
            } finally {
                mRecorder.release();
                mRecorder = null;
            }
        }
    }

    /** Loudest sample since the last call, 0 when not recording. */
    public double getAmplitude() {
        return mRecorder != null ? mRecorder.getMaxAmplitude() : 0;
    }
}
