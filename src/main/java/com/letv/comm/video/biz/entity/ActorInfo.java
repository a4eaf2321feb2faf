/*
 * Holds only an actor's name as a public field.
 */
package com.letv.comm.video.biz.entity;

public class ActorInfo {
	/**演员名称**/
	public String name;
}
