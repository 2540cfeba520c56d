/*
 * Mutable holder pairing a voice recording's file path with its recorded length, exposed through
 * plain getters and setters.
 */
package com.evnotro.moudles.services.customerserviceV2.chat.audio.bean;

// 语音表
public class Tb_AudioRecorder {
    private String audioFilePath; // 语音文件地址
    private int audioLength; // 录音时间

    public Tb_AudioRecorder() {
    }


    /**
     * Sets both fields at once; the no-argument form leaves the path null and the length zero.
     */
    public Tb_AudioRecorder(String audioFilePath, int audioLength) {
        this.audioFilePath = audioFilePath;
        this.audioLength = audioLength;
    }

    public String getAudioFilePath() {
        return audioFilePath;
    }

    public void setAudioFilePath(String audioFilePath) {
        this.audioFilePath = audioFilePath;
    }

    public int getAudioLength() {
        return audioLength;
    }

    public void setAudioLength(int audioLength) {
        this.audioLength = audioLength;
    }
}
