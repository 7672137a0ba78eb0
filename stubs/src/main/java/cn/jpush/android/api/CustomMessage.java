/*
 * Stand-in for JPush's CustomMessage, handed to JGReceiver.onMessage: a custom (in-app) push
 * message taken from the broadcast's EXTRA_* fields.
 */
package cn.jpush.android.api;

public class CustomMessage {
    public String messageId;
    public String title;
    public String message;
    public String extra;

    @Override
    public String toString() {
        return "CustomMessage{messageId='" + messageId + "', title='" + title + "', message='" + message
                + "', extra='" + extra + "'}";
    }
}
