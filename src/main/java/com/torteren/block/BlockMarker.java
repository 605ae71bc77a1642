package com.torteren.block;

/**
 * 黑名单标记
 */
public interface BlockMarker {
}
