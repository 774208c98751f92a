/* Stand-in for OkGo's Progress (com.lzy.okgo.model): the state of a download as it runs. */
package com.lzy.okgo.model;

public class Progress {
    /** 已完成的比例，0到1 */
    public float fraction;
    /** 已下载的字节数 */
    public long currentSize;
    /** 总字节数，未知时为-1 */
    public long totalSize;
    /** 速度，字节/秒 */
    public long speed;
}
