package com.letv.comm.video.biz.entity;

/**
 * The programme a TV channel shows now: its name, episode and id.
 */
public class SignalInfo {
	private String programName;
	private int episodeNumber;
	private long programId;

	public void setProgramName(String programName) {
		this.programName = programName;
	}

	public void setEpisodeNumber(int episodeNumber) {
		this.episodeNumber = episodeNumber;
	}

	public void setProgramId(long programId) {
		this.programId = programId;
	}
}
