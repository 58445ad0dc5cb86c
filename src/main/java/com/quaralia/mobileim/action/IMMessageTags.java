/*
 * Marker strings that wrap images, voice recordings, files and shared files inside message
 * content; IMMessageHandler searches for the image start tag to detect sent images and to build
 * notification previews.
 */
package com.quaralia.mobileim.action;

/**
 * 消息内容中的标签
 */
public class IMMessageTags {

	public static final class Delimiters {
		public static String imageStartTag = "[Msg_Image]";
		public static String imageEndTag = "[/Msg_Image]";

		public static String recordStartTag = "[Msg_Record]";
		public static String recordEndTag = "[/Msg_Record]";

		public static String fileStartTag = "[Msg_File]";
		public static String fileEndTag = "[/Msg_File]";

		public static String shareFileStartTag = "[Msg_ShareFile]";
		public static String shareFileEndTag = "[/Msg_ShareFile]";
	}
}
