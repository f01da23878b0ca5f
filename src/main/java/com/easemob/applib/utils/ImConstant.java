/*
 * String constants shared by the app's messaging code; the two message attribute keys mark a
 * message as a voice call or a video call.
 */
package com.easemob.applib.utils;

/**
 *  Im 常量
 */
public class ImConstant {

    /**
     * account been removed
     */
    public static final String ACCOUNT_REMOVED = "account_removed";

    /**
     * new friends
     */
    public static final String NEW_FRIENDS_USERNAME = "item_new_friends";

    /**
     * group message
     */
    public static final String GROUP_USERNAME = "item_groups";

    public static final String MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call";
    public static final String MESSAGE_ATTR_IS_VIDEO_CALL = "is_video_call";


}
