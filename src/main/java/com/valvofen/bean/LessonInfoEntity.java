/*
 * Holds one lesson and its words, read from server JSON and handed between screens as an Intent
 * extra. It and its nested word type both implement Serializable, so the whole object, word list
 * included, can travel in the extra.
 */
package com.valvofen.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A lesson of a book, with the words it teaches; passed to WriteActivity and AutoWriteActivity.
 */
public class LessonInfoEntity implements Serializable {
    /**
     * Fixed so that serialized forms still read back after compatible field changes.
     */
    private static final long serialVersionUID = 1L;
    private String id;
    private String writing_book_id;
    private String dictation_user_lesson_id;
    private String lesson_name;
    private String lesson_category;
    /**
     * The count arrives as text, not as a number, so any arithmetic needs parsing first.
     */
    private String wordCount;
    private int isWrote;//是否已写 0未写 1已写
    /**
     * Stays null unless the parser fills it, so check it before iterating.
     */
    private List<WordlistBean> wordlist;

    public String getId() {
        return id;
    }

    public String getWriting_book_id() {
        return writing_book_id;
    }

    public String getDictation_user_lesson_id() {
        return dictation_user_lesson_id;
    }

    public String getLesson_name() {
        return lesson_name;
    }

    public String getLesson_category() {
        return lesson_category;
    }

    public void setLesson_category(String lesson_category) {
        this.lesson_category = lesson_category;
    }

    public String getWordCount() {
        return wordCount;
    }

    public int getIsWrote() {
        return isWrote;
    }

    public void setIsWrote(int isWrote) {
        this.isWrote = isWrote;
    }

    public List<WordlistBean> getWordlist() {
        return wordlist;
    }

    /**
     * Must be Serializable too, or writing a lesson into an Intent would fail on its word list.
     */
    public static class WordlistBean implements Serializable {
        private static final long serialVersionUID = 1L;
        private String sub_word;
        private String word_pinyin;

        public String getSub_word() {
            return sub_word;
        }

        public String getWord_pinyin() {
            return word_pinyin;
        }
    }
}
