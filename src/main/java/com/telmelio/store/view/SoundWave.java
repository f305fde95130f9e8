package com.telmelio.store.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows the voice input level as a few sine waves whose height follows the last level given to
 * setMaxAmplitude. Callers pass the recognizer's dB meter times 1000 (VoiceRecDialog users),
 * so FULL_SCALE (100 dB x 1000) draws the waves at full height.
 */
public class SoundWave extends View {

	private static final float FULL_SCALE = 100000f;
	private static final int WAVES = 3;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path path = new Path();
	/** Current level, 0..1. */
	private float level;
	private float phase;

	public SoundWave(Context context) {
		this(context, null);
	}

	public SoundWave(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(3f);
		paint.setColor(Color.parseColor("#2E9B3E"));
	}

	/** Sets the level to draw and redraws. */
	public void setMaxAmplitude(float amplitude) {
		float l = amplitude / FULL_SCALE;
		level = l < 0 ? 0 : (l > 1 ? 1 : l);
		phase += 0.6f;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int w = getWidth();
		int h = getHeight();
		if (w == 0 || h == 0) {
			return;
		}
		float mid = h / 2f;
		// a flat line still shows at silence
		float base = Math.max(level, 0.02f) * (mid - paint.getStrokeWidth());
		for (int i = 0; i < WAVES; i++) {
			float amp = base * (1f - i * 0.3f);
			paint.setAlpha(255 - i * 70);
			path.reset();
			for (int x = 0; x <= w; x += 4) {
				float t = (float) x / w;
				// taper both ends so the wave sits in the middle of the view
				float env = (float) Math.sin(Math.PI * t);
				float y = mid + amp * env
						* (float) Math.sin(2 * Math.PI * 2 * t + phase + i);
				if (x == 0) {
					path.moveTo(x, y);
				} else {
					path.lineTo(x, y);
				}
			}
			canvas.drawPath(path, paint);
		}
	}
}
