/*
 * Plays spoken prompt sequences through a SoundPool, with optional vibration. A play request sets
 * the shared isPlaying flag. preparePlayback then maps the prompt type to a list of raw clips,
 * adding digit clips for counts, and starts loading them. The load listener passes the full list
 * to playInfos once every clip has loaded. playInfos plays the clips on the ExecutorPools main
 * pool with sleeps between them, then clears isPlaying and runs the callback.
 */
package com.priberix.wms.picker.executor;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Vibrator;

import com.priberix.wms.picker.model.PlayInfoBean;
import com.priberix.wms.picker.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * @ClassName: PlayAudioManager
 * @Description: 播放声音
 */
public class PlayAudioManager {

    /**
     * Set by getInstance; the public constructor can still make further instances, and all of them
     * share the static isPlaying flag.
     */
    private static PlayAudioManager INSTANCE;
    /**
     * 防并发同步锁
     */
    private static volatile boolean isPlaying = false;
    private Context context;
    private SoundPool soundPool;
    /**
     * The clips of the last sequence, whose samples the next sequence unloads from soundPool
     */
    private List<PlayInfoBean> lastInfos;
    /**
     * 音量控制器
     */
    private AudioManager audioManager;
    private Vibrator vibrator;

    /**
     * 当前音量
     */
    private int volume;

    public PlayAudioManager(Context context) {
        // 初始化各项数据
        this.context = context.getApplicationContext();
        initAudio();
    }

