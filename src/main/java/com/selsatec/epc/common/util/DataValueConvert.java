/*
 * Maps a value linearly from a source range onto a destination range, clamping the input to the
 * source bounds and the result to the destination bounds.
 */
package com.selsatec.epc.common.util;

/**
 * 
 * @category 数据值转换类
 * 
 */

public class DataValueConvert {
	private float srcMin = 0.0f;
	private float srcMax = 0.0f;
	private float destMin = 0.0f;
	private float destMax = 0.0f;

	public DataValueConvert(float srcMin, float srcMax, float destMin, float destMax) {
		this.srcMin = srcMin;
		this.srcMax = srcMax;
		this.destMin = destMin;
		this.destMax = destMax;
		
		
	}

	public float getDestValue(float srcValue) {
		// The bounds are truncated to int before comparing, so a fractional bound clamps to its
		// integer part.
		if(srcValue<(int)srcMin)
		{
			srcValue=(int)srcMin;
		}
		else if(srcValue>(int)srcMax)
		{
			srcValue=(int)srcMax;
		}
        // For source 3100-3846 and destination 0-100, delta is 7.46, so 3480 maps to 380 / 7.46 ≈
        // 50.94. With equal destination bounds delta is infinite and the result is destMin; if the
        // source bounds are also equal, delta is NaN and so is the result.
        float delta = (srcMax -srcMin)/ (destMax - destMin);
        float dest=(srcValue - srcMin)/delta + destMin;
        // Matching the main examples, 3880 is first clamped to 3846 and lands on 100, and with
        // 0-100 onto 10-90, where delta is 1.25, an input of 50 gives 50.
        if(dest<destMin)
        {
        	dest = destMin;
        }
        else if(dest>(int)destMax)
        {
        	dest = (int)destMax;
        }
		return dest;
	}
	
	public static void main(String[] args) {
		DataValueConvert dvc = new DataValueConvert(3100, 3846, 0, 100);
		System.out.println("dvc.get(3110)"+dvc.getDestValue(3110));
		System.out.println("dvc.get(3480)"+dvc.getDestValue(3480));
		System.out.println("dvc.get(3580)"+dvc.getDestValue(3580));
		System.out.println("dvc.get(3680)"+dvc.getDestValue(3680));
		System.out.println("dvc.get(3780)"+dvc.getDestValue(3780));
		System.out.println("dvc.get(3880)"+dvc.getDestValue(3880));

		DataValueConvert dvc2 = new DataValueConvert(0, 100, 10, 90);
		System.out.println("dvc2.get(50)"+dvc2.getDestValue(50));
		System.out.println("dvc2.get(100)"+dvc2.getDestValue(100));
		
		
	}
}
