/*
 * Text to be spoken, plus a flag recording whether it has already been replayed.
 */
package com.lantavan.tools.controller;

public class SpeechItem {
    private String content;
    private boolean played;

    public String getContent() {
        return content;
    }

    public boolean isPlayed() {
        return played;
    }

    public void setPlayed(boolean played) {
        this.played = played;
    }
}
