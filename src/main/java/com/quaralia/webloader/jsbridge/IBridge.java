package com.quaralia.webloader.jsbridge;

/**
 * 定制接口标记，实现类以静态方法提供供 JS 调用的原生接口
 */
public interface IBridge {
}
