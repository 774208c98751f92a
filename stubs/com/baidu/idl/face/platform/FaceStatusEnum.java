/* Stand-in for Baidu's face SDK (com.baidu.idl.face.platform): how a liveness check ended. */
package com.baidu.idl.face.platform;

public enum FaceStatusEnum {
    /** 检测通过 */
    OK,
    /** 本机没有人脸检测服务 */
    Error_NotAvailable
}
