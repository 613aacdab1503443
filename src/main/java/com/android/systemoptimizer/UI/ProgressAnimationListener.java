package com.android.systemoptimizer.UI;

public interface ProgressAnimationListener {

	public void onStart();

	public void onProgress(int progress);

	public void onFinish();
}
