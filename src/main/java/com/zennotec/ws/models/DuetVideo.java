package com.zennotec.ws.models;

/**
 * The duet category's videos: the same reply as any single category.
 */
public class DuetVideo extends SingleCatVideo {
}
