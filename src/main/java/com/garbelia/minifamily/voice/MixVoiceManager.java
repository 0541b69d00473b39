/*
 * Applies a chosen voice effect to a recorded 16-bit mono PCM or WAV file and encodes the result
 * as MP3. setMixVoice turns an effect number into settings on a shared SoundTouch instance, a
 * background path for SoundMix and an mStyle code, then Play starts a ProcessThread. That thread
 * reads the recording in 2048-byte chunks and sends each through SoundTouch, SoundMix, Echo or a
 * plain copy, queueing the output in BufferManager. Once input ends, it deletes the recording and
 * calls encode, which drains BufferManager through Lame into an .mp3 beside it. The singleton's
 * fields carry effect settings and busy flags between these calls, and the thread reads them for
 * its whole run.
 */
package com.garbelia.minifamily.voice;

import android.content.Context;
import android.media.AudioTrack;
import android.os.Environment;
import android.text.TextUtils;

import com.tencent.isux.tonytony.util.Log;
import com.tencent.qrobotmini.app.BaseApplication;
import com.tencent.qrobotmini.app.ThreadManager;
import com.tencent.qrobotmini.buletooth.R;
import com.tencent.qrobotmini.utils.LogUtility;
import com.wechat.voice.SoundTouch;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import net.sourceforge.lame.Lame;

public class MixVoiceManager {
    /**
     * Ids for SoundTouch.setSetting. initSound sets the sequence, seek-window and overlap lengths
     * in milliseconds, turns quick seek off and turns the anti-alias filter on.
     */
    static final int SETTING_USE_AA_FILTER = 0;     // 0=disable,1=enable

    static final int SETTING_AA_FILTER_LENGTH = 1;  // 8 .. 128

    static final int SETTING_USE_QUICKSEEK = 2;     // 0=disable,1=enable

    static final int SETTING_SEQUENCE_MS = 3;

    static final int SETTING_SEEKWINDOW_MS = 4;

    static final int SETTING_OVERLAP_MS = 5;

    static final int SETTING_NOMINAL_INPUT_SEQUENCE = 6; // sample cout in single sequence
    /**
     * Size of the MP3 output buffer and of encode's work arrays, and also of outdata in
     * ProcessThread, which has room for four 2048-byte input chunks.
     */
    private static final int OUTPUT_STREAM_BUFFER = 8192;
    private static final int WAVE_CHUNK_SIZE = 8192;
    private static final String TAG = "MixVoiceManager";
    /**
     * Background files that copyRawToSDCard copies out of raw resources and SoundMix later reads
     * by path, all under garbelia_mini on external storage.
     */
    private static final String HORRIBLE_WAV_FILE_NAME = Environment.getExternalStorageDirectory().getPath()
            + File.separator + "garbelia_mini/horrible_01.wav";
    private static final String STORM_WAV_FILE_NAME = Environment.getExternalStorageDirectory().getPath() + File.separator
            + "garbelia_mini/storm_01.wav";
    private static final String RAP_WAV_FILE_NAME = Environment.getExternalStorageDirectory().getPath() + File.separator
            + "garbelia_mini/rap_01.wav";
    private static final String XMAS_WAV_FILE_NAME = Environment.getExternalStorageDirectory().getPath() + File.separator
            + "garbelia_mini/xmas_2013.wav";
    private static final String NEWYEAR_WAV_FILE_NAME = Environment.getExternalStorageDirectory().getPath() + File.separator
            + "garbelia_mini/newyear_01.wav";
    private static final String DEVIL_WAV_FILE_NAME = Environment.getExternalStorageDirectory().getPath() + File.separator
            + "garbelia_mini/devil_01.wav";
    /**
     * Bytes per sample, since audio is handled as 16-bit little-endian PCM: a 2048-byte chunk
     * holds 1024 samples, about 46 ms at 22050 Hz.
     */
    private static final int sampleLen = 2;
    private static MixVoiceManager instance = null;
    private final String APP_DIR = Environment.getExternalStorageDirectory().getPath() + File.separator + "garbelia_mini";
    private final String SHARE_DIR = Environment.getExternalStorageDirectory().getPath() + File.separator + "garbelia_mini/temp";
    /**
     * Format given to SoundTouch and Lame on every run. The WAV header's own rate is only logged,
     * so input is expected to be 22050 Hz mono already.
     */
    private static int sampleRateInHz = 22050;
    private static int channel = 1;
    private SoundMix mSoundMix = null;
    private Echo mEcho = null;
    private ProcessThread playThread;
    private int mBkFileId;
    private String mstrBkFilePath;
    private boolean mbMix = false;
    /**
     * Effect code chosen by setMixVoice, which Play and ProcessThread.run branch on. It stays 4
     * until the first setMixVoice.
     */
    private int mStyle = 4;

