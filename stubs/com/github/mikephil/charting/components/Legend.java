// Stand-in for MPAndroidChart's com.github.mikephil.charting.components.Legend: the row of colour keys under the
// chart, one per labelled data set (or per stack label of a stacked bar set).
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
