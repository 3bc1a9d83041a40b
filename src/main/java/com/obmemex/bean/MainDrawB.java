/*
 * Holds a list of integers that is created empty, so getColorArray never returns null unless
 * setColorArray passes null.
 */
package com.obmemex.bean;

import java.util.ArrayList;

public class MainDrawB {
    private ArrayList<Integer> ColorArray;

    public MainDrawB() {
        ColorArray = new ArrayList<Integer>();
    }

    public ArrayList<Integer> getColorArray() {
        return ColorArray;
    }

    public void setColorArray(ArrayList<Integer> colorArray) {
        ColorArray = colorArray;
    }
}
