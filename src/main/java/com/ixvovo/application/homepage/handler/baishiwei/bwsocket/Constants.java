package com.ixvovo.application.homepage.handler.baishiwei.bwsocket;

public class Constants {
	/**
	 * Host and port here must match SERVER_ADDRESS and SERVER_PORT below, since they name the same
	 * device.
	 */
	public static final String RTSP_ADDRESS = "rtsp://192.168.1.1:7070/webcam";

	public static final String SERVER_ADDRESS = "192.168.1.1";
	public static final int SERVER_PORT = 7070;

	public static final String PREFS_NAME = "Prefs";

	/* Specify whether you want to use the internal or external photo viewer */
	public static final boolean USE_INTERNAL_PHOTO_VIEWER = true;

	/* Specify whether you want to use the internal or external video player */
	public static final boolean USE_INTERNAL_VIDEO_PLAYER = true;

	/* Delay interval between commands */
	public static final int SEND_COMMAND_INTERVAL = 40;
}
