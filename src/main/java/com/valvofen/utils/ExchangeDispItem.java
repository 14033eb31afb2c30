/*
 * Swaps two DispItem entries in a DispWord's mBhItems list, through a lazily created shared
 * instance.
 */
package com.valvofen.utils;

import com.lee.hanzibishun.DispItem;
import com.lee.hanzibishun.DispWord;

public class ExchangeDispItem {
    private static ExchangeDispItem exchangeDispItem;

    public static ExchangeDispItem getInstance() {
        if (exchangeDispItem == null)
            exchangeDispItem = new ExchangeDispItem();
        return exchangeDispItem;
    }

    /**
     * Both items are read before either is set, so positions j and i trade places; equal indices
     * leave the list unchanged.
     */
    public void change(DispWord list, int j, int i) {
        DispItem item = list.mBhItems.get(j);
        DispItem item1 = list.mBhItems.get(i);
        list.mBhItems.set(j, item1);
        list.mBhItems.set(i, item);
    }
}
