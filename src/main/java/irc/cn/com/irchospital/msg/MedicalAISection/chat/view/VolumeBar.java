/*
 * Draws a volume meter as ten vertical bars centred in the view, whose heights come from the last
 * ten values passed to setValue. setValue writes into a circular buffer and asks for a redraw, and
 * onDraw paints the buffer from left to right.
 */
package irc.cn.com.irchospital.msg.MedicalAISection.chat.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import irc.cn.com.irchospital.common.utils.DensityUtils;

public class VolumeBar extends View {


	private Paint mPaint;

	// 间隔
	private int space = DensityUtils.dp2px(5);
	// 矩形宽度
	private int rectWidth = DensityUtils.dp2px(6);
	private int barNum = 10;// 竖线条数
	private int value = 0; // 音号

	/**
	 * Circular buffer; a bar's place on screen follows its slot, not the order in which values
	 * arrived.
	 */
	private int[] values = new int[barNum];

	private int index ;


	public VolumeBar(Context context) {
		super(context);
	}

	public VolumeBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initView();
	}

	public void setValue(int mValue) {
		this.value = mValue;
		values[index] = mValue;
		index++;
		// The index wraps from 9 back to 0, so the eleventh call overwrites the first bar.
		if(index >= barNum){
			index = 0;
		}
		this.invalidate();
	}

	private void initView() {
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setColor(Color.parseColor("#FFE6C0"));
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeWidth(rectWidth);
	}


	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 计算起始值
		int startX = getWidth() / 2 - barNum / 2 * (rectWidth + space);
		for (int i = 0; i < values.length ; i++) {
			// A value of 20 gives a 60px line reaching 30px above and 30px below the vertical
			// middle.
			int height = 3 *  values[i];
			canvas.drawLine(startX,getHeight()/2  + height / 2, startX  , getHeight() / 2 - height / 2,
					mPaint);
			startX += rectWidth + space;
		}
	}


}
