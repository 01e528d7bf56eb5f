/*
 * Groups user, device, product, OS and channel fields as package-private strings, visible only
 * inside the model package.
 */
package com.calvanex.commonlibrary.model;

final class RequestInfo {

    String userId;
    String deviceId;
    String deviceType;
    String userAgent;
    String platform;
    String productId;
    String productVersion;
    String osVersion;
    String osType;
    String channelId;
}
