package com.norlenia.hiyougo.adapter;

import com.norlenia.hiyougo.Interface.WheelAdapter;

import java.util.List;

/**
 * The simple Array wheel adapter
 *
 */
public class ArrayWheelAdapter<T> implements WheelAdapter {
    
    /** The default items length */
    public static final int DEFAULT_LENGTH = -1;
    
    // items
    private List<String> items;
    private int length;


    /**
     * Constructor
     * @param items the items
     * @param length the max items length
     */
    public ArrayWheelAdapter(List<String> items, int length) {
        this.items = items;
        // A length of DEFAULT_LENGTH (-1) makes the wheel use its default width.
        this.length = length;
    }
    
    /**
     * Contructor
     * @param items the items
     */
    public ArrayWheelAdapter(List<String> items) {
        this(items, DEFAULT_LENGTH);
    }

    @Override
    public int getItemsCount() {
        return items.size();
    }

    @Override
    public String getItem(int index) {
        // An out-of-range index yields null instead of throwing, as WheelAdapter allows.
        if (index >= 0 && index < items.size()) {
            return items.get(index).toString();
        }
        return null;
    }

    @Override
    public int getMaximumLength() {
        return length;
    }
}
