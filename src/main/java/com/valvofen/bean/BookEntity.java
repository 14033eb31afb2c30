package com.valvofen.bean;

import java.util.List;

/**
 * A server answer that carries a list of books (a grade's books, a user's shelf).
 */
public class BookEntity {
    private boolean success;
    private List<BookInfoEntity> data;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public List<BookInfoEntity> getData() {
        return data;
    }

    public void setData(List<BookInfoEntity> data) {
        this.data = data;
    }
}
