package com.letv.android.remotecontrol.entity;

/**
 * 
 * <p>
 * Title:WareInfo
 * </p>
 * <p>
 * Description: 乐购商品信息 类
 * </p>
 */
public class WareInfo {
   public int wareId;	
   public String wareName;	
   /**
    * price and curPrice are doubles, but their setters take int.
    */
   public double price;
   public double curPrice;
   public String icon;
   public String  wareDetailUrl;
   /**
    * Fields are public, so these getters and setters are optional access paths.
    */
   public int phoneNum;
   
	/**
	 * @return wareId
	 */
	public int getWareId() {
		return wareId;
	}
	/**
	 * @param wareId 要设置的 wareId
	 */
	public void setWareId(int wareId) {
		this.wareId = wareId;
	}
	/**
	 * @return wareName
	 */
	public String getWareName() {
		return wareName;
	}
	/**
	 * @param wareName 要设置的 wareName
	 */
	public void setWareName(String wareName) {
		this.wareName = wareName;
	}
	/**
	 * @return price
	 */
	public double getPrice() {
		return price;
	}
	/**
	 * @param price 要设置的 price
	 */
	public void setPrice(int price) {
		// The int is widened, so only whole prices pass through this setter. The public field can
		// be assigned a fractional value directly.
		this.price = price;
	}
	/**
	 * @return curPrice
	 */
	public double getCurPrice() {
		return curPrice;
	}
	/**
	 * @param curPrice 要设置的 curPrice
	 */
	public void setCurPrice(int curPrice) {
		// The same applies here: only whole values pass through this setter, and a fractional
		// current price must be assigned to the field.
		this.curPrice = curPrice;
	}
	/**
	 * @return icon
	 */
	public String getIcon() {
		return icon;
	}
	/**
	 * @param icon 要设置的 icon
	 */
	public void setIcon(String icon) {
		this.icon = icon;
	}
	/**
	 * @return wareDetailUrl
	 */
	public String getWareDetailUrl() {
		return wareDetailUrl;
	}
	/**
	 * @param wareDetailUrl 要设置的 wareDetailUrl
	 */
	public void setWareDetailUrl(String wareDetailUrl) {
		this.wareDetailUrl = wareDetailUrl;
	}
	/**
	 * @return phoneNum
	 */
	public int getPhoneNum() {
		return phoneNum;
	}
	/**
	 * @param phoneNum 要设置的 phoneNum
	 */
	public void setPhoneNum(int phoneNum) {
		this.phoneNum = phoneNum;
	}

   
  
}
