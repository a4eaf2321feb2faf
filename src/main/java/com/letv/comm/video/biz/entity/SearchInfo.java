package com.letv.comm.video.biz.entity;

/**
 * A video in a search result's video list (SearchResult); nothing reads its fields.
 */
public class SearchInfo {
}
