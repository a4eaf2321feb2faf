/*
 * A mutable holder for a point given relative to a moving component (curX, curY) plus an offset
 * (moveX, moveY) from that point. Getters and setters read or replace each of the four values on
 * its own.
 */
package com.letv.shared.widget;

/**
 * 点击的坐标
 * **/
public class LockMovePoint {
	private float curX;// 指定坐标X
	private float curY;// 指定坐标Y
    private float moveX;//执行动作的X坐标 是指与指定坐标的偏移量X
    private float moveY;//执行动作的Y坐标  是指与指定坐标的偏移量Y
    
    /***
     * 
     * @param curX         相对于移动组件的指定点X
     * @param curY         相对于移动组件的指定点y
     * @param moveX         相对于指定点X的偏移量X
     * @param moveY         相对于指定点Y的偏移量y
     */
    public LockMovePoint(float curX,float curY,float moveX,float moveY){
    	this.curX=curX;
    	this.curY=curY;
    	this.moveX=moveX;
    	this.moveY=moveY;	
    }
    
    /**
     * Leaves all four coordinates at zero until the setters fill them.
     */
    public LockMovePoint(){
    	
    }
	public float getCurX() {
		return curX;
	}
	public void setCurX(float curX) {
		this.curX = curX;
	}
	public float getCurY() {
		return curY;
	}
	public void setCurY(float curY) {
		this.curY = curY;
	}
	public float getMoveX() {
		return moveX;
	}
	public void setMoveX(float moveX) {
		this.moveX = moveX;
	}
	public float getMoveY() {
		return moveY;
	}
	public void setMoveY(float moveY) {
		this.moveY = moveY;
	}
    
}
