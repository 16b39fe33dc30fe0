package cloud.renbevo.free.music.player.app.network;

import android.media.audiofx.Visualizer;

/**
 * Captures what an audio session is playing through android.media.audiofx.Visualizer, as the
 * waveform (type 0) or the spectrum (type 1), for the visualizer views to draw.
 */
public class AudioVisualizer {
    public static final int TYPE_PCM = 0;
    public static final int TYPE_FFT = 1;

    private final int type;
    private final int captureSize;
    private final int audioSessionId;
    private Visualizer visualizer;
    private int[] formattedData;

    /**
     * size is the number of samples per capture, a power of two from 128 to 1024.
     */
    public AudioVisualizer(int type, int size, int audioSessionId) {
        this.type = type;
        this.captureSize = size;
        this.audioSessionId = audioSessionId;
        formattedData = new int[size];
    }

    /**
     * Starts (or resumes) capturing. When the session cannot be captured, nothing is captured and
     * the data stays at zero.
     */
    public synchronized void start() {
        try {
            if (visualizer == null) {
                visualizer = new Visualizer(audioSessionId);
                visualizer.setCaptureSize(captureSize);
            }
            visualizer.setEnabled(true);
        } catch (RuntimeException e) {
            e.printStackTrace();
            if (visualizer != null) {
                visualizer.release();
            }
            visualizer = null;
        }
    }

    public synchronized void stop() {
        if (visualizer != null) {
            visualizer.setEnabled(false);
            visualizer.release();
            visualizer = null;
        }
    }

    /**
     * The latest capture with every value scaled by num / den: waveform samples centred on 0
     * (-128 to 127), or spectrum magnitudes, one for each frequency band. The last data stays
     * when no new capture can be read.
     */
    public synchronized int[] getFormattedData(int num, int den) {
        if (visualizer == null || !visualizer.getEnabled()) {
            return formattedData;
        }
        byte[] raw = new byte[visualizer.getCaptureSize()];
        if (type == TYPE_PCM) {
            if (visualizer.getWaveForm(raw) == Visualizer.SUCCESS) {
                int[] data = new int[raw.length];
                for (int i = 0; i < raw.length; i++) {
                    data[i] = ((raw[i] & 0xff) - 128) * num / den;
                }
                formattedData = data;
            }
        } else if (visualizer.getFft(raw) == Visualizer.SUCCESS) {
            int[] data = new int[raw.length / 2];
            for (int i = 0; i < data.length; i++) {
                // Pair 0 holds the DC and the Nyquist parts, the others a real and an imaginary part.
                int re = raw[2 * i];
                int im = raw[2 * i + 1];
                data[i] = (int) (Math.hypot(re, im) * num / den);
            }
            formattedData = data;
        }
        return formattedData;
    }
}
