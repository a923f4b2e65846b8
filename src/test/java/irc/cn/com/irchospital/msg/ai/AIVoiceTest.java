/*
 * Tests the chat screen's push-to-talk voice input under Robolectric. micOn opens a new user's
 * general chat with RECORD_AUDIO granted and waits for the activity's private wsClient to connect.
 * talk installs a ShadowAudioRecord source that serves synthetic PCM built by pcm, and holds the
 * record button until every byte has been read. The tests then check the chat list, the latest
 * toast, or what the stub server reports it heard. data, newUser and open come from AIChatTest,
 * while idleUntil and server are inherited, as this class neither defines nor imports them.
 */
package irc.cn.com.irchospital.msg.ai;

import static irc.cn.com.irchospital.msg.ai.AIChatTest.data;
import static irc.cn.com.irchospital.msg.ai.AIChatTest.newUser;
import static irc.cn.com.irchospital.msg.ai.AIChatTest.open;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.MotionEvent;
import android.view.View;

import com.eurigo.websocketlib.WsClient;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;

import irc.cn.com.irchospital.AppTestBase;
import irc.cn.com.irchospital.R;
import irc.cn.com.irchospital.msg.MedicalAISection.chat.AIChatActivity;
import irc.cn.com.irchospital.msg.MedicalAISection.chat.bean.AIChatItemBean;
import stubserver.AiRoutes;

/** Push-to-talk: PCM from the AudioRecord shadow through DefaultRecorder over the voice socket to the recognizer stand-in. */
public class AIVoiceTest extends AppTestBase {

    /** 16 kHz PCM16, one 200 ms window per character: 'L' a loud 440 Hz tone, '_' silence. */
    static byte[] pcm(String windows) {
        // Each window is 200 ms at 16000 samples per second, so 3200 samples of two bytes, or 6400
        // bytes; for example "L_L_L" gives 32000 bytes.
        byte[] b = new byte[windows.length() * 6400];
        for (int i = 0; i < b.length / 2; i++) {
            // i counts samples rather than bytes, so i / 3200 is the window index; silent windows
            // are left at the array's zero fill.
            if (windows.charAt(i / 3200) == 'L') {
                short v = (short) (8000 * Math.sin(2 * Math.PI * 440 * i / 16000.0));
                // Stored little-endian, low byte first; an amplitude of 8000 always fits in a
                // short.
                b[2 * i] = (byte) v;
                b[2 * i + 1] = (byte) (v >> 8);
            }
        }
        return b;
    }

    static WsClient client(AIChatActivity a) {
        try {
            // The field is private, so it is read by reflection; if the field is renamed, the test
            // fails with an AssertionError rather than getting null.
            Field f = AIChatActivity.class.getDeclaredField("wsClient");
            f.setAccessible(true);
            return (WsClient) f.get(a);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** A fresh user's chat with the mic switched on and the voice socket open. */
    static AIChatActivity micOn() {
        newUser();
        // Granted before the activity opens, so the mic click below already finds RECORD_AUDIO
        // held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        AIChatActivity a = open("general", null);
        a.findViewById(R.id.iv_audio).performClick();
        // client(a) is null until the mic click connects it, so the null check has to come before
        // isOpen.
        idleUntil(() -> client(a) != null && client(a).isOpen());
        return a;
    }

    static void touch(View v, int action) {
        // Times and coordinates are all zero; only the action differs from one call to the next.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
    }

    /** Holds the talk button while the microphone hears pcm, then lets go. */
    static void talk(AIChatActivity a, byte[] pcm) {
        // A one-element array lets the anonymous source advance the read offset, and lets the test
        // thread poll that offset.
        int[] pos = {0};
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] buf, int off, int size, boolean blocking) {
                // Once the clip is used up, every read sleeps 20 ms and returns 0 bytes, so later
                // reads hand out nothing more and do not spin.
                if (pos[0] >= pcm.length) {
                    try {
                        Thread.sleep(20);
                    } catch (InterruptedException ignored) {
                    }
                    return 0;
                }
                // Copies at most size bytes; with size 6400, a 28800-byte clip gives four reads of
                // 6400 and then one of 3200.
                int n = Math.min(size, pcm.length - pos[0]);
                System.arraycopy(pcm, pos[0], buf, off, n);
                pos[0] += n;
                return n;
            }
        });
        View button = a.findViewById(R.id.btn_recording);
        touch(button, MotionEvent.ACTION_DOWN);
        assertEquals(View.VISIBLE, a.findViewById(R.id.cl_audio).getVisibility());
        // The button is released only after the source has handed out the whole clip, so no tail
        // of it is cut off.
        idleUntil(() -> pos[0] >= pcm.length);
        idleUntil(() -> true);
        touch(button, MotionEvent.ACTION_UP);
    }

    @Test
    public void burstsAreHeardInFullWithTheTailAsAPhraseWhichIsAsked() {
        AIChatActivity a = micOn();
        // three bursts, the last in the half window that never fills the buffer
        talk(a, Arrays.copyOf(pcm("L_L_L"), 4 * 6400 + 3200));
        // Two items are expected: the recognized question, then a reply of type ITEM_CHAT_RECEIVE.
        idleUntil(() -> data(a).size() == 2 && data(a).get(1).getItemType() == AIChatItemBean.ITEM_CHAT_RECEIVE);
        assertEquals("高血压平时要注意什么", data(a).get(0).getMessage().getAsk());
        JsonObject heard = AiRoutes.lastUtterance(server);
        // 28800 bytes is 4.5 windows, so the server received the whole clip, including the half
        // window at the end.
        assertEquals(4 * 6400 + 3200, heard.get("bytes").getAsInt());
        assertEquals(5, heard.get("frames").getAsInt());
    }

    @Test
    public void silenceIsNotRecognized() {
        AIChatActivity a = micOn();
        talk(a, pcm("___"));
        idleUntil(() -> "未识别到文字".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, data(a).size());
    }

    @Test
    public void backToTextClosesTheSocketAndTheMicReconnectsIt() {
        AIChatActivity a = micOn();
        WsClient c = client(a);
        // With the mic on, iv_send returns the screen to text input and hides the talk button.
        a.findViewById(R.id.iv_send).performClick();
        assertEquals(View.GONE, a.findViewById(R.id.btn_recording).getVisibility());
        idleUntil(c::isClosed);
        a.findViewById(R.id.iv_audio).performClick();
        idleUntil(c::isOpen);
        // The mic reopens the same WsClient object instead of creating a new one.
        assertEquals(c, client(a));
    }
}
