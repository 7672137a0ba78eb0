/*
 * Stand-in for JPush's JPushMessage, handed to JGReceiver.onTagOperatorResult: the result of a
 * JPushInterface.setTags call (its sequence and the tags now set; errorCode 0 is success).
 */
package cn.jpush.android.api;

import java.util.Set;

public class JPushMessage {
    private final int sequence;
    private final Set<String> tags;
    private final int errorCode;

    public JPushMessage(int sequence, Set<String> tags, int errorCode) {
        this.sequence = sequence;
        this.tags = tags;
        this.errorCode = errorCode;
    }

    public int getSequence() {
        return sequence;
    }

    public Set<String> getTags() {
        return tags;
    }

    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public String toString() {
        return "JPushMessage{sequence=" + sequence + ", tags=" + tags + ", errorCode=" + errorCode + '}';
    }
}
