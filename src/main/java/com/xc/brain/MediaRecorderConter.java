/*
 * Records the microphone through one MediaRecorder at a time. startRecord releases any earlier
 * recorder, then writes AMR-NB audio to a cache file named after the current time and remembers
 * that path for getRecordName. The size and time limits apply to recordings started after they are
 * set. getVolume reads the peak amplitude while a recorder exists and 0 otherwise.
 */
package com.xc.brain;

import android.media.MediaRecorder;
import android.util.Log;

import java.io.File;

import org.cocos2dx.lua.AppActivity;

/**
 * 录音: records the microphone into a new AMR file in the app's cache, within the size and time
 * limits that the game sets.
 */
public class MediaRecorderConter {

    private static final String TAG = "MediaRecorderConter";
    private MediaRecorder m_Recorder;
    /**
     * Passed unchanged to setMaxFileSize in bytes. MediaRecorder treats zero or negative as no
     * limit, so the default records without a cap.
     */
    private long m_lMaxSize = 0;
    /**
     * Milliseconds for setMaxDuration; the default 0 likewise means no time limit.
     */
    private int m_nMaxTime = 0;
    private String m_szRecordName;

    public void setMediaMaxSize(long lSize) {
        m_lMaxSize = lSize;
    }

    public void setMediaMaxTime(int nTime) {
        m_nMaxTime = nTime;
    }

    /**
     * Returns false when the recorder can't start, for example without the microphone.
     */
    public boolean startRecord() {
        // Frees the microphone held by a recorder that is still running before a new one is built.
        stopRecord();
        File file = new File(AppActivity.getAppInstance().getCacheDir(), "voice_" + System.currentTimeMillis() + ".amr");
        m_Recorder = new MediaRecorder();
        try {
            m_Recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            m_Recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            m_Recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            m_Recorder.setMaxFileSize(m_lMaxSize);
            m_Recorder.setMaxDuration(m_nMaxTime);
            m_Recorder.setOutputFile(file.getAbsolutePath());
            m_Recorder.prepare();
            m_Recorder.start();
        } catch (Exception e) {
            Log.e(TAG, "record failed", e);
            m_Recorder.release();
            m_Recorder = null;
            return false;
        }
        // The name is stored only after start() succeeds, so a failed start leaves the previous
        // recording's path in place.
        m_szRecordName = file.getAbsolutePath();
        return true;
    }

    public void stopRecord() {
        if (m_Recorder == null) {
            return;
        }
        try {
            // MediaRecorder.stop throws a RuntimeException when no valid audio was captured, for
            // example right after start. It is logged so that release still runs.
            m_Recorder.stop();
        } catch (RuntimeException e) {
            Log.e(TAG, "stop failed", e);
        }
        m_Recorder.release();
        m_Recorder = null;
    }

    public String getRecordName() {
        return m_szRecordName;
    }

    public int getVolume() {
        // getMaxAmplitude gives the peak since its previous call, so polling it yields the level
        // over each interval.
        return m_Recorder == null ? 0 : m_Recorder.getMaxAmplitude();
    }
}
