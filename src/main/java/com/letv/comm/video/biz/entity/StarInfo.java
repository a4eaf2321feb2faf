package com.letv.comm.video.biz.entity;

/**
 * A star in a search result's star list (SearchResult); nothing reads its fields.
 */
public class StarInfo {
}
