package com.dradanor.sticker.Interface;

/**
 * Lists that can be filtered by a search text.
 */
public interface SerchingInterface {
    void SerchingQueryText(String query);
}
