/*
 * Holds a title, a number kept as text and a drawable, all set once by the constructor.
 */
package com.cydadex.inspec.subject.me;

import android.graphics.drawable.Drawable;

public class MeActivityBean {

    public String title;
    public String num;
    public Drawable Imgment;

    public MeActivityBean(String title, String num,  Drawable Imgment) {
        this.title = title;
        this.num = num;
        this.Imgment = Imgment;
    }
}
