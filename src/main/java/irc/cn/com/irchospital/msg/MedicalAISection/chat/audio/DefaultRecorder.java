/*
 * Captures microphone audio as 16 kHz mono 16-bit PCM on its own thread. It passes each chunk it
 * reads, plus a volume level from 0 to 100, to the callback. start spawns the thread, and stop
 * clears a volatile flag that the read loop checks, so recording ends after the current read
 * returns. The callback sees onPre, then repeated onVoiceData and onVoiceVolume pairs, then
 * onPost, all on the recording thread.
 */
package irc.cn.com.irchospital.msg.MedicalAISection.chat.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.util.Arrays;

/**
 * 录音：16kHz 单声道 16位 PCM，在后台线程中读取，每 40ms 一段交给回调
 */
public class DefaultRecorder {

    /**
     * At 16,000 samples per second and 2 bytes per sample the stream is 32,000 bytes per second,
     * so 1280 bytes is 640 samples.
     */
    private static final int SAMPLE_RATE = 16000;
    // 40ms 的数据，6400字节(200ms)的整数分之一
    private static final int CHUNK_SIZE = 1280;

    private final RecorderCallbackWithStatus callback;
    /**
     * Volatile because stop runs on a different thread from the read loop that checks this flag.
     */
    private volatile boolean recording;

    public DefaultRecorder(RecorderCallbackWithStatus callback) {
        this.callback = callback;
    }

    public void start() {
        // A second start while recording is ignored, so a single call sequence does not open a
        // second reading thread.
        if (recording) {
            return;
        }
        recording = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                record();
            }
        }).start();
    }

    public void stop() {
        recording = false;
    }

    private void record() {
        int minSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, Math.max(minSize, CHUNK_SIZE * 2));
        callback.onPre();
        audioRecord.startRecording();
        byte[] buffer = new byte[CHUNK_SIZE];
        while (recording) {
            int size = audioRecord.read(buffer, 0, buffer.length);
            // Zero or negative results (error codes) are skipped and the loop reads again.
            if (size <= 0) {
                continue;
            }
            // A copy is handed over because buffer is overwritten by the next read.
            callback.onVoiceData(Arrays.copyOf(buffer, size), size);
            callback.onVoiceVolume(getVolume(buffer, size));
        }
        audioRecord.stop();
        // release frees the recorder, and onPost runs only after that.
        audioRecord.release();
        callback.onPost();
    }

    /**
     * 均方根换算成分贝，限制在 0~100
     */
    private int getVolume(byte[] data, int size) {
        double sum = 0;
        // Samples are little-endian: the low byte is masked to 0..255 and the high byte is shifted
        // with its sign, so bytes 0x10, 0xFF give -240. An odd trailing byte is skipped.
        for (int i = 0; i + 1 < size; i += 2) {
            short sample = (short) ((data[i] & 0xff) | (data[i + 1] << 8));
            sum += sample * sample;
        }
        double rms = Math.sqrt(sum / (size / 2));
        // rms + 1 keeps log10 at 0 for silence. rms 999 gives 60, and full-scale 32767 gives about
        // 90.
        return (int) Math.max(0, Math.min(100, 20 * Math.log10(rms + 1)));
    }
}
