package app.zenronia.teme.bean;

import java.io.Serializable;

/**
 * 未读消息记录 (get_user_msg); nothing reads its fields.
 */
public class TeMeUnreadBean implements Serializable {
}
