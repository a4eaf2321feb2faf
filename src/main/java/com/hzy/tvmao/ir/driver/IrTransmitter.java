/*
 * Contract that every driver implements: initialize, transmit a frequency with a pattern, and
 * report a name.
 */
package com.hzy.tvmao.ir.driver;

public interface IrTransmitter {
	void initialize();
	void transmit(int frequency, int[] pattern);
	String getName();
}
