package com.ixvoro.glitter.love.wallpaper;

/**
 * Type of the photo viewer's pendingHelper field, which nothing uses.
 */
final class PendingRequest {
}
