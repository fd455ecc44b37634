/*
 * Holds the adjustable drawing values for a character: alignment, x and y offset, scale, stroke
 * width, base tolerance and bottom margin, plus a calculated x offset that callers store and read
 * back. Values change through setters or through add* methods that apply a delta. restoreDefaults
 * resets them to values derived from the screen's density and resolution.
 */
package net.jalsaza.android.kanjidraw.jlpt5;

import android.content.Context;

import net.jalsaza.android.kanjidraw.utils.DisplayUtils;

public class AdjustmentProperties {
	public enum AdjustmentPropertiesAlign{
		left,
		center,
		right
	}

	/**
	 * Index into AdjustmentPropertiesAlign: 0 is left, 1 center, 2 right. The field starts at 0,
	 * but restoreDefaults sets it to 1.
	 */
	private int alignment = 0;
	private float xOffset = 0;
	private float yOffset = 75;
	private float scale = 1;
	private float stroke = 33;
	private float baseTolerance = 0;
	private int marginBottom = 25;

	private float calculatedXOffset = 0;

	public void restoreDefaults(Context context){
		alignment = 1;
		scale = 1f;
		marginBottom = 25;
		xOffset = 0;
		yOffset = 75;
		// Density-based values: at density 3, the tolerance is 0.3 and the stroke is 3*33/480 =
		// 0.20625.
		baseTolerance = DisplayUtils.getDensity(context)*.1f;
		stroke = DisplayUtils.getDensity(context)*33;
		stroke = stroke/480;
		// How high do we make the tall characters depending on resolution?

		if(DisplayUtils.getHorizontalResolution(context) < DisplayUtils.getVerticalResolution(context)){
			yOffset = (DisplayUtils.getHorizontalResolution(context)*115f)/1080f;
		}else{
			yOffset = 0;
		}
	}

	public AdjustmentPropertiesAlign getAlignmentAsEnum(){
		// Any alignment outside 0 to 2 throws ArrayIndexOutOfBoundsException here.
		return AdjustmentPropertiesAlign.values()[alignment];
	}

	public void addxOffset(float xOffset) {
		this.xOffset += xOffset;
	}

	public void addyOffset(float yOffset) {
		this.yOffset += yOffset;
	}

	public void addScale(float scale) {
		this.scale += scale;
	}

	public void addStroke(float width) {
		this.stroke += width;
	}

	public float getxOffset() {
		return xOffset;
	}

	public void setxOffset(float xOffset) {
		this.xOffset = xOffset;
	}

	public float getyOffset() {
		return yOffset;
	}

	public void setyOffset(float yOffset) {
		this.yOffset = yOffset;
	}

	public float getScale() {
		return scale;
	}

	public void setScale(float scale) {
		this.scale = scale;
	}

	public float getStroke() {
		return stroke;
	}

	public void setStroke(float stroke) {
		this.stroke = stroke;
	}

	public float getCalculatedXOffset() {
		return calculatedXOffset;
	}

	public void setCalculatedXOffset(float calculatedXOffset) {
		this.calculatedXOffset = calculatedXOffset;
	}

	public float getBaseTolerance() {
		return baseTolerance;
	}

	public void setBaseTolerance(float baseTolerance) {
		this.baseTolerance = baseTolerance;
	}

	public int getAlignment() {
		return alignment;
	}

	public void setAlignment(int alignment) {
		this.alignment = alignment;
	}

	public int getMarginBottom() {
		return marginBottom;
	}

	public void setMarginBottom(int marginBottom) {
		this.marginBottom = marginBottom;
	}

	/**
	 * Unlike the other add* methods, this one clamps: the margin never drops below 25.
	 */
	public void addMarginBottom(int addMarginBottom) {
		marginBottom += addMarginBottom;
		if(marginBottom <= 25){
			marginBottom = 25;
		}
	}
}
