/*
 * Provides one mixer whose mixer and lines are dynamic proxies that answer each call by method
 * name. Open records the format and sets the open flag. Write sleeps as long as its bytes would
 * take to play in that format and reports them all written. Other calls get fixed or default
 * answers, and getLine hands out a new source line proxy on each call.
 */
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.spi.MixerProvider;

/**
 * Test stand-in for a sound card, which the headless test machine has none of: one mixer whose
 * output lines take the synthesizer's audio at its pace and discard it, so that the game's MIDI
 * player can start. Registered in META-INF/services for the tests' JVMs only.
 */
public class SilentAudio extends MixerProvider {
    /**
     * The empty braces make an anonymous subclass, since Mixer.Info's constructor is protected.
     */
    static final Mixer.Info INFO = new Mixer.Info("Silent", "tests", "discards audio", "1") {
    };

    public Mixer.Info[] getMixerInfo() {
        return new Mixer.Info[] {INFO};
    }

    public Mixer getMixer(Mixer.Info info) {
        return (Mixer) proxy(Mixer.class);
    }

    static Object proxy(Class<?> type) {
        return Proxy.newProxyInstance(SilentAudio.class.getClassLoader(), new Class<?>[] {type}, new InvocationHandler() {
            // Each proxy assumes 44.1 kHz, 16-bit signed stereo until an open call passes a
            // format.
            AudioFormat format = new AudioFormat(44100, 16, 2, true, false);
            boolean open;

            public Object invoke(Object self, Method method, Object[] args) throws Throwable {
                String name = method.getName();
                Class<?> result = method.getReturnType();
                if (name.equals("open") && args != null && args.length > 0 && args[0] instanceof AudioFormat) {
                    format = (AudioFormat) args[0];
                }
                if (name.equals("open") || name.equals("close")) {
                    open = name.equals("open");
                    return null;
                }
                if (name.equals("write")) {
                    // Sleeps bytes divided by frame rate times frame size, in seconds. For
                    // example, 8192 bytes at 44100 frames of 4 bytes take 8192000 / 176400, about
                    // 46 ms. The sleep is at least 1 ms, so even tiny writes pause.
                    Thread.sleep(Math.max(1, (long) ((Integer) args[2] * 1000L / (format.getFrameRate() * format.getFrameSize()))));
                    return args[2];
                }
                if (name.equals("getMixerInfo")) {
                    return INFO;
                }
                if (name.equals("getLine")) {
                    return proxy(SourceDataLine.class);
                }
                if (name.equals("getLineInfo")) {
                    return new DataLine.Info(SourceDataLine.class, format);
                }
                if (name.equals("getFormat")) {
                    return format;
                }
                // The buffer size and the free space are both a fixed 8192 bytes, so a writer
                // never finds the line full.
                if (name.equals("getBufferSize") || name.equals("available")) {
                    return 8192;
                }
                // Throwing here, with isControlSupported false below, tells callers that no
                // controls exist.
                if (name.equals("getControl")) {
                    throw new IllegalArgumentException("no controls");
                }
                if (name.equals("isOpen")) {
                    return open;
                }
                // hashCode and equals go by identity, as a proxy has no other state to compare.
                if (name.equals("hashCode")) {
                    return System.identityHashCode(self);
                }
                if (name.equals("equals")) {
                    return self == args[0];
                }
                // Other boolean queries, such as isActive or isRunning, answer true; only controls
                // and synchronization are reported unsupported.
                if (result == boolean.class) {
                    return !name.equals("isControlSupported") && !name.equals("isSynchronizationSupported");
                }
                if (result == int.class || result == long.class || result == float.class) {
                    return result == int.class ? (Object) 0 : result == long.class ? (Object) 0L : (Object) 0f;
                }
                // Array results come back empty rather than null; any other object result except a
                // String is null.
                if (result.isArray()) {
                    return java.lang.reflect.Array.newInstance(result.getComponentType(), 0);
                }
                return result == String.class ? "Silent" : null;
            }
        });
    }
}
