/*
 * Describes one sound to play: the waits before and after it, its resource id and the id the sound
 * pool returned for it; unlike the other models, it does not extend BaseModel.
 */
package com.priberix.wms.picker.model;

/**
 * 要播放的一段声音：播放前后的等待时间（毫秒）和 SoundPool 中的声音 id
 */
public class PlayInfoBean {
    public int beforeDuration;
    public int afterDuration;
    /** 声音资源 id */
    public int resId;
    /** SoundPool.load 返回的声音 id */
    public int playId;

    /**
     * Arguments come in the order waits first, then resource id, then pool id; swapping the last
     * two would play the wrong sound or none.
     */
    public PlayInfoBean(int beforeDuration, int afterDuration, int resId, int playId) {
        this.beforeDuration = beforeDuration;
        this.afterDuration = afterDuration;
        this.resId = resId;
        this.playId = playId;
    }
}
