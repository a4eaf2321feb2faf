package com.ixtetro.letv;

/**
 * One key of a remote: Id is the key code the chip sends, Name its code as text ("800" power).
 */
public class IRFunction {
    public int Id;
    public String Name;
}
