// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, JitPack only): not served on Maven Central.
// Replaces com.github.mikephil.charting.components.AxisBase, a chart axis (only its maximum is read).
package com.github.mikephil.charting.components;

public abstract class AxisBase {
    protected float mAxisMaximum;

    /**
     * Always 0 in this stub, since nothing sets it; the library computes it from the chart data.
     */
    public float getAxisMaximum() {
        return mAxisMaximum;
    }
}
