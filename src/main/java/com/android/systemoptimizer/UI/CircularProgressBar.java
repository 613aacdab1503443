package com.android.systemoptimizer.UI;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.ProgressBar;

public class CircularProgressBar extends ProgressBar {

	private final RectF circleBounds = new RectF();
	private final Paint backgroundPaint = new Paint();
	private final Paint progressPaint = new Paint();
	private final Paint titlePaint = new Paint();
	private final Paint subtitlePaint = new Paint();

	private String title = "";
	private String subTitle = "";
	private float strokeWidth = 20;

	public CircularProgressBar(Context context) {
		this(context, null);
	}

	// horizontal style: the default ProgressBar style is indeterminate only
	public CircularProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.progressBarStyleHorizontal);
	}

	public CircularProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setIndeterminate(false);
		setMax(100);

		backgroundPaint.setColor(Color.parseColor("#DDDDDD"));
		backgroundPaint.setAntiAlias(true);
		backgroundPaint.setStyle(Paint.Style.STROKE);
		backgroundPaint.setStrokeWidth(strokeWidth);

		progressPaint.setColor(Color.parseColor("#a8d200"));
		progressPaint.setAntiAlias(true);
		progressPaint.setStyle(Paint.Style.STROKE);
		progressPaint.setStrokeWidth(strokeWidth);

		titlePaint.setColor(Color.BLACK);
		titlePaint.setAntiAlias(true);
		titlePaint.setTextSize(40);
		titlePaint.setTextAlign(Paint.Align.CENTER);

		subtitlePaint.setColor(Color.GRAY);
		subtitlePaint.setAntiAlias(true);
		subtitlePaint.setTextSize(20);
		subtitlePaint.setTextAlign(Paint.Align.CENTER);
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int min = Math.min(width, height);
		setMeasuredDimension(min, min);
		float half = strokeWidth / 2;
		circleBounds.set(half, half, min - half, min - half);
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		canvas.drawArc(circleBounds, 0, 360, false, backgroundPaint);

		int max = getMax();
		float sweep = max > 0 ? 360f * getProgress() / max : 0;
		canvas.drawArc(circleBounds, 270, sweep, false, progressPaint);

		float xPos = getMeasuredWidth() / 2f;
		float yPos = getMeasuredHeight() / 2f
				- (titlePaint.descent() + titlePaint.ascent()) / 2;
		if (title != null && title.length() > 0) {
			canvas.drawText(title, xPos, yPos, titlePaint);
		}
		if (subTitle != null && subTitle.length() > 0) {
			canvas.drawText(subTitle, xPos, yPos + titlePaint.getTextSize() / 2
					+ subtitlePaint.getTextSize(), subtitlePaint);
		}
	}

	@Override
	public synchronized void setProgress(int progress) {
		super.setProgress(progress);
		invalidate();
	}

	public void animateProgressTo(final int start, final int end,
			final ProgressAnimationListener listener) {
		if (start != 0) {
			setProgress(start);
		}
		ValueAnimator animator = ValueAnimator.ofInt(start, end);
		animator.setDuration(1500);
		animator.setInterpolator(new LinearInterpolator());
		animator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				if (listener != null) {
					listener.onStart();
				}
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				setProgress(end);
				if (listener != null) {
					listener.onFinish();
				}
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}
		});
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int progress = ((Integer) animation.getAnimatedValue()).intValue();
				if (progress != getProgress()) {
					setProgress(progress);
					if (listener != null) {
						listener.onProgress(progress);
					}
				}
			}
		});
		animator.start();
	}

	public synchronized void setTitle(String title) {
		this.title = title;
		invalidate();
	}

	public synchronized void setSubTitle(String subtitle) {
		this.subTitle = subtitle;
		invalidate();
	}

	public synchronized void setTitleColor(int color) {
		titlePaint.setColor(color);
		invalidate();
	}

	public synchronized void setTitleSize(int size) {
		titlePaint.setTextSize(size);
		invalidate();
	}

	public synchronized void setSubTitleSize(int size) {
		subtitlePaint.setTextSize(size);
		invalidate();
	}

	public synchronized void setStrokeWidth(float width) {
		this.strokeWidth = width;
		backgroundPaint.setStrokeWidth(width);
		progressPaint.setStrokeWidth(width);
		requestLayout();
		invalidate();
	}

	public synchronized void setTitleTypeface(Context context) {
		Typeface tf = Typeface.createFromAsset(context.getAssets(),
				"Roboto-Light.ttf");
		titlePaint.setTypeface(tf);
		subtitlePaint.setTypeface(tf);
		invalidate();
	}

	public synchronized void setProgressColor(String color) {
		progressPaint.setColor(Color.parseColor(color));
		invalidate();
	}
}
