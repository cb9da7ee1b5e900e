package com.dorlario.twentynine;

/**
 * Attribute arrays of the app's custom views, from the declare-styleables in res/values/core_a.xml.
 */
public class Styleables {

    /**
     * MyTitleText: 0 android:shadowColor, 1 android:shadowDx, 2 android:shadowDy,
     * 3 android:shadowRadius, 4 titleGradientBottom, 5 titleGradientTop.
     */
    public static final int[] MyTitleText = R.styleable.MyTitleText;
}
