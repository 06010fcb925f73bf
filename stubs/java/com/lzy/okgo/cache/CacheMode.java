// Stand-in for OkGo 2.x's CacheMode: only the modes the app sets.
package com.lzy.okgo.cache;

public enum CacheMode {
    /** 不使用缓存 */
    NO_CACHE,
    /** 先请求网络，失败时用同一请求上次成功的回复 */
    REQUEST_FAILED_READ_CACHE
}