    /**
     * Busy and progress flags shared by the caller's thread and ProcessThread. mProcessFinish is
     * true while no run is active; run sets it once input ends, which also stops its loop.
     */
    private boolean mStartProcess = false;
    private boolean mStartEncode = false;
    private boolean mProcessFinish = true;
    /**
     * Set only when encode fails to open its output file. run reports failure when it is set.
     */
    private boolean mEncodeFailed = false;
    private int setPosition = 0;

    private AudioTrack audioTrack = null;

    private SoundTouch mSound = null;
    /**
     * Private so that getInstance holds the only instance. It prepares SoundTouch with neutral
     * settings, builds the mixer and echo helpers, and creates the app and temp directories.
     */
    private MixVoiceManager() {
        initSound();
        mSoundMix = new SoundMix(BaseApplication.getInstance().getContext());
        CreateDir(APP_DIR);
        CreateDir(SHARE_DIR);
        mEcho = new Echo();
    }

    /**
     * Created lazily on the first call, using a double-checked lock on the class.
     */
    public static MixVoiceManager getInstance() {
        if (instance == null) {
            synchronized (MixVoiceManager.class) {
                if (instance == null) {
                    instance = new MixVoiceManager();
                }
            }
        }
        return instance;
    }

    /**
     * Each case that uses SoundTouch first resets it through initSound, so effects don't stack.
     * Cases that only mix or echo leave SoundTouch as it was, because their path in run doesn't
     * use it. Case 0 hands back the recording unchanged and an unknown type fails with -1, neither
     * starting a thread; every other case ends in Play.
     */
    public void setMixVoice(int voiceType, String recordPath,
                            OnMixVoiceFinishedLinstener listener) {
        switch (voiceType) {

            case 0:
                listener.onMixSuccessed(recordPath);
                return;

            case 1:
            {
                // SoundTouch tempo 2.0 halves the duration while keeping pitch, so 10 s of speech
                // comes out as about 5 s.
                final float rate = (float) 2;
                initSound();
                mSound.setTempo(rate);
                mbMix = false;
                mStyle = 1;
            }
            break;

            case 3:
                initSound();
                mSound.setPitch(0.7f);
                mbMix = false;
                mStyle = 3;
                break;

            case 4: {
                // Pitch 1.8 raises the voice, and tempo 1.5 shortens the clip to two thirds of its
                // length.
                final float Pitch = (float) 1.8;
                final float tempo = (float) 1.5;
                initSound();
                mSound.setPitch(Pitch);
                mSound.setTempo(tempo);
                mbMix = false;
                mStyle = 4;
            }
            break;

            // Echo needs no SoundTouch setup; run sizes the echo from the recording's length.
            case 10:
                mbMix = false;
                mStyle = 10;
                break;

            case 17:
                mBkFileId = R.raw.horrible;
                mstrBkFilePath = HORRIBLE_WAV_FILE_NAME;
                mbMix = true;
                mStyle = 17;
                break;
            case 18:
                mbMix = true;
                mStyle = 18;
                mBkFileId = R.raw.storm;
                mstrBkFilePath = STORM_WAV_FILE_NAME;
                break;

            case 23:
                initSound();
                // Pitch 0.8 with rate 0.9 lowers the voice, and the rate change also makes it
                // about 11% longer before run mixes in the background.
                mSound.setPitch(0.8f);
                mSound.setRate(0.9f);
                mStyle = 23;
                mBkFileId = R.raw.devil;
                mstrBkFilePath = DEVIL_WAV_FILE_NAME;
                mbMix = true;
                break;

            case 24:
                mBkFileId = R.raw.xmas_2103;
                mstrBkFilePath = XMAS_WAV_FILE_NAME;
                mbMix = true;
                mStyle = 24;
                break;
            case 26:
                initSound();
                mSound.setPitch(0.6f);
                mbMix = false;
                mStyle = 26;
                break;

            case 27:
                initSound();
                mSound.setPitch(2.2f);
                mbMix = false;
                mStyle = 27;
                break;

            default:
                listener.onMixFailed(-1);
                return;
        }
        Play(recordPath, listener);
    }

