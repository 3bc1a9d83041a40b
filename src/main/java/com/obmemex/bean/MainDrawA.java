/*
 * Mutable holder for a list of integer colors plus a progress value and a maximum; nothing here
 * relates progress to max or checks either one's range.
 */
package com.obmemex.bean;

import java.util.ArrayList;

public class MainDrawA {
    private ArrayList<Integer> ColorArray;
    private int Progress;
    private int Max;

    public MainDrawA() {
        // Starts with an empty list, so getColorArray returns null only after setColorArray has
        // been passed null.
        ColorArray = new ArrayList<Integer>();
    }

    public ArrayList<Integer> getColorArray() {
        return ColorArray;
    }

    public void setColorArray(ArrayList<Integer> colorArray) {
        ColorArray = colorArray;
    }

    public int getProgress() {
        return Progress;
    }

    public void setProgress(int progress) {
        Progress = progress;
    }

    public int getMax() {
        return Max;
    }

    public void setMax(int max) {
        Max = max;
    }
}
