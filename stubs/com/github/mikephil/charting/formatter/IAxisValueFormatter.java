// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, JitPack only): not served on Maven Central.
// Replaces com.github.mikephil.charting.formatter.IAxisValueFormatter, the axis label formatter.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

public interface IAxisValueFormatter {
    String getFormattedValue(float value, AxisBase axis);
}
