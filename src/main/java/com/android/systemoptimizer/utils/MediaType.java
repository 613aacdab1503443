package com.android.systemoptimizer.utils;

// The kinds of media that MediaContentActivity lists, by the index passed in its extra "Index"
public enum MediaType {
	Images, Audio, Video, Document, DownloadFiles, BigFiles,
	WhatsAppImage, WhatsAppAudio, WhatsAppVideo,
	WechatAppImage, WechatAppAudio, WechatAppVideo;

	public int getIndex() {
		return ordinal();
	}
}
