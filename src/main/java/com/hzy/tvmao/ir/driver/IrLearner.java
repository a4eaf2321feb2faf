/*
 * Declares the callback pair that a learning driver reports to, and LearnResult, which carries a
 * frequency and text. LearnResult's toString returns only the label.
 */
package com.hzy.tvmao.ir.driver;

public interface IrLearner {
	public interface LearnListener {
		public void onLearned(LearnResult result);

		public void onError(String msg);
	}

	public class LearnResult {
		public int frequency;
		public String text;
		public String label;


		@Override
		public String toString() {
			return this.label;
		}
	}
}
