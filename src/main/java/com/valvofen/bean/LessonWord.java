package com.valvofen.bean;

/**
 * A word of a lesson as the writing screens load it: the word and its audio.
 */
public class LessonWord {
    private String word_name;
    private String word_mp3_url;

    public String getWord_name() {
        return word_name;
    }

    public void setWord_name(String word_name) {
        this.word_name = word_name;
    }

    public String getWord_mp3_url() {
        return word_mp3_url;
    }

    public void setWord_mp3_url(String word_mp3_url) {
        this.word_mp3_url = word_mp3_url;
    }
}
