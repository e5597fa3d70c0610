package tv.newtv.ottsdk.common;

/**
 * 数据传递对象: the native calls write their answer into result, and a call that has none leaves
 * it null.
 */
public class TransferData {
    // Written by the newtvsdk library through JNI.
    private String result;

    public String getResult() {
        return result;
    }
}
