/*
 * Holds the JSON keys, the operation names and the integer operation codes that RemoteManager uses
 * both to build command text and to read it back. Each operation name from STOP to LOOP is paired
 * with a V_ code in RemoteManager's lookup map.
 */
package com.tencent.qrobotmini.model.support.server.xmpp.command;

public class RemoteConstant {
	/**
	 * Key of the field that names the command; its string is one of the operation names below.
	 */
	public static final String OPERATION = "operation";
	
	public static final String VALUE = "value";
	public static final String  ALBUM_ID = "albumid";
	public static final String  TRACK_ID = "trackid";
	
	/**
	 * Key of the array inside value used by track-list commands, which are sent with the PLAY
	 * operation.
	 */
	public static final String  TRACK_LIST = "track_list";

	public static final String  STOP = "stop";
	public static final String  VOLUME_UP = "volume-up";
	public static final String  VOLUME_DOWN = "volume-down";
	public static final String  PLAY_PAUSE = "play_pause";
	public static final String  PLAY = "play";
	public static final String  PREV_ALBUM = "prew_album";
	public static final String  PREV = "prev";
	public static final String  NEXT = "next";
	public static final String  NEXT_ALBUM = "next_album";
	public static final String  SET_VOLUME = "volume";
	public static final String  RANDOM = "random";
	public static final String  LOOP = "loop";

	/**
	 * getOperationParam returns these codes and returns 0 for an unknown or missing operation, so
	 * a code here must not be 0.
	 */
	public static final int  V_STOP = 0x00000100;
	public static final int  V_VOLUME_UP = 0x00000101;
	public static final int  V_VOLUME_DOWN = 0x00000102;
	public static final int  V_PLAY_PAUSE = 0x00000103;
	public static final int  V_PLAY = 0x00000104;
	public static final int  V_PREV_ALBUM = 0x0000010a;
	public static final int  V_PREV = 0x00000105;
	public static final int  V_NEXT = 0x00000106;
	public static final int  V_NEXT_ALBUM = 0x0000010b;
	public static final int  V_SET_VOLUME = 0x00000107;
	public static final int  V_RANDOM = 0x00000108;
	public static final int  V_LOOP = 0x00000109;
	public static final int  V_TRACK_LIST = 0x0000011e;
}
