// Stand-in for MPAndroidChart's com.github.mikephil.charting.components.XAxis: the horizontal axis and where its
// labels go.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {

    public enum XAxisPosition {
        TOP, BOTTOM, BOTH_SIDED, TOP_INSIDE, BOTTOM_INSIDE
    }

    private XAxisPosition mPosition = XAxisPosition.TOP;

    public XAxis() {
        mYOffset = com.github.mikephil.charting.utils.Utils.convertDpToPixel(4f);
    }

    public XAxisPosition getPosition() {
        return mPosition;
    }

    public void setPosition(XAxisPosition position) {
        mPosition = position;
    }
}
