/*
 * Helpers for java.util.List: splitting a list into fixed-size arrays, joining elements into text,
 * trimming a list to a length, and mapping or filtering through small callback interfaces.
 * transformList and filterList each build a new ArrayList and leave the source untouched, while
 * deleteAll changes the list it is given.
 */
package com.hzy.tvmao.utils;

import java.util.ArrayList;
import java.util.List;

public class ListUtil {

	/**
	 *
	 * <p>
	 * 描述：将一个集合按元素个数每个数组存放某个个数的数组
	 * <p>
	 * 返回的:（例如如果每个数组有四个元素，产生的结果如下：）
	 * <p>
	 * [元素,元素,元素,null],
	 * <p>
	 * [元素,元素,元素,null], . . .
	 * <p>
	 */
	public static <T> List<T[]> wrapByArray(List<T> src, List<T[]> target, ArrayCreater<T> creater) {
		// An empty source returns a fresh empty list and ignores target; otherwise the chunks are
		// appended to target, which must then be non-null and is returned.
		if (src.size() == 0) {
			target = new ArrayList<T[]>();
		} else {
			// The first array is created before the loop only to learn the chunk length, and it is
			// then reused as chunk zero.
			T[] arrays = creater.createArray();
			final int arrayLen = arrays.length;
			// Example: 10 elements with arrays of length 4 gives ceil(10/4.0) = 3 chunks; the
			// third chunk receives elements 8 and 9, and its slots 2 and 3 keep whatever
			// createArray put there.
			final int arrayCount = (int) Math.ceil((float) src.size() / arrayLen);
			for (int i = 0; i < arrayCount; i++) { //需要多少个数组，就循环多少次
				T[] array;
				if (i == 0) {
					array = arrays;
				} else {
					array = creater.createArray();
				}
				for (int j = 0; j < array.length; j++) {
					int realIndex = i * array.length + j;
					if (realIndex < src.size()) {
						array[j] = src.get(realIndex);
					}
				}
				target.add(array);
			}
		}
		return target;
	}

	/**
	 * Each call must return a new array, because every chunk is stored in target; the array's
	 * length sets the chunk size.
	 */
	public static interface ArrayCreater<T> {
		T[] createArray();
	}

	/**
	 *
	 * <p>
	 * 描述：以逗号为分隔符拼接所有元素
	 */
	public static String join(List src) {
		return join(src, ",");
	}

	/**
	 * 以split为分隔符拼接所有元素
	 */
	public static String join(List src, String split) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < src.size(); i++) {
			sb.append(src.get(i));
			// The separator goes only between elements, so [1,2,3] gives "1,2,3" and an empty list
			// gives "".
			if (src.size() - 1 != i) {
				sb.append(split);
			}
		}
		return sb.toString();
	}

	/**
	 * Keeps the first count elements and removes the rest, walking backwards so that earlier
	 * indexes don't shift during removal. Example: size 5 with count 2 removes indexes 4, 3 and 2;
	 * a count at or above the size removes nothing.
	 */
	public static void deleteAll(List src, int count) {
		int i = src.size() - 1;
		for (; i >= 0; i--) {
			if (i >= count) {
				src.remove(i);
			}
		}
	}

	/**
	 *
	 * <p>
	 * 描述：转换列表 类型
	 */
	public static <T1, T2> List<T2> transformList(List<T1> src, OnTransformListener<T1, T2> listener) {
		List<T2> resultList = new ArrayList<T2>();
		for (T1 res : src) {
			resultList.add(listener.onTransform(res));
		}
		return resultList;
	}

	public static interface OnTransformListener<T1, T2> {
		/**
		 *
		 * <p>
		 * 描述：运行转换
		 */
		T2 onTransform(T1 src);
	}

	/**
	 *
	 * <p>
	 * 描述：转换为String类型的集合
	 */
	public static <T> List<String> transformToStringList(List<T> src, OnTransformListener<T, String> listener) {
		return transformList(src, listener);
	}

	/**
	 *
	 * <p>
	 * 描述：转换为Integer类型的集合
	 */
	public static <T> List<Integer> transformToIntList(List<T> src, OnTransformListener<T, Integer> listener) {
		return transformList(src, listener);
	}

	/**
	 *
	 * <p>
	 * 描述：转换为Double类型的集合
	 */
	public static <T> List<Double> transformToDoubleList(List<T> src, OnTransformListener<T, Double> listener) {
		return transformList(src, listener);
	}

	/**
	 *
	 * <p>
	 * 描述：将数组转成列表
	 */
	public static <T> List<T> getList(T... recommends) {
		List<T> list = new ArrayList<T>();
		for (T bean : recommends) {
			list.add(bean);
		}
		return list;
	}

	/**
	 * 过滤列表
	 */
	public static <Bean> List<Bean> filterList(List<Bean> originList, OnFilterListener<Bean> listener) {
		List<Bean> resultList = new ArrayList<Bean>();
		// index is the element's position in originList and is counted for every element,
		// including rejected ones.
		int index = 0;
		for (Bean bean : originList) {
			if (listener.onFilter(index, bean)) {
				resultList.add(bean);
			}
			index++;
		}
		return resultList;
	}

	public static interface OnFilterListener<Bean> {

		/**
		 * 过滤的策略
		 *
		 * @return true : 满足策略，添加到结果列表中 false: 不满足策略
		 */
		boolean onFilter(int index, Bean bean);
	}
}