    /**
     * 获取单例引用，同时重置播放状态
     *
     * @param context
     * @return
     */
    public static synchronized PlayAudioManager getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new PlayAudioManager(context);
        }
        // Clearing the flag here lets a caller that fetches the instance start a new prompt even
        // while a sequence is still playing.
        isPlaying = false;
        return INSTANCE;
    }

    /**
     * Loading starts as soon as the info is built; the value returned by SoundPool.load is the
     * fourth constructor argument, and completion is reported to the listener set in
     * preparePlayback.
     */
    private PlayInfoBean buildInfo(int beforeDuration, int afterDuration, int playId) {
        return new PlayInfoBean(beforeDuration, afterDuration, playId, soundPool.load(context, playId, 1));
    }

    private PlayInfoBean buildInfo(int beforeDuration, int playId) {
        return buildInfo(beforeDuration, 0, playId);
    }

    /**
     * Every clip gets the same gaps; a null or empty id list yields null, not an empty list.
     */
    private List<PlayInfoBean> buildInfos(int sepTime,int afterSepTime, List<Integer> playIds) {
        if (playIds == null || playIds.size() == 0) {
            return null;
        }
        List<PlayInfoBean> infos = new ArrayList<>();
        for (int playId : playIds) {
            infos.add(buildInfo(sepTime,afterSepTime, playId));
        }
        return infos;
    }

    private List<PlayInfoBean> buildCountInfos(List<Integer> playIds) {
        // Each count clip waits 1000 ms before it plays.
        return buildInfos(1000,0, playIds);
    }

    private List<Integer> getResIds(int count) {
        LogUtil.info("PlayAudioManager", "getResIds_count: " + count);
        List<Integer> playIds = null;
        // Counts 11 to 999 become the tens value, the ten clip, then the units unless zero: 25
        // gives ids for 2, 10, 5 and 20 gives ids for 2, 10. Counts 1 to 10 give one clip. Zero,
        // negatives and values above 999 return null.
        if (count > 10 && count <= 999) {
            playIds = new ArrayList<>();
            playIds.add(getDigitResId(count / 10));
            playIds.add(getDigitResId(10));
            if (count % 10 != 0) {
                playIds.add(getDigitResId(count % 10));
            }
        } else if (count <= 10 && count > 0) {
            playIds = new ArrayList<>();
            playIds.add(getDigitResId(count));
        }
        return playIds;
    }

    private void initAudio() {
        if (audioManager == null) {
            audioManager = (AudioManager) context
                    .getSystemService(Context.AUDIO_SERVICE);
        }
        if (vibrator == null) {
            vibrator = (Vibrator) context
                    .getSystemService(Context.VIBRATOR_SERVICE);
        }

        // Read only at construction; playInfos reads the stream volume again for each sequence.
        volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        LogUtil.info("PlayAudioManager", "current volume: " + volume);
    }

    public interface CompletionCallback {
        void onComplete();
    }

    /**
     * 按类型加载并播放提示音
     *
     * @param playInfoType 类型
     * @param digit        需要播报的数字
     */
    private void playSound(int playInfoType, int digit, CompletionCallback callback) {
        // Types 5 and 8 turn this back into an int with parseInt, so any int round-trips.
        String text = String.valueOf(digit);
        preparePlayback(playInfoType, text, callback);
    }

    private void preparePlayback(int playInfoType, String text, CompletionCallback callback) {
        try {
            final List<PlayInfoBean> infos = new ArrayList<>();
            //加载的资源数量
            final AtomicInteger loadCount = new AtomicInteger(0);
            //初始化SoundPool
            if (soundPool == null) {
                // Only one stream may play at a time in this pool.
                soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
            }
            // The clips are loaded again for each sequence, so the last sequence's samples are
            // unloaded first and the pool keeps only the current sequence's.
            if (lastInfos != null) {
                for (PlayInfoBean info : lastInfos) {
                    soundPool.unload(info.playId);
                }
            }
            // Recording the new list before loading means the next call unloads exactly these
            // clips, even if this sequence never plays.
            lastInfos = infos;
            /**
             * 监听资源的load，全部load完才进行播放
             */
            soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    LogUtil.debug("PlayAudioManager", "onLoadComplete,sampleId:" + sampleId);
                    if(infos.size() == loadCount.incrementAndGet()){
                        LogUtil.info("PlayAudioManager", "load src complete!: " + loadCount.get());
                        playInfos(infos,callback);
                    }
                }
            });

            // 数值为 raw 音频资源 id
            switch (playInfoType) {
                case 1:
                    infos.add(buildInfo(0, 2131623949));
                    break;
                case 2:
                    infos.add(buildInfo(0, 2131623956));
                    break;
                case 3:
                    infos.add(buildInfo(0, 2131623952));
                    break;
                case 5:
                    infos.add(buildInfo(0, 2131623955));
                    // For zero, a negative or a count above 999, getResIds returns null,
                    // buildInfos passes it on, and addAll throws; the outer catch then clears
                    // isPlaying without calling the callback.
                    infos.addAll(buildCountInfos(getResIds(Integer.parseInt(text))));
                    break;
                case 6:
                    infos.add(buildInfo(0, 2131623955));
                    break;
                case 7:
                    vibrate(500);
                    infos.add(buildInfo(0, 2131623955));
                    // play returns without waiting for the clip to finish, so this clip starts 500
                    // ms after the first one starts.
                    infos.add(buildInfo(500, 2131623951));
                    break;
                case 8:
                    infos.add(buildInfo(1000, 2131623954));
                    infos.addAll(buildCountInfos(getResIds(Integer.parseInt(text))));
                    break;
                case 10:
                    infos.add(buildInfo(0, 2131623950));
                    break;
                case 12:
                    infos.add(buildInfo(0, 2131623953));
                    break;
                case 13:
                    infos.add(buildInfo(0, 2131623961));
                    break;
                case 14:
                    infos.add(buildInfo(0, 2131623960));
                    break;
                case 15:
                    infos.add(buildInfo(0, 2131623948));
                    break;
                case 27:
                    vibrate(1000);
                    infos.add(buildInfo(0, 2131623973));
                    break;
                case 38:
                    infos.add(buildInfo(0, 2131623958));
                    break;
                case 39:
                    infos.add(buildInfo(0, 2131623940));
                    break;
                case 40:
                    infos.add(buildInfo(0, 2131623957));
                    break;
                case 43:
                    // Queues no clip, so the empty-list branch below finishes the request at once.
                    vibrate(1000);
                    break;
                case 44:
                    vibrate(1000);
                    infos.add(buildInfo(0, 2131623938));
                    break;
                case 45:
                    vibrate(1000);
                    infos.add(buildInfo(0, 2131623939));
                    break;
                case 46:
                    vibrate(1000);
                    infos.add(buildInfo(0, 2131623937));
                    break;
                case 47:
                    vibrate(1000);
                    infos.add(buildInfo(0, 2131623936));
                    break;
                case 52:
                    vibrate(500);
                    // The three-argument form sets afterDuration, so 1000 ms pass after this clip
                    // before the sequence ends.
                    infos.add(buildInfo(0, 1000, 2131623941));
                    break;
                case 53:
                    vibrate(500);
                    infos.add(buildInfo(0, 1000, 2131623943));
                    break;
                case 54:
                    vibrate(500);
                    infos.add(buildInfo(0, 1000, 2131623955));
                    infos.add(buildInfo(0, 2131623947));
                    break;
                case 55:
                    vibrate(500);
                    infos.add(buildInfo(0, 1000, 2131623955));
                    infos.add(buildInfo(0, 2131623946));
                    break;
                case 56:
                    infos.add(buildInfo(0, 2131623942));
                    break;
                case 58:
                    infos.add(buildInfo(0, 2131623959));
                    break;
                case 59:
                    infos.add(buildInfo(0, 2131623945));
                    break;
                default:
                    break;
            }
            // With no clip queued no load callback will fire, so the flag and callback are handled
            // here; unknown types also end here.
            if (infos.isEmpty()) {
                isPlaying = false;
                if (callback != null) {
                    callback.onComplete();
                }
            }
        } catch (Exception e) {
            // A failure here leaves the callback uncalled.
            LogUtil.error("PlayAudioManager", "播放音频报错！");
            isPlaying = false;
            e.printStackTrace();
        }
    }

    public void vibrate(long milliseconds) {
        if (vibrator != null) {
            vibrator.vibrate(milliseconds);
        }
    }

    /**
     * 播放简单提示音
     *
     * @param playInfoType
     */
    public void playPrompt(int playInfoType) {
        LogUtil.info("PlayAudioManager", "PS1_isPlaying: " + isPlaying);
        // isPlaying is one flag shared by every instance. A request arriving while it is set is
        // dropped, not queued; the flag is cleared when a sequence ends, when preparation throws
        // or queues nothing, or by getInstance.
        if (!isPlaying) {
            isPlaying = true;
            playSound(playInfoType, 0, null);
        }
    }

    /**
     * 播放带有数字的提示音
     *
     * @param playInfoType
     * @param digit
     */
    public void playPromptWithValue(int playInfoType, int digit) {
        LogUtil.info("PlayAudioManager", "PS2_isPlaying: " + isPlaying);
        if (!isPlaying) {
            isPlaying = true;
            playSound(playInfoType, digit, null);
        }
    }

    /**
     * Like playPrompt, but the callback runs when the sequence ends, on a main-pool thread. If the
     * type queues no clip it runs at once on the caller's thread, and a dropped request never
     * calls it.
     */
    public void playPromptWithCallback(int type, CompletionCallback callback) {
        LogUtil.info("PlayAudioManager", "PS3_isPlaying: " + isPlaying);
        if (!isPlaying) {
            isPlaying = true;
            playSound(type, 0, callback);
        }
    }

    public void playInfos(final List<PlayInfoBean> infos, final CompletionCallback callback){
        if (infos == null || infos.size() == 0) {
            return;
        }

        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);//返回当前AudioManager对象的音乐音量
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);//返回当前AudioManager对象的最大音乐音量
        // The ratio of current to maximum stream volume, so 6 of 15 gives 0.4; it is used for both
        // channels of every clip in this sequence.
        float volume = (float) currentVolume / maxVolume;
        //第一个参数soundID,第二个参数leftVolume为左侧音量值（范围= 0.0到1.0）
        //第三个参数rightVolume为右的音量值（范围= 0.0到1.0），第四个参数priority 为流的优先级，值越大优先级高，影响当前播放数量。
        //第五个参数loop 为音频重复播放次数，0为值播放一次，-1为无限循环，其他值为播放loop+1次
        //第六个参数rate为播放的比率，范围0.5到2.0(通常不调整)
        ExecutorPools.getMainPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    LogUtil.info("PlayAudioManager", "infos size: " + infos.size());
                    for (PlayInfoBean info : infos) {
                        if(info.beforeDuration>0){
                            try {
                                // play returns at once, so these sleeps alone set the spacing of
                                // the clips; an interrupted sleep is logged and the sequence goes
                                // on.
                                Thread.sleep(info.beforeDuration);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        LogUtil.info("PlayAudioManager", "sound id>>>: " + info.playId+",volume:"+volume);
                        soundPool.play(info.playId, volume, volume, 1, 0, 1);
                        if(info.afterDuration>0){
                            try {
                                Thread.sleep(info.afterDuration);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any other failure ends the loop early, but the flag is still cleared and the
                    // callback still runs below.
                    LogUtil.error("PlayAudioManager", "voice play wrong!!!!!!!!!");
                }
                isPlaying = false;
                if (callback != null) {
                    callback.onComplete();
                }
                LogUtil.info("PlayAudioManager", "playPoolSound completed!");
            }
        });
    }

    /**
     * The screens' names of playPrompt and playPromptWithValue.
     */
    public void play(int playInfoType) {
        playPrompt(playInfoType);
    }

    public void playWithNumber(int playInfoType, int digit) {
        playPromptWithValue(playInfoType, digit);
    }

    /**
     * 释放语音读写资源
     */
    public void release() {
        // Setting soundPool to null makes the next prompt build a new pool. Clearing lastInfos
        // keeps that prompt from unloading ids of the released pool.
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
            lastInfos = null;
        }
    }

    private int getDigitResId(int number) {
        int id;
        switch (number) {
            // Numbers 0 and 2 to 10 have their own clip; 1 and every other value take the default
            // id.
            default:
                id = 2131623963;
                break;
            case 0:
                id = 2131623962;
                break;
            case 2:
                id = 2131623965;
                break;
            case 3:
                id = 2131623966;
                break;
            case 4:
                id = 2131623967;
                break;
            case 5:
                id = 2131623968;
                break;
            case 6:
                id = 2131623969;
                break;
            case 7:
                id = 2131623970;
                break;
            case 8:
                id = 2131623971;
                break;
            case 9:
                id = 2131623972;
                break;
            case 10:
                id = 2131623964;
                break;
        }
        return id;
    }
}