    /**
     * Starts a ProcessThread only when no run is active (mProcessFinish true). Otherwise it starts
     * nothing and sets mProcessFinish, which makes the running thread leave its loop and go on to
     * encoding. On either path, mStartProcess and mStartEncode are cleared again before returning.
     */
    private void Play(String recordPath,
                      OnMixVoiceFinishedLinstener listener) {

        Log.i(TAG, "play");

        if (mStartEncode || mStartProcess) {
            return;
        }

        // Every style that setMixVoice can set appears in this list; any other value makes the
        // call do nothing.
        switch (mStyle) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 10:
            case 17:
            case 18:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
                if (mProcessFinish == false) {
                    mStartProcess = true;
                }
                mStartEncode = true;
                setPosition = 0;
                if (mProcessFinish) {
                    mStartProcess = false;
                    mStartEncode = false;

                    // Empties the queue so chunks from an earlier run don't reach the new encode.
                    BufferManager.getInstance().clear();
                    playThread = new ProcessThread(recordPath, listener);
                    playThread.start();
                } else {
                    mStartProcess = false;
                    mStartEncode = false;
                    mProcessFinish = true;
                }
                break;
        }
    }

    /**
     * mkdirs also creates missing parent directories; its result is not checked.
     */
    private void CreateDir(String strDirPath) {
        File file = new File(strDirPath);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * Runs on ProcessThread after processing ends. It pulls PCM chunks from BufferManager,
     * converts them to shorts and feeds Lame, writing each batch of MP3 bytes to the file. The
     * loop ends only when getBuffer returns a negative count while mProcessFinish is set; a zero
     * count just retries. The encoder is initialized and closed whether or not the output file
     * opened.
     */
    @SuppressWarnings("resource")
    private void encode(String outputFile) {
        BufferedOutputStream outbuffer = null;
        mEncodeFailed = false;
        if (!TextUtils.isEmpty(outputFile)) {
            try {
                // The MP3 is written next to the input with its extension replaced. If the path
                // has no usable extension, getPathWithNew returns null and the File constructor
                // throws. That exception is recorded in mEncodeFailed and outbuffer stays null, so
                // encoding runs but nothing is written and the caller reports a failure.
                File ret = new File(getPathWithNew(outputFile));
                // Replacing an existing file leaves an empty one, which the stream then opens and
                // writes.
                if (ret.exists()) {
                    ret.delete();
                    ret.createNewFile();
                }

                FileOutputStream fstream = new FileOutputStream(ret);
                outbuffer = new BufferedOutputStream(fstream,
                        OUTPUT_STREAM_BUFFER);

            } catch (Exception e) {
                e.printStackTrace();
                Log.w(TAG, "open output error");
                mEncodeFailed = true;
            }
        }

        // Same 22050 Hz mono format that SoundTouch was configured with, so the encoded duration
        // matches the processed PCM.
        Lame.initializeEncoder(sampleRateInHz, channel);
        short[] left = new short[OUTPUT_STREAM_BUFFER];
        byte[] mp3Buf = new byte[OUTPUT_STREAM_BUFFER];
        byte[] data = new byte[OUTPUT_STREAM_BUFFER];
        int nlen = 0;
        int totalLen = 0;
        boolean mEncodeFinish = false;
        Log.i("MixVoiceManager", "start encode");
        while (!mEncodeFinish) {
            nlen = BufferManager.getInstance().getBuffer(data);
            if (nlen < 0 && mProcessFinish) {
                mEncodeFinish = true;
                break;
            }
            if (nlen > 0) {
                totalLen += 2048;
                // Two bytes per sample, so a 2048-byte chunk gives 1024 samples.
                int nSample = nlen / sampleLen;
                getData(data, left, nSample);
                // The mono samples are passed as both the left and the right input.
                int bytesEncoded = Lame.encode(left, left, nSample, mp3Buf,
                        OUTPUT_STREAM_BUFFER);
                if (bytesEncoded > 0 && outbuffer != null) {
                    try {
                        outbuffer.write(mp3Buf, 0, bytesEncoded);
                    } catch (IOException e) {
                        e.printStackTrace();
                        Log.w(TAG, "out buffer write error");
                    }
                }
            }
        }

        // Flushes the frames Lame still holds, so the tail of the audio is written before the file
        // is closed.
        int bytesEncoded = Lame.flushEncoder(mp3Buf, mp3Buf.length);
        try {
            if (bytesEncoded > 0 && outbuffer != null) {
                outbuffer.write(mp3Buf, 0, bytesEncoded);
                outbuffer.flush();
            }
            if (outbuffer != null) {
                outbuffer.flush();
                outbuffer.close();
                outbuffer = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
            Log.w(TAG, "out buffer write error");
        }

        Lame.closeEncoder();

        if (outbuffer != null) {
            try {
                outbuffer.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Resets the shared SoundTouch to identity pitch, rate and tempo with fixed time-stretch
     * settings, and empties its sample buffer so leftovers and settings from the previous effect
     * don't carry over. Callers change pitch, rate or tempo only after this.
     */
    public void initSound() {
        if (mSound == null)
            mSound = new SoundTouch();
        mSound.setSampleRate(sampleRateInHz);
        mSound.setChannels(channel);

        mSound.setPitch(1.0f);
        mSound.setRate(1.0f);
        mSound.setTempo(1.0f);
        mSound.setTempoChange(0);
        mSound.setRateChange(0);
        // Sequences of 40 ms, a 15 ms seek window and an 8 ms overlap; at 22050 Hz a 40 ms
        // sequence is 882 samples.
        mSound.setSetting(SETTING_SEQUENCE_MS, 40);
        mSound.setSetting(SETTING_SEEKWINDOW_MS, 15);
        mSound.setSetting(SETTING_OVERLAP_MS, 8);
        mSound.setSetting(SETTING_USE_QUICKSEEK, 0);
        mSound.setSetting(SETTING_USE_AA_FILTER, 1);

        mSound.clear();
    }

    /**
     * Writes b to a sibling file whose name gets the prefix new, so /x/rec.wav becomes
     * /x/newrec.wav. Returns null for an empty path, for a path with no slash and for one ending
     * in a slash.
     */
    private File getFileFromBytesWithNew(byte[] b, String outputFile) {
        File ret = null;
        BufferedOutputStream stream = null;
        if (!TextUtils.isEmpty(outputFile)) {
            String s;
            StringBuffer sb = new StringBuffer(outputFile);
            int index = outputFile.lastIndexOf("/");
            if (index != -1 && index + 1 < outputFile.length()) {
                sb.insert(index + 1, "new");
                s = sb.toString();
            } else
                return null;
            try {
                ret = new File(s);
                FileOutputStream fstream = new FileOutputStream(ret);
                stream = new BufferedOutputStream(fstream);
                stream.write(b);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Decodes numSamples little-endian 16-bit samples from data into dst and returns that count.
     * data must hold at least numSamples*2 bytes, and dst at least numSamples entries.
     */
    private int getData(byte[] data, short[] dst, int numSamples) {
        int i = 0, j = 0;
        for (i = 0, j = 0; i < numSamples * sampleLen; i += sampleLen) {
            dst[j++] = byteToShortLE(data[i], data[i + 1]);
        }
        return j;
    }

    /**
     * b1 is the low byte: bytes 0x34, 0x12 give 0x1234 (4660), and 0x00, 0xFF give 0xFF00, which
     * the cast turns into -256.
     */
    private static short byteToShortLE(byte b1, byte b2) {
        return (short) (((b2 & 0xff) << 8) | (b1 & 0xff));
    }

    /**
     * Replaces the text after the last dot with mp3, so /x/rec.wav becomes /x/rec.mp3. Returns
     * null for an empty path, for one without a dot and for one ending in a dot. run reports this
     * same path to the listener on success.
     */
    private String getPathWithNew(String path) {
        String result = null;
        if (!TextUtils.isEmpty(path)) {
            int index = path.lastIndexOf(".");
            if (index != -1 && index + 1 < path.length()) {
                result = path.substring(0, index) + ".mp3";
            }
        }
        return result;
    }

    /**
     * Copies each bundled background from raw resources to external storage on a worker thread,
     * skipping files that already exist. The two arrays pair by index, so an entry added to one
     * must go at the same position in the other. A failed copy is logged and its partly
     * written file deleted, so the next call copies it again.
     */
    public static void copyRawToSDCard(final Context context) {
        ThreadManager.getSubThreadHandler().post(new Runnable() {

            @Override
            public void run() {
                String[] strWavFileName = new String[6];
                strWavFileName[0] = HORRIBLE_WAV_FILE_NAME;
                strWavFileName[1] = STORM_WAV_FILE_NAME;
                strWavFileName[2] = RAP_WAV_FILE_NAME;
                strWavFileName[3] = NEWYEAR_WAV_FILE_NAME;
                strWavFileName[4] = XMAS_WAV_FILE_NAME;
                strWavFileName[5] = DEVIL_WAV_FILE_NAME;
                int[] nRawFileId = new int[6];
                nRawFileId[0] = R.raw.horrible;
                nRawFileId[1] = R.raw.storm;
                nRawFileId[2] = R.raw.rap;
                nRawFileId[3] = R.raw.newyear;
                nRawFileId[4] = R.raw.xmas_2103;
                nRawFileId[5] = R.raw.devil;

                InputStream in = null;
                FileOutputStream fos = null;
                for (int i = 0; i < strWavFileName.length; i++) {
                    if (!IsFileExit(strWavFileName[i])) {
                        try {
                            // Creates garbelia_mini first, because this static method can run
                            // before the manager's constructor has made it.
                            new File(strWavFileName[i]).getParentFile().mkdirs();
                            fos = new FileOutputStream(strWavFileName[i]);
                            in = context.getResources().openRawResource(
                                    nRawFileId[i]);
                            // Copies in 2048-byte blocks rather than loading the whole resource at
                            // once.
                            byte[] data = new byte[2048];
                            int count;
                            while ((count = in.read(data)) != -1) {
                                fos.write(data, 0, count);
                            }
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                            new File(strWavFileName[i]).delete();
                        } finally {
                            if (fos != null) {
                                try {
                                    fos.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                            if (in != null) {
                                try {
                                    in.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Checks presence only, not the file's size or content.
     */
    private static boolean IsFileExit(String strFilePath) {
        File f = new File(strFilePath);
        return f.exists();
    }

    /**
     * Called on the processing thread after a run, or straight on the caller's thread for type 0
     * and for unknown types. Every failure in this code passes -1.
     */
    public interface OnMixVoiceFinishedLinstener {
        void onMixSuccessed(String path);

        void onMixFailed(int errorCode);
    }

    /**
     * Runs one effect pass: it reads the recording, pushes processed chunks to BufferManager, then
     * encodes them and reports to the listener. mProcessFinish both tells Play that a run is
     * active and ends the loop.
     */
    class ProcessThread extends Thread {
        public volatile boolean isRunning = false;
        String recordPath;
        OnMixVoiceFinishedLinstener mListener;
        /**
         * Samples queued so far, starting from the AudioTrack's head position when there is one.
         */
        int nTotalSample = 0;

        public ProcessThread(String recordPath,
                             OnMixVoiceFinishedLinstener listener) {
            this.recordPath = recordPath;
            this.mListener = listener;
        }

        @SuppressWarnings("unused")
        public void run() {
            Log.i(TAG, "run start");
            // Cleared before reading, so Play sees this run as active and the loop condition
            // holds.
            mProcessFinish = false;
            isRunning = true;
            if (audioTrack != null)
                nTotalSample = audioTrack.getPlaybackHeadPosition();

            FileInputStream in = null;
            try {
                in = new FileInputStream(recordPath);
                int mTotalAudioLen;
                // Only a .wav path has its header parsed, which leaves the stream at the first
                // sample. Any other file is read from byte 0 as raw PCM, with available() taken as
                // its length.
                if (this.recordPath.endsWith(".wav")) {
                    WaveReader wave = new WaveReader();
                    WaveReader.WaveInfo into = wave.readHeader(in);
                    Log.i(TAG, "wave info:" + into.getSampleRate() + "," + into.getDataSize());
                    mTotalAudioLen = into.getDataSize();
                } else {
                    mTotalAudioLen = in.available();
                }

                int SampleLen = 2048;
                byte[] data = new byte[SampleLen];
                byte[] outdata = new byte[OUTPUT_STREAM_BUFFER];
                int nSample = 0;

                int len = 0;
                long soundMixOffset = 0;
                long lenOfBk = 0;
                len = in.read(data, 0, SampleLen);
                // Empty input ends the run before the loop. encode still runs, and its file holds
                // only what the encoder flushes.
                if (len <= 0) {
                    mProcessFinish = true;
                    Log.w(TAG, "len <= 0");
                }
                int totalLen = len;
                // Mix styles open the background and prefetch exactly as many background bytes as
                // the first voice chunk, keeping soundMixOffset in step with the voice. lenOfBk
                // bounds style 24's run.
                if (mStyle == 18 || mStyle == 17 || mStyle == 21 || mStyle == 22 || mStyle == 24 || mStyle == 25) {
                    if (len > 0) {
                        mSoundMix.init(mstrBkFilePath, sampleRateInHz);
                        mSoundMix.openBkFile(mstrBkFilePath);
                        mSoundMix.getBkData(soundMixOffset, len);
                        soundMixOffset += len;
                        lenOfBk = mSoundMix.getLenOfBk();
                    }
                } else if (mStyle == 10)
                    mEcho.init(mTotalAudioLen);
                else if (mStyle == 23) {
                    // Style 23 opens the background but fetches nothing yet: it pulls background
                    // per chunk only after SoundTouch has decided how many samples come out.
                    mSoundMix.init(mstrBkFilePath, sampleRateInHz);
                    mSoundMix.openBkFile(mstrBkFilePath);
                }
                // Cleared again so nothing queued between Play and here reaches encode.
                BufferManager.getInstance().clear();
                while (isRunning) {
                    if (mProcessFinish)
                        break;
                    // Style 24 keeps going after the voice ends, mixing the background with
                    // silence until the background is used up. For example, 4096 bytes of voice
                    // with a lenOfBk of 10000 give two voice chunks and two silent chunks, then
                    // stop when soundMixOffset reaches 10240.
                    if (24 == mStyle) {
                        if (len <= 0 && soundMixOffset < lenOfBk) {
                            len = 2048;
                            for (int i = 0; i < 2048; i++)
                                data[i] = 0;
                            mSoundMix.process(data, outdata, len, mStyle);
                            nSample = len / sampleLen;
                        } else if (len <= 0 && soundMixOffset >= lenOfBk) {
                            mProcessFinish = true;
                        } else if (len > 0 && soundMixOffset < lenOfBk) {
                            mSoundMix.process(data, outdata, len, mStyle);
                            nSample = len / sampleLen;
                        } else {
                            // Voice that outlasts the background is passed through unmixed.
                            if (len > 0 && soundMixOffset >= lenOfBk) {
                                System.arraycopy(data, 0, outdata, 0, len);
                                nSample = len / sampleLen;
                            }
                        }
                        if (!mProcessFinish) {
                            // A fresh array holding exactly the bytes produced, so the queued
                            // chunk no longer shares outdata, which the next pass overwrites.
                            byte[] datatemp = new byte[nSample * sampleLen];
                            nTotalSample += nSample;
                            System.arraycopy(outdata, 0, datatemp, 0, nSample
                                    * sampleLen);
                            BufferManager.getInstance().setBuffer(datatemp);

                            len = in.read(data, 0, SampleLen);
                            // At the end of the voice the background still advances by a full
                            // 2048-byte chunk, matching the silent chunk that the next pass mixes.
                            if (len <= 0) {
                                if (soundMixOffset > lenOfBk) {
                                    mProcessFinish = true;
                                } else {
                                    mSoundMix.getBkData(soundMixOffset, 2048);
                                    soundMixOffset += 2048;
                                }
                            } else {
                                mSoundMix.getBkData(soundMixOffset, len);
                                soundMixOffset += len;
                            }
                            try {
                                // Sleeps 1 ms per chunk; an interrupt is logged and processing
                                // continues.
                                sleep(1);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        continue;
                    }
                    // Mix styles combine the voice with the background bytes fetched for this
                    // chunk. Echo and pass-through keep the chunk length, while the SoundTouch
                    // styles can return more or fewer samples than they were given.
                    if (mStyle == 18 || mStyle == 17 || mStyle == 21 || mStyle == 22 || mStyle == 25) {
                        mSoundMix.process(data, outdata, len, mStyle);
                        nSample = len / sampleLen;
                    } else if (mStyle == 10) {
                        mEcho.Process(data, outdata, len);
                        nSample = len / sampleLen;
                    } else if (mStyle == 0) {
                        System.arraycopy(data, 0, outdata, 0, len);
                        nSample = len / sampleLen;
                    } else if (mStyle == 23) {
                        // SoundTouch buffers its input, so early passes can return zero samples;
                        // nSample counts the samples it released.
                        mSound.putSamples(data, len / sampleLen);
                        nSample = mSound.receiveSamples(outdata, len);

                        byte[] outdatatemp = new byte[nSample * sampleLen];
                        System.arraycopy(outdata, 0, outdatatemp, 0, nSample * sampleLen);
                        // Background is fetched for the processed length, not the input length, so
                        // for style 23 it advances with the rate-changed voice.
                        mSoundMix.getBkData(soundMixOffset, nSample * sampleLen);
                        soundMixOffset += nSample * sampleLen;

                        mSoundMix.process(outdatatemp, outdata, nSample * sampleLen, mStyle);
                    } else {
                        mSound.putSamples(data, len / sampleLen);
                        nSample = mSound.receiveSamples(outdata, len);
                    }
                    byte[] datatemp = new byte[nSample * sampleLen];
                    nTotalSample += nSample;
                    System.arraycopy(outdata, 0, datatemp, 0, nSample
                            * sampleLen);
                    BufferManager.getInstance().setBuffer(datatemp);

                    // Mix styles fetch the background for the chunk just read, ahead of the next
                    // process call.
                    len = in.read(data, 0, SampleLen);
                    if ((mStyle == 18 || mStyle == 17 || mStyle == 21 || mStyle == 22 || mStyle == 25) && len > 0) {
                        mSoundMix.getBkData(soundMixOffset, len);
                        soundMixOffset += len;
                    }
                    if (len <= 0) {
                        // Once input ends, echo adds one last block from getLastData, and then the
                        // run finishes.
                        if (mStyle == 10) {
                            nSample = mEcho.getLastData(outdata, SampleLen);
                            byte[] lastdata = new byte[nSample * sampleLen];
                            nTotalSample += nSample;
                            System.arraycopy(outdata, 0, lastdata, 0, nSample
                                    * sampleLen);
                            BufferManager.getInstance().setBuffer(lastdata);
                            mProcessFinish = true;
                        } else
                            mProcessFinish = true;
                    }

                    totalLen += len;
                    try {
                        sleep(1);
                    } catch (InterruptedException e) {

                        e.printStackTrace();
                    }
                }
                // Closes the background for every style that opens one.
                if (mStyle == 18 || mStyle == 17 || mStyle == 21
                        || mStyle == 22 || mStyle == 23 || mStyle == 24 || mStyle == 25) {
                    mSoundMix.closeBkFile();
                }
                mProcessFinish = true;
                LogUtility.d(TAG, "output file = " + recordPath + " new");
                //在线程里面直接删除
                new File(recordPath).delete();
                // encode needs only the path to name its output, and the samples already sit in
                // BufferManager, which is why the recording can be removed first.
                encode(recordPath);
                if (mEncodeFailed) {
                    mListener.onMixFailed(-1);
                    return;
                }
                // Reports the .mp3 path that encode wrote to.
                mListener.onMixSuccessed(getPathWithNew(recordPath));
                return;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                Log.w(TAG, "file not found");
                mListener.onMixFailed(-1);
            } catch (IOException e) {
                e.printStackTrace();
                Log.w(TAG, "proecss IOException");
                mListener.onMixFailed(-1);
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                    }
                }
            }
            Log.i(TAG, "run end");
        }
    }

    /**
     * Parses a canonical 44-byte RIFF/WAVE header and walks any extra chunks up to the data chunk,
     * leaving the stream at its first sample byte.
     */
    public class WaveReader {
        private static final int HEADER_SIZE = 44;

        public byte[] readWavPcm(WaveInfo info, InputStream stream)
                throws IOException {

            // Reads the whole data chunk with a single read call; the array size comes from the
            // header.
            byte[] data = new byte[info.getDataSize()];
            stream.read(data, 0, data.length);

            return data;
        }

        public WaveInfo readHeader(InputStream wavStream) throws IOException {
            // Little-endian, as WAV header fields are.
            ByteBuffer buffer = ByteBuffer.allocate(HEADER_SIZE);
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            wavStream.read(buffer.array(), buffer.arrayOffset(), buffer
                    .capacity());

            buffer.rewind();
            // Offset 20 is the audio format field, followed by the channel count at 22 and the
            // sample rate at 24.
            buffer.position(buffer.position() + 20);
            int format = buffer.getShort();
//            Valid formats: 1 = PCM, 3 = IEEE float,6 16-bit ITU-T G.711 A-law, 7 = 16-bit ITU-T G.711 µ-law,65534 WAVE_FORMAT_EXTENSIBLE
            int channelCount = buffer.getShort();
            int sampleRate = buffer.getInt();
            // Skips byte rate and block align to reach bits per sample at offset 34.
            buffer.position(buffer.position() + 6);
            int bits = buffer.getShort();

            // Offset 36 holds the first chunk id after fmt. For any other chunk, the size is read
            // from offset 40 and skipped in the stream, which already stands at that chunk's body,
            // and the next 8-byte chunk header is read into the start of the buffer. For example,
            // a 26-byte LIST chunk is skipped and the next id comes from byte 70.
            while (buffer.getInt() != 0x61746164) { // "data" marker
                Log.d(TAG, "Skipping non-data chunk");
                int size = buffer.getInt();
                wavStream.skip(size);

                buffer.rewind();
                wavStream.read(buffer.array(), buffer.arrayOffset(), 8);
                buffer.rewind();
            }
            // Size in bytes of the PCM data, which run uses as the audio length.
            int dataSize = buffer.getInt();

            return new WaveInfo(sampleRate, channelCount, dataSize);
        }

        /**
         * Holds the header values that readHeader returns.
         */
        public class WaveInfo {

            private int smapleRate = 0;
            private int dataSize = 0;
            private int chanels = 0;

            public WaveInfo(int samplerate, int chanel, int datasize) {
                this.smapleRate = samplerate;
                this.dataSize = datasize;
                this.chanels = chanel;
            }

            public int getSampleRate() {
                return this.smapleRate;
            }

            public int getDataSize() {
                return this.dataSize;
            }

            public int getChanels() {
                return this.chanels;
            }
        }
    }
}
